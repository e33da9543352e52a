/*
 * Shows a paged, sortable table of stock quotes and keeps it in step with the server through one
 * request type, 2955. Every request body holds, in order, the request id, page size, period type,
 * sort order, start row and row count. applyScreen, onSortChanged and onPageScroll pick the start
 * row (sendId) and the row count and send a one-off request. handleResponseData parses the reply
 * into five display columns, adds it to the TableLayout and, when the row window moved or the
 * table was empty, registers a standing request for the rows now shown. There are three modes:
 * screenId 4067 asks for id 105 and gets a per-row id that row clicks use to open a subregion
 * screen; a subregion screen asks for screenId minus 4067; any other screen uses the requestIds
 * entry at the index of its screenIds entry. The pending or standing request is kept in request,
 * most builders remove it before building the next, and replies whose id differs from requestId
 * are dropped.
 */
package com.android.dazhihui.classic.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.ctrl.TabGalleryControl;
import com.android.dazhihui.classic.database.DatabaseHelper;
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
 * Screen activity driven by its WindowsManager base, which calls initLayout, computeLayout and the
 * on* callbacks; the NBS tracing hooks at the end only report lifecycle events.
 */
@NBSInstrumented
public class FiveMinuteListScreen extends WindowsManager implements TraceFieldInterface {
    /**
     * Set on key down and reset to 0 on key up, so it is non-zero only while a key is held.
     */
    int keyCode;
    DatabaseHelper holder = null;
    /**
     * One click flag per table column; the first column (name) is not clickable. Screens 4051 and
     * 4064 replace this with all-false flags in applyScreen.
     */
    boolean[] canClickFlags = {false, true, true, true, true};
    /**
     * Column headers from resources; their count sizes every row array in handleResponseData,
     * which writes columns 0 to 4, so at least five headers are needed.
     */
    String[] headers = null;
    byte[] buffer = null;
    int reserved = 0;
    /**
     * Tab labels, indexed by sequenceIndex to title the table.
     */
    private String[] galleryNames = null;
    /**
     * Tab order of the screens; position i here matches position i in requestIds and in
     * galleryNames.
     */
    private int[] screenIds;
    private BottomButton bottomButton;
    private GridIconAdapter menuHelper;
    /**
     * Written as the second field of every request.
     */
    private int pageSize = 160;
    /**
     * Third request field; onSortChanged sets it to 4, 1 or 25 from the clicked column, so the
     * initial 25 matches column 3.
     */
    private int periodType = 25;
    /**
     * Id of the last request sent; handleResponseData drops any reply carrying a different id.
     */
    private int requestId;
    /**
     * Request id per tab, parallel to screenIds; entry 3 is never assigned and stays 0.
     */
    private int[] requestIds;
    /**
     * Tab position of the current screen, used for screenIds, requestIds, galleryNames and the tab
     * control.
     */
    private int sequenceIndex;
    /**
     * Sort direction byte, 0 or 1, toggled when the same column is sorted again.
     */
    private byte sortOrder = 0;
    private TableLayout tableLayout;
    private TabGalleryControl tabController;
    /**
     * Total row count reported by the server, used to decide whether more rows follow.
     */
    private int totalCount;
    private TaskBar taskBar;

    public FiveMinuteListScreen() {
        int[] ids = new int[18];
        ids[0] = 4051;
        ids[1] = 4064;
        ids[2] = 4067;
        ids[3] = 4052;
        ids[4] = 4053;
        ids[5] = 4055;
        ids[6] = 4062;
        ids[7] = 4054;
        ids[8] = 20028;
        ids[9] = 20029;
        ids[10] = 4056;
        ids[11] = 4061;
        ids[12] = 4059;
        ids[13] = 4060;
        ids[14] = 4065;
        ids[15] = 4066;
        ids[16] = 4057;
        ids[17] = 4058;
        this.screenIds = ids;
        ids = new int[18];
        ids[0] = 102;
        ids[1] = 101;
        ids[2] = 105;
        ids[4] = 11;
        ids[5] = 21;
        ids[6] = 25;
        ids[7] = 28;
        ids[8] = 29;
        ids[9] = 12;
        ids[10] = 22;
        ids[11] = 1;
        ids[12] = 14;
        ids[13] = 24;
        ids[14] = 15;
        ids[15] = 16;
        ids[16] = 13;
        ids[17] = 23;
        this.requestIds = ids;
    }

    /**
     * Rows asked for in one request: GlobalState.gridRows on screen start or sort change, 10 on
     * scroll. While it is 0, sendRequest sends nothing.
     */
    private int count = 0;

    @Override
    public void releaseResources() {
        this.tabController.reset();
    }

    @Override
    public void onMenuSelected(int selection) {
    }

    /**
     * Builds a request for the current tab's id from sendId and count, replacing the pending
     * request, and sends it once; loading is passed on to the base class send.
     */
    private void sendRequest(boolean loading) {
        if (this.count != 0) {
            // Tells the table the sort direction so its display matches the order just requested.
            this.tableLayout.setTurn(this.sortOrder);
            removeTradeRequest(this.request);
            this.requestId = this.requestIds[this.sequenceIndex];
            PacketWriter[] temp = new PacketWriter[1];
            PacketWriter tempWriter = new PacketWriter(2955);
            temp[0] = tempWriter;
            temp[0].writeShort(this.requestId);
            temp[0].writeShort(this.pageSize);
            temp[0].writeByte(this.periodType);
            temp[0].writeByte(this.sortOrder);
            temp[0].writeShort(this.sendId);
            temp[0].writeShort(this.count);
            sendRequest(new RequestPacket(temp, this.screenId), loading);
        }
    }

    /**
     * Registers a standing request for the rows the table now holds, using its begin id and data
     * length instead of sendId and count. It goes through addTradeRequest, unlike the one-off
     * sends, and is stored in request so the next builder can remove it.
     */
    public void requestFirstPage() {
        PacketWriter[] temp = new PacketWriter[1];
        this.requestId = this.requestIds[this.sequenceIndex];
        PacketWriter tempWriter = new PacketWriter(2955);
        temp[0] = tempWriter;
        temp[0].writeShort(this.requestId);
        temp[0].writeShort(this.pageSize);
        temp[0].writeByte(this.periodType);
        temp[0].writeByte(this.sortOrder);
        temp[0].writeShort(this.tableLayout.getBeginId());
        temp[0].writeShort(this.tableLayout.getDataLen());
        RequestPacket theRequest = new RequestPacket(temp, this.screenId);
        addTradeRequest(theRequest);
        this.request = theRequest;
    }

    /**
     * Same as sendRequest but with an explicit id and no count check; used for screen 4067 with id
     * 105.
     */
    private void requestWithTurn(int requestId, boolean loading) {
        removeTradeRequest(this.request);
        this.tableLayout.setTurn(this.sortOrder);
        this.requestId = requestId;
        PacketWriter[] temp = new PacketWriter[1];
        PacketWriter tempWriter = new PacketWriter(2955);
        temp[0] = tempWriter;
        temp[0].writeShort(this.requestId);
        temp[0].writeShort(this.pageSize);
        temp[0].writeByte(this.periodType);
        temp[0].writeByte(this.sortOrder);
        temp[0].writeShort(this.sendId);
        temp[0].writeShort(this.count);
        sendRequest(new RequestPacket(temp, this.screenId), loading);
    }

    /**
     * Like requestWithTurn but leaves the table's sort direction alone. The id is saved in
     * requestId so the subregion's replies pass the id check.
     */
    private void requestWithoutTurn(int realScreenId, boolean loading) {
        removeTradeRequest(this.request);
        this.requestId = realScreenId;
        PacketWriter[] temp = new PacketWriter[1];
        PacketWriter tempWriter = new PacketWriter(2955);
        temp[0] = tempWriter;
        temp[0].writeShort(this.requestId);
        temp[0].writeShort(this.pageSize);
        temp[0].writeByte(this.periodType);
        temp[0].writeByte(this.sortOrder);
        temp[0].writeShort(this.sendId);
        temp[0].writeShort(this.count);
        sendRequest(new RequestPacket(temp, this.screenId), loading);
    }

    /**
     * Standing request for the table's current rows with an explicit id. It does not change
     * this.requestId; it is called with 105 only after a 105 reply passed the id check, so later
     * replies still match.
     */
    private void requestPageAt(int requestId) {
        removeTradeRequest(this.request);
        this.tableLayout.setTurn(this.sortOrder);
        PacketWriter[] temp = new PacketWriter[1];
        PacketWriter tempWriter = new PacketWriter(2955);
        temp[0] = tempWriter;
        temp[0].writeShort(requestId);
        temp[0].writeShort(this.pageSize);
        temp[0].writeByte(this.periodType);
        temp[0].writeByte(this.sortOrder);
        temp[0].writeShort(this.tableLayout.getBeginId());
        temp[0].writeShort(this.tableLayout.getDataLen());
        RequestPacket theRequest = new RequestPacket(temp, this.screenId);
        addTradeRequest(theRequest);
        this.request = theRequest;
    }

    /**
     * No-turn counterpart of requestPageAt, called from the subregion branch with screenId - 4067,
     * the same id requestWithoutTurn stored.
     */
    private void requestPageAtNoTurn(int requestId) {
        removeTradeRequest(this.request);
        PacketWriter[] temp = new PacketWriter[1];
        PacketWriter tempWriter = new PacketWriter(2955);
        temp[0] = tempWriter;
        temp[0].writeShort(requestId);
        temp[0].writeShort(this.pageSize);
        temp[0].writeByte(this.periodType);
        temp[0].writeByte(this.sortOrder);
        temp[0].writeShort(this.tableLayout.getBeginId());
        temp[0].writeShort(this.tableLayout.getDataLen());
        RequestPacket theRequest = new RequestPacket(temp, this.screenId);
        addTradeRequest(theRequest);
        this.request = theRequest;
    }

    /**
     * Start row of the latest request; lastSendId is the start row of the last reply applied to
     * the table. When they differ, the reply belongs to a scrolled window.
     */
    private int sendId = 0;
    private int lastSendId = 0;
    /**
     * Set from the intent's "subregion" extra; a subregion screen requests screenId - 4067 and
     * shows the clicked parent row as a header.
     */
    private boolean isSubregion = false;

    /**
     * Direction 2 pages toward earlier rows and 3 toward later rows, 10 rows at a time. Example:
     * beginId 25 gives sendId 15; beginId 10 or 5 gives 0, since the new start must be above 0 to
     * be used.
     */
    @Override
    public void onPageScroll(int direction) {
        if (screenId == 4067 || isSubregion) {
            if (direction == 2) {
                // sendId 0 means the window already starts at the top, so there is nothing earlier
                // to fetch.
                if (sendId != 0) {
                    removeTradeRequest(request);
                    count = 10;
                    sendId = (tableLayout.getBeginId() - count > 0) ? tableLayout.getBeginId() - count : 0;
                    if (this.screenId == 4067)
                        requestWithTurn(105, false);
                    else
                        requestWithoutTurn(screenId - 4067, false);
                }
            } else if (direction == 3 && tableLayout.getData() != null && tableLayout.hasMoreData()) {
                removeTradeRequest(request);
                // Next window starts just after the last shown row, e.g. endId 49 gives sendId 50.
                sendId = tableLayout.getEndId() + 1;
                count = 10;
                if (this.screenId == 4067)
                    requestWithTurn(105, false);
                else
                    requestWithoutTurn(screenId - 4067, false);
            }
        } else {
            if (direction == 2) {
                if (sendId != 0) {
                    removeTradeRequest(request);
                    count = 10;
                    sendId = (tableLayout.getBeginId() - count > 0) ? tableLayout.getBeginId() - count : 0;
                    sendRequest(false);
                }
            } else if (direction == 3 && tableLayout.getData() != null && tableLayout.hasMoreData()) {
                removeTradeRequest(request);
                sendId = tableLayout.getEndId() + 1;
                count = 10;
                sendRequest(false);
            }
        }
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        try {
            // Null when the reply has no 2955 section; parsing is then skipped but the
            // trading-hours check below still runs.
            byte[] data = response.getValue(2955);
            if (data != null) {
                DataStreamReader mData = new DataStreamReader(data);
                int requestId = mData.readUnsignedShort();
                // Bit mask of optional per-row fields: bit 5 adds a short (value2), bit 7 adds a
                // byte (value3).
                int reserve = mData.readUnsignedShort();
                // Ignore responses to an outdated request
                if (requestId != this.requestId) {
                    return;
                }
                String[][] mail = null;
                int[][] color = null;
                int[] klist = null;
                // Total rows on the server, then the rows in this reply.
                this.totalCount = mData.readUnsignedShort();
                int count = mData.readUnsignedShort();
                if (this.screenId == 4067) {
                    // Only screen 4067 gets klist, one extra id per row that row clicks use to
                    // open a subregion.
                    mail = new String[count][this.headers.length];
                    color = new int[count][this.headers.length];
                    klist = new int[count];
                } else {
                    mail = new String[count][this.headers.length];
                    color = new int[count][this.headers.length];
                }
                int valueF = 0;
                // The count is lowered by one so the loop below runs from count down to 0, once
                // per row.
                count--;
                boolean more = false;
                // More rows exist when this window ends before the total. Example: sendId 20, 10
                // rows, total 35 gives 30 < 35, true; a total of 30 gives false.
                if (this.sendId + (count + 1) < this.totalCount) {
                    more = true;
                }
                this.tableLayout.setMoreInfo(more);
                this.tableLayout.setAllLength(this.totalCount);

                // i only counts rows; rows are stored in reply order through valueF, which starts
                // at 0 and only grows, so Math.abs(valueF) + 0 equals valueF.
                for (int i = count; i >= 0; i--) {
                    int value2;
                    int value3;
                    // The reads follow the wire layout of a row: code, name, two bytes, six ints,
                    // an id on 4067 only, then the optional fields. Values not shown are still
                    // read so the next row starts at the right byte.
                    String code = mData.readString();
                    mail[Math.abs(valueF) + 0][0] = mData.readString();
                    color[Math.abs(valueF) + 0][0] = -25600;
                    int digit = mData.readByte();
                    int formatFlag = mData.readByte();
                    int preClose = mData.readRawInt();
                    int open = mData.readRawInt();
                    int current = mData.readRawInt();
                    int high = mData.readRawInt();
                    int low = mData.readRawInt();
                    int totalNum = mData.readRawInt();
                    if (this.screenId == 4067) {
                        klist[Math.abs(valueF) + 0] = mData.readUnsignedShort();
                    }
                    // Optional fields are read only when the header bit is set; otherwise they
                    // count as 0.
                    if (((reserve >>> 5) & 1) != 0) {
                        value2 = mData.readShort();
                    } else {
                        value2 = 0;
                    }
                    if (((reserve >>> 7) & 1) != 0) {
                        value3 = mData.readByte();
                    } else {
                        value3 = 0;
                    }
                    // Columns: 0 name, 1 price with digit decimals, 2 change against preClose, 3
                    // rate from value2, 4 code; column 2 takes column 1's color.
                    mail[Math.abs(valueF) + 0][1] = PriceFormat.formatPrice(current, digit);
                    color[Math.abs(valueF) + 0][1] = PriceFormat.getPriceColor(current, preClose);
                    mail[Math.abs(valueF) + 0][2] = PriceFormat.formatChange(current, preClose);
                    color[Math.abs(valueF) + 0][2] = color[Math.abs(valueF) + 0][1];
                    mail[Math.abs(valueF) + 0][3] = PriceFormat.formatRate(value2);
                    // Shifting value2 and comparing it with 10000 lets its sign choose the color
                    // the same way price versus previous close does in column 1.
                    color[Math.abs(valueF) + 0][3] = PriceFormat.getPriceColor(value2 + 10000, 10000);
                    // A value3 of 1 replaces the default name color.
                    if (value3 == 1) {
                        color[Math.abs(valueF) + 0][0] = -1;
                    }
                    mail[Math.abs(valueF) + 0][4] = code;
                    color[Math.abs(valueF) + 0][4] = -16711681;
                    valueF = valueF + 1;
                }

                if (this.screenId == 4067) {
                    this.tableLayout.setSendId(sendId);
                    // 1 when the window moved or the table is empty, 0 for a refresh of the same
                    // window. Example: the first reply has sendId 0, lastSendId 0 and data length
                    // 0, giving 1.
                    int refreshMode = sendId != lastSendId || tableLayout.getDataLen() <= 0 ? 1 : 0;
                    tableLayout.appendDataWithIds(refreshMode, mail, color, klist);
                    tableLayout.setLoadingEnabled(false);
                    // After a scroll, a forward move with at least 50 rows held calls loadPrevPage
                    // and a backward move calls undoPageShift.
                    if (this.sendId != this.lastSendId) {
                        if (this.sendId > this.lastSendId) {
                            if (this.tableLayout.getDataLen() >= 50) {
                                this.tableLayout.loadPrevPage();
                            }
                        } else {
                            this.tableLayout.undoPageShift();
                        }
                    }
                    // Recorded so the next reply for the same window is treated as a refresh.
                    this.lastSendId = this.sendId;
                    // The window changed, so the standing request is rebuilt for the rows now
                    // held; requestPageAt removes the old one first.
                    if (refreshMode == 1) {
                        requestPageAt(105);
                    }
                } else if (isSubregion) {
                    tableLayout.setSendId(sendId);
                    int refreshMode = sendId != lastSendId || tableLayout.getDataLen() <= 0 ? 1 : 0;
                    // Header row from the parent row stored in GlobalState by a click on screen
                    // 4067, or blank arrays from applyScreen.
                    tableLayout.setRegionData(GlobalState.names, GlobalState.indices);
                    tableLayout.appendData(refreshMode, mail, color);
                    tableLayout.setLoadingEnabled(false);
                    if (this.sendId != this.lastSendId) {
                        if (this.sendId > this.lastSendId) {
                            if (this.tableLayout.getDataLen() >= 50) {
                                this.tableLayout.loadPrevPage();
                            }
                        } else {
                            this.tableLayout.undoPageShift();
                        }
                    }
                    this.lastSendId = this.sendId;
                    if (refreshMode == 1) {
                        requestPageAtNoTurn(screenId - 4067);
                    }
                } else {
                    tableLayout.setSendId(sendId);
                    int refreshMode = sendId != lastSendId || tableLayout.getDataLen() <= 0 ? 1 : 0;
                    tableLayout.appendData(refreshMode, mail, color);
                    tableLayout.setLoadingEnabled(false);
                    if (this.sendId != this.lastSendId) {
                        if (this.sendId > this.lastSendId) {
                            if (this.tableLayout.getDataLen() >= 50) {
                                this.tableLayout.loadPrevPage();
                            }
                        } else {
                            this.tableLayout.undoPageShift();
                        }
                    }
                    this.lastSendId = this.sendId;
                    if (refreshMode == 1) {
                        requestFirstPage();
                    }
                }
            }
            // Stop the automatic refresh outside 9:00 - 15:30
            if (GlobalState.currentPage < 9 || GlobalState.currentPage > 15
                    || GlobalState.currentPage == 15 && GlobalState.pageSize >= 30) {
                removeTradeRequest(this.request);
            }
        } catch (Exception e) {
            // On a parse failure sendId goes back to the last applied window so the next scroll
            // starts from rows actually shown, and the loading state is cleared.
            sendId = lastSendId;
            this.tableLayout.setLoadingEnabled(false);
            e.printStackTrace();
        }
    }

    @Override
    public void initLayout() {
        if (this.savedState != null) {
            this.screenId = this.savedState.getInt("screenId");
        }
        // The intent extras decide screenId, so the screen must be started with a bundle holding
        // "screenId".
        this.screenId = getIntent().getExtras().getInt("screenId");
        isSubregion = getIntent().getExtras().getBoolean("subregion", false);
        this.galleryNames = getResources().getStringArray(R.array.cash_gallery_name);
        // Headers must be loaded before applyScreen, which sizes the GlobalState arrays from them.
        this.headers = getResources().getStringArray(R.array.fiveminute_table_header);
        setContentView(R.layout.table_layout);
        this.menuHelper = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
        setFatherLayout(findViewById(R.id.table_layout));
        ((TitleView) findViewById(R.id.table_upbar)).setTitle(getString(R.string.f5zzf));
        tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
        tableLayout.setHeaders(this.headers);
        tableLayout.setCanClick(this.canClickFlags);
        // Size and place the table from GlobalState.tableRect as computed by computeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        params.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        tableLayout.setLayoutParams(params);
        tableLayout.setRect(GlobalState.tableRect);
        tableLayout.setHeadColum(3);
        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.table_row_2);
        this.tabController = new TabGalleryControl(this, this.galleryNames);
        this.tabController.setContainer(tabLayout);
        this.tabController.applyLayout(GlobalState.tabRowRect);
        this.tabController.show();
        // Tab 2 is shown first; applyScreen then selects the tab of the actual screen.
        this.tabController.selectTab(2);
        this.bottomButton = (BottomButton) findViewById(R.id.table_button);
        this.taskBar = (TaskBar) findViewById(R.id.table_btnbar);
        this.taskBar.setLeftId(14);
        this.taskBar.setRightId(5);
        // screenMode is 0 in portrait; in any other mode the bottom bars are hidden (4 is
        // View.INVISIBLE).
        if (this.screenMode != 0) {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
        }
        // Runs last because it uses the table, the tab control and the gallery names set up above.
        applyScreen(this.screenId);
        UrlRouter.recordCodeFrequency("", 1009);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration orientation 1 (portrait) gives mode 0 and 2 (landscape) gives mode 1, the
        // same values computeLayout and initLayout test.
        this.screenMode = newConfig.orientation - 1;
        UrlRouter.logDebug("orientation = " + this.screenMode);
        // Metrics and rects are recomputed before the views below read regionE and tabRowRect.
        measureScreen();
        onInitData();
        computeLayout();
        refreshData();
        // Bars are visible (0) only in portrait and invisible (4) otherwise.
        if (newConfig.orientation == 1) {
            this.bottomButton.setVisibility(0);
            this.taskBar.setVisibility(0);
        } else {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
        }
        this.tabController.applyLayout(GlobalState.tabRowRect);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        params.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        this.tableLayout.setLayoutParams(params);
        this.tableLayout.setRect(GlobalState.tableRect);
        // The table is moved back to its start and redrawn in the new rect with the data it
        // already holds; no new request is sent.
        this.tableLayout.resetPosition();
        this.tableLayout.refreshData();
        this.tableLayout.updateLoadFlags();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by initLayout through savedState.
        outState.putInt("screenId", this.screenId);
    }

    @Override
    public void onInitData() {
    }

    @Override
    public void computeLayout() {
        // buttonBarHeight is computed once and then reused while it is non-zero.
        if (GlobalState.buttonBarHeight == 0) {
            GlobalState.buttonBarHeight = (int) ((((float) GlobalState.defaultRegion.getHeight()) * GlobalState.textScale) + (4.0f * GlobalState.density));
        }
        if (this.screenMode == 0) {
            // Portrait also subtracts bottomButtonHeight and buttonBarHeight. The table loses 30% of chartTopMargin,
            // which tabRowRect takes; with integer division a margin of 205 gives 205 * 30 / 100 =
            // 61.
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.scalePercent * 30 / 100 - GlobalState.bottomButtonHeight - GlobalState.buttonBarHeight - GlobalState.titleHeight);
        } else {
            // Landscape leaves out the bottom bars. Example: screenHeight 800, scalePercent 200,
            // titleHeight 50 gives 800 - 60 - 50 = 690.
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, (GlobalState.screenHeight - ((GlobalState.scalePercent * 30) / 100)) - GlobalState.titleHeight);
        }
        // tabRowRect starts directly below regionE.
        GlobalState.tabRowRect = new ScreenRect(0, GlobalState.tableRect.getHeight() + GlobalState.titleHeight, GlobalState.screenWidth, (GlobalState.scalePercent * 30) / 100);
    }

    /**
     * Sets up the screen for screenId: resets paging to a fresh window of gridRows rows from row
     * 0, selects the matching tab and sends the first one-off request.
     */
    public void applyScreen(int screenId) {
        this.screenId = screenId;
        this.count = GlobalState.gridRows;
        this.sendId = 0;
        this.lastSendId = 0;
        // Created on demand so setRegionData in the subregion path always gets arrays of header
        // length.
        if (GlobalState.names == null || GlobalState.indices == null) {
            GlobalState.names = new String[this.headers.length];
            GlobalState.indices = new int[this.headers.length];
        }
        if (!isSubregion) {
            int i = 0;
            // If screenId is not in screenIds, sequenceIndex keeps its old value (0 on a new
            // screen).
            while (i < this.screenIds.length) {
                if (this.screenIds[i] == screenId) {
                    this.sequenceIndex = i;
                    break;
                } else {
                    i = i + 1;
                }
            }
        } else {
            // Subregions use tab 2, the tab of screen 4067 from which they are opened.
            this.sequenceIndex = 2;
        }
        this.tableLayout.setStockName(this.galleryNames[this.sequenceIndex]);
        this.tabController.selectTab(this.sequenceIndex);
        if (this.screenId == 4067) {
            requestWithTurn(105, true);
        } else if (isSubregion) {
            tableLayout.showSubHeader();
            requestWithoutTurn(this.screenId - 4067, true);
        } else {
            sendRequest(true);
        }
        if (this.screenId == 4051 || this.screenId == 4064) {
            // A new boolean[5] is all false, so no column of these two screens reacts to clicks.
            this.tableLayout.setCanClick(new boolean[5]);
        }
    }

    /**
     * A tab change starts a fresh screen for that tab and closes this one; selecting the current
     * tab does nothing.
     */
    @Override
    public void onSubPageChanged(int index) {
        if (this.screenIds[index] != this.screenId) {
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", this.screenIds[index]);
            // maxItems follows the switch only when it held the current screen id.
            if (GlobalState.maxItems == this.screenId) {
                GlobalState.maxItems = this.screenIds[index];
            }
            startScreenWithBundle(FiveMinuteListScreen.class, bundle);
            finish();
        }
    }

    /**
     * Sort header clicks: column 1, 2 or 3 maps to period type 4, 1 or 25, any other to 0. A new
     * column sorts with order 0, the same column flips the order, e.g. clicking column 3 twice
     * from the start gives 1 then 0.
     */
    @Override
    public void onSortChanged(int what) {
        UrlRouter.logDebug("seqtable id = " + what);
        int periodType = 0;
        switch (what) {
            case 1:
                periodType = 4;
                break;
            case 2:
                periodType = 1;
                break;
            case 3:
                periodType = 25;
                break;
        }
        if (periodType != this.periodType) {
            this.sortOrder = 0;
        } else {
            this.sortOrder = this.sortOrder == 0 ? (byte) 1 : (byte) 0;
        }
        this.periodType = periodType;
        // Paging and the table are cleared so the re-sorted list starts at row 0.
        this.sendId = 0;
        this.lastSendId = 0;
        this.count = GlobalState.gridRows;
        this.tableLayout.resetPosition();
        this.tableLayout.clearData();
        if (this.screenId == 4067) {
            requestWithTurn(105, true);
        } else if (isSubregion) {
            tableLayout.showSubHeader();
            requestWithoutTurn(this.screenId - 4067, true);
        } else {
            sendRequest(true);
        }
    }

    @Override
    public void onMenuAction(int code) {
        super.onMenuAction(code);
        // Menu code 1 reloads the screen through the base class onRefresh.
        if (code == 1) {
            onRefresh();
        }
    }

    /**
     * Clicking the region header opens MinuteScreen for the region code, with the region first in
     * a code list followed by every row code. Example: 3 rows give [region, c0, c1, c2], with
     * index 0 selected.
     */
    @Override
    public void onRegionClicked() {
        Vector<String> codeList = this.tableLayout.getCode();
        if (codeList != null) {
            String code2;
            int localLevel = codeList.size() + 1;
            String code = this.tableLayout.getRegionCode();
            if (code != null) {
                code2 = this.tableLayout.getRegionData()[0];
                GlobalState.warningCount = 0;
                GlobalState.warningLevel = 0;
                GlobalState.warningNames = new String[localLevel];
                GlobalState.warningNames[0] = code;
                int i2 = 1;
                while (i2 < codeList.size() + 1) {
                    GlobalState.warningNames[i2] = (String) codeList.elementAt(i2 - 1);
                    i2++;
                }
                Bundle localBundle = new Bundle();
                localBundle.putString("code", code);
                localBundle.putString("name", code2);
                startScreenWithBundle(MinuteScreen.class, localBundle);
                MinuteScreen.setSourceScreen(this);
            }
        }
    }

    @Override
    public void onRowClicked() {
        int i;
        Vector<String> codeList = this.tableLayout.getCode();
        if (codeList != null) {
            String code;
            String name;
            int selection = this.tableLayout.getSelection();
            int size2 = codeList.size();
            // Only a selection inside the shown rows acts.
            if (selection >= 0 && selection < size2) {
                if (this.screenId >= 4067) {
                    switch (this.screenId) {
                        case 4067:
                            // Screen 4067: the row's extra id goes to warningCount, and its cells
                            // (with the last cell replaced by the row code) and colors go to
                            // GlobalState for the subregion header.
                            GlobalState.warningCount = (Integer) this.tableLayout.getIds().elementAt(selection);
                            Vector<String> code2 = this.tableLayout.getCode();
                            String[] name2 = (String[]) this.tableLayout.getData().elementAt(selection);
                            GlobalState.names = name2;
                            GlobalState.names[GlobalState.names.length - 1] = code2.elementAt(selection);
                            GlobalState.indices = (int[]) this.tableLayout.getColors().elementAt(selection);
                            Bundle localBundle2 = new Bundle();
                            // The subregion screen id is the row id plus 4067, so its
                            // requestWithoutTurn sends the row id back.
                            localBundle2.putInt("screenId", GlobalState.warningCount + 4067);
                            localBundle2.putBoolean("subregion", true);
                            startScreenWithBundle(FiveMinuteListScreen.class, localBundle2);
                            // This screen stays open under the subregion unless the row id is 0.
                            if (GlobalState.warningCount == 0) {
                                finish();
                            }
                            return;
                        default:
                            // Subregion screens pass the full code list and the clicked position
                            // to MinuteScreen and clear warningCount.
                            GlobalState.warningLevel = 0;
                            code = codeList.elementAt(selection);
                            name = ((String[]) this.tableLayout.getData().elementAt(selection))[0];
                            GlobalState.warningCount = 0;
                            GlobalState.warningLevel = selection;
                            GlobalState.warningNames = new String[size2];
                            for (i = 0; i < codeList.size(); i++) {
                                GlobalState.warningNames[i] = codeList.elementAt(i);
                            }
                            Bundle nameBundle = new Bundle();
                            nameBundle.putString("code", code);
                            nameBundle.putString("name", name);
                            startScreenWithBundle(MinuteScreen.class, nameBundle);
                            MinuteScreen.setSourceScreen(this);
                            return;
                    }
                }
                // Screens below 4067 do the same but leave warningCount unchanged.
                code = codeList.elementAt(selection);
                name = ((String[]) this.tableLayout.getData().elementAt(selection))[0];
                GlobalState.warningLevel = selection;
                GlobalState.warningNames = new String[size2];
                i = 0;
                while (i < codeList.size()) {
                    GlobalState.warningNames[i] = codeList.elementAt(i);
                    i++;
                }
                Bundle localBundle = new Bundle();
                localBundle.putString("code", code);
                localBundle.putString("name", name);
                startScreenWithBundle(MinuteScreen.class, localBundle);
                MinuteScreen.setSourceScreen(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        // Android key codes: 4 back, 82 menu, 84 search. Back pops this screen only when another
        // screen is on the stack; otherwise dialog 0 is shown.
        switch (this.keyCode) {
            case 4:
                if (GlobalState.screenStack.size() > 1) {
                    GlobalState.screenStack.remove(this);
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
        }
        // Returns false for every key, so the framework still treats each key as not handled.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch event that reaches the activity.
        return true;
    }

    @Override
    public void showPopup() {
        // Popup spans the screen width and is two menu item heights tall, scaled by density, plus
        // 1 pixel.
        setPopupData(GlobalState.screenWidth, (int) ((((float) GlobalState.menuItemHeight) * 2.0f) * GlobalState.density) + 1, this.menuHelper);
        super.showPopup();
    }

    /**
     * Each entry closes the other screens through finishAllExcept(1000) and opens another market
     * screen; index 2 does nothing.
     */
    @Override
    public void onPopupItemClick(int index) {
        Bundle bundle;
        switch (index) {
            case 0:
                this.finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreenWithBundle(StockListScreen.class, bundle);
                break;
            case 1:
                GlobalState.isLoggedIn = false;
                // Bit 13 of readTime sets isLoggedIn; with warningEnabled it picks the id: both
                // 1001, logged in only 1003, warning only 1004, neither 1002.
                if ((int) ((GlobalState.readTime >>> 13) & 1) == 1) {
                    GlobalState.isLoggedIn = true;
                }
                Bundle localBundle4 = new Bundle();
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    localBundle4.putInt("screenId", 1001);
                } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    localBundle4.putInt("screenId", 1003);
                } else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
                    localBundle4.putInt("screenId", 1004);
                } else {
                    localBundle4.putInt("screenId", 1002);
                }
                this.finishAllExcept(1000);
                startScreenWithBundle(DecisionSystem.class, localBundle4);
                break;
            case 3:
                this.finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                bundle.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, bundle);
                break;
            case 4:
                this.finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                startScreenWithBundle(FundListScreen.class, bundle);
                break;
            case 5:
                // The world market screen opens only when feature 1 is allowed; otherwise nothing
                // is closed or opened.
                if (UrlRouter.isFeatureAllowed(1, this)) {
                    this.finishAllExcept(1000);
                    bundle = new Bundle();
                    bundle.putInt("screenId", 20109);
                    startScreenWithBundle(WorldMarketScreen.class, bundle);
                    break;
                }
                break;
            case 6:
                this.finishAllExcept(1000);
                startScreen(HKMarketScreen.class);
                break;
            case 7:
                this.finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                startScreenWithBundle(BondScreen.class, bundle);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts after the base onCreate, while the other hooks below report before
        // calling super.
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
