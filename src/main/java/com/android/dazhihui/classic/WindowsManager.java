/*
 * Abstract Activity base for the app's screens. It measures the display into shared GlobalState
 * scale values, registers itself with RefreshManager and the AdvLoadServer service, builds a
 * bottom popup grid, and pushes itself onto GlobalState.screenStack, which finish and onDestroy
 * pop again. Subclasses supply layout, menus and data handling through abstract methods and many
 * empty hooks. handleResponse and handleWarnPacket read tagged binary values from a ResponsePacket
 * with DataStreamReader, update GlobalState, persist ids through DatabaseHelper and raise
 * notifications or WarnActivity. The send methods nest PacketWriter bodies and pass them to
 * RefreshManager's net manager, and every touch or key event restarts TradeTimeoutWatcher.
 */
package com.android.dazhihui.classic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.callback.IndexListener;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.dzh.dzh;
import com.android.dazhihui.classic.model.PriceRecord;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.news.ItemPage;
import com.android.dazhihui.classic.news.StringPair;
import com.android.dazhihui.classic.service.AdvLoadServer;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.PacketReader;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.trade.protocol.TradeTimeoutWatcher;
import com.android.dazhihui.classic.util.DataRecord;
import com.android.dazhihui.classic.util.ErrorLog;
import com.android.dazhihui.classic.util.MarketTypeConfig;
import com.android.dazhihui.classic.util.NotificationHelper;
import com.android.dazhihui.classic.util.ObjectCache;
import com.android.dazhihui.classic.util.OpenAdsLoader;
import com.android.dazhihui.classic.util.Packet;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.AddWarningScreen;
import com.android.dazhihui.classic.view.BulletScreen;
import com.android.dazhihui.classic.view.InitScreen;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.MessageWarnScreen;
import com.android.dazhihui.classic.view.StockInfoScreen;
import com.android.dazhihui.classic.view.StockPondScreen;
import com.android.dazhihui.classic.widget.FlashIndex;
import com.android.dazhihui.classic.widget.FloatProgressBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own GestureDetector listener, so fling, tap and long-press callbacks arrive here
 * and are turned into the onSwipe and onTapAt hooks. As an IndexListener it is handed to
 * AdvLoadServer in onCreate and onResume, and onIndex is an empty default.
 */
@NBSInstrumented
public abstract class WindowsManager extends Activity implements GestureDetector.OnGestureListener, IndexListener {
    /**
     * Set in onCreate to the most recently created screen and returned by getCurrent. Nothing in
     * this class clears it, so it can still point at a screen that has since been destroyed.
     */
    private static WindowsManager currentInstance;
    /**
     * Set by launchActivity to the screen that started the next activity, not to the activity that
     * was started.
     */
    protected static WindowsManager lastStarted = null;
    /**
     * Text for the dialog built under any id other than 0 in onCreateDialog. handleResponse fills
     * it from the 2602 value just before it calls showDialog(1).
     */
    private String alertMessage;
    /**
     * List dialog opened by showAlertMenu. MenuItemClickListener cancels it after reporting the
     * chosen row.
     */
    public AlertDialog alertDialog;
    /**
     * Anchor view for the popup grid and the bullet bar, set through setFatherLayout. showPopup
     * needs it set, and showBulletScreen does nothing while it is null; onDestroy clears it.
     */
    View mainRegion;
    private ProgressDialog progress;
    /**
     * Title of the latest alert menu, passed back with the clicked row to onWarnMessage.
     */
    public String alertTitle = "";
    /**
     * 0 when the usable height is at least the width, otherwise 1. applyScreenSize picks its
     * scaling formulas by it.
     */
    public int screenMode;
    /**
     * Current flash page, derived from tickCount in advanceFlash.
     */
    private int pageIndex = 0;
    /**
     * Number of advanceFlash calls that found a non-empty flashIndex; the page changes once every
     * 40 of them.
     */
    private int tickCount = 0;
    protected String title;
    protected String subtitle;
    public FlashIndex flashIndex;
    protected DisplayMetrics displayMetrics;
    /**
     * Stays -1 unless a subclass assigns it. refreshSourceFlag picks a refresh source from its
     * range, finishScreenById and finishAllExcept match on it, and several requests are tagged
     * with it.
     */
    protected int screenId = -1;
    /**
     * If initLayout or a response handled during creation sets this, onCreate finishes the screen
     * instead of adding the gesture detector, the popup and the stack entry.
     */
    protected boolean finishRequested;
    protected int screenFlag;
    protected Menu menu;
    protected GestureDetector gestureDetector;
    /**
     * 1 to 4 for the last fling classified as down, up, left or right. It keeps its old value when
     * a fling matches no direction, so the log line can show an earlier direction.
     */
    int flingDirection;
    protected Bundle savedState;
    /**
     * Group and index derived from the 2952 value in handleResponse, then passed to
     * StockPondScreen when the user accepts the warning dialog.
     */
    private int warnGroup;
    private int warnIndex;
    /**
     * One shared toast created in onCreate. showLongToast reuses it, so new text replaces whatever
     * is showing instead of queueing another toast; calling showLongToast before onCreate has run
     * would find it null.
     */
    private Toast toast;
    protected RequestPacket request = null;
    /**
     * Millisecond base for the screen's refresh countdown. resetRefreshTime sets it to
     * GlobalState.nowMillis, and resetRefreshTimeWithOffset moves it back by sourceFlag seconds.
     */
    protected long countdownBase = 0;
    /**
     * Refresh value chosen by refreshSourceFlag from GlobalState. resetRefreshTimeWithOffset
     * multiplies it by 1000, so it counts seconds.
     */
    public int sourceFlag = 0;
    /**
     * Popup state: the grid view and window are built once in initPopup; the width, height and
     * adapter are stored by setPopupData and applied only when showPopup runs.
     */
    private GridView popupGrid;
    private PopupWindow popupWindow;
    private int popupWidth;
    private int popupHeight;
    private GridIconAdapter popupAdapter;
    private LayoutInflater inflater;
    private ViewGroup popupView;
    /**
     * Warning dialog from showWarnDialog. onDestroy dismisses it and clears
     * GlobalState.gridVisible so no window outlives the screen.
     */
    protected Dialog dialog;
    protected LayoutInflater layoutInflater;
    /**
     * Settings store opened in onCreate. handleWarnPacket writes the last warning ids to it and
     * then closes it.
     */
    protected DatabaseHelper settingsStore;

    /**
     * Called by onCreate after the screen metrics are computed; it may set finishRequested to
     * abort the rest of setup.
     */
    public abstract void initLayout();

    public abstract void refreshData();

    /**
     * Called from onDestroy, and also from the exit dialog when the main or last screen quits.
     */
    public abstract void releaseResources();

    /**
     * Called from onCreateOptionsMenu with the menu to fill; inflateMenu is a helper that also
     * keeps a reference to it.
     */
    public abstract void populateMenu(Menu menu);

    public abstract void handleError(Exception e);

    public abstract void handleResponseData(ResponsePacket response);

    /**
     * Receives the item id of every selected options-menu item, after the platform handler has
     * run.
     */
    public abstract void onMenuSelected(int id);

    /**
     * Default extra flag of 0 for screens that do not override it.
     */
    public int getExtraFlag() {
        return 0;
    }

    /**
     * Setup order matters: metrics, the shared notification helper and the RefreshManager handler
     * are prepared before super.onCreate, the window feature before any content, and initLayout
     * before the finishRequested check. The whole sequence runs inside one try block, so an
     * exception leaves the screen only partly set up.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        this.displayMetrics = new DisplayMetrics();
        this.layoutInflater = LayoutInflater.from(this);
        // Fills displayMetrics with the default display's size for subclasses; measureScreen later
        // takes its own fresh reading for the shared GlobalState values.
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        this.settingsStore = new DatabaseHelper(this);
        try {
            UrlRouter.logError(toString(), "create windowsmannager");
            // Recorded before any other setup step, so getCurrent already returns this screen
            // while initLayout and the hooks run.
            currentInstance = this;
            // Created only once for the whole application and shared through GlobalState. The
            // warning handlers create it again in the same way if it is ever null.
            if (GlobalState.notificationHelper == null) {
                GlobalState.notificationHelper = new NotificationHelper(getApplicationContext());
            }
            RefreshManager.getInstance().setScreen(this);
            // The handler is created only when RefreshManager has none yet, so later screens reuse
            // the first one.
            if (RefreshManager.getInstance().getHandler() == null) {
                RefreshManager.getInstance().createHandler();
            }
            super.onCreate(bundle);
            this.savedState = bundle;
            // startService works asynchronously, so on a cold start the instance is still null at
            // the next check. The registration is then skipped here and done in onResume instead.
            if (AdvLoadServer.getInstance() == null) {
                Intent intent = new Intent(this, AdvLoadServer.class);
                startService(intent);
            }
            if (AdvLoadServer.getInstance() != null) {
                AdvLoadServer.getInstance().setWindowsManager(this);
                AdvLoadServer.getInstance().setListener(this);
            }
            // Feature 1 is requested before initLayout runs, because the platform only accepts
            // window features before content is added.
            requestWindowFeature(1);
            this.finishRequested = false;
            // InitScreen and BulletScreen skip measuring and the onInitData and computeLayout
            // hooks.
            if (!(this instanceof InitScreen) && !(this instanceof BulletScreen)) {
                measureScreen();
                onInitData();
                computeLayout();
            }
            // Toast length 0 is the short duration. The text is set later by showLongToast.
            this.toast = Toast.makeText(this, "", 0);
            initLayout();
            // A screen that asked to finish during initLayout is finished without a gesture
            // detector, popup or stack entry, so finishAllExcept and finishScreenById never see
            // it.
            if (this.finishRequested) {
                finish();
            } else {
                this.gestureDetector = new GestureDetector(this);
                initPopup();
                // Tells the first onResume after creation to skip re-measuring, because
                // measureScreen has just run.
                this.initialized = true;
                // Every fully created screen is appended to the shared stack. finish and onDestroy
                // remove it again.
                GlobalState.screenStack.addElement(this);
            }
        } catch (Exception e2) {
            // Any failure during creation is only printed, and the activity stays open in whatever
            // state it reached.
            e2.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        UrlRouter.logError(toString(), "destroy windowsmannager");
        super.onDestroy();
        releaseResources();
        // finish has usually removed this screen already, in which case removing it again does
        // nothing.
        GlobalState.screenStack.removeElement(this);
        hideProgress();
        // A warning dialog still showing is dismissed, and gridVisible is cleared just as the
        // dialog's own buttons would clear it.
        if (this.dialog != null) {
            GlobalState.gridVisible = false;
            this.dialog.dismiss();
            this.dialog = null;
        }
        this.menu = null;
        this.mainRegion = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        UrlRouter.logError(toString(), "start windowsmannager");
    }

    @Override
    public void onStop() {
        super.onStop();
        UrlRouter.logError(toString(), "stop windowsmannager");
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgress();
        UrlRouter.logError(toString(), "pause windowsmannager");
    }

    private boolean initialized;

    /**
     * Re-registers with AdvLoadServer on every resume, because the service may only have started
     * after onCreate, and checks that the shared state is still present. Metrics are re-measured
     * on every resume except the first one after creation.
     */
    @Override
    public void onResume() {
        if (AdvLoadServer.getInstance() != null) {
            AdvLoadServer.getInstance().setWindowsManager(this);
            AdvLoadServer.getInstance().setListener(this);
        }
        try {
            // InitScreen is exempt because it is the screen that sets up the shared state the
            // check looks for.
            if (!(this instanceof InitScreen)) {
                checkSession();
            }
            super.onResume();
            UrlRouter.logError(toString(), "resume windowsmannager");
            // initialized is true only on the first resume after onCreate. Clearing it makes every
            // later resume register with RefreshManager again and re-measure the display.
            if (!this.initialized) {
                RefreshManager.getInstance().setScreen(this);
                refreshScreenMetrics();
            }
            this.initialized = false;
        } catch (Exception e) {
            // Any failure while resuming finishes every screen and restarts from dzh instead of
            // leaving a half-resumed screen.
            e.printStackTrace();
            finish();
            UrlRouter.finishAllScreens();
            startScreen(dzh.class);
        }
    }

    /**
     * Removing the screen from the stack here, not only in onDestroy, lets finishAllExcept and
     * finishScreenById see the stack shrink at once.
     */
    @Override
    public void finish() {
        super.finish();
        GlobalState.screenStack.remove(this);
    }

    /**
     * If any of the four shared GlobalState fields is null, every screen is finished and dzh is
     * started afresh. onResume calls this before super.onResume for every screen except
     * InitScreen.
     */
    private void checkSession() {
        if (GlobalState.tableRect == null || GlobalState.shortcutChoice == null || GlobalState.messageBoxChoice == null || GlobalState.columnWidths == null) {
            finish();
            UrlRouter.finishAllScreens();
            startScreen(dzh.class);
        }
    }

    /**
     * Id 0 builds the exit confirmation. Any other id builds the information dialog from
     * alertMessage, which handleResponse opens with id 1.
     */
    @Override
    protected Dialog onCreateDialog(int i) {
        if (i == 0) {
            return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.ifwantquit).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Confirming exit closes every screen and logs out of trading: the logged-in
                    // flag is cleared, the timeout watcher stopped and the session reset.
                    UrlRouter.finishAllScreens();
                    TradeSession.loggedIn = false;
                    TradeTimeoutWatcher.getInstance().stop();
                    TradeSession.reset();
                    WindowsManager.this.finish();
                    // Network shutdown and settings saving happen only when quitting from
                    // MainScreen or from the last remaining screen, and never from BulletScreen or
                    // InitScreen.
                    if (!(WindowsManager.this instanceof BulletScreen) && !(WindowsManager.this instanceof InitScreen)) {
                        if ((WindowsManager.this instanceof MainScreen) || GlobalState.screenStack.size() <= 1) {
                            // A null or non-empty warningList takes the stopKeepWarning path; only
                            // an empty list uses stopAll.
                            if (GlobalState.warningList == null || GlobalState.warningList.size() != 0) {
                                RefreshManager.getInstance().getNetManager().stopKeepWarning();
                            } else {
                                RefreshManager.getInstance().getNetManager().stopAll();
                            }
                            // The shared settingsMap is saved through ObjectCache before
                            // releaseResources runs.
                            ObjectCache.getInstance().save(GlobalState.settingsMap, WindowsManager.this);
                            WindowsManager.this.releaseResources();
                        }
                    }
                    // RefreshManager's screen is cleared and the ad service stopped on every
                    // confirmed exit; a failure to stop the service is ignored.
                    RefreshManager.getInstance().screen = null;
                    try {
                        Intent intent = new Intent(WindowsManager.this, AdvLoadServer.class);
                        WindowsManager.this.stopService(intent);
                    } catch (Exception e) {
                    }
                    WindowsManager.this.deleteDatabase("");
                    WindowsManager.this.deleteDatabase("");
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).create();
        }
        // The information dialog shows alertMessage. More opens StockInfoScreen with a stockinfo
        // value of 2200.
        return new AlertDialog.Builder(this).setTitle(getString(R.string.ssjp)).setMessage(this.alertMessage).setPositiveButton(R.string.more, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Each way of closing this dialog resets currentTab to -1, and handleResponse uses
                // that value to suppress a repeat of the same item.
                GlobalState.currentTab = -1;
                Bundle bundle = new Bundle();
                bundle.putInt("stockinfo", 2200);
                bundle.putString("code", "");
                WindowsManager.this.startScreenWithBundle(StockInfoScreen.class, bundle);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                GlobalState.currentTab = -1;
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                GlobalState.currentTab = -1;
            }
        }).create();
    }

    /**
     * Builds the popup once per screen from popupwindow_layout. Its size and adapter stay unset
     * until setPopupData and showPopup are called.
     */
    private void initPopup() {
        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = (ViewGroup) this.inflater.inflate(R.layout.popupwindow_layout, null, true);
        this.popupGrid = (GridView) this.popupView.findViewById(R.id.popup_gridview);
        this.popupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // The trace-engine enter and exit calls bracket the handler; between them the
                // subclass hook sees the position before the popup closes.
                NBSEventTraceEngine.onItemClickEnter(view, i, this);
                WindowsManager.this.onPopupItemClick(i);
                WindowsManager.this.popupWindow.dismiss();
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        this.popupGrid.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // On key-down of key code 82, the menu key, an open popup is dismissed. Returning
                // false lets the event keep propagating either way.
                if (keyEvent.getAction() == 0) {
                    switch (i) {
                        case 82:
                            if (WindowsManager.this.popupWindow != null && WindowsManager.this.popupWindow.isShowing()) {
                                WindowsManager.this.popupWindow.dismiss();
                                break;
                            }
                    }
                }
                return false;
            }
        });
        this.popupWindow = new PopupWindow(this.popupView);
        // A non-null background lets the window respond to outside touches and the back key; the
        // colour 0 keeps it fully transparent.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.popupWindow.setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * Applies the size and adapter stored by setPopupData, so that must be called first; otherwise
     * the popup shows with zero size and no adapter. It anchors at gravity 81, bottom and
     * horizontally centred, raised by GlobalState.bottomButtonHeight above the bottom edge of
     * mainRegion. Any failure, such as an unset anchor, is swallowed and nothing appears.
     */
    public void showPopup() {
        try {
            this.popupGrid.setAdapter(this.popupAdapter);
            this.popupGrid.requestFocus();
            this.popupWindow.setWidth(this.popupWidth);
            this.popupWindow.setHeight(this.popupHeight);
            this.popupWindow.setFocusable(true);
            this.popupWindow.showAtLocation(this.mainRegion, 81, 0, GlobalState.bottomButtonHeight);
            this.popupWindow.update();
        } catch (Exception e) {
        }
    }

    public void hidePopup() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Only stores the values. They take effect on the next showPopup call.
     */
    public void setPopupData(int i, int i2, GridIconAdapter gridIconAdapter) {
        this.popupWidth = i;
        this.popupHeight = i2;
        this.popupAdapter = gridIconAdapter;
    }

    /**
     * Needs the grid that initPopup built in onCreate, so calling it earlier fails.
     */
    public void setPopupColumns(int i) {
        this.popupGrid.setNumColumns(i);
    }

    public void onPopupItemClick(int i) {
    }

    public void onSelectionChanged(int i) {
    }

    /**
     * Reads the current display size each time it runs, so changes between resumes are reflected.
     * InitScreen is skipped.
     */
    public void measureScreen() {
        if (!(this instanceof InitScreen)) {
            DisplayMetrics displayMetrics2 = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);
            applyScreenSize(displayMetrics2.widthPixels, displayMetrics2.heightPixels);
        }
    }

    /**
     * Derives every shared scale from the display size minus contentTop and bottomBarHeight,
     * measured against 320 and 480. For example, 480x800 with contentTop 40 and bottomBarHeight 60
     * gives a height of 700, so mode 0, widthPercent 150, heightPercent 740*100/480=154, scaleX
     * 1.5, textScale 1.0, rowHeight 154*48/100=73. All percentages use integer division and
     * truncate.
     */
    private void applyScreenSize(int i, int i2) {
        GlobalState.scaleX = 1.0f;
        GlobalState.scaleY = 1.0f;
        GlobalState.displayWidth = i;
        GlobalState.displayHeight = i2;
        GlobalState.screenWidth = i;
        // contentTop is subtracted here but added back in the height-based ratios below, so those
        // ratios only exclude the bottom bar.
        GlobalState.screenHeight = (i2 - GlobalState.contentTop) - GlobalState.bottomBarHeight;
        if (GlobalState.screenHeight >= GlobalState.screenWidth) {
            this.screenMode = 0;
        } else {
            this.screenMode = 1;
        }
        if (this.screenMode == 0) {
            GlobalState.widthPercent = (GlobalState.screenWidth * 100) / 320;
            GlobalState.heightPercent = ((GlobalState.screenHeight + GlobalState.contentTop) * 100) / 480;
            GlobalState.scalePercent = GlobalState.heightPercent;
            GlobalState.scaleX = ((float) GlobalState.screenWidth) / 320.0f;
            GlobalState.scaleY = ((float) (GlobalState.screenHeight + GlobalState.contentTop)) / 480.0f;
            GlobalState.scaleBase = GlobalState.scaleY;
            GlobalState.textScale = ((float) GlobalState.screenWidth) / 480.0f;
            GlobalState.scaleUnit = 1.0f;
        } else {
            GlobalState.widthPercent = (GlobalState.screenWidth * 100) / 320;
            GlobalState.heightPercent = ((GlobalState.screenHeight + GlobalState.contentTop) * 100) / 480;
            GlobalState.scalePercent = ((GlobalState.screenHeight + GlobalState.contentTop) * 100) / 320;
            GlobalState.chartBottomMargin = (GlobalState.screenWidth * 100) / 480;
            GlobalState.scaleX = ((float) GlobalState.screenWidth) / 320.0f;
            GlobalState.scaleY = ((float) (GlobalState.screenHeight + GlobalState.contentTop)) / 480.0f;
            GlobalState.scaleBase = ((float) (GlobalState.screenHeight + GlobalState.contentTop)) / 320.0f;
            GlobalState.textScale = ((float) (GlobalState.screenHeight + GlobalState.contentTop)) / 480.0f;
            GlobalState.scaleUnit = 1.0f;
        }
        // Row height is 48 scaled by scalePercent, e.g. 131*48/100=62 in the landscape example.
        GlobalState.rowHeight = (GlobalState.scalePercent * 48) / 100;
    }

    public void onInitData() {
    }

    public void computeLayout() {
    }

    /**
     * Nothing happens when the title or the items are null. The title is kept in alertTitle so the
     * click handler can pass it on.
     */
    public void showAlertMenu(String str, String[] strArr) {
        if (strArr != null && str != null) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.alert_menu_layout, null);
            this.alertTitle = str;
            ListView listView = (ListView) inflate.findViewById(R.id.alert_menu_list);
            listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, strArr));
            listView.setOnItemClickListener(new MenuItemClickListener());
            this.alertDialog = new AlertDialog.Builder(this).setTitle(str).setView(inflate).show();
        }
    }

    @NBSInstrumented
    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        MenuItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            NBSEventTraceEngine.onItemClickEnter(view, i, this);
            WindowsManager.this.onWarnMessage(WindowsManager.this.alertTitle, i);
            WindowsManager.this.alertDialog.cancel();
            NBSEventTraceEngine.onItemClickExit();
        }
    }

    public void onWarnMessage(String str, int i) {
    }

    /**
     * Stored in the dialog field so onDestroy can dismiss it. The buttons and cancelling all clear
     * gridVisible, which handleResponse set when the warning arrived.
     */
    public void showWarnDialog(String str) {
        if (str != null) {
            this.dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.sys_tips)).setMessage(str).setPositiveButton(getString(R.string.enter), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    GlobalState.gridVisible = false;
                    Bundle bundle = new Bundle();
                    // Passes the group and index that handleResponse derived from the same 2952
                    // warning. Any screen other than MainScreen then closes itself.
                    bundle.putInt("mid", WindowsManager.this.warnGroup);
                    bundle.putInt("", WindowsManager.this.warnIndex);
                    WindowsManager.this.startScreenWithBundle(StockPondScreen.class, bundle);
                    if (!(WindowsManager.this instanceof MainScreen)) {
                        WindowsManager.this.finish();
                    }
                }
            }).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    GlobalState.gridVisible = false;
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    GlobalState.gridVisible = false;
                }
            }).create();
            this.dialog.show();
        }
    }

    protected int warnCount = 0;

    public void setWarnCount(int i) {
        this.warnCount = i;
    }

    public void setFatherLayout(View view) {
        this.mainRegion = view;
    }

    public View getFatherLayout() {
        return this.mainRegion;
    }

    @Override
    public void onIndex(int i) {
    }

    /**
     * Called once per tick. The page changes every 40 calls and wraps around the flash length; for
     * example, with length 3, tick 85 gives 85/40=2, so page 2, and tick 120 gives 3%3=0. The
     * zero-length guard also keeps the modulo from dividing by zero.
     */
    public void advanceFlash() {
        if (this.flashIndex != null && this.flashIndex.getLength() != 0) {
            this.tickCount++;
            this.pageIndex = (this.tickCount / 40) % this.flashIndex.getLength();
            this.flashIndex.setId(this.pageIndex);
            this.flashIndex.refresh();
        }
    }

    /**
     * Both branches start the activity from the given one; only the bundle branch adds extras.
     * lastStarted is then set to this screen even when a different activity was passed.
     */
    public void launchActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle == null) {
            intent.setClass(activity, cls);
            activity.startActivity(intent);
        } else {
            intent.putExtras(bundle);
            intent.setClass(activity, cls);
            activity.startActivity(intent);
        }
        lastStarted = this;
    }

    public void startScreen(Class<?> cls) {
        launchActivity(this, cls, null);
    }

    public void startScreenWithBundle(Class<?> cls, Bundle bundle) {
        launchActivity(this, cls, bundle);
    }

    /**
     * The static launchers start from any Context and leave lastStarted unchanged.
     */
    public static void launchFromContext(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void launchFromContextWithBundle(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Finishes every screen in the shared stack that is not already finishing and whose screenId
     * differs from GlobalState.maxItems. A stack holding only one screen is left alone.
     */
    public void finishAllExcept(int i) {
        if (GlobalState.screenStack.size() != 1) {
            int i2 = 0;
            while (i2 < GlobalState.screenStack.size()) {
                WindowsManager elementAt = GlobalState.screenStack.elementAt(i2);
                if (!elementAt.isFinishing() && elementAt.screenId != GlobalState.maxItems) {
                    elementAt.finish();
                    // finish() removes the screen from the stack, so stay at this index
                    i2--;
                }
                i2++;
            }
        }
    }

    /**
     * Finishes only the first live screen with the given id and returns at once, so the stack
     * shrinking inside finish never disturbs the loop.
     */
    public void finishScreenById(int i) {
        int size = GlobalState.screenStack.size();
        for (int i2 = 0; i2 < size; i2++) {
            WindowsManager elementAt = GlobalState.screenStack.elementAt(i2);
            if (!elementAt.isFinishing() && elementAt.screenId == i) {
                elementAt.finish();
                return;
            }
        }
    }

    /**
     * The branches are tested in order, so an earlier range wins. For example, 2150 takes
     * timeKline, 5300 takes timeRank, 6500 takes ratioC because the 6000–6999 test comes before
     * the 5200-and-above test, and the default -1 falls through to ratioC. The countdown resets
     * only when the chosen value changes, so repeated calls keep the running countdown.
     */
    public void refreshSourceFlag() {
        if (this.screenId == 1000) {
            if (this.sourceFlag != GlobalState.ratioA) {
                this.sourceFlag = GlobalState.ratioA;
                resetRefreshTime();
            }
        } else if (this.screenId >= 6000 && this.screenId <= 6999) {
            if (this.sourceFlag != GlobalState.ratioC) {
                this.sourceFlag = GlobalState.ratioC;
                resetRefreshTime();
            }
        } else if (this.screenId == 1100) {
            if (this.sourceFlag != GlobalState.timeRank) {
                this.sourceFlag = GlobalState.timeRank;
                resetRefreshTime();
            }
        } else if (this.screenId >= 2000 && this.screenId <= 2099) {
            if (this.sourceFlag != GlobalState.timeMinute) {
                this.sourceFlag = GlobalState.timeMinute;
                resetRefreshTime();
            }
        } else if (this.screenId >= 2100 && this.screenId <= 2199) {
            if (this.sourceFlag != GlobalState.timeKline) {
                this.sourceFlag = GlobalState.timeKline;
                resetRefreshTime();
            }
        } else if (this.screenId == 1110 || this.screenId == 20101) {
            if (this.sourceFlag != GlobalState.timeRank) {
                this.sourceFlag = GlobalState.timeRank;
                resetRefreshTime();
            }
        } else if (this.screenId >= 2601 && this.screenId <= 2699) {
            if (this.sourceFlag != GlobalState.timeRank) {
                this.sourceFlag = GlobalState.timeRank;
                resetRefreshTime();
            }
        } else if (this.screenId >= 20000 && this.screenId <= 21000) {
            if (this.sourceFlag != GlobalState.timeRank) {
                this.sourceFlag = GlobalState.timeRank;
                resetRefreshTime();
            }
        } else if (this.screenId >= 4000 && this.screenId <= 5199) {
            if (this.sourceFlag != GlobalState.timeRank) {
                this.sourceFlag = GlobalState.timeRank;
                resetRefreshTime();
            }
        } else if (this.screenId >= 5200) {
            if (this.sourceFlag != GlobalState.timeRank) {
                this.sourceFlag = GlobalState.timeRank;
                resetRefreshTime();
            }
        } else if (this.sourceFlag != GlobalState.ratioC) {
            this.sourceFlag = GlobalState.ratioC;
            resetRefreshTime();
        }
    }

    /**
     * Keeps the menu in the menu field, which onDestroy clears.
     */
    public void inflateMenu(int i, Menu menu2) {
        this.menu = menu2;
        getMenuInflater().inflate(i, menu2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu2) {
        populateMenu(menu2);
        return super.onCreateOptionsMenu(menu2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        onMenuSelected(menuItem.getItemId());
        return true;
    }

    public View inflateView(int i) {
        return getLayoutInflater().inflate(i, null);
    }

    /**
     * Creates a new short, centred toast on each call, unlike showLongToast, which reuses the
     * single toast from onCreate.
     */
    public void showToast(String str) {
        Toast makeText = Toast.makeText(this, str, 0);
        makeText.setGravity(17, 0, 0);
        makeText.show();
    }

    public void onTapAt(MotionEvent motionEvent) {
    }

    public void onSwipeLeft(float f, float f2) {
    }

    public void onSwipeRight(float f, float f2) {
    }

    public void onSwipeDown() {
    }

    public void onSwipeUp() {
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    /**
     * A fling counts only with more than 80 px of travel and more than 100 px/s of velocity on
     * that axis. Vertical tests come first, so a diagonal fling that passes both is treated as
     * vertical. For example, y going from 500 to 380 with vy -900 gives 120>80 and |vy|>100, so
     * direction 1 and onSwipeDown. It always returns false.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        try {
            if (motionEvent.getY() - motionEvent2.getY() > 80.0f && Math.abs(f2) > 100.0f) {
                this.flingDirection = 1;
                onSwipeDown();
            } else if (motionEvent2.getY() - motionEvent.getY() > 80.0f && Math.abs(f2) > 100.0f) {
                this.flingDirection = 2;
                onSwipeUp();
            } else if (motionEvent.getX() - motionEvent2.getX() > 80.0f && Math.abs(f) > 100.0f) {
                this.flingDirection = 3;
                onSwipeLeft(motionEvent.getX(), motionEvent.getY());
            } else if (motionEvent2.getX() - motionEvent.getX() > 80.0f && Math.abs(f) > 100.0f) {
                this.flingDirection = 4;
                onSwipeRight(motionEvent.getX(), motionEvent.getY());
            }
        } catch (Exception e) {
            // A failure in a subclass swipe hook is logged with the last direction and the
            // exception text.
            UrlRouter.logError(toString(), "fling dir=" + this.flingDirection + ";fling exception=" + e.toString());
            return false;
        }
        UrlRouter.logError(toString(), "fling dir=" + this.flingDirection);
        return false;
    }

    /**
     * A long press is reported through the same onTapAt hook as a single tap.
     */
    @Override
    public void onLongPress(MotionEvent motionEvent) {
        onTapAt(motionEvent);
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        UrlRouter.logError(toString(), "");
        onTapAt(motionEvent);
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Every touch, and every key event below, restarts the trade timeout watcher before normal
        // dispatch, so any user activity keeps the trading session alive.
        TradeTimeoutWatcher.getInstance().start(this);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        TradeTimeoutWatcher.getInstance().start(this);
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * The methods below are default hooks that do nothing or return false or null. Subclasses
     * override the ones they need.
     */
    public boolean shouldIntercept() {
        return false;
    }

    public void onRefresh() {
    }

    public void onAutoRefreshDue() {
    }

    public void onRowClicked() {
    }

    public void onRegionClicked() {
    }

    public void onSortChanged(int i) {
    }

    public boolean addToFavorites() {
        return false;
    }

    public void removeFromFavorites() {
    }

    public void showChartMenu(int i) {
    }

    public String getStockCode() {
        return null;
    }

    public String getStockName() {
        return null;
    }

    public void onPageScroll(int i) {
    }

    public void onSubPageChanged(int i) {
    }

    public boolean handlePaging() {
        return false;
    }

    public void onResumeData() {
    }

    /**
     * Reads the tagged values of one response in a fixed order: 906 ads, 2907 exit, resend on
     * channel 301 or 302, 2207 flash, 2946 or else 2948 and 2952 warnings. Everything sits in one
     * try block that swallows exceptions, so a parse failure ends the handling of the rest of the
     * packet. The 2907 branch and a 2207 value with no flashIndex both return early.
     */
    public void handleResponse(ResponsePacket responsePacket) {
        try {
            if (responsePacket.getPacketType() == 906) {
                String str = new String(responsePacket.getRawBody(), "utf-8");
                try {
                    // The body is decoded as UTF-8 and parsed from its first '[' onward. Only the
                    // first object's data array is used; a failure here is caught locally so the
                    // later sections still run.
                    JSONArray jSONArray = NBSJSONArrayInstrumentation.init(str.substring(str.indexOf("[")).trim()).getJSONObject(0).getJSONObject("data").getJSONArray("");
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        // Only entries whose plat text contains 1 become pages. onMenuAction(14)
                        // sits outside this test, so it runs once for every entry, kept or not.
                        if (jSONObject.getString("plat").contains("1")) {
                            int i3 = jSONObject.getInt("");
                            ItemPage itemPage = new ItemPage();
                            itemPage.setPageSize(i3);
                            int i4 = jSONObject.getInt("itemid");
                            JSONArray jSONArray2 = jSONObject.getJSONArray("Images");
                            int i5 = 0;
                            while (i5 < jSONArray2.length()) {
                                JSONObject jSONObject2 = jSONArray2.getJSONObject(i5);
                                StringPair stringPair = new StringPair();
                                stringPair.setSecond(jSONObject2.getString("adlink"));
                                // Each image becomes a StringPair with adinfo as its first value
                                // and adlink as its second.
                                stringPair.setFirst(jSONObject2.getString("adinfo"));
                                itemPage.addItem(stringPair);
                                i5++;
                            }
                            // itemid values 0 to 6 become the same page number, and any other
                            // value goes to 7; for example 3 becomes page 3, while 9 or -1 become
                            // page 7.
                            if (i4 == 0) {
                                itemPage.setPageNo(0);
                            } else if (i4 == 1) {
                                itemPage.setPageNo(1);
                            } else if (i4 == 2) {
                                itemPage.setPageNo(2);
                            } else if (i4 == 3) {
                                itemPage.setPageNo(3);
                            } else if (i4 == 4) {
                                itemPage.setPageNo(4);
                            } else if (i4 == 5) {
                                itemPage.setPageNo(5);
                            } else if (i4 == 6) {
                                itemPage.setPageNo(6);
                            } else {
                                itemPage.setPageNo(7);
                            }
                            // quoteMap is keyed by page number, so a later entry with the same
                            // number replaces an earlier one.
                            GlobalState.quoteMap.put(itemPage.getPageNo(), itemPage);
                        }
                        onMenuAction(14);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any 2907 value ends the app. A leading byte of 1 or 2 first opens WarnActivity with
            // type 10 or 11; any other byte skips that step. The network is then stopped, every
            // screen finished and the process killed.
            byte[] value = responsePacket.getValue(2907);
            if (value != null) {
                int flag = new DataStreamReader(value).readByte();
                if (flag == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, WarnActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 10);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (flag == 2) {
                    Intent intent2 = new Intent();
                    intent2.setClass(this, WarnActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 11);
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                }
                // Setting finishRequested also makes onCreate finish the screen if this arrives
                // while initLayout is running.
                this.finishRequested = true;
                RefreshManager.getInstance().getNetManager().stopAll();
                finish();
                UrlRouter.finishAllScreens();
                UrlRouter.killApp();
                return;
            }
            // For channel 301 or 302 a mandatory request is rebuilt from errorMessage and the
            // packet type and sent again. The remaining values are still read afterwards.
            if (responsePacket.channel == 302 || responsePacket.channel == 301) {
                sendRequest(new RequestPacket(responsePacket.errorMessage, responsePacket.getPacketType(), this.screenId), true);
            }
            byte[] value2 = responsePacket.getValue(2207);
            if (value2 != null) {
                // Without a flashIndex the method returns here and skips every later section of
                // the packet.
                if (this.flashIndex == null) {
                    return;
                }
                DataStreamReader dataStreamReader = new DataStreamReader(value2);
                int readUnsignedShort = dataStreamReader.readUnsignedShort();
                this.flashIndex.setLength(readUnsignedShort);
                UrlRouter.logDebug("flashcount = " + readUnsignedShort);
                // The 2207 value holds a count, then per entry a string, a byte and three ints.
                // setLength runs before the loop so each setData call can fill its slot.
                for (int i6 = 0; i6 < readUnsignedShort; i6++) {
                    String readString = dataStreamReader.readString();
                    int readByte = dataStreamReader.readByte();
                    int readRawInt = dataStreamReader.readRawInt();
                    int readRawInt2 = dataStreamReader.readRawInt();
                    int readRawInt3 = dataStreamReader.readRawInt();
                    UrlRouter.logDebug(readString + " " + readByte + " " + readRawInt + " " + readRawInt2 + " " + readRawInt3);
                    this.flashIndex.setData(readString, readByte, readRawInt, readRawInt2, readRawInt3, i6);
                }
            }
            // A 2946 value stores and persists the warning id, then opens WarnActivity with type
            // 100 and the body text, with null replaced by an empty body. The 2948 and 2952
            // sections run only when 2946 is absent or empty.
            byte[] value3 = responsePacket.getValue(2946);
            if (value3 != null && value3.length > 0) {
                DataStreamReader dataStreamReader4 = new DataStreamReader(value3);
                GlobalState.warningId = dataStreamReader4.readRawInt();
                DatabaseHelper databaseHelper = new DatabaseHelper(this);
                databaseHelper.saveInt("WARNING_ID", GlobalState.warningId);
                databaseHelper.close();
                String readString3 = dataStreamReader4.readString();
                if (readString3 == null) {
                    readString3 = "";
                }
                Intent intent3 = new Intent();
                intent3.setClass(this, WarnActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 100);
                bundle3.putString("body", readString3);
                intent3.putExtras(bundle3);
                startActivity(intent3);
            } else {
                byte[] value4 = responsePacket.getValue(2948);
                if (value4 != null) {
                    // pushSubscribe is cleared whenever a 2948 value arrives, even if its contents
                    // are rejected below.
                    GlobalState.pushSubscribe = false;
                    DataStreamReader dataStreamReader2 = new DataStreamReader(value4);
                    String readString2 = dataStreamReader2.readString();
                    String num = Integer.toString(dataStreamReader2.readRawInt());
                    // The pair is kept only if the string has exactly 11 characters and the int's
                    // decimal text has at least two; for example 7 is rejected and 12345 is
                    // accepted.
                    if (readString2.length() == 11 && num.length() >= 2) {
                        GlobalState.phoneNumber = readString2;
                        GlobalState.userId = num;
                        DatabaseHelper databaseHelper = new DatabaseHelper(this);
                        databaseHelper.saveString("USER_ID", GlobalState.userId);
                        databaseHelper.close();
                        databaseHelper.saveString("PHONE_NUMBER", GlobalState.phoneNumber);
                        databaseHelper.close();
                    }
                    // An InitScreen receiving this value has its warnCount set to 95.
                    if (this instanceof InitScreen) {
                        ((InitScreen) this).setWarnCount(95);
                    }
                }
                // Bit 11 of readTime enables the 2952 section; for example, 2048 gives
                // (2048>>>11)&1=1, so it runs, while 1024 gives 0, so it is skipped.
                if ((((int) (GlobalState.readTime >>> 11)) & 1) != 0) {
                    byte[] value5 = responsePacket.getValue(2952);
                    if (value5 != null && value5.length > 0) {
                        DataStreamReader dataStreamReader3 = new DataStreamReader(value5);
                        int readRawInt4 = dataStreamReader3.readRawInt();
                        // Only a new stock-pond id is handled, so a repeat of the stored id shows
                        // no dialog and changes nothing.
                        if (GlobalState.stockPondId != readRawInt4) {
                            GlobalState.stockPondId = readRawInt4;
                            DatabaseHelper databaseHelper = new DatabaseHelper(this);
                            databaseHelper.saveInt("STOCKPOND_ID", GlobalState.stockPondId);
                            databaseHelper.close();
                            dataStreamReader3.readString();
                            // The code is split as group = code/100 - 1 and index = last digit,
                            // then adjusted; the tens digit is not used. For example 104 gives
                            // group 0, index 0; 105 gives group 0, index 4; 100 gives group 0,
                            // index 0; 203 gives group 1, index 2.
                            int readUnsignedShort2 = dataStreamReader3.readUnsignedShort();
                            this.warnGroup = readUnsignedShort2 / 100;
                            this.warnIndex = readUnsignedShort2 % 10;
                            this.warnGroup--;
                            if (this.warnGroup == 0) {
                                if (this.warnIndex == 4) {
                                    this.warnIndex = 0;
                                } else if (this.warnIndex > 4) {
                                    this.warnIndex--;
                                }
                            } else {
                                this.warnIndex--;
                            }
                            GlobalState.stringValue = dataStreamReader3.readString();
                            // The dialog appears only when the messageBoxChoice entry for the
                            // warning's group is 0; only groups 0, 1 and 2 are checked.
                            // gridVisible is set afterwards for any new id.
                            if (GlobalState.messageBoxChoice[0] == 0 && this.warnGroup == 0) {
                                showWarnDialog(GlobalState.stringValue);
                            }
                            if (GlobalState.messageBoxChoice[1] == 0 && this.warnGroup == 1) {
                                showWarnDialog(GlobalState.stringValue);
                            }
                            if (GlobalState.messageBoxChoice[2] == 0 && this.warnGroup == 2) {
                                showWarnDialog(GlobalState.stringValue);
                            }
                            GlobalState.gridVisible = true;
                        }
                    }
                }
            }
        } catch (Exception e2) {
        }
    }


    /**
     * Handles the warning-channel 3001 value, then 3003 sync replies, 2602 information items and
     * the 2963 server time, and finally passes the packet to the market-type and ads loaders.
     * There is no try block here, so a parse exception reaches the caller, and the early returns
     * skip every later section.
     */
    public void handleWarnPacket(ResponsePacket responsePacket) {
        byte[] value = responsePacket.getValue(3001);
        if (value != null) {
            // The receive time is stamped even for an empty 3001 value; sendWarnRequest compares
            // against it.
            GlobalState.lastSaveTime = System.currentTimeMillis();
            if (value.length != 0) {
                DataStreamReader dataStreamReader = new DataStreamReader(value);
                int readByte = dataStreamReader.readByte();
                UrlRouter.logDebug("=======COMM_WARNING  flag=" + readByte);
                // Flag 0 or 1 carries nothing further. Flag 2 is a single reply and flag 3 a
                // stream of pushed records.
                if (readByte != 0 && readByte != 1) {
                    if (readByte == 2) {
                        // Reply header: the subtype, two skipped shorts, then an int kept as
                        // selectedColumn, which the warning send methods pass back in their Packet
                        // wrapper.
                        int readUnsignedShort2 = dataStreamReader.readUnsignedShort();
                        dataStreamReader.readUnsignedShort();
                        dataStreamReader.readUnsignedShort();
                        GlobalState.selectedColumn = dataStreamReader.readRawInt();
                        switch (readUnsignedShort2) {
                            // Add result: 0 is followed by the new id and, on AddWarningScreen,
                            // closes the screen and asks for the list again; 1 is followed by a
                            // failure text shown after the addwarnfail string.
                            case 300: {
                                int readByte4 = dataStreamReader.readByte();
                                if (readByte4 == 0) {
                                    int readRawInt = dataStreamReader.readRawInt();
                                    showLongToast(getString(R.string.addwarnsuccess));
                                    UrlRouter.logDebug("====added id=" + readRawInt);
                                    if (this instanceof AddWarningScreen) {
                                        finish();
                                        sendWarnList();
                                    }
                                } else if (readByte4 == 1) {
                                    String readString10 = dataStreamReader.readString();
                                    showLongToast(getString(R.string.addwarnfail) + readString10);
                                    UrlRouter.logDebug("====" + readString10);
                                }
                                break;
                            }
                            // On a successful removal the list is fetched again, so the 307 reply
                            // rebuilds warningList.
                            case 301: {
                                int readByte5 = dataStreamReader.readByte();
                                if (readByte5 == 0) {
                                    sendWarnList();
                                } else if (readByte5 == 1) {
                                    showLongToast(dataStreamReader.readString());
                                }
                                break;
                            }
                            // MessageWarnScreen reads the rest of the reply from the reader,
                            // positioned just after the header.
                            case 302:
                                if (this instanceof MessageWarnScreen) {
                                    ((MessageWarnScreen) this).onHistoryResponse(dataStreamReader);
                                }
                                break;
                            // List reply. warningList is cleared in place rather than replaced, so
                            // anything holding the same list object sees the update. Each record's
                            // fields must be read in exactly this order, because a misread shifts
                            // every later record.
                            case 307: {
                                int readByte6 = dataStreamReader.readByte();
                                if (readByte6 == 0) {
                                    int readUnsignedShort3 = dataStreamReader.readUnsignedShort();
                                    if (readUnsignedShort3 < 0) {
                                        return;
                                    }
                                    if (GlobalState.warningList == null) {
                                        GlobalState.warningList = new ArrayList<>();
                                    } else {
                                        GlobalState.warningList.clear();
                                    }
                                    List<Integer> arrayList = new ArrayList<>();
                                    for (int i2 = 0; i2 < readUnsignedShort3; i2++) {
                                        PriceRecord priceRecord = new PriceRecord();
                                        priceRecord.setId(dataStreamReader.readRawInt());
                                        priceRecord.setCode(dataStreamReader.readString());
                                        priceRecord.setName(dataStreamReader.readString());
                                        priceRecord.setUpperPrice(dataStreamReader.readFloat());
                                        priceRecord.setLowerPrice(dataStreamReader.readFloat());
                                        priceRecord.setRiseRate(dataStreamReader.readFloat());
                                        priceRecord.setFlashFlag(dataStreamReader.readByte());
                                        priceRecord.setFallRate(dataStreamReader.readFloat());
                                        priceRecord.setState(dataStreamReader.readByte());
                                        priceRecord.setIndexValue(dataStreamReader.readFloat());
                                        priceRecord.setCount(dataStreamReader.readByte());
                                        priceRecord.setNotifyFlag(dataStreamReader.readByte());
                                        priceRecord.setDecimals(dataStreamReader.readByte());
                                        // Records without data are not kept; their ids are
                                        // gathered and removed in one request. For example, with 3
                                        // records where the second has no data, 2 are kept and one
                                        // id is sent to sendWarnRemove. A count of 0 leaves the
                                        // list empty and sends nothing.
                                        if (priceRecord.hasData()) {
                                            GlobalState.warningList.add(priceRecord);
                                        } else {
                                            arrayList.add(Integer.valueOf(priceRecord.getId()));
                                        }
                                    }
                                    if (arrayList.size() > 0) {
                                        int[] iArr = new int[arrayList.size()];
                                        for (int i3 = 0; i3 < arrayList.size(); i3++) {
                                            iArr[i3] = arrayList.get(i3);
                                        }
                                        sendWarnRemove(iArr);
                                    }
                                    if (this instanceof MessageWarnScreen) {
                                        ((MessageWarnScreen) this).refreshWarnList();
                                    }
                                } else if (readByte6 == 1) {
                                    showLongToast(dataStreamReader.readString());
                                }
                                break;
                            }
                            // Edit result, handled like an add: success closes AddWarningScreen
                            // and fetches the list again, failure shows the server's text.
                            case 308: {
                                int readByte7 = dataStreamReader.readByte();
                                if (readByte7 == 0) {
                                    showLongToast(getString(R.string.editwarnsuccess));
                                    if (this instanceof AddWarningScreen) {
                                        finish();
                                        sendWarnList();
                                    }
                                } else if (readByte7 == 1) {
                                    showLongToast(dataStreamReader.readString());
                                }
                                break;
                            }
                            // This subtype resets selectedColumn to 0 after the header already set
                            // it.
                            case 309:
                                GlobalState.selectedColumn = 0;
                                dataStreamReader.readByte();
                                break;
                            case 312:
                                if (this instanceof MessageWarnScreen) {
                                    ((MessageWarnScreen) this).onPublicResponse(dataStreamReader);
                                }
                                break;
                            // The failure text is shown only in debugMode and only when the result
                            // byte is 1.
                            case 315: {
                                int readByte8 = dataStreamReader.readByte();
                                if (GlobalState.debugMode && readByte8 != 0 && readByte8 == 1) {
                                    dataStreamReader.readRawInt();
                                    showLongToast(dataStreamReader.readString());
                                }
                                break;
                            }
                            // Message subscription reply. On result 0 a counted list follows, each
                            // entry tagged 1 or 2. After the loop the last ids are saved and
                            // settingsStore is closed; result 1 only skips an int and a string.
                            case 317: {
                                int readByte9 = dataStreamReader.readByte();
                                UrlRouter.logDebug("====" + readByte9);
                                if (readByte9 == 0) {
                                    int readUnsignedShort4 = dataStreamReader.readUnsignedShort();
                                    for (int i4 = 0; i4 < readUnsignedShort4; i4++) {
                                        int readByte10 = dataStreamReader.readByte();
                                        String readString = "";
                                        switch (readByte10) {
                                            // Type 1: the id, code, name and url are read, then
                                            // mineMsgFlag is reloaded from storage, with 0 treated
                                            // as 2. A notification appears only when the flag is
                                            // 1: with a non-blank code, showThunder gets
                                            // "name(code)" followed by one more string; with a
                                            // blank code, the url text is parsed into lineHeight,
                                            // where non-numeric text is ignored, and a system
                                            // message is shown.
                                            case 1: {
                                                dataStreamReader.readByte();
                                                GlobalState.lastMineStockWarnId = dataStreamReader.readRawInt();
                                                readString = dataStreamReader.readString();
                                                String readString12 = dataStreamReader.readString();
                                                String readString13 = dataStreamReader.readString();
                                                DatabaseHelper databaseHelper2 = new DatabaseHelper(this);
                                                GlobalState.mineMsgFlag = databaseHelper2.loadInt("MINE_MSG_FLAG");
                                                if (GlobalState.mineMsgFlag == 0) {
                                                    GlobalState.mineMsgFlag = 2;
                                                }
                                                ErrorLog.log("WindowsManager-317->messType:1 sMineStockWarnId:" + GlobalState.lastMineStockWarnId + "code:" + readString + "name:" + readString12 + "url:" + readString13 + "mineStockInfoFlag(memory):" + GlobalState.mineMsgFlag + "mineStockInfoFlag(dish):" + databaseHelper2.loadInt("MINE_MSG_FLAG"));
                                                if (GlobalState.mineMsgFlag == 1) {
                                                    if (readString != null && readString.trim().length() != 0) {
                                                        String str2 = readString12 + "(" + readString + ")" + dataStreamReader.readString();
                                                        UrlRouter.logDebug("======warning msg" + str2);
                                                        if (GlobalState.notificationHelper == null) {
                                                            GlobalState.notificationHelper = new NotificationHelper(getApplicationContext());
                                                        }
                                                        GlobalState.notificationHelper.showThunder(readString12, readString, str2, readString13);
                                                    } else {
                                                        try {
                                                            GlobalState.lineHeight = Integer.parseInt(readString13.trim());
                                                        } catch (Exception e3) {
                                                        }
                                                        if (GlobalState.notificationHelper == null) {
                                                            GlobalState.notificationHelper = new NotificationHelper(getApplicationContext());
                                                        }
                                                        GlobalState.notificationHelper.showSystemMessage(dataStreamReader.readString());
                                                    }
                                                }
                                                if (databaseHelper2 != null) {
                                                    databaseHelper2.close();
                                                }
                                                break;
                                            }
                                            // Type 2: subtype 1 shows the message with its url
                                            // through showUrl; any other subtype shows it as a
                                            // public message.
                                            case 2: {
                                                int readByte11 = dataStreamReader.readByte();
                                                GlobalState.lastPublicWarnId = dataStreamReader.readRawInt();
                                                readString = dataStreamReader.readString();
                                                String readString14 = dataStreamReader.readString();
                                                String readString15 = dataStreamReader.readString();
                                                String readString16 = dataStreamReader.readString();
                                                DatabaseHelper databaseHelper3 = new DatabaseHelper(this);
                                                ErrorLog.log("WindowsManager-317->messType:2 messSubType:" + readByte11 + "sPublicWarnId:" + GlobalState.lastPublicWarnId + "code:" + readString + "name:" + readString14 + "url:" + readString15 + "mess:" + readString16 + "mineStockInfoFlag(memory):" + GlobalState.mineMsgFlag + "mineStockInfoFlag(dish):" + databaseHelper3.loadInt("MINE_MSG_FLAG"));
                                                if (GlobalState.notificationHelper == null) {
                                                    GlobalState.notificationHelper = new NotificationHelper(getApplicationContext());
                                                }
                                                if (readByte11 == 1) {
                                                    GlobalState.notificationHelper.showUrl(readString16, readString15);
                                                    break;
                                                }
                                                GlobalState.notificationHelper.showPublicMessage(readString16);
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                        // Records the code read by the entry, or the initial empty
                                        // text when the entry type matched neither case.
                                        UrlRouter.recordCodeFrequency(readString, 1080);
                                    }
                                    this.settingsStore.saveInt("LastPublicWarnId", GlobalState.lastPublicWarnId);
                                    this.settingsStore.saveInt("LastMineStockWarnId", GlobalState.lastMineStockWarnId);
                                    this.settingsStore.close();
                                } else if (readByte9 == 1) {
                                    dataStreamReader.readRawInt();
                                    dataStreamReader.readString();
                                }
                                break;
                            }
                            // On result 0 one byte is skipped and the next is stored as
                            // GlobalState.mode; MainScreen then refreshes its message count.
                            case 318:
                                if (dataStreamReader.readByte() == 0) {
                                    dataStreamReader.readByte();
                                    GlobalState.mode = dataStreamReader.readByte();
                                    System.out.println("" + GlobalState.mode);
                                    if (this instanceof MainScreen) {
                                        ((MainScreen) this).refreshMessageCount();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (readByte == 3) {
                        // Reads pushed records for as long as the subtype is 304, 310 or 311; any
                        // other subtype ends the loop. Each record starts with the same header as
                        // a flag-2 reply.
                        while (true) {
                            int readUnsignedShort = dataStreamReader.readUnsignedShort();
                            dataStreamReader.readUnsignedShort();
                            dataStreamReader.readUnsignedShort();
                            GlobalState.selectedColumn = dataStreamReader.readRawInt();
                            // 304: stores lastWarnId and shows an alert built as "name(code)"
                            // followed by the message text.
                            if (readUnsignedShort == 304) {
                                GlobalState.lastWarnId = dataStreamReader.readRawInt();
                                String readString7 = dataStreamReader.readString();
                                String readString8 = dataStreamReader.readString();
                                String message = readString8 + "(" + readString7 + ")" + dataStreamReader.readString();
                                UrlRouter.logDebug("======warning msg" + message);
                                if (GlobalState.notificationHelper == null) {
                                    GlobalState.notificationHelper = new NotificationHelper(getApplicationContext());
                                }
                                GlobalState.notificationHelper.showAlert(readString8, readString7, message);
                                UrlRouter.recordCodeFrequency(readString7, 1080);
                                continue;
                            }
                            // 310: stores lastPublicWarnId; a byte of 1 shows the url
                            // notification, otherwise a public message.
                            if (readUnsignedShort == 310) {
                                GlobalState.lastPublicWarnId = dataStreamReader.readRawInt();
                                int readByte2 = dataStreamReader.readByte();
                                String readString5 = dataStreamReader.readString();
                                String readString6 = dataStreamReader.readString();
                                if (GlobalState.notificationHelper == null) {
                                    GlobalState.notificationHelper = new NotificationHelper(getApplicationContext());
                                }
                                if (readByte2 == 1) {
                                    GlobalState.notificationHelper.showUrl(readString6, readString5);
                                } else {
                                    GlobalState.notificationHelper.showPublicMessage(readString6);
                                }
                                UrlRouter.recordCodeFrequency("", 1080);
                                continue;
                            }
                            if (readUnsignedShort != 311) {
                                break;
                            }
                            // 311: unlike type 1 of the 317 reply, a record with a code is shown
                            // whatever mineMsgFlag is. A record without a code is shown only when
                            // the flag, loaded from storage if it is still 0, equals 1.
                            GlobalState.lastMineStockWarnId = dataStreamReader.readRawInt();
                            String readString = dataStreamReader.readString();
                            String readString2 = dataStreamReader.readString();
                            String readString3 = dataStreamReader.readString();
                            DatabaseHelper databaseHelper = new DatabaseHelper(this);
                            ErrorLog.log("WindowsManager-type:" + readUnsignedShort + "mineStockWarnId:" + GlobalState.lastMineStockWarnId + "code:" + readString + "name:" + readString2 + "url:" + readString3 + "mineStockInfoFlag(memory):" + GlobalState.mineMsgFlag + "mineStockInfoFlag(dish):" + databaseHelper.loadInt("MINE_MSG_FLAG"));
                            if (readString != null && readString.trim().length() != 0) {
                                String message = readString2 + "(" + readString + ")" + dataStreamReader.readString();
                                UrlRouter.logDebug("======warning msg" + message);
                                if (GlobalState.notificationHelper == null) {
                                    GlobalState.notificationHelper = new NotificationHelper(getApplicationContext());
                                }
                                GlobalState.notificationHelper.showThunder(readString2, readString, message, readString3);
                            } else {
                                if (GlobalState.mineMsgFlag == 0) {
                                    GlobalState.mineMsgFlag = databaseHelper.loadInt("MINE_MSG_FLAG");
                                }
                                if (GlobalState.mineMsgFlag == 1) {
                                    try {
                                        GlobalState.lineHeight = Integer.parseInt(readString3.trim());
                                    } catch (Exception e2) {
                                    }
                                    if (GlobalState.notificationHelper == null) {
                                        GlobalState.notificationHelper = new NotificationHelper(getApplicationContext());
                                    }
                                    GlobalState.notificationHelper.showSystemMessage(dataStreamReader.readString());
                                }
                            }
                            UrlRouter.recordCodeFrequency(readString, 1080);
                        }
                        // After the stream ends, all three last ids are persisted, the list is
                        // fetched again, and MainScreen or MessageWarnScreen refreshes its view.
                        this.settingsStore.saveInt("LastWarnId", GlobalState.lastWarnId);
                        this.settingsStore.saveInt("LastPublicWarnId", GlobalState.lastPublicWarnId);
                        this.settingsStore.saveInt("LastMineStockWarnId", GlobalState.lastMineStockWarnId);
                        this.settingsStore.close();
                        sendWarnList();
                        if (this instanceof MainScreen) {
                            ((MainScreen) this).refreshMessageCount();
                        } else if (this instanceof MessageWarnScreen) {
                            ((MessageWarnScreen) this).refreshCurrentList();
                        }
                    }
                }
            }
        }
        // 3003 sync replies. Only flag 2 is handled, with the same two skipped shorts after the
        // subtype.
        byte[] value2 = responsePacket.getValue(3003);
        if (value2 != null && value2.length != 0) {
            DataStreamReader dataStreamReader2 = new DataStreamReader(value2);
            switch (dataStreamReader2.readByte()) {
                case 2: {
                    int readUnsignedShort5 = dataStreamReader2.readUnsignedShort();
                    dataStreamReader2.readUnsignedShort();
                    dataStreamReader2.readUnsignedShort();
                    switch (readUnsignedShort5) {
                        // 101: on success three bytes are skipped and lastUpdate stored. A result
                        // code of 4 resets lastUpdate to 0 and sends a query, so the next 102
                        // reply brings the full list.
                        case 101:
                            if (dataStreamReader2.readByte() == 0) {
                                dataStreamReader2.readByte();
                                dataStreamReader2.readByte();
                                dataStreamReader2.readByte();
                                GlobalState.lastUpdate = dataStreamReader2.readLong();
                            }
                            UrlRouter.logDebug("====resp=" + responsePacket.getResultCode());
                            if (responsePacket.getResultCode() == 4) {
                                GlobalState.lastUpdate = 0;
                                sendWarnQuery();
                            }
                            break;
                        // 102: on success the downloaded items replace historyItems, are saved
                        // locally, and are pushed to the warning server as update type 2.
                        case 102: {
                            int readByte13 = dataStreamReader2.readByte();
                            UrlRouter.logDebug("======success=" + readByte13);
                            if (readByte13 == 0) {
                                dataStreamReader2.readByte();
                                dataStreamReader2.readByte();
                                dataStreamReader2.readByte();
                                GlobalState.lastUpdate = dataStreamReader2.readLong();
                                dataStreamReader2.readString();
                                GlobalState.historyItems = dataStreamReader2.readStringVector();
                                UrlRouter.saveFreeStocks();
                                UrlRouter.logDebug("======down size=" + GlobalState.historyItems.size());
                                sendWarnStockUpdate(2, GlobalState.historyItems);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Information items are read only when infoAutoShow is 0 and the screen is not
        // StockInfoScreen.
        if (GlobalState.infoAutoShow == 0 && !(this instanceof StockInfoScreen)) {
            byte[] value3 = responsePacket.getValue(2602);
            if (value3 != null && value3.length > 0) {
                DataStreamReader dataStreamReader3 = new DataStreamReader(value3);
                int readUnsignedShort7 = dataStreamReader3.readUnsignedShort();
                int i = dataStreamReader3.readUnsignedShort();
                UrlRouter.logDebug("totalNum = " + readUnsignedShort7 + "" + i + "; Globe.StockInfo_Index = " + GlobalState.currentTab);
                // A total of 0 returns here, which also skips the time and loader sections below.
                if (readUnsignedShort7 == 0) {
                    return;
                }
                // While no tab is selected (-1), an index equal to lastTab is ignored; for
                // example, with lastTab 5 an incoming 5 returns, while 6 updates lastTab and shows
                // the dialog.
                if (GlobalState.currentTab == -1) {
                    if (GlobalState.lastTab == i) {
                        return;
                    }
                    GlobalState.lastTab = i;
                }
                // Carriage returns are stripped from every string, but only the first becomes
                // alertMessage for dialog 1.
                String[] readStringArray = dataStreamReader3.readStringArray();
                for (int length = readStringArray.length - 1; length >= 0; length--) {
                    UrlRouter.logDebug("sTmp[j] = " + readStringArray[length]);
                    readStringArray[length] = UrlRouter.stripCarriageReturns(readStringArray[length]);
                }
                this.alertMessage = readStringArray[0];
                showDialog(1);
            }
        }
        // 2963 value: an unsigned-short year, then month, day, hour, minute and second bytes, kept
        // in GlobalState.
        byte[] value4 = responsePacket.getValue(2963);
        if (value4 != null) {
            DataStreamReader dataStreamReader4 = new DataStreamReader(value4);
            GlobalState.xIndex = dataStreamReader4.readUnsignedShort();
            GlobalState.yIndex = dataStreamReader4.readByte();
            GlobalState.zIndex = dataStreamReader4.readByte();
            GlobalState.currentPage = dataStreamReader4.readByte();
            GlobalState.pageSize = dataStreamReader4.readByte();
            GlobalState.pageIndex = dataStreamReader4.readByte();
            Calendar instance = Calendar.getInstance();
            // Calendar counts months from zero, hence yIndex - 1. The server time is stored
            // together with the local clock at receipt.
            instance.set(GlobalState.xIndex, GlobalState.yIndex - 1, GlobalState.zIndex, GlobalState.currentPage, GlobalState.pageSize, GlobalState.pageIndex);
            GlobalState.serverTime = instance.getTimeInMillis();
            GlobalState.startTime = System.currentTimeMillis();
        }
        // Both loaders see every packet that reaches this point, so the early returns above keep
        // them from running.
        MarketTypeConfig.MarketTypeLoader.handleResponse(responsePacket, this);
        OpenAdsLoader.onAdsResponse(responsePacket, this);
    }

    public void addTradeRequest(RequestPacket requestPacket) {
        RefreshManager.getInstance().getNetManager().addRequest(requestPacket);
    }

    public void removeTradeRequest(RequestPacket requestPacket) {
        RefreshManager.getInstance().getNetManager().removeRequest(requestPacket);
    }

    public void onScreenChanged(int i) {
    }

    public void sendTradeLogin() {
        // Uses 111111 both as the packet's id and as the send id, and the send is not mandatory.
        sendRequestWithIdAndFlag(new RequestPacket(new DataPacket[]{new DataPacket(PacketReader.encode(""))}, 21000, 111111), 111111, false);
    }

    /**
     * Sends an empty 2207 request tagged with screenId; the 2207 value in handleResponse fills
     * flashIndex from the reply.
     */
    public void sendHeartbeat() {
        UrlRouter.logDebug("send Heart");
        PacketWriter packetWriter = new PacketWriter(2207);
        sendRequest(new RequestPacket(packetWriter, this.screenId), false);
        packetWriter.close();
    }

    /**
     * Asks for information items for currentTab and focusIndex; the reply goes through the 2602
     * section of handleWarnPacket.
     */
    public void sendStockInfoRequest() {
        UrlRouter.logDebug("Globe.StockInfo_Index = " + GlobalState.currentTab);
        PacketWriter packetWriter = new PacketWriter(2602);
        packetWriter.writeString("");
        packetWriter.writeShort(0);
        packetWriter.writeShort(GlobalState.currentTab);
        packetWriter.writeShort(GlobalState.focusIndex);
        sendRequest(new RequestPacket(packetWriter, this.screenId), false);
        packetWriter.close();
    }

    /**
     * All the 3001 warning requests share one layout: an outer 3001 writer with a mode byte, then
     * an inner subtype writer with name and password (both blank if either is empty), phone (blank
     * if shorter than 11), userId, owner name, byte 19 and versionName. The inner writer is
     * wrapped in a Packet with selectedColumn. This one asks for subtype 318, whose reply sets
     * GlobalState.mode.
     */
    public void sendWarnSync() {
        PacketWriter packetWriter = new PacketWriter(3001);
        packetWriter.writeByte(2);
        PacketWriter packetWriter2 = new PacketWriter(318);
        if (GlobalState.userName.length() == 0 || GlobalState.userPassword.length() == 0) {
            packetWriter2.writeString("");
            packetWriter2.writeString("");
        } else {
            packetWriter2.writeString(GlobalState.userName);
            packetWriter2.writeString(GlobalState.userPassword);
        }
        if (GlobalState.phoneNumber.length() < 11) {
            packetWriter2.writeString("");
        } else {
            packetWriter2.writeString(GlobalState.phoneNumber);
        }
        packetWriter2.writeString(GlobalState.userId);
        packetWriter2.writeString(GlobalState.getOwnerName());
        packetWriter2.writeByte(19);
        packetWriter2.writeString(GlobalState.versionName);
        packetWriter2.writeByte(0);
        packetWriter.writeRawBytes(new Packet(packetWriter2, GlobalState.selectedColumn).getData());
        sendWarnRequest(new RequestPacket(packetWriter), false);
    }

    /**
     * The first call, when warningList is null, sends mode 2 with subtype 307 to fetch the full
     * list and creates an empty list. Every later call sends mode 0 with subtype 305 plus
     * lastWarnId, even if the 307 reply never arrived.
     */
    public void sendWarnHeartbeat() {
        int i;
        int i2;
        UrlRouter.logDebug("==========sendWarningHeart");
        PacketWriter packetWriter = new PacketWriter(3001);
        if (GlobalState.warningList == null) {
            i = 2;
            i2 = 307;
            GlobalState.warningList = new ArrayList<>();
        } else {
            i2 = 305;
            i = 0;
        }
        packetWriter.writeByte(i);
        PacketWriter packetWriter2 = new PacketWriter(i2);
        if (GlobalState.userName.length() == 0 || GlobalState.userPassword.length() == 0) {
            packetWriter2.writeString("");
            packetWriter2.writeString("");
        } else {
            packetWriter2.writeString(GlobalState.userName);
            packetWriter2.writeString(GlobalState.userPassword);
        }
        if (GlobalState.phoneNumber.length() < 11) {
            packetWriter2.writeString("");
        } else {
            packetWriter2.writeString(GlobalState.phoneNumber);
        }
        packetWriter2.writeString(GlobalState.userId);
        packetWriter2.writeString(GlobalState.getOwnerName());
        packetWriter2.writeByte(19);
        packetWriter2.writeString(GlobalState.versionName);
        if (i2 == 305) {
            packetWriter2.writeInt(GlobalState.lastWarnId);
        }
        packetWriter.writeRawBytes(new Packet(packetWriter2, GlobalState.selectedColumn).getData());
        sendWarnRequest(new RequestPacket(packetWriter), false);
    }

    /**
     * mineMsgFlag 1 subscribes to two streams, type 1 from lastMineStockWarnId and type 2 from
     * lastPublicWarnId. Flag 2 subscribes only to type 2, and any other value writes no
     * subscription block. Errors are swallowed.
     */
    public void sendWarnSubscribe() {
        try {
            PacketWriter packetWriter = new PacketWriter(3001);
            packetWriter.writeByte(2);
            PacketWriter packetWriter2 = new PacketWriter(317);
            if (GlobalState.userName.length() == 0 || GlobalState.userPassword.length() == 0) {
                packetWriter2.writeString("");
                packetWriter2.writeString("");
            } else {
                packetWriter2.writeString(GlobalState.userName);
                packetWriter2.writeString(GlobalState.userPassword);
            }
            if (GlobalState.phoneNumber.length() < 11) {
                packetWriter2.writeString("");
            } else {
                packetWriter2.writeString(GlobalState.phoneNumber);
            }
            packetWriter2.writeString(GlobalState.userId);
            packetWriter2.writeString(GlobalState.getOwnerName());
            packetWriter2.writeByte(19);
            packetWriter2.writeString(GlobalState.versionName);
            if (GlobalState.mineMsgFlag == 1) {
                packetWriter2.writeShort(2);
                packetWriter2.writeByte(1);
                packetWriter2.writeInt(GlobalState.lastMineStockWarnId);
                packetWriter2.writeByte(0);
                packetWriter2.writeByte(2);
                packetWriter2.writeInt(GlobalState.lastPublicWarnId);
                packetWriter2.writeByte(0);
            } else if (GlobalState.mineMsgFlag == 2) {
                packetWriter2.writeShort(1);
                packetWriter2.writeByte(2);
                packetWriter2.writeInt(GlobalState.lastPublicWarnId);
                packetWriter2.writeByte(0);
            }
            packetWriter.writeRawBytes(new Packet(packetWriter2, GlobalState.selectedColumn).getData());
            sendWarnRequest(new RequestPacket(packetWriter), false);
        } catch (Exception e) {
        }
    }

    /**
     * Requests the full warning list; the 307 case of handleWarnPacket rebuilds warningList from
     * the reply.
     */
    public void sendWarnList() {
        PacketWriter packetWriter = new PacketWriter(3001);
        packetWriter.writeByte(2);
        PacketWriter packetWriter2 = new PacketWriter(307);
        if (GlobalState.userName.length() == 0 || GlobalState.userPassword.length() == 0) {
            packetWriter2.writeString("");
            packetWriter2.writeString("");
        } else {
            packetWriter2.writeString(GlobalState.userName);
            packetWriter2.writeString(GlobalState.userPassword);
        }
        if (GlobalState.phoneNumber.length() < 11) {
            packetWriter2.writeString("");
        } else {
            packetWriter2.writeString(GlobalState.phoneNumber);
        }
        packetWriter2.writeString(GlobalState.userId);
        packetWriter2.writeString(GlobalState.getOwnerName());
        packetWriter2.writeByte(19);
        packetWriter2.writeString(GlobalState.versionName);
        packetWriter.writeRawBytes(new Packet(packetWriter2, GlobalState.selectedColumn).getData());
        sendWarnRequest(new RequestPacket(packetWriter), false);
    }

    /**
     * Sends subtype 315 with the action byte i, a fixed byte 1 and the code list. handleWarnPacket
     * calls it with 2 after a sync download.
     */
    public void sendWarnStockUpdate(int i, Vector<String> vector) {
        UrlRouter.logDebug("=====update warn stock  " + i);
        PacketWriter packetWriter = new PacketWriter(3001);
        packetWriter.writeByte(2);
        PacketWriter packetWriter2 = new PacketWriter(315);
        if (GlobalState.userName.length() == 0 || GlobalState.userPassword.length() == 0) {
            packetWriter2.writeString("");
            packetWriter2.writeString("");
        } else {
            packetWriter2.writeString(GlobalState.userName);
            packetWriter2.writeString(GlobalState.userPassword);
        }
        if (GlobalState.phoneNumber.length() < 11) {
            packetWriter2.writeString("");
        } else {
            packetWriter2.writeString(GlobalState.phoneNumber);
        }
        packetWriter2.writeString(GlobalState.userId);
        packetWriter2.writeString(GlobalState.getOwnerName());
        packetWriter2.writeByte(19);
        packetWriter2.writeString(GlobalState.versionName);
        packetWriter2.writeByte(i);
        packetWriter2.writeByte(1);
        packetWriter2.writeStringVector(vector);
        packetWriter.writeRawBytes(new Packet(packetWriter2, GlobalState.selectedColumn).getData());
        sendWarnRequest(new RequestPacket(packetWriter), false);
    }

    /**
     * A null or empty id array sends nothing. Unlike the other warning requests, this one is
     * tagged with screenId.
     */
    public void sendWarnRemove(int[] iArr) {
        if (iArr != null && iArr.length != 0) {
            PacketWriter packetWriter = new PacketWriter(3001);
            packetWriter.writeByte(2);
            PacketWriter packetWriter2 = new PacketWriter(301);
            if (GlobalState.userName.length() == 0 || GlobalState.userPassword.length() == 0) {
                packetWriter2.writeString("");
                packetWriter2.writeString("");
            } else {
                packetWriter2.writeString(GlobalState.userName);
                packetWriter2.writeString(GlobalState.userPassword);
            }
            if (GlobalState.phoneNumber.length() < 11) {
                packetWriter2.writeString("");
            } else {
                packetWriter2.writeString(GlobalState.phoneNumber);
            }
            packetWriter2.writeString(GlobalState.userId);
            packetWriter2.writeString(GlobalState.getOwnerName());
            packetWriter2.writeByte(19);
            packetWriter2.writeString(GlobalState.versionName);
            packetWriter2.writeIntArray(iArr);
            packetWriter.writeRawBytes(new Packet(packetWriter2, GlobalState.selectedColumn).getData());
            sendWarnRequest(new RequestPacket(packetWriter, this.screenId), false);
        }
    }

    /**
     * Sent only when both name and password are set and synchroAuto is 1. Unlike the warning
     * requests, it goes through sendRequest on the regular channel, writes historyItems in reverse
     * order, and its Packet carries no selectedColumn. Type 0 sets ack code 4 on the request.
     */
    public void sendWarnAdd(int i) {
        if (GlobalState.userName.length() != 0 && GlobalState.userPassword.length() != 0 && GlobalState.synchroAuto == 1) {
            PacketWriter packetWriter = new PacketWriter(3003);
            packetWriter.writeByte(2);
            PacketWriter packetWriter2 = new PacketWriter(101);
            packetWriter2.writeString(GlobalState.userName);
            packetWriter2.writeString(GlobalState.userPassword);
            packetWriter2.writeByte(1);
            packetWriter2.writeByte(1);
            packetWriter2.writeByte(1);
            packetWriter2.writeByte(i);
            packetWriter2.writeStringVectorBackwards(GlobalState.historyItems);
            UrlRouter.logDebug("========addtype=" + i + "  size=" + GlobalState.historyItems.size());
            packetWriter.writeRawBytes(new Packet(packetWriter2).getData());
            RequestPacket requestPacket = new RequestPacket(packetWriter);
            if (i == 0) {
                requestPacket.setAckCode(4);
            }
            packetWriter.close();
            packetWriter2.close();
            sendRequest(requestPacket, false);
        }
    }

    /**
     * Same guard and layout as sendWarnAdd, but carries a single code and sets no ack code.
     */
    public void sendWarnAddStock(String str, int i) {
        if (GlobalState.userName.length() != 0 && GlobalState.userPassword.length() != 0 && GlobalState.synchroAuto == 1) {
            PacketWriter packetWriter = new PacketWriter(3003);
            packetWriter.writeByte(2);
            PacketWriter packetWriter2 = new PacketWriter(101);
            packetWriter2.writeString(GlobalState.userName);
            packetWriter2.writeString(GlobalState.userPassword);
            packetWriter2.writeByte(1);
            packetWriter2.writeByte(1);
            packetWriter2.writeByte(1);
            packetWriter2.writeByte(i);
            packetWriter2.writeStringArray(new String[]{str});
            packetWriter.writeRawBytes(new Packet(packetWriter2).getData());
            RequestPacket requestPacket = new RequestPacket(packetWriter);
            packetWriter.close();
            packetWriter2.close();
            sendRequest(requestPacket, false);
        }
    }

    /**
     * Sends lastUpdate so the reply is measured from that point; handleWarnPacket resets it to 0
     * on result 4 before calling this.
     */
    public void sendWarnQuery() {
        if (GlobalState.userName.length() != 0 && GlobalState.userPassword.length() != 0 && GlobalState.synchroAuto == 1) {
            PacketWriter packetWriter = new PacketWriter(3003);
            packetWriter.writeByte(2);
            PacketWriter packetWriter2 = new PacketWriter(102);
            packetWriter2.writeString(GlobalState.userName);
            packetWriter2.writeString(GlobalState.userPassword);
            packetWriter2.writeByte(1);
            packetWriter2.writeByte(1);
            packetWriter2.writeLong(GlobalState.lastUpdate);
            packetWriter.writeRawBytes(new Packet(packetWriter2).getData());
            RequestPacket requestPacket = new RequestPacket(packetWriter);
            packetWriter.close();
            packetWriter2.close();
            sendRequest(requestPacket, false);
        }
    }

    /**
     * pushSubscribe is set only when userId is shorter than 2 characters and userRanId is exactly
     * 33.
     */
    public void checkUserIdentity() {
        int i = 0;
        if (GlobalState.userId.length() < 2 && GlobalState.userRanId.length() == 33) {
            String sessionKey = GlobalState.userRanId;
            i = 2;
        }
        if (i == 2) {
            GlobalState.pushSubscribe = true;
        }
    }

    /**
     * Sends nothing while stockInfoMap is empty. Once the request is queued, the map and the sent
     * and received counters are reset, so the next report starts from zero.
     */
    public void sendUserAction() {
        if (GlobalState.stockInfoMap.size() > 0) {
            PacketWriter packetWriter = new PacketWriter(3000);
            packetWriter.writeByte(1);
            PacketWriter packetWriter2 = new PacketWriter(103);
            if (GlobalState.userName.length() == 0) {
                packetWriter2.writeString("");
            } else {
                packetWriter2.writeString(GlobalState.userName);
            }
            if (GlobalState.phoneNumber.length() < 11) {
                packetWriter2.writeString("");
            } else {
                packetWriter2.writeString(GlobalState.phoneNumber);
            }
            if (GlobalState.systemId.endsWith("")) {
                GlobalState.systemId.substring(0, GlobalState.systemId.length() - 1);
            }
            packetWriter2.writeString(GlobalState.systemId);
            Date date = new Date();
            int hours = date.getHours();
            int minutes = date.getMinutes();
            int seconds = date.getSeconds();
            // The date combines the server date fields from the 2963 value with the local hours,
            // minutes and seconds.
            String dateText = PriceFormat.formatDateTime(GlobalState.xIndex, GlobalState.yIndex, GlobalState.zIndex, hours, minutes, seconds);
            UrlRouter.logError("USERACTION", "date = " + dateText);
            packetWriter2.writeString(dateText);
            // Reports the sum of sent and received counts, which are reset below after sending.
            int i = NetConfig.sentCount + NetConfig.receivedCount;
            packetWriter2.writeInt(i);
            UrlRouter.logError(toString(), "" + i);
            Enumeration<String> keys = GlobalState.stockInfoMap.keys();
            while (keys.hasMoreElements()) {
                String nextElement = keys.nextElement();
                DataRecord dataRecord = GlobalState.stockInfoMap.get(nextElement);
                int i2 = dataRecord.kind;
                String str = dataRecord.label;
                int i3 = dataRecord.count;
                int i4 = dataRecord.flags;
                // Each record is written as int kind, string label, short count and short flags,
                // in that order.
                packetWriter2.writeInt(i2);
                packetWriter2.writeString(str);
                packetWriter2.writeShort(i3);
                packetWriter2.writeShort(i4);
            }
            packetWriter.writeRawBytes(new Packet(packetWriter2).getData());
            sendRequest(new RequestPacket(packetWriter, 100), false);
            GlobalState.stockInfoMap.clear();
            NetConfig.sentCount = 0;
            NetConfig.receivedCount = 0;
        }
    }

    protected void sendRawPacket(String str, int i, int i2, byte[] bArr, boolean z) {
        sendRequest(new RequestPacket(str, i, i2, bArr), z);
    }

    /**
     * Sends through sendRequest with the mandatory flag set.
     */
    public void sendMandatory(RequestPacket requestPacket) {
        sendRequest(requestPacket, true);
    }

    /**
     * The common path for the ordinary sends in this class, through RefreshManager's net manager.
     */
    public void sendRequest(RequestPacket requestPacket, boolean z) {
        RefreshManager.getInstance().getNetManager().send(requestPacket, z);
    }

    /**
     * Closes any open progress dialog first, so only one is ever shown. The new one can be
     * cancelled by the user.
     */
    public void showProgress() {
        hideProgress();
        String string = getString(R.string.neting);
        this.progress = new ProgressDialog(this);
        this.progress.setCancelable(true);
        this.progress.setIndeterminate(true);
        this.progress.setTitle(null);
        this.progress.setMessage(string);
        this.progress.show();
    }

    public void hideProgress() {
        if (isProgressShowing()) {
            this.progress.dismiss();
        }
    }

    public boolean isProgressShowing() {
        return this.progress != null && this.progress.isShowing();
    }

    /**
     * Same as sendRequestWithIdAndFlag with the flag fixed to true.
     */
    public void sendRequestWithId(RequestPacket requestPacket, int i) {
        RefreshManager.getInstance().getNetManager().sendWithId(requestPacket, i, true);
    }

    public void sendRequestWithIdAndFlag(RequestPacket requestPacket, int i, boolean z) {
        RefreshManager.getInstance().getNetManager().sendWithId(requestPacket, i, z);
    }

    /**
     * Stamps lastLoadTime, then sends on the warning channel. If no 3001 reply has arrived for
     * longer than (2*refreshInterval+15) seconds, for example 25000 ms when refreshInterval is 5,
     * it only logs that fact.
     */
    public void sendWarnRequest(RequestPacket requestPacket, boolean z) {
        GlobalState.lastLoadTime = System.currentTimeMillis();
        if (GlobalState.lastLoadTime - GlobalState.lastSaveTime > 1000 * ((2 * GlobalState.refreshInterval) + 15)) {
            UrlRouter.logDebug("=====clear warn Handler");
        }
        RefreshManager.getInstance().getNetManager().sendWarning(requestPacket, z);
    }

    public void resetRefreshTime() {
        this.countdownBase = GlobalState.nowMillis;
    }

    /**
     * Moves the base back by sourceFlag seconds; for example, nowMillis 100000 with sourceFlag 5
     * gives 95000.
     */
    public void resetRefreshTimeWithOffset() {
        this.countdownBase = GlobalState.nowMillis - ((long) (this.sourceFlag * 1000));
    }

    /**
     * Re-measures the display; onResume calls it on each resume except the first one after
     * creation.
     */
    public void refreshScreenMetrics() {
        measureScreen();
    }

    public static WindowsManager getCurrent() {
        return currentInstance;
    }

    public String getScreenTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    /**
     * Reuses the toast built in onCreate and replaces its text.
     */
    public void showLongToast(String str) {
        this.toast.setText(str);
        this.toast.show();
    }

    /**
     * Created on first use by showBulletScreen and anchored to mainRegion.
     */
    public FloatProgressBar bulletPopup;

    /**
     * Does nothing until mainRegion is set. The bar is created once and shown again on later
     * calls.
     */
    public void showBulletScreen() {
        if (this.mainRegion != null) {
            if (this.bulletPopup == null) {
                this.bulletPopup = new FloatProgressBar(this, this.mainRegion);
            }
            this.bulletPopup.setStyle("", 16, -1).show();
        }
    }

    public void hideBulletScreen() {
        if (this.bulletPopup != null) {
            this.bulletPopup.hide();
        }
    }

    public int getScreenId() {
        return this.screenId;
    }

    /**
     * Hook that does nothing by default; handleResponse calls it with 14 for each ad entry in a
     * 906 packet.
     */
    public void onMenuAction(int i) {
    }
}
