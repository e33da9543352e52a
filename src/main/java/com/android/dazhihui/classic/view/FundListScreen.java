/*
 * Drives one activity that switches between two paged list tables, a chart view for a selected
 * item and several detail tables, all filled from binary reply blocks. showScreen picks a layout
 * by screen id and sends the matching request, and handleResponseData parses each block that comes
 * back into a String grid with a matching color grid for the shared TableLayout, or hands raw
 * bytes to the chart. Paging relies on startId and lastStartId: onPageScroll moves startId and
 * re-requests, and the reply handler compares the two to decide how the table shifts, then copies
 * startId into lastStartId. Layout rectangles and menu bitmaps live in GlobalState and are rebuilt
 * on rotation in a fixed order, because computeLayout reads bitmap heights that onInitData loads.
 * Screen ids 2612 and 2616 are not drawn here but handed to FundTextScreen.
 */
package com.android.dazhihui.classic.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.ctrl.FundChartView;
import com.android.dazhihui.classic.ctrl.MenuPanel;
import com.android.dazhihui.classic.ctrl.TabGalleryControl;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.BitmapLoader;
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
 * The inherited screenId field selects which sub-screen this activity shows, and every handler
 * below branches on it.
 */
@NBSInstrumented
public class FundListScreen extends WindowsManager implements TraceFieldInterface {
    /**
     * Code of the row last opened through onRowClicked; every detail and chart request sends it
     * and the FundTextScreen bundle carries it.
     */
    private String code;
    /**
     * Display name of that row, taken from column 0 of the table data; detail titles and the
     * FundTextScreen bundle use it.
     */
    private String name;
    /**
     * Built once in initLayout from the shared menu icon and name arrays, then handed to the popup
     * each time showPopup runs.
     */
    private GridIconAdapter adapter = null;
    /**
     * Labels from the fund_gallery_name array: entries 0 and 1 title the two list screens and the
     * tab control shows the whole array, so it needs at least two entries.
     */
    private String[] galleryNames = null;
    private BottomButton bottomButton;
    private static final int MARKET_COLUMN_INDEX = 0;
    /**
     * First byte of the 2300 list request.
     */
    private static final int REQUEST_MARKET = 0;
    /**
     * Rows asked for per list request: GlobalState.gridRows when a screen is built, then 10 once
     * onPageScroll pages; the 2312 to 2314 reply blocks compare the row count with it to size
     * their arrays.
     */
    private int pageSize;
    /**
     * First byte of the 2301 list request.
     */
    private static final int REQUEST_PLATE = 1;
    /**
     * 0 on list 2601 and 1 on list 2602, passed to selectTab.
     */
    private int tabIndex;
    /**
     * Tab strip under the list; it is only created on 2601 and 2602, so it stays null until one of
     * those has been built.
     */
    private TabGalleryControl listController;

    private int[] tableScreenIds = {2612, 2614, 2615, 2616};

    private int[] menuScreenIds = {2611, 2613};

    /**
     * Private and never reassigned here, so every list request sends 0 as its second byte.
     */
    private byte listType = 0;

    /**
     * onPageScroll sets startId before a list request, and each reply block reads it back; once a
     * block is applied lastStartId is set equal, so the next reply can tell whether the window
     * moved forward, back or not at all.
     */
    private int startId = 0;// 当前发送包的起始ID
    private int lastStartId = 0;// 上一个包起始ID

    private TaskBar taskBar;
    /**
     * Area of the two list tables, only assigned in computeLayout; tabRowRect sits directly below
     * it.
     */
    private ScreenRect listRect;
    /**
     * Which list the back key returns to: true for 2601, false for 2602.
     */
    private boolean isStock;
    /**
     * Menu panel over the chart on 2611; null outside portrait, and the touch and redraw code
     * check for that.
     */
    private MenuPanel menuView;
    /**
     * Chart on 2611, built anew each time that screen is shown.
     */
    private FundChartView fundView;
    private FrameLayout menuLayout;
    /**
     * Table view of the current list or detail screen, rebound on every table layout switch.
     */
    private TableLayout tableLayout;

    /**
     * Last key pressed, cleared again in onKeyUp.
     */
    int keyCode;

    /**
     * Starts tracing under the class name after the base activity is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    /**
     * Saving the current id lets initLayout return a recreated activity to the sub-screen last
     * shown instead of the one in the launching intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("screenId", screenId);
    }

    /**
     * Reads the start id and list kind from the intent, builds the popup adapter and shows that
     * screen; showScreen sends the first request, so galleryNames must be loaded before it runs.
     */
    @Override
    public void initLayout() {

        Bundle b = getIntent().getExtras();
        screenId = b.getInt("screenId");
        isStock = b.getBoolean("isStock");
        galleryNames = getResources().getStringArray(R.array.fund_gallery_name);
        // savedState is the inherited saved bundle; when present its id overrides the intent's.
        if (savedState != null) {
            screenId = savedState.getInt("screenId");
        }

        adapter = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
        showScreen(screenId, isStock);

        UrlRouter.recordCodeFrequency("", 1050);
    }

    /**
     * Checks the reply for each block in turn, 2300, 2301, 2313, 2314, 2312 and then 2310 with
     * 2311, and handles every one present. Table blocks become a String grid and a color grid with
     * one row per item and as many columns as the current headers.
     */
    @Override
    public void handleResponseData(ResponsePacket response) {
        // An exception in any block stops the blocks after it; blocks handled before it keep their
        // changes.
        try {
            byte[] buffer = response.getValue(2300);
            if (buffer != null) {
                DataStreamReader dsr = new DataStreamReader(buffer);
                int number = dsr.readUnsignedShort();// 返回个数

                // Column count comes from the headers showScreen set; this block writes columns 0
                // to 6, so the header array needs at least seven entries.
                int eachItemNum = tableLayout.getHeaders().length;
                String[][] newData = new String[number][eachItemNum];
                int[][] newColors = new int[number][eachItemNum];

                // Rows fill in read order: Math.abs(i - len) equals len - i, so a count of 3 (len
                // 2) runs i = 2, 1, 0 into rows 0, 1, 2. A count of 0 makes len -1 and skips the
                // loop.
                int len = number - 1;
                for (int i = len; i >= 0; i--) {
                    // Each row on the wire is a time string, a name string, a decimals byte and
                    // four ints; the time is read first but shown last in column 6.
                    String time = dsr.readString();
                    newData[0 + Math.abs(i - len)][0] = dsr.readString();
                    // Columns get fixed color values except 1 and 2, whose color comes from the
                    // two prices.
                    newColors[0 + Math.abs(i - len)][0] = -25600;

                    int b = dsr.readByte(); // 小数点位数
                    int currentPrice = dsr.readRawInt();
                    int yesterdayPrice = dsr.readRawInt();
                    // Current price is formatted with the row's own decimal count, its color
                    // compares it with yesterday's price, and column 2 reuses that color for the
                    // change.
                    newData[0 + Math.abs(i - len)][1] = PriceFormat
                            .formatPrice(currentPrice, b);
                    newColors[0 + Math.abs(i - len)][1] = PriceFormat
                            .getPriceColor(currentPrice, yesterdayPrice);
                    newData[0 + Math.abs(i - len)][2] = PriceFormat
                            .formatChange(currentPrice, yesterdayPrice);
                    newColors[0 + Math.abs(i - len)][2] = newColors[0
                            + Math.abs(i - len)][1];

                    // The third and fourth ints are read inline: the third is formatted as a
                    // price, the fourth shown as a plain number.
                    newData[0 + Math.abs(i - len)][3] = PriceFormat.formatPrice(
                            dsr.readRawInt(), b);
                    newColors[0 + Math.abs(i - len)][3] = -1;
                    newData[0 + Math.abs(i - len)][4] = String
                            .valueOf(dsr.readRawInt());
                    newColors[0 + Math.abs(i - len)][4] = -1;
                    newData[0 + Math.abs(i - len)][5] = PriceFormat.formatPrice(
                            yesterdayPrice, b);
                    newColors[0 + Math.abs(i - len)][5] = -1;
                    newData[0 + Math.abs(i - len)][6] = time;
                    newColors[0 + Math.abs(i - len)][6] = -256;
                }
                number = dsr.readUnsignedShort();// 总个数

                // More rows exist when this window ends before the total. Example: startId 20, 10
                // rows and total 35 give 30 < 35, so hasMore is true; with total 30 it is false.
                boolean hasMore = (startId + newData.length) < number;
                tableLayout.setMoreInfo(hasMore);
                tableLayout.setAllLength(number);
                tableLayout.setSendId(startId);
                // 0 when this reply answers the same window as the last one and the table already
                // holds rows, 1 for a new window or an empty table.
                int which = (startId == lastStartId && tableLayout
                        .getDataLen() > 0) ? 0 : 1;
                tableLayout.appendData(which, newData, newColors);

                tableLayout.setLoadingEnabled(false);
                // After a forward move with 50 or more rows held the table calls loadPrevPage,
                // after a backward move it calls undoPageShift, and an unchanged start leaves the
                // appended rows as they are.
                if (startId != lastStartId) {
                    if (startId > lastStartId) {
                        if (tableLayout.getDataLen() >= 50) {
                            tableLayout.loadPrevPage();
                        }
                    } else {
                        tableLayout.undoPageShift();
                    }
                }
                // Recording the applied start lets the next reply and the append flag compare
                // against it.
                lastStartId = startId;
            }

            // Same framing and bookkeeping as the 2300 block, but after the decimals byte each row
            // carries five ints: four formatted with that decimal count into columns 1 to 4 and a
            // fifth shown as a plain number in column 5.
            buffer = response.getValue(2301);
            if (buffer != null) {
                DataStreamReader dsr = new DataStreamReader(buffer);
                int number = dsr.readUnsignedShort();// 返回个数

                int eachItemNum = tableLayout.getHeaders().length;
                String[][] newData = new String[number][eachItemNum];
                int[][] newColors = new int[number][eachItemNum];

                int len = number - 1;
                for (int i = len; i >= 0; i--) {
                    String time = dsr.readString();
                    newData[0 + Math.abs(i - len)][0] = dsr.readString();
                    newColors[0 + Math.abs(i - len)][0] = -25600;

                    int b = dsr.readByte(); // 小数点位数
                    int b1Year = dsr.readRawInt();
                    int b3Year = dsr.readRawInt();
                    int yearDebt = dsr.readRawInt();
                    int unitPrice = dsr.readRawInt();
                    newData[0 + Math.abs(i - len)][1] = PriceFormat
                            .formatPrice(b1Year, b);
                    newColors[0 + Math.abs(i - len)][1] = -1;

                    newData[0 + Math.abs(i - len)][2] = PriceFormat.formatPrice(
                            b3Year, b);
                    newColors[0 + Math.abs(i - len)][2] = -1;

                    newData[0 + Math.abs(i - len)][3] = PriceFormat.formatPrice(
                            yearDebt, b);
                    newColors[0 + Math.abs(i - len)][3] = -1;

                    // Column 5 is filled before column 4 in the source, but the stream order is
                    // fixed: the four named ints first, then this fifth int.
                    newData[0 + Math.abs(i - len)][5] = String
                            .valueOf(dsr.readRawInt());
                    newColors[0 + Math.abs(i - len)][5] = -1;

                    newData[0 + Math.abs(i - len)][4] = PriceFormat.formatPrice(
                            unitPrice, b);
                    newColors[0 + Math.abs(i - len)][4] = -1;

                    newData[0 + Math.abs(i - len)][6] = time;
                    newColors[0 + Math.abs(i - len)][6] = -256;
                }
                number = dsr.readUnsignedShort();// 总个数

                boolean hasMore = (startId + newData.length) < number;
                tableLayout.setMoreInfo(hasMore);
                tableLayout.setAllLength(number);
                tableLayout.setSendId(startId);
                int which = (startId == lastStartId && tableLayout
                        .getDataLen() > 0) ? 0 : 1;
                tableLayout.appendData(which, newData, newColors);

                tableLayout.setLoadingEnabled(false);
                if (startId != lastStartId) {
                    if (startId > lastStartId) {
                        if (tableLayout.getDataLen() >= 50) {
                            tableLayout.loadPrevPage();
                        }
                    } else {
                        tableLayout.undoPageShift();
                    }
                }
                lastStartId = startId;
            }

            // Reply to the 2614 request, with no trailing total: the total is set to the row count
            // and setMoreInfo(false) turns further loading off.
            buffer = response.getValue(2313);
            if (buffer != null) {
                DataStreamReader dsr = new DataStreamReader(buffer);
                int number = dsr.readUnsignedShort();
                int packetSize = number;
                // The arrays get spare rows beyond the data: one when the count equals pageSize
                // and one more when startId is past 0. Example: pageSize 10, 10 rows and startId
                // 20 give 12 rows, of which the last two keep null cells and color 0.
                if (packetSize == pageSize) {
                    packetSize = packetSize + 1;// 增加一行用于翻页
                }
                if (startId > 0) {
                    packetSize = packetSize + 1;// 向上增加一行用于翻页
                }
                tableLayout.setMoreInfo(false);
                tableLayout.setAllLength(number);
                String[][] newData = new String[packetSize][tableLayout.getHeaders().length];
                int[][] newColors = new int[packetSize][tableLayout.getHeaders().length];

                int len = number - 1;
                for (int i = len; i >= 0; i--) {
                    // Four raw ints per row, shown as plain numbers, plus two derived columns:
                    // column 4 is stockCode + currentPrice - dailyProfit and column 5 is
                    // currentPrice - dailyProfit, so 5, 100 and 30 give 75 and 70.
                    int marketId = dsr.readRawInt();
                    int stockCode = dsr.readRawInt();
                    int currentPrice = dsr.readRawInt();
                    int dailyProfit = dsr.readRawInt();

                    newData[0 + Math.abs(i - len)][0] = String
                            .valueOf(marketId);
                    newColors[0 + Math.abs(i - len)][0] = -1;

                    newData[0 + Math.abs(i - len)][1] = String
                            .valueOf(stockCode);
                    newColors[0 + Math.abs(i - len)][1] = -1;

                    newData[0 + Math.abs(i - len)][2] = String
                            .valueOf(currentPrice);
                    newColors[0 + Math.abs(i - len)][2] = -1;

                    newData[0 + Math.abs(i - len)][3] = String
                            .valueOf(dailyProfit);
                    newColors[0 + Math.abs(i - len)][3] = -1;

                    newData[0 + Math.abs(i - len)][4] = String
                            .valueOf(stockCode + currentPrice
                                    - dailyProfit);
                    newColors[0 + Math.abs(i - len)][4] = -1;

                    newData[0 + Math.abs(i - len)][5] = String
                            .valueOf(currentPrice - dailyProfit);
                    newColors[0 + Math.abs(i - len)][5] = -1;
                }
                // Unlike the 2300 and 2301 blocks, no loadPrevPage or undoPageShift follows;
                // startId only feeds the append flag and lastStartId.
                tableLayout.setSendId(startId);
                int which = (startId == lastStartId && tableLayout
                        .getDataLen() > 0) ? 0 : 1;
                tableLayout.appendData(which, newData, newColors);
                tableLayout.setLoadingEnabled(false);
                lastStartId = startId;
            }

            // Reply to the 2615 request, sized and framed like the 2313 block but with five ints
            // per row.
            buffer = response.getValue(2314);
            if (buffer != null) {
                DataStreamReader dsr = new DataStreamReader(buffer);
                int number = dsr.readUnsignedShort();
                int packetSize = number;
                if (packetSize == pageSize) {
                    packetSize = packetSize + 1;// 增加一行用于翻页
                }
                if (startId > 0) {
                    packetSize = packetSize + 1;// 向上增加一行用于翻页
                }
                tableLayout.setMoreInfo(false);
                tableLayout.setAllLength(number);
                String[][] newData = new String[packetSize][tableLayout.getHeaders().length];
                int[][] newColors = new int[packetSize][tableLayout.getHeaders().length];

                int len = number - 1;
                for (int i = len; i >= 0; i--) {
                    int marketId = dsr.readRawInt();
                    int stockCode = dsr.readRawInt();
                    int currentPrice = dsr.readRawInt();
                    int firstPart = dsr.readRawInt();
                    int secondPart = dsr.readRawInt();

                    newData[0 + Math.abs(i - len)][0] = String
                            .valueOf(marketId);
                    newColors[0 + Math.abs(i - len)][0] = -1;

                    newData[0 + Math.abs(i - len)][1] = String
                            .valueOf(stockCode);
                    newColors[0 + Math.abs(i - len)][1] = -1;

                    newData[0 + Math.abs(i - len)][2] = String
                            .valueOf(currentPrice);
                    newColors[0 + Math.abs(i - len)][2] = -1;

                    newData[0 + Math.abs(i - len)][3] = String
                            .valueOf(firstPart);
                    newColors[0 + Math.abs(i - len)][3] = -1;

                    // Columns 4 and 6 pass each part with the sum of both parts to formatRatio,
                    // while columns 3 and 5 show the parts; parts 30 and 70 are each paired with
                    // 100.
                    newData[0 + Math.abs(i - len)][4] = PriceFormat
                            .formatRatio(firstPart, firstPart + secondPart);
                    newColors[0 + Math.abs(i - len)][4] = -1;

                    newData[0 + Math.abs(i - len)][5] = String
                            .valueOf(secondPart);
                    newColors[0 + Math.abs(i - len)][5] = -1;

                    newData[0 + Math.abs(i - len)][6] = PriceFormat
                            .formatRatio(secondPart, firstPart + secondPart);
                    newColors[0 + Math.abs(i - len)][6] = -1;
                }
                tableLayout.setSendId(startId);
                int which = (startId == lastStartId && tableLayout
                        .getDataLen() > 0) ? 0 : 1;
                tableLayout.appendData(which, newData, newColors);
                tableLayout.setLoadingEnabled(false);
                lastStartId = startId;
            }

            // Reply to the 2613 request; each row starts with two strings, placed in columns 6 and
            // 0, followed by four ints.
            buffer = response.getValue(2312);
            if (buffer != null) {
                DataStreamReader dsr = new DataStreamReader(buffer);
                int number = dsr.readUnsignedShort();
                int packetSize = number;
                if (packetSize == pageSize) {
                    packetSize = packetSize + 1;// 增加一行用于翻页
                }
                if (startId > 0) {
                    packetSize = packetSize + 1;// 向上增加一行用于翻页
                }
                tableLayout.setMoreInfo(false);
                tableLayout.setAllLength(number);
                String[][] newData = new String[packetSize][tableLayout.getHeaders().length];
                int[][] newColors = new int[packetSize][tableLayout.getHeaders().length];

                int len = number - 1;
                for (int i = len; i >= 0; i--) {
                    newData[0 + Math.abs(i - len)][6] = dsr.readString();// 代码
                    newColors[0 + Math.abs(i - len)][6] = -1;
                    newData[0 + Math.abs(i - len)][0] = dsr.readString();// 名称
                    newColors[0 + Math.abs(i - len)][0] = -25600;

                    int marketValue = dsr.readRawInt();
                    int shareCount = dsr.readRawInt();
                    int netRatio = dsr.readRawInt();
                    int totalRatio = dsr.readRawInt();

                    newData[0 + Math.abs(i - len)][1] = String
                            .valueOf(shareCount);
                    newColors[0 + Math.abs(i - len)][1] = -1;

                    // Both ratios use a fixed 2 decimals plus a percent sign, unlike the 2300 and
                    // 2301 blocks, which read their decimal count from the stream.
                    newData[0 + Math.abs(i - len)][2] = PriceFormat
                            .formatPrice(netRatio, 2) + "%";
                    newColors[0 + Math.abs(i - len)][2] = -1;

                    newData[0 + Math.abs(i - len)][3] = PriceFormat
                            .formatPrice(totalRatio, 2) + "%";
                    newColors[0 + Math.abs(i - len)][3] = -1;

                    newData[0 + Math.abs(i - len)][4] = String
                            .valueOf(marketValue);
                    newColors[0 + Math.abs(i - len)][4] = -1;

                    // formatChange gets shareCount and marketValue in that order, while columns 1
                    // and 4 show the same two values as read.
                    newData[0 + Math.abs(i - len)][5] = PriceFormat.formatChange(
                            shareCount, marketValue);
                    newColors[0 + Math.abs(i - len)][5] = -1;
                }
                tableLayout.setSendId(startId);
                int which = (startId == lastStartId && tableLayout
                        .getDataLen() > 0) ? 0 : 1;
                tableLayout.appendData(which, newData, newColors);
                tableLayout.setLoadingEnabled(false);
                lastStartId = startId;
            }

            // Chart reply for 2611: the first three fields of 2310 are skipped and only the
            // fourth, a byte, is kept as the chart type; 2311 is read only inside this check, so
            // its bytes reach the chart only when 2310 came in the same reply.
            buffer = response.getValue(2310);
            if (buffer != null) {
                DataStreamReader dsr = new DataStreamReader(buffer);
                dsr.readString();
                dsr.readString();
                dsr.readByte();
                int type = dsr.readByte();

                buffer = response.getValue(2311);
                if (buffer != null) {
                    fundView.setData(buffer, (byte) type);
                }
            }
        } catch (Exception e) {
            // On a failing block the trace is printed, lastStartId is brought level with startId
            // and loading is switched off, so the table leaves its loading state and the next
            // reply compares against a settled window.
            e.printStackTrace();
            lastStartId = startId;
            tableLayout.setLoadingEnabled(false);
        }
    }

    /**
     * which 2 asks for earlier rows and 3 for later ones; both first remove the pending request
     * held in the inherited request field and set pageSize to 10. Only 2601 and 2602 send a new
     * request, so on other screens startId changes without one.
     */
    @Override
    public void onPageScroll(int which) {
        if (which == 2) {
            // Nothing is fetched when the window already starts at 0. Otherwise the new start is
            // ten rows before the table's first id, floored at 0: beginId 25 gives 15 and beginId
            // 5 gives 0.
            if (startId != 0) {
                removeTradeRequest(request);
                pageSize = 10;
                startId = (tableLayout.getBeginId() - pageSize) > 0 ? (tableLayout
                        .getBeginId() - pageSize) : 0;
                if (screenId == 2601) {
                    requestFundRank(false);
                } else if (screenId == 2602) {
                    requestFundTrend(false);
                }
            }
        } else if (which == 3) {
            // Later rows are fetched only when the table has data and reports more, starting right
            // after the last shown id, so endId 29 asks from 30.
            if (tableLayout.getData() != null && tableLayout.hasMoreData()) {
                removeTradeRequest(request);// 发出索取消息
                startId = tableLayout.getEndId() + 1;
                pageSize = 10;
                if (screenId == 2601) {
                    requestFundRank(false);
                } else if (screenId == 2602) {
                    requestFundTrend(false);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        UrlRouter.logDebug("keyCode=" + keyCode);
        this.keyCode = keyCode;
        switch (this.keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back on a list screen closes this activity, first starting MainScreen when this
                // is the only entry on GlobalState.screenStack so a screen remains; back on any
                // other sub-screen returns to the list isStock names.
                switch (screenId) {
                    case 2601:
                    case 2602:
                        if (GlobalState.screenStack.size() <= 1) {
                            startScreen(MainScreen.class);
                        }
                        GlobalState.screenStack.remove(this);
                        finish();
                        break;
                    default:
                        if (isStock) {
                            showScreen(2601, true);
                        } else {
                            showScreen(2602, false);
                        }
                        break;
                }
                break;
            }
            case KeyEvent.KEYCODE_MENU:
                showPopup();
                break;
            case KeyEvent.KEYCODE_SEARCH: {
                startScreen(SearchStockScreen.class);
            }
            break;
            default:
                // Other keys reach the chart only while screen 2611 shows it.
                if (screenId == 2611 && fundView != null) {
                    fundView.onTabSelected(keyCode);
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Resets the key stored by onKeyDown.
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only screen 2611 routes touches: down and up reach both chart and menu panel, move
        // reaches only the chart, and every event is reported as consumed whatever the screen.
        if (screenId == 2611) {
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (screenId == 2611 && fundView != null) {
                        // y is shifted up by GlobalState.contentTop before being passed to the views.
                        fundView.onTouchDown(x, y - GlobalState.contentTop);
                    }
                    if (screenId == 2611 && menuView != null) {
                        menuView.onTouchDown(x, y - GlobalState.contentTop);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (screenId == 2611 && fundView != null) {
                        fundView.onTouchUp(x, y - GlobalState.contentTop);
                    }
                    if (screenId == 2611 && menuView != null) {
                        menuView.onTouchUp(x, y - GlobalState.contentTop);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (screenId == 2611 && fundView != null) {
                        fundView.onTouchMove(x, y - GlobalState.contentTop);
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public void onRowClicked() {
        // The selection must index into the table's code list; the code comes from that list and
        // the name from column 0 of the same data row, and both stay in the fields for later
        // titles and bundles.
        Vector<String> codeList = tableLayout.getCode();
        if (codeList != null) {
            int selected = tableLayout.getSelection();
            int size = codeList.size();
            if (selected >= 0 && selected < size) {
                code = codeList.elementAt(selected);
                name = ((String[]) tableLayout.getData().elementAt(selected))[0];
                openFundTab(code, name);
            }
        }
    }

    private void openFundTab(String code, String name) {
        // FundTabHost receives the pair under the keys code and name.
        Intent intent = new Intent(this, FundTabHost.class);
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("name", name);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onSubPageChanged(int tabIndex) {
        // Tab 0 shows list 2601 and tab 1 list 2602; choosing the tab already shown does nothing,
        // so no duplicate request goes out.
        if (tabIndex == 0 && 2601 != screenId) {
            showScreen(2601, true);
        } else if (tabIndex == 1 && 2602 != screenId) {
            showScreen(2602, false);
        }
    }

    /**
     * Ids 2612 and 2616 start FundTextScreen; every other id rebuilds this activity's content and
     * sends that screen's first request. screenId is set in each layout branch because the second
     * switch reads it.
     */
    public void showScreen(int idx, boolean isStock) {
        if (idx != 2612 && idx != 2616) {
            FrameLayout frameLayout;
            RelativeLayout.LayoutParams layoutParams;
            // 2611 takes the chart frame, 2601 and 2602 the list layout sized to listRect, any
            // other id the second table layout sized to GlobalState.tableRect; listRect is only
            // assigned in computeLayout, so that must have run before a list screen is built.
            if (idx == 2611) {
                screenId = idx;
                setContentView(R.layout.fund_framelayout);
                frameLayout = (FrameLayout) findViewById(R.id.fundframe_framelayout);// 股票走势View
                taskBar = (TaskBar) findViewById(R.id.fundframe_btnbar);// 底部按钮栏
                layoutParams = null;
            } else if (idx == 2601 || idx == 2602) {
                screenId = idx;
                setContentView(R.layout.table_layout);
                setFatherLayout(findViewById(R.id.table_layout));
                taskBar = (TaskBar) findViewById(R.id.table_btnbar);// 底部按钮栏
                tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
                layoutParams = new RelativeLayout.LayoutParams(
                        listRect.getWidth(), listRect.getHeight());
                layoutParams.setMargins(listRect.getX(), listRect.getY(), 0, 0);
                frameLayout = null;
            } else {
                screenId = idx;
                setContentView(R.layout.table_layout2);
                setFatherLayout(findViewById(R.id.table2_layout));
                ((TitleView) findViewById(R.id.table_upbar)).setType(0); // search and refresh, as the other quote tables
                taskBar = (TaskBar) findViewById(R.id.table2_btnbar);// 底部按钮栏
                tableLayout = (TableLayout) findViewById(R.id.table2_tableLayout);
                layoutParams = new RelativeLayout.LayoutParams(
                        GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
                layoutParams.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
                frameLayout = null;
            }
            // Ids without a case below get the second table layout but no headers or request.
            switch (screenId) {
                case 2601: {
                    // The list screens force isStock (true here, false on 2602) so the back key
                    // and FundTextScreen bundle follow the list shown; the detail screens take the
                    // argument instead.
                    this.isStock = true;
                    String title = galleryNames[0];
                    ((TitleView) findViewById(R.id.table_upbar)).setTitle(title);
                    String[] header = getResources().getStringArray(
                            R.array.fund_table_header_1);
                    tableLayout.setHeaders(header);
                    tableLayout.setCanClick(null);
                    tableLayout.setHeadColum(MARKET_COLUMN_INDEX);
                    tableLayout.setLayoutParams(layoutParams);
                    // screenMode 0 sets item count 4, any other mode 5; onConfigurationChanged
                    // applies the same rule after rotation.
                    if (screenMode == 0) {
                        tableLayout.setItemNum(4);
                    } else {
                        tableLayout.setItemNum(5);
                    }
                    tableLayout.setStockName(title);
                    tableLayout.setHeadTextSize(GlobalState.counterF);

                    // Each screen starts with pageSize from GlobalState.gridRows. Paging later
                    // switches it to 10.
                    pageSize = GlobalState.gridRows;
                    bottomButton = (BottomButton) findViewById(R.id.table_button);
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.table_row_2);
                    // A new tab control is made each time a list screen is shown, placed in row
                    // table_row_2 and laid out in GlobalState.tabRowRect.
                    listController = new TabGalleryControl(this, galleryNames);
                    listController.setContainer(linearLayout);
                    listController.applyLayout(GlobalState.tabRowRect);
                    listController.show();

                    tabIndex = 0;
                    listController.selectTab(tabIndex);
                    taskBar.setLeftId(14);// 设置右下角按钮
                    taskBar.setRightId(5);
                    // Outside portrait the bottom button and task bar are hidden;
                    // onConfigurationChanged shows them again on return to portrait.
                    if (screenMode != 0) {
                        bottomButton.setVisibility(View.INVISIBLE);
                        taskBar.setVisibility(View.INVISIBLE);
                    }
                    // lock is true on this first load; paging requests from onPageScroll pass
                    // false.
                    requestFundRank(true);
                }
                break;
                case 2602: {
                    // Mirrors 2601 for the second list: galleryNames[1], the second header array,
                    // tab 1 and a 2301 request.
                    this.isStock = false;
                    String title = galleryNames[1];
                    ((TitleView) findViewById(R.id.table_upbar)).setTitle(title);
                    String[] header = getResources().getStringArray(
                            R.array.fund_table_header_2);
                    tableLayout.setHeaders(header);
                    tableLayout.setCanClick(null);
                    tableLayout.setHeadColum(MARKET_COLUMN_INDEX);
                    tableLayout.setLayoutParams(layoutParams);
                    if (screenMode == 0) {
                        tableLayout.setItemNum(4);
                    } else {
                        tableLayout.setItemNum(5);
                    }
                    tableLayout.setStockName(title);
                    tableLayout.setHeadTextSize(GlobalState.counterF);

                    pageSize = GlobalState.gridRows;
                    bottomButton = (BottomButton) findViewById(R.id.table_button);
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.table_row_2);
                    listController = new TabGalleryControl(this, galleryNames);
                    listController.setContainer(linearLayout);
                    listController.applyLayout(GlobalState.tabRowRect);
                    listController.show();

                    tabIndex = 1;
                    listController.selectTab(tabIndex);
                    taskBar.setLeftId(14);// 设置右下角按钮
                    taskBar.setRightId(5);
                    if (screenMode != 0) {
                        bottomButton.setVisibility(View.INVISIBLE);
                        taskBar.setVisibility(View.INVISIBLE);
                    }
                    requestFundTrend(true);
                }
                break;
                case 2611: {
                    this.isStock = isStock;
                    String title = name + "(" + getString(R.string.jzzs) + ")";
                    // The chart gets GlobalState.regionD, which computeLayout sizes from the menu
                    // bitmap heights.
                    fundView = new FundChartView(this);
                    fundView.setRect(GlobalState.regionD);
                    frameLayout.addView(fundView);

                    menuLayout = (FrameLayout) findViewById(R.id.fundframe_menu);// 菜单区域
                    // The menu panel is only kept in portrait: otherwise menuView returns to null
                    // and its frame is emptied and hidden, which the touch and redraw code check
                    // for.
                    menuView = new MenuPanel(this, 7, 0, -1);
                    menuView.setMainFocus(true);
                    menuView.setMainIndex(0);
                    menuLayout.addView(menuView);
                    bottomButton = (BottomButton) findViewById(R.id.fundframe_button);
                    taskBar.setLeftId(14);// 设置右下角按钮
                    taskBar.setRightId(5);
                    if (screenMode != 0) {
                        menuView = null;
                        menuLayout.removeAllViews();
                        menuLayout.setVisibility(View.INVISIBLE);
                        bottomButton.setVisibility(View.INVISIBLE);
                        taskBar.setVisibility(View.INVISIBLE);
                    }
                    // Requests both chart blocks, 2310 and 2311, in one go.
                    requestMenuData();
                }
                break;
                // 2613, 2614 and 2615 share the second table layout with scrolling on and no right
                // task-bar button (-1), and each sends one request keyed by code: 2312, 2313 and
                // 2314 in turn.
                case 2613: {
                    this.isStock = isStock;
                    String title = name + "(" + getString(R.string.cglb) + ")";
                    ((TitleView) findViewById(R.id.table_upbar)).setTitle(title);
                    String[] header = getResources().getStringArray(
                            R.array.fund_table_header_3);
                    tableLayout.setHeaders(header);
                    tableLayout.setCanClick(null);
                    tableLayout.setHeadColum(MARKET_COLUMN_INDEX);
                    tableLayout.setLayoutParams(layoutParams);
                    tableLayout.setStockName(title);
                    tableLayout.setScroll(true);
                    pageSize = GlobalState.gridRows;
                    bottomButton = (BottomButton) findViewById(R.id.table2_button);
                    taskBar.setLeftId(14);// 设置右下角按钮
                    taskBar.setRightId(-1);
                    if (screenMode != 0) {
                        bottomButton.setVisibility(View.INVISIBLE);
                        taskBar.setVisibility(View.INVISIBLE);
                    }
                    requestFundDetail();
                }
                break;
                case 2614: {
                    this.isStock = isStock;
                    String title = name + "(" + getString(R.string.febd) + ")";
                    ((TitleView) findViewById(R.id.table_upbar)).setTitle(title);
                    String[] header = getResources().getStringArray(
                            R.array.fund_table_header_4);
                    tableLayout.setHeaders(header);
                    tableLayout.setCanClick(null);
                    tableLayout.setHeadColum(MARKET_COLUMN_INDEX);
                    tableLayout.setLayoutParams(layoutParams);
                    // 2614 and 2615 name the table after header[0] instead of the title and turn
                    // the two-row mode off.
                    tableLayout.setStockName(header[0]);
                    tableLayout.setScroll(true);
                    tableLayout.setHasTwoRow(false);
                    pageSize = GlobalState.gridRows;
                    bottomButton = (BottomButton) findViewById(R.id.table2_button);
                    taskBar.setLeftId(14);// 设置右下角按钮
                    taskBar.setRightId(-1);
                    if (screenMode != 0) {
                        bottomButton.setVisibility(View.INVISIBLE);
                        taskBar.setVisibility(View.INVISIBLE);
                    }
                    requestHoldingList();
                }
                break;
                case 2615: {
                    this.isStock = isStock;
                    String title = name + "(" + getString(R.string.cyrjg) + ")";
                    ((TitleView) findViewById(R.id.table_upbar)).setTitle(title);
                    String[] header = getResources().getStringArray(
                            R.array.fund_table_header_5);
                    tableLayout.setHeaders(header);
                    tableLayout.setCanClick(null);
                    tableLayout.setHeadColum(MARKET_COLUMN_INDEX);
                    tableLayout.setLayoutParams(layoutParams);
                    tableLayout.setStockName(header[0]);
                    tableLayout.setScroll(true);
                    tableLayout.setHasTwoRow(false);
                    pageSize = GlobalState.gridRows;
                    bottomButton = (BottomButton) findViewById(R.id.table2_button);
                    taskBar.setLeftId(14);// 设置右下角按钮
                    taskBar.setRightId(-1);
                    if (screenMode != 0) {
                        bottomButton.setVisibility(View.INVISIBLE);
                        taskBar.setVisibility(View.INVISIBLE);
                    }
                    requestSectorList();
                }
                break;
                default:
                    break;
            }
        } else {
            // 文本类页面交给 FundTextScreen 显示
            Bundle bundle = new Bundle();
            // The bundle carries the isStock field, not the argument, with the current name and
            // code; setListScreen then gives FundTextScreen a reference back to this screen.
            bundle.putInt("screenId", idx);
            bundle.putBoolean("isStock", this.isStock);
            bundle.putString("name", name);
            bundle.putString("code", code);
            startScreenWithBundle(FundTextScreen.class, bundle);
            FundTextScreen.setListScreen(this);
        }
    }

    @Override
    public int getScreenId() {
        return screenId;
    }

    @Override
    public void refreshData() {
        // Only the chart and menu panel are redrawn, each when present; postInvalidate lets this
        // run off the UI thread.
        if (menuView != null) {
            menuView.postInvalidate();
        }
        if (fundView != null) {
            fundView.postInvalidate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration's portrait value is 1 and landscape 2, so screenMode becomes 0 in portrait
        // and 1 in landscape.
        screenMode = newConfig.orientation - 1;
        UrlRouter.logDebug("orientation = " + screenMode);

        measureScreen();
        onInitData();
        computeLayout();
        refreshData();

        // Portrait shows the buttons and, on 2611, gives the chart the new regionD and builds a
        // fresh menu panel; landscape hides them and drops the panel, matching showScreen's own
        // portrait test.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
            if (screenId == 2611) {
                fundView.setRect(GlobalState.regionD);
                menuLayout.setVisibility(View.VISIBLE);
                menuView = new MenuPanel(this, 7, 0, -1);
                menuView.setMainFocus(true);
                menuView.setMainIndex(0);
                menuLayout.addView(menuView);
            }
        } else {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
            if (screenId == 2611) {
                fundView.setRect(GlobalState.regionD);
                menuView = null;
                menuLayout.removeAllViews();
                menuLayout.setVisibility(View.INVISIBLE);
            }
        }

        // Table screens get their rectangle again, listRect for the lists and
        // GlobalState.tableRect for the rest, then resetY, refreshData and updateLoadFlags run on
        // the table in that order.
        if (screenId != 2611) {
            RelativeLayout.LayoutParams layoutParams;
            if (screenId == 2601
                    || screenId == 2602) {
                layoutParams = new RelativeLayout.LayoutParams(listRect.getWidth(),
                        listRect.getHeight());
                layoutParams.setMargins(listRect.getX(), listRect.getY(), 0, 0);
                if (screenMode == 0) {
                    tableLayout.setItemNum(4);
                } else {
                    tableLayout.setItemNum(5);
                }
                tableLayout.setRect(listRect);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(),
                        GlobalState.tableRect.getHeight());
                layoutParams.setMargins(GlobalState.tableRect.getX(),
                        GlobalState.tableRect.getY(), 0, 0);
                tableLayout.setRect(GlobalState.tableRect);
            }
            tableLayout.setLayoutParams(layoutParams);
            tableLayout.resetY();
            tableLayout.refreshData();
            tableLayout.updateLoadFlags();

            // listController stays null until a list screen has been built.
            if (listController != null) {
                listController.applyLayout(GlobalState.tabRowRect);
            }
        }
    }

    @Override
    public void computeLayout() {
        // buttonBarHeight is worked out once. 0 means it has not been set yet.
        if (GlobalState.buttonBarHeight == 0) {
            // Example: region height 30, textScale 1.0 and density 2.0 give (int)(30 + 8.0) = 38.
            GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion.getHeight() * GlobalState.textScale + 4.0F * GlobalState.density);
        }
        // In portrait, bottomButtonHeight and buttonBarHeight are also subtracted from the height. Outside portrait
        // only offsetB is.
        if (screenMode == 0) {
            GlobalState.tableRect = new ScreenRect(0,
                    GlobalState.titleHeight, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.bottomButtonHeight
                            - GlobalState.buttonBarHeight - GlobalState.titleHeight);
            listRect = new ScreenRect(0,
                    GlobalState.titleHeight, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.bottomButtonHeight
                            - GlobalState.buttonBarHeight - GlobalState.titleHeight
                            - (GlobalState.scalePercent * 30 / 100));
        } else {
            GlobalState.tableRect = new ScreenRect(0,
                    GlobalState.titleHeight, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.titleHeight);
            listRect = new ScreenRect(0, GlobalState.titleHeight,
                    GlobalState.screenWidth, GlobalState.screenHeight
                    - GlobalState.titleHeight
                    - (GlobalState.scalePercent * 30 / 100));
        }
        // tabRowRect is that same strip, placed directly under listRect. The gallery tabs are laid
        // out in it.
        GlobalState.tabRowRect = new ScreenRect(0, GlobalState.titleHeight
                + listRect.getHeight(), GlobalState.screenWidth,
                GlobalState.scalePercent * 30 / 100);
        // The 2611 chart's area: from the content's top, under the menu panel that portrait shows.
        int menuHeight = screenMode == 0 ? GlobalState.mainMenuBgBitmap.getHeight() + GlobalState.subMenuBgBitmap.getHeight() : 0;
        // The chart ends at tableRect's bottom: tableRect y 50 and height 650 with a menu height
        // of 120 give y 120 and height 580, and with menu height 0 outside portrait the chart
        // starts at 0. Portrait needs mainMenuBgBitmap and subMenuBgBitmap already loaded by
        // onInitData.
        GlobalState.regionD = new ScreenRect(0, menuHeight, GlobalState.screenWidth,
                GlobalState.tableRect.getY() + GlobalState.tableRect.getHeight() - menuHeight);
    }

    @Override
    public void onInitData() {
        GlobalState.mainMenuBgBitmap = BitmapLoader.loadScaledBitmap(getResources(),
                R.drawable.mainmenu_bg, GlobalState.scaleX,
                GlobalState.scaleBase);
        GlobalState.subMenuBgBitmap = BitmapLoader.loadScaledBitmap(getResources(),
                R.drawable.submenu_bg, GlobalState.scaleX,
                GlobalState.scaleBase);
        GlobalState.mainMenuDownBitmap = BitmapLoader.loadScaledBitmap(getResources(),
                R.drawable.mainmenu_down, GlobalState.scaleX,
                GlobalState.scaleBase);
        GlobalState.subMenuDownBitmap = BitmapLoader.loadScaledBitmap(getResources(),
                R.drawable.submenu_down, GlobalState.scaleX,
                GlobalState.scaleBase);
        GlobalState.largeBitmaps[6] = BitmapLoader.loadScaledBitmap(getResources(),
                R.drawable.zs, GlobalState.scaleUnit,
                GlobalState.scaleUnit);
        GlobalState.largeBitmaps[7] = BitmapLoader.loadScaledBitmap(getResources(),
                R.drawable.gsgk, GlobalState.scaleUnit,
                GlobalState.scaleUnit);
        GlobalState.largeBitmaps[8] = BitmapLoader.loadScaledBitmap(getResources(),
                R.drawable.cg, GlobalState.scaleUnit,
                GlobalState.scaleUnit);
        GlobalState.largeBitmaps[9] = BitmapLoader.loadScaledBitmap(getResources(),
                R.drawable.fe, GlobalState.scaleUnit,
                GlobalState.scaleUnit);
        GlobalState.largeBitmaps[10] = BitmapLoader.loadScaledBitmap(getResources(),
                R.drawable.jg, GlobalState.scaleUnit,
                GlobalState.scaleUnit);

        GlobalState.smallBitmaps[6] = BitmapLoader.loadScaledBitmap(getResources(),
                R.drawable.zs_down, GlobalState.scaleUnit,
                GlobalState.scaleUnit);
        GlobalState.smallBitmaps[7] = BitmapLoader.loadScaledBitmap(getResources(),
                R.drawable.gsgk_down, GlobalState.scaleUnit,
                GlobalState.scaleUnit);
        GlobalState.smallBitmaps[8] = BitmapLoader
                .loadScaledBitmap(getResources(), R.drawable.cg_down,
                        GlobalState.scaleUnit, GlobalState.scaleUnit);
        GlobalState.smallBitmaps[9] = BitmapLoader
                .loadScaledBitmap(getResources(), R.drawable.fe_down,
                        GlobalState.scaleUnit, GlobalState.scaleUnit);
        GlobalState.smallBitmaps[10] = BitmapLoader.loadScaledBitmap(getResources(),
                R.drawable.jg_down, GlobalState.scaleUnit,
                GlobalState.scaleUnit);
    }

    public boolean isStockScreen() {
        return isStock;
    }

    @Override
    public void showPopup() {
        // Popup height is two menu rows plus one pixel: menuItemHeight 48 at density 1.5 gives 2 *
        // 48 * 1.5 + 1 = 145.
        setPopupData(GlobalState.screenWidth, (int) (2
                * GlobalState.menuItemHeight * GlobalState.density) + 1,
                adapter);
        super.showPopup();
    }

    @Override
    public void onPopupItemClick(int idx) {
        switch (idx) {
            case 0:
                finishAllExcept(1000);
                Bundle b = new Bundle();
                b.putInt("screenId", 1110);
                startScreenWithBundle(StockListScreen.class, b);
                break;
            case 1:
                GlobalState.isLoggedIn = false;
                // isLoggedIn is recomputed from bit 13 of GlobalState.readTime, then the two flags
                // pick one of four ids; warning on and logged out gives 1004.
                if ((int) (GlobalState.readTime >>> 13 & 1L) == 1) {
                    GlobalState.isLoggedIn = true;
                }
                Bundle bundle = new Bundle();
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
                finishAllExcept(1000);
                Bundle bundle4 = new Bundle();
                bundle4.putInt("screenId", 4052);
                startScreenWithBundle(FiveMinuteListScreen.class, bundle4);
                break;
            case 3:
                finishAllExcept(1000);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("screenId", 4100);
                bundle3.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, bundle3);
                break;
            case 5:
                if (UrlRouter.isFeatureAllowed(1, this)) {
                    finishAllExcept(1000);
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("screenId", 20109);
                    startScreenWithBundle(WorldMarketScreen.class, bundle2);
                }
                break;
            case 6:
                finishAllExcept(1000);
                startScreen(HKMarketScreen.class);
                break;
            case 7:
                finishAllExcept(1000);
                Bundle bundle6 = new Bundle();
                bundle6.putInt("screenId", 20013);
                startScreenWithBundle(BondScreen.class, bundle6);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuAction(int which) {
        // After the base handling, action 1 reloads through onRefresh.
        super.onMenuAction(which);
        if (which == 1) {
            onRefresh();
        }
    }

    @Override
    public void populateMenu(Menu menu) {

    }

    @Override
    public void onMenuSelected(int which) {

    }

    @Override
    public void releaseResources() {

    }

    /**
     * Body of 2300: REQUEST_MARKET byte, listType byte, then startId and pageSize as shorts; the
     * reply handler expects startId to still hold this value when the reply arrives. The writer is
     * closed only after sendRequest has taken the packet.
     */
    private void requestFundRank(boolean lock) {
        PacketWriter pw = new PacketWriter(2300);
        pw.writeByte(REQUEST_MARKET);
        pw.writeByte(listType);
        pw.writeShort(startId);
        pw.writeShort(pageSize);
        sendRequest(new RequestPacket(pw, screenId), lock);
        pw.close();
    }

    /**
     * Same body as requestFundRank under id 2301, with REQUEST_PLATE as the first byte.
     */
    private void requestFundTrend(boolean lock) {
        PacketWriter pw = new PacketWriter(2301);
        pw.writeByte(REQUEST_PLATE);
        pw.writeByte(listType);
        pw.writeShort(startId);
        pw.writeShort(pageSize);
        sendRequest(new RequestPacket(pw, screenId), lock);
        pw.close();
    }

    private void requestMenuData() {
        // handleResponseData only reads 2311 when 2310 is in the same reply, so both writers go in
        // one request, each carrying code.
        PacketWriter[] pwArray = new PacketWriter[2];
        pwArray[0] = new PacketWriter(2310);
        pwArray[0].writeString(code);
        pwArray[1] = new PacketWriter(2311);
        pwArray[1].writeString(code);
        sendRequest(new RequestPacket(pwArray, screenId), true);
    }

    private void requestFundDetail() {
        // Each detail request sends only code and always locks; 2312 feeds 2613, 2313 feeds 2614
        // and 2314 feeds 2615.
        PacketWriter pw = new PacketWriter(2312);
        pw.writeString(code);
        sendRequest(new RequestPacket(pw, screenId), true);
        pw.close();
    }

    private void requestHoldingList() {
        PacketWriter pw = new PacketWriter(2313);
        pw.writeString(code);
        sendRequest(new RequestPacket(pw, screenId), true);
        pw.close();
    }

    private void requestSectorList() {
        PacketWriter pw = new PacketWriter(2314);
        pw.writeString(code);
        sendRequest(new RequestPacket(pw, screenId), true);
        pw.close();
    }

    @Override
    public void handleError(Exception e) {

    }

    @Override
    public void onStart() {
        // The state monitor is told before the base onStart runs, and onStop below reports after
        // it in the same way.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Post-create and post-resume events are logged under the class name before the base
        // handlers run.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
