/*
 * Shows a paged, sortable table built from protocol 2955 responses. Each response is unpacked into
 * three parallel data layers, and the tab bar's `type` picks which layer is shown. With screenId
 * 4200 the rows are blocks: tapping one opens another instance of this screen with screenId 4200
 * plus the block id, and all three layers are handed over through GlobalState. Any other screenId
 * lists stocks under that block; tapping a row opens MinuteScreen. requestBlockList and
 * requestStockList send one page at a time using beginId and pageSize. handleResponseData fills
 * the table and, when the range changed, registers a repeating refresh request over the rows held,
 * kept in this.request. The paging, sort and request-id fields are shared by every handler.
 */
package com.android.dazhihui.classic.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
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
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Vector;

/**
 * Screen for both the block list (screenId 4200) and per-block stock lists. Layouts read
 * GlobalState.tableRect and GlobalState.tabRowRect, which computeLayout fills.
 */
@NBSInstrumented
public class SVListScreen extends WindowsManager implements TraceFieldInterface {

    // 菜单
    private GridIconAdapter popupMenu = null;

    // 标题名称
    String[] headers = null;
    // 表格
    private TableLayout table = null;
    // 状态栏
    private TaskBar taskBar;
    // 底部按钮条
    private BottomButton bottomButton;
    // 表格总长度
    private int rowCount;
    // 请求表格数据条数
    private int pageSize = 0;
    // 排序字段
    private int sequenceType = 17;
    // 是否可点击列
    boolean[] canClick = {false, true, false, false, false, false, false, false};
    // 请求标志
    private int requestFlag = 0x1410;
    // 上次请求的协议ID
    private int lastRequestId = 0;
    // 起始索引
    private int beginId = 0;
    // 上次的索引
    private int lastBeginId = 0;
    // 升降序
    private byte turn = 0;
    /**
     * Set to the pressed key in onKeyDown and cleared to 0 in onKeyUp.
     */
    int keyCode;
    // 名称列标题
    private String stockName;

    // tab上的分类按钮
    private TabGalleryControl tabBar;
    /**
     * Tab labels loaded from resources in initLayout and handed to the TabGalleryControl; the tab
     * index becomes `type`.
     */
    private String[] galleryNames = null;
    // 分类
    private int type = 0;
    // 区域
    private int region = 0;

    /**
     * 处理数据返回，刷新界面
     *
     * @param response 数据返回包
     */
    @Override
    public void handleResponseData(ResponsePacket response) {
        // Any exception while decoding ends processing with no table update, and the trading-time
        // check at the end is then skipped too.
        try {
            byte[] value = null;
            // If the response holds no 2955 payload, only the trading-time check below runs.
            value = response.getValue(2955);
            if (value != null) {
                DataStreamReader stream = new DataStreamReader(value);
                int requestId = stream.readUnsignedShort();// 请求ID
                // Bits of resetFlag decide which optional groups each row carries: bit 4 adds one
                // unsigned short (exchange), bit 10 adds four ints (rate1 to rate4), bit 12 adds
                // eight ints. The reads below must follow exactly this order, or every later row
                // shifts.
                int resetFlag = stream.readUnsignedShort();
                // lastRequestId is 105 for block requests and screenId - 4200 for stock requests,
                // so a late answer for a previously shown table is dropped here.
                if (requestId != lastRequestId) {// 非同一个表格的请求
                    return;
                }

                String[][][] data = null;
                int[][][] colors = null;
                // The total reported by the server is capped at pageSize before it reaches the
                // table. For example, 200 reported with pageSize 10 gives setAllLength(10).
                rowCount = stream.readUnsignedShort();
                int dataLen = stream.readUnsignedShort();// 数据行数

                // The loop counts i from len down to 0, and Math.abs(i - len) equals len - i, so
                // rows are stored in the order they are read. With dataLen 3: i=2 gives row 0, i=1
                // gives row 1, i=0 gives row 2. With dataLen 0, len is -1 and the loop never runs.
                final int len = dataLen - 1;
                int[] stockId = null;
                // Both branches allocate three layers of dataLen rows by headers.length columns.
                // Only the block screen also keeps a per-row id array, which row clicks need.
                if (screenId == 4200) {
                    data = new String[3][dataLen][headers.length];
                    colors = new int[3][dataLen][headers.length];
                    stockId = new int[dataLen];

                } else {
                    data = new String[3][dataLen][headers.length];
                    colors = new int[3][dataLen][headers.length];
                }
                if (rowCount > pageSize) {
                    rowCount = pageSize;
                }

                table.setAllLength(rowCount);

                for (int i = len; i >= 0; i--) {
                    // Each row record starts with the code string and the name string. Then come
                    // two skipped bytes and six ints, of which close, now and valueTrading are
                    // kept. Block rows then carry an id short, followed by the optional groups
                    // chosen by resetFlag.
                    String sCode = stream.readString();

                    data[0][0 + Math.abs(i - len)][0] = stream.readString(); // 名称

                    // Column 0 (the name) gets the same text and colour on all three layers.
                    colors[0][0 + Math.abs(i - len)][0] = 0xFFFF9C00;

                    // 转换成三行
                    data[1][0 + Math.abs(i - len)][0] = data[0][0
                            + Math.abs(i - len)][0];
                    colors[1][0 + Math.abs(i - len)][0] = colors[0][0
                            + Math.abs(i - len)][0];

                    data[2][0 + Math.abs(i - len)][0] = data[0][0
                            + Math.abs(i - len)][0];
                    colors[2][0 + Math.abs(i - len)][0] = colors[0][0
                            + Math.abs(i - len)][0];

                    stream.readByte();
                    stream.readByte();

                    int close = stream.readRawInt();

                    stream.readRawInt();

                    int now = stream.readRawInt();

                    stream.readRawInt();

                    stream.readRawInt();

                    long valueTrading = stream.readRawInt();
                    // valueTrading becomes the denominator of the layer-0 ratio and, times 10000,
                    // the layer-0 value of column 5.
                    valueTrading = PriceFormat.decodeLong((int) valueTrading);

                    // Only block rows carry the id read here. Reading it on a stock screen would
                    // misalign the stream.
                    if (screenId == 4200) {
                        stockId[0 + Math.abs(i - len)] = stream
                                .readUnsignedShort();
                    }

                    // All eight stay 0 when bit 12 is clear, so the derived differences, ratios
                    // and column 5 values of layers 0 to 2 all become 0.
                    long stockHigh = 0;
                    long buyPrice = 0;
                    long sellPrice = 0;
                    long rasieNum = 0;
                    long fallNum = 0;
                    long stockLow = 0;
                    long buyNum = 0;
                    long sellNum = 0;

                    int exchange = 0;
                    if ((resetFlag >>> 4 & 0x0001) != 0) {
                        exchange = stream.readUnsignedShort();
                    }

                    int rate1 = 0;
                    int rate2 = 0;
                    int rate3 = 0;
                    int rate4 = 0;

                    if ((resetFlag >>> 10 & 0x0001) != 0) {
                        rate1 = stream.readRawInt();
                        rate2 = stream.readRawInt();
                        rate3 = stream.readRawInt();
                        rate4 = stream.readRawInt();
                    }

                    if ((resetFlag >>> 12 & 0x0001) != 0) {

                        int rawStockHigh = stream.readRawInt();
                        int rawBuyPrice = stream.readRawInt();
                        int rawSellPrice = stream.readRawInt();
                        int rawRaiseNum = stream.readRawInt();
                        int rawFallNum = stream.readRawInt();
                        int rawStockLow = stream.readRawInt();
                        int rawBuyNum = stream.readRawInt();
                        int rawSellNum = stream.readRawInt();

                        stockHigh = PriceFormat.decodeLong(rawStockHigh);
                        buyPrice = PriceFormat.decodeLong(rawBuyPrice);
                        sellPrice = PriceFormat.decodeLong(rawSellPrice);
                        rasieNum = PriceFormat.decodeLong(rawRaiseNum);
                        fallNum = PriceFormat.decodeLong(rawFallNum);
                        stockLow = PriceFormat.decodeLong(rawStockLow);
                        buyNum = PriceFormat.decodeLong(rawBuyNum);
                        sellNum = PriceFormat.decodeLong(rawSellNum);

                    }

                    // Each layer pairs two amounts. Layer 0 uses stockHigh - buyPrice over
                    // valueTrading, layer 1 uses sellPrice - rasieNum over fallNum, and layer 2
                    // uses stockLow - buyNum over sellNum. For example, stockHigh 500 and buyPrice
                    // 300 give increase 200 in column 1, 500 in column 3 and 300 in column 4.
                    long increase = stockHigh - buyPrice;
                    long curPirce = sellPrice - rasieNum;
                    long curNum = stockLow - buyNum;

                    // The ratio is built from the absolute difference; the sign is shown only
                    // through the colour that column 2 copies from column 1.
                    String tgc = PriceFormat.formatRatio(Math.abs(increase),
                            valueTrading * 10000);
                    String tmc = PriceFormat.formatRatio(Math.abs(curPirce),
                            fallNum * 10000);
                    String tlc = PriceFormat.formatRatio(Math.abs(curNum),
                            sellNum * 10000);

                    // Column layout per layer: 0 name, 1 signed difference, 2 ratio, 3 first
                    // amount (red), 4 second amount (green), 5 denominator times 10000, 6 and 7
                    // rates, 8 code.
                    data[0][0 + Math.abs(i - len)][1] = UrlRouter
                            .formatLargeAmount(increase);
                    colors[0][0 + Math.abs(i - len)][1] = PriceFormat
                            .getSignColor(increase);

                    data[1][0 + Math.abs(i - len)][1] = UrlRouter
                            .formatLargeAmount(curPirce);
                    colors[1][0 + Math.abs(i - len)][1] = PriceFormat
                            .getSignColor(curPirce);

                    data[2][0 + Math.abs(i - len)][1] = UrlRouter
                            .formatLargeAmount(curNum);
                    colors[2][0 + Math.abs(i - len)][1] = PriceFormat
                            .getSignColor(curNum);

                    data[0][0 + Math.abs(i - len)][3] = UrlRouter
                            .formatLargeAmount(stockHigh);
                    colors[0][0 + Math.abs(i - len)][3] = 0xFFFF0000;

                    data[1][0 + Math.abs(i - len)][3] = UrlRouter
                            .formatLargeAmount(sellPrice);
                    colors[1][0 + Math.abs(i - len)][3] = 0xFFFF0000;

                    data[2][0 + Math.abs(i - len)][3] = UrlRouter
                            .formatLargeAmount(stockLow);
                    colors[2][0 + Math.abs(i - len)][3] = 0xFFFF0000;

                    data[0][0 + Math.abs(i - len)][4] = UrlRouter
                            .formatLargeAmount(buyPrice);
                    colors[0][0 + Math.abs(i - len)][4] = 0xFF00FF00;

                    data[1][0 + Math.abs(i - len)][4] = UrlRouter
                            .formatLargeAmount(rasieNum);
                    colors[1][0 + Math.abs(i - len)][4] = 0xFF00FF00;

                    data[2][0 + Math.abs(i - len)][4] = UrlRouter
                            .formatLargeAmount(buyNum);
                    colors[2][0 + Math.abs(i - len)][4] = 0xFF00FF00;

                    data[0][0 + Math.abs(i - len)][2] = tgc;
                    colors[0][0 + Math.abs(i - len)][2] = colors[0][0
                            + Math.abs(i - len)][1];

                    data[1][0 + Math.abs(i - len)][2] = tmc;
                    colors[1][0 + Math.abs(i - len)][2] = colors[1][0
                            + Math.abs(i - len)][1];

                    data[2][0 + Math.abs(i - len)][2] = tlc;
                    colors[2][0 + Math.abs(i - len)][2] = colors[2][0
                            + Math.abs(i - len)][1];

                    // Both factors are long, so the product times 10000 is computed without int
                    // overflow.
                    long dataTmp = 0;
                    dataTmp = valueTrading * 10000;
                    data[0][0 + Math.abs(i - len)][5] = UrlRouter
                            .formatLargeAmount((dataTmp));
                    colors[0][0 + Math.abs(i - len)][5] = 0xFF00FFFF;

                    dataTmp = fallNum;
                    dataTmp = dataTmp * 10000;
                    data[1][0 + Math.abs(i - len)][5] = UrlRouter
                            .formatLargeAmount((dataTmp));
                    colors[1][0 + Math.abs(i - len)][5] = 0xFF00FFFF;

                    dataTmp = sellNum;
                    dataTmp = dataTmp * 10000;
                    data[2][0 + Math.abs(i - len)][5] = UrlRouter
                            .formatLargeAmount((dataTmp));
                    colors[2][0 + Math.abs(i - len)][5] = 0xFF00FFFF;

                    // Column 7 uses exchange on layer 0, rate2 on layer 1 and rate4 on layer 2.
                    // Each is passed as value + 10000 against a base of 10000, so an input of 250
                    // becomes formatChangeRate(10250, 10000). A "-" result gets no percent sign.
                    data[0][0 + Math.abs(i - len)][7] = PriceFormat.formatChangeRate(
                            exchange + 10000, 10000);
                    if (!"-".equals(data[0][0 + Math.abs(i - len)][7])) {
                        data[0][0 + Math.abs(i - len)][7] = data[0][0
                                + Math.abs(i - len)][7] + "%";
                    }
                    colors[0][0 + Math.abs(i - len)][7] = 0xFF00FFFF;

                    data[1][0 + Math.abs(i - len)][7] = PriceFormat.formatChangeRate(
                            rate2 + 10000, 10000);
                    if (!"-".equals(data[1][0 + Math.abs(i - len)][7])) {
                        data[1][0 + Math.abs(i - len)][7] = data[1][0
                                + Math.abs(i - len)][7] + "%";
                    }
                    colors[1][0 + Math.abs(i - len)][7] = 0xFF00FFFF;

                    data[2][0 + Math.abs(i - len)][7] = PriceFormat.formatChangeRate(
                            rate4 + 10000, 10000);
                    if (!"-".equals(data[2][0 + Math.abs(i - len)][7])) {
                        data[2][0 + Math.abs(i - len)][7] = data[2][0
                                + Math.abs(i - len)][7] + "%";
                    }
                    colors[2][0 + Math.abs(i - len)][7] = 0xFF00FFFF;

                    // On layer 0, column 6 compares now against close, for both text and colour.
                    // Layers 1 and 2 use rate1 and rate3 in the same +10000 form.
                    data[0][0 + Math.abs(i - len)][6] = PriceFormat.formatChangeRate(
                            now, close);

                    if (!"-".equals(data[0][0 + Math.abs(i - len)][6])) {

                        data[0][0 + Math.abs(i - len)][6] = data[0][0
                                + Math.abs(i - len)][6] + "%";

                    }

                    colors[0][0 + Math.abs(i - len)][6] = PriceFormat
                            .getPriceColor(now, close);

                    data[1][0 + Math.abs(i - len)][6] = PriceFormat.formatChangeRate(
                            rate1 + 10000, 10000);

                    if (!"-".equals(data[1][0 + Math.abs(i - len)][6])) {
                        data[1][0 + Math.abs(i - len)][6] = data[1][0
                                + Math.abs(i - len)][6] + "%";
                    }

                    colors[1][0 + Math.abs(i - len)][6] = PriceFormat
                            .getPriceColor(rate1 + 10000, 10000);

                    data[2][0 + Math.abs(i - len)][6] = PriceFormat.formatChangeRate(
                            rate3 + 10000, 10000);
                    if (!"-".equals(data[2][0 + Math.abs(i - len)][6])) {
                        data[2][0 + Math.abs(i - len)][6] = data[2][0
                                + Math.abs(i - len)][6] + "%";
                    }

                    colors[2][0 + Math.abs(i - len)][6] = PriceFormat
                            .getPriceColor(rate3 + 10000, 10000);

                    // 代码赋值
                    data[0][0 + Math.abs(i - len)][8] = sCode;
                    colors[0][0 + Math.abs(i - len)][8] = 0xFFFFFF00;

                    data[1][0 + Math.abs(i - len)][8] = sCode;
                    colors[1][0 + Math.abs(i - len)][8] = 0xFFFFFF00;

                    data[2][0 + Math.abs(i - len)][8] = sCode;
                    colors[2][0 + Math.abs(i - len)][8] = 0xFFFFFF00;

                }

                if (screenId == 4200) {

                    // The block branch stores all three layers plus ids through setD3Data, but
                    // only data[type] is appended for display.
                    table.setSendId(beginId);

                    // A reset happens unless the same start index is re-fetched into a table that
                    // already has rows. That covers the first page, anything after clearData, and
                    // every scroll.
                    boolean resetPage = false;

                    if (beginId == lastBeginId && table.getDataLen() > 0) {
                        resetPage = false;
                    } else {
                        resetPage = true;
                    }

                    // All three layers are stored so a tapped block can hand them to its child
                    // screen through GlobalState.tableData.
                    table.setD3Data(data, colors, stockId);

                    // The first argument is 1 on reset and 0 on an in-place refresh.
                    table.appendDataWithIds(resetPage ? 1 : 0, data[type], colors[type],
                            stockId);

                    table.setLoadingEnabled(false);

                    // Moving forward calls loadPrevPage only when the table already holds at least
                    // 50 rows; moving backward always calls undoPageShift.
                    if (beginId != lastBeginId) {
                        if (beginId > lastBeginId) {
                            if (table.getDataLen() >= 50) {
                                table.loadPrevPage();
                            }
                        } else {
                            table.undoPageShift();
                        }
                    }

                    // Updated only after the comparison above, so the repeating refresh of the
                    // same range arrives with beginId equal to lastBeginId and is treated as an
                    // in-place update.
                    lastBeginId = beginId;

                    // The repeating request is registered only when the range changed; refresh
                    // responses never re-register it.
                    if (resetPage == true) {
                        refreshBlockList(105);
                    }
                } else {// 其它表格
                    table.setSendId(beginId);

                    boolean resetPage = false;

                    if (beginId == lastBeginId && table.getDataLen() > 0) {
                        resetPage = false;
                    } else {
                        resetPage = true;
                    }

                    table.appendData(resetPage ? 1 : 0, data[type], colors[type]);
                    // GlobalState.tableData holds the three layers that the parent block screen
                    // stored when its row was tapped. `region` is the tapped block's row index
                    // there, so this row appears as the table's region row. If the arrays were
                    // never filled, the exception is swallowed by the catch.
                    table.setRegionData(GlobalState.tableData[type][region], GlobalState.tableDataColors[type][region]);

                    table.setLoadingEnabled(false);

                    if (beginId != lastBeginId) {
                        if (beginId > lastBeginId) {
                            if (table.getDataLen() >= 50) {
                                table.loadPrevPage();
                            }
                        } else {
                            table.undoPageShift();
                        }
                    }

                    lastBeginId = beginId;

                    if (resetPage == true) {
                        // The block id (screenId - 4200) is the id every stock request on this
                        // screen uses.
                        refreshStockList(screenId - 4200);
                    }
                }
            }
            // 交易时间之外取消自动刷新的请求
            if (GlobalState.currentPage < 9 || GlobalState.currentPage > 15
                    || GlobalState.currentPage == 15 && GlobalState.pageSize >= 30) {
                removeTradeRequest(this.request);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 列表点击
     */
    @Override
    public void onRowClicked() {
        // Does nothing when the table has no codes or the selection is outside them.
        Vector<String> code = table.getCode();
        if (code == null) {
            return;
        }
        int sel = table.getSelection();
        int size = code.size();
        if (sel < 0 || sel >= size) {
            return;
        }
        switch (screenId) {
            // Block row: all three layers go to GlobalState for the child screen. The child opens
            // with screenId 4200 plus the row's id, the current tab, and region set to the tapped
            // row index. For example, tapping row 2 whose id is 7 opens screenId 4207 with region
            // 2.
            case 4200: {
                GlobalState.selectedBlockId = table.getIds().elementAt(sel);
                GlobalState.tableData = table.getD3Data();
                GlobalState.tableDataColors = table.getD3Color();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4200 + GlobalState.selectedBlockId);
                bundle.putInt("type", type);
                bundle.putInt("region", sel);
                startScreenWithBundle(SVListScreen.class, bundle);
                // An id of 0 makes the new screen another block list (4200), and this one is
                // finished.
                if (GlobalState.selectedBlockId == 0) {
                    finish();
                }
                break;
            }
            default: {
                // Stock row: every visible code goes into GlobalState.warningNames in table order,
                // with warningLevel set to the tapped index, before MinuteScreen opens for that
                // stock.
                GlobalState.warningLevel = 0;
                String sCode = code.elementAt(sel);
                Vector<String[]> line = table.getData();
                String stockName = line.elementAt(sel)[0];
                GlobalState.selectedBlockId = 0;
                GlobalState.warningLevel = sel;
                GlobalState.warningNames = new String[size];
                for (int i = 0; i < size; i++) {
                    GlobalState.warningNames[i] = code.elementAt(i);
                }
                Bundle bundle = new Bundle();
                bundle.putString("name", stockName);
                bundle.putString("code", sCode);
                startScreenWithBundle(MinuteScreen.class, bundle);
                MinuteScreen.setSourceScreen(this);
                break;
            }
        }
    }

    /**
     * 指数点击
     */
    @Override
    public void onRegionClicked() {
        // Opens MinuteScreen for the region row. The code list passed on puts the region code
        // first and then the visible codes, so 10 visible codes give an 11-entry array with index
        // 0 selected.
        Vector<String> code = table.getCode();// 股票代码
        if (code == null) {
            return;
        }
        String[] first = table.getRegionData();
        if (first == null) {
            return;
        }
        int size = code.size() + 1;
        String sCode = table.getRegionCode();
        if (sCode == null) {
            return;
        }
        String stockName = first[0];

        GlobalState.selectedBlockId = 0;
        GlobalState.warningLevel = 0;
        GlobalState.warningNames = new String[size];
        GlobalState.warningNames[0] = sCode;
        for (int i = 1; i < size; i++) {
            GlobalState.warningNames[i] = code.elementAt(i - 1);
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", stockName);
        bundle.putString("code", sCode);
        startScreenWithBundle(MinuteScreen.class, bundle);
        MinuteScreen.setSourceScreen(this);
        return;
    }

    /**
     * 计算矩形的位置和大小
     */
    @Override
    public void onInitData() {
    }

    /**
     * 计算各个矩形的位置和大小
     */
    @Override
    public void computeLayout() {
        // Computed only while still 0, so later calls keep the first value.
        if (GlobalState.buttonBarHeight == 0) {
            GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion.getHeight() * GlobalState.textScale + 4.0F * GlobalState.density);// 添加按钮的条的长度;
        }
        // 第一块
        if (screenMode == Configuration.ORIENTATION_PORTRAIT - 1) {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.scalePercent * 30 / 100
                            - GlobalState.bottomButtonHeight - GlobalState.buttonBarHeight - GlobalState.titleHeight);
        } else {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.titleHeight
                            - GlobalState.scalePercent * 30 / 100);
        }

        // 分类条
        GlobalState.tabRowRect = new ScreenRect(0, GlobalState.titleHeight + GlobalState.tableRect.getHeight(),
                GlobalState.screenWidth, GlobalState.scalePercent * 30 / 100);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only screenId is saved; initLayout reads its values from the intent extras.
        outState.putInt("screenId", screenId);
    }

    @Override
    public void initLayout() {
        // Expects screenId, type and region in the intent extras; any missing int reads as 0.
        headers = getResources().getStringArray(R.array.sv_table_header);
        galleryNames = getResources().getStringArray(
                R.array.sv_gallery_name);
        Bundle data = getIntent().getExtras();
        screenId = data.getInt("screenId");
        type = data.getInt("type");
        region = data.getInt("region");
        popupMenu = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS,
                MenuConfig.MENU_NAMES);
        // Paging starts from row 0 on every layout.
        beginId = 0;
        lastBeginId = 0;
        setContentView(R.layout.table_layout);
        setFatherLayout(findViewById(R.id.table_layout));
        ((TitleView) findViewById(R.id.table_upbar)).setTitle(getString(R.string.svzjl));
        // 分类按钮
        LinearLayout galleryLayout = (LinearLayout) findViewById(R.id.table_row_2);
        // The tab bar is placed with GlobalState.tabRowRect and starts on the tab passed in, so
        // the child screen shows the same layer as its parent.
        tabBar = new TabGalleryControl(this, galleryNames);
        tabBar.setContainer(galleryLayout);
        tabBar.applyLayout(GlobalState.tabRowRect);
        tabBar.show();
        tabBar.selectTab(type);

        // The table is positioned by margins taken from GlobalState.tableRect.
        table = (TableLayout) findViewById(R.id.table_tableLayout);

        table.setHeaders(headers);
        table.setCanClick(canClick);
        table.setHeadColum(1);
        // 设置表格可以上下滚动
        table.setScroll(true);
        // 设置表格的显示位置
        RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(
                GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        pm.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        table.setLayoutParams(pm);
        // Every page request asks for 10 rows.
        pageSize = 10;
        bottomButton = (BottomButton) findViewById(R.id.table_button);
        taskBar = (TaskBar) findViewById(R.id.table_btnbar);
        taskBar.setLeftId(14);
        taskBar.setRightId(5);
        // Block screens request id 105 and label the name column as blocks. Stock screens request
        // the block id, show the sub-header that holds the region row, and label the column as
        // stocks.
        switch (screenId) {
            case 4200:
                requestBlockList(105, true);
                stockName = getString(R.string.bkmc);
                break;
            default:
                stockName = getString(R.string.gpmc);
                table.showSubHeader();
                requestStockList(screenId - 4200, true);
                break;
        }
        table.setStockName(stockName);
        // 横屏时隐藏按钮条
        if (screenMode != 0) {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        UrlRouter.recordCodeFrequency("", 1008);
    }

    /**
     * computeLayout must run before the rects are applied below, because the tab bar and table
     * read the freshly computed GlobalState rects. onInitData and refreshData do nothing on this
     * screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 设置横屏还是竖屏
        screenMode = newConfig.orientation - 1;
        UrlRouter.logDebug("orientation = " + screenMode);
        // 重新计算位置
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
        tabBar.applyLayout(GlobalState.tabRowRect);// 分类条
        // 设置表格位置
        RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(
                GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        pm.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        table.setRect(GlobalState.tableRect);
        // The sub-header is shown again only on stock screens, matching initLayout.
        if (screenId != 4200) {
            table.showSubHeader();
        }
        table.setLayoutParams(pm);
        table.resetY();
        table.refreshData();
        table.updateLoadFlags();
    }

    @Override
    public void onMenuAction(int id) {
        super.onMenuAction(id);
        // Menu action 1 triggers a refresh; every action first goes to the base class.
        if (id == 1) {
            onRefresh();
        }

    }

    /**
     * Switching tabs resets paging, sort direction and page size, then maps tab 0 to sort field
     * 17, tab 1 to 18 and any other to 19 before re-requesting. Selecting the current tab does
     * nothing.
     */
    @Override
    public void onSubPageChanged(int id) {
        // tab选中
        if (type != id) {
            type = id;
            beginId = 0;
            lastBeginId = 0;
            table.resetY();// 重置
            table.clearData();
            turn = 0;
            pageSize = 10;
            table.setTurn(turn);

            if (type == 0) {
                sequenceType = 17;
            } else if (type == 1) {
                sequenceType = 18;
            } else {
                sequenceType = 19;
            }
            if (screenId == 4200) {
                requestBlockList(105, true);
            } else {
                requestStockList(screenId - 4200, true);
            }
            tabBar.selectTab(type);

        }
    }

    /**
     * Only column 1 maps to a sort field, chosen per tab as in onSubPageChanged; other columns
     * give 0. Tapping the column that is already the sort field flips turn between 0 and 1, and a
     * different field resets turn to 0. For example, on tab 1 with field 18, two taps on column 1
     * give turn 1, then 0.
     */
    @Override
    public void onSortChanged(int column) {
        // 改变升降序
        UrlRouter.logDebug("seqtable id = " + column);
        int tmpType = 0;
        switch (column) {
            case 1:
                if (type == 0) {
                    tmpType = 17;
                } else if (type == 1) {
                    tmpType = 18;
                } else {
                    tmpType = 19;
                }
                break;
            default:
                break;
        }
        if (tmpType != sequenceType) {
            turn = 0;
        } else {
            turn = (turn == 0) ? (byte) 1 : 0;
        }
        sequenceType = tmpType;

        beginId = 0;
        lastBeginId = 0;
        table.resetY();
        table.clearData();
        table.setTurn(turn);
        if (screenId == 4200) {
            requestBlockList(105, true);
        } else {
            requestStockList(screenId - 4200, true);
        }
    }

    /**
     * 发送请求(板块列表)
     */
    private void requestBlockList(int screenId, boolean isFirst) {
        // The parameter shadows the field: it is the table id written to the packet and kept in
        // lastRequestId, while this.screenId goes to RequestPacket. The previous repeating request
        // is removed first. The packet carries id, flag, sort field, direction, start index and
        // row count, in that order.
        removeTradeRequest(this.request);
        lastRequestId = screenId;
        table.setTurn(turn);
        PacketWriter[] writers = new PacketWriter[1];
        writers[0] = new PacketWriter(2955);

        writers[0].writeShort(screenId);
        writers[0].writeShort(requestFlag);
        writers[0].writeByte(sequenceType);// 排序列
        writers[0].writeByte(turn);// 升降序
        writers[0].writeShort(beginId); // 起始索引
        writers[0].writeShort(pageSize);// 请求条数
        RequestPacket request = new RequestPacket(writers, this.screenId);
        sendRequest(request, isFirst);

    }

    /**
     * 发送请求(其它)
     */
    private void requestStockList(int screenId, boolean isFirst) {
        // Same packet as requestBlockList, but the table's sort direction is not updated here.
        removeTradeRequest(this.request);
        lastRequestId = screenId;
        PacketWriter[] writers = new PacketWriter[1];
        writers[0] = new PacketWriter(2955);

        writers[0].writeShort(screenId);
        writers[0].writeShort(requestFlag);
        writers[0].writeByte(sequenceType);// 排序列
        writers[0].writeByte(turn);// 升降序
        writers[0].writeShort(beginId); // 起始索引
        writers[0].writeShort(pageSize);// 请求条数

        RequestPacket request = new RequestPacket(writers, this.screenId);
        sendRequest(request, isFirst);

    }

    /**
     * 按当前表格范围重新请求(板块列表)
     */
    private void refreshBlockList(int screenId) {
        // Re-requests exactly the rows the table holds, from table.getBeginId() for
        // table.getDataLen() rows; rows 10 to 59 give begin 10 and count 50. The request becomes
        // repeating via addTradeRequest and is kept in this.request so the next page request or
        // trading-time check can remove it.
        removeTradeRequest(this.request);
        table.setTurn(turn);

        PacketWriter[] writers = new PacketWriter[1];
        writers[0] = new PacketWriter(2955);

        writers[0].writeShort(screenId);
        writers[0].writeShort(requestFlag);
        writers[0].writeByte(sequenceType);// 排序列
        writers[0].writeByte(turn);// 升降序
        writers[0].writeShort(table.getBeginId()); // 起始索引
        writers[0].writeShort(table.getDataLen());// 请求条数

        RequestPacket request = new RequestPacket(writers, this.screenId);
        addTradeRequest(request);
        this.request = request;
    }

    /**
     * 按当前表格范围重新请求（其它）
     */
    private void refreshStockList(int screenId) {
        // Stock-list counterpart of refreshBlockList, without touching the sort direction.
        removeTradeRequest(this.request);

        PacketWriter[] writers = new PacketWriter[1];
        writers[0] = new PacketWriter(2955);

        writers[0].writeShort(screenId);
        writers[0].writeShort(requestFlag);
        writers[0].writeByte(sequenceType);// 排序列
        writers[0].writeByte(turn);// 升降序
        writers[0].writeShort(table.getBeginId()); // 起始索引
        writers[0].writeShort(table.getDataLen());// 请求条数

        RequestPacket request = new RequestPacket(writers, this.screenId);
        addTradeRequest(request);
        this.request = request;
    }

    @Override
    public void onPageScroll(int id) {
        // Id 2 pages up and id 3 pages down, both sending a non-first request of 10 rows.
        if (id == 2) {
            if (beginId != 0) {
                // 向上翻页
                removeTradeRequest(this.request);
                pageSize = 10;
                // Steps back 10 rows from the table's first row, stopping at 0: a table starting
                // at 25 gives 15, and one starting at 5 gives 0. Nothing happens when beginId is
                // already 0.
                beginId = table.getBeginId() - pageSize > 0 ? table
                        .getBeginId() - pageSize : 0;
                if (screenId == 4200) {
                    requestBlockList(105, false);
                } else {
                    requestStockList(screenId - 4200, false);
                }
            }
        } else if (id == 3) {
            if (table.getData() != null) {
                if (table.hasMoreData()) {
                    // 向下翻页
                    removeTradeRequest(this.request);
                    // Pages down from the row after the table's last row, only when the table
                    // reports more data.
                    beginId = table.getEndId() + 1;
                    pageSize = 10;
                    if (screenId == 4200) {
                        requestBlockList(105, false);
                    } else {
                        requestStockList(screenId - 4200, false);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showPopup();
                break;
            case KeyEvent.KEYCODE_BACK:
                // When this is the only screen on the stack, MainScreen is started before
                // finishing. The method always returns false.
                if (GlobalState.screenStack.size() <= 1) {
                    startScreen(MainScreen.class);
                }
                finish();
                GlobalState.screenStack.remove(this);
                break;
            case KeyEvent.KEYCODE_SEARCH:
                startScreen(SearchStockScreen.class);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        UrlRouter.logDebug("release=" + keyCode);
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch event.
        return true;
    }

    @Override
    public void showPopup() {
        // The popup spans the screen width and is two menu rows high, scaled by density, plus 1
        // pixel.
        setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1,
                popupMenu);
        super.showPopup();
    }

    @Override
    public void onPopupItemClick(int id) {
        // Each entry closes screens through finishAllExcept(1000) and opens its target. Entry 5
        // does both only when UrlRouter.isFeatureAllowed(1, this) passes.
        switch (id) {
            case 0:
                finishAllExcept(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreenWithBundle(StockListScreen.class, bundle);
                break;
            case 1:// 决策系统
                finishAllExcept(1000);
                GlobalState.isLoggedIn = false;
                // Login state is bit 13 of GlobalState.readTime. Together with warningEnabled it
                // chooses one of four DecisionSystem screen ids.
                if ((int) (GlobalState.readTime >>> 13 & 1L) == 1) {// 1:已登录
                    GlobalState.isLoggedIn = true;
                }
                Bundle bundleData = new Bundle();
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    bundleData.putInt("screenId", 1001);// 已注册已登录
                } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    bundleData.putInt("screenId", 1003);// 未注册已登录
                } else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
                    bundleData.putInt("screenId", 1004);// 已注册未登录
                } else {
                    bundleData.putInt("screenId", 1002);// 未注册未登录
                }
                startScreenWithBundle(DecisionSystem.class, bundleData);
                break;
            case 2:
                finishAllExcept(1000);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("screenId", 4052);
                startScreenWithBundle(FiveMinuteListScreen.class, bundle1);
                break;
            case 3:// 期指
                finishAllExcept(1000);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("screenId", 4100);
                bundle2.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, bundle2);
                break;
            case 4:
                finishAllExcept(1000);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("screenId", 2601);
                bundle3.putBoolean("isStock", true);
                startScreenWithBundle(FundListScreen.class, bundle3);
                break;
            case 5: // 全球指数
                if (UrlRouter.isFeatureAllowed(1, this)) {
                    finishAllExcept(1000);
                    Bundle bundle4 = new Bundle();
                    bundle4.putInt("screenId", 20109);
                    startScreenWithBundle(WorldMarketScreen.class, bundle4);
                }
                break;
            case 6:
                finishAllExcept(1000);
                startScreen(HKMarketScreen.class);
                break;
            case 7:
                finishAllExcept(1000);
                Bundle bundle5 = new Bundle();
                bundle5.putInt("screenId", 20013);
                startScreenWithBundle(BondScreen.class, bundle5);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void handleError(Exception e) {
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void onMenuSelected(int screenId) {
    }


    @Override
    public void releaseResources() {
        // Leaving the block list clears the selected block id shared through GlobalState.
        if (screenId == 4200) {
            GlobalState.selectedBlockId = 0;
        }
    }

    @Override
    protected void onCreate(Bundle e) {
        // The lifecycle overrides below report the class name to the tracing library. onCreate
        // reports after super; every other override reports before calling super.
        super.onCreate(e);
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle e) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(e);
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
