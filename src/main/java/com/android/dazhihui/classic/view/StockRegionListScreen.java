/*
 * Shows a sortable, paged table of quote rows in one of two modes chosen by screenId. At 4500 the
 * table is a single 2955 list whose rows carry ids; at any other value it lists rows for the code
 * and name given in the launching bundle, under a header row built from the 2939 and 2940 blocks.
 * initLayout reads the bundle and sends the first request. handleResponseData turns each reply
 * into string and color grids for tableLayout and, when the page moved or the table was empty,
 * registers a follow-up request kept in request. Sorting and scrolling change sortType, sortOrder,
 * beginId and pageSize and resend, while row and region taps publish code lists through
 * GlobalState before opening the next screen.
 */
package com.android.dazhihui.classic.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.TableLayout;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.reflect.Array;
import java.util.Vector;

@NBSInstrumented
public class StockRegionListScreen extends WindowsManager implements TraceFieldInterface {

    /**
     * Built in initLayout from the MenuConfig icons and names, and passed to setPopupData each
     * time showPopup opens the popup.
     */
    private GridIconAdapter popupMenu = null;
    private TableLayout tableLayout = null;
    /**
     * Column titles from R.array.region_table_header; their count sizes every row and header array
     * in handleResponseData, and in screen 4500 the first title becomes stockName.
     */
    String[] headers = null;
    /**
     * Rows asked for by requestList and requestListByName; starts at GlobalState.gridRows and is
     * set to 10 by onPageScroll, which then also holds for later sort requests.
     */
    private int pageSize = 0;
    /**
     * Sort key written into each 2955 request; the start value 1 is what onSortChanged gives for
     * sortId 2.
     */
    private int sortType = 1;
    /**
     * Per-column click flags handed to tableLayout.setCanClick; only columns 1 and 2 are true.
     */
    boolean[] canClickColumns = {false, true, true, false, false, false, false, false, false};
    /**
     * Written into every 2955 request; 129 is 128 + 1, bits 7 and 0, the same bits
     * handleResponseData tests before reading the optional volume and warn fields.
     */
    private int fieldMask = 129;
    /**
     * Id of the last list request; a reply whose 2955 block carries another id is dropped. It is
     * 105 on screen 4500 and screenId - 4500 elsewhere.
     */
    private int requestId = 0;
    private BottomButton bottomButton;
    /**
     * First row index of the page asked for; lastBeginId keeps the value of the previous reply,
     * and comparing them tells handleResponseData which way the page moved.
     */
    private int beginId = 0;
    private int lastBeginId = 0;
    /**
     * Either 0 or 1, written after the sort type in each 2955 request and passed to
     * tableLayout.setTurn.
     */
    private byte sortOrder = 0;
    private String code;
    private String name;
    private String stockName;
    private TaskBar taskBar;
    /**
     * Row total from the last 2955 reply, used to tell whether rows follow the current page.
     */
    private int totalCount;
    /**
     * Last key seen by onKeyDown; onKeyUp sets it back to 0.
     */
    int keyCode;

    /**
     * Only screen 4500 clears GlobalState.warningCount, the row id that onRowClicked stored on
     * that screen.
     */
    @Override
    public void releaseResources() {
        if (this.screenId == 4500) {
            GlobalState.warningCount = 0;
        }
    }

    @Override
    public void handleError(Exception ex) {
    }

    /**
     * Reads up to three blocks from one reply: 2955 rows, then 2939 for the header's name, code
     * and previous close, then 2940 for the header quote. 2939 must be read before 2940, since
     * prevCloseCb is the base for every change and color in the header row. If 2955 is absent,
     * strData and colorData stay null.
     */
    @Override
    public void handleResponseData(ResponsePacket packet) {
        String[][] strData = (String[][]) null;
        int[][] colorData = (int[][]) null;
        String[] titleStr = new String[this.headers.length];
        int[] titleColor = new int[this.headers.length];
        int outerCode = 0;
        byte[] stmp = packet.getValue(2955);
        if (stmp != null) {
            DataStreamReader dr = new DataStreamReader(stmp);
            int reqId = dr.readUnsignedShort();
            int fieldMask2 = dr.readUnsignedShort();
            // Only the reader's first two shorts have been read here, so a reply to an older
            // request returns before any table state changes and cannot overwrite a newer sort or
            // page.
            if (reqId != this.requestId) {
                return;
            }
            this.totalCount = dr.readUnsignedShort();
            int dataLen = dr.readUnsignedShort();
            int lastDataLen = dataLen - 1;
            strData = (String[][]) Array.newInstance(String.class, new int[]{dataLen, this.headers.length});
            colorData = (int[][]) Array.newInstance(Integer.TYPE, new int[]{dataLen, this.headers.length});
            int[] warnIds = null;
            if (this.screenId == 4500) {
                warnIds = new int[dataLen];
            }
            // Rows follow when the total exceeds the last row fetched; with totalCount 40, beginId
            // 20 and dataLen 10, 40 > 30 sets the flag.
            this.tableLayout.setMoreInfo(this.totalCount > this.beginId + dataLen);
            this.tableLayout.setAllLength(this.totalCount);
            // Rows are filled in arrival order: the row index is Math.abs(i - lastDataLen), so
            // with dataLen 3 the loop's i = 2, 1, 0 fills rows 0, 1, 2.
            for (int i = lastDataLen; i >= 0; i--) {
                String stockCode = dr.readString();
                // The string after the code goes to column 0; the code itself goes to column 9
                // further down.
                strData[0 + Math.abs(i - lastDataLen)][0] = dr.readString();
                colorData[0 + Math.abs(i - lastDataLen)][0] = -25600;
                int market = dr.readByte();
                // The skipped byte here and the skipped int below keep the reader aligned with the
                // record layout.
                dr.readByte();
                int preClose = dr.readRawInt();
                dr.readRawInt();
                int currPrice = dr.readRawInt();
                int high = dr.readRawInt();
                int low = dr.readRawInt();
                int volume = dr.readRawInt();
                int warnId = 0;
                // Screen 4500 records carry an extra unsigned short id per row, read before the
                // optional fields; onRowClicked later adds it to 4500 to form the next screen's
                // id.
                if (this.screenId == 4500) {
                    warnIds[0 + Math.abs(i - lastDataLen)] = dr.readUnsignedShort();
                }
                // Optional fields are present depending on the field mask bits
                int volume2 = 0;
                // Bit 0 brings a skipped short and then volume2, which otherwise stays 0 for
                // column 5.
                if (((fieldMask2 >>> 0) & 1) != 0) {
                    dr.readUnsignedShort();
                    volume2 = dr.readRawInt();
                }
                // With bit 7 set, a warnId of 1 sets column 0's color to -1 a few lines below.
                if (((fieldMask2 >>> 7) & 1) != 0) {
                    warnId = dr.readByte();
                }
                strData[0 + Math.abs(i - lastDataLen)][1] = PriceFormat.formatPrice(currPrice, market);
                colorData[0 + Math.abs(i - lastDataLen)][1] = PriceFormat.getPriceColor(currPrice, preClose);
                strData[0 + Math.abs(i - lastDataLen)][2] = PriceFormat.formatChange(currPrice, preClose);
                colorData[0 + Math.abs(i - lastDataLen)][2] = colorData[0 + Math.abs(i - lastDataLen)][1];
                strData[0 + Math.abs(i - lastDataLen)][3] = PriceFormat.formatChange(currPrice, preClose, market);
                colorData[0 + Math.abs(i - lastDataLen)][3] = colorData[0 + Math.abs(i - lastDataLen)][1];
                strData[0 + Math.abs(i - lastDataLen)][4] = PriceFormat.formatPrice(preClose, market);
                colorData[0 + Math.abs(i - lastDataLen)][4] = -1;
                strData[0 + Math.abs(i - lastDataLen)][5] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(volume2));
                colorData[0 + Math.abs(i - lastDataLen)][5] = -256;
                // Column 6 multiplies the decoded volume by 10000 before formatting, while column
                // 5 formats volume2 without scaling.
                strData[0 + Math.abs(i - lastDataLen)][6] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(volume) * 10000L);
                colorData[0 + Math.abs(i - lastDataLen)][6] = -16711681;
                strData[0 + Math.abs(i - lastDataLen)][7] = PriceFormat.formatPrice(high, market);
                colorData[0 + Math.abs(i - lastDataLen)][7] = PriceFormat.getPriceColor(high, preClose);
                strData[0 + Math.abs(i - lastDataLen)][8] = PriceFormat.formatPrice(low, market);
                colorData[0 + Math.abs(i - lastDataLen)][8] = PriceFormat.getPriceColor(low, preClose);
                if (warnId == 1) {
                    colorData[0 + Math.abs(i - lastDataLen)][0] = -1;
                }
                strData[0 + Math.abs(i - lastDataLen)][9] = stockCode;
                colorData[0 + Math.abs(i - lastDataLen)][9] = -256;
            }
            // Screen 4500 applies its rows here together with their ids; other screens wait for
            // the 2940 block so rows and header are applied together.
            if (this.screenId == 4500) {
                this.tableLayout.setSendId(this.beginId);
                // outerCode becomes 1 when the page start moved or the table is still empty; on
                // the first reply beginId and lastBeginId are both 0, but getDataLen is 0, so it
                // is 1. A reply for the same page into a filled table leaves it 0, so no new
                // follow-up request is made.
                if (this.beginId != this.lastBeginId || this.tableLayout.getDataLen() <= 0) {
                    outerCode = 1;
                }
                this.tableLayout.appendDataWithIds(outerCode, strData, colorData, warnIds);
                this.tableLayout.setLoadingEnabled(false);
                // Moving forward with at least 50 rows held calls loadPrevPage, and moving back
                // calls undoPageShift; lastBeginId is updated only afterwards, so the next reply
                // is compared with this page.
                if (this.beginId != this.lastBeginId) {
                    if (this.beginId > this.lastBeginId) {
                        if (this.tableLayout.getDataLen() >= 50) {
                            this.tableLayout.loadPrevPage();
                        }
                    } else {
                        this.tableLayout.undoPageShift();
                    }
                }
                this.lastBeginId = this.beginId;
                if (outerCode == 1) {
                    // The follow-up asks for what the table now holds, using its begin id and data
                    // length rather than pageSize.
                    requestRefresh(105);
                }
            }
        }
        // If the 2939 block is absent, prevCloseCb stays 0 and the header's changes and colors are
        // computed against 0.
        int prevCloseCb = 0;
        byte[] ntmp = packet.getValue(2939);
        if (ntmp != null) {
            DataStreamReader dr2 = new DataStreamReader(ntmp);
            String stockName2 = dr2.readString();
            String c = dr2.readString();
            dr2.readByte();
            dr2.readByte();
            dr2.readUnsignedShort();
            prevCloseCb = dr2.readRawInt();
            dr2.readRawInt();
            dr2.readRawInt();
            dr2.readRawInt();
            dr2.readRawInt();
            // The first string goes to header column 9 and the second to column 0, the same order
            // the rows use for their two strings.
            titleStr[9] = stockName2;
            titleStr[0] = c;
        }
        byte[] outTmp = packet.getValue(2940);
        if (outTmp != null) {
            DataStreamReader dr3 = new DataStreamReader(outTmp);
            int market2 = dr3.readByte();
            int curClose = dr3.readRawInt();
            dr3.readRawInt();
            int open = dr3.readRawInt();
            int high2 = dr3.readRawInt();
            long volume3 = PriceFormat.decodeLong(dr3.readRawInt());
            long amount = PriceFormat.decodeLong(dr3.readRawInt());
            dr3.readRawInt();
            dr3.readRawInt();
            dr3.readRawInt();
            // Market 1 records carry three more ints, skipped so the reader reaches the tick
            // count.
            if (market2 == 1) {
                dr3.readRawInt();
                dr3.readRawInt();
                dr3.readRawInt();
            }
            dr3.readUnsignedShort();
            // tickLen pairs of ints are read and dropped, which moves the reader past the tick
            // list whatever its length.
            int tickLen = dr3.readUnsignedShort();
            for (int i2 = 0; i2 < tickLen; i2++) {
                dr3.readRawInt();
                dr3.readRawInt();
            }
            // Header prices are formatted with a fixed market argument of 2, not with market2.
            titleStr[1] = PriceFormat.formatPrice(curClose, 2);
            titleStr[2] = PriceFormat.formatChange(curClose, prevCloseCb);
            titleStr[3] = PriceFormat.formatChange(curClose, prevCloseCb, 2);
            titleStr[4] = PriceFormat.formatPrice(prevCloseCb, 2);
            titleStr[5] = UrlRouter.formatLargeAmount(volume3);
            titleStr[6] = UrlRouter.formatLargeAmount(amount * 10000);
            titleStr[7] = PriceFormat.formatPrice(open, 2);
            titleStr[8] = PriceFormat.formatPrice(high2, 2);
            titleColor[0] = -25600;
            titleColor[1] = PriceFormat.getPriceColor(curClose, prevCloseCb);
            titleColor[2] = titleColor[1];
            titleColor[3] = titleColor[1];
            titleColor[4] = -1;
            titleColor[5] = -256;
            titleColor[6] = -16711681;
            // Header columns 7 and 8 take open and high2, while the rows put high and low in those
            // columns.
            titleColor[7] = PriceFormat.getPriceColor(open, prevCloseCb);
            titleColor[8] = PriceFormat.getPriceColor(high2, prevCloseCb);
            titleColor[9] = -256;
            // Only here do screens other than 4500 hand rows to the table, so on those screens the
            // rows of a reply without a 2940 block are not shown.
            if (this.screenId != 4500) {
                this.tableLayout.setSendId(this.beginId);
                if (this.beginId != this.lastBeginId || this.tableLayout.getDataLen() <= 0) {
                    outerCode = 1;
                }
                this.tableLayout.appendData(outerCode, strData, colorData);
                this.tableLayout.setRegionData(titleStr, titleColor);
                this.tableLayout.setLoadingEnabled(false);
                if (this.beginId != this.lastBeginId) {
                    if (this.beginId > this.lastBeginId) {
                        if (this.tableLayout.getDataLen() >= 50) {
                            this.tableLayout.loadPrevPage();
                        }
                    } else {
                        this.tableLayout.undoPageShift();
                    }
                }
                this.lastBeginId = this.beginId;
                if (outerCode == 1) {
                    // The follow-up carries the same three blocks as requestListByName and uses
                    // screenId - 4500, so its replies pass the id check at the top.
                    requestPaged(this.screenId - 4500);
                }
            }
        }
        // The stored follow-up request is removed after each reply unless GlobalState.currentPage
        // is 9 to 14, or is 15 with pageSize below 30.
        if (GlobalState.currentPage < 9 || GlobalState.currentPage > 15 || (GlobalState.currentPage == 15 && GlobalState.pageSize >= 30)) {
            removeTradeRequest(this.request);
        }
    }

    /**
     * Acts only when the selection lies within the code vector. On screen 4500 it opens another
     * instance with screenId 4500 plus the row's id; for id 12 that gives 4512, whose requests
     * then use id 12, and this screen finishes only when the id is 0. Elsewhere it opens
     * MinuteScreen for the tapped row and registers this screen as its source.
     */
    @Override
    public void onRowClicked() {
        String stockName2;
        Vector<String> code = this.tableLayout.getCode();
        if (code != null) {
            int clickIndex = this.tableLayout.getSelection();
            int totalSize = code.size();
            if (clickIndex >= 0 && clickIndex < totalSize) {
                switch (this.screenId) {
                    case 4500:
                        String clickCode = code.elementAt(clickIndex);
                        // The name comes from column 0 of the row's stored strings.
                        stockName2 = ((String[]) this.tableLayout.getData().elementAt(clickIndex))[0];
                        GlobalState.warningCount = ((Integer) this.tableLayout.getIds().elementAt(clickIndex)).intValue();
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("screenId", 4500 + GlobalState.warningCount);
                        bundle2.putString("name", stockName2);
                        bundle2.putString("code", clickCode);
                        startScreenWithBundle(StockRegionListScreen.class, bundle2);
                        if (GlobalState.warningCount == 0) {
                            finish();
                            return;
                        }
                        return;
                    default:
                        GlobalState.warningLevel = 0;
                        String clickCode2 = code.elementAt(clickIndex);
                        stockName2 = ((String[]) this.tableLayout.getData().elementAt(clickIndex))[0];
                        GlobalState.warningCount = 0;
                        GlobalState.warningLevel = clickIndex;
                        // One entry per row in table order, so warningLevel, set to clickIndex
                        // above, indexes the tapped code.
                        GlobalState.warningNames = new String[totalSize];
                        for (int i = 0; i < code.size(); i++) {
                            GlobalState.warningNames[i] = code.elementAt(i);
                        }
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("code", clickCode2);
                        bundle3.putString("name", stockName2);
                        startScreenWithBundle(MinuteScreen.class, bundle3);
                        MinuteScreen.setSourceScreen(this);
                        return;
                }
            }
        }
    }

    /**
     * Opens MinuteScreen for the header entry. The region code sits at index 0 of warningNames and
     * the rows follow, shifted by one; with 3 rows there are 4 entries and row i is at i + 1, so
     * warningLevel 0 selects the header entry. Nothing happens if the table has no code vector or
     * no region code.
     */
    @Override
    public void onRegionClicked() {
        Vector<String> code = this.tableLayout.getCode();
        if (code != null) {
            int totalSize = code.size() + 1;
            String regionCode = this.tableLayout.getRegionCode();
            if (regionCode != null) {
                String regionName = this.tableLayout.getRegionData()[0];
                GlobalState.warningCount = 0;
                GlobalState.warningLevel = 0;
                GlobalState.warningNames = new String[totalSize];
                GlobalState.warningNames[0] = regionCode;
                for (int i = 1; i < code.size() + 1; i++) {
                    GlobalState.warningNames[i] = code.elementAt(i - 1);
                }
                Bundle bundle = new Bundle();
                bundle.putString("code", regionCode);
                bundle.putString("name", regionName);
                startScreenWithBundle(MinuteScreen.class, bundle);
                MinuteScreen.setSourceScreen(this);
            }
        }
    }

    @Override
    public void onInitData() {
    }

    /**
     * buttonBarHeight is computed once, the first time it is still 0. In orientation 0 the table leaves
     * room for bottomButtonHeight and buttonBarHeight below it; otherwise it runs to colorD.
     */
    @Override
    public void computeLayout() {
        // With a text height of 20, textScale 1.0 and density 1.5, this gives 20 + 6 = 26.
        if (GlobalState.buttonBarHeight == 0) {
            GlobalState.buttonBarHeight = (int) ((GlobalState.defaultRegion.getHeight() * GlobalState.textScale) + (4.0f * GlobalState.density));
        }
        if (this.screenMode == 0) {
            // tableRect is shared through GlobalState and read by initLayout and by
            // onConfigurationChanged right after this method runs.
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, ((GlobalState.screenHeight - GlobalState.bottomButtonHeight) - GlobalState.buttonBarHeight) - GlobalState.titleHeight);
        } else {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.titleHeight);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by initLayout, where a saved value takes priority over the intent's screenId.
        outState.putInt("screenId", this.screenId);
    }

    /**
     * Reads the bundle, builds the table and sends the first request; tableRect must already be
     * set, as the table's size and margins come from it. Screen 4500 requests under id 105 and
     * uses headers[0] as its name, while other screens show the sub header and request the list
     * plus the header blocks under screenId - 4500.
     */
    @Override
    public void initLayout() {
        this.headers = getResources().getStringArray(R.array.region_table_header);
        Bundle bundle = getIntent().getExtras();
        this.screenId = bundle.getInt("screenId");
        this.code = bundle.getString("code");
        this.name = bundle.getString("name");
        // A missing code or name becomes an empty string, so requestListByName always has a string
        // to write.
        if (this.code == null) {
            this.code = "";
        }
        if (this.name == null) {
            this.name = "";
        }
        this.popupMenu = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
        if (this.savedState != null) {
            this.screenId = this.savedState.getInt("screenId");
        }
        // Both page starts are 0 on entry, so the first reply sees the table empty and registers
        // its follow-up request.
        this.beginId = 0;
        this.lastBeginId = 0;
        setContentView(R.layout.table_layout2);
        setFatherLayout(findViewById(R.id.table2_layout));
        TitleView topBar = (TitleView) findViewById(R.id.table_upbar);
        topBar.setTitle(getString(R.string.bkjc));
        topBar.setType(0); // search and refresh, as the other quote tables
        this.tableLayout = (TableLayout) findViewById(R.id.table2_tableLayout);
        this.tableLayout.setHeaders(this.headers);
        this.tableLayout.setCanClick(this.canClickColumns);
        this.tableLayout.setHeadColum(2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        layoutParams.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        this.tableLayout.setLayoutParams(layoutParams);
        this.pageSize = GlobalState.gridRows;
        this.bottomButton = (BottomButton) findViewById(R.id.table2_button);
        this.taskBar = (TaskBar) findViewById(R.id.table2_btnbar);
        this.taskBar.setLeftId(14);
        this.taskBar.setRightId(5);
        switch (this.screenId) {
            case 4500:
                this.stockName = this.headers[0];
                requestList(105, true);
                break;
            default:
                this.tableLayout.showSubHeader();
                this.stockName = this.name;
                requestListByName(this.screenId - 4500, true);
                break;
        }
        this.tableLayout.setStockName(this.stockName);
        // Any mode other than 0 hides the bottom button and task bar; 4 is View.INVISIBLE.
        if (this.screenMode != 0) {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
        }
        UrlRouter.recordCodeFrequency("", 1007);
    }

    /**
     * screenMode is orientation - 1, so portrait (1) gives 0 and landscape (2) gives 1.
     * measureScreen and computeLayout run before the layout params are built, since computeLayout
     * replaces tableRect. The bars are visible only in portrait, and screens other than 4500 show
     * their sub header again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.screenMode = newConfig.orientation - 1;
        UrlRouter.logDebug("orientation = " + this.screenMode);
        measureScreen();
        onInitData();
        computeLayout();
        refreshData();
        if (newConfig.orientation == 1) {
            this.bottomButton.setVisibility(0);
            this.taskBar.setVisibility(0);
        } else {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        lp.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        this.tableLayout.setRect(GlobalState.tableRect);
        if (this.screenId != 4500) {
            this.tableLayout.showSubHeader();
        }
        this.tableLayout.setLayoutParams(lp);
        this.tableLayout.resetY();
        this.tableLayout.refreshData();
        this.tableLayout.updateLoadFlags();
    }

    /**
     * sortId 1 maps to type 4, 2 maps to 1, and 3 to 7 and any other id map to 0. Choosing the
     * current type again flips the order, and a new type resets it to 0; from the start state
     * (type 1, order 0), sortId 2 gives order 1 and a second sortId 2 gives 0. The page is then
     * reset to 0, the table cleared and the first page requested again.
     */
    @Override
    public void onSortChanged(int sortId) {
        UrlRouter.logDebug("seqtable id = " + sortId);
        int newSortType = 0;
        switch (sortId) {
            case 1:
                newSortType = 4;
                break;
            case 2:
                newSortType = 1;
                break;
            case 3:
                newSortType = 0;
                break;
            case 4:
                newSortType = 0;
                break;
            case 5:
                newSortType = 0;
                break;
            case 6:
                newSortType = 0;
                break;
            case 7:
                newSortType = 0;
                break;
        }
        if (newSortType != this.sortType) {
            this.sortOrder = 0;
        } else {
            this.sortOrder = this.sortOrder == 0 ? (byte) 1 : 0;
        }
        this.sortType = newSortType;
        this.beginId = 0;
        this.lastBeginId = 0;
        this.tableLayout.resetY();
        this.tableLayout.clearData();
        this.tableLayout.setTurn(this.sortOrder);
        if (this.screenId == 4500) {
            requestList(105, true);
        } else {
            requestListByName(this.screenId - 4500, true);
        }
    }

    /**
     * Removes the stored follow-up request, then writes the 2955 body in this order: id, field
     * mask, sort type, sort order, begin row, row count.
     */
    private void requestList(int requestId2, boolean isNewRequest) {
        removeTradeRequest(this.request);
        this.requestId = requestId2;
        this.tableLayout.setTurn(this.sortOrder);
        PacketWriter[] hq = {new PacketWriter(2955)};
        hq[0].writeShort(requestId2);
        hq[0].writeShort(this.fieldMask);
        hq[0].writeByte(this.sortType);
        hq[0].writeByte(this.sortOrder);
        hq[0].writeShort(this.beginId);
        hq[0].writeShort(this.pageSize);
        sendRequest(new RequestPacket(hq, this.screenId), isNewRequest);
    }

    /**
     * Same 2955 body as requestList, plus 2940 and 2939 blocks that each carry code.
     */
    private void requestListByName(int requestId2, boolean isNewRequest) {
        removeTradeRequest(this.request);
        this.requestId = requestId2;
        PacketWriter[] hq = new PacketWriter[3];
        hq[0] = new PacketWriter(2955);
        hq[0].writeShort(requestId2);
        hq[0].writeShort(this.fieldMask);
        hq[0].writeByte(this.sortType);
        hq[0].writeByte(this.sortOrder);
        hq[0].writeShort(this.beginId);
        hq[0].writeShort(this.pageSize);
        hq[1] = new PacketWriter(2940);
        hq[1].writeString(this.code);
        hq[2] = new PacketWriter(2939);
        hq[2].writeString(this.code);
        sendRequest(new RequestPacket(hq, this.screenId), isNewRequest);
    }

    /**
     * Leaves requestId unchanged; the request is registered with addTradeRequest and kept in
     * request so the next request method can remove it first.
     */
    private void requestRefresh(int requestId2) {
        removeTradeRequest(this.request);
        this.tableLayout.setTurn(this.sortOrder);
        PacketWriter[] hq = {new PacketWriter(2955)};
        hq[0].writeShort(requestId2);
        hq[0].writeShort(this.fieldMask);
        hq[0].writeByte(this.sortType);
        hq[0].writeByte(this.sortOrder);
        hq[0].writeShort(this.tableLayout.getBeginId());
        hq[0].writeShort(this.tableLayout.getDataLen());
        RequestPacket packet = new RequestPacket(hq, this.screenId);
        addTradeRequest(packet);
        this.request = packet;
    }

    /**
     * Same three blocks as requestListByName, but the range is taken from the table's begin id and
     * data length, and the packet is registered and kept in request.
     */
    private void requestPaged(int requestId2) {
        removeTradeRequest(this.request);
        PacketWriter[] hq = new PacketWriter[3];
        hq[0] = new PacketWriter(2955);
        hq[0].writeShort(requestId2);
        hq[0].writeShort(this.fieldMask);
        hq[0].writeByte(this.sortType);
        hq[0].writeByte(this.sortOrder);
        hq[0].writeShort(this.tableLayout.getBeginId());
        hq[0].writeShort(this.tableLayout.getDataLen());
        hq[1] = new PacketWriter(2940);
        hq[1].writeString(this.code);
        hq[2] = new PacketWriter(2939);
        hq[2].writeString(this.code);
        RequestPacket packet = new RequestPacket(hq, this.screenId);
        addTradeRequest(packet);
        this.request = packet;
    }

    /**
     * Type 2 pages back unless beginId is already 0: a table begin of 25 gives 15, and 6 gives 0.
     * Type 3 pages forward only when the table has data and hasMoreData: an end id of 29 gives 30.
     * Both set pageSize to 10 and pass false as isNewRequest.
     */
    @Override
    public void onPageScroll(int type) {
        if (type == 2) {
            if (this.beginId != 0) {
                removeTradeRequest(this.request);
                this.pageSize = 10;
                this.beginId = this.tableLayout.getBeginId() - this.pageSize > 0 ? this.tableLayout.getBeginId() - this.pageSize : 0;
                if (this.screenId == 4500) {
                    requestList(105, false);
                } else {
                    requestListByName(this.screenId - 4500, false);
                }
            }
        } else if (type == 3 && this.tableLayout.getData() != null && this.tableLayout.hasMoreData()) {
            removeTradeRequest(this.request);
            this.beginId = this.tableLayout.getEndId() + 1;
            this.pageSize = 10;
            if (this.screenId == 4500) {
                requestList(105, false);
            } else {
                requestListByName(this.screenId - 4500, false);
            }
        }
    }

    /**
     * Key codes follow KeyEvent: 4 is back, 82 menu and 84 search. Back opens MainScreen when at
     * most one screen is on the stack, then finishes and removes this screen from it. The method
     * returns false for every key, handled or not.
     */
    @Override
    public boolean onKeyDown(int _keyCode, KeyEvent event) {
        this.keyCode = _keyCode;
        switch (this.keyCode) {
            case 4:
                if (GlobalState.screenStack.size() <= 1) {
                    startScreen(MainScreen.class);
                }
                finish();
                GlobalState.screenStack.remove(this);
                break;
            case 82:
                showPopup();
                break;
            case 84:
                startScreen(SearchStockScreen.class);
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode2, KeyEvent event) {
        UrlRouter.logDebug("release=" + keyCode2);
        this.keyCode = 0;
        return super.onKeyUp(keyCode2, event);
    }

    /**
     * Consumes every touch event on the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void showPopup() {
        // Height is two menu rows scaled by density plus 1; with menuItemHeight 40 and density 1.5
        // that is 120 + 1 = 121.
        setPopupData(GlobalState.screenWidth, ((int) (2 * GlobalState.menuItemHeight * GlobalState.density)) + 1, this.popupMenu);
        super.showPopup();
    }

    /**
     * Each item except 5 first calls finishAllExcept(1000) and then opens its screen with the
     * given id. Item 5 does both only when isFeatureAllowed(1, this) passes; otherwise nothing
     * changes.
     */
    @Override
    public void onPopupItemClick(int id) {
        switch (id) {
            case 0:
                finishAllExcept(1000);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("screenId", 1110);
                startScreenWithBundle(StockListScreen.class, bundle1);
                return;
            case 1:
                finishAllExcept(1000);
                GlobalState.isLoggedIn = false;
                // Bit 13 of readTime sets isLoggedIn. The branches give 1001 when enabled and
                // logged in, 1003 when disabled and logged in, 1002 when disabled and logged out,
                // and 1004 when enabled and logged out.
                if (((int) ((GlobalState.readTime >>> 13) & 1)) == 1) {
                    GlobalState.isLoggedIn = true;
                }
                Bundle warningPara = new Bundle();
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    warningPara.putInt("screenId", 1001);
                } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    warningPara.putInt("screenId", 1003);
                } else if (!GlobalState.warningEnabled || GlobalState.isLoggedIn) {
                    warningPara.putInt("screenId", 1002);
                } else {
                    warningPara.putInt("screenId", 1004);
                }
                startScreenWithBundle(DecisionSystem.class, warningPara);
                return;
            case 2:
                finishAllExcept(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                startScreenWithBundle(FiveMinuteListScreen.class, bundle);
                return;
            case 3:
                finishAllExcept(1000);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("screenId", 4100);
                bundle2.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, bundle2);
                return;
            case 4:
                finishAllExcept(1000);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("screenId", 2601);
                bundle3.putBoolean("isStock", true);
                startScreenWithBundle(FundListScreen.class, bundle3);
                return;
            case 5:
                if (UrlRouter.isFeatureAllowed(1, this)) {
                    finishAllExcept(1000);
                    Bundle bundle22 = new Bundle();
                    bundle22.putInt("screenId", 20109);
                    startScreenWithBundle(WorldMarketScreen.class, bundle22);
                    return;
                }
                return;
            case 6:
                finishAllExcept(1000);
                startScreen(HKMarketScreen.class);
                return;
            case 7:
                finishAllExcept(1000);
                Bundle bundle5 = new Bundle();
                bundle5.putInt("screenId", 20013);
                startScreenWithBundle(BondScreen.class, bundle5);
                return;
            default:
                return;
        }
    }

    /**
     * The superclass handles the result first; result 1 also hides the popup.
     */
    @Override
    public void onMenuAction(int result) {
        super.onMenuAction(result);
        switch (result) {
            case 1:
                hidePopup();
                return;
            default:
                return;
        }
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void onMenuSelected(int event) {
    }

    /**
     * Empty here, so the call in onConfigurationChanged loads nothing; data arrives only through
     * the request methods.
     */
    @Override
    public void refreshData() {
    }

    /**
     * Reports to the trace engine before the superclass call, as onPostResume, onStart and onStop
     * also do.
     */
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

    /**
     * Tracing starts only after the superclass onCreate has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(getClass().getName());
    }
}
