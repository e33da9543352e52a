/*
 * Shows a fund's holding list in a scrollable table. initLayout reads a code and a name from the
 * launching intent. initView builds the table from layout resources and sends one request that
 * carries the code. handleResponseData later decodes whichever reply blocks the response holds
 * into parallel text and color grids and passes them to TableLayout. Paging state in beginId and
 * lastSendId is shared between onPageScroll and the decoders. initView reads
 * GlobalState.tableRect, which computeLayout fills, so that rectangle must already exist when
 * initView runs.
 */
package com.android.dazhihui.classic.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.ctrl.TabGalleryControl;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.TableLayout;
import com.android.dazhihui.classic.widget.TaskBar;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class FundHold extends WindowsManager implements TraceFieldInterface {
    /**
     * Fund code taken from the intent extras and written as the only payload of the request in
     * requestHoldList. It stays null when the activity was started without extras.
     */
    private String code;
    /**
     * Used only to build the table title. If the extras were missing, string concatenation turns
     * null into the text "null".
     */
    private String name;

    private String[] headers = null;
    /**
     * Feeds showPopup. It is built once in initLayout from the MenuConfig icon and name arrays.
     */
    private GridIconAdapter adapter = null;
    /**
     * Read only in onConfigurationChanged, where it is null-checked before applyLayout.
     */
    private TabGalleryControl controller;
    private BottomButton bottomButton;
    private TableLayout tableLayout;
    private TaskBar taskBar;

    /**
     * Filled by computeLayout and used by onConfigurationChanged for screens 2601 and 2602 in
     * place of GlobalState.tableRect.
     */
    private ScreenRect bottomRect;
    private boolean loadFirst;

    /**
     * Starts as GlobalState.gridRows and is set to 10 by onPageScroll. The reply blocks 2313, 2314
     * and 2312 compare their row count with it to decide whether to reserve an extra row.
     */
    private int pageSize;
    private int[] tableIds = {2612, 2614, 2615, 2616};
    private int[] requestIds = {2611, 2613};
    private byte flag = 0;
    /**
     * Index of the first row of the page being shown; 0 means the top of the list. The decoders
     * use it for the "more data" test, for padding rows and for the merge decision.
     */
    private int beginId = 0;
    /**
     * The beginId of the last reply that was applied. It is updated after each decoded block and
     * also in the catch, so the next reply always compares against the page start that was last
     * attempted.
     */
    private int lastSendId = 0;

    /**
     * super.onCreate runs before tracing starts, so the base setup happens untraced.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The trace event is recorded before super so it comes before the base class's post-create
        // work.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        // Same ordering as onPostCreate: the event is recorded first, then the base resume work
        // runs.
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // Reports the start to the application state monitor before the base onStart runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop so the monitor sees it before the base
        // teardown.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * The code must be set before initView runs, because initView ends by sending the request that
     * writes this.code.
     */
    @Override
    public void initLayout() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {// 当没有传值过来的时候,Bundle就为空了,这时取值就会异常.
            this.code = extras.getString("code");
            this.name = extras.getString("name");
        }
        // The adapter is created before initView so that a menu key press after layout always
        // finds it non-null in showPopup.
        adapter = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
        // initView assigns screenId = 2613 itself regardless of its first argument. The second
        // argument becomes loadFirst.
        initView(2613, true);
    }

    /**
     * Inflates table_layout3, sizes the table from GlobalState.tableRect, sets headers and title,
     * hides the bars in landscape, then fires the holding request. The request is sent last so the
     * headers exist before any reply needs their length.
     */
    public void initView(int screenId, boolean selected) {
        // getScreenId returns this value, and onConfigurationChanged branches on it. 2613 takes
        // the branch that resizes the table to GlobalState.tableRect.
        this.screenId = 2613;
        setContentView(R.layout.table_layout3);
        setFatherLayout(findViewById(R.id.table3_layout));
        taskBar = (TaskBar) findViewById(R.id.table3_btnbar);
        tableLayout = (TableLayout) findViewById(R.id.table3_tableLayout);
        // GlobalState.tableRect must be non-null here, which means computeLayout has already run.
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        para.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        this.loadFirst = selected;
        // For a name "ABC" the title becomes "ABC(" + the cglb string + ")".
        String stockName = this.name + "(" + getString(R.string.cglb) + ")";
        // The length of this array sets the column count of every grid built in
        // handleResponseData. Those decoders write up to column index 6, so the array needs at
        // least seven entries or an ArrayIndexOutOfBoundsException is caught there.
        String[] headers = getResources().getStringArray(R.array.fund_table_header_3);
        tableLayout.setHeaders(headers);
        tableLayout.setCanClick(null);
        tableLayout.setHeadColum(0);
        tableLayout.setLayoutParams(para);
        tableLayout.setStockName(stockName);
        tableLayout.setScroll(true);
        // Page size starts from the global grid row count. Block decoders pad the grid by one row
        // when a reply fills exactly this many rows.
        this.pageSize = GlobalState.gridRows;
        bottomButton = (BottomButton) findViewById(R.id.table3_button);
        taskBar.setLeftId(-1);
        taskBar.setRightId(5);
        // screenMode is orientation minus one (see onConfigurationChanged), so 0 is portrait. Any
        // other value hides the bottom button and the task bar.
        if (screenMode != 0) {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        requestHoldList();
    }

    /**
     * Id 2 moves the start back by one page and id 3 moves it to just past the last shown row.
     * Each branch first cancels the pending request and fixes pageSize at 10.
     */
    @Override
    public void onPageScroll(int id) {
        if (id == 2) {
            // Already at the first row, so there is no earlier page to move to.
            if (beginId == 0) return;
            removeTradeRequest(request);
            pageSize = 10;
            // The start is clamped at zero. A table beginning at 25 gives 15, and one beginning at
            // 6 gives 0.
            beginId = tableLayout.getBeginId() - pageSize > 0 ? tableLayout.getBeginId() - pageSize : 0;
            if (screenId == 2601) {
            } else if (screenId == 2602) {
            }
        } else if (id == 3) {
            // Without data or more rows, there is nothing to page forward to, and the state is
            // left unchanged.
            if (tableLayout.getData() == null) return;
            if (!tableLayout.hasMoreData()) return;
            removeTradeRequest(request);
            // With rows up to id 29 shown, the next page starts at 30.
            beginId = tableLayout.getEndId() + 1;
            pageSize = 10;
            if (screenId == 2601) {
            } else if (screenId == 2602) {
            }
        }
    }

    /**
     * Builds a type-2312 packet holding only the fund code and tags it with the current screenId.
     * The matching reply is decoded in the 2312 block of handleResponseData.
     */
    private void requestHoldList() {
        PacketWriter write = new PacketWriter(2312);
        write.writeString(this.code);
        RequestPacket request = new RequestPacket(write, screenId);
        sendRequest(request, true);
        write.close();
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
    public void onMenuSelected(int screenId) {
    }

    /**
     * Looks up blocks 2300, 2301, 2313, 2314, 2312 and 2310 in that order and decodes each one
     * that is present. One response can therefore call appendData several times. Any exception
     * stops the remaining blocks and falls to the catch.
     */
    @Override
    public void handleResponseData(ResponsePacket response) {
        try {
            // Rows are counted down from size-1, but each is stored at index |i-size+1|. With size
            // 3, i=2,1,0 map to rows 0,1,2, so stream order becomes top-to-bottom order.
            byte[] responseBuffer = response.getValue(2300);
            if (responseBuffer != null) {
                DataStreamReader reader = new DataStreamReader(responseBuffer);
                // A size of 0 produces empty grids that are still appended, and the trailing count
                // is still read.
                int size = reader.readUnsignedShort();
                String[][] text = new String[size][this.tableLayout.getHeaders().length];
                int[][] color = new int[size][this.tableLayout.getHeaders().length];
                for (int i = size - 1; i >= 0; i--) {
                    // Each row is read strictly in stream order: code, name, one byte, then four
                    // ints. Reordering the reads misaligns every later field.
                    String i_Code = reader.readString();
                    text[Math.abs(i - size + 1) + 0][0] = reader.readString();
                    color[Math.abs(i - size + 1) + 0][0] = 0xFFFF9C00;
                    // This per-row byte is passed as the second argument to every formatPrice call
                    // in the row.
                    int styler = reader.readByte();
                    int i_ParVaul = reader.readRawInt();
                    int i_AvgValue = reader.readRawInt();
                    text[Math.abs(i - size + 1) + 0][1] = PriceFormat.formatPrice(i_ParVaul, styler);
                    // The color comes from comparing the first two ints. Column 2 copies it so the
                    // rate shows in the same color as the value in column 1.
                    color[Math.abs(i - size + 1) + 0][1] = PriceFormat.getPriceColor(i_ParVaul, i_AvgValue);
                    text[Math.abs(i - size + 1) + 0][2] = PriceFormat.formatChangeRate(i_ParVaul, i_AvgValue);
                    color[Math.abs(i - size + 1) + 0][2] = color[Math.abs(i - size + 1) + 0][1];
                    // The third and fourth ints are read inline, so their reading order is fixed
                    // by the column order of these two lines.
                    text[Math.abs(i - size + 1) + 0][3] = PriceFormat.formatPrice(reader.readRawInt(), styler);
                    color[Math.abs(i - size + 1) + 0][3] = 0xFFFFFFFF;
                    text[Math.abs(i - size + 1) + 0][4] = String.valueOf(reader.readRawInt());
                    color[Math.abs(i - size + 1) + 0][4] = 0xFFFFFFFF;
                    text[Math.abs(i - size + 1) + 0][5] = PriceFormat.formatPrice(i_AvgValue, styler);
                    color[Math.abs(i - size + 1) + 0][5] = 0xFFFFFFFF;
                    text[Math.abs(i - size + 1) + 0][6] = i_Code;
                    color[Math.abs(i - size + 1) + 0][6] = 0xffffff00;
                }
                // A total count follows the rows. It drives both the more-data flag and the
                // table's full length.
                int remainCount = reader.readUnsignedShort();
                // With beginId 20, 10 rows and a total of 35, 30 < 35, so more data is flagged.
                boolean state = beginId + size < remainCount;
                this.tableLayout.setMoreInfo(state);
                tableLayout.setAllLength(remainCount);
                tableLayout.setSendId(beginId);
                int _flag = 0;
                // The flag is 0 only when this reply starts where the last applied one did and the
                // table already holds rows. A first reply into an empty table, or any moved start,
                // gives 1.
                if (beginId == lastSendId && tableLayout.getDataLen() > 0) {
                    _flag = 0;
                } else {
                    _flag = 1;
                }
                tableLayout.appendData(_flag, text, color);
                tableLayout.setLoadingEnabled(false);
                // When the start moved forward and the table holds 50 or more rows, loadPrevPage
                // is called. When the start moved back, undoPageShift is called. When the start is
                // unchanged, neither is called.
                if (beginId != lastSendId) {
                    if (beginId > lastSendId) {
                        if (tableLayout.getDataLen() >= 50) {
                            tableLayout.loadPrevPage();
                        }
                    } else {
                        tableLayout.undoPageShift();
                    }
                }
                // Must run after the comparisons above, because they need the previous start.
                lastSendId = beginId;
            }
            // Same row frame as 2300 but with five ints. The fifth int is read inline into column
            // 5 before column 4 receives the fourth, and only the name and code get non-white
            // colors.
            responseBuffer = response.getValue(2301);
            if (responseBuffer != null) {
                DataStreamReader reader = new DataStreamReader(responseBuffer);
                int size = reader.readUnsignedShort();
                String[][] text = new String[size][this.tableLayout.getHeaders().length];
                int[][] color = new int[size][this.tableLayout.getHeaders().length];
                // Index mapping and read order work as in block 2300. Any change to the field
                // order must match the stream exactly.
                for (int i = size - 1; i >= 0; i--) {
                    String i_Code = reader.readString();
                    text[Math.abs(i - size + 1) + 0][0] = reader.readString();
                    color[Math.abs(i - size + 1) + 0][0] = 0xFFFF9C00;
                    int styler = reader.readByte();
                    int i_ParVaul = reader.readRawInt();
                    int i_AvgValue = reader.readRawInt();
                    int i_RecValue = reader.readRawInt();
                    int i_AvgPrice = reader.readRawInt();
                    text[Math.abs(i - size + 1) + 0][1] = PriceFormat.formatPrice(i_ParVaul, styler);
                    color[Math.abs(i - size + 1) + 0][1] = 0xFFFFFFFF;
                    text[Math.abs(i - size + 1) + 0][2] = PriceFormat.formatPrice(i_AvgValue, styler);
                    color[Math.abs(i - size + 1) + 0][2] = 0xFFFFFFFF;
                    text[Math.abs(i - size + 1) + 0][3] = PriceFormat.formatPrice(i_RecValue, styler);
                    color[Math.abs(i - size + 1) + 0][3] = 0xFFFFFFFF;
                    text[Math.abs(i - size + 1) + 0][5] = String.valueOf(reader.readRawInt());
                    color[Math.abs(i - size + 1) + 0][5] = 0xFFFFFFFF;
                    text[Math.abs(i - size + 1) + 0][4] = PriceFormat.formatPrice(i_AvgPrice, styler);
                    color[Math.abs(i - size + 1) + 0][4] = 0xFFFFFFFF;
                    text[Math.abs(i - size + 1) + 0][6] = i_Code;
                    color[Math.abs(i - size + 1) + 0][6] = 0xffffff00;
                }
                // The more-data, length and merge handling below repeats the 2300 block step for
                // step, so the two must be changed together.
                int remainCount = reader.readUnsignedShort();
                boolean state = beginId + size < remainCount;
                this.tableLayout.setMoreInfo(state);
                tableLayout.setAllLength(remainCount);
                tableLayout.setSendId(beginId);
                int _flag = 0;
                if (beginId == lastSendId && tableLayout.getDataLen() > 0) {
                    _flag = 0;
                } else {
                    _flag = 1;
                }
                tableLayout.appendData(_flag, text, color);
                tableLayout.setLoadingEnabled(false);
                if (beginId != lastSendId) {
                    if (beginId > lastSendId) {
                        if (tableLayout.getDataLen() >= 50) {
                            tableLayout.loadPrevPage();
                        }
                    } else {
                        tableLayout.undoPageShift();
                    }
                }
                lastSendId = beginId;
            }
            // Four ints per row and no trailing total. The more-data flag is forced off and the
            // full length is this reply's row count.
            responseBuffer = response.getValue(2313);
            if (responseBuffer != null) {
                DataStreamReader reader = new DataStreamReader(responseBuffer);
                int rowCount = reader.readUnsignedShort();
                int size = rowCount;
                int current = rowCount;
                // Grid padding: with pageSize 10, 10 rows and beginId 20, size is 10+1+1 = 12.
                // Rows 10 and 11 keep null text and 0 colors, because the loop fills only rowCount
                // rows.
                if (current == pageSize) {
                    size = current + 1;
                }
                if (beginId > 0) {
                    size += 1;
                }
                String[][] text;
                int[][] color;
                tableLayout.setMoreInfo(false);
                tableLayout.setAllLength(rowCount);
                text = new String[size][this.tableLayout.getHeaders().length];
                color = new int[size][this.tableLayout.getHeaders().length];
                for (int i = rowCount - 1; i >= 0; i--) {
                    int i_Date = reader.readRawInt();
                    int i_Type = reader.readRawInt();
                    int i_Amount = reader.readRawInt();
                    int i_ConfirmedDate = reader.readRawInt();
                    text[Math.abs(i - rowCount + 1) + 0][0] = String.valueOf(i_Date);
                    color[Math.abs(i - rowCount + 1) + 0][0] = 0xffffffff;
                    text[Math.abs(i - rowCount + 1) + 0][1] = String.valueOf(i_Type);
                    color[Math.abs(i - rowCount + 1) + 0][1] = 0xffffffff;

                    text[Math.abs(i - rowCount + 1) + 0][2] = String.valueOf(i_Amount);
                    color[Math.abs(i - rowCount + 1) + 0][2] = 0xffffffff;
                    text[Math.abs(i - rowCount + 1) + 0][3] = String.valueOf(i_ConfirmedDate);
                    color[Math.abs(i - rowCount + 1) + 0][3] = 0xffffffff;

                    // Derived columns use plain int arithmetic. Values 3, 100 and 40 give 63 in
                    // column 4 and 60 in column 5, and large values wrap silently on overflow.
                    text[Math.abs(i - rowCount + 1) + 0][4] = String.valueOf(i_Type + i_Amount - i_ConfirmedDate);
                    color[Math.abs(i - rowCount + 1) + 0][4] = 0xffffffff;
                    text[Math.abs(i - rowCount + 1) + 0][5] = String.valueOf(i_Amount - i_ConfirmedDate);
                    color[Math.abs(i - rowCount + 1) + 0][5] = 0xffffffff;
                }
                // Unlike 2300 and 2301, this block never calls loadPrevPage or undoPageShift. It
                // only appends and records the start.
                tableLayout.setSendId(beginId);
                int _flag = 0;
                if (beginId == lastSendId && tableLayout.getDataLen() > 0) {
                    _flag = 0;
                } else {
                    _flag = 1;
                }
                tableLayout.appendData(_flag, text, color);
                tableLayout.setLoadingEnabled(false);
                lastSendId = beginId;
            }
            // Five ints per row, with the same padding and the same forced-off more-data flag as
            // 2313.
            responseBuffer = response.getValue(2314);
            if (responseBuffer != null) {
                DataStreamReader reader = new DataStreamReader(responseBuffer);
                int rowCount = reader.readUnsignedShort();
                int size = rowCount;
                int current = rowCount;
                if (current == pageSize) {
                    size = current + 1;
                }
                if (beginId > 0) {
                    size += 1;
                }
                String[][] text;
                int[][] color;
                tableLayout.setMoreInfo(false);
                tableLayout.setAllLength(rowCount);
                text = new String[size][this.tableLayout.getHeaders().length];
                color = new int[size][this.tableLayout.getHeaders().length];
                for (int i = rowCount - 1; i >= 0; i--) {
                    int i_Date = reader.readRawInt();
                    int i_CurrentDate = reader.readRawInt();
                    int i_RecValue = reader.readRawInt();
                    int i_AvgPrice = reader.readRawInt();
                    int i_AvgValue = reader.readRawInt();
                    text[Math.abs(i - rowCount + 1) + 0][0] = String.valueOf(i_Date);
                    color[Math.abs(i - rowCount + 1) + 0][0] = 0xffffffff;
                    text[Math.abs(i - rowCount + 1) + 0][1] = String.valueOf(i_CurrentDate);
                    color[Math.abs(i - rowCount + 1) + 0][1] = 0xffffffff;
                    text[Math.abs(i - rowCount + 1) + 0][2] = String.valueOf(i_RecValue);
                    color[Math.abs(i - rowCount + 1) + 0][2] = 0xffffffff;
                    text[Math.abs(i - rowCount + 1) + 0][3] = String.valueOf(i_AvgPrice);
                    color[Math.abs(i - rowCount + 1) + 0][3] = 0xffffffff;
                    // Columns 4 and 6 show each of the last two ints as a share of their sum. For
                    // 30 and 70, formatRatio receives (30,100) and (70,100).
                    text[Math.abs(i - rowCount + 1) + 0][4] = PriceFormat.formatRatio(i_AvgPrice, i_AvgPrice + i_AvgValue);
                    color[Math.abs(i - rowCount + 1) + 0][4] = 0xffffffff;
                    text[Math.abs(i - rowCount + 1) + 0][5] = String.valueOf(i_AvgValue);
                    color[Math.abs(i - rowCount + 1) + 0][5] = 0xffffffff;
                    text[Math.abs(i - rowCount + 1) + 0][6] = PriceFormat.formatRatio(i_AvgValue, i_AvgPrice + i_AvgValue);
                    color[Math.abs(i - rowCount + 1) + 0][6] = 0xffffffff;
                }
                tableLayout.setSendId(beginId);
                int _flag = 0;
                if (beginId == lastSendId && tableLayout.getDataLen() > 0) {
                    _flag = 0;
                } else {
                    _flag = 1;
                }
                tableLayout.appendData(_flag, text, color);
                tableLayout.setLoadingEnabled(false);
                lastSendId = beginId;
            }
            // Decodes the reply to requestHoldList: two strings, then four ints per row, with
            // padding handled as in 2313. The code goes to column 6 in white rather than the
            // yellow used by 2300 and 2301.
            responseBuffer = response.getValue(2312);
            if (responseBuffer != null) {
                DataStreamReader reader = new DataStreamReader(responseBuffer);
                int rowCount = reader.readUnsignedShort();
                int size = rowCount;
                int current = rowCount;
                if (current == pageSize) {
                    size = current + 1;
                }
                if (beginId > 0) {
                    size += 1;
                }
                String[][] text;
                int[][] color;
                tableLayout.setMoreInfo(false);
                tableLayout.setAllLength(rowCount);
                text = new String[size][this.tableLayout.getHeaders().length];
                color = new int[size][this.tableLayout.getHeaders().length];
                for (int i = rowCount - 1; i >= 0; i--) {
                    String i_CPID = reader.readString();
                    text[Math.abs(i - rowCount + 1) + 0][6] = i_CPID;
                    color[Math.abs(i - rowCount + 1) + 0][6] = 0xffffffff;
                    String i_ParName = reader.readString();
                    text[Math.abs(i - rowCount + 1) + 0][0] = i_ParName;
                    color[Math.abs(i - rowCount + 1) + 0][0] = 0xFFFF9C00;

                    int i_ParAsset = reader.readRawInt();
                    int i_AvgCost = reader.readRawInt();
                    int i_YaerBase = reader.readRawInt();
                    int i_DayBase = reader.readRawInt();
                    text[Math.abs(i - rowCount + 1) + 0][1] = String.valueOf(i_AvgCost);
                    color[Math.abs(i - rowCount + 1) + 0][1] = 0xffffffff;
                    // Both columns are formatted with a fixed argument of 2 instead of a per-row
                    // byte, and a percent sign is appended.
                    text[Math.abs(i - rowCount + 1) + 0][2] = PriceFormat.formatPrice(i_YaerBase, 2) + "%";
                    color[Math.abs(i - rowCount + 1) + 0][2] = 0xffffffff;
                    text[Math.abs(i - rowCount + 1) + 0][3] = PriceFormat.formatPrice(i_DayBase, 2) + "%";
                    color[Math.abs(i - rowCount + 1) + 0][3] = 0xffffffff;
                    text[Math.abs(i - rowCount + 1) + 0][4] = String.valueOf(i_ParAsset);
                    color[Math.abs(i - rowCount + 1) + 0][4] = 0xffffffff;

                    // Compares the second int with the first, the same pair placed in columns 1
                    // and 4.
                    text[Math.abs(i - rowCount + 1) + 0][5] = PriceFormat.formatChangeRate(i_AvgCost, i_ParAsset);
                    color[Math.abs(i - rowCount + 1) + 0][5] = 0xffffffff;
                }
                tableLayout.setSendId(beginId);
                int _flag = 0;
                if (beginId == lastSendId && tableLayout.getDataLen() > 0) {
                    _flag = 0;
                } else {
                    _flag = 1;
                }
                tableLayout.appendData(_flag, text, color);
                tableLayout.setLoadingEnabled(false);
                lastSendId = beginId;
            }
            responseBuffer = response.getValue(2310);
            if (responseBuffer != null) {
                DataStreamReader reader = new DataStreamReader(responseBuffer);
                reader.readString();
                reader.readString();
                reader.readByte();
                reader.readByte();
                response.getValue(2311);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastSendId = beginId;
            tableLayout.setLoadingEnabled(false);
        }
    }

    /**
     * Returns false for every key, including those handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 返回键
                // When this is the last screen on the stack, MainScreen is opened first so that
                // finishing does not leave the app with no screen.
                if (GlobalState.screenStack.size() <= 1)
                    startScreen(MainScreen.class);
                // Removing this screen from the shared stack before finish keeps the stack size
                // check correct for the next screen.
                GlobalState.screenStack.removeElement(this);
                finish();
                break;
            case KeyEvent.KEYCODE_MENU:// 工具键
                showPopup();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                startScreen(SearchStockScreen.class);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Writes the shared GlobalState.tableRect and this screen's bottomRect from global metrics.
     * Both are read later by initView and onConfigurationChanged.
     */
    @Override
    public void computeLayout() {
        if (GlobalState.buttonBarHeight == 0) {
            // buttonBarHeight is worked out only while it is still 0, and the first result is kept for
            // later layouts.
            GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion.getHeight() * GlobalState.textScale + 4.0f * GlobalState.density);
        }
        if (screenMode == 0) {
            // Portrait also takes bottomButtonHeight and buttonBarHeight off the height. Landscape subtracts only
            // offsetB and the tab height. The lower rectangle takes 30 percent of chartTopMargin
            // instead of the tab height.
            GlobalState.tableRect = new ScreenRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomButtonHeight - GlobalState.buttonBarHeight - GlobalState.titleHeight - FundTabHost.tabHeight);
            // Portrait example: height 800, bottom button 50, button bar 40, title 60 and
            // scalePercent 100 give 800-50-40-60-30 = 620, placed at y = 60.
            bottomRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomButtonHeight - GlobalState.buttonBarHeight - GlobalState.titleHeight - (GlobalState.scalePercent * 30) / 100);
        } else {
            GlobalState.tableRect = new ScreenRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.titleHeight - FundTabHost.tabHeight);
            bottomRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.titleHeight - (GlobalState.scalePercent * 30) / 100);
        }
    }

    /**
     * Reruns measurement, data init and computeLayout in that order, then applies the new
     * rectangles. The table cannot be resized until computeLayout has rebuilt them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android's portrait and landscape constants are 1 and 2, so portrait becomes 0 and
        // landscape becomes 1, matching the screenMode test in initView.
        screenMode = newConfig.orientation - 1;
        UrlRouter.logDebug("orientation = " + screenMode);
        measureScreen();
        onInitData();
        computeLayout();
        refreshData();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        // Screen 2611 keeps its current table size. Screens 2601 and 2602 use bottomRect, and
        // every other screen, including 2613, uses GlobalState.tableRect.
        if (screenId != 2611) {
            RelativeLayout.LayoutParams rparams;
            if (screenId == 2601 || screenId == 2602) {
                rparams = new RelativeLayout.LayoutParams(bottomRect.getWidth(), bottomRect.getHeight());
                rparams.setMargins(bottomRect.getX(), bottomRect.getY(), 0, 0);
                tableLayout.setRect(bottomRect);
            } else {
                rparams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
                rparams.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
                tableLayout.setRect(GlobalState.tableRect);
            }
            tableLayout.setLayoutParams(rparams);
            // After the new rectangle is set, the scroll position is reset, the rows are redrawn
            // and the load flags are recomputed, in that order.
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
        // Only screenId is saved. The code, name and paging state are not kept in the bundle.
        outState.putInt("screenId", screenId);
    }

    @Override
    public int getScreenId() {
        return this.screenId;
    }

    @Override
    public void showPopup() {
        // Height is two menu rows scaled by density, plus 1. With menuItemHeight 40 and density
        // 1.5 this is (int)120.0 + 1 = 121.
        setPopupData(GlobalState.screenWidth, (int) (2.0f * GlobalState.menuItemHeight * GlobalState.density) + 1, this.adapter);
        super.showPopup();
    }

    /**
     * Each handled item closes every screen except 1000, then opens its target with a screenId
     * bundle. Item 4 and any id above 7 do nothing.
     */
    @Override
    public void onPopupItemClick(int pageId) {
        switch (pageId) {
            case 0: {
                finishAllExcept(1000);
                Bundle newBundle = new Bundle();
                newBundle.putInt("screenId", 1110);
                startScreenWithBundle(StockListScreen.class, newBundle);
                break;
            }
            case 1: {
                // Bit 13 of readTime sets the global login flag. A readTime of 8192 gives
                // (8192>>>13)&1 = 1, so the flag becomes true.
                GlobalState.isLoggedIn = false;
                if (((GlobalState.readTime >>> 13) & 1) == 1)
                    GlobalState.isLoggedIn = true;
                Bundle extras = new Bundle();
                // Warning on and logged in gives 1001, logged in only gives 1003, warning only
                // gives 1004, and neither gives 1002.
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    extras.putInt("screenId", 1001);
                } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    extras.putInt("screenId", 1003);
                } else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
                    extras.putInt("screenId", 1004);
                } else {
                    extras.putInt("screenId", 1002);
                }
                finishAllExcept(1000);
                startScreenWithBundle(DecisionSystem.class, extras);
                break;
            }
            case 2: {
                finishAllExcept(1000);
                Bundle newBundle = new Bundle();
                newBundle.putInt("screenId", 4052);
                startScreenWithBundle(FiveMinuteListScreen.class, newBundle);
                break;
            }
            case 3: {
                finishAllExcept(1000);
                Bundle newBundle = new Bundle();
                newBundle.putInt("screenId", 4100);
                newBundle.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, newBundle);
                break;
            }
            case 5:
                // When the feature check fails, nothing is closed and no screen is opened.
                if (UrlRouter.isFeatureAllowed(1, this)) {
                    finishAllExcept(1000);
                    Bundle newBundle = new Bundle();
                    newBundle.putInt("screenId", 20109);
                    startScreenWithBundle(WorldMarketScreen.class, newBundle);
                }
                break;
            case 6:
                finishAllExcept(1000);
                startScreen(HKMarketScreen.class);
                break;
            case 7: {
                finishAllExcept(1000);
                Bundle newBundle = new Bundle();
                newBundle.putInt("screenId", 20013);
                startScreenWithBundle(BondScreen.class, newBundle);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Does nothing. Decode failures inside handleResponseData are handled by that method's own
     * catch instead.
     */
    @Override
    public void handleError(Exception e) {
    }
}
