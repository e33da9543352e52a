/*
 * Shows a numbered list of trade actions and sends each tap to another screen or to a logout.
 * initLayout calls initViews, which numbers the labels in menuItems in place, binds them to the
 * list through an ArrayAdapter, and installs ItemClickListener. The tapped row's position then
 * picks the target, matching the order of menuItems. There are two exits: one ends the trade
 * session at once, and the other asks first through showExitDialog. The remaining WindowsManager
 * callbacks do nothing here, and the lifecycle overrides report each stage to the tracing agent
 * around the superclass call.
 */
package com.android.dazhihui.classic.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.trade.protocol.TradeTimeoutWatcher;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class TradeMenu extends WindowsManager implements TraceFieldInterface {
    /**
     * Row order here must match the case numbers in ItemClickListener.onItemClick, because a tap
     * is dispatched by position alone; the 14 entries map to cases 0 to 13.
     */
    private String[] menuItems = {"资产查询", "持股明细", "委托买入", "委托卖出", "交易撤单", "银证转账", "当日委托", "当日成交", "历史委托", "历史成交", "新股配号", "更换账号", "超时保护", "退出委托"};

    @Override
    public void handleResponseData(ResponsePacket response) {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void initLayout() {
        initViews();
    }

    @Override
    public void onMenuSelected(int resId) {
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void handleError(Exception e) {
    }

    /**
     * Sets screenId to 3050 and inflates the layout before looking up the list, because
     * findViewById finds the list only after setContentView has inflated it.
     */
    public void initViews() {
        screenId = 3050;
        setContentView(R.layout.trademenu_layout);
        ListView lv = (ListView) findViewById(R.id.TradeMenu_ListView);
        // number the entries: "1.xxx", "2.xxx", ...
        for (int i = 0; i < menuItems.length; i++) {
            // Works on the field itself rather than on a copy, so the prefixed text stays in
            // menuItems for the life of the activity, and the adapter shows the prefixed strings.
            menuItems[i] = (i + 1) + "." + menuItems[i];
        }
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, menuItems));
        lv.setOnItemClickListener(new ItemClickListener());
        super.setTitle("委托交易");
    }

    @NBSInstrumented
    class ItemClickListener implements AdapterView.OnItemClickListener {
        ItemClickListener() {
        }

        /**
         * Each case picks a target by row position. Cases 2 and 3 open the same EntrustNew screen
         * and differ only in the screenId extra, 0 or 1. Cases 8 to 10 build an Intent by hand
         * that carries screenId 3055, 3068 or 3069.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            Intent intent = new Intent();
            switch (position) {
                case 0:
                    startScreen(CapitalandHoldingTable.class);
                    break;
                case 1:
                    startScreen(TradeMenuNew.class);
                    break;
                case 2:
                    Bundle bundle0 = new Bundle();
                    bundle0.putInt("screenId", 0);
                    startScreenWithBundle(EntrustNew.class, bundle0);
                    break;
                case 3:
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("screenId", 1);
                    startScreenWithBundle(EntrustNew.class, bundle1);
                    break;
                case 4:
                    startScreen(CancelTable.class);
                    break;
                case 5:
                    startScreen(TransferMenu.class);
                    break;
                case 6:
                    startScreen(EntrustTable.class);
                    break;
                case 7:
                    startScreen(BargainTable.class);
                    break;
                case 8:
                    intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 3055);
                    intent.putExtras(bundle);
                    intent.setClass(TradeMenu.this, EntrustTable_history.class);
                    startActivity(intent);
                    break;
                case 9:
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putInt("screenId", 3068);
                    intent.putExtras(bundle);
                    intent.setClass(TradeMenu.this, BargainForm.class);
                    startActivity(intent);
                    break;
                case 10:
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putInt("screenId", 3069);
                    intent.putExtras(bundle);
                    intent.setClass(TradeMenu.this, LuckyTable_history.class);
                    startActivity(intent);
                    break;
                case 11:
                    // Logs out without asking: resets the session, calls logout with this
                    // activity, then closes the menu.
                    TradeSession.reset();
                    TradeSession.logout(TradeMenu.this);
                    finish();
                    break;
                case 12:
                    startScreen(ProtectorForm.class);
                    break;
                case 13:
                    showExitDialog();
                    break;
                default:
                    break;
            }
            NBSEventTraceEngine.onItemClickExit();
        }
    }

    /**
     * On confirm, marks the trade session logged out, stops the timeout watcher, resets the
     * session and closes this screen. The cancel button's listener does nothing, so the dialog
     * just closes.
     */
    public void showExitDialog() {
        new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.ifwantwtquit).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                TradeSession.loggedIn = false;

                TradeTimeoutWatcher.getInstance().stop();

                TradeSession.reset();

                finish();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    /**
     * Finishes on the back key and returns false for every key without ever calling
     * super.onKeyDown, so WindowsManager's own key handling does not run for this screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key
        if (keyCode == 4) {
            finish();
        }
        return false;
    }

    /**
     * Starts tracing only after the superclass onCreate has run. The other lifecycle overrides
     * below pass the class name to the tracing agent first and then delegate to the superclass.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
