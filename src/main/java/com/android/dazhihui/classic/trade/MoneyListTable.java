/*
 * Shows one page at a time of money-flow records for a date range passed in the launching intent.
 * initLayout builds the DataTable and calls requestData, which sends a query for pageSize records
 * starting at offset; handleResponseData copies the reply into cellValues and cellColors, fills
 * the table and sets the title to page/total. handlePaging moves offset by one page, puts a fresh
 * table in the container and requests again. A row click sends that row's labelled values to the
 * Cancel screen, and key and touch events are passed on to the table.
 */
package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.view.Gravity;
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

@NBSInstrumented
public class MoneyListTable extends WindowsManager implements TraceFieldInterface{
	private DataTable			tableView;
	private int              	pageNumber;
	private int              	pageCount;
	/**
	 * Rows per request; also decides whether a "more" hint is shown and how the page count is
	 * worked out.
	 */
	private int              	pageSize = GlobalState.gridRows;
	private int              	recordTotal;
	private String           	startDate;
	private String           	endDate;
	/**
	 * Index of the first record of the current page; only handlePaging changes it, and the page
	 * number in the title is derived from it.
	 */
	private int              	offset = 0;
	private byte           		sortOrder = 1;
	private FrameLayout			container;
	
	/**
	 * headers and fieldKeys pair by index: column j is filled from fieldKeys[j], so fieldKeys must
	 * be at least as long as headers.
	 */
	String[] headers =  TradeLogin1.dataLabels11151 == null ? new String[] {"成交日期","成交数量","业务名称","发生金额","剩余金额 "} : TradeLogin1.dataLabels11151;
	String[] fieldKeys = TradeLogin1.dataValues11151 == null ? new String[] {"1045","1047","1083","1080","1081"} : TradeLogin1.dataValues11151;
	
	protected TradeResult result;										// 用以保存结果集
	protected boolean autoFetch = true;
	protected int rowCount = 0;										// 当前行数
	protected int pendingRequests = 0;
	protected int totalCount = 0;										// 总记录数
	/** 单元格背景色 */
	public int[][] cellColors = null;
	/** 单元格值 */
	public String[][] cellValues = null;
	int lastKeyCode = 0;

	@Override
	public void initLayout() {
		// The date range comes from the "sdate" and "edate" extras, so the intent must carry an
		// extras bundle.
		Bundle bundle = getIntent().getExtras();
		startDate = bundle.getString("sdate");
		endDate = bundle.getString("edate");
		screenId = 3088;
		setContentView(R.layout.stockregionlist_layout);
		container = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableView = new DataTable(this);
		tableView.setHeadAligned(headers, false);
		container.addView(tableView);
		// The first request always goes out with offset 0.
		requestData();
	}

	public void requestData() {
		TradeResult session = TradeSession.newRequest("11150").put("1022", startDate)
				.put("1023", endDate).put("1028", 0).put("1206", offset)
				.put("1277", pageSize);
				
		DataPacket[] parcets = { new DataPacket(session.toBytes()) };
		RequestPacket req = new RequestPacket(parcets, 21000, screenId);
		// Request id 2 is the value handleResponseData checks with getMagic before it parses the
		// reply.
		sendRequestWithId(req, 2);
	}

	@Override
	public void handleResponseData(ResponsePacket pack) {
		// 强行关闭上拉提示
		tableView.setMoreInfo(false);

		// 处理错误
		DataPacket[] dps = pack.getEntrustments();
		// Replies with magic -1369 are dropped silently; any other reply with no entrustments
		// shows a connection-failure toast.
		if (pack.getMagic() == -1369){
			return;
		}else if (dps == null) {
			// 网络错误，返回
			Toast ts = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			ts.setGravity(Gravity.CENTER, 0, 0);
			ts.show();
			return;
		}

		if (pack.getMagic() == 2) {
			if (dps == null) {
				// 网络错误，返回
				Toast ts = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				ts.setGravity(Gravity.CENTER, 0, 0);
				ts.show();
				return;
			}

			TradeResult result = TradeResult.parse(dps[0].getData());
			if (!result.isSuccess()) {
				// 错误对话框
				Toast ts = Toast
						.makeText(this, result.getMessage(), Toast.LENGTH_SHORT);
				ts.setGravity(Gravity.CENTER, 0, 0);
				ts.show();
				return;
			} else {
				// Kept in the field because fillCells, onRowClicked and the "more" check all read
				// it.
				rowCount = result.getRowCount();
				
				cellValues = new String[rowCount][headers.length];
				cellColors = new int[rowCount][headers.length];
				// Total record count on the server side, used below for the page count.
				totalCount = result.getInt("1289");
				if (rowCount > 0) {
					// 保存每行的值
					cellValues = new String[rowCount][headers.length];
					for (int i = 0; i < rowCount; ++i) {
						for (int j = 0; j < headers.length; ++j) {
							cellValues[i][j] = result.get(i, fieldKeys[j]);
						}
					}
					// 锁存最后一页的结果集
					this.result = result;
					fillCells(result);
					tableView.setFields(fieldKeys);
					tableView.setData(cellValues,cellColors);
				} else {
					// 重置无数据
					tableView.clearData();
				}
				// 判断是否还有数据
				if (rowCount == pageSize) {
					tableView.setMoreInfo(true);
				}

				// 更新标题
				recordTotal = totalCount;
				// Ceiling division: 45 records at 20 per page gives 2 with remainder 5, so 3
				// pages. offset 40 gives page 40/20+1 = 3, so the title reads 资金流水3/3. With no
				// records the count is forced to 1.
				pageCount = recordTotal / pageSize;
				if ((recordTotal % pageSize) != 0) {
					pageCount++;
				}
				pageNumber = (offset == 0 ? 1 : offset / pageSize + 1);
				pageCount = (pageCount == 0 ? 1 : pageCount);
				super.setTitle("资金流水" + pageNumber + "/" + pageCount);
			}
		}
	}
	/**
	 * 根据返回数据生成单元格信息
	 * 
	 * @param result
	 *            下载数据
	 */
	protected void fillCells(TradeResult result) {
		// Colours depend only on row and column position through TradeSession.getCellColor. The
		// result parameter is not read.
		for (int i = 0; i < rowCount; ++i) {
			cellColors[i][0] = TradeSession.getCellColor(i, 0);
			for (int j = 1; j < headers.length; ++j) {
				cellColors[i][j] = TradeSession.getCellColor(i, j);
			}
		}
	}
	/**
	 * 根据列表动作翻页或刷新
	 */
	@Override
	public boolean handlePaging() {
		boolean result = true;
		// 判断是否是点击了上一页
		if ((tableView.action == 2) && (offset > 0)) {
			offset -= pageSize;
			offset = (offset < 0 ? 0 : offset);
			// A new table replaces the old one, so the previous page's rows are gone before the
			// new reply arrives.
			tableView = new DataTable(this);
			tableView.setHeadAligned(headers, false);
			container.removeAllViews();
			container.addView(tableView);
			requestData();
		}
		// 判断是否是点击了下一页
		else if ((tableView.action == 3)
				&& (offset + pageSize) < recordTotal) {
			offset += pageSize;
			tableView = new DataTable(this);
			tableView.setHeadAligned(headers, false);
			container.removeAllViews();
			container.addView(tableView);
			requestData();
		} else if ((tableView.action == 2) && (offset == 0)) {
			// 第一页时切换排序并重新请求
			sortOrder = (byte) (sortOrder == 0 ? 1 : 0);
			tableView = new DataTable(this);
			tableView.setHeadAligned(headers, false);
			container.removeAllViews();
			container.addView(tableView);
			requestData();
		} else {
			// false tells the caller that the action was not handled here.
			result = false;
		}
		return result;
	}
	@Override
	public void onRowClicked() {
		// With no rows there is no cellValues entry to index, so the click is ignored.
		if (rowCount == 0)
			return;
		int sl = tableView.getSelectIndex();
		String[] dwpos = cellValues[sl];
		StringBuffer vals = new StringBuffer();
		String val = "";
		for (int j = 0; j < dwpos.length; j++) {
			val = dwpos[j];
			// Empty fields are shown as "-". Each field becomes a line of the form "header:
			// value".
			if (val == null)
				val = "-";
			vals.append("\n").append(headers[j]).append(": ")
					.append(val);
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", vals.toString());
		startScreenWithBundle(Cancel.class,bundle);
	}

	@Override
	public void onSwipeDown() {
		// 向列表发送左侧按键动作
		if (tableView != null) {
			tableView.scrollLeft();
		}
	}

	@Override
	public void onSwipeUp() {
		// 向列表发送右侧按键动作
		if (tableView != null) {
			tableView.scrollRight();
		}
	}
	
	/**
	 * 按键按下
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		UrlRouter.logDebug("keyCode=" + keyCode);
		lastKeyCode = keyCode;

		switch (lastKeyCode) {
		// The centre key opens the details like a row click. Other keys go to the table, and super
		// still handles every key.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onRowClicked();
			break;
		default:
			if (tableView != null) {
				tableView.onTabSelected(keyCode);
			}
			break;
		}
		// 默认按键预处理
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按键抬起
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Clears the held key once it is released.
		lastKeyCode = 0;
		if (tableView != null) {
			tableView.onTabReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 触屏响应动作, 分发触屏动作
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UrlRouter.logDebug("touch begin");
		// The gesture detector sees every event, even before a table exists.
		gestureDetector.onTouchEvent(event);
		if (tableView == null)
			return true;
		// 坐标换算
		int tmBase = 0;
		int x = (int) event.getX();
		int y = (int) event.getY();
		x += tmBase;
		// Shifts y by contentTop so the table gets coordinates relative to its content area.
		// tmBase is 0, so x is unchanged.
		y -= GlobalState.contentTop;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tableView.onTouchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			tableView.onTouchMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
			tableView.onTouchUp(x, y);
			break;
		}
		UrlRouter.logDebug("touch end");
		// Returns false after dispatching, even when the table handled the event.
		return false;
	}
	/** 手势事件传递 */
	@Override
	public void onTapAt(MotionEvent event) {
		//向列表发送手势
		if(tableView != null){
			int x = (int) event.getX();
			int y = (int) event.getY() - GlobalState.contentTop;
			// Only taps reported as ACTION_DOWN reach onTouchLeave.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				tableView.onTouchLeave(x, y);
		}
	}
	/**
	 * 装配菜单
	 * 
	 * @param menu
	 */
	@Override
	public void populateMenu(Menu menu) {
		super.inflateMenu(R.menu.entrusttable_menu, menu);
	}
	/**
	 * 菜单选择
	 * 
	 */
	@Override
	public void onMenuSelected(int id) {
		switch (id) {
		// This menu item does the same as a row click.
		case R.id.tradetable_menuitem1:
			onRowClicked();
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshData() {
		if (tableView != null){
			// Only redraws the current rows; postInvalidate may be called from outside the UI
			// thread and sends no request.
			tableView.postInvalidate();
		}
		
	}
	@Override
	public void releaseResources() {
	}

	/** 连接失败时调用 */
	@Override
	public void handleError(Exception e) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each lifecycle override reports the class name to the tracing library and also calls
		// through to super.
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
