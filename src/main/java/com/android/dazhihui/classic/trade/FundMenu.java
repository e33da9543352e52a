/*
 * Shows the fund trading menu as a numbered list of twelve entries and opens the matching screen
 * when one is tapped. setupMenuList fills the list and attaches MenuItemClickListener, which maps
 * each list position to a screen through a switch, so the order of menuItems and the case numbers
 * must stay in step. The screen sends no requests, so its data, menu, error and release callbacks
 * are left empty.
 */
package com.android.dazhihui.classic.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.classic.DateActivity;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class FundMenu extends WindowsManager implements TraceFieldInterface {
    /**
     * Labels in list order; setupMenuList rewrites each in place with its 1-based position in
     * front.
     */
    private String[] menuItems = new String[]{"基金信息", "基金认购", "基金申购", "基金赎回", "场内基金", "分红方式", "基金转换", "基金撤单", "委托查询", "历史成交", "份额明细", "账户查询"};

    @NBSInstrumented
    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The tracing enter and exit calls bracket the whole dispatch, including the screen
            // launch.
            NBSEventTraceEngine.onItemClickEnter(view, i, this);

            Bundle bundle;
            switch (i) {
                case 0:
                    startScreen(FundInfo.class);
                    break;
                // Positions 1 and 2 both open FundEntrust and differ only in the screenId put in
                // the bundle, 0 or 1.
                case 1:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 0);
                    startScreenWithBundle(FundEntrust.class, bundle);
                    break;
                case 2:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 1);
                    startScreenWithBundle(FundEntrust.class, bundle);
                    break;
                case 3:
                    startScreen(FundAtone.class);
                    break;
                case 4:
                    startScreen(IFundMenu.class);
                    break;
                case 5:
                    startScreen(FundDividend.class);
                    break;
                case 6:
                    startScreen(FundTransfer.class);
                    break;
                case 7:
                    startScreen(FundCancelTable.class);
                    break;
                // Positions 8 and 9 go to DateActivity through an explicit Intent, each carrying
                // its own screenId, 3087 or 3070, in the extras.
                case 8:
                    Intent intent = new Intent();
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("screenId", 3087);
                    intent.putExtras(bundle2);
                    intent.setClass(FundMenu.this, DateActivity.class);
                    FundMenu.this.startActivity(intent);
                    break;
                case 9:
                    intent = new Intent();
                    bundle2 = new Bundle();
                    bundle2.putInt("screenId", 3070);
                    intent.putExtras(bundle2);
                    intent.setClass(FundMenu.this, DateActivity.class);
                    FundMenu.this.startActivity(intent);
                    break;
                case 10:
                    startScreen(FundHoldingTable.class);
                    break;
                case 11:
                    startScreen(FundOpenTable.class);
                    break;
            }

            NBSEventTraceEngine.onItemClickExit();
        }
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void onMenuSelected(int featureId) {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void handleError(Exception e) {
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
    }

    @Override
    public void initLayout() {
        setupMenuList();
    }

    /**
     * Sets screenId, inflates the list layout and numbers the labels, so the first reads 1.基金信息;
     * because the labels are rewritten in place, a second call would number them again as
     * 1.1.基金信息.
     */
    public void setupMenuList() {
        screenId = 3051;
        setContentView((int) R.layout.fundmenu_layout);
        ListView listView = (ListView) findViewById(R.id.FundMenu_ListView);
        for (int i = 0; i < menuItems.length; i++) {
            StringBuilder sb = new StringBuilder(String.valueOf(i + 1));
            sb.append(".").append(menuItems[i]);
            menuItems[i] = sb.toString();
        }
        // The adapter shows menuItems in array order, so a tapped row's position is the switch
        // case that handles it.
        listView.setAdapter(new ArrayAdapter(this, 17367043, menuItems));
        listView.setOnItemClickListener(new MenuItemClickListener());
        super.setTitle("开放基金");
    }

    /**
     * This and the lifecycle callbacks below only notify the tracing agent and then defer to the
     * superclass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
