/*
 * Shows the user's own stock list as a quote table that the user can sort, and keeps it filled
 * from the server. initLayout copies GlobalState.historyItems into the snapshot, seen-map and
 * request list, sets up the table for mode 101 and sends the first request. The popup and header
 * taps change the mode or the sort and send it again. handleResponseData parses each 2955 reply
 * into parallel row arrays, sends a 1002 page request when mineStockSum is above 50, backfills
 * codes that got no data, bubble-sorts the rows and hands them to the table. A 2912 reply opens
 * WarnActivity and reloads.
 */
package com.android.dazhihui.classic.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.RefreshManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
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
import com.android.dazhihui.classic.widget.TableLayout;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * Lists the user's own stocks in one of four table modes, 101 to 104. Each mode has its own header
 * array, requestId and row layout. Rows come in pages of 50 and are merged into arrays of
 * GlobalState.mineStockSum rows, then sorted locally.
 */
@NBSInstrumented
public class StockMineListScreen extends WindowsManager implements TraceFieldInterface {
    /**
     * Table mode, 101 to 104. It is separate from super.screenMode, which onConfigurationChanged
     * sets from the orientation and computeLayout reads.
     */
    private int screenMode = 101;
    private TitleView titleView;
    private TableLayout tableLayout = null;
    /**
     * Row codes in the order parsed and backfilled. The sort does not swap them; after a full
     * parse they become the new selfStockList, and they are passed to the add-stock screen.
     */
    private String[] stockCodes = null;
    /**
     * Copy of stockCodes made just before the sort and swapped with the rows, so it follows the
     * order shown. onRowClicked sends it as the "code" extra.
     */
    private String[] stockNames = null;
    /**
     * Copy of column 0 text per row, in parse order. Rows allocated but never parsed keep "--",
     * which is how onRowClicked spots backfilled rows.
     */
    private String[] stockPriceTexts = null;
    /**
     * Copy of stockPriceTexts taken before the sort and swapped with the rows, so it is indexed
     * like the table selection.
     */
    private String[] stockChangeTexts = null;
    /**
     * Sort keys, one row per stock and one column per header. The bubble sort compares only the
     * sortColumn entry of each row, so columns whose key is 0 (the name and code columns) never
     * reorder rows.
     */
    private long[][] longValues = (long[][]) null;
    /**
     * Display text per cell, passed to tableLayout.appendData. The row arrays are swapped as whole
     * references by both the sort and filterSelfStocks.
     */
    private String[][] stringValues = (String[][]) null;
    /**
     * ARGB colour per cell, passed with stringValues. Values such as -1, -256, -65536, -16711936,
     * -16711681 and -4144960 are the Android Color constants for white, yellow, red, green, cyan
     * and light gray.
     */
    private int[][] colorValues = (int[][]) null;
    /**
     * Header column last tapped; updateTableColumns remaps it from a hotkey id to its position
     * among the shown columns.
     */
    private int headColumn = 0;
    /**
     * First row index the current reply fills: 0 for request id 1001, 50 for 1002. Other ids leave
     * it as it was.
     */
    private int beginPos = 0;
    /**
     * beginPos of the last reply that was pushed into the table; reset to 0 on re-sort and on
     * refresh.
     */
    private int lastBeginPos = 0;
    private BottomButton bottomButton;
    private TaskBar taskBar;
    String[] headers = null;
    /**
     * 0 puts larger keys first, 1 puts smaller keys first; the same value is given to
     * tableLayout.setTurn before each request.
     */
    private byte sortOrder;
    /**
     * Index into each longValues row that the bubble sort compares.
     */
    private int sortColumn;
    /**
     * Column order for mode 101: slot 0 is always 0, then the ids of the checked hotkeys; only the
     * first columnCount entries are handed to the table.
     */
    byte[] columnFlags = null;
    int columnCount = 0;
    private View popupView;
    private PopupWindow popupWindow;
    String[] popupItems = null;
    /**
     * Top of the visible window frame, taken in onWindowFocusChanged; showPopupMenu adds it to the
     * title height so the popup sits below the title.
     */
    private int statusBarTop;
    /**
     * Nine icons paired by position with popupItems in GridIconAdapter; onPopupItemClick handles
     * positions 0 to 8 in the same order.
     */
    Integer[] menuIcons = {R.drawable.menu_editselfsel, R.drawable.menu_history, R.drawable.menu_jcxt, R.drawable.menu_zdf5min, R.drawable.menu_futures, R.drawable.menu_jj, R.drawable.menu_foreigncharge, R.drawable.menu_hkstock, R.drawable.menu_bound};
    private GridIconAdapter menuPopup = null;
    /**
     * Per-column tap flags for the table; column 0 is false in every mode.
     */
    boolean[] canClick;
    private int unusedCounter = 0;
    private int unusedLimit = 10;
    /**
     * Sub-request code written after 107 in every request. The reply echoes it as scode, which
     * picks the parse branch; switchScreenMode sets it to 505, 2176, 5136 or 1024 for modes 101 to
     * 104.
     */
    private int requestId = 505;
    /**
     * Picks how a 2912 reply is handled; 0 replaces the whole list, 2 adds codes and returns
     * without reloading.
     */
    private int requestType;
    /**
     * Codes sent in each request; refilled from historyItems on init and in refreshScreenMetrics,
     * and from stockCodes after a full parse.
     */
    private Vector<String> selfStockList = new Vector<>();
    /**
     * Rows reported by replies since the last first page; the duplicate check in
     * handleResponseData compares it with mineStockSum.
     */
    private int receivedCount = 0;
    /**
     * Set when the stock list was changed; refreshScreenMetrics takes a new snapshot and reloads
     * from scratch only while it is true.
     */
    private boolean refreshPending;
    /**
     * Snapshot of historyItems in saved order; filterSelfStocks takes missing codes from it by
     * position.
     */
    private String[] selfStockCodes;
    /**
     * Code to whether that code came back in a reply; buildSelfStockMap resets every entry to
     * false before a new full load.
     */
    private HashMap<String, Boolean> selectedMap;

    /**
     * Sends the whole list as a first-page request (id 1001) and keeps it as this.request. The old
     * tracked request is removed first so that only one stays registered through addTradeRequest.
     * beginPos is reset so a reply parsed before this one's echo still starts at row 0.
     */
    public void refreshSelfStocks(boolean isPullDown) {
        removeTradeRequest(this.request);
        this.tableLayout.setTurn(this.sortOrder);
        this.beginPos = 0;
        // Body layout: tag 2955, then short 107 (the reply must echo it as hseq), then requestId,
        // then the codes.
        PacketWriter[] stockRequest = {new PacketWriter(2955)};
        stockRequest[0].writeShort(107);
        stockRequest[0].writeShort(this.requestId);
        stockRequest[0].writeStringVector(this.selfStockList);
        RequestPacket packet = new RequestPacket(stockRequest, this.screenId);
        packet.setRequestId(1001);
        this.request = packet;
        sendRequest(packet, isPullDown);
        addTradeRequest(this.request);
    }

    /**
     * Sends the second-page request (id 1002), whose reply handleResponseData parses from row 50.
     * handleResponseData calls it with markPending false, so the page is sent once and is not
     * tracked as this.request. The first-page request then stays the one re-registered and
     * removed.
     */
    public void requestStockPage(boolean isPullDown, boolean markPending, int endPos, int startPos) {
        if (markPending) {
            removeTradeRequest(this.request);
        }
        this.tableLayout.setTurn(this.sortOrder);
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(107);
        writer.writeShort(this.requestId);
        // The two int arguments are passed through in the order endPos, startPos; the only shown
        // call gives 50 for both.
        writer.writeStringVectorRange(this.selfStockList, endPos, startPos);
        RequestPacket packet = new RequestPacket(writer, this.screenId);
        packet.setRequestId(1002);
        sendRequest(packet, isPullDown);
        if (markPending) {
            this.request = packet;
            addTradeRequest(packet);
        }
        // The writer is closed only after sendRequest and the registration, once the packet has
        // been handed on.
        writer.close();
    }

    @Override
    public void refreshData() {
    }

    /**
     * Opens the minute screen for the tapped row. Rows with no data keep "--" from allocation and
     * get a notice dialog instead.
     */
    @Override
    public void onRowClicked() {
        if (this.stockCodes != null) {
            int selectIndex = this.tableLayout.getSelection();
            int number = this.stockCodes.length;
            // number is mineStockSum, the length of the arrays, so an index past the parsed rows
            // still passes this check and is caught by the "--" test.
            if (selectIndex >= 0 && selectIndex < number) {
                if (this.stockChangeTexts[selectIndex] == null || this.stockChangeTexts[selectIndex].equals("--")) {
                    new AlertDialog.Builder(this).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).setTitle("友情提示").setMessage("   您所选择的自选股暂时无法查看行情信息，请等待系统升级。").create().show();
                    return;
                }
                // stockNames is in table order, so this is the code of the row shown at
                // selectIndex. The second value is column 0 of the table's own row data.
                String code = this.stockNames[selectIndex];
                String name = ((String[]) this.tableLayout.getData().elementAt(selectIndex))[0];
                // The whole code list in table order and the chosen index are published in
                // GlobalState before the minute screen starts.
                GlobalState.warningLevel = selectIndex;
                GlobalState.warningNames = new String[number];
                for (int i = 0; i < this.stockNames.length; i++) {
                    GlobalState.warningNames[i] = this.stockNames[i];
                }
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("name", name);
                startScreenWithBundle(MinuteScreen.class, bundle);
                MinuteScreen.setSourceScreen(this);
            }
        }
    }

    @Override
    public void handleError(Exception e) {
    }

    /**
     * Stops automatic resending of the tracked request while the screen is hidden;
     * refreshScreenMetrics registers it again when it does not reload.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        removeTradeRequest(this.request);
        super.onStop();
    }

    @Override
    public void handleResponseData(ResponsePacket data) {
        // Any exception while parsing is only printed. The arrays then keep what was written
        // before the failure, and the table is not updated for that reply.
        try {
            // A 2912 value is the server's answer to a list edit and is handled instead of any
            // quote data in the same packet.
            byte[] sinfo = data.getValue(2912);
            if (sinfo != null) {
                DataStreamReader in = new DataStreamReader(sinfo);
                int state = in.readByte();
                int id = 29;
                // state 0 is success; the WarnActivity type stays 29 for states 1 to 3, for any
                // other state, and for a requestType other than 0 to 3.
                if (state == 0) {
                    if (this.requestType == 0) {
                        id = 31;
                        String[] items = in.readStringArray();
                        GlobalState.historyItems = new Vector<>();
                        for (String add : items) {
                            GlobalState.historyItems.add(add);
                        }
                        // selfStockList follows the list the server returned before the reload at
                        // the end of this branch, so that reload asks for the new codes.
                        this.selfStockList.clear();
                        this.selfStockList.addAll(GlobalState.historyItems);
                        UrlRouter.saveFreeStocks();
                        sendWarnStockUpdate(2, GlobalState.historyItems);
                    } else if (this.requestType == 1) {
                        id = 30;
                    } else if (this.requestType == 2) {
                        for (String add2 : in.readStringArray()) {
                            UrlRouter.addFreeStock(add2);
                        }
                        UrlRouter.saveFreeStocks();
                        sendWarnAdd(3);
                        return;
                    } else if (this.requestType == 3) {
                        id = 28;
                    }
                } else if (state == 1) {
                    id = 29;
                } else if (state == 2) {
                    id = 29;
                } else if (state == 3) {
                    id = 29;
                }
                // Every path except requestType 2 shows WarnActivity with the chosen type, clears
                // the table and reloads the list from row 0.
                Bundle bundle = new Bundle();
                bundle.putInt("type", id);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, WarnActivity.class);
                WarnActivity.setCaller(this);
                startActivity(intent);
                this.tableLayout.clearData();
                refreshSelfStocks(false);
            } else {
                // Quote replies: 1001 carries rows from 0, 1002 rows from 50.
                byte[] value = data.getValue(2955);
                if (value != null) {
                    if (data.getRequestId() == 1001) {
                        this.beginPos = 0;
                        // This drops a repeated first page. With mineStockSum 80, a first page of 50
                        // rows sets receivedCount to 50. Another 1001 reply arriving before page
                        // two would be dropped, since 80 > 50. Once page two brings receivedCount
                        // to 80, the next 1001 reply is accepted again.
                        if (this.receivedCount > 0 && GlobalState.mineStockSum > 50 && GlobalState.mineStockSum > this.receivedCount) {
                            UrlRouter.logDebug("SelfStock duplicate resp dumped");
                            return;
                        }
                        UrlRouter.logDebug("StockMineListScreen.httpCompleted() newbegPos 0");
                    } else if (data.getRequestId() == 1002) {
                        this.beginPos = 50;
                        UrlRouter.logDebug("StockMineListScreen.httpCompleted() newbegPos 50");
                    }
                    DataStreamReader in2 = new DataStreamReader(value);
                    int hseq = in2.readUnsignedShort();
                    int scode = in2.readUnsignedShort();
                    // Only the 107 reply type is parsed; other replies are dropped before the
                    // trading-hours check below.
                    if (hseq != 107) {
                        return;
                    }
                    // The third short is read only to move past it.
                    in2.readUnsignedShort();
                    int count = in2.readUnsignedShort();
                    int rowCount;
                    // rowCount is clipped so a page never writes past the mineStockSum-sized arrays. For
                    // example, with mineStockSum 70, beginPos 50 and count 30, only 20 rows are parsed
                    // and the rest of the buffer is left unread.
                    if (this.beginPos + count > GlobalState.mineStockSum) {
                        rowCount = GlobalState.mineStockSum - this.beginPos;
                    } else {
                        rowCount = count;
                    }
                    // Only the first page allocates the row arrays, sized mineStockSum by
                    // headers.length. Every string cell starts as "--" and every colour as -1, and
                    // longValues starts at 0. A 1002 reply writes into the arrays of the last 1001
                    // reply.
                    if (this.beginPos == 0) {
                        this.receivedCount = count;
                        this.stringValues = (String[][]) Array.newInstance(String.class, new int[]{GlobalState.mineStockSum, this.headers.length});
                        this.longValues = (long[][]) Array.newInstance(Long.TYPE, new int[]{GlobalState.mineStockSum, this.headers.length});
                        this.stockCodes = new String[GlobalState.mineStockSum];
                        this.stockNames = new String[GlobalState.mineStockSum];
                        this.stockChangeTexts = new String[GlobalState.mineStockSum];
                        this.stockPriceTexts = new String[GlobalState.mineStockSum];
                        this.colorValues = (int[][]) Array.newInstance(Integer.TYPE, new int[]{GlobalState.mineStockSum, this.headers.length});
                        int total = GlobalState.mineStockSum;
                        for (int j = 0; j < total; j++) {
                            Arrays.fill(this.stringValues[j], "--");
                            Arrays.fill(this.colorValues[j], -1);
                            Arrays.fill(this.stockPriceTexts, "--");
                        }
                    } else {
                        // Later pages add to receivedCount, which the duplicate check compares
                        // with mineStockSum.
                        this.receivedCount += count;
                    }
                    // The row layout depends on scode, which echoes the mode's requestId. Each
                    // branch reads the code and a second string, then a fixed list of fields per
                    // row. An scode matching none of the four branches parses no rows.
                    if (scode == 505) {
                        for (int i2 = this.beginPos; i2 < this.beginPos + rowCount; i2++) {
                            this.stockCodes[Math.abs(i2 - 0)] = in2.readString();
                            this.stringValues[Math.abs(i2 - 0)][0] = in2.readString();
                            this.colorValues[Math.abs(i2 - 0)][0] = -25600;
                            this.stockPriceTexts[Math.abs(i2 - 0)] = this.stringValues[Math.abs(i2 - 0)][0];
                            this.longValues[Math.abs(i2 - 0)][0] = 0L;
                            UrlRouter.addFreeStock(this.stockCodes[Math.abs(i2 - 0)]);
                            // The first byte is the decimal count used to format this row's
                            // prices; 10 raised to it is the divisor given to toSortValue.
                            int previousVolBase = in2.readByte();
                            in2.readByte();
                            int lastPrice = in2.readRawInt();
                            // Fields read into nothing are skipped only to keep the stream aligned
                            // with the next field; dropping one would shift every later read in
                            // the row and in the following rows.
                            in2.readRawInt();
                            int curPrice = in2.readRawInt();
                            int highPrice = in2.readRawInt();
                            int lowPrice = in2.readRawInt();
                            int amount = in2.readRawInt();
                            in2.readUnsignedShort();
                            int volume = in2.readRawInt();
                            int volumeRatio = in2.readUnsignedShort();
                            int turnoverRate = in2.readUnsignedShort();
                            int riseSpeed = in2.readShort();
                            int bidAskRatio = in2.readShort();
                            int stopType = in2.readByte();
                            // readInt here and readRawInt above are separate readers; the volumes
                            // use readInt while the prices and amounts use readRawInt.
                            int bidVolume = in2.readInt();
                            int askVolume = in2.readInt();
                            this.stringValues[Math.abs(i2 - 0)][1] = PriceFormat.formatPrice(curPrice, previousVolBase);
                            this.colorValues[Math.abs(i2 - 0)][1] = PriceFormat.getPriceColor(curPrice, lastPrice);
                            this.longValues[Math.abs(i2 - 0)][1] = PriceFormat.toSortValue(curPrice, (int) Math.pow(10.0d, previousVolBase));
                            this.stringValues[Math.abs(i2 - 0)][2] = PriceFormat.formatChangeRate(curPrice, lastPrice);
                            this.colorValues[Math.abs(i2 - 0)][2] = this.colorValues[Math.abs(i2 - 0)][1];
                            this.longValues[Math.abs(i2 - 0)][2] = PriceFormat.toSortValue(curPrice, lastPrice);
                            this.stringValues[Math.abs(i2 - 0)][3] = PriceFormat.formatChange(curPrice, lastPrice, previousVolBase);
                            this.colorValues[Math.abs(i2 - 0)][3] = this.colorValues[Math.abs(i2 - 0)][1];
                            this.longValues[Math.abs(i2 - 0)][3] = PriceFormat.toSortValue(curPrice - lastPrice, (int) Math.pow(10.0d, previousVolBase));
                            this.stringValues[Math.abs(i2 - 0)][4] = PriceFormat.formatPrice(lastPrice, previousVolBase);
                            this.colorValues[Math.abs(i2 - 0)][4] = -1;
                            this.longValues[Math.abs(i2 - 0)][4] = PriceFormat.toSortValue(lastPrice, (int) Math.pow(10.0d, previousVolBase));
                            // volume and amount are passed through decodeLong before use; the
                            // amount is then multiplied by 10000 for both the text and the sort
                            // key, so the key keeps the order of the displayed amount.
                            this.stringValues[Math.abs(i2 - 0)][5] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(volume));
                            this.colorValues[Math.abs(i2 - 0)][5] = -256;
                            this.longValues[Math.abs(i2 - 0)][5] = PriceFormat.decodeLong(volume);
                            this.stringValues[Math.abs(i2 - 0)][6] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(amount) * 10000L);
                            this.colorValues[Math.abs(i2 - 0)][6] = -16711681;
                            this.longValues[Math.abs(i2 - 0)][6] = PriceFormat.decodeLong(amount) * 10000L;
                            this.stringValues[Math.abs(i2 - 0)][7] = PriceFormat.formatPrice(highPrice, previousVolBase);
                            this.colorValues[Math.abs(i2 - 0)][7] = PriceFormat.getPriceColor(highPrice, lastPrice);
                            this.longValues[Math.abs(i2 - 0)][7] = PriceFormat.toSortValue(highPrice, (int) Math.pow(10.0d, previousVolBase));
                            this.stringValues[Math.abs(i2 - 0)][8] = PriceFormat.formatPrice(lowPrice, previousVolBase);
                            this.colorValues[Math.abs(i2 - 0)][8] = PriceFormat.getPriceColor(lowPrice, lastPrice);
                            this.longValues[Math.abs(i2 - 0)][8] = PriceFormat.toSortValue(lowPrice, (int) Math.pow(10.0d, previousVolBase));
                            this.stringValues[Math.abs(i2 - 0)][9] = PriceFormat.formatAmplitude(highPrice - lowPrice, lastPrice);
                            this.colorValues[Math.abs(i2 - 0)][9] = -1;
                            this.longValues[Math.abs(i2 - 0)][9] = PriceFormat.toSortValue(highPrice - lowPrice, lastPrice);
                            this.stringValues[Math.abs(i2 - 0)][10] = PriceFormat.formatVolume(riseSpeed);
                            // riseSpeed is shifted by 10000 so getPriceColor compares it against a
                            // base of 10000. For example, riseSpeed -35 becomes 9965 against 10000,
                            // and the colour follows the sign of riseSpeed. The same shift is used for
                            // the mode 1024 and changeRate columns.
                            this.colorValues[Math.abs(i2 - 0)][10] = PriceFormat.getPriceColor(riseSpeed + 10000, 10000);
                            this.longValues[Math.abs(i2 - 0)][10] = riseSpeed;
                            this.stringValues[Math.abs(i2 - 0)][11] = PriceFormat.formatVolume(turnoverRate);
                            this.colorValues[Math.abs(i2 - 0)][11] = -256;
                            this.longValues[Math.abs(i2 - 0)][11] = turnoverRate;
                            // The volume ratio is shown with 2 decimals; column 13 divides
                            // bidAskRatio by 100 first and colours it by its sign.
                            this.stringValues[Math.abs(i2 - 0)][12] = PriceFormat.formatPrice(volumeRatio, 2);
                            this.colorValues[Math.abs(i2 - 0)][12] = -1;
                            this.longValues[Math.abs(i2 - 0)][12] = volumeRatio;
                            this.stringValues[Math.abs(i2 - 0)][13] = PriceFormat.formatPrice(bidAskRatio / 100.0f, 2);
                            this.colorValues[Math.abs(i2 - 0)][13] = PriceFormat.getSignColor(bidAskRatio);
                            this.longValues[Math.abs(i2 - 0)][13] = bidAskRatio;
                            this.stringValues[Math.abs(i2 - 0)][14] = PriceFormat.formatVolume(bidVolume);
                            this.colorValues[Math.abs(i2 - 0)][14] = -256;
                            this.longValues[Math.abs(i2 - 0)][14] = bidVolume;
                            this.stringValues[Math.abs(i2 - 0)][15] = PriceFormat.formatVolume(askVolume);
                            this.colorValues[Math.abs(i2 - 0)][15] = -1;
                            this.longValues[Math.abs(i2 - 0)][15] = askVolume;
                            // A stopType of 1 turns the name cell white instead of the -25600
                            // colour set at the start of the row.
                            if (stopType == 1) {
                                this.colorValues[Math.abs(i2 - 0)][0] = -1;
                            }
                            // The last written column of each mode holds the code with a 0 key.
                            // filterSelfStocks writes backfilled codes at headers.length - 1,
                            // which lands on index 16 here only when the header array has 17
                            // entries.
                            this.stringValues[Math.abs(i2 - 0)][16] = this.stockCodes[Math.abs(i2 - 0)];
                            this.colorValues[Math.abs(i2 - 0)][16] = -256;
                            this.longValues[Math.abs(i2 - 0)][16] = 0L;
                        }
                    } else if (scode == 2176) {
                        for (int i3 = this.beginPos; i3 < this.beginPos + rowCount; i3++) {
                            this.stockCodes[Math.abs(i3 - 0)] = in2.readString();
                            this.stringValues[Math.abs(i3 - 0)][0] = in2.readString();
                            this.stockPriceTexts[Math.abs(i3 - 0)] = this.stringValues[Math.abs(i3 - 0)][0];
                            this.colorValues[Math.abs(i3 - 0)][0] = -25600;
                            this.longValues[Math.abs(i3 - 0)][0] = 0L;
                            int previousVolBase2 = in2.readByte();
                            in2.readByte();
                            int lastPrice2 = in2.readRawInt();
                            in2.readRawInt();
                            int curPrice2 = in2.readRawInt();
                            in2.readRawInt();
                            in2.readRawInt();
                            in2.readRawInt();
                            // One extra short is read only when screenId is 20105; initLayout sets
                            // it to 1100.
                            if (this.screenId == 20105) {
                                in2.readUnsignedShort();
                            }
                            int stopType2 = in2.readByte();
                            int outVol = in2.readShort();
                            // Columns 1 to 5 use 3 decimals; the two counts in 6 and 7 use none.
                            // All seven get the same light gray in the loop below.
                            this.stringValues[Math.abs(i3 - 0)][1] = PriceFormat.formatPrice(outVol, 3);
                            this.longValues[Math.abs(i3 - 0)][1] = outVol;
                            int inVol = in2.readShort();
                            this.stringValues[Math.abs(i3 - 0)][2] = PriceFormat.formatPrice(inVol, 3);
                            this.longValues[Math.abs(i3 - 0)][2] = inVol;
                            int buyAmount2 = in2.readInt();
                            this.stringValues[Math.abs(i3 - 0)][3] = PriceFormat.formatPrice(buyAmount2, 3);
                            this.longValues[Math.abs(i3 - 0)][3] = buyAmount2;
                            int sellAmount2 = in2.readInt();
                            this.stringValues[Math.abs(i3 - 0)][4] = PriceFormat.formatPrice(sellAmount2, 3);
                            this.longValues[Math.abs(i3 - 0)][4] = sellAmount2;
                            int netAmount = in2.readInt();
                            this.stringValues[Math.abs(i3 - 0)][5] = PriceFormat.formatPrice(netAmount, 3);
                            this.longValues[Math.abs(i3 - 0)][5] = netAmount;
                            int upCount = in2.readByte();
                            this.stringValues[Math.abs(i3 - 0)][6] = PriceFormat.formatPrice(upCount, 0);
                            this.longValues[Math.abs(i3 - 0)][6] = upCount;
                            int flatCount = in2.readByte();
                            this.stringValues[Math.abs(i3 - 0)][7] = PriceFormat.formatPrice(flatCount, 0);
                            this.longValues[Math.abs(i3 - 0)][7] = flatCount;
                            for (int k = 1; k < 8; k++) {
                                this.colorValues[Math.abs(i3 - 0)][k] = -4144960;
                            }
                            this.stringValues[Math.abs(i3 - 0)][8] = PriceFormat.formatPrice(curPrice2, previousVolBase2);
                            this.colorValues[Math.abs(i3 - 0)][8] = PriceFormat.getPriceColor(curPrice2, lastPrice2);
                            this.longValues[Math.abs(i3 - 0)][8] = PriceFormat.toSortValue(curPrice2, (int) Math.pow(10.0d, previousVolBase2));
                            this.stringValues[Math.abs(i3 - 0)][9] = PriceFormat.formatChangeRate(curPrice2, lastPrice2);
                            this.colorValues[Math.abs(i3 - 0)][9] = this.colorValues[Math.abs(i3 - 0)][8];
                            this.longValues[Math.abs(i3 - 0)][9] = PriceFormat.toSortValue(curPrice2, lastPrice2);
                            if (stopType2 == 1) {
                                this.colorValues[Math.abs(i3 - 0)][0] = -1;
                            }
                            this.stringValues[Math.abs(i3 - 0)][10] = this.stockCodes[Math.abs(i3 - 0)];
                            this.colorValues[Math.abs(i3 - 0)][10] = -256;
                            this.longValues[Math.abs(i3 - 0)][10] = 0L;
                        }
                    } else if (scode == 5136) {
                        for (int i4 = this.beginPos; i4 < this.beginPos + rowCount; i4++) {
                            // Mode 103 skips the decimal-count byte; its prices feed only change
                            // rates, which do not need the decimal count.
                            String code = in2.readString();
                            this.stockCodes[i4] = code;
                            this.stringValues[Math.abs(i4 - 0) + 0][0] = in2.readString();
                            this.longValues[Math.abs(i4 - 0) + 0][0] = 0L;
                            this.colorValues[Math.abs(i4 - 0) + 0][0] = -25600;
                            this.stockPriceTexts[i4] = this.stringValues[Math.abs(i4 - 0) + 0][0];
                            in2.readByte();
                            in2.readByte();
                            int lastPrice3 = in2.readRawInt();
                            in2.readRawInt();
                            int curPrice3 = in2.readRawInt();
                            in2.readRawInt();
                            in2.readRawInt();
                            long hand = PriceFormat.decodeLong(in2.readRawInt());
                            long inflow = 0L;
                            long outflow = 0L;
                            int changeRate = 0;
                            // optional blocks are present depending on bits of the request id
                            if ((scode >>> 4 & 1) != 0) {
                                changeRate = in2.readUnsignedShort();
                            }
                            if ((scode >>> 10 & 1) != 0) {
                                in2.readRawInt();
                                in2.readRawInt();
                                in2.readRawInt();
                                in2.readRawInt();
                            }
                            if ((scode >>> 12 & 1) != 0) {
                                // Only the first two of the eight values are kept, as inflow and
                                // outflow; the other six are read and decoded but not stored.
                                int al = in2.readRawInt();
                                int xu = in2.readRawInt();
                                int zl = in2.readRawInt();
                                int bj = in2.readRawInt();
                                int al1 = in2.readRawInt();
                                int zu = in2.readRawInt();
                                int al2 = in2.readRawInt();
                                int al3 = in2.readRawInt();
                                inflow = PriceFormat.decodeLong(al);
                                outflow = PriceFormat.decodeLong(xu);
                                PriceFormat.decodeLong(zl);
                                PriceFormat.decodeLong(bj);
                                PriceFormat.decodeLong(al1);
                                PriceFormat.decodeLong(zu);
                                PriceFormat.decodeLong(al2);
                                PriceFormat.decodeLong(al3);
                            }
                            // change is inflow - outflow. Both stay 0 when the bit-12 block is
                            // absent, so change is then 0. Column 2 shows |change| relative to
                            // hand but sorts by the signed change.
                            long change = inflow - outflow;
                            String changeText = PriceFormat.formatRatio(Math.abs(change), hand * 10000);
                            this.stringValues[Math.abs(i4 - 0) + 0][1] = UrlRouter.formatLargeAmount(change);
                            this.longValues[Math.abs(i4 - 0) + 0][1] = change;
                            this.colorValues[Math.abs(i4 - 0) + 0][1] = PriceFormat.getSignColor(change);
                            this.stringValues[Math.abs(i4 - 0) + 0][3] = UrlRouter.formatLargeAmount(inflow);
                            this.longValues[Math.abs(i4 - 0) + 0][3] = inflow;
                            this.colorValues[Math.abs(i4 - 0) + 0][3] = -65536;
                            this.stringValues[Math.abs(i4 - 0) + 0][4] = UrlRouter.formatLargeAmount(outflow);
                            this.longValues[Math.abs(i4 - 0) + 0][4] = outflow;
                            this.colorValues[Math.abs(i4 - 0) + 0][4] = -16711936;
                            this.stringValues[Math.abs(i4 - 0) + 0][2] = changeText;
                            this.longValues[Math.abs(i4 - 0) + 0][2] = change;
                            this.colorValues[Math.abs(i4 - 0) + 0][2] = this.colorValues[Math.abs(i4 - 0) + 0][1];
                            // The text shows hand times 10000 while the sort key is hand itself;
                            // both give the same order since the factor is positive.
                            this.stringValues[Math.abs(i4 - 0) + 0][5] = UrlRouter.formatLargeAmount(10000L * hand);
                            this.longValues[Math.abs(i4 - 0) + 0][5] = hand;
                            this.colorValues[Math.abs(i4 - 0) + 0][5] = -16711681;
                            // changeRate is shifted by 10000 and formatted against a base of
                            // 10000, the same shift as column 10 in mode 101. A "%" is added
                            // unless the formatter returned "-".
                            this.stringValues[Math.abs(i4 - 0) + 0][7] = PriceFormat.formatChangeRate(changeRate + 10000, 10000);
                            this.longValues[Math.abs(i4 - 0) + 0][7] = changeRate;
                            if (!"-".equals(this.stringValues[Math.abs(i4 - 0) + 0][7])) {
                                String[] strArr3 = this.stringValues[Math.abs(i4 - 0) + 0];
                                strArr3[7] = strArr3[7] + "%";
                            }
                            this.colorValues[Math.abs(i4 - 0) + 0][7] = -16711681;
                            this.stringValues[Math.abs(i4 - 0) + 0][6] = PriceFormat.formatChangeRate(curPrice3, lastPrice3);
                            // The sort key is the raw price difference, not the rate shown, so
                            // rows with equal rates can still sort apart.
                            this.longValues[Math.abs(i4 - 0) + 0][6] = curPrice3 - lastPrice3;
                            if (!"-".equals(this.stringValues[Math.abs(i4 - 0) + 0][6])) {
                                String[] strArr4 = this.stringValues[Math.abs(i4 - 0) + 0];
                                strArr4[6] = strArr4[6] + "%";
                            }
                            this.colorValues[Math.abs(i4 - 0) + 0][6] = PriceFormat.getPriceColor(curPrice3, lastPrice3);
                            this.stringValues[Math.abs(i4 - 0) + 0][8] = code;
                            this.longValues[Math.abs(i4 - 0) + 0][8] = 0L;
                            this.colorValues[Math.abs(i4 - 0) + 0][8] = -256;
                        }
                    } else if (scode == 1024) {
                        for (int i5 = this.beginPos; i5 < this.beginPos + rowCount; i5++) {
                            String code2 = in2.readString();
                            this.stockCodes[i5] = code2;
                            this.stringValues[Math.abs(i5 - 0) + 0][0] = in2.readString();
                            this.longValues[Math.abs(i5 - 0) + 0][0] = 0L;
                            this.colorValues[Math.abs(i5 - 0) + 0][0] = -25600;
                            this.stockPriceTexts[i5] = this.stringValues[Math.abs(i5 - 0) + 0][0];
                            // The four values read after the decoded one are formatted as rates
                            // around 10000, so each raw value is read as an offset from that base,
                            // as with riseSpeed in mode 101.
                            int previousVolBase3 = in2.readByte();
                            in2.readByte();
                            int lastPrice4 = in2.readRawInt();
                            in2.readRawInt();
                            int curPrice4 = in2.readRawInt();
                            in2.readRawInt();
                            in2.readRawInt();
                            PriceFormat.decodeLong(in2.readRawInt());
                            int openPrice3 = in2.readRawInt();
                            int highPrice2 = in2.readRawInt();
                            int lowPrice2 = in2.readRawInt();
                            int closePrice = in2.readRawInt();
                            this.stringValues[Math.abs(i5 - 0) + 0][1] = PriceFormat.formatChangeRate(openPrice3 + 10000, 10000);
                            this.longValues[Math.abs(i5 - 0) + 0][1] = openPrice3;
                            this.colorValues[Math.abs(i5 - 0) + 0][1] = PriceFormat.getPriceColor(openPrice3 + 10000, 10000);
                            this.stringValues[Math.abs(i5 - 0) + 0][2] = PriceFormat.formatChangeRate(highPrice2 + 10000, 10000);
                            this.longValues[Math.abs(i5 - 0) + 0][2] = highPrice2;
                            this.colorValues[Math.abs(i5 - 0) + 0][2] = -16711681;
                            this.stringValues[Math.abs(i5 - 0) + 0][3] = PriceFormat.formatChangeRate(lowPrice2 + 10000, 10000);
                            this.longValues[Math.abs(i5 - 0) + 0][3] = lowPrice2;
                            this.colorValues[Math.abs(i5 - 0) + 0][3] = PriceFormat.getPriceColor(lowPrice2 + 10000, 10000);
                            this.stringValues[Math.abs(i5 - 0) + 0][4] = PriceFormat.formatChangeRate(closePrice + 10000, 10000);
                            this.longValues[Math.abs(i5 - 0) + 0][4] = closePrice;
                            this.colorValues[Math.abs(i5 - 0) + 0][4] = -16711681;
                            this.stringValues[Math.abs(i5 - 0) + 0][5] = PriceFormat.formatPrice(curPrice4, previousVolBase3);
                            // In this mode the current price sorts by its raw value, not through
                            // toSortValue as in modes 101 and 102.
                            this.longValues[Math.abs(i5 - 0) + 0][5] = curPrice4;
                            this.colorValues[Math.abs(i5 - 0) + 0][5] = PriceFormat.getPriceColor(curPrice4, lastPrice4);
                            this.stringValues[Math.abs(i5 - 0) + 0][6] = PriceFormat.formatChangeRate(curPrice4, lastPrice4);
                            this.longValues[Math.abs(i5 - 0) + 0][6] = PriceFormat.toSortValue(curPrice4, lastPrice4);
                            this.colorValues[Math.abs(i5 - 0) + 0][6] = PriceFormat.getPriceColor(curPrice4, lastPrice4);
                            this.stringValues[Math.abs(i5 - 0) + 0][7] = code2;
                            this.longValues[Math.abs(i5 - 0) + 0][7] = 0L;
                            this.colorValues[Math.abs(i5 - 0) + 0][7] = -256;
                        }
                    }
                    // Pages hold at most 50 rows. A short page means some listed codes got no
                    // data, so filterSelfStocks backfills them. For example, with mineStockSum 80 the
                    // first page is short below 50 and the second page below 30. With mineStockSum 20, a
                    // single page is short below 20.
                    if (this.beginPos == 0) {
                        if (GlobalState.mineStockSum > 50) {
                            if (count < 50) {
                                filterSelfStocks(true, count);
                            }
                        } else if (count < GlobalState.mineStockSum) {
                            filterSelfStocks(true, count);
                        }
                    } else if (count < GlobalState.mineStockSum - 50) {
                        filterSelfStocks(false, count);
                    }
                    // With more than 50 stocks a first page is not shown on its own. For
                    // mineStockSum 80, the 1001 reply fills rows 0 to 49 and takes the else
                    // branch, which sends the 1002 request; the 1002 reply (beginPos 50) then
                    // reaches this block and shows all 80 rows.
                    if (this.beginPos > 0 || GlobalState.mineStockSum <= 50) {
                        UrlRouter.logDebug("tableCtrl set data");
                        if (this.stringValues != null) {
                            this.tableLayout.setAllLength(this.stringValues.length);
                        }
                        this.tableLayout.setSendId(0);
                        int type;
                        // type 0 when the table already has rows and 1 when it is empty, passed to
                        // appendData.
                        if (this.tableLayout.getDataLen() > 0) {
                            type = 0;
                        } else {
                            type = 1;
                        }
                        UrlRouter.logDebug("type = " + type);
                        int curIndex = this.sortColumn;
                        // Codes and column 0 texts are copied so the sort can reorder the copies
                        // with the rows while stockCodes and stockPriceTexts keep parse order.
                        for (int i7 = 0; i7 < this.stockCodes.length; i7++) {
                            this.stockNames[i7] = this.stockCodes[i7];
                            this.stockChangeTexts[i7] = this.stockPriceTexts[i7];
                        }
                        // bubble sort of the rows by the selected column
                        for (int i8 = 0; i8 < this.longValues.length - 1; i8++) {
                            boolean sorted = false;
                            for (int j2 = 0; j2 < this.longValues.length - i8 - 1; j2++) {
                                // sortOrder 0 swaps when the left key is smaller, putting larger
                                // first; 1 swaps when it is larger. Equal keys never swap, so ties
                                // keep parse order.
                                if (this.sortOrder == 0 && this.longValues[j2][curIndex] < this.longValues[j2 + 1][curIndex] || this.sortOrder == 1 && this.longValues[j2][curIndex] > this.longValues[j2 + 1][curIndex]) {
                                    sorted = true;
                                    long[] temp = this.longValues[j2];
                                    this.longValues[j2] = this.longValues[j2 + 1];
                                    this.longValues[j2 + 1] = temp;
                                    String[] temp2 = this.stringValues[j2];
                                    this.stringValues[j2] = this.stringValues[j2 + 1];
                                    this.stringValues[j2 + 1] = temp2;
                                    int[] temp3 = this.colorValues[j2];
                                    this.colorValues[j2] = this.colorValues[j2 + 1];
                                    this.colorValues[j2 + 1] = temp3;
                                    String tempName = this.stockNames[j2];
                                    this.stockNames[j2] = this.stockNames[j2 + 1];
                                    this.stockNames[j2 + 1] = tempName;
                                    String tempPrice = this.stockChangeTexts[j2];
                                    this.stockChangeTexts[j2] = this.stockChangeTexts[j2 + 1];
                                    this.stockChangeTexts[j2 + 1] = tempPrice;
                                }
                            }
                            if (!sorted) {
                                break;
                            }
                        }
                        // The next requests ask for codes in parse order, which after
                        // filterSelfStocks follows historyItems.
                        this.selfStockList.clear();
                        for (int i6 = 0; i6 < this.stockCodes.length; i6++) {
                            this.selfStockList.add(this.stockCodes[i6]);
                        }
                        this.tableLayout.appendData(type, this.stringValues, this.colorValues);
                        this.tableLayout.setLoadingEnabled(false);
                        this.tableLayout.setAllLength(this.tableLayout.getDataLen());
                        this.lastBeginPos = this.beginPos;
                    } else if (rowCount < GlobalState.mineStockSum && GlobalState.mineStockSum > 50) {
                        requestStockPage(false, false, 50, 50);
                    }
                }
                // outside trading hours the automatic refresh is stopped
                if (GlobalState.currentPage < 9 || GlobalState.currentPage > 15 || GlobalState.currentPage == 15 && GlobalState.pageSize >= 30) {
                    removeTradeRequest(this.request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This marks received codes in selectedMap, then fills empty rows with listed codes that got
     * no data. It then moves rows so their order follows GlobalState.historyItems. isPullDown true
     * covers rows 0 to min(50, mineStockSum); false covers rows 50 to mineStockSum.
     */
    private void filterSelfStocks(boolean isPullDown, int count) {
        // hasASelfcode ends up true when any row has no code; nonNulls counts rows that came back
        // with a code, and each such code is marked seen.
        boolean hasASelfcode = false;
        int nonNulls = 0;
        String[] strArr = this.stockCodes;
        for (String cd : strArr) {
            if (cd == null) {
                hasASelfcode = true;
            } else {
                nonNulls++;
                this.selectedMap.put(cd, true);
            }
        }
        // Nothing is done when every row has a code and historyItems has exactly mineStockSum entries.
        if (GlobalState.historyItems == null || GlobalState.historyItems.size() != this.stockCodes.length || hasASelfcode) {
            int startPos;
            if (isPullDown) {
                startPos = 0;
            } else {
                startPos = 50;
            }
            int stopPos;
            if (isPullDown) {
                stopPos = Math.min(50, GlobalState.mineStockSum);
            } else {
                stopPos = GlobalState.mineStockSum;
            }
            // Backfilled codes go into the last column, the code column of each mode's row layout.
            int cols = this.headers.length;
            // fill the empty rows with the codes that got no data
            for (int i = nonNulls; i < stopPos; i++) {
                while (startPos < stopPos) {
                    if (this.selectedMap.get(this.selfStockCodes[startPos]).booleanValue()) {
                        startPos++;
                        continue;
                    }
                    String code = this.selfStockCodes[startPos];
                    this.stringValues[i][cols - 1] = code;
                    this.stockCodes[i] = code;
                    startPos++;
                    break;
                }
            }
            // Each backfilled row is moved to its index in historyItems, and the rows in between
            // shift down one. Continuing the example, B moves from row 3 to row 1, giving
            // A,B,C,E,D; then D moves from row 4 to row 3, giving A,B,C,D,E.
            if (nonNulls != 0) {
                Vector<String> safeList = GlobalState.historyItems;
                for (int i2 = nonNulls; i2 < stopPos; i2++) {
                    int index = safeList.indexOf(this.stockCodes[i2]);
                    if (index != -1 && index != i2) {
                        String safeCode = this.stockCodes[i2];
                        String safePrice = this.stockPriceTexts[i2];
                        String[] safeStringRow = this.stringValues[i2];
                        int[] safeColorRow = this.colorValues[i2];
                        long[] safeLongRow = this.longValues[i2];
                        // Rows are shifted from the bottom up so no row is overwritten before it
                        // is copied; the saved row then goes into the freed slot at index.
                        for (int move = i2 - 1; move >= index; move--) {
                            this.stockCodes[move + 1] = this.stockCodes[move];
                            this.stockPriceTexts[move + 1] = this.stockPriceTexts[move];
                            this.stringValues[move + 1] = this.stringValues[move];
                            this.colorValues[move + 1] = this.colorValues[move];
                            this.longValues[move + 1] = this.longValues[move];
                        }
                        this.longValues[index] = safeLongRow;
                        this.colorValues[index] = safeColorRow;
                        this.stringValues[index] = safeStringRow;
                        this.stockPriceTexts[index] = safePrice;
                        this.stockCodes[index] = safeCode;
                    }
                }
                UrlRouter.logDebug(">>> do filter self-selected stocks");
                // This only logs; mineStockSum itself is not changed.
                UrlRouter.logDebug(">>> reset self-selected stks number from " + GlobalState.mineStockSum + " to " + nonNulls);
            }
        }
    }

    @Override
    public void onInitData() {
    }

    /**
     * Clears the table and sets the headers, tap flags and visible row count for one mode. Only
     * mode 101 takes its column order from the hotkey settings, while the other modes reset it.
     * For a mode outside 101 to 104 the previous headers and flags are applied again.
     */
    private void setupTableForMode(int mode) {
        this.tableLayout.resetPosition();
        this.tableLayout.clearData();
        this.tableLayout.refreshData();
        if (mode == 101) {
            this.canClick = new boolean[]{false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
            this.headers = getResources().getStringArray(R.array.cash_table_header);
            updateTableColumns();
            this.tableLayout.setItemNum(5);
        } else if (mode == 102) {
            this.headers = getResources().getStringArray(R.array.level2_table_header);
            this.canClick = new boolean[]{false, true, true, true, true, true, true, true, true, true, false};
            this.tableLayout.setRowOrder(null, 0);
            this.tableLayout.setItemNum(4);
        } else if (mode == 103) {
            this.headers = getResources().getStringArray(R.array.sv_table_header);
            this.canClick = new boolean[]{false, true, true, true, true, true, true, true};
            this.tableLayout.setRowOrder(null, 0);
            this.tableLayout.setItemNum(5);
        } else if (mode == 104) {
            this.headers = getResources().getStringArray(R.array.partstatic_table_header);
            this.canClick = new boolean[]{false, true, true, true, true, true, true};
            this.tableLayout.setRowOrder(null, 0);
            this.tableLayout.setItemNum(4);
        }
        this.tableLayout.resetRect();
        this.tableLayout.setHeaders(this.headers);
        this.tableLayout.setCanClick(this.canClick);
        this.tableLayout.setHeadColum(0);
        this.tableLayout.setScroll(true);
    }

    /**
     * Sets the request code for the mode after the table is configured, then reloads from row 0.
     * This order means the reply is parsed against the new headers.length.
     */
    private void switchScreenMode(int mode) {
        this.beginPos = 0;
        setupTableForMode(mode);
        if (mode == 101) {
            this.requestId = 505;
        } else if (mode == 102) {
            this.requestId = 2176;
        } else if (mode == 103) {
            this.requestId = 5136;
        } else if (mode == 104) {
            this.requestId = 1024;
        }
        refreshSelfStocks(true);
    }

    /**
     * Works out the table rectangle stored in GlobalState, which initLayout and
     * onConfigurationChanged apply to the table view.
     */
    @Override
    public void computeLayout() {
        // Computed once and kept while non-zero. For example, a region height of 20 at text scale
        // 1.5 with density 2 gives 20 × 1.5 + 4 × 2 = 38.
        if (GlobalState.buttonBarHeight == 0) {
            GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion.getHeight() * GlobalState.textScale + 4.0f * GlobalState.density);
        }
        // super.screenMode 0 is portrait, where the bottom buttons and task bar take space below
        // the table; otherwise only the title is taken off.
        if (super.screenMode == 0) {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomButtonHeight - GlobalState.buttonBarHeight - GlobalState.titleHeight);
        } else {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.titleHeight);
        }
    }

    /**
     * Builds the views and sends the first request. The snapshot and map are taken before the
     * table is set up, because filterSelfStocks and onSortChanged read them once replies arrive.
     */
    @Override
    public void initLayout() {
        if (GlobalState.historyItems != null && GlobalState.historyItems.size() > 0) {
            this.selfStockCodes = GlobalState.historyItems.toArray(new String[GlobalState.historyItems.size()]);
            buildSelfStockMap();
        }
        this.selfStockList.addAll(GlobalState.historyItems);
        this.popupItems = getResources().getStringArray(R.array.minestock_popwin_array);
        this.menuPopup = new GridIconAdapter(this, 2, this.menuIcons, this.popupItems);
        // Screen id 1100 is attached to every request packet, and onSortChanged uses it to cancel
        // pending requests.
        this.screenId = 1100;
        setContentView(R.layout.table_layout2);
        setFatherLayout(findViewById(R.id.table2_layout));
        this.titleView = (TitleView) findViewById(R.id.table_upbar);
        this.titleView.setTitle(getString(R.string.wdzx));
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.dtriangle);
        this.titleView.setNameRightBitmap(bitmap);
        this.tableLayout = (TableLayout) findViewById(R.id.table2_tableLayout);
        this.tableLayout.setShowHKStockIcon(true);
        this.screenMode = 101;
        setupTableForMode(this.screenMode);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        param1.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        this.tableLayout.setLayoutParams(param1);
        this.tableLayout.setItemNum(5);
        this.tableLayout.setStockName(getString(R.string.wdzx));
        updateTableColumns();
        this.bottomButton = (BottomButton) findViewById(R.id.table2_button);
        this.bottomButton.setSelectedIndex(2);
        this.taskBar = (TaskBar) findViewById(R.id.table2_btnbar);
        this.taskBar.setLeftId(13);
        this.taskBar.setRightId(5);
        // Outside portrait the bottom buttons and task bar are set invisible (4 is
        // View.INVISIBLE), matching the taller table rect computeLayout gives.
        if (super.screenMode != 0) {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
        }
        initPopupMenu();
        // Runs setupTableForMode again and sends the first 1001 request, once the views and popup
        // are ready.
        switchScreenMode(this.screenMode);
        UrlRouter.recordCodeFrequency("", 1001);
    }

    /**
     * Every code starts as not seen. It is rebuilt before a re-sort or reload, so filterSelfStocks
     * does not skip codes marked by an earlier load. Repeated codes share one key.
     */
    private void buildSelfStockMap() {
        this.selectedMap = new HashMap<>(GlobalState.historyItems.size());
        for (String code : GlobalState.historyItems) {
            this.selectedMap.put(code, false);
        }
    }

    /**
     * Builds the drop-down under the title. Items 0 to 3 switch the table mode and record a code
     * frequency, and item 4 opens the list editor.
     */
    public void initPopupMenu() {
        this.popupView = LayoutInflater.from(this).inflate(R.layout.ui_pop_minestocklist, null);
        this.popupWindow = new PopupWindow(this.popupView);
        // A transparent background is set because PopupWindow needs a background drawable to close
        // when touched outside.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        ListView popupList = (ListView) this.popupView.findViewById(R.id.popList);
        final String[] pops = getResources().getStringArray(R.array.pop_stockmine_list);
        popupList.setAdapter(new TextListAdapter(pops));
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
                NBSEventTraceEngine.onItemClickEnter(v, pos, this);
                switch (pos) {
                    case 0:
                        // The task bar's left button is kept only in mode 101 and set to -1 in the
                        // other modes.
                        StockMineListScreen.this.taskBar.setLeftId(13);
                        StockMineListScreen.this.screenMode = 101;
                        StockMineListScreen.this.switchScreenMode(StockMineListScreen.this.screenMode);
                        StockMineListScreen.this.titleView.setTitle(pops[pos]);
                        UrlRouter.recordCodeFrequency("", 1001);
                        break;
                    case 1:
                        StockMineListScreen.this.taskBar.setLeftId(-1);
                        StockMineListScreen.this.screenMode = 102;
                        StockMineListScreen.this.switchScreenMode(StockMineListScreen.this.screenMode);
                        StockMineListScreen.this.titleView.setTitle(pops[pos]);
                        UrlRouter.recordCodeFrequency("", 1126);
                        break;
                    case 2:
                        StockMineListScreen.this.taskBar.setLeftId(-1);
                        StockMineListScreen.this.screenMode = 103;
                        StockMineListScreen.this.switchScreenMode(StockMineListScreen.this.screenMode);
                        StockMineListScreen.this.titleView.setTitle(pops[pos]);
                        UrlRouter.recordCodeFrequency("", 1020);
                        break;
                    case 3:
                        StockMineListScreen.this.taskBar.setLeftId(-1);
                        StockMineListScreen.this.screenMode = 104;
                        StockMineListScreen.this.switchScreenMode(StockMineListScreen.this.screenMode);
                        StockMineListScreen.this.titleView.setTitle(pops[pos]);
                        UrlRouter.recordCodeFrequency("", 1006);
                        break;
                    case 4:
                        // With no parsed data yet the editor still gets two arrays, empty ones.
                        // Otherwise the codes and column 0 texts go in parse order.
                        if (StockMineListScreen.this.stockCodes == null || StockMineListScreen.this.stockPriceTexts == null) {
                            StockMineListScreen.this.stockPriceTexts = new String[0];
                            StockMineListScreen.this.stockCodes = new String[0];
                        }
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("names", StockMineListScreen.this.stockPriceTexts);
                        bundle.putStringArray("codes", StockMineListScreen.this.stockCodes);
                        StockMineListScreen.this.startScreenWithBundle(StockAddMineListScreen.class, bundle);
                        break;
                    default:
                        break;
                }
                // The popup closes after every item, including unhandled positions.
                StockMineListScreen.this.popupWindow.dismiss();
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    /**
     * Shows the drop-down centred at the top, since 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL.
     * The y offset is the title height plus statusBarTop.
     */
    private void showPopupMenu() {
        this.popupWindow.setWidth((int) getResources().getDimension(R.dimen.dip180));
        this.popupWindow.setHeight((int) getResources().getDimension(R.dimen.dip170));
        this.popupWindow.setFocusable(true);
        this.popupWindow.showAtLocation(getFatherLayout(), 49, 0, GlobalState.titleHeight + this.statusBarTop);
        this.popupWindow.update();
    }

    /**
     * Handles task bar actions: 3 opens the mode drop-down and 1 refreshes.
     */
    @Override
    public void onMenuAction(int id) {
        if (id == 3) {
            showPopupMenu();
        } else if (id == 1) {
            onRefresh();
        } else if (id == 4) { // 清空: no own stocks, saved and told as an edit is, and the emptied table asks again
            // Clearing goes through refreshScreenMetrics with refreshPending set, so the empty
            // list is copied into the snapshot and the table is cleared.
            GlobalState.historyItems = new Vector<>();
            UrlRouter.saveFreeStocks();
            sendWarnStockUpdate(2, GlobalState.historyItems);
            this.refreshPending = true;
            refreshScreenMetrics();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration orientation 1 (portrait) becomes 0 and 2 (landscape) becomes 1, the values
        // computeLayout and initLayout test.
        super.screenMode = newConfig.orientation - 1;
        UrlRouter.logDebug("orientation = " + super.screenMode);
        // Metrics are measured before computeLayout so the new tableRect uses the rotated width
        // and height; the table then takes that rect and redraws.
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
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        param.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        this.tableLayout.setLayoutParams(param);
        this.tableLayout.setRect(GlobalState.tableRect);
        this.tableLayout.resetPosition();
        this.tableLayout.refreshData();
        this.tableLayout.updateLoadFlags();
    }

    /**
     * A tap on the current sort column flips the order, and a tap on another column starts it at
     * 0, larger first. The list is fetched again and sorted here in handleResponseData. Nothing
     * happens before the first parsed reply, since stockCodes and longValues are still null.
     */
    @Override
    public void onSortChanged(int id) {
        buildSelfStockMap();
        if (this.stockCodes != null) {
            UrlRouter.logDebug("seqtable id = " + id);
            // Pending requests for this screen are cancelled so an old reply is not parsed under
            // the new sort settings.
            RefreshManager.getInstance().getNetManager().cancelRequests(1100);
            if (this.longValues != null) {
                this.headColumn = id;
                if (id != this.sortColumn) {
                    this.sortOrder = 0;
                } else {
                    this.sortOrder = this.sortOrder == 0 ? (byte) 1 : (byte) 0;
                }
                this.sortColumn = id;
                this.beginPos = 0;
                this.lastBeginPos = 0;
                // receivedCount is cleared so the duplicate check lets the fresh first page in.
                this.receivedCount = 0;
                this.tableLayout.resetPosition();
                this.tableLayout.clearData();
                refreshSelfStocks(true);
            }
        }
    }

    /**
     * Builds the mode 101 column order from the checked hotkeys. For checks true,false,true and
     * ids 4,7,9 the flags are 0,4,9 and columnCount is 3. A headColumn of 9 then becomes 2.
     */
    public void updateTableColumns() {
        this.columnFlags = new byte[GlobalState.hotkeyChecks3.length + 1];
        this.columnFlags[0] = 0;
        int count = 0;
        for (int i = 0; i < GlobalState.hotkeyChecks3.length; i++) {
            if (GlobalState.hotkeyChecks3[i]) {
                count++;
                this.columnFlags[count] = GlobalState.hotkeyIds3[i];
                if (GlobalState.hotkeyIds3[i] == this.headColumn) {
                    this.headColumn = count;
                    this.tableLayout.setHeadColum(this.headColumn);
                }
            }
        }
        this.columnCount = count + 1;
        this.tableLayout.setRowOrder(this.columnFlags, this.columnCount);
    }

    /**
     * Runs after the list or settings may have changed: resets the columns and the request list.
     * It then either reloads from scratch, when refreshPending is set, or registers the tracked
     * request again.
     */
    @Override
    public void refreshScreenMetrics() {
        if (this.screenMode == 101) {
            buildSelfStockMap();
            updateTableColumns();
        } else {
            this.tableLayout.setRowOrder(null, 0);
        }
        this.tableLayout.resetX();
        this.tableLayout.refreshData();
        this.tableLayout.updateLoadFlags();
        this.selfStockList.clear();
        this.selfStockList.addAll(GlobalState.historyItems);
        if (this.refreshPending) {
            // The list was edited: the snapshot the backfill reads follows it, and one refresh is enough.
            this.selfStockCodes = GlobalState.historyItems.toArray(new String[GlobalState.historyItems.size()]);
            buildSelfStockMap();
            this.refreshPending = false;
            // The arrays are dropped so the next first page allocates new ones for the current
            // mineStockSum. The counters are reset so that page passes the duplicate check.
            this.stockNames = null;
            this.stockChangeTexts = null;
            this.stockCodes = null;
            this.stockPriceTexts = null;
            this.tableLayout.clearData();
            this.beginPos = 0;
            this.lastBeginPos = 0;
            this.receivedCount = 0;
            refreshSelfStocks(false);
        } else {
            // Re-registers the tracked request that onStop removed.
            addTradeRequest(this.request);
        }
    }

    /**
     * Lets other screens ask for a full reload on the next refreshScreenMetrics.
     */
    public void setRefreshPending(boolean pending) {
        this.refreshPending = pending;
    }

    public void resetHeadColumn() {
        this.headColumn = 0;
        this.tableLayout.setHeadColum(0);
    }

    /**
     * Back (4) closes this screen when others are on the stack, else shows dialog 0; Menu (82)
     * opens the grid popup; Search (84) opens stock search. false is returned in all cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 4:
                if (GlobalState.screenStack.size() > 1) {
                    finish();
                    break;
                } else {
                    showDialog(0);
                    break;
                }
            case 82:
                showPopup();
                break;
            case 84:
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
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Every touch on the activity itself is consumed and ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void showPopup() {
        // Three rows of three items fit the nine menu entries. For example, a row height of 50 at
        // density 1.5 gives 50 × 3 × 1.5 + 1 = 226 pixels.
        int menuWidth = GlobalState.screenWidth;
        int menuHeight = (int) (GlobalState.menuItemHeight * 3 * GlobalState.density) + 1;
        setPopupColumns(3);
        setPopupData(menuWidth, menuHeight, this.menuPopup);
        super.showPopup();
    }

    /**
     * Positions follow menuIcons. Every position except 0 first finishes all screens except 1000
     * before opening its screen, and position 6 only when the feature check passes.
     */
    @Override
    public void onPopupItemClick(int pos) {
        switch (pos) {
            case 0:
                if (this.stockCodes == null || this.stockPriceTexts == null) {
                    this.stockPriceTexts = new String[0];
                    this.stockCodes = new String[0];
                }
                Bundle bundle = new Bundle();
                bundle.putStringArray("names", this.stockPriceTexts);
                bundle.putStringArray("codes", this.stockCodes);
                startScreenWithBundle(StockAddMineListScreen.class, bundle);
                return;
            case 1:
                finishAllExcept(1000);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("screenId", 1110);
                startScreenWithBundle(StockListScreen.class, bundle2);
                return;
            case 2:
                finishAllExcept(1000);
                GlobalState.isLoggedIn = false;
                // Bit 13 of readTime decides the login flag; for example a readTime of 8192 has
                // that bit set. Flag and warning switch together pick one of four screen ids.
                if ((int) (GlobalState.readTime >>> 13 & 1L) == 1) {
                    GlobalState.isLoggedIn = true;
                }
                Bundle waringBundle = new Bundle();
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    waringBundle.putInt("screenId", 1001);
                } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    waringBundle.putInt("screenId", 1003);
                } else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
                    waringBundle.putInt("screenId", 1004);
                } else {
                    waringBundle.putInt("screenId", 1002);
                }
                startScreenWithBundle(DecisionSystem.class, waringBundle);
                return;
            case 3:
                finishAllExcept(1000);
                Bundle fiveMinUpBundle = new Bundle();
                fiveMinUpBundle.putInt("screenId", 4052);
                startScreenWithBundle(FiveMinuteListScreen.class, fiveMinUpBundle);
                return;
            case 4:
                finishAllExcept(1000);
                Bundle myFutruesBundle = new Bundle();
                myFutruesBundle.putInt("screenId", 4100);
                myFutruesBundle.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, myFutruesBundle);
                return;
            case 5:
                finishAllExcept(1000);
                Bundle fundListBundle = new Bundle();
                fundListBundle.putInt("screenId", 2601);
                fundListBundle.putBoolean("isStock", true);
                startScreenWithBundle(FundListScreen.class, fundListBundle);
                return;
            case 6:
                if (UrlRouter.isFeatureAllowed(1, this)) {
                    finishAllExcept(1000);
                    Bundle worldBundle = new Bundle();
                    worldBundle.putInt("screenId", 20109);
                    startScreenWithBundle(WorldMarketScreen.class, worldBundle);
                }
                return;
            case 7:
                finishAllExcept(1000);
                startScreen(HKMarketScreen.class);
                return;
            case 8:
                finishAllExcept(1000);
                Bundle intgBundle = new Bundle();
                intgBundle.putInt("screenId", 20013);
                startScreenWithBundle(BondScreen.class, intgBundle);
                return;
            default:
                return;
        }
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onMenuSelected(int id) {
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Records the top of the visible frame each time focus changes, so statusBarTop is only set
     * once the window has been shown.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        this.statusBarTop = frame.top;
    }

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

    /**
     * Feeds the drop-down list with plain labels; each item id is its position.
     */
    class TextListAdapter extends BaseAdapter {
        private String[] labels;

        public TextListAdapter(String[] stringArray) {
            this.labels = stringArray;
        }

        @Override
        public int getCount() {
            return this.labels.length;
        }

        @Override
        public Object getItem(int position) {
            return this.labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View textView2 = convertView;
            // A recycled row is reused as a TextView; otherwise a new one is made. Both get the
            // same settings.
            if (convertView == null) {
                textView2 = new TextView(StockMineListScreen.this);
            }
            TextView textView3 = (TextView) textView2;
            // Centred white text (17 is Gravity.CENTER) in a row as wide as the list (-1 is
            // MATCH_PARENT) and dip30 high, with a selector background.
            textView3.setGravity(17);
            textView3.setLayoutParams(new AbsListView.LayoutParams(-1, (int) StockMineListScreen.this.getResources().getDimension(R.dimen.dip30)));
            textView3.setTextColor(-1);
            textView3.setBackgroundColor(StockMineListScreen.this.getResources().getColor(R.color.transparent));
            textView3.setText(this.labels[position]);
            textView3.setBackgroundResource(R.drawable.pop_downlist_selector);
            return textView2;
        }
    }
}
