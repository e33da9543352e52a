/*
 * Shows the account's current holdings in a three-column table and opens an order screen for the
 * row the user picks. initLayout creates the table, then loadHoldings sends one trade request
 * tagged with id 2. handleResponseData parses the reply into the shared rows, colors and result
 * fields, fills the table and attaches it to frameLayout. Key, touch and menu input is forwarded
 * to the table, and the confirm key or menu item routes to onRowClicked. onRowClicked reads the
 * stored result, so it only does anything after a reply with rows has been handled.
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
 * 委托持仓界面
 *
 */
@NBSInstrumented
public class EntrustHolding extends WindowsManager implements TraceFieldInterface {

	@Override
	public void initLayout() {
		// screenId is passed as the screen tag of every request, so it must be set before
		// loadHoldings runs.
		screenId = 3073;
		// The first layer
		setContentView(R.layout.stockregionlist_layout);
		frameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);

		// The second layer
		table = new DataTable(this);
		// The table is not attached to frameLayout here; it is added only after a successful
		// response.
		table.setHeadAligned(titles, false);

		loadHoldings();
	}

	private DataTable table;
	private FrameLayout frameLayout;

	/**
	 * titles and fieldKeys are parallel: column i shows the value stored under fieldKeys[i], and
	 * row arrays are sized by titles.length, so both arrays must keep the same length.
	 */
	private String[] titles = new String[] { "股票名称", "可用股数", "买卖盈亏" };
	private String[] fieldKeys = new String[] { "1037", "1061", "1064" };

	public void loadHoldings() {
		// "1206" carries scrollPos, which stays 0 in this class, and "1277" asks for at most 20
		// rows.
		TradeResult trade = TradeSession.newRequest("11146").put("1019", "").put("1036", "")
				.put("1206", this.scrollPos).put("1277", 20);
		DataPacket[] packets = new DataPacket[] { new DataPacket(trade.toBytes()) };
		RequestPacket request = new RequestPacket(packets, 21000, screenId);
		// The id 2 comes back as the response magic and is the only value handleResponseData
		// processes.
		sendRequestWithId(request, 2);

	}

	@Override
	public void handleResponseData(ResponsePacket response) {
		DataPacket[] data = response.getEntrustments();
		// A response with magic -1369 is dropped before the null check, so no toast is shown for
		// it.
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
		case 2: {
			if (data == null) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				byte[] buffer = data[0].getData();
				TradeResult result = TradeResult.parse(buffer);
				// A server-side failure shows the returned message and leaves the table as it was.
				if (!result.isSuccess()) {
					Toast toast = Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				this.rowCount = result.getRowCount();
				// Arrays are sized rowCount by 3; for example, 5 rows give 5×3 rows and colors
				// arrays.
				this.rows = new String[this.rowCount][this.titles.length];
				this.colors = new int[this.rowCount][this.titles.length];
				if (rowCount > 0) {
					totalCount = result.getInt("1289");
					this.rows = new String[this.rowCount][this.titles.length];
					for (int index = 0; index < rowCount; index++) {
						for (int i = 0; i < this.titles.length; i++) {
							rows[index][i] = result.get(index, fieldKeys[i]);
						}
					}
					// The parsed result is kept so that onRowClicked can read fields of the
					// selected row that are not shown as columns.
					this.result = result;
					this.fillColors(result);
					table.setData(rows, colors);
				} else {
					// An empty reply still passes the zero-length colors array, so the table shows
					// no rows.
					table.setData(null, colors);
				}
				UrlRouter.saveFreeStocks();
				frameLayout.addView(table);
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

	/**
	 * Each cell's color is looked up by row and column position through TradeSession.getCellColor,
	 * so colors must already hold at least rowCount rows.
	 */
	protected void fillColors(TradeResult result) {
		for (int i = 0; i < this.rowCount; i++) {
			colors[i][0] = TradeSession.getCellColor(i, 0);
			for (int j = 1; j < this.titles.length; j++) {
				colors[i][j] = TradeSession.getCellColor(i, j);
			}
		}
	}

	@Override
	public void onRowClicked() {
		// Before any rows arrive, result is still null; returning here keeps result.get from being
		// reached.
		if (rowCount == 0) {
			return;
		}
		int index = table.getSelectIndex();
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 1);
		// The new order screen gets screenId 1 and the selected row's "1036" value under "scode".
		bundle.putString("scode", result.get(index, "1036"));
		startScreenWithBundle(EntrustNew.class, bundle);
	}

	int keyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// keyCode records the key currently held down; onKeyUp resets it to 0.
		this.keyCode = keyCode;

		if (table != null) {
			table.onTabSelected(keyCode);
		}
		// 确定键进入委托
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			onRowClicked();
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
		if (table != null) {
			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			int offsetH = x + 0;
			// Touch points are shifted up by GlobalState.contentTop into table coordinates; x is passed
			// unchanged.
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
			// The gesture detector sees the event after the table has, and the method returns
			// true, so every touch is consumed.
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void onTapAt(MotionEvent event) {
		if (table != null) {
			int x = (int) event.getX();
			int y = (int) event.getY() - GlobalState.contentTop;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Only ACTION_DOWN reaches onTouchLeave, using the same contentTop shift as
				// onTouchEvent.
				table.onTouchLeave(x, y);
			}
		}
	}

	@Override
	public void populateMenu(Menu menu) {
		super.inflateMenu(R.menu.holdtable_menu, menu);
	}

	@Override
	public void onMenuSelected(int item) {
		switch (item) {
		case R.id.holdtable_menuitem1:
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
