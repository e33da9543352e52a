/*
 * Shows a paged, sortable table of bonds for one market type, picked from a list loaded from local
 * storage. initLayout resolves screenIndex from the intent's screenId and builds the table and tab
 * row. resetAndRequest then sends the first 2955 request, and handleResponseData decodes each row
 * into display strings and colors and appends them. Scrolling and sort changes adjust beginId,
 * pageSize, tabType and sortOrder before requesting again. After a fresh page arrives,
 * requestVisibleRange registers the visible window through addTradeRequest. Choosing another tab
 * restarts the screen with a new screenId, and computeLayout and onConfigurationChanged size the
 * views through shared GlobalState rectangles.
 */
package com.android.dazhihui.classic.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.ctrl.TabGalleryControl;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.MarketTypeConfig;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.TableLayout;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Vector;

/**
 * 债券列表
 */
@NBSInstrumented
public class BondScreen extends WindowsManager implements TraceFieldInterface {
	/**
	 * Loaded in initLayout; its getTypes, getCodes and getNames arrays are read in parallel at
	 * screenIndex.
	 */
	private MarketTypeConfig screenList;
	/**
	 * Position of the current market in screenList's arrays; stays 0 if screenId matches no code.
	 */
	private int screenIndex;
	private TabGalleryControl stockTableController;
	private GridIconAdapter popupMenu = null;
	int lastKeyCode;
	/**
	 * Per-column click flags handed to tableLayout.setCanClick; columns 0 and 3 to 8 are not
	 * clickable, columns 1, 2 and 9 to 15 are.
	 */
	boolean[] canClick = { false, true, true, false, false, false, false,
			false, false, true, true, true, true, true, true, true };

	private TaskBar taskBar;
	private BottomButton bottomButton;
	private TableLayout tableLayout;
	DatabaseHelper localStore = null;

	byte[] rawData = null;
	int rawDataLength = 0;
	String[] headers;
	private String[] codes = null;
	/**
	 * Sent unchanged as the second short of every 2955 request.
	 */
	private int fieldMask = 505;
	/**
	 * Sort code sent with each request; set by onSortChanged and reset to 1 by resetAndRequest.
	 */
	private int tabType = 1;
	/**
	 * Sort direction, 0 or 1; it toggles when the same sort code is chosen twice in a row.
	 */
	private byte sortOrder = 0;
	/**
	 * Number of rows asked for; starts at the grid row count and becomes 10 once the user pages.
	 */
	private int pageSize = GlobalState.gridRows;
	/**
	 * Index of the first row asked for in the pending request.
	 */
	private int beginId = 0;
	/**
	 * beginId of the last response handled, used to tell a refresh from a new page.
	 */
	private int lastBeginId = 0;
	private int totalCount;

	@Override
	public void refreshData() {
		return;
	}

	/**
	 * Does nothing when pageSize is 0. It cancels the registered window request and then sends a
	 * one-off packet: type short, fieldMask short, tabType byte, sortOrder byte, beginId short,
	 * pageSize short.
	 */
	private void requestData(boolean showProgress) {
		if (pageSize != 0) {
			tableLayout.setTurn(sortOrder);
			removeTradeRequest(this.request);
			PacketWriter request = new PacketWriter(2955);
			request.writeShort(screenList.getTypes()[screenIndex]);
			request.writeShort(fieldMask);
			request.writeByte(tabType);
			request.writeByte(sortOrder);
			request.writeShort(beginId);
			request.writeShort(pageSize);
			sendRequest(new RequestPacket(request, screenId), showProgress);
			request.close();
		}
	}

	/**
	 * Same packet layout as requestData, but the range comes from the table's current window. The
	 * packet is kept in this.request so the next requestData or page scroll can remove it.
	 */
	public void requestVisibleRange() {
		PacketWriter request = new PacketWriter(2955);
		request.writeShort(screenList.getTypes()[screenIndex]);
		request.writeShort(fieldMask);
		request.writeByte(tabType);
		request.writeByte(sortOrder);
		request.writeShort(tableLayout.getBeginId());
		request.writeShort(tableLayout.getDataLen());
		RequestPacket p = new RequestPacket(request, screenId);
		addTradeRequest(p);
		this.request = p;
	}

	/**
	 * Flag 2 loads the previous page and flag 3 the next. Going back with a table begin id of 25
	 * and pageSize 10 gives beginId 15; a begin id of 6 would go negative, so it is clamped to 0.
	 */
	@Override
	public void onPageScroll(int flag) {
		if (flag == 2) { // 向前翻页
			// beginId 0 means the first row is already loaded, so there is nothing earlier to
			// fetch.
			if (beginId != 0) {
				removeTradeRequest(this.request);
				pageSize = 10;
				beginId = (tableLayout.getBeginId() - pageSize) > 0 ? (tableLayout
						.getBeginId() - pageSize) : 0;
				requestData(false);
			}
		} else if (flag == 3) { // 向后翻页
			if (tableLayout.getData() != null && tableLayout.hasMoreData()) {
				removeTradeRequest(this.request);
				// The next page starts right after the last loaded row; with endId 39, beginId
				// becomes 40.
				beginId = tableLayout.getEndId() + 1;
				pageSize = 10;
				requestData(false);
			}
		}
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
		try {
			int[][] colors;
			int nameColor;
			int j, i;
			// Only the 2955 block is read; a response without it is ignored.
			byte data[] = response.getValue(2955);
			if (data == null) {
				return;
			}
			DataStreamReader stream = new DataStreamReader(data);
			int type = stream.readUnsignedShort(); // type
			stream.readUnsignedShort();

			// A reply for any other market type is dropped without touching the table.
			if (type == screenList.getTypes()[screenIndex]) {
				totalCount = stream.readUnsignedShort(); // totalCount
				int exhq, opCode;
				int displayCount = stream.readUnsignedShort(); // displayCount;
				// Rows fill columns 0 to 16, so the header array must have at least 17 entries for
				// these arrays.
				String[][] displays = new String[displayCount][headers.length];
				codes = new String[displayCount];
				colors = new int[displayCount][headers.length];
				i = displayCount - 1;
				// With beginId 40 and 10 rows, a totalCount of 55 gives 50 < 55, so more data
				// exists; a totalCount of 50 gives none.
				boolean isMoreInfo = (displayCount + beginId < totalCount ? true
						: false);
				tableLayout.setMoreInfo(isMoreInfo);
				tableLayout.setAllLength(totalCount);

				// j runs from i down to 0, so Math.abs(j - i) counts 0, 1 … i and rows land in the
				// order they arrive.
				for (j = i; j >= 0; j--) {
					codes[0 + Math.abs(j - i)] = stream.readString();
					displays[0 + Math.abs(j - i)][0] = stream.readString();
					nameColor = 0xffff9c00;
					colors[0 + Math.abs(j - i)][0] = nameColor;
					// Every read below must match the wire layout in order; the discarded reads
					// only keep the stream aligned for later fields.
					exhq = stream.readByte();
					stream.readByte();
					// b is the base for the price colors, change columns 2 and 3, and amplitude;
					// n, nH and nL are each compared against it.
					int b = stream.readRawInt();
					stream.readRawInt();
					int n = stream.readRawInt();
					int nH = stream.readRawInt();
					int nL = stream.readRawInt();
					int nC = stream.readRawInt();
					stream.readUnsignedShort();
					int j2 = stream.readRawInt();
					int rate = stream.readUnsignedShort();
					int clb20 = stream.readUnsignedShort();
					// near1M is reused as a temporary: the first short becomes rd2, the second
					// short rd3, and the following byte opCode.
					int near1M = stream.readShort();

					int rd2 = near1M;
					near1M = stream.readShort();
					int rd3 = near1M;
					near1M = stream.readByte();
					opCode = near1M;
					int bidVolume = stream.readInt();
					int askVolume = stream.readInt();

					displays[0 + Math.abs(j - i)][1] = PriceFormat.formatPrice(n, exhq);
					colors[0 + Math.abs(j - i)][1] = PriceFormat.getPriceColor(n, b);
					displays[0 + Math.abs(j - i)][2] = PriceFormat.formatChange(n, b);
					colors[0 + Math.abs(j - i)][2] = colors[0 + Math.abs(j - i)][1];
					displays[0 + Math.abs(j - i)][3] = PriceFormat.formatChange(n, b,
							exhq);
					colors[0 + Math.abs(j - i)][3] = colors[0 + Math.abs(j - i)][1];
					displays[0 + Math.abs(j - i)][4] = PriceFormat.formatPrice(b, exhq);
					colors[0 + Math.abs(j - i)][4] = 0xffffffff;

					displays[0 + Math.abs(j - i)][5] = UrlRouter
							.formatLargeAmount(PriceFormat.decodeLong(j2));
					colors[0 + Math.abs(j - i)][5] = 0xffffff00;

					displays[0 + Math.abs(j - i)][6] = UrlRouter
							.formatLargeAmount(PriceFormat.decodeLong(nC) * 10000L);
					colors[0 + Math.abs(j - i)][6] = 0xff00ffff;

					displays[0 + Math.abs(j - i)][7] = PriceFormat.formatPrice(nH, exhq); // 最高
					colors[0 + Math.abs(j - i)][7] = PriceFormat.getPriceColor(nH, b);

					displays[0 + Math.abs(j - i)][8] = PriceFormat.formatPrice(nL, exhq); // 最低
					colors[0 + Math.abs(j - i)][8] = PriceFormat.getPriceColor(nL, b);

					displays[0 + Math.abs(j - i)][9] = PriceFormat.formatAmplitude(
							(nH - nL), b); // 振幅
					colors[0 + Math.abs(j - i)][9] = -1;

					displays[0 + Math.abs(j - i)][10] = PriceFormat
							.formatVolume(rd2);
					// Adding 10000 to both sides colors column 10 by the sign of rd2 alone; for
					// example rd2 of -5 compares 9995 with 10000.
					colors[0 + Math.abs(j - i)][10] = PriceFormat
							.getPriceColor(rd2 + 10000, 10000);

					displays[0 + Math.abs(j - i)][11] = PriceFormat.formatVolume(clb20);
					colors[0 + Math.abs(j - i)][11] = 0xffffff00;

					displays[0 + Math.abs(j - i)][12] = PriceFormat.formatPrice(rate, 2);
					colors[0 + Math.abs(j - i)][12] = -1;

					// rd3 is in hundredths; 250 is shown as 2.50, and its color follows its sign.
					float rd1 = (float) rd3 / 100f;
					displays[0 + Math.abs(j - i)][13] = PriceFormat.formatPrice(rd1,
							2);
					colors[0 + Math.abs(j - i)][13] = PriceFormat
							.getSignColor(rd3);

					displays[0 + Math.abs(j - i)][14] = PriceFormat
							.formatVolume(bidVolume);
					colors[0 + Math.abs(j - i)][14] = 0xffffff00;

					displays[0 + Math.abs(j - i)][15] = PriceFormat
							.formatVolume(askVolume);
					colors[0 + Math.abs(j - i)][15] = 0xffffffff;
					// Rows with opCode 1 show the name in white instead of orange.
					if (opCode == 1) {
						colors[0 + Math.abs(j - i)][0] = 0xffffffff;
					}
					// Column 16 repeats the code so each table row carries it.
					displays[0 + Math.abs(j - i)][16] = codes[0
							+ Math.abs(j - i)];
					colors[0 + Math.abs(j - i)][16] = -16711681;
				}
				tableLayout.setSendId(beginId);
				int flag = 0;
				// Flag 0 means the same page is being refreshed while rows are already shown; flag
				// 1 means a new page or an empty table.
				if (beginId == lastBeginId && tableLayout.getDataLen() > 0) {
					flag = 0;
				} else {
					flag = 1;
				}
				tableLayout.appendData(flag, displays, colors);
				tableLayout.setLoadingEnabled(false);

				// After paging forward, loadPrevPage is called once 50 or more rows are held;
				// after paging back, undoPageShift is called instead.
				if (beginId != lastBeginId) {
					if (beginId > lastBeginId) {
						if (tableLayout.getDataLen() >= 50) {
							tableLayout.loadPrevPage();
						}
					} else {
						tableLayout.undoPageShift();
					}
				}
				lastBeginId = beginId;
				// Only a new page re-registers the window request; a refresh of the same page
				// leaves the existing one in place.
				if (flag == 1) {
					requestVisibleRange();
				}
			}
		} catch (Exception e) {
			// Rolling beginId back means the next scroll is computed from the last page that
			// decoded, and loading is switched off so the table is not left waiting.
			beginId = lastBeginId;
			tableLayout.setLoadingEnabled(false);
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores screenId so a recreated screen can see which market it showed.
		outState.putInt("screenId", screenId);
	}

	@Override
	public void initLayout() {
		if (savedState != null) {
			screenId = savedState.getInt("screenId");
		}
		Bundle bundle = getIntent().getExtras();
		screenId = bundle.getInt("screenId");

		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));
		localStore = new DatabaseHelper(this);
		try {
			screenList = MarketTypeConfig.MarketTypeLoader.load(localStore,
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		localStore.close();

		// A positive screenId is looked up among the codes. Otherwise the list's selected index is
		// used and its code is written back into screenId.
		if (screenId > 0) {
			for (int i = 0; i < screenList.getCodes().length; i++) {
				if (screenList.getCodes()[i] == screenId) {
					screenIndex = i;
					break;
				}
			}
		} else {
			screenIndex = screenList.getSelectedIndex();
			screenId = screenList.getCodes()[screenIndex];
		}

		headers = getResources().getStringArray(R.array.cash_table_header);
		TitleView title = (TitleView) findViewById(R.id.table_upbar);
		title.setTitle(getString(R.string.zhaiquan));
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setHeaders(headers);
		tableLayout.setCanClick(canClick);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
		params.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
		tableLayout.setLayoutParams(params);

		bottomButton = (BottomButton) findViewById(R.id.table_button);
		LinearLayout row = (LinearLayout) findViewById(R.id.table_row_2);
		stockTableController = new TabGalleryControl(this,
				screenList.getNames());
		stockTableController.setContainer(row);
		stockTableController.applyLayout(GlobalState.tabRowRect);
		stockTableController.show();

		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setRightId(5);
		taskBar.setLeftId(14);
		// orientation is 0 in portrait
		if (screenMode != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		popupMenu = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS,
				MenuConfig.MENU_NAMES);
		// Sends the first request, starting from row 0 with progress shown.
		resetAndRequest();
		UrlRouter.recordCodeFrequency("", 1051);
	}

	/**
	 * Restores default paging and sort state and requests from row 0 with a progress indicator.
	 * The tab row is updated to match screenIndex first.
	 */
	public void resetAndRequest() {
		pageSize = GlobalState.gridRows;
		tabType = 1;
		sortOrder = 0;
		beginId = 0;
		lastBeginId = 0;
		tableLayout.setStockName(screenList.getNames()[screenIndex]);
		tableLayout.setHeadColum(2);
		stockTableController.selectTab(screenIndex);
		requestData(true);
	}

	@Override
	public void onSubPageChanged(int tabIndex) {
		// Choosing the tab already shown does nothing. Otherwise this screen is restarted with the
		// new code and the current one finishes; GlobalState.maxItems is only carried over when it
		// held the current screenId.
		if (screenList.getCodes()[tabIndex] != screenId) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", screenList.getCodes()[tabIndex]);
			if (GlobalState.maxItems == screenId) {
				GlobalState.maxItems = screenList.getCodes()[tabIndex];
			}
			startScreenWithBundle(BondScreen.class, bundle);
			finish();
		}
	}

	@Override
	public void onSortChanged(int tabId) {
		int newTabType;
		UrlRouter.logDebug("seqtable id = " + tabId);
		// Maps the clicked column to a sort code; for example 9 gives 22, and 3 to 8 all give 0.
		// Because of this, clicking column 3 and then column 4 counts as the same code and toggles
		// direction.
		switch (tabId) {
		case 1:
			newTabType = 4;
			break;
		case 2:
			newTabType = 1;
			break;
		case 3:
			newTabType = 0;
			break;
		case 4:
			newTabType = 0;
			break;
		case 5:
			newTabType = 0;
			break;
		case 6:
			newTabType = 0;
			break;
		case 7:
			newTabType = 0;
			break;
		case 8:
			newTabType = 0;
			break;
		case 9:
			newTabType = 22;
			break;
		case 10:
			newTabType = 25;
			break;
		case 11:
			newTabType = 21;
			break;
		case 12:
			newTabType = 20;
			break;
		case 13:
			newTabType = 26;
			break;
		case 14:
			newTabType = 14;
			break;
		case 15:
			newTabType = 15;
			break;
		default:
			newTabType = 0;
			break;
		}
		// A new code starts ascending with 0. Repeating a code flips the direction: clicking
		// column 10 twice sends 25 with order 0 and then 25 with order 1.
		if (newTabType != tabType) {
			sortOrder = 0;
		} else {
			sortOrder = (sortOrder == 0) ? (byte) 1 : (byte) 0;
		}
		tabType = newTabType;
		// Sorting restarts from the top: scroll and rows are cleared before the first page is
		// requested again.
		beginId = 0;
		lastBeginId = 0;
		pageSize = GlobalState.gridRows;
		tableLayout.resetScroll();
		tableLayout.clearData();
		tableLayout.setTurn(sortOrder);
		requestData(true);
	}

	@Override
	public void onRowClicked() {
		// Opens only when the selection lies inside the code list. The row name comes from column
		// 0 of the displayed data.
		Vector<String> stockCodes = tableLayout.getCode();
		if (stockCodes != null) {
			int index = tableLayout.getSelection();
			int codesLength = stockCodes.size();
			if (index >= 0 && index < codesLength) {
				String code = stockCodes.elementAt(index);
				String[] rowData = (String[]) tableLayout.getData()
						.elementAt(index);
				String stockname = rowData[0];
				// The selected index and a copy of every code in the table are left in GlobalState
				// before the minute screen starts.
				GlobalState.warningLevel = index;
				GlobalState.warningNames = new String[codesLength];
				for (index = 0; index < stockCodes.size(); index++) {
					GlobalState.warningNames[index] = stockCodes
							.elementAt(index);
				}
				Bundle bundle = new Bundle();
				bundle.putString("code", code);
				bundle.putString("name", stockname);
				startScreenWithBundle(MinuteScreen.class, bundle);
				MinuteScreen.setSourceScreen(this);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		lastKeyCode = keyCode;
		switch (lastKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When this is the only screen on the stack, MainScreen is started first so there is a
			// screen to return to.
			if (GlobalState.screenStack.size() <= 1) {
				startScreen(MainScreen.class);
			}
			GlobalState.screenStack.removeElement(this);
			finish();
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onRowClicked();
			break;
		}
		// Every key is still passed to the superclass after the handling above.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		lastKeyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch event on the screen itself.
		return true;
	}

	@Override
	public void onMenuAction(int action) {
		super.onMenuAction(action);
		// After the superclass handles the action, action 1 additionally triggers onRefresh.
		if (action == 1) {
			onRefresh();
		}
	}

	@Override
	public void showPopup() {
		// The popup is as wide as the screen and two density-scaled menu rows high, plus one
		// pixel.
		setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight
				* GlobalState.density) + 1, popupMenu);
		super.showPopup();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NBSTraceEngine.startTracing(getClass().getName());
	}

	@Override
	public void onPopupItemClick(int position) {
		switch (position) {
		case 0:
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			finishAllExcept(1000);
			startScreenWithBundle(StockListScreen.class, bundle);
			break;
		case 1:
			GlobalState.isLoggedIn = false;
			// Bit 13 of readTime decides login; for example readTime 8192 has only that bit set,
			// so isLoggedIn becomes true.
			if ((int) (GlobalState.readTime >>> 13 & 0x1) == 1) {
				GlobalState.isLoggedIn = true;
			}

			bundle = new Bundle();
			// The four combinations of warning and login state each open the decision system with
			// a different screenId.
			if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
				bundle.putInt("screenId", 1001);
			} else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
				bundle.putInt("screenId", 1003);
			} else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
				bundle.putInt("screenId", 1004);
			} else {
				bundle.putInt("screenId", 1002);
			}
			finishAllExcept(1000);
			startScreenWithBundle(DecisionSystem.class, bundle);
			break;
		case 2:
			Bundle bundle5D = new Bundle();
			bundle5D.putInt("screenId", 4052);
			finishAllExcept(1000);
			startScreenWithBundle(FiveMinuteListScreen.class, bundle5D);
			break;
		case 3:
			Bundle b = new Bundle();
			b.putInt("screenId", 4100);
			b.putInt("datakey", 3001);
			startScreenWithBundle(MyFutruesScreen.class, b);
			break;
		case 4:
			Bundle fund = new Bundle();
			fund.putInt("screenId", 2601);
			fund.putBoolean("isStock", true);
			finishAllExcept(1000);
			startScreenWithBundle(FundListScreen.class, fund);
			break;
		case 5:
			// This entry acts only when UrlRouter.isFeatureAllowed grants it; otherwise nothing
			// happens.
			boolean flag = UrlRouter.isFeatureAllowed(1, this);
			if (flag) {
				finishAllExcept(1000);
				Bundle b2 = new Bundle();
				b2.putInt("screenId", 20109);
				startScreenWithBundle(WorldMarketScreen.class, b2);
				break;
			}

			break;
		case 6:
			finishAllExcept(1000);
			startScreen(HKMarketScreen.class);
			break;
		}
	}

	@Override
	public void onInitData() {

	}

	@Override
	public void computeLayout() {
		// buttonBarHeight is computed once and then reused from GlobalState.
		if (GlobalState.buttonBarHeight == 0) {
			GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion.getHeight() * GlobalState.textScale + 4.0F * GlobalState.density);
		}
		// Portrait also leaves room for bottomButtonHeight and buttonBarHeight; landscape gives the table that space.
		if (screenMode == 0) {
			// Worked example in portrait: screenHeight 800, bottom button 60, scalePercent 100 (30
			// for the tab row), button bar 50 and title 40 give a table height of 800 − 60 − 30 −
			// 50 − 40 = 620.
			GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight,
					GlobalState.screenWidth, GlobalState.screenHeight
							- GlobalState.bottomButtonHeight
							- GlobalState.scalePercent * 30 / 100
							- GlobalState.buttonBarHeight - GlobalState.titleHeight);
		} else {
			GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight,
					GlobalState.screenWidth, GlobalState.screenHeight
							- GlobalState.scalePercent * 30 / 100
							- GlobalState.titleHeight);
		}
		// The tab row sits directly under the table and is scalePercent * 30 / 100 high.
		GlobalState.tabRowRect = new ScreenRect(0, GlobalState.titleHeight
				+ GlobalState.tableRect.getHeight(), GlobalState.screenWidth,
				GlobalState.scalePercent * 30 / 100);
	}

	@Override
	public void onMenuSelected(int locationY) {

	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void populateMenu(Menu menu) {

	}

	@Override
    public void handleError(Exception exception) {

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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation 1 (portrait) becomes screenMode 0 and orientation 2 (landscape) becomes 1,
		// which computeLayout and initLayout test.
		screenMode = newConfig.orientation - 1;
		UrlRouter.logDebug("orientation = " + screenMode);
		// Screen dimensions are measured before computeLayout so the new rectangles use the
		// rotated size.
		measureScreen();
		onInitData();
		computeLayout();
		refreshData();

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		// The freshly computed rectangles are applied to the tab row and the table, whose scroll
		// is then reset and its rows redrawn.
		stockTableController.applyLayout(GlobalState.tabRowRect);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
		params.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
		tableLayout.setLayoutParams(params);
		tableLayout.setRect(GlobalState.tableRect);
		tableLayout.resetScroll();
		tableLayout.refreshData();
		tableLayout.updateLoadFlags();
	}
}
