/*
 * Shows a paged list of new-share allotment numbers for a date range in a DataTable. initLayout
 * reads the dates from the intent, builds the table and calls requestData, which sends query
 * "11148" with the current offset and page size under id 2. handleResponseData turns a matching
 * reply into rows, cell flags and a "current/total" page title. handlePaging moves offset by one
 * page, swaps in a fresh table and requests again. Touch and key input go to whichever table is
 * current, with touch y shifted by GlobalState.contentTop.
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
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 新股申购中签
 * 
 */
@NBSInstrumented
public class LuckyTable extends WindowsManager implements TraceFieldInterface{
	/**
	 * 开始日期
	 */
	private String startDate;

	/**
	 * 结束日期
	 */
	private String endDate;
	/**
	 * 每页条数
	 */
	private int pageSize = GlobalState.gridRows;// 每页条数

	/**
	 * 分页偏移量
	 */
	private int offset = 0;
	/**
	 * 记录总条数
	 */
	private int totalCount;// 总条数

	/**
	 * 分页总页数
	 */
	private int pageCount;// 页数
	/**
	 * 分页当前页数
	 */
	private int currentPage;// 当前页

	/**
	 * Flipped between 1 and 0 by handlePaging when a previous-page action arrives while already at
	 * offset 0.
	 */
	private byte sortOrder = 1;

	/**
	 * Holds exactly one DataTable at a time; handlePaging empties it before adding each
	 * replacement table.
	 */
	private FrameLayout container;
	/**
	 * 表格数据
	 */
	private DataTable listView;
	/**
	 * 表格列标题
	 */
	private String[] columnNames = TradeLogin1.dataLabels11149 == null ? new String[] {
			"股票名称", "起始配号", "配号数量", "配号日期", "股票代码" }
			: TradeLogin1.dataLabels11149;

	/**
	 * 表格数据项关键字
	 */
	private String[] columnKeys = TradeLogin1.dataValues11149 == null ? new String[] {
			"1037", "1057", "1058", "1056", "1036" }
			: TradeLogin1.dataValues11149;

	/**
	 * 网络请求返回数据
	 */
	protected TradeResult queryResult;// 查询结果

	/**
	 * 有表格项浏览模式时是否显示更多标志
	 */
	protected boolean moreEnabled = true;

	/**
	 * 有表格项浏览模式时的行数
	 */
	protected int rowCount = 0;
	/**
	 * 未使用
	 */
	protected int unusedCount = 0;

	/**
	 * 有表格项浏览模式时的记录总数
	 */
	protected int recordTotal = 0;

	/**
	 * 表格数据
	 */
	public String[][] rowData = null;
	/**
	 * 表格数据标志
	 */
	public int[][] rowFlags = null;

	@Override
	public void initLayout() {
		// The dates come from the launching intent and go unchanged into the query as fields 1022
		// and 1023.
		Bundle data = getIntent().getExtras();
		startDate = data.getString("sdate");
		endDate = data.getString("edate");
		// Passed into every RequestPacket built by requestData.
		screenId = 3060;
		setContentView(R.layout.stockregionlist_layout);

		container = (FrameLayout) this.findViewById(R.id.stockregionlist_framelayout);
		listView = new DataTable(this);
		listView.setHeadAligned(columnNames, false);
		container.addView(listView);

		// The first request starts at offset 0, so the screen opens on page 1.
		requestData();

	}

	public void requestData() {
		// Field 1206 carries the record offset and 1277 the page size, so the server returns only
		// one page.
		TradeResult result = TradeSession.newRequest("11148").put("1022", startDate)
				.put("1023", endDate).put("1206", offset).put("1277", pageSize);
		DataPacket[] req_data = { new DataPacket(result.toBytes()) };
		RequestPacket request = new RequestPacket(req_data, 21000, screenId);
		// Id 2 is matched against getMagic() in handleResponseData; replies with any other id
		// besides -1369 produce no table update.
		sendRequestWithId(request, 2);
	}

	@Override
	public void handleResponseData(ResponsePacket response) {

		// The "more" marker is cleared first and set again only when a full page arrives.
		listView.setMoreInfo(false);

		DataPacket[] dp = response.getEntrustments();
		if (response.getMagic() == -1369) {
			// 忽略此类回应
			return;
		} else if (dp == null) {
			Toast t = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			return;
		}
		if (response.getMagic() == 2) {
			if (dp == null) {
				Toast t = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			} else {
				TradeResult result = TradeResult.parse(dp[0].getData());
				if (result.isSuccess()) {
					// 有表格项浏览模式
					// 取得数据
					rowCount = result.getRowCount();

					rowData = new String[rowCount][columnNames.length];
					// 初始化表格数据bit标志
					rowFlags = new int[rowCount][columnNames.length];

					// The server's total record count from field 1289 drives the page count below,
					// not rowCount.
					recordTotal = result.getInt("1289");
					if (rowCount > 0) {// 报文正确,数据不空
						// 初始化二维数据矩阵
						rowData = new String[rowCount][columnNames.length];
						for (int i = 0; i < rowCount; i++) {
							for (int j = 0; j < columnNames.length; j++) {
								// Column j is read with the key at the same index, so columnNames
								// and columnKeys must stay equal in length and order.
								rowData[i][j] = result.get(i, columnKeys[j]);
							}
						}
						queryResult = result;// 数据集
						// Must run after rowCount is set and rowFlags is allocated, since it fills
						// rowFlags by those sizes.
						fillRowFlags(result);
						listView.setFields(columnKeys);
						listView.setData(rowData, rowFlags);
					} else {
						listView.clearData();
					}

					// 本页已满, 可能还有更多
					if (rowCount == pageSize) {
						// When the total is an exact multiple of pageSize, the last page is also
						// full and still shows the marker.
						listView.setMoreInfo(true);
					}
					// 设置标题栏页码
					totalCount = recordTotal;
					// Rounds up: totalCount 45, pageSize 20 gives 2 + 1 = 3 pages; pageSize must
					// be above zero.
					pageCount = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
					// Offset 40 with pageSize 20 gives page 40 / 20 + 1 = 3.
					currentPage = offset == 0 ? 1 : offset / pageSize
							+ 1;
					// With no records the count is 0, so it is raised to 1 and the title reads
					// 1/1.
					if (pageCount == 0) {
						pageCount = 1;
					}
					super.setTitle("新股配号" + currentPage + "/" + pageCount);
					return;
				} else {
					// 弹出错误信息
					Toast t = Toast.makeText(this, result.getMessage(),
							Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					return;
				}
			}

		}
	}

	/**
	 * 置bit标志(子类可重载)
	 * 
	 * @param result
	 *        查询结果
	 */
	protected void fillRowFlags(TradeResult result) {
		for (int i = 0; i < rowCount; i++) {
			// Each cell's flag is taken from TradeSession.getCellColor for the same row and
			// column.
			rowFlags[i][0] = TradeSession.getCellColor(i, 0);
			for (int j = 1; j < columnNames.length; j++) {
				rowFlags[i][j] = TradeSession.getCellColor(i, j);
			}
		}
	}

	@Override
	public boolean handlePaging() {
		boolean result = true;
		// Action 2 is previous page; offset 10 with pageSize 20 becomes -10 and is clamped to 0.
		if (listView.action == 2 && offset > 0) {
			// 上一页
			offset -= pageSize;
			offset = offset < 0 ? 0 : offset;
			// A new table replaces the old one so earlier rows and its action state do not carry
			// over.
			listView = new DataTable(this);
			listView.setHeadAligned(columnNames, false);
			container.removeAllViews();
			container.addView(listView);
			requestData();
		} else if (listView.action == 3 && (offset + pageSize) < totalCount) {
			// 下一页
			offset += pageSize;
			// Next is allowed only while another page remains: offset 20, size 20, total 45 gives
			// 40 < 45, but at offset 40, 60 is not.
			listView = new DataTable(this);
			listView.setHeadAligned(columnNames, false);
			container.removeAllViews();
			container.addView(listView);
			requestData();
		} else if (listView.action == 2 && offset == 0) {
			// At offset 0 a previous action toggles sortOrder and reloads the first page.
			sortOrder = (byte) (sortOrder == 0 ? 1 : 0);
			listView = new DataTable(this);
			listView.setHeadAligned(columnNames, false);
			container.removeAllViews();
			container.addView(listView);
			requestData();
		} else {
			// False tells the caller that no paging step was taken.
			result = false;
		}
		return result;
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

	int lastKeyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		UrlRouter.logDebug("keyCode=" + keyCode);
		// Records the key so onKeyUp can reset it to 0.
		lastKeyCode = keyCode;
		switch (lastKeyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// The center key opens the selected row; other keys go to the table as tab presses.
			onRowClicked();
			break;
		default:
			if (listView != null) {
				listView.onTabSelected(keyCode);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		lastKeyCode = 0;
		if (listView != null) {
			listView.onTabReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UrlRouter.logDebug("touch begin");
		// The gesture detector sees every event, even before the table exists.
		gestureDetector.onTouchEvent(event);
		if (listView == null) {
			return true;
		}
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Both touch paths subtract GlobalState.contentTop from y in the same way before passing it to
		// the table.
		y -= GlobalState.contentTop;

		// Only down, up and move reach the table; other actions are dropped.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			listView.onTouchDown(x, y);
			break;
		case MotionEvent.ACTION_UP:
			listView.onTouchUp(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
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
			int y = (int) event.getY();
			y -= GlobalState.contentTop;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A tap is passed on only for ACTION_DOWN, as a touch-leave at the shifted
				// position.
				listView.onTouchLeave(x, y);
			}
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
	public void populateMenu(Menu menu) {

	}

	@Override
	public void onMenuSelected(int actionId) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracing starts after the base class has created the activity.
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
		// The state monitor is told before the base class start runs.
		NBSApplicationStateMonitor.getInstance().activityStarted(
				this.getClass().getName());
		super.onStart();

	}

	@Override
	public void onStop() {
		// The state monitor is told before the base class stop runs.
		NBSApplicationStateMonitor.getInstance().activityStopped(
				this.getClass().getName());
		super.onStop();

	}

}
