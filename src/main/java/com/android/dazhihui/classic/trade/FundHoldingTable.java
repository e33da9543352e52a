/*
 * Shows one page at a time of fund holdings as a scrollable table, with no date range. initLayout
 * builds the DataTable and calls requestData, which sends request "11906" with only offset and
 * pageSize. handleResponseData fills cellValues and cellStyles from the reply, passes them to the
 * table and titles the screen with current page over total pages. handlePaging moves offset,
 * replaces the table and requests again, so offset and totalItems link paging to replies. The menu
 * can open Cancel with a summary of the selected row, or open FundAtone for that row's fund code.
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
 * 基金份额查询
 */
@NBSInstrumented
public class FundHoldingTable extends WindowsManager implements TraceFieldInterface {
    /**
     * Holds the pressed key between onKeyDown and onKeyUp, which resets it to 0.
     */
    int lastKeyCode;
    /**
     * A fresh instance is created on each page change; code that needs the table must read this
     * field again.
     */
    private DataTable listView;
    private FrameLayout container;
    /**
     * Set from totalCount after each successful reply and used by handlePaging to stop at the last
     * page.
     */
    private int totalItems;
    private int pageCount;
    private int pageNumber;
    protected TradeResult result;

    /**
     * Rows per request, fixed when the screen is created; pageCount and pageNumber divide by it.
     */
    private int pageSize = GlobalState.gridRows;
    /**
     * First-row index of the current page; it moves only in steps of pageSize or is clamped to 0,
     * so it stays a multiple of pageSize.
     */
    private int offset = 0;
    private byte sortOrder = 1;

    /**
     * Labels from TradeLogin1 when present, else six built-in titles; they must line up index by
     * index with fieldKeys.
     */
    String[] columnTitles = TradeLogin1.dataLabels11907 == null
            ? new String[]{"基金名称", "实际份额", "可用份额", "基金市值", "基金状态", "基金代码"}
            : TradeLogin1.dataLabels11907;
    /**
     * Read by columnTitles positions in handleResponseData, so it needs at least as many entries
     * as columnTitles.
     */
    String[] fieldKeys = TradeLogin1.dataValues11907 == null
            ? new String[]{"1091", "1092", "1098", "1065", "1123", "1090"}
            : TradeLogin1.dataValues11907;

    protected boolean loaded = true;
    /** 共有多少条数据 */
    protected int rowCount = 0;
    protected int scrollOffset = 0;
    /** 数据总数 */
    protected int totalCount = 0;

    /**
     * Rows by columns from the latest successful reply; onRowClicked reads the selected row from
     * it.
     */
    public String[][] cellValues = null;
    /**
     * Same shape as cellValues and filled by fillGrid.
     */
    public int[][] cellStyles = null;

    @Override
    public void initLayout() {
        // Set before requestData because the RequestPacket carries screenId.
        screenId = 3062;
        setContentView(R.layout.stockregionlist_layout);
        container = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
        listView = new DataTable(this);
        listView.setHeadAligned(columnTitles, false);
        container.addView(listView);
        requestData();
    }

    public void requestData() {
        // Fields "1206" and "1277" carry the offset and page size.
        TradeResult tr = TradeSession.newRequest("11906").put("1206", offset).put("1277", pageSize);
        DataPacket[] packets = new DataPacket[]{new DataPacket(tr.toBytes())};
        // Sent with id 2; only responses whose getMagic() returns 2 are parsed in
        // handleResponseData.
        sendRequestWithId(new RequestPacket(packets, 21000, screenId), 2);
    }

    @Override
    public void onRowClicked() {
        if (rowCount != 0) {
            int row = listView.getSelectIndex();
            String[] menuItems = cellValues[row];
            StringBuffer sb = new StringBuffer();
            // Every column is listed, each line starting with a newline, so the text Cancel
            // receives begins with a blank line.
            for (int i = 0; i < columnTitles.length; i++) {
                String value = menuItems[i];
                if (value == null) {
                    value = "-";
                }
                sb.append("\n").append(columnTitles[i]).append(": ").append(value);
            }
            Bundle b = new Bundle();
            b.putString("str", sb.toString());
            // The summary is passed as the "str" extra.
            startScreenWithBundle(Cancel.class, b);
        }
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        // Reset first so the "more" indicator is set again only when this reply fills a page.
        listView.setMoreInfo(false);
        DataPacket[] packets = response.getEntrustments();
        // This magic value ends handling at once, with no message.
        if (response.getMagic() == -1369) {
            return;
        }
        // No packets means the connection failed; the current table is kept.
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
            TradeResult tr = TradeResult.parse(packets[0].getData());
            // A failed query shows the server's message and leaves earlier data in place.
            if (!tr.isSuccess()) {
                Toast toast = Toast.makeText(this, tr.getMessage(), 0);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            this.rowCount = tr.getRowCount();
            this.cellValues = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.columnTitles.length});
            this.cellStyles = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.rowCount, this.columnTitles.length});
            // Field "1289" is the total row count across all pages.
            this.totalCount = tr.getInt("1289");
            if (this.rowCount > 0) {
                this.cellValues = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.columnTitles.length});
                for (int i = 0; i < this.rowCount; i++) {
                    for (int j = 0; j < this.columnTitles.length; j++) {
                        // Row i, column j holds the row's value for fieldKeys[j] and may be null.
                        this.cellValues[i][j] = tr.get(i, this.fieldKeys[j]);
                    }
                }
                // Replaced only when the page has rows; the redemption menu reads the fund code
                // from it.
                this.result = tr;
                fillGrid(tr);
                listView.setFields(this.fieldKeys);
                listView.setData(this.cellValues, this.cellStyles);
            } else {
                // An empty page clears the table but leaves result as it was.
                listView.clearData();
            }
            // A full page suggests more rows, so the indicator is shown.
            if (rowCount == pageSize) {
                listView.setMoreInfo(true);
            }
            totalItems = totalCount;
            // Rounds up: total 25 with page size 10 gives 2, then 3.
            pageCount = totalItems / pageSize;
            if (totalItems % pageSize != 0) {
                pageCount++;
            }
            // With offset 30 and pageSize 10 this gives page 4.
            pageNumber = offset == 0 ? 1 : offset / pageSize + 1;
            // An empty result still reads 1/1 in the title.
            if (pageCount == 0) {
                pageCount = 1;
            }
            super.setTitle("基金份额查询" + pageNumber + "/" + pageCount);
        }
    }

    /**
     * Colours each cell by position with TradeSession.getCellColor; it relies on cellStyles having
     * been sized for rowCount rows first.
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
        // Action 2 moves back one page, never below 0. Action 3 moves forward until the page reaches
        // or passes the total. Action 2 at offset 0 just toggles sortOrder and still reloads.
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
        // The old table is discarded so the new page starts from an empty grid with no selection.
        listView = new DataTable(this);
        listView.setHeadAligned(this.columnTitles, false);
        container.removeAllViews();
        container.addView(listView);
        requestData();
        return true;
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
        lastKeyCode = keyCode;
        switch (lastKeyCode) {
            // Key 23 shows the row summary and other keys go to the table; super.onKeyDown is
            // always called.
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
        // The gesture detector gets every event first, so swipe callbacks work even if the table
        // is null.
        gestureDetector.onTouchEvent(event);
        if (listView == null) {
            return true;
        }
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        x += 0;
        // Removing GlobalState.contentTop maps screen y into table space. Actions 0, 1 and 2 are down,
        // up and move.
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
            // Only a down action reaches the table, as onTouchLeave.
            if (event.getAction() == 0) {
                listView.onTouchLeave(x, y);
            }
        }
    }

    @Override
    public void refreshData() {
        if (listView != null) {
            // Queues a redraw and may be called from any thread.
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
    public void populateMenu(Menu menu) {
        // This menu has a view item and a redemption item.
        super.inflateMenu(R.menu.table_assert_detail_menu, menu);
    }

    @Override
    public void onMenuSelected(int featureId) {
        Bundle bundle;
        switch (featureId) {
            case R.id.table_item_look:
                onRowClicked();
                break;
            case R.id.table_item_redemption:
                // Redemption runs only when the table has data; with no rows the case does
                // nothing.
                if (listView.getData() != null && listView.getData().length > 0) {
                    bundle = new Bundle();
                    // The fund code is field "1090" of the selected row, read from result, not
                    // from cellValues.
                    bundle.putString("codes", this.result.get(listView.getSelectIndex(), "1090"));
                    startScreenWithBundle(FundAtone.class, bundle);
                    break;
                }
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Tracing begins after super.onCreate; the remaining lifecycle hooks notify the monitor
        // before their super calls.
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
