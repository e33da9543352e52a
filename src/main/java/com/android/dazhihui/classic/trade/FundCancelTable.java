/*
 * Shows a paged table of fund orders fetched from the trade server and lets the user cancel a
 * selected order. initLayout builds the DataTable and sends the first query with request id 2.
 * handleResponseData routes each reply by that id: id 2 fills the rows, cell types and page title,
 * and id 3 reports the result of a cancel. cancelOrder builds the cancel request from the row data
 * kept in queryResult and sends it only after the user confirms. A successful cancel sets
 * needRefresh, so the next refreshData call runs the query again; touch, key and swipe input is
 * forwarded to whichever table is current.
 */
package com.android.dazhihui.classic.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class FundCancelTable extends WindowsManager implements TraceFieldInterface {
  
  /** 每页记录数 */
  private int pageSize = GlobalState.gridRows;
  /** 结果集总个数 */
  private int totalCount;
  /** 总页数 */
  private int pageCount;
  /** 当前页码 */
  private int currentPage;
  
  /**
   * Total record count read from field "1289" of the latest successful query reply; it is copied
   * into totalCount for paging.
   */
  protected int totalRecords;
  /** 本页的首条记录位置 */
  private int pageOffset = 0;
  
  /**
   * Toggled by handlePaging when the user asks for the previous page while already on the first
   * page.
   */
  private byte sortFlag = (byte)0x01;
  /**
   * Header labels. The defaults are used when TradeLogin1 supplies none. The array length sets the
   * width of every row, and the cancel dialog shows at most the first six labels.
   */
  String[] columnNames = TradeLogin1.dataLabels11909 == null ?
      new String[]{"基金名称","委托状态","委托份额","委托金额","委托类别","申报时间","合同号","基金代码"}:
        TradeLogin1.dataLabels11909;
  /**
   * Parallel to columnNames: column col of each row is read from reply field fieldIds[col], so
   * this array needs at least as many entries as columnNames.
   */
  String[] fieldIds = TradeLogin1.dataValues11909 == null ?
      new String[]{"1091","1043","1111","1093","1283","1038","1042","1090"}:
      TradeLogin1.dataValues11909;
  private DataTable table;
  private FrameLayout container;

  protected boolean loadEnabled = true;

  /** 结果行数 */
  protected int resultCount = 0;
  protected int pendingCount = 0;
  
  
  /** 数据 */
  protected TradeResult queryResult;
  
  /**
   * Display strings for the current page, sized resultCount by column count; cancelOrder indexes
   * it with the table's selected row.
   */
  public String[][] rows = null;
  
  
  /**
   * Same shape as rows; each cell holds a colour type from TradeSession.getCellColor.
   */
  public int[][] rowTypes = null;
  
  /**
   * Set by a successful cancel reply and consumed by refreshData, which then queries once more.
   */
  private boolean needRefresh = false;

  @Override
  public void initLayout() {
    // screenId is passed with every request sent from this screen.
    screenId = 3065;
    setContentView(R.layout.fundcanceltable_layout);
    container = (FrameLayout)findViewById(R.id.fundcancel_framelayout);
    table = new DataTable(this);
    table.setHeadAligned(columnNames, false);
    container.addView(table);
    queryData();
    
    Button cancelBtn = (Button)findViewById(R.id.cancel_btn);
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        FundCancelTable.this.cancelOrder();
        NBSEventTraceEngine.onClickEventExit();
      }
    });
  }
  
  public void queryData() {
    // The query covers TradeSession's date range and asks for pageSize records starting at
    // pageOffset.
    TradeResult tResult = TradeSession.newRequest("11908")
        .put("1022",TradeSession.getStartDate())
        .put("1023",TradeSession.getEndDate())
        .put("1206",pageOffset)
        .put("1277",pageSize);
    
    DataPacket[] sendRequest = {
        new DataPacket(tResult.toBytes())
    };
    RequestPacket request = new RequestPacket(sendRequest, 21000,screenId);
    // Id 2 makes the reply take the magic-2 branch of handleResponseData.
    sendRequestWithId(request,2);
  }
  
  public void cancelOrder(){
    int row = table.getSelectIndex();
    // Nothing can be cancelled before a successful query has returned rows.
    if(resultCount==0 || queryResult == null)
      return;
    if (row < resultCount) {
      String[] rowString = rows[row];
      StringBuffer buffer = new StringBuffer();
      // The dialog lists the contract field first, then label/value pairs for up to six columns;
      // with the eight default columns, six pairs are shown.
      buffer.append("合 同 号: ").append(queryResult.get(row,"1042"));
      for (int n = 0; n<6 && n<columnNames.length; n++){
        buffer.append("\n").append(columnNames[n]).append(": ").append(rowString[n]);
      }
      String[] outFields = {"1090","1042","1038"};
      //撤单请求包        
      final TradeResult tResult = TradeSession.newRequest("11902");
      // Copies three fields of the selected row into the cancel request; if a lookup throws, "-"
      // is sent in its place.
      for(int i=0;i<outFields.length;i++){
        try{
          tResult.put(outFields[i], queryResult.get(row,outFields[i]));
        }
        catch(Exception ex){
          tResult.put(outFields[i], "-");
        }
      }
      tResult.put("1092", "");
      // The request is built now but sent only from the OK handler; Cancel just dismisses the
      // dialog.
      new AlertDialog.Builder(this)
          .setMessage(buffer.toString())
          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              //发送撤单
              DataPacket[] sendRequest = {
                  new DataPacket(tResult.toBytes())
              };
              RequestPacket request = new RequestPacket(sendRequest, 21000, FundCancelTable.this.screenId);
              // Id 3 makes the reply take the cancel branch of handleResponseData.
              FundCancelTable.this.sendRequestWithId(request,3);
            }
          })
          .setNegativeButton(android.R.string.cancel, null)
          .show();
    }
  }
  
  
  

  @Override
  public void handleResponseData(ResponsePacket response) {
    // Cleared on every reply and set again below only when a query returns a full page.
    table.setMoreInfo(false);
    DataPacket[] buffers = response.getEntrustments();
    // A reply whose magic is -1369 is ignored completely.
    if (response.getMagic() == -1369) {
      // -1369 不作处理
    } else 
    if (buffers == null) {
      Toast toast = Toast.makeText(this, "　　连接失败，请重试!", 0);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }else
    if (response.getMagic() == 2) {
      // 回调查询委托
      if (buffers == null) {
        Toast toast = Toast.makeText(this, "　　连接失败，请重试!", 0);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      } else{
        // Only the first packet of the reply is parsed.
        TradeResult tResult = TradeResult.parse(buffers[0].getData());
        if (!tResult.isSuccess()) {
          Toast toast = Toast.makeText(this, tResult.getMessage(), 0);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        } else {
          // Arrays are reallocated to the row count of this reply, so data from the previous page
          // is dropped.
          resultCount = tResult.getRowCount();
          rowTypes = new int[resultCount][columnNames.length];
          rows = new String[resultCount][columnNames.length];
          
          totalRecords = tResult.getInt("1289");
          if (resultCount>0){
            rows = new String[resultCount][columnNames.length];
         // 填充表格
            for (int n = 0; n < resultCount; n++) {
              for (int col=0; col<columnNames.length; col++){
                rows[n][col] = tResult.get(n, fieldIds[col]);
              }
            }
            // queryResult changes only when rows arrived; after an empty page resultCount is zero,
            // so cancelOrder still returns early.
            queryResult = tResult;
            fillRowTypes(tResult);
            table.setFields(fieldIds);
            table.setData(rows,rowTypes);
          }
          else{
            table.clearData();
          }
          // A page filled exactly to pageSize shows the "more" marker.
          if (resultCount == this.pageSize){
            table.setMoreInfo(true);
          }
          totalCount = totalRecords;
          // Worked example: totalCount 25 and pageSize 10 give 2 + 1 = 3 pages; pageOffset 20
          // gives currentPage 3 and the title "基金撤单3/3". A total of 0 is shown as one page.
          pageCount = totalCount / pageSize;
          pageCount += (totalCount % pageSize != 0) ? 1 : 0;
          currentPage = pageOffset == 0 ? 1 : pageOffset / pageSize + 1;
          if (pageCount==0){
            pageCount = 1;
          }
          super.setTitle("基金撤单" + currentPage + "/" + pageCount);          
        }
      }
    } else if (response.getMagic() == 3) {
      // 回调委托撤单
      if (buffers == null) {
        // With no reply, the message tells the user to check today's orders, because the cancel
        // may or may not have been submitted.
        Toast toast = Toast.makeText(this, "　　网络连接异常，请查询今日委托，检查本次撤单是否提交成功。", 0);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      } else {
        TradeResult tResult = TradeResult.parse(buffers[0].getData());
        if (tResult.isSuccess()) {
          // The success text is field "1208" of row 0; needRefresh triggers a re-query on the next
          // refreshData.
          Toast toast = Toast.makeText(this, tResult.get(0, "1208"), 0);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
          needRefresh = true;
        } else {
          Toast toast = Toast.makeText(this, tResult.getMessage(), 0);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        }
      }
    }
  }
  
  
  /**
   * The colour of each cell depends only on its row and column index, taken from
   * TradeSession.getCellColor.
   */
  protected void fillRowTypes(TradeResult result) {
    for(int i=0;i<resultCount;i++){
      // 设置新字段的类型
      rowTypes[i][0] = TradeSession.getCellColor(i,0);
      for(int j=1;j<columnNames.length;j++){
        rowTypes[i][j] = TradeSession.getCellColor(i,j);
      }
    }
  }
  
  @Override
  public boolean handlePaging() {
    boolean isProcess = false;
    
    // Moves back one page, clamped at 0. Each handled branch swaps in a new DataTable, discarding
    // the old rows and selection, and queries again; later events go to the new table.
    if(table.action==2 && pageOffset>0){
      pageOffset = pageOffset - pageSize;
      if(pageOffset<0) pageOffset = 0;
      
      table = new DataTable(this);
      table.setHeadAligned(this.columnNames, false);
      container.removeAllViews();
      container.addView(table);
      
      isProcess = true;
      
      queryData();
    }
    else if(table.action==3 && (pageOffset+pageSize)<totalCount){
      pageOffset += pageSize;
      table = new DataTable(this);
      table.setHeadAligned(this.columnNames, false);
      container.removeAllViews();
      container.addView(table);
      
      isProcess = true;
      
      queryData();
    }
    else  if(table.action==2 && pageOffset==0){
      // On the first page, a backward request flips sortFlag and reloads the page.
      sortFlag = (byte)(sortFlag == 0 ? 1 : 0);
      
      table = new DataTable(this);
      table.setHeadAligned(this.columnNames, false);
      container.removeAllViews();
      container.addView(table);
      
      isProcess = true;
      
      queryData();
    }
    
    // Returns true only when one of the branches above handled the request.
    return isProcess;
  }

  int lastKeyCode;

  @Override
  public void onRowClicked() {
    cancelOrder();
  }

  @Override
  public void refreshData() {
    // Repaints the table and, after a successful cancel, runs the query once and clears the flag.
    if(table != null){
      table.postInvalidate();
    }
    //判断是否需要刷新
    if(needRefresh){
      queryData();
      needRefresh = false;
    }
  }

  @Override
  public void populateMenu(Menu menu) {
  }

  @Override
  public void releaseResources() {
  }

  @Override
  public void handleError(Exception ex) {
  }

  @Override
  public void onSwipeUp() {
    if (table != null)
      table.scrollUp();
  }

  @Override
  public void onSwipeDown() {
    if (table != null)
      table.scrollDown();
  }

  @Override
  public void onMenuSelected(int status) {
  }
  
  //键盘相关
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    UrlRouter.logDebug("keyCode="+keyCode);
    lastKeyCode = keyCode;
    switch (lastKeyCode) {
    // The centre key opens the cancel dialog for the selected row; every other key goes to the
    // table.
    case KeyEvent.KEYCODE_DPAD_CENTER:
      onRowClicked();
      break;

      // 箭头按键处理
    default:
      if (table != null)
        table.onTabSelected(keyCode);
      break;
    }

    // The superclass still receives every key after local handling.
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {

    // Reset on release, so lastKeyCode is non-zero only while a key is held.
    lastKeyCode = 0;
    if (table != null)
      table.onTabReleased(keyCode);
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    UrlRouter.logDebug("touch begin");
    // The gesture detector sees every event first, even when there is no table.
    gestureDetector.onTouchEvent(event);
    if (table == null)
      return true;

    int act = event.getAction();
    int _x = (int) event.getX();
    int _y = (int) event.getY();
    int xOffset = 0;
    // y is shifted up by GlobalState.contentTop before reaching the table; x is passed unchanged.
    int yOffset = GlobalState.contentTop;
    int x = _x + xOffset;
    int y = _y - yOffset;

    switch (act) {
    case MotionEvent.ACTION_DOWN:
      table.onTouchDown(x, y);
      break;
    case MotionEvent.ACTION_UP:
      
      table.onTouchUp(x, y);
      break;
    case MotionEvent.ACTION_MOVE:
      table.onTouchMove(x, y);
      break; 

    default:
      break;
    }
    UrlRouter.logDebug("touch end");
    // Returns false after forwarding the touch to the table.
    return false;
  }
  
  @Override
  public void onTapAt(MotionEvent event) {
    if(table == null)
      return;
    
    int act = event.getAction();
    int tx = (int)event.getX();
    int ty = (int)event.getY();
    // Only ACTION_DOWN is forwarded, as onTouchLeave with the raw coordinates, without the
    // contentTop shift applied in onTouchEvent.
    if(act == MotionEvent.ACTION_DOWN){
      table.onTouchLeave(tx, ty);
    }
  }

  /**
   * These lifecycle overrides report each stage to the NetworkBench agent, some before and some
   * after calling the superclass.
   */
  @Override
  protected void onCreate(Bundle bundle) {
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
    NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
    super.onStart();
  }

  @Override
  public void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
    super.onStop();
  }
}
