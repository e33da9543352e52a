/*
 * Shows one page at a time of fund order history for a date range as a scrollable table.
 * initLayout reads the "sdate" and "edate" extras, builds the DataTable and calls requestData,
 * which sends request "11908" with the current offset and pageSize. handleResponseData parses the
 * reply into cellValues and cellStyles, gives them to the table and sets the title to current page
 * over total pages. handlePaging moves offset, swaps in a fresh table and requests again, so
 * offset and totalItems are the state that requests, replies and paging share. Key 23 or the menu
 * item opens Cancel with a text summary of the selected row.
 */
package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.ctrl.DataTable;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.util.UrlRouter;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.reflect.Array;

/**
 * 基金历史委托查询
 */
@NBSInstrumented
public class FundEntrustTable extends WindowsManager implements TraceFieldInterface {
    /**
     * Key currently held down; onKeyDown sets it and onKeyUp resets it to 0.
     */
    int lastKeyCode;
    /**
     * Replaced by a new instance on every page change, so nothing should keep its own reference to
     * an older table.
     */
    private DataTable listView;
    private FrameLayout container;
    /**
     * Copied from totalCount after each successful reply; handlePaging compares against it to
     * decide whether a next page exists.
     */
    private int totalItems;
    private int pageCount;
    private int pageNumber;
    /**
     * Taken from the launching intent and sent unchanged with every page request.
     */
    private String startDate;
    private String endDate;
    protected TradeResult result;

    /**
     * Read from GlobalState.gridRows when the screen is created and sent as field "1277"; the page
     * arithmetic divides by it.
     */
    private int pageSize = GlobalState.gridRows;
    /**
     * Index of the first row of the current page, sent as field "1206". It only moves by pageSize
     * or is clamped to 0, so it stays a multiple of pageSize.
     */
    private int offset = 0;
    private byte sortOrder = 1;

    /**
     * Server-supplied labels when TradeLogin1 has them, otherwise eight built-in titles; column j
     * shows field fieldKeys[j], so the two arrays must stay index-aligned.
     */
    String[] columnTitles = TradeLogin1.dataLabels11909 == null
            ? new String[]{"基金名称", "委托状态", "委托份额", "委托金额", "委托类别", "申报时间", "合同号", "基金代码"}
            : TradeLogin1.dataLabels11909;
    /**
     * handleResponseData indexes this by columnTitles positions, so it needs at least as many
     * entries as columnTitles.
     */
    String[] fieldKeys = TradeLogin1.dataValues11909 == null
            ? new String[]{"1091", "1043", "1111", "1093", "1283", "1038", "1042", "1090"}
            : TradeLogin1.dataValues11909;

    protected boolean loaded = true;
    /** 共有多少条数据 */
    protected int rowCount = 0;
    protected int scrollOffset = 0;
    /** 数据总数 */
    protected int totalCount = 0;

    /**
     * Rows by columns, rebuilt on each successful reply; onRowClicked indexes it with the table's
     * selected row.
     */
    public String[][] cellValues = null;
    /**
     * Same shape as cellValues and filled by fillGrid.
     */
    public int[][] cellStyles = null;

    @Override
    public void initLayout() {
        Bundle params = getIntent().getExtras();
        startDate = params.getString("sdate");
        endDate = params.getString("edate");
        // Must be set before requestData, which puts screenId into the RequestPacket.
        screenId = 3064;
        setContentView(R.layout.stockregionlist_layout);
        container = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
        listView = new DataTable(this);
        listView.setHeadAligned(columnTitles, false);
        container.addView(listView);
        requestData();
    }

    public void requestData() {
        // The query carries the date range, the first-row offset and the page size; the reply
        // comes back through handleResponseData.
        TradeResult tr = TradeSession.newRequest("11908").put("1022", startDate).put("1023", endDate).put("1206", offset).put("1277", pageSize);
        DataPacket[] packets = new DataPacket[]{new DataPacket(tr.toBytes())};
        // Sent with id 2; handleResponseData only parses responses whose getMagic() returns 2.
        sendRequestWithId(new RequestPacket(packets, 21000, screenId), 2);
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        // Cleared first so the "more" indicator comes back only when this reply fills a whole
        // page.
        listView.setMoreInfo(false);
        DataPacket[] packets = response.getEntrustments();
        // Responses with this magic value are dropped before any other check, with no message.
        if (response.getMagic() == -1369) {
            return;
        }
        // A missing packet array is reported as a connection failure and the table is left as it
        // was.
        if (packets == null) {
            Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
            return;
        }
        if (response.getMagic() == 2) {
            if (packets == null) {
                Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", 0);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            // Only the first packet is parsed.
            TradeResult tr = TradeResult.parse(packets[0].getData());
            // On a failed query the server's message is shown and the previous table contents stay
            // in place.
            if (!tr.isSuccess()) {
                Toast toast = Toast.makeText(this, tr.getMessage(), 0);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            this.rowCount = tr.getRowCount();
            this.cellValues = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.columnTitles.length});
            this.cellStyles = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.rowCount, this.columnTitles.length});
            // Field "1289" is the total row count across all pages and drives the page count
            // below.
            this.totalCount = tr.getInt("1289");
            if (this.rowCount > 0) {
                this.cellValues = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.columnTitles.length});
                for (int i = 0; i < this.rowCount; i++) {
                    for (int j = 0; j < this.columnTitles.length; j++) {
                        // Cell [i][j] is row i's value for fieldKeys[j]; a null here is shown as
                        // "-" by onRowClicked.
                        this.cellValues[i][j] = tr.get(i, this.fieldKeys[j]);
                    }
                }
                // Kept only when rows exist, because onRowClicked reads the contract number from
                // it.
                this.result = tr;
                fillGrid(tr);
                listView.setFields(this.fieldKeys);
                listView.setData(this.cellValues, this.cellStyles);
            } else {
                // An empty page clears the table, while result still holds the previous reply.
                listView.clearData();
            }
            // A full page means more rows may follow, so the indicator is shown again.
            if (rowCount == pageSize) {
                listView.setMoreInfo(true);
            }
            totalItems = totalCount;
            // Ceiling division: with totalItems 45 and pageSize 10 this gives 4, and the remainder
            // of 5 raises it to 5.
            pageCount = totalItems / pageSize;
            if (totalItems % pageSize != 0) {
                pageCount++;
            }
            // With offset 20 and pageSize 10 this gives page 3.
            pageNumber = offset == 0 ? 1 : offset / pageSize + 1;
            // A total of 0 gives pageCount 0, which is shown as 1 so the title reads 1/1.
            if (pageCount == 0) {
                pageCount = 1;
            }
            super.setTitle("基金历史委托" + pageNumber + "/" + pageCount);
        }
    }

    /**
     * Colours each cell by row and column through TradeSession.getCellColor; cellStyles must
     * already be sized rowCount by columns, as handleResponseData does before calling.
     */
    protected void fillGrid(TradeResult tradeResult) {
        for (int i = 0; i < this.rowCount; i++) {
            this.cellStyles[i][0] = TradeSession.getCellColor(i, 0);
            for (int j = 1; j < this.columnTitles.length; j++) {
                this.cellStyles[i][j] = TradeSession.getCellColor(i, j);
            }
        }
    }

    @Override
    public boolean handlePaging() {
        // Action 2 steps back a page, clamped at 0. Action 3 steps forward only while this page ends
        // before the total (offset 40, size 10, total 45 or 50 stops). Action 2 on the first page
        // only flips sortOrder, yet still reloads.
        if (listView.action == 2 && offset > 0) {
            offset -= pageSize;
            if (offset < 0) {
                offset = 0;
            }
        } else if (listView.action == 3 && offset + pageSize < totalItems) {
            offset += pageSize;
        } else if (listView.action == 2 && offset == 0) {
            sortOrder = (byte) (sortOrder == 0 ? 1 : 0);
        } else {
            return false;
        }
        // A new table takes the old one's place before the request, so the reply fills an empty
        // grid and the old selection and scroll position are dropped.
        listView = new DataTable(this);
        listView.setHeadAligned(this.columnTitles, false);
        container.removeAllViews();
        container.addView(listView);
        requestData();
        return true;
    }

    @Override
    public void onRowClicked() {
        // At most the first six columns are listed. The contract number is read from the stored
        // result, not from cellValues.
        if (this.rowCount != 0) {
            // The selected index is used for both cellValues and result, which both come from the
            // same reply because result is only replaced when rows exist.
            int row = listView.getSelectIndex();
            String[] menuItems = this.cellValues[row];
            StringBuffer sb = new StringBuffer();
            sb.append("合 同 号: ").append(this.result.get(row, "1042"));
            for (int i = 0; i < 6 && i < columnTitles.length; i++) {
                String value = menuItems[i];
                if (value == null) {
                    value = "-";
                }
                sb.append("\n").append(columnTitles[i]).append(": ").append(value);
            }
            Bundle b = new Bundle();
            // Cancel receives the whole summary as the "str" extra.
            b.putString("str", sb.toString());
            startScreenWithBundle(Cancel.class, b);
        }
    }

    @Override
    public void onSwipeDown() {
        if (listView != null) {
            listView.scrollDown();
        }
    }

    @Override
    public void onSwipeUp() {
        if (listView != null) {
            listView.scrollUp();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        UrlRouter.logDebug("keyCode=" + keyCode);
        lastKeyCode = keyCode;
        // Key 23 opens the row summary and any other key goes to the table; super.onKeyDown runs
        // in both cases.
        switch (lastKeyCode) {
            case 23:
                onRowClicked();
                break;
            default:
                if (listView != null) {
                    listView.onTabSelected(keyCode);
                    break;
                }
                break;
        }
        return super.onKeyDown(keyCode, e);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e) {
        lastKeyCode = 0;
        if (listView != null) {
            listView.onTabReleased(keyCode);
        }
        return super.onKeyUp(keyCode, e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UrlRouter.logDebug("touch begin");
        // The gesture detector sees each event first, so swipes reach onSwipeUp and onSwipeDown
        // even before the table exists.
        super.gestureDetector.onTouchEvent(event);
        if (listView == null) {
            return true;
        }
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        x += 0;
        // Subtracting GlobalState.contentTop turns screen coordinates into table coordinates. Actions 0,
        // 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        y -= GlobalState.contentTop;
        switch (action) {
            case 0:
                listView.onTouchDown(x, y);
                break;
            case 1:
                listView.onTouchUp(x, y);
                break;
            case 2:
                listView.onTouchMove(x, y);
                break;
        }
        UrlRouter.logDebug("touch end");
        return false;
    }

    @Override
    public void onTapAt(MotionEvent event) {
        if (listView != null) {
            int x = (int) event.getX();
            int y = ((int) event.getY()) - GlobalState.contentTop;
            // Only a down action is forwarded, as onTouchLeave with content-relative y.
            if (event.getAction() == 0) {
                listView.onTouchLeave(x, y);
            }
        }
    }

    @Override
    public void populateMenu(Menu menu) {
        super.inflateMenu(R.menu.entrusttable_menu, menu);
    }

    @Override
    public void onMenuSelected(int featureId) {
        switch (featureId) {
            // The only menu entry opens the same row summary as key 23.
            case R.id.tradetable_menuitem1:
                onRowClicked();
                break;
        }
    }

    @Override
    public void refreshData() {
        if (listView != null) {
            // postInvalidate queues a redraw and may be called off the UI thread.
            listView.postInvalidate();
        }
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void handleError(Exception e) {
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Tracing starts after super.onCreate; the other lifecycle hooks report to the monitor
        // before calling super.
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

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
