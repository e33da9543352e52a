/*
 * Shows a screen for one security code: initLayout reads the code, name and type from the intent
 * extras, sizes a header (ChartHeadField) and an InterestView under the title bar, and sends one
 * combined request made of four sub-requests. handleResponseData reads each reply by its request
 * id. It fills the five-row header table and passes raw chart bytes to the InterestView. The
 * static previousScreen is shared by every instance and must be set before this screen starts; the
 * back key and the favourite actions defer to it when it shows the same code. The popup menu and
 * switchStock leave for other screens.
 */
package com.android.dazhihui.classic.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WarnActivity;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.ChartHeadField;
import com.android.dazhihui.classic.widget.InterestView;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 关注度
 */
@NBSInstrumented
public class InterestLevelScreen extends WindowsManager implements TraceFieldInterface {
    /**
     * Code and name being shown, first taken from the intent; handleResponseData replaces them
     * with the server's values once the 2939 reply arrives.
     */
    private String currentCode;
    private String currentName;
    /**
     * Static, so it is shared by all instances; it stays null unless setPreviousScreen is called,
     * and every use checks for null first.
     */
    private static WindowsManager previousScreen;
    private TaskBar taskBar;
    /**
     * Holds the key currently held down: onKeyDown stores it and onKeyUp resets it to 0.
     */
    int keyCode;
    private ChartHeadField chartHeadField;
    private InterestView interestView;
    /**
     * Five rows of header text, matching tableColors cell for cell; ChartHeadField.updateLabels
     * receives both arrays together, so their shapes must stay in step.
     */
    private String[][] tableText;
    private int[][] tableColors;
    private String stockCode;
    private String stockName;
    private int stockType;
    /**
     * Read from the 2939 reply and used when formatting the 2940 prices; it stays 0 until a 2939
     * reply has been parsed.
     */
    private int decimalPlaces;
    private int priceScale;
    private boolean isFavorite;
    /**
     * Built once in initLayout and reused by every showPopup call.
     */
    private GridIconAdapter adapter = null;
    private int screenType;


    public static void setPreviousScreen(WindowsManager screen) {
        previousScreen = screen;
    }

    @Override
    public void initLayout() {
        // Assumes the intent carries extras with "type", "code" and "name"; switchStock supplies
        // all three.
        Bundle bundle = getIntent().getExtras();
        screenType = bundle.getInt("type");
        currentCode = bundle.getString("code");
        currentName = bundle.getString("name");
        screenId = 5600;

        setContentView(R.layout.interest_layout);
        setFatherLayout((RelativeLayout) findViewById(R.id.interest_relativelayout));
        ((TitleView) findViewById(R.id.interest_upbar)).setTitle(getString(R.string.gzd));

        chartHeadField = (ChartHeadField) findViewById(R.id.interest_chf);
        // The header spans the full screen width and sits directly below the title bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                GlobalState.screenWidth, GlobalState.chartHeadHeight);
        layoutParams.setMargins(0, GlobalState.titleHeight, 0,
                0);
        chartHeadField.setLayoutParams(layoutParams);

        interestView = (InterestView) findViewById(R.id.interest_inv);
        // The chart fills what is left once title, header, bottom button and button bar are taken
        // away, e.g. 800 - 50 - 60 - 40 - 40 = 610 pixels high, with its top margin (50 + 60 =
        // 110) placing it under the header.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                GlobalState.screenWidth,
                GlobalState.screenHeight
                        - GlobalState.titleHeight - GlobalState.chartHeadHeight
                        - GlobalState.bottomButtonHeight
                        - GlobalState.buttonBarHeight);
        params1.setMargins(0,
                GlobalState.titleHeight
                        + GlobalState.chartHeadHeight,
                0, 0);
        interestView.setLayoutParams(params1);

        BottomButton back = (BottomButton) findViewById(R.id.interest_button);
        taskBar = (TaskBar) findViewById(R.id.interest_btnbar);
        // The left task-bar button shows id 4 when the code is already a favourite and 3
        // otherwise; addToFavorites and removeFromFavorites switch between the same two ids.
        isFavorite = UrlRouter.containsFreeStock(currentCode);
        int leftBtnId = (isFavorite) ? 4 : 3;
        taskBar.setLeftId(leftBtnId);
        taskBar.setRightId(5);
        adapter = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
        // Placeholder rows of "-" are shown until the 2940 reply overwrites them; row 2 holds the
        // name and code, rows 3 and 4 a label and a value.
        tableText = new String[][]{
                {"-"},
                {"-", "-"},
                {this.currentName
                        + "("
                        + UrlRouter.stripMarketPrefix(currentCode)
                        + ")"},
                {getString(R.string.zuigao) + ":", "-"},
                {getString(R.string.zuidi) + ":", "-"}};
        tableColors = new int[][]{{-1},
                {-1, -1},
                {-1},
                {-1, -1},
                {-1, -1}};
        // Data is requested as soon as the layout is built, so the reply can only arrive after
        // tableText and tableColors exist.
        requestData();
        UrlRouter.recordCodeFrequency(currentCode, 1067);
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void computeLayout() {
        // The bar height is computed only while it is still 0 and is then shared through
        // GlobalState, e.g. height 20, textScale 1.5 and density 2 give 30 + 8 = 38.
        if (GlobalState.buttonBarHeight == 0) {
            GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion.getHeight() * GlobalState.textScale
                    + 4.0F * GlobalState.density);
        }

    }

    /**
     * Packs four sub-requests into one packet under this screenId; handleResponseData later picks
     * each reply out by the same ids (2960, 2962, 2939, 2940). Only the first two also carry the
     * screen type.
     */
    public void requestData() {
        PacketWriter[] writers = new PacketWriter[4];
        writers[0] = new PacketWriter(2960);
        writers[0].writeString(this.currentCode);
        writers[0].writeShort(screenType);
        writers[1] = new PacketWriter(2962);
        writers[1].writeString(this.currentCode);
        writers[1].writeShort(screenType);
        writers[2] = new PacketWriter(2939);
        writers[2].writeString(this.currentCode);
        writers[3] = new PacketWriter(2940);
        writers[3].writeString(this.currentCode);
        RequestPacket packet = new RequestPacket(writers, this.screenId);
        this.sendRequest(packet, true);
        this.addTradeRequest(packet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Consumes every touch so none reaches the default handling.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showPopup();
                break;
            // Key code 4 is Android's back key; when the previous screen shows a different code,
            // it is released and a MinuteScreen for this code is started.
            case 4:
                if (previousScreen != null) {
                    if (previousScreen instanceof MinuteScreen) {
                        if (!this.currentCode.equals(previousScreen.getStockCode())) {
                            ((MinuteScreen) previousScreen).releaseScreen();
                            Bundle bunndle = new Bundle();
                            bunndle.putString("code", this.currentCode);
                            bunndle.putString("name", this.currentName);
                            startScreenWithBundle(MinuteScreen.class, bunndle);
                        }
                    } else if (previousScreen instanceof KlineScreen) {
                        if (!this.currentCode.equals(previousScreen.getStockCode())) {
                            ((KlineScreen) previousScreen).releaseChart();
                            Bundle bunndle = new Bundle();
                            bunndle.putString("code", this.currentCode);
                            bunndle.putString("name", this.currentName);
                            startScreenWithBundle(MinuteScreen.class, bunndle);
                        }
                    }
                }
                // With at most one screen left on the stack, the main screen is opened so that the
                // app does not end on a blank stack.
                if (GlobalState.screenStack.size() <= 1) {
                    startScreen(MainScreen.class);
                }
                finish();
                GlobalState.screenStack.removeElement(this);
                break;
            case KeyEvent.KEYCODE_SEARCH:
                startScreen(SearchStockScreen.class);
                break;
            default:
                break;
        }
        // Returns false for every key, handled or not.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void handleResponseData(ResponsePacket packet) {
        // Each reply section is parsed only when present. The 2939 block runs first because the
        // 2940 formatting uses the priceScale and decimalPlaces it sets.
        try {
            byte[] result = packet.getValue(2939);
            if (result != null) {
                DataStreamReader reader = new DataStreamReader(result);
                this.stockCode = reader.readString();
                this.stockName = reader.readString();
                this.currentCode = this.stockCode;
                this.currentName = this.stockName;
                this.stockType = reader.readByte();
                this.priceScale = reader.readByte();
                // Values that are read but not kept still have to be consumed, so that the reader
                // stays aligned with the later fields.
                reader.readUnsignedShort();
                this.decimalPlaces = reader.readRawInt();
                reader.readRawInt();
                reader.readRawInt();
                reader.readRawInt();
                reader.readRawInt();
                this.stockCode = UrlRouter.stripMarketPrefix(this.currentCode);
                boolean isH = this.currentCode.startsWith("HK");
                // Names of non-HK codes are cut to 5 characters and get the code added, e.g.
                // "ABCDEFG" becomes "ABCDE(" plus the stripped code plus ")"; HK names keep their
                // full text and get no suffix.
                if (!isH && this.stockName.length() > 5) {
                    this.stockName = this.stockName.substring(0, 5);
                }
                if (this.stockName.endsWith("(")) {
                    this.stockName = this.stockName.substring(0, 4);
                }
                if (!isH) {
                    this.stockName = this.stockName
                            + "("
                            + this.stockCode + ")";
                }
                this.tableText[2][0] = this.stockName;
                this.tableColors[2][0] = -1;
                this.interestView.setCp(this.decimalPlaces);
                this.interestView.setStockType(this.stockType);
            }
            result = packet.getValue(2940);
            if (result != null) {
                DataStreamReader reader = new DataStreamReader(result);
                int subtype = reader.readByte();
                int last_close = reader.readRawInt();
                reader.readRawInt();
                int pan_kai = reader.readRawInt();
                int zui_xin = reader.readRawInt();
                reader.readRawInt();
                PriceFormat.formatVolume(reader.readRawInt());
                reader.readRawInt();
                reader.readRawInt();
                reader.readRawInt();
                // Subtype 1 carries three extra ints that must be skipped before the trailing
                // count.
                if (subtype == 1) {
                    reader.readRawInt();
                    reader.readRawInt();
                    reader.readRawInt();
                }
                reader.readUnsignedShort();
                // Each of the stocksCount entries is a pair of ints; all are read only to move the
                // reader past them.
                int stocksCount = reader.readUnsignedShort();
                for (int i = 0; i < stocksCount; i++) {
                    reader.readRawInt();
                    reader.readRawInt();
                }
                // Row 0 and both cells of row 1 are all derived from last_close, row 3 from
                // pan_kai and row 4 from zui_xin, and the colours of rows 3 and 4 come from
                // getPriceColor.
                this.tableText[0][0] = PriceFormat.formatPrice(last_close,
                        this.priceScale);
                this.tableColors[0][0] = -1;
                this.tableText[1][0] = PriceFormat.formatChange(last_close,
                        this.decimalPlaces);
                this.tableColors[1][0] = -1;
                this.tableText[1][1] = " "
                        + PriceFormat.formatChange(last_close,
                        this.decimalPlaces, this.priceScale);
                this.tableColors[1][1] = -1;
                this.tableText[3][1] = PriceFormat.formatPrice(pan_kai,
                        this.priceScale);
                this.tableColors[3][1] = PriceFormat.getPriceColor(
                        pan_kai, this.decimalPlaces);
                this.tableText[4][1] = PriceFormat.formatPrice(zui_xin,
                        this.priceScale);
                this.tableColors[4][1] = PriceFormat.getPriceColor(
                        zui_xin, this.decimalPlaces);
                this.chartHeadField.updateLabels(this.tableText,
                        this.tableColors);
            }
            result = packet.getValue(2960);
            if (result != null) {
                this.interestView.setStockData(result);
            }
            result = packet.getValue(2962);
            if (result != null) {
                this.interestView.setRegionData(result);
            }
            // Called after the data setters, whether or not any section was present in this
            // packet.
            this.interestView.getMaxData();
        } catch (Exception exception) {
            exception.toString();
        }
    }

    @Override
    public void handleError(Exception exception) {
    }

    @Override
    public void removeFromFavorites() {
        // When the previous screen shows the same code it performs the removal itself and its
        // dialog 11 is dismissed; any failure of that dismissal is ignored.
        if (previousScreen != null && this.currentCode.equals(previousScreen.getStockCode())) {
            previousScreen.removeFromFavorites();
            try {
                previousScreen.dismissDialog(11);
            } catch (Exception exception) {
            }
        } else {
            UrlRouter.removeFreeStock(currentCode);
            // The flag passed here is 1; addToFavorites passes 0 when it adds.
            sendWarnAddStock(this.currentCode, 1);
        }
        this.isFavorite = false;
        // The button goes back to id 3 on both paths, so it shows "not favourite" even when
        // removal was delegated.
        this.taskBar.setLeftIdWithInit(3);
    }

    @Override
    public boolean addToFavorites() {
        boolean isSuccess = false;
        // The name reads "back", but this adds the current stock to favourites. With a previous
        // screen showing the same code the work is delegated to it, and only its success updates
        // the button.
        if (previousScreen != null && this.currentCode.equals(previousScreen.getStockCode())) {
            if (previousScreen.addToFavorites()) {
                this.isFavorite = true;
                this.taskBar.setLeftIdWithInit(4);
                try {
                    previousScreen.dismissDialog(10);
                } catch (Exception exception) {
                    isSuccess = true;
                }
                isSuccess = true;
            }
        } else if (UrlRouter.addFreeStock(currentCode)) {
            UrlRouter.saveFreeStocks();
            this.isFavorite = true;
            this.taskBar.setLeftIdWithInit(4);
            sendWarnAddStock(currentCode, 0);
            isSuccess = true;
        } else if (GlobalState.historyItems.size() >= 100) {
            Bundle b = new Bundle();

            b.putInt("type", 32);
            Intent intent = new Intent();
            intent.putExtras(b);
            intent.setClass(InterestLevelScreen.this, WarnActivity.class);
            startActivity(intent);
            isSuccess = false;

        }
        return isSuccess;
    }

    @Override
    public void showPopup() {
        // The popup height is twice the scaled menu item height plus one pixel, e.g. 40 × 1.5 × 2
        // + 1 = 121.
        setPopupData(GlobalState.screenWidth,
                ((int) (2 * GlobalState.menuItemHeight * GlobalState.density)) + 1, adapter);
        super.showPopup();
    }

    @Override
    public void onPopupItemClick(int index) {
        // Every item first closes all screens except the one with id 1000, then starts its target;
        // indexes outside 0–7 do nothing.
        switch (index) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                finishAllExcept(1000);
                startScreenWithBundle(StockListScreen.class, bundle);
                break;
            case 1:
                GlobalState.isLoggedIn = false;
                // bit 13 of the user's rights grants the decision system
                int stockRight = (int) (GlobalState.readTime >>> 13 & 1L);
                // For example, readTime 8192 has bit 13 set and yields 1; 8191 yields 0.
                if (stockRight == 1) {
                    GlobalState.isLoggedIn = true;
                }
                bundle = new Bundle();
                // The two flags pick the screen id: both set gives 1001, login only 1003, warning
                // only 1004, and neither 1002.
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    bundle.putInt("screenId", 1001);
                } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    bundle.putInt("screenId", 1003);
                } else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
                    bundle.putInt("screenId", 1004);
                } else {
                    bundle.putInt("screenId", 1002);
                }
                finishAllExcept(1000);
                startScreenWithBundle(DecisionSystem.class, bundle);
                break;
            case 2:
                bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                finishAllExcept(1000);
                startScreenWithBundle(FiveMinuteListScreen.class, bundle);
                break;
            case 3:
                finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                bundle.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, bundle);
                break;
            case 4:
                bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                finishAllExcept(1000);
                startScreenWithBundle(FundListScreen.class, bundle);
                break;
            case 5:
                // The world market screen opens only if isFeatureAllowed(1, this) returns true;
                // otherwise nothing happens.
                if (UrlRouter.isFeatureAllowed(1, this)) {
                    finishAllExcept(1000);
                    bundle = new Bundle();
                    bundle.putInt("screenId", 20109);
                    startScreenWithBundle(WorldMarketScreen.class, bundle);
                }
                break;
            case 6:
                finishAllExcept(1000);
                startScreen(HKMarketScreen.class);
                break;
            case 7:
                finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                startScreenWithBundle(BondScreen.class, bundle);
                break;
        }
    }

    /**
     * Steps through GlobalState.stockCodeList with wraparound: 0 moves forward and any other value
     * moves back, e.g. with 5 codes index 4 goes to 0, and going back from 0 gives (0 + 5 - 1) % 5
     * = 4.
     */
    public void switchStock(int nextStock) {
        if (GlobalState.stockCodeList == null || GlobalState.stockCodeList.length == 0) {
            return;
        } else {
            if (nextStock == 0) {
                GlobalState.stockCodeIndex = (GlobalState.stockCodeIndex + 1)
                        % GlobalState.stockCodeList.length;
            } else {
                GlobalState.stockCodeIndex = (GlobalState.stockCodeIndex
                        + GlobalState.stockCodeList.length - 1)
                        % GlobalState.stockCodeList.length;
            }
            String code = GlobalState.stockCodeList[GlobalState.stockCodeIndex];
            Bundle b = new Bundle();
            // A new instance of this screen is started with type 100 and an empty name, which the
            // 2939 reply later fills in.
            b.putInt("type", 100);
            b.putString("code", code);
            b.putString("name", "");
            startScreenWithBundle(InterestLevelScreen.class, b);
            // The current instance finishes after starting its successor, so switching does not
            // pile up screens.
            finish();
        }
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void onMenuSelected(int pos) {
    }

    /**
     * Resets the chart only once it exists, since this can run before initLayout assigns
     * interestView.
     */
    @Override
    public void refreshScreenMetrics() {
        if (interestView != null) {
            interestView.reset();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lifecycle overrides report the class name to the tracing agent at each step,
        // around the usual super calls.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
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
