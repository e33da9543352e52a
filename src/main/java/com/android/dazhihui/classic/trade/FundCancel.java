/*
 * Shows a paged table of fund orders for the date range held by TradeSession, and offers a menu
 * that can close the screen. initLayout builds a DataTable and calls requestData, which sends a
 * "11908" query with the current offset and pageSize. handleResponseData fills cellData and
 * cellColors, passes them to the table and titles the screen with the range of records shown.
 * handlePaging shifts offset, swaps in a new table and queries again. refreshData opens the
 * options menu the first time it runs.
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
public class FundCancel extends WindowsManager implements TraceFieldInterface {
    int lastKeyCode;
    private DataTable listView = null;
    private FrameLayout container = null;
    protected TradeResult queryResult;
    private int pageSize = GlobalState.gridRows;
    private int offset = 0;
    private byte direction = 1;
    /**
     * Eight column labels, paired by position with fieldCodes below; both arrays must stay the
     * same length and order.
     */
    String[] columnNames = {"基金名称", "委托状态", "委托份额", "委托金额", "委托类别", "申报时间", "合同号", "基金代码"};
    String[] fieldCodes = {"1091", "1043", "1111", "1093", "1283", "1038", "1042", "1090"};
    protected boolean enabled = true;
    protected int rowCount = 0;
    protected int totalCount = 0;
    public String[][] cellData = (String[][]) null;
    public int[][] cellColors = (int[][]) null;
    /**
     * Stays true until refreshData first opens the options menu, so the menu opens on its own at
     * most once.
     */
    private boolean menuShown = true;

    @Override
    public void initLayout() {
        this.screenId = 3065;
        setContentView(R.layout.stockregionlist_layout);
        this.container = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
        this.listView = new DataTable(this);
        this.listView.setHeadAligned(this.columnNames, false);
        this.container.addView(this.listView);
        requestData();
    }

    public void requestData() {
        // The dates come from TradeSession rather than from the intent, so every order query
        // covers the session's range.
        TradeResult t0 = TradeSession.newRequest("11908").put("1022", TradeSession.getStartDate()).put("1023", TradeSession.getEndDate()).put("1206", this.offset).put("1277", this.pageSize);
        DataPacket[] aPacket = {new DataPacket(t0.toBytes())};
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
                if (!t2.isSuccess()) {
                    Toast toast3 = Toast.makeText(this, t2.getMessage(), 0);
                    toast3.setGravity(17, 0, 0);
                    toast3.show();
                    return;
                }
                this.rowCount = t2.getRowCount();
                this.cellData = (String[][]) Array.newInstance(String.class, this.rowCount, this.columnNames.length);
                // Both arrays are sized rowCount by eight and are empty when no rows come back.
                this.cellColors = (int[][]) Array.newInstance(Integer.TYPE, this.rowCount, this.columnNames.length);
                if (this.rowCount > 0) {
                    // totalCount is updated only when the reply has rows, so an empty page leaves
                    // the previous value in place.
                    this.totalCount = t2.getInt("1289");
                    this.cellData = (String[][]) Array.newInstance(String.class, this.rowCount, this.columnNames.length);
                    for (int i = 0; i < this.rowCount; i++) {
                        for (int j = 0; j < this.columnNames.length; j++) {
                            // Cell [i][j] is row i's value for field fieldCodes[j].
                            this.cellData[i][j] = t2.get(i, this.fieldCodes[j]);
                        }
                    }
                    this.queryResult = t2;
                    fillCellColors(t2);
                    this.listView.setData(this.cellData, this.cellColors);
                } else {
                    // With no rows, the table gets null data together with the empty color array.
                    this.listView.setData((String[][]) null, this.cellColors);
                }
                // Runs after every successful reply, whether or not it had rows.
                UrlRouter.saveFreeStocks();
                if (this.rowCount == this.pageSize) {
                    this.listView.setMoreInfo(true);
                }
                // The title shows the record range: offset 0 with 10 rows gives [1-10], and offset
                // 9 with 10 rows gives [10-19].
                super.setTitle("基金查询[" + (this.offset + 1) + "-" + (this.offset + this.rowCount) + "]");
            }
        }
    }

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
        if (this.listView.action == 2 && this.offset > 0) {
            // The step back is pageSize - 1, with a floor of 0: for pageSize 10, offset 18 goes to
            // 9 and offset 9 goes to 0.
            this.offset -= this.pageSize - 1;
            this.offset = this.offset >= 0 ? this.offset : 0;
            this.listView = new DataTable(this);
            this.listView.setHeadAligned(this.columnNames, false);
            this.container.removeAllViews();
            this.container.addView(this.listView);
            requestData();
            return true;
        } else if (this.listView.action == 3) {
            this.offset += this.pageSize - 1;
            this.listView = new DataTable(this);
            this.listView.setHeadAligned(this.columnNames, false);
            this.container.removeAllViews();
            this.container.addView(this.listView);
            requestData();
            return true;
        } else if (this.listView.action != 2 || this.offset != 0) {
            return false;
        } else {
            // Paging back at offset 0 flips direction and reloads the first page into a new table.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.lastKeyCode = keyCode;
        // Here the table sees every key, including the centre key, and onRowClicked then runs as
        // well.
        if (this.listView != null) {
            this.listView.onTabSelected(keyCode);
        }
        // D-pad centre key
        if (keyCode == 23) {
            onRowClicked();
        }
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
        if (this.listView != null) {
            int action = event.getAction();
            int iX = (int) event.getX();
            int iY = (int) event.getY();
            int x = iX + 0;
            // Only y is shifted, by GlobalState.contentTop, before it reaches the table.
            int y = iY - GlobalState.contentTop;
            // Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE; anything else is
            // dropped.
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
        }
        // Always reports the event as consumed; unlike FundBargainTable, no gesture detector is
        // fed here.
        return true;
    }

    @Override
    public void populateMenu(Menu menu) {
        // The menu comes from the tradetable_menu resource through the WindowsManager helper.
        super.inflateMenu(R.menu.tradetable_menu, menu);
    }

    @Override
    public void onMenuSelected(int item) {
        switch (item) {
            // Choosing the first menu item closes this screen; every other item is ignored.
            case R.id.tradetable_menuitem1:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void refreshData() {
        if (this.listView != null) {
            this.listView.postInvalidate();
        }
        // The first refresh also opens the options menu, then clears menuShown so later refreshes
        // only redraw.
        if (this.menuShown) {
            openOptionsMenu();
            this.menuShown = false;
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
        // Lifecycle steps report to the tracing library's engine, using the class name as the key.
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
