/*
 * Shows a paged statement of account records in a scrollable table and lets the user open any row
 * as a detail screen. initLayout reads the start and end dates from the launching intent, builds
 * the table and calls requestData, which sends request 11164 for one page starting at offset.
 * handleResponseData copies the reply into cellValues and cellFlags, fills the table and writes
 * the current and total page into the title. handlePaging moves offset by one page, replaces the
 * table with a fresh one and requests again, so offset, pageSize and totalRecords are the state
 * that ties the requests together.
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

// Request fields: 1022 start date, 1023 end date, 1028 sort order, 1206 offset, 1277 page size
@NBSInstrumented
public class MoneyCheckTable extends WindowsManager implements TraceFieldInterface {

    private DataTable listView;

    private FrameLayout container;

    /**
     * Rows per request, taken from GlobalState.gridRows; it is also the divisor for the page
     * arithmetic, so it has to be positive.
     */
    private int pageSize;
    private int pageCount;
    private int currentPage;

    /**
     * Copied from serverTotal after each successful reply; forward paging stops once offset plus
     * pageSize reaches it.
     */
    private int totalRecords;

    /**
     * Zero-based index of the first record on the current page, sent as field 1206 and moved in
     * steps of pageSize.
     */
    private int offset;
    private String startDate;
    private String endDate;
    protected TradeResult result;

    String[] columnTitles;
    String[] columnIds;

    protected boolean enabled;
    protected int rowCount;
    protected int reserved;

    protected int serverTotal;

    /**
     * One row per returned record and one column per entry in columnTitles; onRowClicked reads the
     * selected row from here.
     */
    public String[][] cellValues;
    public int[][] cellFlags;


    private byte sortFlag;

    int keyCode;

    /**
     * The titles and field ids come from TradeLogin1 when set, otherwise from built-in defaults of
     * 15 entries each; columnIds is indexed by the column position of columnTitles, so both arrays
     * must be the same length.
     */
    public MoneyCheckTable() {
        this.enabled = true;
        this.rowCount = 0;
        this.reserved = 0;
        this.serverTotal = 0;
        this.cellValues = null;
        this.cellFlags = null;
        this.pageSize = GlobalState.gridRows;
        this.offset = 0;
        this.sortFlag = (byte) 1;
        this.columnTitles = TradeLogin1.dataLabels11165 == null ? new String[]{"成交日期", "成交时间", "业务名称", "币种名称", "发生金额", "资金余额", "证券代码", "证券名称", "成交价格", "成交数量", "成交金额", "手续费", "印花税", "过户费", "其它费"} : TradeLogin1.dataLabels11165;
        this.columnIds = TradeLogin1.dataValues11165 == null ? new String[]{"1045", "1046", "1083", "1311", "1080", "1077", "1036", "1037", "1048", "1047", "1049", "1076", "1070", "1067", "1345"} : TradeLogin1.dataValues11165;
    }

    @Override
    public void initLayout() {
        // The launching intent has to carry the extras "sdate" and "edate"; they are kept for
        // every later page request.
        Bundle extras = getIntent().getExtras();
        this.startDate = extras.getString("sdate");
        this.endDate = extras.getString("edate");
        this.screenId = 3091;
        setContentView(R.layout.stockregionlist_layout);
        this.container = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
        this.listView = new DataTable(this);
        this.listView.setHeadAligned(this.columnTitles, false);
        this.container.addView(this.listView);
        requestData();
    }

    public void requestData() {
        // Sort order is always sent as 0, and the offset and page size pick the slice of records
        // on the server.
        TradeResult request = TradeSession.newRequest("11164").put("1022", this.startDate).put("1023", this.endDate).put("1028", 0).put("1206", this.offset).put("1277", this.pageSize);
        DataPacket[] packets = {new DataPacket(request.toBytes())};
        // The request goes out under this screen's id, so its reply comes back to
        // handleResponseData.
        sendRequestWithId(new RequestPacket(packets, 21000, this.screenId), 2);
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        int extraPage = 0;
        // Cleared first so the "more" hint only stays on when this reply fills a whole page.
        this.listView.setMoreInfo(false);
        DataPacket[] packets = response.getEntrustments();
        // Replies carrying magic -1369 are ignored, and a missing payload shows a centred short
        // toast asking the user to retry.
        if (response.getMagic() != -1369) {
            Toast toast;
            if (packets == null) {
                toast = Toast.makeText(this, "　　连接失败，请重试!", 0);
                toast.setGravity(17, 0, 0);
                toast.show();
            } else if (response.getMagic() != 2) {
            } else {
                if (packets == null) {
                    toast = Toast.makeText(this, "　　连接失败，请重试!", 0);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                    return;
                }
                TradeResult tradeResult = TradeResult.parse(packets[0].getData());
                // A failed result skips the table update and shows the server's message instead.
                if (tradeResult.isSuccess()) {
                    int i;
                    this.rowCount = tradeResult.getRowCount();
                    this.cellValues = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.columnTitles.length});
                    this.cellFlags = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.rowCount, this.columnTitles.length});
                    // Field 1289 is taken as the total record count
                    this.serverTotal = tradeResult.getInt("1289");
                    if (this.rowCount > 0) {
                        this.cellValues = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.columnTitles.length});
                        for (i = 0; i < this.rowCount; i++) {
                            for (int j = 0; j < this.columnTitles.length; j++) {
                                this.cellValues[i][j] = tradeResult.get(i, this.columnIds[j]);
                            }
                        }
                        this.result = tradeResult;
                        fillCellFlags(tradeResult);
                        this.listView.setFields(this.columnIds);
                        this.listView.setData(this.cellValues, this.cellFlags);
                    } else {
                        // An empty page clears the table instead of showing rows from the previous
                        // request.
                        this.listView.clearData();
                    }
                    // A completely full page is taken as a sign that more records may follow.
                    if (this.rowCount == this.pageSize) {
                        this.listView.setMoreInfo(true);
                    }
                    this.totalRecords = this.serverTotal;
                    // Whole pages plus one for any remainder: 45 records with pageSize 20 gives 2,
                    // remainder 5, so pageCount 3; offset 40 gives currentPage 40/20+1 = 3 and the
                    // title ends in "3/3".
                    i = this.totalRecords / this.pageSize;
                    if (this.totalRecords % this.pageSize != 0) {
                        extraPage = 1;
                    }
                    this.pageCount = extraPage + i;
                    this.currentPage = this.offset == 0 ? 1 : (this.offset / this.pageSize) + 1;
                    // With no records the count would be 0, so it is raised to 1 and the title
                    // reads "1/1".
                    if (this.pageCount == 0) {
                        this.pageCount = 1;
                    }
                    super.setTitle("对账单" + this.currentPage + "/" + this.pageCount);
                    return;
                }
                toast = Toast.makeText(this, tradeResult.getMessage(), 0);
                toast.setGravity(17, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Fills the colour flag of each cell from TradeSession.getCellColor by row and column
     * position; it relies on cellFlags already being sized rowCount by columnTitles.length.
     */
    protected void fillCellFlags(TradeResult tradeResult) {
        for (int i = 0; i < this.rowCount; i++) {
            this.cellFlags[i][0] = TradeSession.getCellColor(i, 0);
            for (int j = 1; j < this.columnTitles.length; j++) {
                this.cellFlags[i][j] = TradeSession.getCellColor(i, j);
            }
        }
    }

    // Pages back or forward; at the first page a backward move toggles the sort flag and reloads
    @Override
    public boolean handlePaging() {
        // Action 2 is a backward move: offset 20 with pageSize 20 becomes 0, and offset 10 would
        // go negative and is clamped to 0.
        if (this.listView.action == 2 && this.offset > 0) {
            this.offset -= this.pageSize;
            if (this.offset < 0) {
                this.offset = 0;
            }
            // Each successful move discards the old table and adds a new empty one, so the
            // previous page's rows are not shown while the next reply is pending.
            this.listView = new DataTable(this);
            this.listView.setHeadAligned(this.columnTitles, false);
            this.container.removeAllViews();
            this.container.addView(this.listView);
            requestData();
            return true;
        } else if (this.listView.action == 3 && this.offset + this.pageSize < this.totalRecords) {
            this.offset += this.pageSize;
            this.listView = new DataTable(this);
            this.listView.setHeadAligned(this.columnTitles, false);
            this.container.removeAllViews();
            this.container.addView(this.listView);
            requestData();
            return true;
        } else if (this.listView.action != 2 || this.offset != 0) {
            return false;
        } else {
            this.sortFlag = this.sortFlag == (byte) 0 ? (byte) 1 : (byte) 0;
            this.listView = new DataTable(this);
            this.listView.setHeadAligned(this.columnTitles, false);
            this.container.removeAllViews();
            this.container.addView(this.listView);
            requestData();
            return true;
        }
    }

    @Override
    public void onRowClicked() {
        // Without rows there is nothing to show; the selected index is used directly as a row of
        // cellValues.
        if (this.rowCount != 0) {
            int selectIndex = this.listView.getSelectIndex();
            String[] strArr = this.cellValues[selectIndex];
            StringBuffer stringBuffer = new StringBuffer();
            // Builds one "title: value" line per column, each preceded by a newline, with "-" for
            // a missing value, and passes the text to the Cancel screen under the key "str".
            for (int i = 0; i < strArr.length; i++) {
                String str = strArr[i];
                if (str == null) {
                    str = "-";
                }
                stringBuffer.append("\n").append(this.columnTitles[i]).append(": ").append(str);
            }
            Bundle bundle = new Bundle();
            bundle.putString("str", stringBuffer.toString());
            startScreenWithBundle(Cancel.class, bundle);
        }
    }

    @Override
    public void onSwipeDown() {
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
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        UrlRouter.logDebug("keyCode=" + i);
        // Kept until onKeyUp resets it to 0.
        this.keyCode = i;
        switch (this.keyCode) {
            // Key code 23 is the D-pad centre key and opens the detail of the selected row, while
            // every other key goes to the table.
            case 23:
                onRowClicked();
                break;
            default:
                if (this.listView != null) {
                    this.listView.onTabSelected(i);
                    break;
                }
                break;
        }
        // The superclass still receives every key after the table has handled it.
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        this.keyCode = 0;
        if (this.listView != null) {
            this.listView.onTabReleased(i);
        }
        return super.onKeyUp(i, keyEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        UrlRouter.logDebug("touch begin");
        // The gesture detector sees each event before the table, including when there is no table
        // yet.
        this.gestureDetector.onTouchEvent(motionEvent);
        if (this.listView == null) {
            return true;
        }
        int action = motionEvent.getAction();
        int x = ((int) motionEvent.getX()) + 0;
        // The vertical position is shifted by GlobalState.contentTop; handlePointerDown applies the same
        // shift, so both must stay in step.
        int y = ((int) motionEvent.getY()) - GlobalState.contentTop;
        // Actions 0, 1 and 2 are down, up and move; other actions are not forwarded, and the
        // method returns false after any dispatch.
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
        return false;
    }

    @Override
    public void onTapAt(MotionEvent motionEvent) {
        if (this.listView != null) {
            int x = (int) motionEvent.getX();
            int y = ((int) motionEvent.getY()) - GlobalState.contentTop;
            // Only a press-down tap reaches the table, as a leave at the shifted position.
            if (motionEvent.getAction() == 0) {
                this.listView.onTouchLeave(x, y);
            }
        }
    }

    @Override
    public void populateMenu(Menu menu) {
        super.inflateMenu(R.menu.entrusttable_menu, menu);
    }

    @Override
    public void onMenuSelected(int i) {
        switch (i) {
            // The first menu item opens the detail of the selected row, the same as the centre
            // key.
            case R.id.tradetable_menuitem1:
                onRowClicked();
                return;
            default:
                return;
        }
    }

    @Override
    public void refreshData() {
        // postInvalidate schedules a redraw of the table on the UI thread, so this can be called
        // from a network thread.
        if (this.listView != null) {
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
        // Tracing starts after the superclass has created the activity.
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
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
        // The monitor is told of start and stop before the superclass handles them.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
