/*
 * Shows a paged table of fund records fetched from the trade server. initLayout builds a DataTable
 * inside the layout's frame and calls requestFundList, which asks for pageSize rows starting at
 * offset. handleResponseData copies the reply into rowData and rowColors, hands them to the table
 * and writes a page counter into the title. handlePaging moves offset by one page, rebuilds the
 * table and requests again, so offset, pageSize and totalRecords are the state the three share.
 * Row clicks, the centre key and the menu open a detail screen listing every column of the
 * selected row.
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

@NBSInstrumented
public class FundInfo extends WindowsManager implements TraceFieldInterface {
    /**
     * Key code of the key being held, set in onKeyDown and reset to 0 in onKeyUp.
     */
    int lastKeyCode;
    private DataTable fundListView;
    private FrameLayout container;
    /**
     * Rows per request, read once from GlobalState.gridRows when the screen is created;
     * handleResponseData divides by it, so it must be above zero.
     */
    private int pageSize = GlobalState.gridRows;
    /**
     * Index of the first record of the current page; it moves in steps of pageSize and is kept at
     * or above 0.
     */
    private int offset = 0;
    /**
     * Flipped between 1 and 0 by handlePaging when a previous-page action arrives on the first
     * page.
     */
    private byte sortOrder = 1;
    private int totalRecords;
    private int pageCount;
    private int pageIndex;
    /**
     * Header labels come from TradeLogin1.dataLabels11917 when it is set, otherwise from the
     * built-in list; their count sets how many columns each row holds.
     */
    private String[] columnTitles = TradeLogin1.dataLabels11917 != null ? TradeLogin1.dataLabels11917 : new String[]{"基金代码", "基金名称", "基金状态", "基金风险等级", "基金净值", "基金公司", "基金认购方式", "基金总份额"};
    /**
     * Field keys read for each column, matched by position to columnTitles; it needs at least as
     * many entries, because handleResponseData indexes it up to columnTitles.length.
     */
    private String[] columnIds = TradeLogin1.dataValues11917 != null ? TradeLogin1.dataValues11917 : new String[]{"1090", "1091", "1123", "1323", "1094", "1089", "1286", "1259"};
    protected boolean autoRefresh = true;
    protected TradeResult queryResult;
    protected int rowCount = 0;
    protected int selectedRow = 0;
    protected int serverTotal = 0;
    public String[][] rowData = (String[][]) null;
    public int[][] rowColors = (int[][]) null;

    @Override
    public void initLayout() {
        // screenId is set before the request is built, because requestFundList passes it into the
        // RequestPacket.
        this.screenId = 3110;
        setContentView(R.layout.stockregionlist_layout);
        this.container = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
        this.fundListView = new DataTable(this);
        this.fundListView.setHeadAligned(this.columnTitles, false);
        this.container.addView(this.fundListView);
        requestFundList();
    }

    public void requestFundList() {
        // offset goes under key 1206 and the page size under 1277, so paging only has to change
        // offset and call this again.
        TradeResult res = TradeSession.newRequest("11916").put("1090", "").put("1206", this.offset).put("1277", this.pageSize).put("1321", "1");
        RequestPacket request = new RequestPacket(new DataPacket[]{new DataPacket(res.toBytes())}, 21000, this.screenId);
        // handleResponseData only processes replies whose getMagic() is 2, the same id passed
        // here.
        sendRequestWithId(request, 2);
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        int i;
        // Cleared first, so the table shows no more-rows hint unless this reply fills a whole
        // page.
        this.fundListView.setMoreInfo(false);
        DataPacket[] packets = response.getEntrustments();
        if (response.getMagic() == -1369) {
            return;
        }
        // A reply without entrust packets is shown as a connection failure and leaves the table
        // unchanged.
        if (packets == null) {
            Toast dialog = Toast.makeText(this, "　　连接失败，请重试!", 0);
            dialog.setGravity(17, 0, 0);
            dialog.show();
        } else if (response.getMagic() == 2) {
            if (packets == null) {
                Toast dialog2 = Toast.makeText(this, "　　连接失败，请重试!", 0);
                dialog2.setGravity(17, 0, 0);
                dialog2.show();
                return;
            }
            TradeResult result = TradeResult.parse(packets[0].getData());
            // On a failed result the server's message is shown and the table keeps its old rows.
            if (!result.isSuccess()) {
                Toast dialog3 = Toast.makeText(this, result.getMessage(), 0);
                dialog3.setGravity(17, 0, 0);
                dialog3.show();
                return;
            }
            this.rowCount = result.getRowCount();
            // Both grids are rowCount by the number of headers, so a reply with zero rows gives
            // empty arrays.
            this.rowData = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.columnTitles.length});
            this.rowColors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.rowCount, this.columnTitles.length});
            // The server's total record count feeds the page counter below and lets handlePaging
            // stop at the last page.
            this.serverTotal = result.getInt("1289");
            if (this.rowCount > 0) {
                this.rowData = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.columnTitles.length});
                for (i = 0; i < this.rowCount; i++) {
                    for (int j = 0; j < this.columnTitles.length; j++) {
                        // Cell (i, j) is the value of field columnIds[j] in reply row i.
                        this.rowData[i][j] = result.get(i, this.columnIds[j]);
                    }
                }
                this.queryResult = result;
                fillRowColors(result);
                this.fundListView.setFields(this.columnIds);
                this.fundListView.setData(this.rowData, this.rowColors);
            } else {
                // An empty page clears the table rather than leaving the previous page's rows on
                // screen.
                this.fundListView.clearData();
            }
            if (this.rowCount == this.pageSize) {
                this.fundListView.setMoreInfo(true);
            }
            this.totalRecords = this.serverTotal;
            // Ceiling division: 45 records at 20 per page gives 2 pages with a remainder of 5, so
            // pageCount becomes 3; at offset 40, pageIndex is 40/20+1 = 3 and the title reads
            // 基金信息3/3.
            this.pageCount = this.totalRecords / this.pageSize;
            if (this.totalRecords % this.pageSize != 0) {
                i = this.pageCount;
                this.pageCount = i + 1;
            }
            this.pageIndex = this.offset == 0 ? 1 : (this.offset / this.pageSize) + 1;
            // With no records pageCount would be 0; it is raised to 1 so the title reads 1/1.
            if (this.pageCount == 0) {
                this.pageCount = 1;
            }
            super.setTitle("基金信息" + this.pageIndex + "/" + this.pageCount);
        }
    }

    /**
     * Colours each cell by position through TradeSession.getCellColor, then overrides column 3
     * with the comparison of the texts in columns 3 and 4; it reads rowData, so it runs after
     * rowData is filled and needs at least five columns.
     */
    protected void fillRowColors(TradeResult result) {
        for (int i = 0; i < this.rowCount; i++) {
            this.rowColors[i][0] = TradeSession.getCellColor(i, 0);
            for (int j = 1; j < this.columnTitles.length; j++) {
                this.rowColors[i][j] = TradeSession.getCellColor(i, j);
            }
            this.rowColors[i][3] = TradeSession.comparePrice(this.rowData[i][3], this.rowData[i][4]);
        }
    }

    @Override
    public boolean handlePaging() {
        // pageDirection 2: previous page, 3: next page
        if (this.fundListView.action == 2 && this.offset > 0) {
            this.offset -= this.pageSize;
            this.offset = this.offset < 0 ? 0 : this.offset;
            // Each page change swaps in a fresh DataTable and drops the old one from the
            // container, so scroll and selection restart while the request is pending.
            this.fundListView = new DataTable(this);
            this.fundListView.setHeadAligned(this.columnTitles, false);
            this.container.removeAllViews();
            this.container.addView(this.fundListView);
            requestFundList();
            return true;
        } else if (this.fundListView.action == 3 && this.offset + this.pageSize < this.totalRecords) {
            this.offset += this.pageSize;
            this.fundListView = new DataTable(this);
            this.fundListView.setHeadAligned(this.columnTitles, false);
            this.container.removeAllViews();
            this.container.addView(this.fundListView);
            requestFundList();
            return true;
        } else if (this.fundListView.action != 2 || this.offset != 0) {
            return false;
        } else {
            // The only case left is action 2 on the first page, which flips sortOrder and reloads
            // the same page in a new table.
            this.sortOrder = this.sortOrder == (byte) 0 ? (byte) 1 : (byte) 0;
            this.fundListView = new DataTable(this);
            this.fundListView.setHeadAligned(this.columnTitles, false);
            this.container.removeAllViews();
            this.container.addView(this.fundListView);
            requestFundList();
            return true;
        }
    }

    @Override
    public void onRowClicked() {
        if (this.rowCount != 0) {
            String info;
            int idx = this.fundListView.getSelectIndex();
            String[] row = this.rowData[idx];
            StringBuffer content = new StringBuffer();
            for (int i = 0; i < this.columnTitles.length; i++) {
                info = row[i];
                if (info == null) {
                    info = "-";
                }
                content.append("\n").append(this.columnTitles[i]).append(": ").append(info);
            }
            Bundle bundle = new Bundle();
            bundle.putString("str", content.toString());
            startScreenWithBundle(Cancel.class, bundle);
        }
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onSwipeDown() {
        if (this.fundListView != null) {
            this.fundListView.scrollDown();
        }
    }

    @Override
    public void onSwipeUp() {
        if (this.fundListView != null) {
            this.fundListView.scrollUp();
        }
    }

    /**
     * Key 23 (KeyEvent.KEYCODE_DPAD_CENTER) opens the selected row's detail, other keys go to the
     * table's tab handling, and the superclass still receives every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.lastKeyCode = keyCode;
        switch (this.lastKeyCode) {
            case 23:
                onRowClicked();
                break;
            default:
                if (this.fundListView != null) {
                    this.fundListView.onTabSelected(keyCode);
                    break;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.lastKeyCode = 0;
        if (this.fundListView != null) {
            this.fundListView.onTabReleased(keyCode);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The inherited gesture detector sees every event first, which is how swipes reach
        // onSwipeUp and onSwipeDown.
        gestureDetector.onTouchEvent(event);
        if (this.fundListView == null) {
            return true;
        }
        int action = event.getAction();
        int x = ((int) event.getX()) + 0;
        // Subtracting GlobalState.contentTop gives the table positions relative to the content
        // area; actions 0, 1 and 2 are the MotionEvent down, up and move codes.
        int y = ((int) event.getY()) - GlobalState.contentTop;
        switch (action) {
            case 0:
                this.fundListView.onTouchDown(x, y);
                break;
            case 1:
                this.fundListView.onTouchUp(x, y);
                break;
            case 2:
                this.fundListView.onTouchMove(x, y);
                break;
        }
        UrlRouter.logDebug("touch end");
        return false;
    }

    @Override
    public void onTapAt(MotionEvent event) {
        if (this.fundListView != null) {
            int x = (int) event.getX();
            int y = ((int) event.getY()) - GlobalState.contentTop;
            if (event.getAction() == 0) {
                this.fundListView.onTouchLeave(x, y);
            }
        }
    }

    @Override
    public void populateMenu(Menu menu) {
        super.inflateMenu(R.menu.fundinfo_menu, menu);
    }

    @Override
    public void onMenuSelected(int itemId) {
        switch (itemId) {
            // The one handled menu item opens the same detail view as a row click.
            case R.id.fundinfo_menuitem1:
                onRowClicked();
                return;
            default:
                return;
        }
    }

    @Override
    public void handleError(Exception ex) {
    }

    @Override
    public void refreshData() {
        if (this.fundListView != null) {
            this.fundListView.postInvalidate();
        }
    }

    /**
     * This and the lifecycle callbacks below only report to the tracing agent and then defer to
     * the superclass.
     */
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

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
