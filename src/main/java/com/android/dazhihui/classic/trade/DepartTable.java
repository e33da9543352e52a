/*
 * Shows the branch offices for the region passed in the intent, and opens a login screen for the
 * one the user taps. initLayout shows a blank placeholder row and sends the query built by
 * requestDeparts. handleResponseData turns the reply into numbered labels plus a parallel
 * departInfo array of code/name pairs, which the item click listener reads by position. The
 * requesting flag links a send to handleError, which marks a timeout that refreshData reports
 * once. The lifecycle overrides notify the tracing agent before calling super.
 */
package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
/**
 * “营业部列表”页面管理
 */
public class DepartTable extends WindowsManager implements TraceFieldInterface{

	/**
	 * When set, getPageSize reserves one fewer row.
	 */
	private boolean extraRow = false;
	/**
	 * Zero-based index of the first record in this page; sent as field "1206" and used to number
	 * the rows.
	 */
	protected int pageStart = 0;
	/**
	 * Stays 0 until a reply supplies field "1289"; while 0, getRequestCount does not cap by
	 * remaining records.
	 */
	protected int totalCount = 0;

	private ListView listView;

	private ArrayAdapter<String> adapter;

	private String[] items;
	// 表格标题列
	String[] columnTitles = new String[] { "名称" };
	// 请求服务器字段参数
	String[] columnKeys = new String[] { "1006" };
	private TitleView titleView;

	private String region;// 地区
	private boolean timedOut = false;
	private boolean requesting = false;

	protected TradeResult result;
	/**
	 * Holds code ("1005") and name ("1006") per row, indexed like list positions; null until a
	 * reply with rows arrives.
	 */
	private String[][] departInfo;

	@Override
	public void handleResponseData(ResponsePacket response) {
		DataPacket[] datas = response.getEntrustments();// 服务器返回的数据

		// Replies with magic -1369 are ignored entirely, so requesting keeps its value.
		if (response.getMagic() != -1369) {

			// Returning here leaves requesting true, so a later handleError still counts as a
			// timeout.
			if (datas == null) {
				Toast toast = Toast.makeText(DepartTable.this,
						"　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();
				return;
			} else {
				// 解析返回数据
				if (response.getMagic() == 0x00000001) {// 操作返回
					if (datas == null) {

						Toast toast = Toast.makeText(DepartTable.this,
								"　　读取失败",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
						return;
					}
					TradeResult r = TradeResult.parse(datas[0].getData());
					if (!r.isSuccess()) {// 判断返回数据是不是错误信息
						Toast toast = Toast.makeText(DepartTable.this,
								r.getMessage() + "　　读取失败",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
						return;
					}
					int styles[][];
					String data[][];
					int nCount = r.getRowCount();// 返回记录的条数

					data = new String[nCount][columnTitles.length];
					styles = new int[nCount][columnTitles.length];
					String record[] = new String[nCount];
					// Total record count reported by the server, kept for later requests.
					totalCount = r.getInt("1289");
					if (nCount > 0) {
						String[][] value = new String[nCount][columnTitles.length];

						for (int i = 0; i < nCount; i++) {
							for (int i2 = 0; i2 < columnTitles.length; i2++)
								value[i][i2] = r.get(i, columnKeys[i2]);// 数据
						}
						// 保存营业部代码以及名称
						departInfo = new String[nCount][2];
						for (int i = 0; i < nCount; i++) {
							departInfo[i][0] = r.get(i, "1005");
							departInfo[i][1] = r.get(i, "1006");
						}
						result = r;
						for (int i = 0; i < nCount; i++) {
							// 显示内容，排列顺序，固定
							styles[i][0] = TradeSession.getCellColor(i, 0);
							for (int ii = 1; ii < columnTitles.length; ii++)
							// 数据风格，高度、字体.
							{
								styles[i][ii] = TradeSession.getCellColor(i, ii);
							}
							// Prefixes the one-based position across pages, e.g. pageStart 0 and i
							// 0 give "1、" followed by the name.
							value[i][0] = (pageStart + i + 1) + "、" + value[i][0];
							record[i] = value[i][0];
						}
					}
					items = record;
					// With no rows, a single "- 无记录 -" entry replaces the list, and departInfo
					// keeps whatever it held before.
					if (items.length != 0) {
						adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, items);
					} else {
						items = new String[1];
						items[0] = "- 无记录 -";
						adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, items);
					}
					listView.setAdapter(adapter);
				}
				requesting = false;
			}
		}
	}

	@Override
	public void initLayout() {
		Bundle bundleThis = this.getIntent().getExtras();
		region = bundleThis.getString("region");

		screenId = 3004;
		setContentView(R.layout.departtable_layout);
		listView = (ListView) findViewById(R.id.DepartTable_ListView);

		titleView = (TitleView) findViewById(R.id.mainmenu_upbar);
		titleView.setTitle("营业部列表");

		// The blank placeholder makes a tap before any reply hit the empty-text check in the click
		// listener.
		items = new String[1];
		items[0] = "";
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View clickedView, int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(clickedView,position,this);

				// Only the blank placeholder has empty text, so this branch covers taps made
				// before data arrives.
				if ("".equals(((TextView) clickedView).getText().toString())) {
					showErrorToast(0);
				} else {
					// Column 4 of the selected broker entry picks the screen: "1" opens
					// TradeLogin2, anything else opens TradeLogin2tongyong. Both receive the same
					// depart and depart_hz extras.
					TextView textView = (TextView) clickedView;
					// 控制密码框是否显示判断条件
					if ("1".equals(TradeDatabase.branches[GlobalState.selectedPosition][4])) {
						// 将营业部代码和名称传递到登录模块
						Bundle bundleThis = new Bundle();
						String depart ="";
						String departHz="";
						// Without parsed rows, empty code and name strings are passed on.
						if(departInfo != null){
						 depart = departInfo[position][0];
						 departHz = departInfo[position][1];
						}
						bundleThis.putString("depart", depart);
						bundleThis.putString("depart_hz", departHz);
						
						startScreenWithBundle(TradeLogin2.class, bundleThis);
						// The login screen is handed this window as its parent right after it is
						// started.
						TradeLogin2.setParentManager(DepartTable.this);
					} else {
						Bundle bundleThis = new Bundle();
						String depart ="";
						String departHz="";
						if(departInfo != null){
						 depart = departInfo[position][0];
						 departHz = departInfo[position][1];
						}
						bundleThis.putString("depart", depart);
						bundleThis.putString("depart_hz", departHz);
						startScreenWithBundle(TradeLogin2tongyong.class, bundleThis);
						TradeLogin2tongyong.setParentWindow(DepartTable.this);
					}
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});
		requestDeparts();

	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	public void onMenuSelected(int style) {
	}

	// 得到表格最大行数
	protected int getPageSize() {
		// Assumes about 26 pixels per row, e.g. screenHeight 800 gives 30 rows, or 29 when
		// extraRow is set.
		return (GlobalState.screenHeight / 26) - (extraRow ? 1 : 0);
	}

	protected int getRequestCount() {
		// Asks for ten pages at a time, capped at 50, e.g. 30 rows give 300, cut to 50. Once
		// totalCount is known the request is cut to what remains, e.g. totalCount 42 with
		// pageStart 0 gives 42.
		int size = getPageSize() * 10;
		if (size > 50) {
			size = 50;
		}
		return totalCount > 0 ? Math.min(size, totalCount - pageStart) : size;
	}

	private void requestDeparts() {
		// 12056
		TradeResult result = new TradeResult("12056").put("1203", TradeDatabase.branches[GlobalState.selectedPosition][0])
				.put("1295", region).put("1206", pageStart)// 地区
				.put("1277", getRequestCount()).put("1205", "13");
		if (result == null) {
			return;
		}
		// The encoded query travels as a single packet with type 0x5208 and this screen's id.
		// requesting is set only after sending, so handleError treats failures from then on as
		// timeouts.
		DataPacket[] data = new DataPacket[] { new DataPacket(result.toBytes()) };
		sendRequestWithId(new RequestPacket(data, 0x5208, screenId), 1);
		requesting = true;
	}

	public void showErrorToast(int index) {
		// 显示无数据提示
		if (index == 0) {
			Toast toast = Toast.makeText(DepartTable.this,
					"未从服务器上取到数据请重试！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
		// 网络连接超时提示
		if (index == 1) {
			Toast toast2 = Toast.makeText(DepartTable.this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast2.show();
		}
	}

	@Override
	public void refreshData() {
		// The timeout toast shows once per failure because the flag is cleared right after.
		if (timedOut) {
			showErrorToast(1);
			timedOut = false;
		}
	}

	@Override
	public void handleError(Exception e) {
		// Errors that arrive while no request is pending are dropped without a message.
		if (requesting) {
			timedOut = true;
			requesting = false;
		}
	}

	@Override
	public void releaseResources() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracing starts after super.onCreate, which is where the base class may call initLayout.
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
