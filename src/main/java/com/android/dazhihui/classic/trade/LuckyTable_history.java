/*
 * Shows a paged, date-bounded history table on the screen titled as new-share allotment numbers,
 * filled from trade-server responses. initLayout builds the table and binds the date fields, then
 * sends a first request using the session's default dates. The query button checks the two
 * yyyyMMdd texts and restarts from offset 0. Page scrolls move startId and resend, and
 * handleResponseData parses each reply into data and dataTypes and appends it to the table.
 * requestPending and pendingError carry a failure from handleError to refreshData, which shows it
 * as a timeout toast.
 */
package com.android.dazhihui.classic.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManagerTrade;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.view.SearchStockScreen;
import com.android.dazhihui.classic.widget.TableLayoutTrade;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Calendar;

/**
 * A trade-window screen: it overrides the request, response, error and refresh callbacks of
 * WindowsManagerTrade to drive one query table.
 */
@NBSInstrumented
public class LuckyTable_history extends WindowsManagerTrade implements TraceFieldInterface {
	LinearLayout historySearchLayout;
	private TitleView titleView;

	private TableLayoutTrade tableLayout;
	private String startDate, endDate;
	private int startYear, startMonth, startDay;
	private int endYear, endMonth, endDay;

	/**
	 * Starts at the global grid row count. Any page scroll sets it to 10, and later queries keep
	 * asking for 10 rows because queryData does not reset it.
	 */
	private int pageSize = GlobalState.gridRows;
	/**
	 * startId is the offset sent with each request. lastStartId is the offset of the last applied
	 * response; handleResponseData compares the two to decide which end of the table to trim.
	 */
	private int startId = 0;
	private int lastStartId = 0;
	private byte mode = 1;

	/**
	 * headers and fieldKeys are read with the same index j, so column j shows the value stored
	 * under fieldKeys[j]. The login-supplied arrays replace these defaults when they are non-null.
	 */
	private String[] headers = TradeLogin1.dataLabels11149 == null ? new String[] { "股票名称", "成交数量", "成交价格", "买卖类别", "成交日期", "成交时间" } : TradeLogin1.dataLabels11149;
	private String[] fieldKeys = TradeLogin1.dataValues11149 == null ? new String[] { "1037", "1047", "1048", "1026", "1045", "1046" } : TradeLogin1.dataValues11149;

	protected boolean enabled = true;
	protected int rowCount = 0;
	protected TradeResult response;
	protected int unusedCount = 0;
	protected int totalLength = 0;
	// 数据
	public String[][] data = null;
	public int[][] dataTypes = null;

	/**
	 * Counts accepted query-button presses. bindDateViews uses 0 to seed the dates from the
	 * session rather than from the typed text.
	 */
	private int queryCount = 0;

	/**
	 * The picker reports a zero-based month, and it is stored that way. updateStartDateText adds 1
	 * when writing the yyyyMMdd text back.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			startYear = year;
			startMonth = monthOfYear;
			startDay = dayOfMonth;

			updateStartDateText();
		}
	};

	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			endYear = year;
			endMonth = monthOfYear;
			endDay = dayOfMonth;

			updateEndDateText();
		}
	};

	/**
	 * Set by handleError only while a request is outstanding; refreshData turns it into one
	 * timeout toast and clears it.
	 */
	private boolean pendingError = false;// 待定故障
	private boolean requestPending = false;// 待定请求

	TextView startDateButton, endDateButton;
	EditText startDateEdit, endDateEdit;
	Button queryButton;

	@Override
	public void initLayout() {
		this.getIntent().getExtras();
		setContentView(R.layout.entrustable_history);
		titleView = (TitleView) findViewById(R.id.mainmenu_upbar);
		titleView.setTitle("新股配号");

		historySearchLayout = (LinearLayout) this.findViewById(R.id.historysearch_layout01);

		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);
		// Must be set before requestHistory, which passes screenId into the RequestPacket.
		screenId = 3069;
		tableLayout.clearData();
		tableLayout.setHeaders(headers);// 表头
		tableLayout.setCanClick(null);
		tableLayout.setStockName("股票名称");
		tableLayout.setHasTwoRow(false);// 没有二行

		// Has to run before requestHistory, because it fills startDate and endDate, which the
		// first request sends.
		bindDateViews();

		requestHistory(false);

	}

	public void bindDateViews() {
		startDateButton = (TextView) this.findViewById(R.id.sd_btn);
		endDateButton = (TextView) this.findViewById(R.id.ed_btn);
		startDateEdit = (EditText) this.findViewById(R.id.historysearch_et1);
		endDateEdit = (EditText) this.findViewById(R.id.historysearch_et2);
		queryButton = (Button) this.findViewById(R.id.historysearch_button1);
		// On first use the fields take the session's default range. Later calls keep whatever the
		// user has already typed.
		if (queryCount == 0) {
			startDate = TradeSession.getStartDate();// 初始化起始日期
			endDate = TradeSession.getEndDate();// 初始化终止日期
			startDateEdit.setText(startDate);
			endDateEdit.setText(endDate);
		} else {
			startDate = startDateEdit.getText().toString();// 初始化起始日期
			endDate = endDateEdit.getText().toString();// 初始化终止日期
		}
		startDateEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				showDialog(0);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		endDateEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				showDialog(1);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Checks run in order: either field empty, either field not exactly 8 characters,
				// then start after end. Two 8-digit strings compare as text in the same order as
				// the dates they spell.
				if (startDateEdit.getText().toString().length() == 0 || endDateEdit.getText().toString().length() == 0) {
					showInputError(0);
				} else if (startDateEdit.getText().toString().length() != 8 || endDateEdit.getText().toString().length() != 8) {
					showInputError(1);
				} else if (startDateEdit.getText().toString().compareTo(endDateEdit.getText().toString()) > 0) {
					showInputError(2);
				} else {
					// Only a range that passes all three checks reaches the server and counts
					// toward queryCount.
					queryData();
					showQueryToast(0);
					queryCount++;
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// Seeds the start picker by slicing yyyyMMdd from the start field, and subtracts 1 because
		// Calendar and DatePicker months are zero-based. This needs at least 8 characters in the
		// field. The end picker is seeded from today, not from the end field.
		startYear = Integer.valueOf(startDateEdit.getText().toString().substring(0, 4));
		startMonth = Integer.valueOf(startDateEdit.getText().toString().substring(4, 6)) - 1;
		startDay = Integer.valueOf(startDateEdit.getText().toString().substring(6, 8));
		final Calendar c = Calendar.getInstance();
		endYear = c.get(Calendar.YEAR);
		endMonth = c.get(Calendar.MONTH);
		endDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 请求数据
	 */
	public void queryData() {
		// Clears the table and sets both offsets to 0, so the reply is treated as a fresh first
		// page and no trim happens.
		tableLayout.clearData();
		tableLayout.resetOffset();
		lastStartId = 0;
		startId = 0;
		startDate = startDateEdit.getText().toString();// 初始化起始日期
		endDate = endDateEdit.getText().toString();// 初始化终止日期

		requestHistory(false);
	}

	public void showInputError(int errorType) {
		if (errorType == 0) {
			final Toast mToast = Toast.makeText(this, "　　起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		} else if (errorType == 1) {
			final Toast mToast = Toast.makeText(this, "　　起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		} else {
			final Toast mToast = Toast.makeText(this, "　　起始日期,不能比结束日期晚。", Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		}
	}

	/**
	 * Two-digit text for values below 10, e.g. 7 becomes "07". Values of 10 or more, such as the
	 * year, pass through unchanged.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	private void updateStartDateText() {
		startDateEdit.setText(new StringBuilder().append(pad(startYear)).append(pad(startMonth + 1)).append(pad(startDay)));
	}

	private void updateEndDateText() {
		endDateEdit.setText(new StringBuilder().append(pad(endYear)).append(pad(endMonth + 1)).append(pad(endDay)));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
			dialog.setTitle("请选择开始日期");
			break;
		case 1:
			dialog = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
			dialog.setTitle("请选择结束日期");
			break;
		}
		return dialog;
	}

	/**
	 * 请求数据
	 */
	public void requestHistory(boolean isAutoRequest) {
		// Sends the date range plus the paging offset and row count as one packet.
		// handleResponseData only processes responses whose magic is 2, the value passed here.
		TradeResult request = TradeSession.newRequest("11148")
				.put("1022", startDate)
				.put("1023", endDate)
				.put("1206", startId)// 起始编号
				.put("1277", pageSize);// 请求个数

		DataPacket[] packets = { new DataPacket(request.toBytes()) };
		sendRequestWithIdAndFlag(new RequestPacket(packets, 21000, screenId), 2, isAutoRequest);
		// Marks the request outstanding so a failure reported through handleError becomes a
		// pending toast.
		requestPending = true;
	}

	/**
	 * 处理翻页
	 * 
	 * @param type
	 *            2-向上翻页;3-向下翻页
	 */
	@Override
	public void onPageScroll(int type) {
		// Scroll up applies only when not already at offset 0. The new offset is the table's begin
		// id minus 10, clamped at 0: begin id 25 gives 15, and begin id 8 gives 0.
		if (type == 2) {

			if (startId != 0) {
				showProgress();
				pageSize = 10;

				startId = (tableLayout.getBeginId() - pageSize) > 0 ? (tableLayout.getBeginId() - pageSize) : 0;
				requestHistory(false);
			}
		} else if (type == 3) {
			// Scroll down asks for rows after the table's last id, and only when the table has
			// rows and reports more.
			if (tableLayout.getData() != null && tableLayout.hasMoreData()) {
				showProgress();
				startId = tableLayout.getEndId() + 1;
				pageSize = 10;
				requestHistory(false);
			}
		}
		// Set even when neither branch sent a request.
		requestPending = true;
	}

	/**
	 * 应答结果
	 */
	@Override
	public void handleResponseData(ResponsePacket response) {
		// Clears the table's "more" indicator before anything else, including responses that are
		// then dropped.
		tableLayout.setMoreInfo(false);

		DataPacket[] packets = response.getEntrustments();// 返回数据
		// Responses with magic -1369 are dropped before any other check.
		if (response.getMagic() == -1369) {
			return;
		}
		if (packets == null) {
			final Toast mToast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
			return;
		}

		switch (response.getMagic()) {
		case 2:
			if (packets == null) {
				final Toast mToast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
				return;
			}
			TradeResult result = TradeResult.parse(packets[0].getData());
			// A failed result shows the server's own message and leaves the table untouched.
			if (!result.isSuccess()) {
				final Toast mToast = Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
				return;
			} else {
				rowCount = result.getRowCount();// 记录条数

				// rowCount is updated even here, so onRowClicked then ignores clicks until a
				// non-empty page arrives.
				if (rowCount == 0) {
					showQueryToast(2);
					return;
				} else {
					data = new String[rowCount][headers.length];
					dataTypes = new int[rowCount][headers.length];

					if (rowCount > 0) {

						totalLength = result.getInt("1289");// 返回此数据的总长度

						data = new String[rowCount][headers.length];

						// 依次读取rowCount行数据
						for (int i = 0; i < rowCount; i++) {
							for (int j = 0; j < headers.length; j++) {
								try {
									// Any missing or unreadable field becomes "-", so every cell
									// holds text.
									data[i][j] = result.get(i, fieldKeys[j]).trim();
									if (data[i][j] == null) {
										data[i][j] = "-";// 该项不存在，取值为“-”
									}
								} catch (Exception ex) {
									data[i][j] = "-";// 该项不存在，取值为“-”
								}
							}
						}

						this.response = result;

						// 对数据进行变色
						fillTableData(result);

						// The total length and the offset this page was requested at tell the
						// table where the new rows sit.
						tableLayout.setAllLength(totalLength);
						tableLayout.setSendId(startId);
						// key值
						tableLayout.setFields(fieldKeys);
						// 表格刷新
						tableLayout.addRows(1, data, dataTypes);
						tableLayout.setLoadingMore(false);

						// 起止ID变化时移除一页数据，防止出现重复数据
						if (startId != lastStartId) {
							if (startId > lastStartId) {
								if (tableLayout.getDataLen() >= 50)
									tableLayout.loadNextPage();// 向上移除一页数据

							} else {
								tableLayout.loadPreviousPage();// 向下移除一页数据
							}
						}
						lastStartId = startId;
					}
				}
			}
		}
		// Reached after a filled page and for any magic other than 2. The early returns leave
		// requestPending set.
		requestPending = false; // 清除待定请求
	}

	/**
	 * 实现数据变色
	 * 
	 * @param result
	 */
	protected void fillTableData(TradeResult result) {
		// Each cell's color comes from TradeSession.getCellColor, by row and column index; the
		// result argument is not read.
		for (int i = 0; i < rowCount; i++) {
			dataTypes[i][0] = TradeSession.getCellColor(i, 0);
			for (int y = 1; y < headers.length; y++) {
				dataTypes[i][y] = TradeSession.getCellColor(i, y);
			}
		}
	}

	@Override
	public boolean handlePaging() {
		// Returning false means this screen handles no paging here.
		return false;
	}

	/**
	 * 显示详情
	 */
	@Override
	public void onRowClicked() {
		// Looks only at the last response's row count, not at rows the table already holds.
		if (rowCount == 0)
			return;

		int irow = tableLayout.getSelection();
		int dataLen = tableLayout.getDataLen();
		if (irow >= 0 && irow < dataLen) {
			// Builds one "header: value" line per column, with null shown as "-", and opens the
			// Cancel screen with the text under key "str".
			String[] row = tableLayout.getData().get(irow);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < row.length; i++) {
				String vl = row[i];
				if (vl == null)
					vl = "-";
				sb.append("\n").append(headers[i]).append(": ").append(vl);
			}

			Bundle b = new Bundle();
			b.putString("str", sb.toString());
			startScreenWithBundle(Cancel.class, b);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens stock search but is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are not consumed here.
		return false;
	}

	@Override
	public void onTapAt(final MotionEvent event) {
	}

	@Override
	public void populateMenu(Menu m) {
	}

	@Override
	public void onMenuSelected(int itemId) {
		switch (itemId) {
		// This menu item shows the same detail text as a row click.
		case R.id.bargaintableh_menuitem1:
			onRowClicked();
			break;
		}
	}

	@Override
	public void refreshData() {
		// Shows the timeout toast deferred from handleError once, then redraws the table.
		if (pendingError) {
			showQueryToast(1);
			pendingError = false;
		}
		if (tableLayout != null)
			tableLayout.postInvalidate();
	}

	public void showQueryToast(int t) {
		if (t == 0) {
			final Toast mToast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		}
		if (t == 1) {
			final Toast mToast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		}
		if (t == 2) {
			final Toast mToast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		}
	}

	@Override
	public void onAutoRefreshDue() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void handleError(Exception e) {

		// An error counts only while a request is outstanding; it is reported later by refreshData
		// rather than here.
		if (requestPending) {
			pendingError = true;
			requestPending = false;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracing-engine calls bracket each lifecycle step, and the superclass does the actual
		// work.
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
