/*
 * Shows a paged table of the account's stock holdings and lets the user open a row's details or an
 * entrust screen for it. initLayout builds the DataTable and sends the first request.
 * handleResponseData copies the reply into cells and cellTypes, hands them to the table and puts
 * "current page/page count" in the title. handlePaging moves pageOffset by pageSize, swaps in a
 * fresh table and requests again. Key and touch input is forwarded to whichever table is current,
 * and the lifecycle overrides report to a tracing library.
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
import com.android.dazhihui.classic.GlobalState;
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
 * 持股明细
 */
@NBSInstrumented
public class HoldingTable extends WindowsManager implements TraceFieldInterface {
	/**
	 * Replaced by a new instance on every page change, and container always holds only the current
	 * one.
	 */
	private DataTable table;
	private FrameLayout container;
	/** 当前按下的键 */
	int lastKeyCode;
	/** 一页显示的行数 */
	private int pageSize = GlobalState.gridRows;
	/** 起始位置 */
	private int pageOffset = 0;
	/**
	 * Flipped between 1 and 0 when the user pages up while already on the first page.
	 */
	private byte sortOrder = 1;
	/** 总共页数 */
	private int pageCount;
	/** 当前页 */
	private int currentPage;
	/** 总共条数 */
	private int totalCount;
	/** 列标题 */
	private String[] columnTitles = TradeLogin1.dataLabels11147 == null ? new String[] { "股票名称", "股票余额",
			"可用股数", "最新价", "成本价", "买卖盈亏", "股票市值", "股票代码" } : TradeLogin1.dataLabels11147;
	/** 字段 */
	private String[] columnFieldIds = TradeLogin1.dataValues11147 == null ? new String[] { 1037 + "", 1060 + "",
			1061 + "", 1181 + "", 1062 + "", 1064 + "", 1065 + "", 1036 + "", } : TradeLogin1.dataValues11147;
	/**
	 * columnTitles and columnFieldIds are parallel: title j is filled from field id j in each row.
	 */
	protected boolean autoRefresh = true;
	/** 本页行数 */
	protected int rowCount = 0;
	protected int unusedCount = 0;
	/** 服务器返回的总行数 */
	protected int serverTotal = 0;
	/**
	 * Sized rowCount by the number of columns and rebuilt on every successful reply; onRowClicked
	 * reads it by the table's selected index.
	 */
	public String[][] cells = null;
	public int[][] cellTypes = null;
	protected TradeResult tradeResult;

	@Override
	public void initLayout() {
		// Set before requestHoldings because the request packet carries screenId.
		screenId = 3057;
		setContentView(R.layout.stockregionlist_layout);
		container = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		table = new DataTable(this);
		table.setHeadAligned(columnTitles, false);
		container.addView(table);
		requestHoldings();
	}

	public void requestHoldings() {
		// Asks for pageSize rows starting at pageOffset, so a page change only needs to adjust
		// pageOffset and call this again.
		TradeResult tr = TradeSession.newRequest("11146").put("1019", "").put("1036", "").put("1206", pageOffset)
				.put("1277", pageSize);
		DataPacket[] packet = new DataPacket[] { new DataPacket(tr.toBytes()) };
		// The id 2 is what handleResponseData checks as the magic value before parsing the reply.
		sendRequestWithId(new RequestPacket(packet, 21000, screenId), 2);
	}

	@Override
	public void handleResponseData(ResponsePacket baseResponse) {
		// Reset first, so the "more" hint appears only when this reply fills a whole page.
		table.setMoreInfo(false);
		DataPacket[] packet = baseResponse.getEntrustments();
		if (baseResponse.getMagic() == -1369) {
			// 本页不关心此消息
		} else if (packet == null) {
			// 连接错误
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (baseResponse.getMagic() == 2) {
			if (packet == null) {
				// 连接错误
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				TradeResult tradeResult = TradeResult.parse(packet[0].getData());
				if (!tradeResult.isSuccess()) // 返回错误
				{
					Toast toast = Toast.makeText(this, tradeResult.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else // 返回成功
				{
					// Both arrays are allocated even for zero rows, so later length checks see an
					// empty page and not stale data.
					rowCount = tradeResult.getRowCount();// 本页行数
					int[] dimension = { rowCount, columnTitles.length };
					cells = (String[][]) Array.newInstance(String.class, dimension);
					int[] dimension1 = { rowCount, columnTitles.length };
					cellTypes = (int[][]) Array.newInstance(int.class, dimension1);
					if (rowCount > 0) {
						// Field 1289 is the row total across all pages, which drives the page
						// count below.
						serverTotal = tradeResult.getInt("1289");// 总行数
						int[] dimension2 = { rowCount, columnTitles.length };
						cells = (String[][]) Array.newInstance(String.class, dimension2);
						for (int i = 0; i < rowCount; i++) {
							for (int j = 0; j < columnTitles.length; j++) {
								// 更新数据
								cells[i][j] = tradeResult.get(i, columnFieldIds[j]);
							}
						}
						this.tradeResult = tradeResult;
						fillCellTypes(tradeResult);
						// 设置列字段
						table.setFields(columnFieldIds);
						// 设置数据
						table.setData(cells, cellTypes);
					} else {
						serverTotal = tradeResult.getInt("1289");
						table.clearData();
					}
					// A full page means more rows may follow, e.g. pageSize 10 and 10 rows
					// returned.
					if (rowCount == pageSize) {
						table.setMoreInfo(true);
					}
					totalCount = serverTotal;
					// Ceiling division, e.g. 23 rows with pageSize 10 gives 2, then the remainder
					// 3 raises it to 3.
					pageCount = totalCount / pageSize;
					if (totalCount % pageSize != 0) {
						pageCount += 1;
					}
					// For example pageOffset 20 with pageSize 10 gives page 3. An empty result is
					// forced to 1 so the title reads 1/1.
					currentPage = (pageOffset == 0 ? 1 : pageOffset / pageSize + 1);
					if (pageCount == 0) {
						pageCount = 1;
					}
					super.setTitle("持股明细" + currentPage + "/" + pageCount);
				}
			}
		}
	}

	protected void fillCellTypes(TradeResult tradeResult) {
		for (int i = 0; i < rowCount; i++) {
			// Each cell gets its color by position, and column 3 is then overwritten below.
			cellTypes[i][0] = TradeSession.getCellColor(i, 0);
			for (int j = 1; j < columnTitles.length; j++) {
				cellTypes[i][j] = TradeSession.getCellColor(i, j);
			}
			// Colors the latest price by comparing it with the cost price, which assumes those two
			// sit at columns 3 and 4 of the field list.
			cellTypes[i][3] = TradeSession.comparePrice(cells[i][3], cells[i][4]);// 最新价与成本价比较
		}
	}

	/**
	 * 翻页
	 */
	@Override
	public boolean handlePaging() {
		// Action 2 away from the first page steps back one page, clamped at 0, e.g. offset 5 with
		// size 10 becomes 0.
		if (table.action == 2 && pageOffset > 0) {
			pageOffset = pageOffset - pageSize;
			pageOffset = pageOffset < 0 ? 0 : pageOffset;
			// A fresh table keeps the previous page's rows and selection from lingering while the
			// new request is pending.
			table = new DataTable(this);
			table.setHeadAligned(columnTitles, false);
			container.removeAllViews();
			container.addView(table);
			requestHoldings();
			return true;
		} else if (table.action == 3 && pageOffset + pageSize >= totalCount) {
			// 底部
			return false;
		} else if (table.action == 3) {
			// Only reached when another page exists, since the previous branch returns false once
			// offset plus size reaches totalCount.
			pageOffset = pageOffset + pageSize;
			table = new DataTable(this);
			table.setHeadAligned(columnTitles, false);
			container.removeAllViews();
			container.addView(table);
			requestHoldings();
			return true;
		} else if (table.action == 2 && pageOffset == 0) {
			// At offset 0 the same action toggles sortOrder and reloads the first page.
			sortOrder = (byte) (sortOrder == 0 ? 1 : 0);
			table = new DataTable(this);
			table.setHeadAligned(columnTitles, false);
			container.removeAllViews();
			container.addView(table);
			requestHoldings();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 显示表格控件的内容
	 */
	@Override
	public void onRowClicked() {
		// Without rows, cells has no entry for the selected index.
		if (rowCount == 0) {
			return;
		}
		int rowIndex = table.getSelectIndex();
		String[] row = cells[rowIndex];
		StringBuffer buffer = new StringBuffer();
		for (int x = 0; x < columnTitles.length; x++) {
			String content = row[x];
			if (content == null) {
				content = "-";
			}
			// Builds one line per column as "title: value", showing "-" for missing values.
			buffer.append("\n").append(columnTitles[x]).append(": ").append(content);
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", buffer.toString());
		// The text goes to the Cancel screen under the key "str".
		startScreenWithBundle(Cancel.class, bundle);
	}

	public void openEntrust() {
		if (rowCount == 0) {
			return;
		}
		int rowIndex = table.getSelectIndex();
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 1);
		// The code and account come from the stored tradeResult for the selected row, which the
		// rowCount guard keeps from being read on an empty page.
		bundle.putString("scode", tradeResult.get(rowIndex, "1036"));
		bundle.putString("saccount", tradeResult.get(rowIndex, "1019"));
		startScreenWithBundle(EntrustNew.class, bundle);
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void handleError(Exception response) {
	}

	@Override
	public void onSwipeDown() {
		if (table != null) {
			table.scrollDown();
		}
	}

	@Override
	public void onSwipeUp() {
		if (table != null) {
			table.scrollUp();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		lastKeyCode = keyCode;
		switch (keyCode) {
		// Key 23 is the D-pad center key and opens the row details. Other keys go to the table,
		// and super is always called afterwards.
		case 23:
			onRowClicked();
			break;
		default:
			// 传递按键事件到table
			if (table != null) {
				table.onTabSelected(keyCode);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Cleared on release so lastKeyCode only holds a key while it is down.
		lastKeyCode = 0;
		// 传递按键事件到table
		if (table != null) {
			table.onTabReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		if (table == null) {
			// 不把消息传给底层view
			return true;
		}
		int action = event.getAction();
		// 屏幕对应像素点
		int x = (int) event.getX();
		// The y value is shifted by contentTop to convert screen coordinates into the table's
		// coordinates.
		int y = (int) event.getY() - GlobalState.contentTop;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			table.onTouchDown(x, y);
			break;
		case MotionEvent.ACTION_UP:
			table.onTouchUp(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			table.onTouchMove(x, y);
			break;
		}
		UrlRouter.logDebug("touch end");
		// Returns false after forwarding, so the event stays unconsumed here.
		return false;
	}

	@Override
	public void onTapAt(MotionEvent event) {
		if (table != null) {
			int x = (int) event.getX();
			int y = (int) event.getY() - GlobalState.contentTop;
			// Only a down event is forwarded, as a touch-leave at that point.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				table.onTouchLeave(x, y);
			}
		}
	}

	@Override
	public void populateMenu(Menu menu) {
		super.inflateMenu(R.menu.holdtable_menu, menu);
	}

	@Override
	public void onMenuSelected(int featureId) {
		switch (featureId) {
		case R.id.holdtable_menuitem1:
			onRowClicked();
			break;
		case R.id.holdtable_menuitem2:
			openEntrust();
			break;
		}
	}

	@Override
	public void refreshData() {
		if (table != null) {
			// postInvalidate schedules a redraw of the current table with its existing data,
			// without sending a new request.
			table.postInvalidate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The remaining lifecycle overrides pair each framework call with a tracing or
		// state-monitor event named after this class.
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
