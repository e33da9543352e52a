/*
 * Shows a paged table of fund accounts, taking column titles and field keys from TradeLogin1 when
 * it has them and built-in defaults otherwise. initLayout builds the table and calls requestPage,
 * which asks for one page starting at startIndex. handleResponseData copies the reply into
 * cellValues and cellFlags, fills the table and sets a "page/pages" title. handlePaging moves
 * startIndex according to the table's action, replaces the table and requests again. A row click,
 * the look menu item or key 23 sends the selected row's text to the Cancel screen, and the
 * lifecycle overrides report to the NBS agent.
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
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class FundOpenTable extends WindowsManager implements TraceFieldInterface{
	private FrameLayout container;

	private DataTable tableView;

	/**
	 * pageSize is read from GlobalState.gridRows once, when the object is created; startIndex is
	 * the zero-based offset of the first record asked for.
	 */
	private int  pageSize = GlobalState.gridRows,
			     startIndex = 0,
			     pageCount,
			     pageIndex,
			     totalCount;

	private byte sortFlag = 1;

	String[] columnTitles = (TradeLogin1.dataLabels11927 == null ? new String[] { "基金公司", "基金账号", "客户姓名", "开户日期" }
	        							 : TradeLogin1.dataLabels11927);
	/**
	 * Parallel to columnTitles: column j shows the reply's field columnKeys[j], and the loops
	 * index this array by columnTitles.length.
	 */
	String[] columnKeys = (TradeLogin1.dataValues11927 == null ? new String[] { "1089", "1114", "1020", "1288" }
	        							: TradeLogin1.dataValues11927);
	
	protected TradeResult lastResponse;
	protected boolean initialized = true;

	@Override
	public void initLayout() {
		screenId=3061;
		setContentView(R.layout.stockregionlist_layout);
		container = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableView = new DataTable(this, 2);
		tableView.setHeadAligned(columnTitles, false);
		container.addView(tableView);
		// The first page is asked for as soon as the table is on screen.
		requestPage();
	}

	  int       lastKeyCode;
	  protected int rowCount = 0;
	  protected int extraCount = 0;
	  protected int totalRecords = 0;
	  public String[][] cellValues = (String[][])null;
	  public int[][] cellFlags = (int[][])null;
	

	public void requestPage() {
		// The request carries the page start and the page size, so each reply holds at most
		// pageSize rows.
		TradeResult request = TradeSession.newRequest("11926").put("1206", startIndex).put("1277", pageSize);
        DataPacket[] se = {new DataPacket(request.toBytes()) };
        RequestPacket reqPk = new RequestPacket(se,21000,screenId);
        // The reply handler only works on responses whose magic is 2, the same number passed here
        // as the id.
        sendRequestWithId(reqPk, 2);
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
		// The "more" marker is cleared on every reply and set again below only when a full page
		// came back.
		tableView.setMoreInfo(false);
		 DataPacket[] result = response.getEntrustments();
		 // A response with magic -1369 is dropped before the null check, so it shows no message.
		 if(response.getMagic()==-1369) return;
	        if (result == null) {
                Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
            	toast.setGravity(Gravity.CENTER, 0, 0);
      		    toast.show();
	        } else if (response.getMagic() == 2) {
	        	if (result == null) {
	        		Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
	            	toast.setGravity(Gravity.CENTER, 0, 0);
	        		toast.show();
	            } else {
	            	TradeResult tradeResult = TradeResult.parse(result[0].getData());
	            	if (!tradeResult.isSuccess()) {
                        Toast toast = Toast.makeText(this, tradeResult.getMessage(), Toast.LENGTH_SHORT);
                    	toast.setGravity(Gravity.CENTER, 0, 0);
                		toast.show();
	            	} else {
	            		this.rowCount = tradeResult.getRowCount();
	            		
	            		 // Both arrays are sized to the reply's row count, so zero rows give empty
	            		 // arrays and onRowClicked returns early.
	            		 this.cellValues = new String[this.rowCount][this.columnTitles.length];
			             this.cellFlags = new int[this.rowCount][this.columnTitles.length];
	            		
	            		if (this.rowCount>0) {
			                // Field 1289 gives the total record count, which drives the page count
			                // below.
			                this.totalRecords = tradeResult.getInt("1289");
			                this.cellValues = new String[this.rowCount][this.columnTitles.length];
			                for (int i = 0; i < this.rowCount; i++) {
			                  for (int j = 0; j < this.columnTitles.length; j++) {
			                    this.cellValues[i][j] = tradeResult.get(i, this.columnKeys[j]);
			                  }
			                }
			                this.lastResponse = tradeResult;
			                fillCellFlags(tradeResult);
			                tableView.setFields(this.columnKeys);
			                tableView.setData(this.cellValues, this.cellFlags);
			              }else{
			            	  this.totalRecords = tradeResult.getInt("1289");
			            	  tableView.clearData();
			              }
	            		
	            		
	            		
	            		// A full page means more records may follow, so the table shows its "more"
	            		// marker; a shorter page does not.
	            		if (this.rowCount == this.pageSize)  tableView.setMoreInfo(true);
	            		
	            		
	                    totalCount = totalRecords;
	                    // Example: 45 records with pageSize 20 give 2 pages plus 1 for the
	                    // remainder, so 3; startIndex 20 gives page 2 and the title ends in "2/3".
	                    pageCount = (totalCount / pageSize);
	                    if ((totalCount % pageSize) != 0)
	                    	pageCount++;
	                    pageIndex = (startIndex == 0) ? 1 : ((startIndex / pageSize) + 1);
	                    // With zero records the count would be 0, so it is raised to 1 and the
	                    // title reads "1/1".
	                    if (pageCount == 0)  pageCount = 1;
	                    super.setTitle("基金账户查询" + pageIndex + "/" + pageCount);
	            	}
	            }
	        }
	}

	protected void fillCellFlags(TradeResult tradeResult)
	  {
	    // Each cell's colour comes from TradeSession.getCellColor by row and column; column 0 uses
	    // the same call as the rest.
	    for (int i = 0; i < this.rowCount; i++)
	    {
	      this.cellFlags[i][0] = TradeSession.getCellColor(i, 0);
	      for (int j = 1; j < this.columnTitles.length; j++)
	        this.cellFlags[i][j] = TradeSession.getCellColor(i, j);
	    }
	  }
	@Override
	public boolean handlePaging() {
		boolean flag = true;
        // Action 2 with rows before this page steps back one page; the clamp turns startIndex 10
        // with pageSize 20 into 0 instead of -10.
        if (tableView.action== 2 && startIndex > 0) {
            startIndex -= pageSize;
            startIndex = (startIndex < 0 ? 0 : startIndex);
            //清空原tableView，构新
            tableView = new DataTable(this, 2);
			tableView.setHeadAligned(this.columnTitles, false);
			container.removeAllViews();
			container.addView(tableView);
			requestPage();
        } else if (tableView.action == 3 && startIndex + pageSize < totalCount) {
                startIndex += pageSize;
                //清空原tableView，构新
                tableView = new DataTable(this, 2);
    			tableView.setHeadAligned(this.columnTitles, false);
    			container.removeAllViews();
    			container.addView(tableView);
    			requestPage();
        } else if (tableView.action == 2 && startIndex == 0) {
                // Action 2 on the first page cannot go back, so it flips sortFlag between 0 and 1
                // and reloads the first page.
                sortFlag = (byte) (sortFlag == 0 ? 1 : 0);
                //清空原tableView，构新
                tableView = new DataTable(this, 2);
    			tableView.setHeadAligned(this.columnTitles, false);
    			container.removeAllViews();
    			container.addView(tableView);
    			requestPage();
        } else {
                // False tells the caller no paging took place.
                flag = false;
        }
		return flag;
	}

	@Override
	public void handleError(Exception e) {
		
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onSwipeDown() {
		if (tableView != null) tableView.scrollDown();
	}

	@Override
	public void refreshData() {
		if (tableView != null) {
	      tableView.postInvalidate();
	    }
	}

	@Override
	public void onSwipeUp() {
		if (tableView != null) tableView.scrollUp();
	}

	@Override
	public void onRowClicked()
	  {
	    // With no rows there is nothing to select, so no detail screen opens.
	    if (this.rowCount == 0) {
	      return;
	    }
	    int i = this.tableView.getSelectIndex();
	    String[] strings = this.cellValues[i];
	    // Each column becomes a line "title: value", with "-" for a null value, and the whole text
	    // goes to Cancel under the key "str".
	    StringBuffer stringBuffer = new StringBuffer();
	    for (int j = 0; j < this.columnTitles.length; j++) {
	      String str = strings[j];
	      if (str == null) {
	        str = "-";
	      }
	      stringBuffer.append("\n").append(this.columnTitles[j])
	        .append(": ").append(str);
	    }
	    Bundle localBundle = new Bundle();
	    localBundle.putString("str", stringBuffer.toString());
	    startScreenWithBundle(Cancel.class, localBundle);
	  }

	@Override
	public void populateMenu(Menu menu) {
		super.inflateMenu(R.menu.table_with_look_menu, menu);
	}

	@Override
	public void onMenuSelected(int id) {
		switch (id) {
		case R.id.table_item_look:
			onRowClicked();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// The gesture detector sees every event first, even when there is no table.
		gestureDetector.onTouchEvent(arg0);
		if (tableView == null) return true;
        int i = arg0.getAction();
        int x = (int) arg0.getX() + 0;
        // Touch positions are moved up by GlobalState.contentTop so they are relative to the table.
        int y = (int) arg0.getY() - GlobalState.contentTop;
        switch (i) {
            case MotionEvent.ACTION_DOWN:
                tableView.onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            	tableView.onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                tableView.onTouchUp(x, y);
                break;
            default:
                break;
        }
        return false;
	}

	@Override
	public void onTapAt(MotionEvent motionEvent) {
        // Only a press is forwarded, as onTouchLeave, with the same vertical shift as
        // onTouchEvent.
        if (tableView != null) {
            int i = (int) motionEvent.getX();
            int j = (int) motionEvent.getY() - GlobalState.contentTop;
            switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	tableView.onTouchLeave(i, j);
                break;
            default:
                break;
            }
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		lastKeyCode = keyCode;
		switch (lastKeyCode) {
		// Key code 23 opens the detail screen, like the look menu item; every other key goes to
		// the table as a tab press.
		case 23:  
			 onRowClicked();
			break;
		default:
			if (this.tableView != null) tableView.onTabSelected(keyCode);
			break;
		}
		// The key still goes to the superclass after local handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing any key clears lastKeyCode and tells the table the key was released.
		lastKeyCode = 0;
		if (this.tableView != null)
			tableView.onTabReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Tracing for this screen starts after the superclass has created it, named by the class
    	// name.
    	NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
		// The post-create event is recorded before the superclass runs its own post-create step.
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
    	// The agent is told the screen started, and on stop that it stopped, each time before the
    	// superclass call.
    	NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
    	super.onStart();
    }

    @Override
    public void onStop() {
    	NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
    	super.onStop();
    }
}
