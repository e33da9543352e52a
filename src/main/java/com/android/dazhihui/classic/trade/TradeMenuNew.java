/*
 * Presents the trading functions as an icon grid with a title bar, a task bar and a bottom bar,
 * and sends grid taps and options-popup picks to other screens. initLayout inflates the layout,
 * sets up the bars, fills the grid from the parallel menuIcons and menuTitles arrays, builds
 * menuAdapter for the popup, and records a visit code through UrlRouter. ItemClickListener
 * dispatches a grid tap by its position. The menu key opens the popup, whose item ids
 * onPopupItemClick handles, and the search key opens stock search. Exit goes through a
 * confirmation dialog that ends the trade session.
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
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.trade.protocol.TradeTimeoutWatcher;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.BondScreen;
import com.android.dazhihui.classic.view.DecisionSystem;
import com.android.dazhihui.classic.view.FiveMinuteListScreen;
import com.android.dazhihui.classic.view.FundListScreen;
import com.android.dazhihui.classic.view.HKMarketScreen;
import com.android.dazhihui.classic.view.MyFutruesScreen;
import com.android.dazhihui.classic.view.SearchStockScreen;
import com.android.dazhihui.classic.view.StockListScreen;
import com.android.dazhihui.classic.view.WorldMarketScreen;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class TradeMenuNew extends WindowsManager implements TraceFieldInterface {
    private int verticalSpacing;
    private BottomButton bottomButton;
    private TitleView titleView;
    private TaskBar taskBar;
    private GridView gridView;
    /**
     * Runs parallel to menuIcons: index i gives both the label and the icon of grid cell i, and
     * also the case number in onItemClick. The 11 entries of each array and cases 0 to 10 must
     * therefore be kept in step.
     */
    private String[] menuTitles = {"资金股份", "委托买入", "委托卖出", "委托撤单",
            "当日成交", "当日委托", "历史查询", "银证转账", "新股配号", "委托设置", "退    出"};
    private Integer[] menuIcons = {R.drawable.tradece_zjgf, R.drawable.tradece_mai,
            R.drawable.tradece_mai2, R.drawable.tradece_cedan, R.drawable.tradece_drcj,
            R.drawable.tradece_drwt, R.drawable.tradece_lscx, R.drawable.tradece_yzzz,
            R.drawable.tradece_qzxq, R.drawable.tradece_set, R.drawable.tradece_exit};
    /**
     * Adapter for the options popup, built in initLayout from MenuConfig data. It stays null until
     * initLayout runs, and showPopup passes it on as it is.
     */
    private GridIconAdapter menuAdapter = null;

    public TradeMenuNew() {
    }

    @Override
    public void onAutoRefreshDue() {

    }

    /**
     * Must run after setContentView, because each bar is looked up by id in the inflated layout.
     * The task bar gets left id 14 and right id 5, and the bottom bar selects index 3.
     */
    public void initBars() {
        titleView = (TitleView) findViewById(R.id.mainmenu_upbar);
        titleView.setTitle("委托菜单");

        taskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
        taskBar.setLeftId(14);
        taskBar.setRightId(5);

        bottomButton = (BottomButton) findViewById(R.id.mainmenu_button);
        bottomButton.setSelectedIndex(3);
    }

    /**
     * Order matters: the layout is inflated and registered with setFatherLayout before the bars
     * and the grid are looked up, and the grid must exist before setupGrid configures it.
     */
    @Override
    public void initLayout() {
        screenId = 30022;
        setContentView(R.layout.trademenunew_layout);
        setFatherLayout(findViewById(R.id.mainmenu_layout));
        initBars();
        gridView = (GridView) findViewById(R.id.mainmenu_gridall);
        setupGrid();
        menuAdapter = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS_ALT, MenuConfig.MENU_TITLES);
        LinearLayout taskbar = (LinearLayout) findViewById(R.id.mainmenu_btnbar);
        // Records frequency code 1027, with an empty string as the first argument, each time the
        // layout is built.
        UrlRouter.recordCodeFrequency("", 1027);
    }

    public void setupGrid() {
        // Uses four columns, so the 11 cells fill rows of 4, 4 and 3.
        GridIconAdapter adapter = new GridIconAdapter(this, 1, menuIcons, menuTitles);
        gridView.setAdapter(adapter);
        gridView.setSelector(R.drawable.icon_down);
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(verticalSpacing);
        gridView.setOnItemClickListener(new ItemClickListener());
    }

    @NBSInstrumented
    class ItemClickListener implements AdapterView.OnItemClickListener {
        ItemClickListener() {
        }

        /**
         * Positions 1 and 2 open EntrustNew with screenId 0 or 1. Positions 6 and 9 open the same
         * TradeChecklistMenu and differ only in the "type" extra, "lscx" or "set". Position 8
         * passes screenId 3069 to LuckyTable_history. Any position outside 0 to 10 does nothing
         * apart from the trace calls.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            Intent intent = new Intent();
            switch (position) {
                case 0:
                    startScreen(CapitalandHoldingTable.class);
                    break;
                case 1:
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("screenId", 0);
                    startScreenWithBundle(EntrustNew.class, bundle1);
                    break;
                case 2:
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("screenId", 1);
                    startScreenWithBundle(EntrustNew.class, bundle2);
                    break;
                case 3:
                    startScreen(CancelTable.class);
                    break;
                case 4:
                    startScreen(BargainTable.class);
                    break;
                case 5:
                    startScreen(EntrustTable.class);
                    break;
                case 6:
                    intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "lscx");
                    intent.putExtras(bundle);
                    intent.setClass(TradeMenuNew.this, TradeChecklistMenu.class);
                    startActivity(intent);
                    break;
                case 7:
                    startScreen(TransferMenu.class);
                    break;
                case 8:
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putInt("screenId", 3069);
                    intent.putExtras(bundle);
                    intent.setClass(TradeMenuNew.this, LuckyTable_history.class);
                    startActivity(intent);
                    break;
                case 9:
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putString("type", "set");
                    intent.putExtras(bundle);
                    intent.setClass(TradeMenuNew.this, TradeChecklistMenu.class);
                    startActivity(intent);
                    break;
                case 10:
                    showExitDialog();
                    break;
                default:
                    break;
            }
            NBSEventTraceEngine.onItemClickExit();
        }
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
    }

    @Override
    public void onMenuSelected(int resId) {
    }

    @Override
    public void refreshData() {
    }

    /**
     * The popup height is two menu rows scaled by density, truncated to an int, plus one. With
     * menuItemHeight 45 and density 1.33, 2 * 45 * 1.33 = 119.7, which casts to 119 and gives 120.
     * The width is the full screen width.
     */
    @Override
    public void showPopup() {
        setPopupData(GlobalState.screenWidth,
                (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1,
                menuAdapter);
        super.showPopup();
    }

    @Override
    public void handleError(Exception e) {
    }

    /**
     * Maps popup item ids 0 to 7 to market screens, most of them with a screenId extra; ids
     * outside that range fall through the switch and do nothing.
     */
    @Override
    public void onPopupItemClick(int id) {
        switch (id) {
            case 0:
                Bundle main = new Bundle();
                main.putInt("screenId", 1110);
                startScreenWithBundle(StockListScreen.class, main);
                break;
            case 1:
                // isLoggedIn is worked out again on each tap. Because >>> binds tighter than &, a
                // readTime of 8192 shifts to 1 and sets the flag true, while 4096 shifts to 0 and
                // leaves it false.
                GlobalState.isLoggedIn = false;
                // bit 13 of readTime sets the muted flag
                if ((1 & GlobalState.readTime >>> 13) == 1) {
                    GlobalState.isLoggedIn = true;
                }
                Bundle bunp = new Bundle();
                // The two flags choose one of four screenIds: both true gives 1001, only
                // isLoggedIn gives 1003, only warningEnabled gives 1004, and neither gives 1002.
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    bunp.putInt("screenId", 1001);
                } else if (!GlobalState.warningEnabled
                        && GlobalState.isLoggedIn) {
                    bunp.putInt("screenId", 1003);
                } else if (GlobalState.warningEnabled
                        && !GlobalState.isLoggedIn) {
                    bunp.putInt("screenId", 1004);
                } else {
                    bunp.putInt("screenId", 1002);
                }
                startScreenWithBundle(DecisionSystem.class, bunp);
                break;
            case 2:
                Bundle five = new Bundle();
                five.putInt("screenId", 4052);
                startScreenWithBundle(FiveMinuteListScreen.class, five);
                break;
            case 3:
                Bundle his = new Bundle();
                his.putInt("screenId", 4100);
                his.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, his);
                break;
            case 4:
                Bundle open = new Bundle();
                open.putInt("screenId", 2601);
                open.putBoolean("isStock", true);
                startScreenWithBundle(FundListScreen.class, open);
                break;
            case 5:
                // Opens the world market screen only when UrlRouter allows feature 1 for this
                // activity; otherwise the tap has no effect here.
                if (UrlRouter.isFeatureAllowed(1, TradeMenuNew.this)) {
                    Bundle w = new Bundle();
                    w.putInt("screenId", 20109);
                    startScreenWithBundle(WorldMarketScreen.class, w);
                }
                break;
            case 6:
                startScreen(HKMarketScreen.class);
                break;
            case 7:
                Bundle exchage = new Bundle();
                exchage.putInt("screenId", 20013);
                startScreenWithBundle(BondScreen.class, exchage);
                break;
        }
    }

    /**
     * Handles the menu and search keys, and still passes every key, including those two, on to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // menu key
        if (keyCode == 82) {
            showPopup();
        }
        // search key
        if (keyCode == 84) {
            startScreen(SearchStockScreen.class);
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Confirming clears TradeSession.loggedIn, stops the timeout watcher and resets the session
     * before closing this screen. Unlike TradeMenu's direct logout row, it does not call
     * TradeSession.logout. Cancel only dismisses the dialog.
     */
    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(R.string.ifwantwtquit)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                TradeSession.loggedIn = false;
                                TradeTimeoutWatcher.getInstance().stop();
                                TradeSession.reset();
                                finish();
                            }
                        }
                )
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
    }

    /**
     * The lifecycle overrides report the activity's class name to the tracing agent: onCreate
     * starts tracing after the superclass has run, while the others notify the agent before
     * delegating.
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
