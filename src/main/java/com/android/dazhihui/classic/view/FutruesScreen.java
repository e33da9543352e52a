/*
 * Drives a futures market screen: it fetches a menu tree from the server, shows its levels as
 * lists, and when a leaf is picked shows a paged, sortable quote table for it. The menu reply is
 * parsed recursively into two parallel vectors, nameLists for labels and infoLists for five ints
 * per label, while historyStack records which list is open, or -1 for an opened table, so the back
 * key can walk up. Table requests carry currentCode, sort mode, sort direction, first row and row
 * count. Replies are matched to currentCode before their rows are formatted and appended to the
 * TableLayout. Scrolling, sorting, tab selection and orientation changes adjust the paging fields
 * and then request again or relayout.
 */
package com.android.dazhihui.classic.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * Builds on WindowsManager, which supplies screenId, screenMode, request, sendRequest,
 * addTradeRequest and removeTradeRequest. The screen swaps its content view between a list layout
 * and a table layout inside this one activity as the user moves through the menu.
 */
@NBSInstrumented
public class FutruesScreen extends WindowsManager implements TraceFieldInterface {
    /**
     * Last key pressed; onKeyDown sets it and onKeyUp clears it to 0.
     */
    int keyCode;
    /**
     * Header strings loaded from resources in initLayout. showTable gives the table headerTitles
     * when altHeaders is true and altHeaderTitles otherwise.
     */
    String[] headerTitles = null;
    String[] altHeaderTitles = null;
    /**
     * Per-column click flags passed to the table together with the matching header set. This array
     * has twelve entries and the alternate one has ten.
     */
    boolean[] clickableColumns = new boolean[]{false, true, true, false, false, true, true, true, false, false, false, false};
    boolean[] altClickableColumns = new boolean[]{false, true, true, false, false, true, false, false, false, false};
    /**
     * pageTitle is the menu label of the table being shown. subTitle is the label of the selected
     * tab, or empty when the entry has no sub-list.
     */
    private String pageTitle = "";
    private String subTitle = "";
    /**
     * Code sent in every table request and also used as its request id, so handleResponseData
     * drops table data issued for any other code.
     */
    private int currentCode;
    private TaskBar taskBar;
    private LinearLayout bottomButton;
    private TitleView titleView;
    private ListView listView;
    /**
     * titles holds the labels of the list a table was opened from, indexed by tapped position.
     * rowData holds the sub-list labels shown as tabs under the table, or null when there are
     * fewer than two.
     */
    private String[] titles;
    private String[] rowData;
    /**
     * Entry type taken from slot 1 of infoLists. Types 7, 8 and 127 select the alternate column
     * layout, and 127 also changes the starting sort and the head column.
     */
    private int tableType;
    /**
     * Element k of nameLists holds the labels of list k, and element k of infoLists holds five
     * ints per label. historyStack holds the list indexes the user has opened, with -1 pushed when
     * a table is opened.
     */
    private Vector<String[]> nameLists;
    private Vector<int[]> infoLists;
    private Vector<Integer> historyStack;
    private TableLayout tableLayout;
    private String[] rowCodes = null;
    /**
     * Sort mode and direction written into each table request; showTable sets defaults and
     * onSortChanged changes both.
     */
    private int tabMode = 0;
    private byte turn = 0;
    /**
     * When true, the table uses headerTitles and the wider row layout in handleResponseData, which
     * fills columns up to index 12 instead of 10.
     */
    private boolean altHeaders;
    /**
     * Last list position tapped. It is used to open a table when the menu arrives and no list view
     * is bound.
     */
    private int clickedPosition;
    /**
     * Full-height area under the title, used for the table when there is no tab row.
     */
    private ScreenRect listRect;
    private TabGalleryControl sideBar;
    /**
     * Rows to ask for in the next request: gridRows for a fresh table and 10 for a scroll page.
     */
    private int pageSize = 0;
    /**
     * Index in nameLists and infoLists of the current entry's sub-list, or -1 when it has none.
     * onMenuSelected reads tab entries from it.
     */
    private int subIndex;
    /**
     * beginId is the first row asked for. lastBeginId is the beginId of the last handled reply;
     * the two are compared to choose between replacing and extending the rows and to see which way
     * the window moved.
     */
    private int beginId = 0;
    private int lastBeginId = 0;
    /**
     * Total row count reported by the server in the last table reply.
     */
    private int totalLength = 0;
    private GridIconAdapter popupMenu = null;
    /**
     * Slot offsets inside each five-int group of infoLists; the code indexes the arrays with
     * literal offsets equal to these values, and slot 4 holds the market byte.
     */
    private static final int COL_FLAG = 0;
    private static final int COL_TYPE = 1;
    private static final int COL_ID = 2;
    private static final int COL_SUB = 3;
    private static final int COL_CODE = 4;
    private static final int COL_COUNT = 5;
    /**
     * Static counter that hands out sub-list indexes while parsing. It is shared by all instances
     * and reset to 0 before each menu request.
     */
    private static int nextSubIndex = 0;

    @Override
    public void refreshData() {
    }

    /**
     * Requests the whole menu tree. The packet carries only its type, 2937, the same type
     * handleResponseData checks, and it is sent under screen id 4100. The counter is reset first
     * so indexes given out while parsing the reply start at 0.
     */
    private void requestMenuList() {
        nextSubIndex = 0;
        PacketWriter writer = new PacketWriter(2937);
        RequestPacket request = new RequestPacket(writer, 4100);
        this.sendRequest(request, false);
        // The writer is closed only after the request has been handed to sendRequest.
        writer.close();
    }

    /**
     * Sends one page request for currentCode with the current sort fields, beginId and pageSize.
     * The request held in this.request is removed first, so it does not stay registered next to
     * the new one. loadClear is passed straight to sendRequest.
     */
    private void requestTableData(boolean loadClear) {
        this.tableLayout.setTurn(this.turn);
        this.removeTradeRequest(this.request);
        PacketWriter writer = new PacketWriter(2938);
        // The code is written as 16 bits: a negative code keeps only its low 16 bits as an
        // unsigned value, for example -3 becomes 65533, while non-negative codes pass unchanged.
        int maskedCode = this.currentCode < 0?this.currentCode & '\uffff':this.currentCode;
        writer.writeShort(maskedCode);
        writer.writeByte(this.turn);
        writer.writeByte(this.tabMode);
        writer.writeShort(this.beginId);
        writer.writeShort(this.pageSize);
        RequestPacket request = new RequestPacket(writer, this.screenId);
        // The id is the unmasked currentCode, which handleResponseData compares with getRequestId.
        request.setRequestId(this.currentCode);
        this.sendRequest(request, loadClear);
        writer.close();
    }

    /**
     * Builds the same table request, but over the range the table already holds (getBeginId and
     * getDataLen), and registers it with addTradeRequest instead of sending it once. Keeping it in
     * this.request lets the next page request or scroll remove it. handleResponseData calls this
     * after appending a new window of rows.
     */
    public void sendTableRequest() {
        this.removeTradeRequest(this.request);
        PacketWriter writer = new PacketWriter(2938);
        int maskedCode = this.currentCode < 0?this.currentCode & '\uffff':this.currentCode;
        writer.writeShort(this.currentCode);
        writer.writeByte(this.turn);
        writer.writeByte(this.tabMode);
        writer.writeShort(this.tableLayout.getBeginId());
        writer.writeShort(this.tableLayout.getDataLen());
        RequestPacket request = new RequestPacket(writer, this.screenId);
        request.setRequestId(this.currentCode);
        this.addTradeRequest(request);
        this.request = request;
    }

    /**
     * Direction 2 pages backward and 3 pages forward, 10 rows at a time; other values are ignored.
     */
    @Override
    public void onPageScroll(int direction) {
        if (direction == 2) {
            // When the window already starts at row 0, backward paging requests nothing.
            if (this.beginId != 0) {
                this.removeTradeRequest(this.request);
                this.pageSize = 10;
                // Steps back 10 rows from the table's first row, clamped at 0: a table starting at
                // 25 gives 15, and one starting at 6 gives 0.
                this.beginId = this.tableLayout.getBeginId() - this.pageSize > 0?this.tableLayout.getBeginId() - this.pageSize:0;
                this.requestTableData(false);
            }
        } else if (direction == 3) {
            // Forward paging needs loaded data and the more flag. The next page starts right after
            // the last row held, so endId 39 gives beginId 40.
            if (this.tableLayout.getData() != null) {
                if (this.tableLayout.hasMoreData()) {
                    this.removeTradeRequest(this.request);
                    this.beginId = this.tableLayout.getEndId() + 1;
                    this.pageSize = 10;
                    this.requestTableData(false);
                }
            }
        }

    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        // A reply may hold a menu block (2937), a table block (2938) or both, and each block is
        // handled on its own.
        byte[] menuBytes = response.getValue(2937);
        if (menuBytes != null) {
            DataStreamReader dataStream = new DataStreamReader(menuBytes);
            // Menu header: the number of top-level lists, then a string and three bytes read only
            // to advance the stream, then one entry count used for every top-level list.
            int menuCount = dataStream.readUnsignedShort();
            dataStream.readString();
            dataStream.readByte();
            dataStream.readByte();
            dataStream.readByte();
            int subCount = dataStream.readUnsignedShort();

            // Each parseSection call adds its nested sub-lists before its own list, so the
            // top-level list parsed last ends up as the last element of nameLists.
            for (int sectionList = 0; sectionList < menuCount; ++sectionList) {
                this.parseSection(dataStream, subCount);
            }

            // That last list is taken as the root and pushed on historyStack as the list now open.
            int lastIndex = this.nameLists.size() - 1;
            this.historyStack.addElement(new Integer(lastIndex));
            this.titles = this.nameLists.elementAt(lastIndex);
            // With a bound ListView (the 4100 path) the root labels are shown. Otherwise, as in
            // the default initLayout branch, the table for clickedPosition opens at once.
            if (this.listView != null) {
                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_list_item_1, this.titles);
                this.listView.setAdapter(adapter);
            } else {
                this.showTable(this.clickedPosition);
            }
        }

        byte[] tableBytes = response.getValue(2938);
        // Table rows are applied only when the reply was issued for the current code, so a reply
        // for a code the user has since left is dropped.
        if (tableBytes != null && this.currentCode == response.getRequestId()) {
            DataStreamReader tableStream = new DataStreamReader(tableBytes);
            // The first two shorts are the server's total row count and the number of rows in this
            // block; the block count sizes the row dimension. The column count follows the layout:
            // the headerTitles length when altHeaders is set, the altHeaderTitles length
            // otherwise.
            this.totalLength = tableStream.readUnsignedShort();
            int headerLen = tableStream.readUnsignedShort();
            int bodyLen = this.headerTitles.length;
            if (!this.altHeaders) {
                bodyLen = this.altHeaderTitles.length;
            }

            // Each cell also gets a color, and rowCodes keeps the code of each row.
            String[][] data = new String[headerLen][bodyLen];
            this.rowCodes = new String[headerLen];
            int[][] colors = new int[headerLen][bodyLen];
            int endIdx = headerLen - 1;
            int j;
            int i;
            // More rows exist when this block ends before the total: beginId 20 with 10 rows and a
            // total of 50 gives 30 < 50, so more is true; with a total of 30 it is false.
            if (headerLen + this.beginId < this.totalLength) {
                this.tableLayout.setMoreInfo(true);
            } else {
                this.tableLayout.setMoreInfo(false);
            }

            this.tableLayout.setAllLength(this.totalLength);

            // Rows are stored in stream order. With j fixed at 0, Math.abs(i - endIdx) + j equals
            // endIdx - i, so for 3 rows the loop over i = 2, 1, 0 fills rows 0, 1, 2.
            for (i = endIdx; i >= 0; --i) {
                j = 0;
                // Each row begins with its code and display name, and the name cell always gets
                // the same fixed color.
                this.rowCodes[Math.abs(i - endIdx) + j] = tableStream.readString();
                data[Math.abs(i - endIdx) + j][0] = tableStream.readString();
                colors[Math.abs(i - endIdx) + j][0] = -25600;
                j = 0;
                // The other fields must all be read in this exact order to keep the stream
                // aligned, including the short and the unnamed integer whose values are never
                // used. level is the decimal count passed to the price formatter.
                int level = tableStream.readByte();
                int code = tableStream.readUnsignedShort();
                int nowPirce = tableStream.readRawInt();
                int yestClose = tableStream.readRawInt();
                int increase = tableStream.readRawInt();
                int high = tableStream.readRawInt();
                int singleBuy = tableStream.readRawInt();
                int low = tableStream.readRawInt();
                tableStream.readRawInt();
                int open = tableStream.readRawInt();
                int singleSell = tableStream.readRawInt();
                int holdPosition = tableStream.readRawInt();
                int changePosition = tableStream.readRawInt();
                // A zero singleSell falls back to yestClose. singleSell is then the reference
                // price for the colors, change rate and change of the price cells.
                if (singleSell == 0) {
                    singleSell = yestClose;
                }

                // The alternate layout fills columns 1 to 12, with the row code in column 12;
                // columns 2 and 3 reuse column 1's color. Column 5 is holdPosition minus
                // changePosition with 0 decimals, so 1200 and 200 give 1000.
                if (this.altHeaders) {
                    data[Math.abs(i - endIdx) + j][1] = PriceFormat.formatPrice(nowPirce, level);
                    colors[Math.abs(i - endIdx) + j][1] = PriceFormat.getPriceColor(nowPirce, singleSell);
                    data[Math.abs(i - endIdx) + j][2] = PriceFormat.formatChangeRate(nowPirce, singleSell);
                    colors[Math.abs(i - endIdx) + j][2] = colors[Math.abs(i - endIdx) + j][1];
                    data[Math.abs(i - endIdx) + j][3] = PriceFormat.formatChange(nowPirce, singleSell, level);
                    colors[Math.abs(i - endIdx) + j][3] = colors[Math.abs(i - endIdx) + j][1];
                    data[Math.abs(i - endIdx) + j][4] = PriceFormat.formatPrice(yestClose, level);
                    colors[Math.abs(i - endIdx) + j][4] = -1;
                    data[Math.abs(i - endIdx) + j][5] = PriceFormat.formatPrice(holdPosition - changePosition, 0);
                    colors[Math.abs(i - endIdx) + j][5] = -1;
                    data[Math.abs(i - endIdx) + j][7] = UrlRouter.formatNumber(String.valueOf(holdPosition));
                    colors[Math.abs(i - endIdx) + j][7] = -256;
                    data[Math.abs(i - endIdx) + j][6] = UrlRouter.formatNumber(PriceFormat.formatVolume(increase));
                    colors[Math.abs(i - endIdx) + j][6] = -16711681;
                    data[Math.abs(i - endIdx) + j][9] = PriceFormat.formatPrice(low, level);
                    colors[Math.abs(i - endIdx) + j][9] = -1;
                    data[Math.abs(i - endIdx) + j][8] = PriceFormat.formatPrice(open, level);
                    colors[Math.abs(i - endIdx) + j][8] = PriceFormat.getPriceColor(open, singleSell);
                    data[Math.abs(i - endIdx) + j][10] = PriceFormat.formatPrice(high, level);
                    colors[Math.abs(i - endIdx) + j][10] = PriceFormat.getPriceColor(high, singleSell);
                    data[Math.abs(i - endIdx) + j][11] = PriceFormat.formatPrice(singleBuy, level);
                    colors[Math.abs(i - endIdx) + j][11] = PriceFormat.getPriceColor(singleBuy, singleSell);
                    data[Math.abs(i - endIdx) + j][12] = this.rowCodes[Math.abs(i - endIdx) + j];
                    colors[Math.abs(i - endIdx) + j][12] = -256;
                } else {
                    data[Math.abs(i - endIdx) + j][1] = PriceFormat.formatPrice(nowPirce, level);
                    colors[Math.abs(i - endIdx) + j][1] = PriceFormat.getPriceColor(nowPirce, singleSell);
                    data[Math.abs(i - endIdx) + j][2] = PriceFormat.formatChangeRate(nowPirce, singleSell);
                    colors[Math.abs(i - endIdx) + j][2] = colors[Math.abs(i - endIdx) + j][1];
                    data[Math.abs(i - endIdx) + j][3] = PriceFormat.formatChange(nowPirce, singleSell, level);
                    colors[Math.abs(i - endIdx) + j][3] = colors[Math.abs(i - endIdx) + j][1];
                    data[Math.abs(i - endIdx) + j][4] = PriceFormat.formatPrice(singleSell, level);
                    colors[Math.abs(i - endIdx) + j][4] = -1;
                    data[Math.abs(i - endIdx) + j][5] = UrlRouter.formatNumber(PriceFormat.formatVolume(increase));
                    colors[Math.abs(i - endIdx) + j][5] = -16711681;
                    data[Math.abs(i - endIdx) + j][7] = PriceFormat.formatPrice(low, level);
                    colors[Math.abs(i - endIdx) + j][7] = -1;
                    data[Math.abs(i - endIdx) + j][6] = PriceFormat.formatPrice(open, level);
                    colors[Math.abs(i - endIdx) + j][6] = PriceFormat.getPriceColor(open, singleSell);
                    data[Math.abs(i - endIdx) + j][8] = PriceFormat.formatPrice(high, level);
                    colors[Math.abs(i - endIdx) + j][8] = PriceFormat.getPriceColor(high, singleSell);
                    data[Math.abs(i - endIdx) + j][9] = PriceFormat.formatPrice(singleBuy, level);
                    colors[Math.abs(i - endIdx) + j][9] = PriceFormat.getPriceColor(singleBuy, singleSell);
                    data[Math.abs(i - endIdx) + j][10] = this.rowCodes[Math.abs(i - endIdx) + j];
                    colors[Math.abs(i - endIdx) + j][10] = -256;
                }
            }

            // j is reused as the append mode: 0 when the same beginId is answered again and the
            // table already has rows, 1 for a first load or a moved window.
            this.tableLayout.setSendId(this.beginId);
            j = this.beginId == this.lastBeginId && this.tableLayout.getDataLen() > 0?0:1;
            this.tableLayout.appendData(j, data, colors);
            this.tableLayout.setLoadingEnabled(false);
            // After the window moves, a forward move with at least 50 rows held calls loadPrevPage
            // and a backward move calls undoPageShift; an unchanged beginId calls neither.
            if (this.beginId != this.lastBeginId) {
                if (this.beginId > this.lastBeginId) {
                    if (this.tableLayout.getDataLen() >= 50) {
                        this.tableLayout.loadPrevPage();
                    }
                } else {
                    this.tableLayout.undoPageShift();
                }
            }

            // Saved so the next reply can tell whether the window moved.
            this.lastBeginId = this.beginId;
            // Once a new window has been appended, the range now held is registered through
            // sendTableRequest.
            if (j == 1) {
                this.sendTableRequest();
            }
        }
    }

    // Each entry holds flag, type, id, sub-list index and market; sub-lists are parsed recursively.
    public void parseSection(DataStreamReader dataStream, int count) {
        // Makes room for count labels and 5 * count ints. A count of 0 still adds an empty list to
        // both vectors.
        String[] stkNames = new String[count];
        int[] itemAddr = new int[count * 5];

        for (int j = 0; j < count; ++j) {
            stkNames[j] = dataStream.readString();
            // Each entry is read as name, market byte, type byte and flag byte, then a signed
            // short that is the item id, or the size of the sub-list for a flagged entry.
            int market = dataStream.readByte();
            int type = dataStream.readByte();
            int flag = dataStream.readByte();
            int itemId = 0;
            itemId = dataStream.readShort();
            if (itemId == (short) '\ufffe') {
                System.out.println("NO USED ID");
            } else if (itemId != (short) '\uffff') {
                itemAddr[5 * j + 0] = flag;
                itemAddr[5 * j + 1] = type;
                itemAddr[5 * j + 2] = itemId;
                itemAddr[5 * j + 4] = market;
                // Flag 0 marks a leaf, stored with sub index -1. Otherwise the entry takes the
                // next counter value, and its sub-list of itemId entries is parsed at once from
                // the same stream, before the parent's remaining entries are read.
                if (flag == 0) {
                    itemAddr[5 * j + 3] = -1;
                } else {
                    itemAddr[5 * j + 3] = nextSubIndex;
                    ++nextSubIndex;
                    this.parseSection(dataStream, itemId);
                }
            }
        }
        // Each list is added after its children, so a parent list always gets a higher index than
        // the lists nested in it.
        nameLists.add(stkNames);
        infoLists.add(itemAddr);
    }

    @Override
    public void onInitData() {
    }

    @Override
    public void computeLayout() {
        // Computed once and cached in GlobalState; a nonzero value set earlier is kept as is.
        if (GlobalState.buttonBarHeight == 0) {
            GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion.getHeight() * GlobalState.textScale + 4.0F * GlobalState.density);
        }

        // screenMode 0 is portrait (see onConfigurationChanged). In portrait the bottom button and
        // button bar heights are subtracted; in landscape only the title is. tableRect also leaves
        // room for a tab row of scalePercent * 30 / 100, for example 30 at 100, which listRect
        // does not.
        if (this.screenMode == 0) {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomButtonHeight - GlobalState.titleHeight - GlobalState.buttonBarHeight - GlobalState.scalePercent * 30 / 100);
            this.listRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomButtonHeight - GlobalState.buttonBarHeight - GlobalState.titleHeight);
        } else {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.scalePercent * 30 / 100 - GlobalState.titleHeight);
            this.listRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.titleHeight);
        }

        // The tab row starts right below the table and has that same height.
        GlobalState.tabRowRect = new ScreenRect(0, GlobalState.titleHeight + GlobalState.tableRect.getHeight(), GlobalState.screenWidth, GlobalState.scalePercent * 30 / 100);
    }

    @Override
    public void initLayout() {
        // The screen id from the launching intent picks the branch below.
        this.screenId = this.getIntent().getExtras().getInt("screenId");
        this.subIndex = -1;
        // Headers are loaded before any table is built, because showTable and handleResponseData
        // read them and their lengths.
        this.headerTitles = this.getResources().getStringArray(R.array.future_table_header_1);
        this.altHeaderTitles = this.getResources().getStringArray(R.array.future_table_header_2);
        if (this.savedState == null) {
            ;
        }
        this.popupMenu = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
        // 4100 shows the root menu as a list, and 65533 opens one fixed table with no menu. Any
        // other id sets the list layout without binding a list view and requests the menu, so
        // handleResponseData opens the table for clickedPosition directly.
        switch (this.screenId) {
            case 4100:
                this.screenId = 4100;
                this.bindListViews();
                this.titleView.setTitle(this.getString(R.string.gz_qh));
                // The vectors exist before the request, so the reply parser has somewhere to add
                // lists.
                nameLists = new Vector();
                infoLists = new Vector();
                historyStack = new Vector();
                this.requestMenuList();
                break;
            case 65533:
                this.showTable(this.screenId);
                break;
            default:
                nameLists = new Vector();
                infoLists = new Vector();
                if (historyStack == null) {
                    historyStack = new Vector();
                }

                this.setContentView(R.layout.fundlist_layout);
                requestMenuList();
        }

    }

    /**
     * Maps a page title to a fixed statistics id by comparing it with string resources, then
     * records it through UrlRouter.recordCodeFrequency with an empty code. A title that matches
     * none leaves id at -1, and nothing is recorded. showTable passes pageTitle here.
     */
    public void reportPageView(String pageName) {
        int id = -1;
        if (pageName.equals(this.getString(R.string.bhsp))) {
            id = 1034;
        } else if (pageName.equals(this.getString(R.string.shhy))) {
            id = 1035;
        } else if (pageName.equals(this.getString(R.string.gzqh))) {
            id = 1036;
        } else if (pageName.equals(this.getString(R.string.shqh))) {
            id = 1037;
        } else if (pageName.equals(this.getString(R.string.dlsp))) {
            id = 1038;
        } else if (pageName.equals(this.getString(R.string.zzsp))) {
            id = 1039;
        } else if (pageName.equals(this.getString(R.string.spqz))) {
            id = 1040;
        } else if (pageName.equals(this.getString(R.string.shhj))) {
            id = 1041;
        } else if (pageName.equals(this.getString(R.string.gjsxh))) {
            id = 1042;
        } else if (pageName.equals(this.getString(R.string.ldlme))) {
            id = 1043;
        } else if (pageName.equals(this.getString(R.string.nynymex))) {
            id = 1044;
        } else if (pageName.equals(this.getString(R.string.nycomex))) {
            id = 1045;
        } else if (pageName.equals(this.getString(R.string.zjgcbot))) {
            id = 1046;
        } else if (pageName.equals(this.getString(R.string.iceyt))) {
            id = 1047;
        } else if (pageName.equals(this.getString(R.string.xjpqh))) {
            id = 1076;
        }

        if (id > -1) {
            UrlRouter.recordCodeFrequency("", id);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android reports portrait as 1 and landscape as 2, so screenMode becomes 0 or 1.
        this.screenMode = newConfig.orientation - 1;
        UrlRouter.logDebug("orientation = " + this.screenMode);
        // The screen is remeasured and the shared rects recomputed before any view is resized from
        // them.
        this.measureScreen();
        this.onInitData();
        this.computeLayout();
        this.refreshData();
        // In portrait the bottom button and task bar are shown (0 is VISIBLE); in landscape they
        // are removed (8 is GONE).
        if (newConfig.orientation == 1) {
            this.bottomButton.setVisibility(0);
            this.taskBar.setVisibility(0);
        } else {
            this.bottomButton.setVisibility(8);
            this.taskBar.setVisibility(8);
        }

        // Runs only off the root list and after a table and tab bar have been built. With tabs
        // (non-empty rowData) the shorter tableRect leaves room for the tab row; otherwise the
        // full listRect is used.
        if (this.screenId != 4100 && this.tableLayout != null && this.sideBar != null) {
            RelativeLayout.LayoutParams lp = null;
            if (this.rowData != null && this.rowData.length != 0) {
                lp = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
                lp.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
            } else {
                lp = new RelativeLayout.LayoutParams(this.listRect.getWidth(), this.listRect.getHeight());
                lp.setMargins(this.listRect.getX(), this.listRect.getY(), 0, 0);
            }

            this.tableLayout.setLayoutParams(lp);
            if (this.rowData != null && this.rowData.length != 0) {
                this.tableLayout.setRect(GlobalState.tableRect);
            } else {
                this.tableLayout.setRect(this.listRect);
            }

            this.tableLayout.resetY();
            this.tableLayout.refreshData();
            this.tableLayout.updateLoadFlags();
            this.sideBar.applyLayout(GlobalState.tabRowRect);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Switches to the list layout and rebinds the title, list, bottom button and task bar to its
     * views. It runs each time a list is shown, so references left over from a table layout are
     * replaced. List taps go to ItemClickListener, and in landscape both bars are removed.
     */
    public void bindListViews() {
        this.setContentView(R.layout.fundlist_layout);
        this.setFatherLayout(this.findViewById(R.id.fundlist_layout));
        this.titleView = (TitleView) this.findViewById(R.id.fund_upbar);
        this.listView = (ListView) this.findViewById(R.id.fundlist);
        this.listView.setOnItemClickListener(new FutruesScreen.ItemClickListener());
        this.listView.requestFocus();
        this.bottomButton = (BottomButton) this.findViewById(R.id.fund_button);
        this.taskBar = (TaskBar) this.findViewById(R.id.fund_btnbar);
        this.taskBar.setLeftId(14);
        this.taskBar.setRightId(-1);
        if (this.screenMode != 0) {
            this.bottomButton.setVisibility(8);
            this.taskBar.setVisibility(8);
        }

    }

    /**
     * Shows list preIndex of nameLists. The root (last index) gets screenId 4100 and the fixed
     * title, which lets the back key exit. Any other list gets (preIndex + 1) * 10 + 4100, so 2
     * gives 4130, and takes the label of the entry that owns it as its title. totalLength is
     * cleared since no table is shown.
     */
    public void showRowList(int preIndex) {
        byte animTime = 50;
        this.totalLength = 0;
        if (preIndex == this.nameLists.size() - 1) {
            this.screenId = 4100;
        } else {
            this.screenId = (preIndex + 1) * 10 + 4100;
        }

        this.bindListViews();
        String[] names = this.nameLists.elementAt(preIndex);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_list_item_1, names);
        this.listView.setAdapter(adapter);
        // Items fade in over 50 ms while sliding down over 200 ms from one height of their own
        // above (type 1 is relative to self). The controller's 0.5 delay makes each item start
        // later than the one before.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration((long) animTime);
        set.addAnimation(animation);
        animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
        animation.setDuration(200L);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5F);
        this.listView.setLayoutAnimation(controller);
        if (preIndex == this.nameLists.size() - 1) {
            this.titleView.setTitle(this.getString(R.string.gz_qh));
        } else {
            this.titleView.setTitle(this.findParentName(preIndex));
        }

    }

    /**
     * Searches every list for an entry with a nonzero flag whose sub index slot equals listIndex
     * and returns that entry's label, or an empty string when none matches. The inner loop steps
     * once per label while j * 5 is inside the array.
     */
    private String findParentName(int listIndex) {
        for (int k = 0; k < this.infoLists.size(); ++k) {
            int[] info = this.infoLists.elementAt(k);
            for (int j = 0; j * 5 < info.length; ++j) {
                if (info[5 * j] != 0 && info[5 * j + 3] == listIndex) {
                    return this.nameLists.elementAt(k)[j];
                }
            }
        }
        return "";
    }

    /**
     * Builds the table layout for entry clickPosition of titles, or for the fixed code 65533. It
     * resets sorting and paging, builds the tab bar from rowData, then sends the first request
     * with loadClear true. clickPosition 0 gives screenId 4110 and 3 gives 4140.
     */
    public void showTable(int clickPosition) {
        String name = "";
        // The fixed path sets its own code, type 127 and alternate headers, so it needs no menu
        // data.
        if (clickPosition == 65533) {
            this.screenId = 4110;
            pageTitle = this.getString(R.string.gzqh);
            this.currentCode = 65533;
            this.altHeaders = true;
            this.tableType = 127;
            name = pageTitle;
        } else {
            this.screenId = (clickPosition + 1) * 10 + 4100;
            name = this.titles[clickPosition];
            pageTitle = this.titles[clickPosition];
            // When the entry has a sub-list, the table name becomes the selected tab label instead
            // of the entry label.
            if (subIndex >= 0) {
                String dashName = name + "-" + subTitle;
                name = subTitle;
            }
        }

        this.reportPageView(pageTitle);
        this.setContentView(R.layout.table_layout);
        this.setFatherLayout(this.findViewById(R.id.table_layout));
        this.titleView = (TitleView) this.findViewById(R.id.table_upbar);
        titleView.setTitle(pageTitle);
        // The default sort is mode 0 with turn 1; type 127 starts with mode 1 and turn 0.
        this.tabMode = 0;
        this.turn = 1;
        this.beginId = 0;
        this.lastBeginId = 0;
        if (this.tableType == 127) {
            this.tabMode = 1;
            this.turn = 0;
        }

        this.tableLayout = (TableLayout) this.findViewById(R.id.table_tableLayout);
        // altHeaders picks the header and click-flag pair; handleResponseData uses the same flag
        // to size and fill rows.
        if (this.altHeaders) {
            this.tableLayout.setHeaders(this.headerTitles);
            this.tableLayout.setCanClick(this.clickableColumns);
        } else {
            this.tableLayout.setHeaders(this.altHeaderTitles);
            this.tableLayout.setCanClick(this.altClickableColumns);
        }

        // Type 127 tables use head column 2 and all others use 0.
        if (this.tableType == 127) {
            this.tableLayout.setHeadColum(2);
        } else {
            this.tableLayout.setHeadColum(0);
        }

        this.tableLayout.setTurn(this.turn);
        RelativeLayout.LayoutParams layoutParams = null;
        // The same rect choice as onConfigurationChanged: tableRect when there are tabs, listRect
        // otherwise.
        if (this.rowData != null && this.rowData.length != 0) {
            layoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
            layoutParams.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(this.listRect.getWidth(), this.listRect.getHeight());
            layoutParams.setMargins(this.listRect.getX(), this.listRect.getY(), 0, 0);
        }

        this.tableLayout.setLayoutParams(layoutParams);
        this.tableLayout.setStockName(name);
        // The first page asks for as many rows as a grid shows.
        this.pageSize = GlobalState.gridRows;
        LinearLayout rowLayout = (LinearLayout) this.findViewById(R.id.table_row_2);
        this.sideBar = new TabGalleryControl(this, this.rowData);
        this.sideBar.setContainer(rowLayout);
        this.sideBar.applyLayout(GlobalState.tabRowRect);
        this.sideBar.show();
        this.bottomButton = (BottomButton) this.findViewById(R.id.table_button);
        this.taskBar = (TaskBar) this.findViewById(R.id.table_btnbar);
        this.taskBar.setLeftId(14);
        this.taskBar.setRightId(5);
        // In landscape the bars stay in the table layout but are hidden (4 is INVISIBLE), unlike
        // the list layout, where they are removed.
        if (this.screenMode != 0) {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
        }

        this.requestTableData(true);
    }

    @Override
    public void onRefresh() {
        this.measureScreen();
    }

    /**
     * Given tab position tableRow, reads that tab's code and type from the current sub-list
     * (subIndex). Only when the code differs from the one shown does it reset paging, update
     * altHeaders, the title and the table name, clear the table, and request from row 0. Picking
     * the current tab again does nothing.
     */
    @Override
    public void onMenuSelected(int tableRow) {
        int[] ds = this.infoLists.elementAt(this.subIndex);
        int cd = ds[0 + 5 * tableRow + 2];
        if (this.currentCode != cd) {
            this.beginId = 0;
            this.lastBeginId = 0;
            this.currentCode = ds[0 + 5 * tableRow + 2];
            this.tableType = ds[0 + 5 * tableRow + 1];
            if (this.tableType != 7 && this.tableType != 8 && this.tableType != 127) {
                this.altHeaders = false;
            } else {
                this.altHeaders = true;
            }

            this.subTitle = this.nameLists.elementAt(this.subIndex)[tableRow];
            super.setTitle(this.pageTitle + "-" + this.subTitle);
            this.tableLayout.clearData();
            this.tableLayout.resetPosition();
            this.tableLayout.setStockName(this.subTitle);
            this.requestTableData(true);
        }

    }

    @Override
    public void onSortChanged(int tabId) {
        // Maps a clicked column id to a sort mode. With altHeaders: 1→2, 2→1, 5→5, 6→3, 7→4.
        // Otherwise: 1→2, 2→1, 5→3. Every other id maps to 0.
        byte preTableStyle = 0;
        UrlRouter.logDebug("seqtable id = " + tabId);
        if (this.altHeaders) {
            switch (tabId) {
                case 1:
                    preTableStyle = 2;
                    break;
                case 2:
                    preTableStyle = 1;
                    break;
                case 3:
                    preTableStyle = 0;
                    break;
                case 4:
                    preTableStyle = 0;
                    break;
                case 5:
                    preTableStyle = 5;
                    break;
                case 6:
                    preTableStyle = 3;
                    break;
                case 7:
                    preTableStyle = 4;
                    break;
                case 8:
                    preTableStyle = 0;
                    break;
                default:
                    preTableStyle = 0;
            }
        } else {
            switch (tabId) {
                case 1:
                    preTableStyle = 2;
                    break;
                case 2:
                    preTableStyle = 1;
                    break;
                case 3:
                    preTableStyle = 0;
                    break;
                case 4:
                    preTableStyle = 0;
                    break;
                case 5:
                    preTableStyle = 3;
                    break;
                case 6:
                    preTableStyle = 0;
                    break;
                default:
                    preTableStyle = 0;
            }
        }

        // A new mode starts with turn 0, and the current mode picked again flips turn. Two clicks
        // on column 1, starting from a mode other than 2, give mode 2 with turn 0 and then turn 1.
        if (preTableStyle != this.tabMode) {
            this.turn = 0;
        } else {
            this.turn = this.turn == 0 ? (byte) 1 : (byte) 0;
        }

        // Sorting restarts from the first row with a grid-sized page and a cleared table.
        this.tabMode = preTableStyle;
        this.beginId = 0;
        this.lastBeginId = 0;
        this.pageSize = GlobalState.gridRows;
        this.tableLayout.resetY();
        this.tableLayout.clearData();
        this.requestTableData(true);
    }

    /**
     * Handles a tap on row tableRow of the list at the top of historyStack. If the entry owns a
     * sub-list, the code, type and market slot come from that sub-list's first entry, and its
     * labels become the tabs; otherwise the entry's own code and type are used. A sub-list whose
     * first market slot is 0 opens as another list with its index pushed; everything else opens as
     * a table with -1 pushed.
     */
    public void openRow(int tableRow) {
        int preIndex = this.historyStack.elementAt(this.historyStack.size() - 1).intValue();
        int[] ds = this.infoLists.elementAt(preIndex);
        this.subIndex = ds[0 + 5 * tableRow + 3];
        boolean isColum = false;
        if (this.subIndex >= 0) {
            // Slots 2, 1 and 4 of entry 0 are read here, so the first tab is the one preselected.
            this.currentCode = this.infoLists.elementAt(this.subIndex)[2];
            this.tableType = this.infoLists.elementAt(this.subIndex)[1];
            isColum = this.infoLists.elementAt(this.subIndex)[4] != 0;
            this.subTitle = this.nameLists.elementAt(this.subIndex)[0];
            this.rowData = this.nameLists.elementAt(this.subIndex);
        } else {
            this.currentCode = this.infoLists.elementAt(preIndex)[0 + 5 * tableRow + 2];
            this.tableType = this.infoLists.elementAt(preIndex)[0 + 5 * tableRow + 1];
            this.subTitle = "";
            this.rowData = null;
            isColum = true;
        }

        if (this.tableType != 7 && this.tableType != 8 && this.tableType != 127) {
            this.altHeaders = false;
        } else {
            this.altHeaders = true;
        }

        // With a single label there is no tab bar, so rowData is dropped and the table gets the
        // full listRect.
        if (this.rowData != null && this.rowData.length <= 1) {
            this.rowData = null;
        }

        if (!isColum) {
            preIndex = this.subIndex;
            this.historyStack.addElement(new Integer(preIndex));
            this.showRowList(preIndex);
        } else {
            this.historyStack.addElement(new Integer(-1));
            // preIndex still names the parent list here, so showTable finds the label at tableRow.
            this.titles = this.nameLists.elementAt(preIndex);
            this.showTable(tableRow);
        }

    }

    @Override
    public void onRowClicked() {
        // Opens the minute view for the selected table row. The row's code and name go in the
        // bundle; every code in the table is copied into GlobalState.warningNames, and the
        // selection index goes into warningLevel. A null code vector or a selection outside its
        // range does nothing.
        int index = 0;
        Vector<String> code = this.tableLayout.getCode();
        if (code != null) {
            int selection = this.tableLayout.getSelection();
            int size = code.size();
            if (selection >= 0 && selection < size) {
                String stockCode = code.elementAt(selection);
                String stockName = ((String[]) this.tableLayout.getData().elementAt(selection))[0];
                GlobalState.warningLevel = selection;
                GlobalState.warningNames = new String[size];
                for (; index < code.size(); index++) {
                    GlobalState.warningNames[index] = code.elementAt(index);
                }
                Bundle bundle = new Bundle();
                bundle.putString("code", stockCode);
                bundle.putString("name", stockName);
                this.startScreenWithBundle(MinuteScreen.class, bundle);
                // The source screen is set after the minute screen has been started.
                MinuteScreen.setSourceScreen(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Search opens stock search, menu shows the popup, and back walks up historyStack. Every
        // path returns false.
        UrlRouter.logDebug("keyCode=" + keyCode);
        this.keyCode = keyCode;
        switch (this.keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                this.startScreen(SearchStockScreen.class);
                break;
            case KeyEvent.KEYCODE_BACK:
                // Off the root list, back reopens the list just below the top of historyStack and
                // pops the top: [5, -1] shows list 5 and leaves [5]. With one entry or none it
                // falls through to exiting.
                if (this.screenId != 4100 && historyStack != null) {
                    int preIndex = this.historyStack.size() - 2;
                    if (preIndex >= 0) {
                        this.showRowList(this.historyStack.elementAt(preIndex).intValue());
                        this.historyStack.removeElementAt(this.historyStack.size() - 1);
                        break;
                    }

                    //退出
                    if (GlobalState.screenStack.size() <= 1) {
                        // If this is the last screen in GlobalState.screenStack, the main screen
                        // is started before this one finishes.
                        this.startScreen(MainScreen.class);
                    }

                    // The screen is removed from the shared stack before it finishes.
                    GlobalState.screenStack.removeElement(this);
                    this.finish();
                    break;
                }

                //退出
                if (GlobalState.screenStack.size() <= 1) {
                    this.startScreen(MainScreen.class);
                }

                GlobalState.screenStack.removeElement(this);
                this.finish();
                break;
            case KeyEvent.KEYCODE_MENU:
                this.showPopup();
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        UrlRouter.logDebug("release=" + keyCode);
        // Clears the stored key so no key reads as held after release.
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports every touch as handled without passing it on.
        return true;
    }

    @Override
    public void showPopup() {
        // Sizes the popup to full width and two item rows: menuItemHeight 40 and density 2 give 2
        // * 40 * 2 + 1 = 161.
        this.setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1, this.popupMenu);
        super.showPopup();
    }

    @Override
    public void onPopupItemClick(int id) {
        // Each destination first calls finishAllExcept(1000), then starts its target with that
        // target's own screenId. Id 3 and unknown ids do nothing, and id 5 acts only when
        // UrlRouter.isFeatureAllowed(1, this) allows it.
        switch (id) {
            case 0:
                this.finishAllExcept(1000);
                Bundle stockListBundle = new Bundle();
                stockListBundle.putInt("screenId", 1110);
                this.startScreenWithBundle(StockListScreen.class, stockListBundle);
                break;
            case 1:
                GlobalState.isLoggedIn = false;
                // The login flag is bit 13 of readTime: 0x2000 gives 1, so logged in, and 0x1FFF
                // gives 0.
                if ((int) (1L & GlobalState.readTime >>> 13) == 1) {
                    GlobalState.isLoggedIn = true;
                }

                Bundle decisionBundle = new Bundle();
                // Each of the four combinations of warningEnabled and isLoggedIn picks a different
                // DecisionSystem screen id.
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    decisionBundle.putInt("screenId", 1001);
                } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    decisionBundle.putInt("screenId", 1003);
                } else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
                    decisionBundle.putInt("screenId", 1004);
                } else {
                    decisionBundle.putInt("screenId", 1002);
                }

                this.finishAllExcept(1000);
                this.startScreenWithBundle(DecisionSystem.class, decisionBundle);
                break;
            case 2:
                this.finishAllExcept(1000);
                Bundle fiveMinuteBundle = new Bundle();
                fiveMinuteBundle.putInt("screenId", 4052);
                this.startScreenWithBundle(FiveMinuteListScreen.class, fiveMinuteBundle);
                break;
            case 3:
            default:
                break;
            case 4:
                this.finishAllExcept(1000);
                Bundle fundBundle = new Bundle();
                fundBundle.putInt("screenId", 2601);
                fundBundle.putBoolean("isStock", true);
                this.startScreenWithBundle(FundListScreen.class, fundBundle);
                break;
            case 5:
                if(UrlRouter.isFeatureAllowed(1,this)){
                    this.finishAllExcept(1000);
                    Bundle worldBundle = new Bundle();
                    worldBundle.putInt("screenId", 20109);
                    this.startScreenWithBundle(WorldMarketScreen.class, worldBundle);
                }
                break;
            case 6:
                this.finishAllExcept(1000);
                this.startScreen(HKMarketScreen.class);
                break;
            case 7:
                this.finishAllExcept(1000);
                Bundle bondBundle = new Bundle();
                bondBundle.putInt("screenId", 20013);
                this.startScreenWithBundle(BondScreen.class, bondBundle);
        }

    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void onSelectionChanged(int leftId) {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void handleError(Exception exception) {
    }

    /**
     * Records the tapped position before openRow, so a later menu reply can reuse it; the trace
     * engine's enter and exit calls wrap the handler.
     */
    @NBSInstrumented
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view,position,this);
            FutruesScreen.this.clickedPosition = position;
            FutruesScreen.this.openRow(position);
            NBSEventTraceEngine.onItemClickExit();
        }
    }

    /**
     * This and the lifecycle overrides below only add trace-engine and app-state monitor calls
     * around the superclass versions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
