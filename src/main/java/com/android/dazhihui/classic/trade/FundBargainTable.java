/*
 * Shows a paged table of fund trade history between the start and end dates passed as the intent
 * extras "sdate" and "edate". initLayout builds a DataTable inside the frame layout and calls
 * requestData, which sends a "11912" query carrying the dates, offset and pageSize.
 * handleResponseData parses the reply, fills cellData and cellColors, passes them to the table and
 * sets a "current/total" page title. handlePaging shifts offset by one page, swaps in a fresh
 * table and queries again, so offset, pageSize and recordTotal are the state that ties these steps
 * together. Key and touch events go to whichever table is current, with touch y shifted by
 * GlobalState.contentTop.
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
public class FundBargainTable extends WindowsManager implements TraceFieldInterface {
    /**
     * Holds the key currently held down; onKeyDown sets it and onKeyUp resets it to 0.
     */
    int lastKeyCode;
    private int currentPage;
    private String endDate;
    private int pageTotal;
    private int recordTotal;
    private String startDate;
    private DataTable listView = null;
    private FrameLayout container = null;
    protected TradeResult queryResult;
    /**
     * Rows asked for per request. handlePaging also moves offset by this amount, and a reply with
     * exactly this many rows marks a full page.
     */
    private int pageSize = GlobalState.gridRows;
    /**
     * Index of the first record requested, sent under "1206". It starts at 0 and handlePaging only
     * moves it by pageSize with a floor of 0, so it stays a multiple of pageSize.
     */
    private int offset = 0;
    private byte direction = 1;
    /**
     * Header labels come from TradeLogin1.dataLabels11913 when it is set, otherwise from a fixed
     * six-column list; its length sets the width of both cell arrays.
     */
    String[] columnNames = TradeLogin1.dataLabels11913 == null ? new String[]{"基金名称", "申请日期", "成交份额", "委托类别", "预约日期", "基金代码"} : TradeLogin1.dataLabels11913;
    /**
     * Response field key for each column, by position; it must be at least as long as columnNames,
     * because handleResponseData indexes it with every column index.
     */
    String[] fieldCodes = TradeLogin1.dataValues11913 == null ? new String[]{"1091", "1045", "1112", "1027", "1287", "1090"} : TradeLogin1.dataValues11913;
    protected boolean enabled = true;
    protected int rowCount = 0;
    protected int totalCount = 0;
    public String[][] cellData = (String[][]) null;
    public int[][] cellColors = (int[][]) null;

    @Override
    public void initLayout() {
        // getExtras returns null when the intent has no extras, so this screen expects to be
        // started with "sdate" and "edate" supplied.
        Bundle bundle = getIntent().getExtras();
        this.startDate = bundle.getString("sdate");
        this.endDate = bundle.getString("edate");
        this.screenId = 3063;
        setContentView(R.layout.stockregionlist_layout);
        this.container = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
        this.listView = new DataTable(this);
        this.listView.setHeadAligned(this.columnNames, false);
        this.container.addView(this.listView);
        // The first request goes out at offset 0, before any paging.
        requestData();
    }

    public void requestData() {
        // The trade query carries the dates, the offset and the page size under the keys shown,
        // and is then serialized into the bytes of a single DataPacket.
        TradeResult t0 = TradeSession.newRequest("11912").put("1022", this.startDate).put("1023", this.endDate).put("1206", this.offset).put("1277", this.pageSize);
        DataPacket[] aPacket = {new DataPacket(t0.toBytes())};
        // The request is sent with id 2; handleResponseData parses only replies whose magic is 2,
        // which is how it matches them to this request.
        sendRequestWithId(new RequestPacket(aPacket, 21000, this.screenId), 2);
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        // The "more" marker is cleared first, so it stays off unless this reply fills a whole
        // page.
        this.listView.setMoreInfo(false);
        DataPacket[] dataReqest = response.getEntrustments();
        if (response.getMagic() != -1369) {
            if (dataReqest == null) {
                // Toast duration 0 is LENGTH_SHORT, and gravity 17 is Gravity.CENTER, so the
                // message appears briefly in the middle of the screen.
                Toast toast = Toast.makeText(this, "　　连接失败，请重试!", 0);
                toast.setGravity(17, 0, 0);
                toast.show();
            } else if (response.getMagic() == 2) {
                if (dataReqest == null) {
                    Toast toast2 = Toast.makeText(this, "　　连接失败，请重试!", 0);
                    toast2.setGravity(17, 0, 0);
                    toast2.show();
                    return;
                }
                TradeResult t2 = TradeResult.parse(dataReqest[0].getData());
                // On a server-side failure the message is shown and the table keeps its current
                // contents.
                if (!t2.isSuccess()) {
                    Toast toast3 = Toast.makeText(this, t2.getMessage(), 0);
                    toast3.setGravity(17, 0, 0);
                    toast3.show();
                    return;
                }
                // Both arrays are sized rowCount by column count, so with zero rows they are empty
                // rather than null.
                this.rowCount = t2.getRowCount();
                this.cellData = (String[][]) Array.newInstance(String.class, this.rowCount, this.columnNames.length);
                this.cellColors = (int[][]) Array.newInstance(Integer.TYPE, this.rowCount, this.columnNames.length);
                // totalCount is read even when the page has no rows, so the page count in the
                // title is still updated.
                this.totalCount = t2.getInt("1289");
                if (this.rowCount > 0) {
                    this.cellData = (String[][]) Array.newInstance(String.class, this.rowCount, this.columnNames.length);
                    for (int i = 0; i < this.rowCount; i++) {
                        for (int j = 0; j < this.columnNames.length; j++) {
                            // Cell [i][j] is row i's value for field fieldCodes[j].
                            this.cellData[i][j] = t2.get(i, this.fieldCodes[j]);
                        }
                    }
                    this.queryResult = t2;
                    // fillCellColors writes into cellColors, which must already have been sized to
                    // rowCount above.
                    fillCellColors(t2);
                    this.listView.setFields(this.fieldCodes);
                    this.listView.setData(this.cellData, this.cellColors);
                } else {
                    this.listView.clearData();
                }
                // A page with exactly pageSize rows means more rows may follow, so the table is
                // told to show its "more" marker.
                if (this.rowCount == this.pageSize) {
                    this.listView.setMoreInfo(true);
                }
                this.recordTotal = this.totalCount;
                // Rounds the page count up: with recordTotal 45 and pageSize 10, 45/10 is 4 and
                // the remainder 5 makes it 5 pages.
                this.pageTotal = this.recordTotal / this.pageSize;
                this.pageTotal = this.recordTotal % this.pageSize == 0 ? this.pageTotal : this.pageTotal + 1;
                // The page number follows from offset: with offset 20 and pageSize 10 it is 3, so
                // the title reads 3/5.
                this.currentPage = this.offset != 0 ? (this.offset / this.pageSize) + 1 : 1;
                // A total of 0 records would give 0 pages, so it is raised to 1 and the title
                // shows 1/1.
                this.pageTotal = this.pageTotal == 0 ? 1 : this.pageTotal;
                super.setTitle("基金历史成交" + this.currentPage + "/" + this.pageTotal);
            }
        }
    }

    /**
     * Each cell's color comes from TradeSession.getCellColor using only its row and column.
     */
    protected void fillCellColors(TradeResult t) {
        for (int i = 0; i < this.rowCount; i++) {
            this.cellColors[i][0] = TradeSession.getCellColor(i, 0);
            for (int j = 1; j < this.columnNames.length; j++) {
                this.cellColors[i][j] = TradeSession.getCellColor(i, j);
            }
        }
    }

    @Override
    public boolean handlePaging() {
        // Action 2 moves back one page, clamped at offset 0. Action 3 moves forward only while the
        // current page ends before recordTotal.
        if (this.listView.action == 2 && this.offset > 0) {
            this.offset -= this.pageSize;
            this.offset = this.offset >= 0 ? this.offset : 0;
            // A new DataTable replaces the old one, and the old view is removed from the
            // container, so the previous page's rows are gone before the reply arrives.
            this.listView = new DataTable(this);
            this.listView.setHeadAligned(this.columnNames, false);
            this.container.removeAllViews();
            this.container.addView(this.listView);
            requestData();
            return true;
        } else if (this.listView.action == 3 && this.offset + this.pageSize < this.recordTotal) {
            this.offset += this.pageSize;
            this.listView = new DataTable(this);
            this.listView.setHeadAligned(this.columnNames, false);
            this.container.removeAllViews();
            this.container.addView(this.listView);
            requestData();
            return true;
        } else if (this.listView.action != 2 || this.offset != 0) {
            return false;
        } else {
            // Paging back at offset 0 flips direction between 1 and 0 and reloads the same first
            // page into a new table.
            this.direction = this.direction == 0 ? (byte) 1 : (byte) 0;
            this.listView = new DataTable(this);
            this.listView.setHeadAligned(this.columnNames, false);
            this.container.removeAllViews();
            this.container.addView(this.listView);
            requestData();
            return true;
        }
    }

    @Override
    public void onSwipeDown() {
        // Swipes scroll only the current table and do nothing before one exists.
        if (this.listView != null) {
            this.listView.scrollDown();
        }
    }

    @Override
    public void onSwipeUp() {
        if (this.listView != null) {
            this.listView.scrollUp();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        UrlRouter.logDebug("keyCode=" + keyCode);
        this.lastKeyCode = keyCode;
        switch (this.lastKeyCode) {
            // D-pad centre key
            case 23:
                onRowClicked();
                break;
            default:
                // Every key except the centre key goes to the table's tab handling; the centre key
                // only triggers onRowClicked.
                if (this.listView != null) {
                    this.listView.onTabSelected(keyCode);
                    break;
                }
                break;
        }
        // The key is always passed on to WindowsManager as well, whatever was done above.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.lastKeyCode = 0;
        if (this.listView != null) {
            this.listView.onTabReleased(keyCode);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UrlRouter.logDebug("touch begin");
        // The gesture detector sees every event, even before the table exists.
        this.gestureDetector.onTouchEvent(event);
        if (this.listView == null) {
            return true;
        }
        int action = event.getAction();
        int iX = (int) event.getX();
        int iY = (int) event.getY();
        int x = iX + 0;
        // Only y is shifted, by GlobalState.contentTop, before it reaches the table.
        int y = iY - GlobalState.contentTop;
        // Actions 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE; any other
        // action is not passed to the table.
        switch (action) {
            case 0:
                this.listView.onTouchDown(x, y);
                break;
            case 1:
                this.listView.onTouchUp(x, y);
                break;
            case 2:
                this.listView.onTouchMove(x, y);
                break;
        }
        UrlRouter.logDebug("touch end");
        // Returns false once the event has gone to the table, but true when there is no table.
        return false;
    }

    @Override
    public void onTapAt(MotionEvent event) {
        if (this.listView != null) {
            int iX = (int) event.getX();
            int iY = ((int) event.getY()) - GlobalState.contentTop;
            // Only ACTION_DOWN taps go to the table, as onTouchLeave with y shifted the same way
            // as in onTouchEvent.
            switch (event.getAction()) {
                case 0:
                    this.listView.onTouchLeave(iX, iY);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void onMenuSelected(int item) {
    }

    @Override
    public void refreshData() {
        if (this.listView != null) {
            // postInvalidate can be called from a thread other than the UI thread and makes the
            // table redraw later.
            this.listView.postInvalidate();
        }
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void handleError(Exception exception) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Each lifecycle step also reports to the tracing library's engine, using the class name
        // as the key.
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // The post-create trace event is recorded before the superclass runs its own post-create
        // work.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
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
