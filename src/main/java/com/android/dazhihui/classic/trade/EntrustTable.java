/*
 * Lists orders in a paged table: today's orders when the "type" extra is 0 or absent, and history
 * between "sdate" and "edate" otherwise. initLayout picks the columns, attaches the table and
 * sends either request "11134" tagged 2 or request "11136" tagged 3. handleResponseData fills
 * rows, colors and result, then works out the page count and current page from the total "1289"
 * and offset and writes them into the title. handlePaging moves offset by pageSize, swaps in a
 * fresh table and reloads through the same loader. A row click formats every column of the
 * selected row as text and opens Cancel with it.
 */
package com.android.dazhihui.classic.trade;

import android.content.Intent;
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
 * 委托/撤单界面
 *
 */
@NBSInstrumented
public class EntrustTable extends WindowsManager implements TraceFieldInterface {

	@Override
	public void initLayout() {
		screenId = 3055;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// queryType defaults to 0 without extras; only 1 switches the columns, but any nonzero
		// value loads history at the end of this method.
		queryType = 0;
		if (bundle != null) {
			startDate = bundle.getString("sdate");
			endDate = bundle.getString("edate");
			queryType = bundle.getInt("type");
		}

		if (queryType == 1) {
			// Labels and keys are null-checked separately, so a set label array can pair with
			// default keys; both must have the same length, because columns are counted from
			// titles.
			titles = TradeLogin1.dataLabels11137 == null ? new String[] { "证券代码", "证券名称", "买卖标志",
					"买卖说明", "状态说明", "委托价格", "委托数量", "成交数量", "撤单数量", "股东代码", "委托日期",
					"委托时间" } : TradeLogin1.dataLabels11137;
			fieldKeys = TradeLogin1.dataValues11137 == null ? new String[] { "1036",
					"1037", "1026", "1027", "1043", "1041", "1040", "1047", "1054",
					"1019", "1038", "1039" }
					: TradeLogin1.dataValues11137;
		}

		setContentView(R.layout.stockregionlist_layout);
		frameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);

		table = new DataTable(this);
		table.setHeadAligned(titles, false);
		// Unlike the holdings screen, the table is attached at once, before any data arrives.
		frameLayout.addView(table);

		if (queryType == 0) {
			loadEntrustList();
		} else {
			loadHistoryList();
		}

	}

	protected DataTable table;
	private FrameLayout frameLayout;
	/**
	 * pageSize is both the requested row count "1277" and the divisor of all page arithmetic.
	 */
	private int pageSize = GlobalState.gridRows;
	private int recordCount;
	private int pageCount;
	private int pageIndex;
	/**
	 * offset is the index of the first requested record, sent as "1206"; handlePaging moves it by
	 * pageSize and never below 0.
	 */
	private int offset = 0;
	/**
	 * handlePaging flips sortOrder between 0 and 1 when paging up on the first page.
	 */
	private byte sortOrder = 1;
	private String startDate, endDate;
	private int queryType;

	/**
	 * The defaults apply only if TradeLogin1.dataLabels11135 is null when the screen object is
	 * constructed.
	 */
	private String[] titles = TradeLogin1.dataLabels11135 == null ? new String[] { "股票名称", "委托状态", "委托数量",
			"委托价格", "买卖类别", "申报时间", "成交数量", "成交价格", "股票代码", "合同号" }
			: TradeLogin1.dataLabels11135;

	private String[] fieldKeys = TradeLogin1.dataValues11135 == null ? new String[] { "1037", "1043", "1040",
			"1041", "1026", "1039", "1047", "1048", "1036", "1042" }
			: TradeLogin1.dataValues11135;

	public void loadEntrustList() {
		TradeResult trade = TradeSession.newRequest("11134").put("1206", offset).put("1277", pageSize)
				.put("1036", "").put("1026", "");
		DataPacket[] packets = new DataPacket[] { new DataPacket(trade.toBytes()) };
		RequestPacket request = new RequestPacket(packets, 21000, screenId);
		sendRequestWithId(request, 2);
	}

	public void loadHistoryList() {
		TradeResult trade = TradeSession.newRequest("11136").put("1022", this.startDate)
				.put("1023", this.endDate).put("1206", offset).put("1277", pageSize);
		DataPacket[] packets = new DataPacket[] { new DataPacket(trade.toBytes()) };
		RequestPacket request = new RequestPacket(packets, 21000, screenId);
		sendRequestWithId(request, 3);

	}

	@Override
	public void handleResponseData(ResponsePacket response) {
		// The more-rows flag is cleared on every response, including dropped and failed ones, and
		// set again only for a full page.
		table.setMoreInfo(false);
		DataPacket[] data = response.getEntrustments();
		switch (response.getMagic()) {
		case -1369:
			return;
		}

		if (data == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		switch (response.getMagic()) {
		case 2:
		case 3: {
			if (data == null) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				byte[] buffer = data[0].getData();
				TradeResult result = TradeResult.parse(buffer);
				if (!result.isSuccess()) {
					Toast toast = Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				this.rowCount = result.getRowCount();
				this.rows = new String[this.rowCount][this.titles.length];
				this.colors = new int[this.rowCount][this.titles.length];
				// totalCount is read even when no rows came back, so the page math below still
				// runs on an empty reply.
				totalCount = result.getInt("1289");
				if (rowCount > 0) {
					this.rows = new String[this.rowCount][this.titles.length];
					for (int index = 0; index < rowCount; index++) {
						for (int i = 0; i < this.titles.length; i++) {
							rows[index][i] = result.get(index, fieldKeys[i]);
						}
					}
					this.result = result;
					this.fillColors(result);

					table.setFields(fieldKeys);
					table.setData(rows, colors);
				} else {
					table.clearData();
				}
				// A full page sets the flag even when the total ends exactly there; with pageSize
				// 10, 10 rows and a total of 10, the flag is still set.
				if (rowCount == pageSize) {
					table.setMoreInfo(true);
				}
				recordCount = totalCount;
				// pages is recordCount / pageSize rounded up: 23 records with pageSize 10 give 2,
				// then 3 after the remainder check.
				int pages = recordCount / this.pageSize;
				// 如果页数不够整页，加一页
				if ((recordCount % this.pageSize) != 0) {
					pages++;
				}
				this.pageCount = pages;
				// The current page is offset / pageSize + 1: offset 20 with pageSize 10 gives page
				// 3, and offset 0 gives page 1.
				this.pageIndex = this.offset == 0 ? 1 : this.offset / this.pageSize + 1;
				// A total of 0 gives 0 pages, which is raised to 1 so the title reads "1/1".
				if (pageCount == 0) {
					pageCount = 1;
				}

				if (queryType == 0) {
					setTitle("当日委托" + this.pageIndex + "/" + this.pageCount);
				} else {
					super.setTitle("历史委托" + this.pageIndex + "/" + this.pageCount);
				}
			}
		}
		}
	}

	protected TradeResult result;
	protected boolean enabled = true;
	protected int rowCount = 0;
	protected int scrollPos = 0;
	protected int totalCount = 0;

	public String[][] rows = null;
	public int[][] colors = null;

	protected void fillColors(TradeResult result) {
		for (int i = 0; i < this.rowCount; i++) {
			colors[i][0] = TradeSession.getCellColor(i, 0);
			for (int j = 1; j < this.titles.length; j++) {
				colors[i][j] = TradeSession.getCellColor(i, j);
			}
		}
	}

	@Override
	public boolean handlePaging() {
		// table.action 2 means page up and 3 means page down; false is returned when no branch
		// applies, for example paging down on the last page.
		boolean flag = true;
		if (table.action == 2 && offset > 0) {// 上翻
			// A partial step is clamped: offset 5 with pageSize 10 goes to 0.
			offset -= pageSize;
			if (offset < 0) {
				offset = 0;
			}
			// A fresh table replaces the old view, so the old rows vanish until the reload's
			// response fills the new one.
			table = new DataTable(this);
			table.setHeadAligned(titles, false);
			frameLayout.removeAllViews();
			frameLayout.addView(table);
			if (queryType == 0) {
				loadEntrustList();
			} else {
				loadHistoryList();
			}
		} else if (table.action == 3 && (offset + pageSize) < recordCount) {// 下翻
			offset += pageSize;
			table = new DataTable(this);
			table.setHeadAligned(titles, false);
			frameLayout.removeAllViews();
			frameLayout.addView(table);
			if (queryType == 0) {
				loadEntrustList();
			} else {
				loadHistoryList();
			}
		} else if (table.action == 2 && offset == 0) {// 第一页上翻：切换排序并重新加载
			sortOrder = (byte) (sortOrder == 0 ? 1 : 0);
			table = new DataTable(this);
			table.setHeadAligned(titles, false);
			frameLayout.removeAllViews();
			frameLayout.addView(table);
			if (queryType == 0) {
				loadEntrustList();
			} else {
				loadHistoryList();
			}
		} else {
			flag = false;
		}

		return flag;
	}

	@Override
	public void onRowClicked() {
		// 撤单
		if (rowCount == 0) {
			return;
		}
		// The selected index is used directly to index rows, which holds rowCount entries.
		int index = table.getSelectIndex();
		String[] values = rows[index];
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			String value = values[i];
			if (value == null) {
				value = "-";
			}
			// Each column becomes a line of the form "\ntitle: value", with "-" standing in for a
			// null value.
			sb.append("\n").append(titles[i]).append(": ").append(value);
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", sb.toString());
		startScreenWithBundle(Cancel.class, bundle);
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

	int keyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		UrlRouter.logDebug("keyCode=" + keyCode);
		this.keyCode = keyCode;
		// The center key goes only to onRowClicked and is not passed to the table; all other keys
		// are forwarded.
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:// 确定，撤单
			onRowClicked();
			break;
		default:
			if (table != null) {
				table.onTabSelected(keyCode);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;

		if (table != null) {
			table.onTabReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UrlRouter.logDebug("touch begin");
		boolean flag = false;
		// Here the gesture detector sees the event before the table; the event is reported as
		// consumed only when there is no table.
		gestureDetector.onTouchEvent(event);
		if (table == null) {
			flag = true;
		} else {
			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			int offsetH = x + 0;
			// As on the holdings screen, touch points are shifted up by GlobalState.contentTop
			// while x is passed unchanged.
			int offsetV = y - GlobalState.contentTop;

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				table.onTouchDown(offsetH, offsetV);
				break;
			case MotionEvent.ACTION_UP:
				table.onTouchUp(offsetH, offsetV);
				break;
			case MotionEvent.ACTION_MOVE:
				table.onTouchMove(offsetH, offsetV);
				break;
			}
			UrlRouter.logDebug("touch end");
		}

		return flag;
	}

	@Override
	public void onTapAt(MotionEvent event) {
		if (table != null) {
			int x = (int) event.getX();
			int y = (int) event.getY() - GlobalState.contentTop;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				table.onTouchLeave(x, y);
			}
		}
	}

	@Override
	public void populateMenu(Menu menu) {
		super.inflateMenu(R.menu.entrusttable_menu, menu);
	}

	@Override
	public void onMenuSelected(int item) {
		switch (item) {
		case R.id.tradetable_menuitem1:
			// The single menu item shares the cancel path with the confirm key.
			onRowClicked();
			break;
		}

	}

	@Override
	public void refreshData() {
		// 刷新页面
		if (table != null) {
			table.postInvalidate();
		}
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void handleError(Exception ex) {
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Tracing starts after super.onCreate, while the other lifecycle hooks report before their
		// super calls.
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
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());//加在super.onStart()上面
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());//加在super.onStop()上面
		super.onStop();
	}
}
