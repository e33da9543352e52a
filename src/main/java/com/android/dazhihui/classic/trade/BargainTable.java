/*
 * Shows the current day's trades in a paged DataTable, sorted in one of two directions. initLayout
 * builds the table and calls requestPage, which sends a "11140" request carrying startIndex,
 * pageSize and sortType. handleResponseData parses the reply into cellValues and cellColors
 * through columnFields, then sets the title to current page over page count. handlePaging swaps in
 * a new table and requests the previous or next page, or flips the sort when the user goes up on
 * the first page. Clicking a row builds a stock code from that row and opens MinuteScreen; key and
 * touch input is passed on to the table.
 */
package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.ctrl.DataTable;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.MinuteScreen;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 当日成交查询
 */
public class BargainTable extends WindowsManager {

  /**
   * Number of rows in the last successful reply; while it is 0, onRowClicked does nothing.
   */
  protected int rowCount = 0;

  /**
   * Rows per request; handleResponseData and handlePaging divide by it, so it must be non-zero.
   */
  protected int pageSize = GlobalState.gridRows;
  /**
   * Zero-based offset of the first row requested, sent as field "1206".
   */
  protected int startIndex = 0;
  /**
   * Copied from totalRecords; handlePaging compares against it to decide whether a next page
   * exists.
   */
  private int recordCount;
  private int pageCount;
  private int currentPage;
  protected int totalRecords = 0;
  // 表头字段名
  private String[] columnNames = TradeLogin1.dataLabels11141 == null
          ? new String[]{"股票名称", "成交数量", "成交价格", "买卖类别", "成交时间"} : TradeLogin1.dataLabels11141;
  // 对应的field
  private String[] columnFields = TradeLogin1.dataValues11141 == null
          ? new String[]{"1037", "1047", "1048", "1026", "1046"} : TradeLogin1.dataValues11141;
  // 数据
  protected TradeResult queryResult = null;
  /**
   * A new instance replaces this one on every page change, so it never keeps rows from a previous
   * page.
   */
  private DataTable stockList = null;
  /**
   * Holds rowCount × columnNames.length cells, where cellValues[i][j] is field columnFields[j] of
   * reply row i.
   */
  public String[][] cellValues = null;
  public int[][] cellColors = null;
  protected int cellValuesCount = 0;
  /**
   * Sent as the string "1" or "0" and toggled when the user goes up on the first page.
   */
  private byte sortType = 1;
  protected boolean isFirstLoad = true;
  private FrameLayout listContainer;
  /**
   * Set by onKeyDown and reset to 0 by onKeyUp.
   */
  int lastKeyCode;

  @Override
  public void initLayout() {
    screenId = 3056;

    this.setContentView(R.layout.stockregionlist_layout);
    listContainer = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
    stockList = new DataTable(this);
    stockList.setHeadAligned(columnNames, false);
    listContainer.addView(stockList);
    // The first page is requested as soon as the layout is built, with startIndex 0 and the
    // initial sortType 1.
    requestPage();
  }

  /**
   * Builds the request from the current startIndex, pageSize and sortType, wraps it in a single
   * DataPacket and sends it with id 2. Only replies whose magic is 2 are parsed in
   * handleResponseData.
   */
  public void requestPage() {
    TradeResult t = TradeSession
            .newRequest("11140")
            .put("1206", startIndex)
            .put("1277", pageSize)
            .put("1217", Integer.toString(sortType))
            .put("1036", "")
            .put("1026", "");
    DataPacket[] d = new DataPacket[1];
    d[0] = new DataPacket(t.toBytes());
    sendRequestWithId(new RequestPacket(d, 21000, screenId), 2);
  }

  @Override
  public void handleResponseData(ResponsePacket response) {
    // The more-rows marker is cleared on every reply and set again below only for a full page.
    stockList.setMoreInfo(false);
    DataPacket[] d = response.getEntrustments();
    // Replies with this magic value are dropped without any message.
    if(response.getMagic() != -1369) {
      if(d == null) {
        Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      } else {
        if(response.getMagic() == 2) {
          if(d == null) {
            Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
          }
          // Only the first packet of the reply is parsed.
          TradeResult t = TradeResult.parse(d[0].getData());
          if(!t.isSuccess()) {
            Toast toast = Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
          } else {
            rowCount = t.getRowCount();
            cellValues = new String[rowCount][columnNames.length];
            cellColors = new int[rowCount][columnNames.length];

            // The total from field "1289" is the count of all matching records, not just this
            // page, and it drives the page count.
            totalRecords = t.getInt("1289");
            if(rowCount > 0) {
              cellValues = new String[rowCount][columnNames.length];
              for(int i = 0; i < rowCount; i++) {
                for(int j = 0; j < columnNames.length; j++) {
                  cellValues[i][j] = t.get(i, columnFields[j]);
                }
              }
              queryResult = t;
              loadCellColors(t);
              stockList.setFields(columnFields);
              stockList.setData(cellValues, cellColors);
            } else {
              // An empty page clears the table but keeps the earlier queryResult.
              stockList.clearData();
            }

            // With pageSize 10, a reply of 10 rows shows the marker and a reply of 7 does not. A
            // last page that is exactly full still shows it.
            if(rowCount == pageSize)
              stockList.setMoreInfo(true);

            // 刷新标题分页信息
            recordCount = totalRecords;
            // Ceiling division: 25 records with pageSize 10 gives 2 + 1 = 3 pages. Zero records
            // gives 0, which is raised to 1 just below so the title never reads "/0".
            pageCount = recordCount / pageSize
                    + (recordCount % pageSize == 0 ? 0 : 1);
            // For example, startIndex 20 with pageSize 10 gives page 20/10 + 1 = 3.
            currentPage = startIndex == 0 ? 1 : startIndex / pageSize + 1;
            if(pageCount == 0)
              pageCount = 1;
            // The title then reads, for example, "当日成交3/3".
            super.setTitle("当日成交" + currentPage + "/" + pageCount);
          }
        }
      }
    }
  }

  /**
   * Must run after handleResponseData has allocated cellColors for the current rowCount. Each
   * cell's colour comes from TradeSession.getCellColor, keyed only by its row and column index.
   */
  protected void loadCellColors(TradeResult t) {
    for(int i = 0; i < rowCount; i++) {
      cellColors[i][0] = TradeSession.getCellColor(i, 0);
      for(int j = 1; j < columnNames.length; j++) {
        cellColors[i][j] = TradeSession.getCellColor(i, j);
      }
    }
  }

  // 翻页；在首页向上时切换排序方向 (action 2 为向上，3 为向下)
  @Override
  public boolean handlePaging() {
    // Going up from a later page steps back one page, clamped at 0: startIndex 5 with pageSize 10
    // gives -5, which becomes 0.
    if(stockList.action == 2 && startIndex > 0) {
      startIndex -= pageSize;
      startIndex = startIndex < 0 ? 0 : startIndex;
      // Each branch discards the old table and mounts an empty one before sending the request, so
      // the reply fills a fresh view.
      stockList = new DataTable(this);
      stockList.setHeadAligned(columnNames, false);
      listContainer.removeAllViews();
      listContainer.addView(stockList);
      requestPage();
      return true;
    } else if(stockList.action == 3 && startIndex + pageSize < recordCount) {
      startIndex += pageSize;
      stockList = new DataTable(this);
      stockList.setHeadAligned(columnNames, false);
      listContainer.removeAllViews();
      listContainer.addView(stockList);
      requestPage();
      return true;
    } else if(stockList.action == 2 && startIndex == 0) {
      sortType = (byte) (sortType == 0 ? 1 : 0);
      stockList = new DataTable(this);
      stockList.setHeadAligned(columnNames, false);
      listContainer.removeAllViews();
      listContainer.addView(stockList);
      requestPage();
      return true;
    } else {
      // Returning false tells the caller this screen did not handle the paging action.
      return false;
    }
  }

  // 打开分时图
  @Override
  public void onRowClicked() {
    // The code joins the market prefix derived from field "1003" with field "1036" of the selected
    // row in queryResult. It is stored in TradeState.stockCode before MinuteScreen opens with an
    // empty name.
    if(rowCount != 0) {
      TradeState.stockCode = TradeSession.getMarketPrefix(queryResult.get(stockList.getSelectIndex(), "1003"))
              + queryResult.get(stockList.getSelectIndex(), "1036");
      String code = TradeState.stockCode;

      // 跳转到分时图
      Bundle bundle = new Bundle();
      bundle.putString("code", code);
      bundle.putString("name", "");
      startScreenWithBundle(MinuteScreen.class, bundle);
    }
  }

  @Override
  public void refreshData() {
    // postInvalidate queues a redraw and may be called from outside the UI thread.
    if(stockList != null)
      stockList.postInvalidate();
  }

  @Override
  public void onSwipeDown() {
    if(stockList != null) {
      stockList.scrollDown();
    }
  }

  @Override
  public void onSwipeUp() {
    if(stockList != null) {
      stockList.scrollUp();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    UrlRouter.logDebug("keyCode=" + keyCode);
    lastKeyCode = keyCode;
    switch(lastKeyCode) {
      // The centre key opens the selected row's chart, and every other key goes to the table. In
      // both cases the superclass still receives the key.
      case KeyEvent.KEYCODE_DPAD_CENTER:
        onRowClicked();
        break;
      default:
        if(stockList != null) {
          stockList.onTabSelected(keyCode);
        }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    lastKeyCode = 0;
    if(stockList != null) {
      stockList.onTabReleased(keyCode);
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    UrlRouter.logDebug("touch begin");
    // The gesture detector sees every event first, even before the table exists.
    gestureDetector.onTouchEvent(event);
    if(stockList == null)
      return true;
    int y = 0;
    int x = 0;
    int action = event.getAction();
    x = (int) event.getX();
    y = (int) event.getY();
    // The y coordinate is offset by GlobalState.contentTop before it reaches the table. onTouchDown
    // applies the same offset.
    y -= GlobalState.contentTop;
    switch(action) {
      case MotionEvent.ACTION_DOWN:
        stockList.onTouchDown(x, y);
        break;
      case MotionEvent.ACTION_UP:
        stockList.onTouchUp(x, y);
        break;
      case MotionEvent.ACTION_MOVE:
        stockList.onTouchMove(x, y);
        break;
    }
    UrlRouter.logDebug("touch end");
    return false; // 事件派发
  }

  @Override
  public void onTapAt(MotionEvent event) {
    if(stockList != null) {
      int x = (int) event.getX();
      // Only a press is forwarded, as onTouchLeave, using the same contentTop offset that
      // onTouchEvent applies.
      int y = (int) event.getY() - GlobalState.contentTop;
      int action = event.getAction();
      if(action == MotionEvent.ACTION_DOWN) {
        stockList.onTouchLeave(x, y);
      }
    }
  }

  @Override
  public void populateMenu(Menu menu) {
    super.inflateMenu(R.menu.bargaintableh_menu, menu);
  }

  // 处理菜单事件
  @Override
  public void onMenuSelected(int status) {
    // The first menu item opens the selected row's chart, just like a row click or the centre key.
    switch(status) {
      case R.id.bargaintableh_menuitem1:
        onRowClicked();
        break;
    }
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

  @Override
  public void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
    super.onStop();
  }

  @Override
  public void handleError(Exception error) {
  }

  @Override
  public void releaseResources() {
  }
}
