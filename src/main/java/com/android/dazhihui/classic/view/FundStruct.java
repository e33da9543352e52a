/*
 * Shows a fund table for one security. It takes a code and a name from the launching intent,
 * builds a scrollable TableLayout sized from the shared GlobalState rectangles, and sends one
 * request packet that carries the code. handleResponseData decodes whichever numbered reply blocks
 * are present, fills a string grid and a matching color grid row by row, and hands both to the
 * table along with paging state. sendId and lastSendId tie paging together: onPageScroll moves
 * sendId, and each reply block compares it with lastSendId to pick the append mode before
 * recording it. setupLayout and onConfigurationChanged size the table from the rectangles
 * computeLayout writes, so those rectangles must be current first.
 */
package com.android.dazhihui.classic.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.ctrl.TabGalleryControl;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.TableLayout;
import com.android.dazhihui.classic.widget.TaskBar;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Vector;

@NBSInstrumented
public class FundStruct extends WindowsManager implements TraceFieldInterface {
    /**
     * Code of the security shown. It comes from the "code" extra and is replaced by the clicked
     * row's code in onRowClicked. requestData writes it into the outgoing packet without a null
     * check.
     */
    private String stockCode;
    /**
     * Display name from the "name" extra, or from column 0 of a clicked row.
     */
    private String stockName;
    private TabGalleryControl controller = null;
    /*
     * 菜单项
     */
    private GridIconAdapter helper =
            null;

    private TaskBar taskBar;
    private BottomButton bottomButton;

    private TableLayout tableLayout;

    private String[] columnNames = null;
    /**
     * Table area below the title bar, written by computeLayout. onConfigurationChanged uses it
     * instead of GlobalState.tableRect only for screens 2601 and 2602.
     */
    private ScreenRect tableRect;

    private int[] requestIds = {
            2612,
            2614,
            2615,
            2616

    };

    private int[] listRequestIds = {
            2611,
            2613
    };

    private byte stateFlag = 0;

    /**
     * Row offset of the page being asked for, starting at 0. onPageScroll moves it. The reply
     * handlers use it to decide whether more rows exist, and compare it with lastSendId to choose
     * how new rows are appended.
     */
    private int sendId = 0;
    /**
     * Starts as GlobalState.gridRows and is forced to 10 on paging. The list handlers compare
     * the returned count with it to decide whether to reserve an extra row.
     */
    private int pageSize;
    /**
     * Offset of the last reply applied to the table. The catch block in handleResponseData also
     * sets it to sendId, so after a failed decode the next reply at that offset counts as the same
     * page.
     */
    private int lastSendId = 0;
    private boolean topLevel;

    @Override
    public void initLayout() {
        // Without extras, stockCode and stockName stay null, but setupLayout still runs and still
        // sends a request.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            stockCode = b.getString("code");
            stockName = b.getString("name");
        }
        // The popup menu grid is built once here from the shared MenuConfig icons and names, and
        // every showPopup call reuses it.
        helper = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS,
                MenuConfig.MENU_NAMES);
        // Starts on screen 2615 as a top-level screen. onRowClicked reuses the same method to
        // switch screens.
        setupLayout(2615, true);
    }

    /**
     * Reinflates the whole content view, so every view reference is looked up again here. The
     * table size comes from GlobalState.tableRect as it stands at this moment.
     */
    public void setupLayout(int sId, boolean topLevel) { // dynamic layout construct

        // screenId is set first because requestData tags the packet with it, and
        // onConfigurationChanged and onRowClicked branch on it later.
        screenId = sId;
        // Inflating replaces the previous content, so the view lookups below must come after it.
        setContentView(R.layout.table_layout3);
        setFatherLayout(findViewById(R.id.table3_layout));
        taskBar = (TaskBar) findViewById(R.id.table3_btnbar);
        tableLayout = (TableLayout) findViewById(R.id.table3_tableLayout);

        // Width, height and top-left margin are copied from GlobalState.tableRect, the rectangle
        // that has no title offset.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(),
                GlobalState.tableRect.getHeight());
        lp.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);

        this.topLevel = topLevel;
        String colorIndexName = stockName + "(" +getString(R.string.cyrjg)+")";
        // The header count sets the row width in every reply handler, which sizes each row as
        // getHeaders().length. The handlers write up to column 6, so this array needs at least
        // seven entries or decoding throws into the catch.
        String[] HEADS = getResources().getStringArray(R.array.fund_table_header_5);
        tableLayout.setHeaders(HEADS);
        tableLayout.setCanClick(null);
        tableLayout.setHeadColum(0);
        tableLayout.setLayoutParams(lp);
        tableLayout.setStockName(HEADS[0]);
        tableLayout.setScroll(true);
        tableLayout.setHasTwoRow(false);
        pageSize = GlobalState.gridRows;
        bottomButton = (BottomButton) findViewById(R.id.table3_button);
        taskBar.setLeftId(-1);
        taskBar.setRightId(5);
        // screenMode 0 is portrait. Any other mode hides the bottom button and task bar, which
        // leaves their room to the table as computeLayout expects.
        if (screenMode != 0) {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        // Every setupLayout call, including a switch from a row click, sends a fresh request for
        // the current stockCode.
        requestData();
    }

    private void requestData(){
        // Type 2314 matches the 2314 block in handleResponseData, which fills the table from five
        // integers per row.
        PacketWriter writer = new PacketWriter(2314);

        writer.writeString(stockCode);

        RequestPacket packet = new RequestPacket(writer, screenId);

        sendRequest(packet, true);

        // The packet is built and sent while the writer is still open; the writer is closed last.
        writer.close();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When at most one screen is left on GlobalState.screenStack, MainScreen is opened
                // before this one removes itself and finishes.
                if (GlobalState.screenStack.size() <= 1) {
                    startScreen(MainScreen.class);
                }
                GlobalState.screenStack.removeElement(this);
                this.finish();
                break;
            case KeyEvent.KEYCODE_MENU:
                showPopup();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                startScreen(SearchStockScreen.class);
                break;
            default:
                break;
        }
        // Returns false for every key, whether handled or not, and super.onKeyDown is never
        // called.
        return false;
    }

    @Override
    public void onRowClicked() {

        // Codes and row data are indexed by the same selection, but the range check uses only the
        // size of the code list.
        Vector<String> codes = tableLayout.getCode();
        if (codes != null) {
            int idx = tableLayout.getSelection();
            int size = codes.size();
            if (idx >= 0 && idx < size) {
                stockCode = codes.elementAt(idx);
                // Column 0 of the selected row becomes the new name. In the 2300, 2301 and 2312
                // replies that column holds the name string.
                stockName = ((String[]) tableLayout.getData().elementAt(idx))[0];
                /*
                 * 打开详细信息
                 */
                if (screenId == 2601) {
                    setupLayout(2611, true);
                } else if (screenId == 2602) {
                    setupLayout(2612, false);
                }

            }
        }
    }

    @Override
    public void computeLayout() {

        // The button bar height is computed once and kept in GlobalState: the region height scaled
        // by textScale, plus 4 dp, truncated to int. A 20 px region at textScale 1.5 and density 2
        // gives 30 + 8 = 38 px.
        if (GlobalState.buttonBarHeight == 0) {
            GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion.getHeight() * GlobalState.textScale + 4.0F * GlobalState.density);
        }

        // Portrait also subtracts bottomButtonHeight and buttonBarHeight. Landscape keeps that height for the table.
        if (screenMode == 0) {
            // GlobalState.tableRect starts at the origin and subtracts the fund tab strip height.
            // tableRect sits under the title and subtracts scalePercent * 30 / 100 instead. That
            // is 30 px at scalePercent 100 and 45 at 150, with integer division dropping any
            // remainder.
            GlobalState.tableRect = new ScreenRect(0, 0, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.bottomButtonHeight - GlobalState.buttonBarHeight
                            - GlobalState.titleHeight - FundTabHost.tabHeight);
            tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.bottomButtonHeight - GlobalState.buttonBarHeight
                            - GlobalState.titleHeight - GlobalState.scalePercent * 30 / 100);
        } else {
            GlobalState.tableRect = new ScreenRect(0, 0, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.titleHeight - FundTabHost.tabHeight);
            tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.titleHeight - GlobalState.scalePercent
                            * 30 / 100);

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2, so screenMode becomes 0 in
        // portrait and 1 in landscape. An undefined orientation (0) gives -1, which computeLayout
        // and setupLayout treat like landscape because they only test for 0.
        screenMode = newConfig.orientation - 1;
        UrlRouter.logDebug("orientation = " + screenMode);

        measureScreen();
        onInitData();
        // computeLayout runs before the resize below, so both rectangles are rebuilt for the new
        // orientation. refreshData does nothing in this class.
        computeLayout();
        refreshData();
        // Tests the raw orientation, not screenMode, so an undefined orientation also hides the
        // bars, matching how computeLayout treats it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        // Screen 2611 keeps its current table size on rotation; every other screen is resized.
        if (screenId != 2611){

            RelativeLayout.LayoutParams lp;
            // Screens 2601 and 2602 take the title-offset tableRect, the others take the
            // origin-based GlobalState.tableRect. The same rectangle goes to both the layout
            // params and setRect.
            if (screenId == 2601 || screenId == 2602) {
                lp = new RelativeLayout.LayoutParams(tableRect.getWidth(),
                        tableRect.getHeight());
                lp.setMargins(tableRect.getX(), tableRect.getY(), 0, 0);
                tableLayout.setRect(tableRect);
            }else {
                lp = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(),
                        GlobalState.tableRect.getHeight());
                lp.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
                tableLayout.setRect(GlobalState.tableRect);
            }

            tableLayout.setLayoutParams(lp);
            tableLayout.resetY();
            tableLayout.refreshData();
            tableLayout.updateLoadFlags();
            if (controller != null) {
                controller.applyLayout(GlobalState.tabRowRect);
            }

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only screenId goes into the bundle. stockCode, stockName and the paging offsets are not
        // saved.
        outState.putInt("screenId", screenId);
    }

    @Override
    public void onPageScroll(int index) {
        // Index 2 steps back one page of 10 rows and index 3 steps forward. Both first drop the
        // pending request with removeTradeRequest. This method only moves sendId and sends nothing
        // itself.
        if (index == 2) {
            // At offset 0 there is no earlier page, so nothing changes.
            if (sendId != 0) {
                removeTradeRequest(request);
                // pageSize is set to 10 before the subtraction, so the step back is exactly 10.
                // beginId 25 gives 15, and beginId 8 would go negative and is clamped to 0.
                pageSize = 10;
                sendId = tableLayout.getBeginId() - pageSize > 0 ? tableLayout.getBeginId()
                        - pageSize : 0;
            }
        } else if (index == 3) {
            // Forward paging needs loaded data and hasMoreData. The next page starts right after
            // the last loaded row, so endId 39 gives sendId 40.
            if (tableLayout.getData() != null
                    && tableLayout.hasMoreData()) {
                removeTradeRequest(request);
                sendId = tableLayout.getEndId() + 1;
                pageSize = 10;
            }
        }

    }



    @Override
    public void showPopup() {
        int xOffset = GlobalState.screenWidth;

        // The product is truncated to int before the +1. menuItemHeight 40 at density 1.5 gives
        // 120 + 1 = 121.
        int yOffset = (int) (2 * (GlobalState.menuItemHeight)
                * GlobalState.density) + 1;
        // The popup data is set before super.showPopup is called.
        setPopupData(xOffset, yOffset, helper);
        super.showPopup();

    }

    @Override
    public void onPopupItemClick(int bottomId) {
        Bundle bl;

        // Every branch that opens a screen first calls finishAllExcept(1000). Id 4 and unknown ids
        // do nothing, and id 5 does nothing when the feature check fails.
        switch (bottomId) {
            // 行情
            case 0:
                finishAllExcept(1000);
                bl = new Bundle();
                bl.putInt("screenId", 1110);
                startScreenWithBundle(StockListScreen.class, bl);
                break;

            // 决策
            case 1:
                GlobalState.isLoggedIn = false;
                // Shift binds tighter than &, so this tests bit 13 of readTime: 0x2000 (8192) sets
                // isLoggedIn, and 0x1FFF leaves it false. The flag is reset to false first, so it
                // follows the current readTime.
                if ((int) (GlobalState.readTime >>> 13 & 0x01) == 1)
                    GlobalState.isLoggedIn = true;
                bl = new Bundle();
                // The two flags pick one of four decision screens: both set gives 1001, login only
                // 1003, warning only 1004, neither 1002.
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn)
                    bl.putInt("screenId", 1001);
                else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn)
                    bl.putInt("screenId", 1003);
                else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn)
                    bl.putInt("screenId", 1004);
                else
                    bl.putInt("screenId", 1002);
                finishAllExcept(1000);
                startScreenWithBundle(DecisionSystem.class, bl);
                break;

            case 2:
                finishAllExcept(1000);
                bl = new Bundle();
                bl.putInt("screenId", 4052);
                startScreenWithBundle(FiveMinuteListScreen.class, bl);
                break;

            case 3:
                finishAllExcept(1000);
                bl = new Bundle();
                bl.putInt("screenId", 4100);
                bl.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, bl);
                break;

            case 5:
                /*
                 * 用户权限校验
                 */
                if (UrlRouter.isFeatureAllowed(1,this)) {
                    finishAllExcept(1000);
                    bl = new Bundle();
                    bl.putInt("screenId", 20109);
                    startScreenWithBundle(WorldMarketScreen.class, bl);
                }
                break;

            // 港股
            case 6:
                finishAllExcept(1000);
                startScreen(HKMarketScreen.class);
                break;
            // 债券
            case 7:
                finishAllExcept(1000);
                bl = new Bundle();
                bl.putInt("screenId", 20013);
                startScreenWithBundle(BondScreen.class, bl);
                break;
            default:
                break;
        }

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void onMenuSelected(int state) {
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        // Each numbered block is decoded independently, so one response can fill the table more
        // than once. All blocks share one try, so a decode error in an earlier block skips the
        // later ones and lands in the catch.
        try {
            byte[] result2300 = response.getValue(2300);
            if (result2300 != null) {
                DataStreamReader dataStreamReader = new DataStreamReader(result2300);
                // The row count is an unsigned short, 0 to 65535. A count of zero gives empty
                // arrays and skips the loop.
                int stockNum = dataStreamReader.readUnsignedShort();
                String[][] tableStrs = new String[stockNum][tableLayout.getHeaders().length];
                int[][] tableColors = new int[stockNum][tableLayout.getHeaders().length];

                // i counts down, but Math.abs(i - (stockNum - 1)) maps it to rows 0, 1, 2, ... in
                // stream order. With stockNum 3, i = 2, 1, 0 give rows 0, 1, 2.
                for (int i = stockNum - 1;i >=0;i--) {
                    // Each row is read in a fixed order: code, name, digit byte, price, previous
                    // close, then two more ints. The code is held back for column 6 because the
                    // name has to be read next.
                    String tempStockcode = dataStreamReader.readString();

                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][0] = dataStreamReader.readString();
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][0] = -25600;
                    int digit = dataStreamReader.readByte();

                    int price = dataStreamReader.readRawInt();
                    int preClosePx = dataStreamReader.readRawInt();

                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][1] = (PriceFormat.formatPrice(
                            price, digit));
                    // Columns 1 and 2 share the color that getPriceColor derives from price
                    // against previous close. The remaining numeric columns get -1.
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][1] = PriceFormat.getPriceColor(price, preClosePx);

                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][2] = (PriceFormat
                            .formatChangeRate(price, preClosePx));
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][2] = tableColors[Math
                            .abs(i - (stockNum - 1)) + 0][1];

                    // The two further ints are read inline here and at column 4, so these
                    // statements also advance the stream. Reordering them would shift every later
                    // field.
                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][3] = (PriceFormat
                            .formatPrice(dataStreamReader.readRawInt(), digit));
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][3] = -1;

                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][4] = (String
                            .valueOf(dataStreamReader.readRawInt()));
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][4] = -1;

                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][5] = PriceFormat.formatPrice(preClosePx,digit);
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][5] = -1;

                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][6] = tempStockcode;
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][6] = -256;
                }

                int totalItem = dataStreamReader.readUnsignedShort();

                // More rows exist when this page ends before totalItem. sendId 20 with 10 rows and
                // totalItem 35 gives 30 < 35, so setMoreInfo(true); totalItem 30 gives false.
                int num = sendId + stockNum < totalItem ? 1 : 0;
                if (num == 1) {
                    tableLayout.setMoreInfo(true);
                } else {
                    tableLayout.setMoreInfo(false);
                }

                // 设置全部数据长度
                tableLayout.setAllLength(totalItem);
                tableLayout.setSendId(sendId);
                // Mode 0 is used only when the reply is for the same offset as the last one and
                // the table already holds rows. A new offset or an empty table uses mode 1.
                if (sendId == lastSendId
                        && tableLayout.getDataLen() > 0) {
                    tableLayout.appendData(0, tableStrs, tableColors);
                } else {
                    tableLayout.appendData(1, tableStrs, tableColors);
                }
                tableLayout.setLoadingEnabled(false);
                // After a forward move, loadPrevPage is called once the table holds 50 or more
                // rows. After a backward move, undoPageShift is called. The same offset triggers
                // neither.
                if (sendId != lastSendId) {
                    if (sendId > lastSendId) {
                        if (tableLayout.getDataLen() >= 50) {
                            tableLayout.loadPrevPage();
                        }
                    } else {
                        tableLayout.undoPageShift();
                    }
                }
                // Recorded last so the comparisons above still see the previous offset.
                lastSendId = sendId;

            }

            byte[] result2301 = response.getValue(2301);
            if (result2301 != null) {
                // Same paging logic as the 2300 block. Each row carries four ints after the digit
                // byte, plus one more, and no column gets a price-based color.
                DataStreamReader dataStreamReader = new DataStreamReader(result2301);
                int stockNum = dataStreamReader.readUnsignedShort();
                String[][] tableStrs = new String[stockNum][tableLayout.getHeaders().length];
                int[][] tableColors = new int[stockNum][tableLayout.getHeaders().length];

                for (int i = stockNum - 1;i >=0;i--) {
                    String stockcode = dataStreamReader.readString();

                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][0] = dataStreamReader.readString();
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][0] = -25600;
                    int digit = dataStreamReader.readByte();

                    int price = dataStreamReader.readRawInt();
                    int preclose = dataStreamReader.readRawInt();
                    int hyPrice = dataStreamReader.readRawInt();
                    int spPrice = dataStreamReader.readRawInt();

                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][1] = (PriceFormat.formatPrice(
                            price, digit));
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][1] = -1;

                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][2] = (PriceFormat.formatPrice(
                            preclose, digit));
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][2] = -1;

                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][3] = (PriceFormat
                            .formatPrice(hyPrice, digit));
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][3] = -1;

                    // The fifth int is read here, before spPrice is stored. It lands in column 5
                    // while spPrice, the fourth int, goes to column 4, so the stream order fixes
                    // which value sits where.
                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][5] = (String
                            .valueOf(dataStreamReader.readRawInt()));
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][5] = -1;

                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][4] = (PriceFormat
                            .formatPrice(spPrice, digit));
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][4] = -1;

                    tableStrs[Math.abs(i - (stockNum - 1)) + 0][6] = stockcode;
                    tableColors[Math.abs(i - (stockNum - 1)) + 0][6] = -256;
                }

                int totalItem = dataStreamReader.readUnsignedShort();

                int num = sendId + stockNum < totalItem ? 1 : 0;
                if (num == 1) {
                    tableLayout.setMoreInfo(true);
                } else {
                    tableLayout.setMoreInfo(false);
                }

                // 设置全部数据长度
                tableLayout.setAllLength(totalItem);
                tableLayout.setSendId(sendId);
                if (sendId == lastSendId && tableLayout
                        .getDataLen() > 0) {
                    tableLayout.appendData(0, tableStrs, tableColors);
                } else {
                    tableLayout.appendData(1, tableStrs, tableColors);
                }
                tableLayout.setLoadingEnabled(false);
                if (sendId != lastSendId) {
                    if (sendId > lastSendId) {
                        if (tableLayout.getDataLen() >= 50) {
                            tableLayout.loadPrevPage();
                        }
                    } else {
                        tableLayout.undoPageShift();
                    }
                }
                lastSendId = sendId;



            }

            byte[] result2313 = response.getValue(2313);
            if (result2313 != null) {
                DataStreamReader dataStreamReader = new DataStreamReader(result2313);
                // Here the count is both the total passed to setAllLength and the paging signal.
                // setMoreInfo is always false in this block, unlike in the 2300 and 2301 blocks.
                int count = dataStreamReader.readUnsignedShort();
                int length = count;
                // Extra rows are reserved past the data: one when the page came back full, one
                // when it is not the first page. With pageSize 10, count 10 and sendId 20, length
                // is 12, and rows 10 and 11 stay null.
                if (count == pageSize) {
                    length++;
                }
                if (sendId > 0) {
                    length++;
                }

                tableLayout.setMoreInfo(false);
                tableLayout.setAllLength(count);
                int size = tableLayout.getHeaders().length;
                String[][] tableStrs = new String[length][size];
                int[][] tableColors = new int[length][size];

                for (int i = count - 1;i >=0; i--) {
                     int price = dataStreamReader.readRawInt();
                     int outSide = dataStreamReader.readRawInt();
                     int buyIn = dataStreamReader.readRawInt();
                     int sellOut = dataStreamReader.readRawInt();
                     // Column 4 is outSide + buyIn - sellOut and column 5 is buyIn - sellOut.
                     // outSide 100, buyIn 50 and sellOut 30 give 120 and 20.
                     int diffVol = outSide + buyIn - sellOut;


                    tableStrs[Math.abs(i - (count - 1)) + 0][0] = String
                            .valueOf(price);
                    tableColors[Math.abs(i - (count - 1)) + 0][0] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][1] = String
                            .valueOf(outSide);
                    tableColors[Math.abs(i - (count - 1)) + 0][1] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][2] = String
                            .valueOf(buyIn);
                    tableColors[Math.abs(i - (count - 1)) + 0][2] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][3] = String
                                .valueOf(sellOut);
                    tableColors[Math.abs(i - (count - 1)) + 0][3] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][4] = String
                            .valueOf(diffVol);
                    tableColors[Math.abs(i - (count - 1)) + 0][4] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][5] = String
                            .valueOf(buyIn - sellOut);
                    tableColors[Math.abs(i - (count - 1)) + 0][5] = -1;
                }

                // Unlike the 2300 and 2301 blocks, no loadPrevPage or undoPageShift follows; only
                // the append mode depends on the offset.
                tableLayout.setSendId(sendId);
                if (sendId == lastSendId && tableLayout.getDataLen() > 0) {
                    tableLayout.appendData(0, tableStrs, tableColors);
                } else {
                    tableLayout.appendData(1, tableStrs, tableColors);
                }
                tableLayout.setLoadingEnabled(false);
                lastSendId = sendId;
            }

            byte[] result2314 = response.getValue(2314);
            // Block for the reply to the request sent by requestData. Each row holds five ints and
            // no strings.
            if (result2314 != null) {
                DataStreamReader dataStreamReader = new DataStreamReader(result2314);
                int count = dataStreamReader.readUnsignedShort();
                int length = count;
                if (count == pageSize) {
                    length++;
                }
                if (sendId > 0) {
                    length++;
                }
                tableLayout.setMoreInfo(false);
                tableLayout.setAllLength(count);
                int size = tableLayout.getHeaders().length;
                String[][] tableStrs = new String[length][size];
                int[][] tableColors = new int[length][size];

                for (int i = count - 1;i >=0; i--) {

                    int buyIn = dataStreamReader.readRawInt();
                    int sellOut = dataStreamReader.readRawInt();
                    int big = dataStreamReader.readRawInt();
                    int inside = dataStreamReader.readRawInt();
                    int outSide = dataStreamReader.readRawInt();


                    tableStrs[Math.abs(i - (count - 1)) + 0][0] = String
                            .valueOf(buyIn);
                    tableColors[Math.abs(i - (count - 1)) + 0][0] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][1] = String
                            .valueOf(sellOut);
                    tableColors[Math.abs(i - (count - 1)) + 0][1] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][2] = String
                            .valueOf(big);
                    tableColors[Math.abs(i - (count - 1)) + 0][2] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][3] = String
                            .valueOf(inside);
                    tableColors[Math.abs(i - (count - 1)) + 0][3] = -1;

                    // Columns 4 and 6 show inside and outSide as shares of their sum. inside 30
                    // and outSide 70 pass 30 of 100 and 70 of 100 to formatRatio.
                    tableStrs[Math.abs(i - (count - 1)) + 0][4] = PriceFormat
                            .formatRatio(inside, inside + outSide);
                    tableColors[Math.abs(i - (count - 1)) + 0][4] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][5] = String
                            .valueOf(outSide);
                    tableColors[Math.abs(i - (count - 1)) + 0][5] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][6] = PriceFormat
                            .formatRatio(outSide, inside + outSide);
                    tableColors[Math.abs(i - (count - 1)) + 0][6] = -1;
                }

                tableLayout.setSendId(sendId);
                if (sendId == lastSendId && tableLayout.getDataLen() > 0) {
                    tableLayout.appendData(0, tableStrs, tableColors);
                } else {
                    tableLayout.appendData(1, tableStrs, tableColors);
                }
                tableLayout.setLoadingEnabled(false);
                lastSendId = sendId;
            }

            byte[] result2312 = response.getValue(2312);
            if (result2312 != null) {
                // Each row starts with two strings, stored in columns 6 and 0, then four ints.
                // Column 6 gets color -1 here, not the -256 the 2300 and 2301 blocks use.
                DataStreamReader dataStreamReader = new DataStreamReader(result2312);
                int count = dataStreamReader.readUnsignedShort();
                int length = count;
                if (count == pageSize) {
                    length++;
                }
                if (sendId > 0) {
                    length++;
                }
                tableLayout.setMoreInfo(false);
                tableLayout.setAllLength(count);
                int size = tableLayout.getHeaders().length;
                String[][] tableStrs = new String[length][size];
                int[][] tableColors = new int[length][size];

                for (int i = count - 1;i >=0; i--) {

                    tableStrs[Math.abs(i - (count - 1)) + 0][6] = dataStreamReader
                            .readString();
                    tableColors[Math.abs(i - (count - 1)) + 0][6] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][0] = dataStreamReader
                            .readString();
                    tableColors[Math.abs(i - (count - 1)) + 0][0] = -25600;

                    int digit = dataStreamReader.readRawInt();
                    int vol = dataStreamReader.readRawInt();
                    int type =  dataStreamReader.readRawInt();
                    int price = dataStreamReader.readRawInt();

                    tableStrs[Math.abs(i - (count - 1)) + 0][1] = String
                            .valueOf(vol);
                    tableColors[Math.abs(i - (count - 1)) + 0][1] = -1;

                    // Columns 2 and 3 format the third and fourth ints with two decimals and
                    // append a percent sign. Column 5 passes vol and digit to formatChangeRate in
                    // that order.
                    tableStrs[Math.abs(i - (count - 1)) + 0][2] = PriceFormat.formatPrice(type,2)+"%";
                    tableColors[Math.abs(i - (count - 1)) + 0][2] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][3] = PriceFormat.formatPrice(price,2)+"%";
                    tableColors[Math.abs(i - (count - 1)) + 0][3] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][4] = String
                            .valueOf(digit);
                    tableColors[Math.abs(i - (count - 1)) + 0][4] = -1;

                    tableStrs[Math.abs(i - (count - 1)) + 0][5] = PriceFormat
                            .formatChangeRate(vol, digit);
                    tableColors[Math.abs(i - (count - 1)) + 0][5] = -1;

                }

                tableLayout.setSendId(sendId);
                if (sendId == lastSendId && tableLayout
                        .getDataLen() > 0) {
                    tableLayout.appendData(0, tableStrs, tableColors);
                } else {
                    tableLayout.appendData(1, tableStrs, tableColors);
                }
                tableLayout.setLoadingEnabled(false);
                lastSendId = sendId;
            }

            byte[] result2310 = response.getValue(2310);
            if (result2310 != null) {
                DataStreamReader dataStreamReader = new DataStreamReader(result2310);
                String time = dataStreamReader.readString();
                String content = dataStreamReader.readString();
                int expected=dataStreamReader.readByte();
                int actual = dataStreamReader.readByte();
                response.getValue(2311);

            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any decode error, the offset is marked as handled and loading is switched off, so
            // the table's loading state clears even when the reply could not be used. Rows already
            // appended by earlier blocks stay.
            lastSendId = sendId;
            tableLayout.setLoadingEnabled(false);

        }
    }

    @Override
    public void handleError(Exception ex) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts after super.onCreate, keyed by the class name.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Post-create and post-resume events are recorded under the class name before the
        // superclass call.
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
        // Start and stop are reported to NBSApplicationStateMonitor under the class name before
        // the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this
                .getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this
                .getClass().getName());
        super.onStop();
    }


}
