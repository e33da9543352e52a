/*
 * Shows a list of market groups fetched from the server and, when one is tapped, a paged, sortable
 * quote table for the chosen market. showStockList sends request 2981; handleResponseData parses
 * it through parseStockList and parseSubList into stocks and stockGroups, which feed
 * FutureListAdapter. selectItem takes market and type from the tapped item or its first child,
 * then calls showTable, which resets sorting and paging and sends request 2938 through
 * requestTable. Quote responses become cell and colour arrays for tableLayout, and paging, sorting
 * and tab callbacks re-send 2938 with new start, column or market. pageState records which of the
 * two layouts is showing, and the back key rebuilds the list from the table.
 */
package com.android.dazhihui.classic.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.ctrl.TabGalleryControl;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.news.StockItem;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.MyLetterListView;
import com.android.dazhihui.classic.widget.TableLayout;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@NBSInstrumented
public class MyFutruesScreen extends WindowsManager implements TraceFieldInterface {
	/**
	 * 101 while the group list layout is showing (set in initViews) and 102 while the quote table
	 * is showing (set in showTable); onKeyDown branches on it.
	 */
	private int pageState;
	private LinearLayout bottomButton;
	private TaskBar taskBar;
	private TitleView titleView;
	private ListView listView;
	private TableLayout tableLayout;
	private TabGalleryControl tableController;
	/**
	 * Top-level items of the group whose key equals dataKey, in list order, so list positions
	 * index straight into it; rebuilt by parseStockList.
	 */
	private List<StockItem> stocks;
	/**
	 * Child items keyed by the trimmed name of their parent item, filled only for parents that
	 * have children.
	 */
	private Map<String, List<StockItem>> stockGroups;
	private GridIconAdapter menuHelper = null;

	/**
	 * The header array's length also sets how many columns each parsed quote row gets; the wide
	 * set is used when futuresMode is true.
	 */
	private String[] wideHeaders = null;
	private String[] narrowHeaders = null;
	/**
	 * Codes of the rows in the last quote response, in the order they were received.
	 */
	private String[] codes = null;

	// 排序列
	private int tabIndex = 0;
	// 排序类型
	private byte sortOrder = 0;
	// 页面大小
	private int pageSize = 0;
	// 起始编号
	private int startId = 0;
	/**
	 * Start id of the last quote response applied; handleResponseData compares it with startId to
	 * choose between replacing and appending rows and to pick the page shift direction.
	 */
	private int lastStartId = 0;
	private int totalCount;

	/**
	 * Per-column click flags given to tableLayout in futures mode; onSortChanged maps the ids of
	 * clickable columns to server sort indices.
	 */
	boolean[] wideClickable = { false, true, true, false, false, true, true, true, false, false, false, false };
	boolean[] narrowClickable = { false, true, true, false, false, true, false, false, false, false };
	/**
	 * Sent in every 2938 request and used as that request's id, so quote responses tagged with
	 * another market are ignored.
	 */
	private int marketType;
	private String stockName;
	private String currentName;
	/**
	 * Types 7, 8 and 127 switch on futuresMode; 127 and 17 also change the default sort in
	 * showTable.
	 */
	private int tableType;

	private FutureListAdapter adapter;
	private boolean futuresMode;
	/**
	 * Full area below the title, used for the table when there is no tab strip.
	 */
	private ScreenRect layoutRect;
	private MyLetterListView letterView;
	private TextView overlayText;
	private Handler handler;
	private HideOverlayTask hideTask;
	/**
	 * From the "datakey" extra: selects which server group is kept (3001, 3003, or 3002 for any
	 * other name), the list title, and for 3003 the letter index and sorting by letter.
	 */
	private int dataKey;

	/**
	 * Screen id 65533 opens the table at once with the fixed values set in showTable; every other
	 * id starts on the group list.
	 */
	@Override
	public void initLayout() {
		Bundle bundle = getIntent().getExtras();
		screenId = bundle.getInt("screenId");
		dataKey = bundle.getInt("datakey");
		wideHeaders = getResources().getStringArray(R.array.future_table_header_1);
		narrowHeaders = getResources().getStringArray(R.array.future_table_header_2);
		menuHelper = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
		switch (screenId) {
		case 4100:
			screenId = 4100;
			showStockList();
			break;

		case 65533:
			showTable(screenId);
			break;
		default:
			showStockList();
			break;
		}
	}

	@Override
	public void computeLayout() {
		// The shared button bar height is computed only once, while it is still zero, and then
		// reused by every screen.
		if (GlobalState.buttonBarHeight == 0) {
			GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion.getHeight() * GlobalState.textScale + 4.0F * GlobalState.density);
		}
		// In screenMode 0 the bottom button and button bar heights are taken off both areas,
		// because initViews and showTable hide those bars in other modes.
		if (screenMode == 0) {
			// Example: screenHeight 800, titleHeight 60, bottomButtonHeight 50, buttonBarHeight
			// 40, scalePercent 100 gives a table height of 800-50-60-40-30 = 620, while layoutRect
			// gets 650.
			GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomButtonHeight - GlobalState.titleHeight - GlobalState.buttonBarHeight - GlobalState.scalePercent * 30 / 100);
			layoutRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomButtonHeight - GlobalState.buttonBarHeight - GlobalState.titleHeight);
		} else {
			GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.scalePercent * 30 / 100 - GlobalState.titleHeight);
			layoutRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.titleHeight);
		}
		// tabRowRect sits directly under regionE, and its height is the 30% of chartTopMargin that
		// regionE leaves out.
		GlobalState.tabRowRect = new ScreenRect(0, GlobalState.titleHeight + GlobalState.tableRect.getHeight(), GlobalState.screenWidth, GlobalState.scalePercent * 30 / 100);
	}

	/**
	 * Rebuilt every time the list is shown, so views and listeners are created anew; showStockList
	 * then reattaches any adapter already built.
	 */
	public void initViews() {
		selectedPosition = -1;
		pageState = 101;
		setContentView(R.layout.fundlist_layout);
		setFatherLayout(findViewById(R.id.fundlist_layout));
		titleView = (TitleView) findViewById(R.id.fund_upbar);
		listView = (ListView) findViewById(R.id.fundlist);
		listView.setOnItemClickListener(new ItemClickListener());
		// The letter index, handler and hideTask exist only for key 3003, and
		// LetterChangedListener relies on all three.
		if (dataKey == 3003) {
			letterView = (MyLetterListView) findViewById(R.id.letter);
			overlayText = (TextView) findViewById(R.id.overlay_tv);
			letterView.setVisibility(View.VISIBLE);
			overlayText.setVisibility(View.VISIBLE);
			letterView.setOnTouchingLetterChangedListener(new LetterChangedListener());
			handler = new Handler();
			hideTask = new HideOverlayTask();
		}

		listView.requestFocus();

		bottomButton = (BottomButton) findViewById(R.id.fund_button);
		taskBar = (TaskBar) findViewById(R.id.fund_btnbar);

		((TaskBar) taskBar).setLeftId(14);
		((TaskBar) taskBar).setRightId(-1);
		// The bars are removed from the layout with GONE, matching computeLayout, which gives
		// their height to layoutRect outside screenMode 0.
		if (screenMode != 0) {
			bottomButton.setVisibility(View.GONE);
			taskBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for the group list as message 2981, tagged with screen 4100; the reply is parsed in
	 * handleResponseData.
	 */
	private void requestGroupList() {
		PacketWriter packet = new PacketWriter(2981);
		RequestPacket request = new RequestPacket(packet, 4100);
		sendRequest(request, false);
		packet.close();
	}

	private void showStockList() {
		initViews();
		// Groups already loaded are reused, so going back from the table does not fetch them
		// again.
		if (adapter != null) {
			listView.setAdapter(adapter);
		} else {
			requestGroupList();
		}
		if (dataKey == 3001) {
			titleView.setTitle(getResources().getString(R.string.spqh));
		} else if (dataKey == 3003) {
			titleView.setTitle(getResources().getString(R.string.dzdz));
		} else {
			titleView.setTitle(getResources().getString(R.string.qqsp));
		}
		// Each row fades in over 50 ms and slides down from one row height above over 200 ms, with
		// a 0.5 delay factor that staggers the rows.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		listView.setLayoutAnimation(controller);
	}

	/**
	 * Stores the tapped position in selectedPosition, which onSelectionChanged later uses to find
	 * the same group's children.
	 */
	@NBSInstrumented
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int selectedId, long id) {
			NBSEventTraceEngine.onItemClickEnter(view, selectedId, this);
			selectedPosition = selectedId;
			selectItem(selectedId);
			NBSEventTraceEngine.onItemClickExit();
		}

	}

	private int selectedPosition;
	private String[] subCodes;
	private String screenTitle;

	/**
	 * Needs stocks to be loaded. A parent item with a stored child list opens on its first child,
	 * and the child names become tab labels; any other item is shown itself. Example: a group with
	 * 3 children gives 3 tabs and shows child 0; a group with 1 child ends with subCodes null, so
	 * there is no tab strip and the table uses layoutRect.
	 */
	private void selectItem(int selectedId) {
		int count = stocks.get(selectedId).getSubCount();
		tableType = stocks.get(selectedId).getType();
		if (count > 0 && (stockGroups.get(stocks.get(selectedId).getName().trim()) != null)) {
			tableType = stockGroups.get(stocks.get(selectedId).getName().trim()).get(0).getType();
			currentName = stockGroups.get(stocks.get(selectedId).getName().trim()).get(0).getName();
			marketType = stockGroups.get(stocks.get(selectedId).getName().trim()).get(0).getMarketId();
			screenTitle = stocks.get(selectedId).getName();
			stockName = currentName;
			subStocks = stockGroups.get(stocks.get(selectedId).getName().trim());
			if (subStocks != null) {
				subCodes = new String[subStocks.size()];
				for (int i = 0; i < subStocks.size(); i++) {
					subCodes[i] = subStocks.get(i).getName();
				}
			}
		} else {
			tableType = stocks.get(selectedId).getType();
			screenTitle = stocks.get(selectedId).getName();
			marketType = stocks.get(selectedId).getMarketId();
			currentName = screenTitle;
			stockName = currentName;
			subCodes = null;
		}

		if (tableType == 7 || tableType == 8 || tableType == 127) {
			futuresMode = true;
		} else {
			futuresMode = false;
		}
		if (subCodes != null && subCodes.length <= 1) {
			subCodes = null;
		}
		showTable(selectedId);
	}

	/**
	 * The id 65533 sets fixed values for the index-futures table in place of a list selection; in
	 * every case the sort column, order and paging start over.
	 */
	private void showTable(int selectedId) {
		pageState = 102;
		if (selectedId == 65533) {
			screenTitle = getString(R.string.gzqh);
			currentName = screenTitle;
			marketType = 65533;
			futuresMode = true;
			tableType = 127;
			stockName = currentName;
		}
		reportSection(currentName);

		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));
		titleView = (TitleView) findViewById(R.id.table_upbar);
		titleView.setTitle(screenTitle);
		tabIndex = 0;
		sortOrder = 1;
		startId = 0;
		lastStartId = 0;

		// Type 127 starts sorted on server column 1 with order 0, and type 17 keeps column 0 with
		// order 0; all others use column 0 with order 1.
		if (tableType == 127) {
			tabIndex = 1;
			sortOrder = 0;
		} else if (tableType == 17) {
			sortOrder = 0;
		}
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setShowNameLength(6);
		if (futuresMode) {
			tableLayout.setHeaders(wideHeaders);
			tableLayout.setCanClick(wideClickable);
		} else {
			tableLayout.setHeaders(narrowHeaders);
			tableLayout.setCanClick(narrowClickable);
		}
		if (tableType == 127) {
			tableLayout.setHeadColum(2);
		} else {
			tableLayout.setHeadColum(0);
		}
		tableLayout.setTurn(sortOrder);
		RelativeLayout.LayoutParams lp;
		// Without sub codes the table takes the whole area; with them it takes regionE, leaving
		// tabRowRect below it for the tab strip.
		if (subCodes == null || subCodes.length == 0) {
			lp = new RelativeLayout.LayoutParams(layoutRect.getWidth(), layoutRect.getHeight());
			lp.setMargins(layoutRect.getX(), layoutRect.getY(), 0, 0);
		} else {
			lp = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
			lp.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
		}
		tableLayout.setLayoutParams(lp);
		tableLayout.setStockName(stockName);
		// The first request fetches one screenful of rows; paging later switches to pages of 10.
		pageSize = GlobalState.gridRows;

		LinearLayout tableGallery = (LinearLayout) findViewById(R.id.table_row_2);
		// subCodes may be null, which gives a tab strip without tabs.
		tableController = new TabGalleryControl(this, subCodes);
		tableController.setContainer(tableGallery);
		tableController.applyLayout(GlobalState.tabRowRect);
		tableController.show();
		bottomButton = (BottomButton) findViewById(R.id.table_button);
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		((TaskBar) taskBar).setLeftId(14);
		((TaskBar) taskBar).setRightId(5);
		// INVISIBLE keeps the bars' space, so the table keeps the position computed for it.
		if (screenMode != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		requestTable(true);
	}

	/**
	 * Matches the name against fixed string resources and records the matching code (1034 to 1047,
	 * or 1076) with UrlRouter; unmatched names record nothing. The name must not be null.
	 */
	public void reportSection(String currentName) {
		int index = -1;
		if (currentName.equals(getString(R.string.bhsp))) {
			index = 1034;
		} else if (currentName.equals(getString(R.string.shhy))) {
			index = 1035;
		} else if (currentName.equals(getString(R.string.gzqh))) {
			index = 1036;
		} else if (currentName.equals(getString(R.string.shqh))) {
			index = 1037;
		} else if (currentName.equals(getString(R.string.dlsp))) {
			index = 1038;
		} else if (currentName.equals(getString(R.string.zzsp))) {
			index = 1039;
		} else if (currentName.equals(getString(R.string.spqz))) {
			index = 1040;
		} else if (currentName.equals(getString(R.string.shhj))) {
			index = 1041;
		} else if (currentName.equals(getString(R.string.gjsxh))) {
			index = 1042;
		} else if (currentName.equals(getString(R.string.ldlme))) {
			index = 1043;
		} else if (currentName.equals(getString(R.string.nynymex))) {
			index = 1044;
		} else if (currentName.equals(getString(R.string.nycomex))) {
			index = 1045;
		} else if (currentName.equals(getString(R.string.zjgcbot))) {
			index = 1046;
		} else if (currentName.equals(getString(R.string.iceyt))) {
			index = 1047;
		} else if (currentName.equals(getString(R.string.xjpqh))) {
			index = 1076;
		}
		if (index > -1) {
			UrlRouter.recordCodeFrequency("", index);
		}
	}

	private List<StockItem> subStocks;

	/**
	 * The 2938 body holds the market as a short, the sort order byte, the column byte, the start
	 * id and the page size. A negative market is masked to its low 16 bits, so -3 is sent as
	 * 65533. The previous request is removed before the new one is registered and kept in request.
	 */
	private void requestTable(boolean flag) {
		tableLayout.setTurn(sortOrder);
		removeTradeRequest(request);
		PacketWriter pw = new PacketWriter(2938);
		pw.writeShort(marketType < 0 ? marketType & 0XFFFF : marketType);
		pw.writeByte(sortOrder);
		pw.writeByte(tabIndex);
		pw.writeShort(startId);
		pw.writeShort(pageSize);
		RequestPacket pkt = new RequestPacket(pw, screenId);
		pkt.setRequestId(marketType);
		sendRequest(pkt, flag);
		addTradeRequest(pkt);
		request = pkt;
		pw.close();
	}

	@Override
	public void onMenuAction(int id) {
		super.onMenuAction(id);
		// Menu id 1 refreshes; all other ids are left to the base class.
		if (id == 1) {
			onRefresh();
		}
	}

	@Override
	public void refreshData() {
	}

	/**
	 * selectedId indexes the child list of the group at selectedPosition. Only a change of market
	 * resets paging, the table and the title and reloads; picking a tab with the same market does
	 * nothing. Sort column and order carry over.
	 */
	@Override
	public void onSelectionChanged(int selectedId) {
		int marketType1 = stockGroups.get(stocks.get(selectedPosition).getName().trim()).get(selectedId).getMarketId();
		if (marketType != marketType1) {
			startId = 0;
			lastStartId = 0;
			marketType = marketType1;
			tableType = stockGroups.get(stocks.get(selectedPosition).getName().trim()).get(selectedId).getType();
			if (tableType == 7 || tableType == 8 || tableType == 127) {
				futuresMode = true;
			} else {
				futuresMode = false;
			}
			selectedName = stockGroups.get(stocks.get(selectedPosition).getName().trim()).get(selectedId).getName();
			super.setTitle(currentName + "-" + selectedName);
			tableLayout.clearData();
			tableLayout.resetPosition();
			tableLayout.setStockName(selectedName);
			requestTable(true);
		}
	}

	private String selectedName;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The popup menu is offered only on the table; on the list, back shows dialog 0 when this
		// is the last screen on the stack, or else finishes. Returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (pageState != 101) {
				showPopup();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pageState == 101) {
				if (GlobalState.screenStack.size() <= 1) {
					showDialog(0);
				} else {
					finish();
				}
			} else {
				showStockList();
			}
		}
		return false;
	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	public void showPopup() {
		// The popup is as tall as two menu rows scaled by density, plus one pixel.
		setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1, menuHelper);
		super.showPopup();
	}

	@Override
	public void onPopupItemClick(int selectedId) {
		// Each handled case, except case 5 when feature 1 is not allowed, closes screens down to
		// 1000 and opens another screen; ids 3 and up past 7 do nothing.
		switch (selectedId) {
		case 0:
			finishAllExcept(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			startScreenWithBundle(StockListScreen.class, bundle);
			break;
		case 1:
			GlobalState.isLoggedIn = false;
			// The login flag comes only from bit 13 of GlobalState.readTime.
			if (((GlobalState.readTime >>> 13) & 1) == 1) {
				GlobalState.isLoggedIn = true;
			}
			Bundle bundle2 = new Bundle();
			// Screen id from two flags: warning and logged in gives 1001, logged in only 1003,
			// warning only 1004, neither 1002.
			if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
				bundle2.putInt("screenId", 1001);
			} else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
				bundle2.putInt("screenId", 1003);
			} else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
				bundle2.putInt("screenId", 1004);
			} else {
				bundle2.putInt("screenId", 1002);
			}
			finishAllExcept(1000);
			startScreenWithBundle(DecisionSystem.class, bundle2);
			break;
		case 2:
			finishAllExcept(1000);
			Bundle bundlex = new Bundle();
			bundlex.putInt("screenId", 4052);
			startScreenWithBundle(FiveMinuteListScreen.class, bundlex);
			break;
		case 4:
			finishAllExcept(1000);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("screenId", 2601);
			bundle1.putBoolean("isStock", true);
			startScreenWithBundle(FundListScreen.class, bundle1);
			break;
		case 5:
			if (UrlRouter.isFeatureAllowed(1, this)) {
				finishAllExcept(1000);
				Bundle bundle5 = new Bundle();
				bundle5.putInt("screenId", 20109);
				startScreenWithBundle(WorldMarketScreen.class, bundle5);
			}
			break;
		case 6:
			finishAllExcept(1000);
			startScreen(HKMarketScreen.class);
			break;
		case 7:
			finishAllExcept(1000);
			Bundle bundle7 = new Bundle();
			bundle7.putInt("screenId", 20013);
			startScreenWithBundle(BondScreen.class, bundle7);
			break;
		default:
			break;
		}
	}

	/**
	 * For a valid selection, copies every row code into GlobalState.warningNames and the position
	 * into warningLevel, then opens MinuteScreen with the selected code and the name in column 0
	 * of that row.
	 */
	@Override
	public void onRowClicked() {
		Vector<String> code = tableLayout.getCode();
		if (code != null) {
			int selectPos = tableLayout.getSelection();
			int size = code.size();
			if (selectPos >= 0 && selectPos < size) {
				String selCode = code.elementAt(selectPos);
				String selName = ((String[]) tableLayout.getData().elementAt(selectPos))[0];
				GlobalState.warningLevel = selectPos;
				GlobalState.warningNames = new String[size];
				for (int i = 0; i < code.size(); i++) {
					GlobalState.warningNames[i] = code.elementAt(i);
				}
				Bundle bundle = new Bundle();
				bundle.putString("code", selCode);
				bundle.putString("name", selName);
				startScreenWithBundle(MinuteScreen.class, bundle);
				MinuteScreen.setSourceScreen(this);
			}
		}
	}

	@Override
	public void releaseResources() {
	}

	/**
	 * A null list is replaced by an empty one, so getCount returns 0 and not an error.
	 */
	class FutureListAdapter extends BaseAdapter {
		private List<StockItem> stockList;

		private FutureListAdapter(List<StockItem> stockList) {
			super();
			this.stockList = stockList;
			if (this.stockList == null) {
				this.stockList = new ArrayList<StockItem>();
			}
		}

		public void updateData(List<StockItem> innerStockList) {
			this.stockList = innerStockList;
			if (this.stockList == null) {
				this.stockList = new ArrayList<StockItem>();
			}
			notifyDataSetChanged();
			notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return stockList.size();
		}

		@Override
		public Object getItem(int position) {
			return stockList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows carry their ViewHolder in the tag, so only new rows are inflated and
		 * looked up.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (view != null) {
				viewHolder = (ViewHolder) view.getTag();
			} else {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(MyFutruesScreen.this).inflate(R.layout.item_futruelist, null);
				viewHolder.nameView = (TextView) view.findViewById(R.id.myTv);
				view.setTag(viewHolder);
			}
			viewHolder.nameView.setText(stockList.get(position).getName());

			return view;
		}

		class ViewHolder {
			TextView nameView;
		}
	}

	/**
	 * A response may carry the group list (2981), a quote page (2938), or both; each part is
	 * handled on its own.
	 */
	@Override
	public void handleResponseData(ResponsePacket response) {
		byte[] data = response.getValue(2981);
		if (data != null) {
			DataStreamReader in = new DataStreamReader(data);
			int groupNum = in.readUnsignedShort();
			int type;
			String value;
			for (int groupIndex = 0; groupIndex < groupNum; groupIndex++) {
				value = in.readString().trim();
				// Each group name is matched against string resources to get the key that
				// parseStockList compares with dataKey.
				if (getResources().getString(R.string.spqh).equals(value)) {
					type = 3001;
				} else if (getResources().getString(R.string.dzdz).equals(value)) {
					type = 3003;
				} else {
					type = 3002;
				}
				// Four bytes of each group header are skipped to reach the item count.
				in.readByte();
				in.readByte();
				in.readByte();
				in.readByte();
				int count = in.readUnsignedShort();
				parseStockList(in, count, type);
			}
			updateStockList(stocks);
		}

		byte[] data2938 = response.getValue(2938);
		// Quote pages whose request id is not the current market are dropped, so late replies for
		// a tab already left do not fill the table.
		if (data2938 != null && marketType == response.getRequestId()) {
			DataStreamReader in = new DataStreamReader(data2938);
			totalCount = in.readUnsignedShort();
			int size = in.readUnsignedShort();
			int len = wideHeaders.length;
			if (!futuresMode) {
				len = narrowHeaders.length;
			}
			String[][] cells = new String[size][len];
			codes = new String[size];

			int[][] colors = new int[size][len];
			// offset equals index - i, so rows are stored in the order they are read; with size 3,
			// i = 2, 1, 0 gives offsets 0, 1, 2.
			int index = size - 1;
			// Example: startId 0, 20 rows and a total of 35 gives 20 < 35, so the table shows that
			// more rows exist.
			if (size + startId < totalCount) {
				tableLayout.setMoreInfo(true);
			} else {
				tableLayout.setMoreInfo(false);
			}
			tableLayout.setAllLength(totalCount);
			int st;
			for (int i = index; i >= 0; i--) {
				st = 0;
				int offset = Math.abs(i - index);
				codes[offset + st] = in.readString();
				cells[offset + st][0] = in.readString();
				colors[offset + st][0] = -25600;

				// Each row holds a decimal count byte, a skipped short and twelve ints, one of
				// which is skipped.
				int decimalLength = in.readByte();
				in.readUnsignedShort();
				int newPrice = in.readRawInt();
				int prevPrice = in.readRawInt();
				int volume = in.readRawInt();
				int highPrice = in.readRawInt();
				int lowPrice = in.readRawInt();
				int settlePrice = in.readRawInt();
				in.readRawInt();
				int openPrice = in.readRawInt();
				int basePrice = in.readRawInt();
				int holding = in.readRawInt();
				int prevHolding = in.readRawInt();
				// A zero base price falls back to the previous price, so colours and changes are
				// still measured against a reference.
				if (basePrice == 0) {
					basePrice = prevPrice;
				}
				// Futures rows fill columns 0 to 12, with last price, change rate, change,
				// previous price, holding change, volume, holding, open, settle, high, low and
				// code; other rows fill 0 to 10. Rows are sized by header count, so the wide
				// headers need at least 13 entries and the narrow at least 11.
				if (futuresMode) {
					cells[offset + st][1] = PriceFormat.formatPrice(newPrice, decimalLength);
					colors[offset + st][1] = PriceFormat.getPriceColor(newPrice, basePrice);
					cells[offset + st][2] = PriceFormat.formatChangeRate(newPrice, basePrice);
					colors[offset + st][2] = colors[offset + st][1];
					cells[offset + st][3] = PriceFormat.formatChange(newPrice, basePrice, decimalLength);
					colors[offset + st][3] = colors[offset + st][1];
					cells[offset + st][4] = PriceFormat.formatPrice(prevPrice, decimalLength);
					colors[offset + st][4] = -1;
					cells[offset + st][5] = PriceFormat.formatPrice(holding - prevHolding, 0);
					colors[offset + st][5] = -1;
					cells[offset + st][7] = UrlRouter.formatNumber(String.valueOf(holding));
					colors[offset + st][7] = -256;
					cells[offset + st][6] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(volume));
					colors[offset + st][6] = -16711681;
					cells[offset + st][9] = PriceFormat.formatPrice(settlePrice, decimalLength);
					colors[offset + st][9] = -1;
					cells[offset + st][8] = PriceFormat.formatPrice(openPrice, decimalLength);
					colors[offset + st][8] = PriceFormat.getPriceColor(openPrice, basePrice);
					cells[offset + st][10] = PriceFormat.formatPrice(highPrice, decimalLength);
					colors[offset + st][10] = PriceFormat.getPriceColor(highPrice, basePrice);
					cells[offset + st][11] = PriceFormat.formatPrice(lowPrice, decimalLength);
					colors[offset + st][11] = PriceFormat.getPriceColor(lowPrice, basePrice);
					cells[offset + st][12] = codes[offset + st];
					colors[offset + st][12] = -256;
				} else {
					cells[offset + st][1] = PriceFormat.formatPrice(newPrice, decimalLength);
					colors[offset + st][1] = PriceFormat.getPriceColor(newPrice, basePrice);
					cells[offset + st][2] = PriceFormat.formatChangeRate(newPrice, basePrice);
					colors[offset + st][2] = colors[offset + st][1];
					cells[offset + st][3] = PriceFormat.formatChange(newPrice, basePrice, decimalLength);
					colors[offset + st][3] = colors[offset + st][1];
					cells[offset + st][4] = PriceFormat.formatPrice(basePrice, decimalLength);
					colors[offset + st][4] = -1;
					cells[offset + st][5] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(volume));
					colors[offset + st][5] = -16711681;
					cells[offset + st][7] = PriceFormat.formatPrice(settlePrice, decimalLength);
					colors[offset + st][7] = -1;
					cells[offset + st][6] = PriceFormat.formatPrice(openPrice, decimalLength);
					colors[offset + st][6] = PriceFormat.getPriceColor(openPrice, basePrice);
					cells[offset + st][8] = PriceFormat.formatPrice(highPrice, decimalLength);
					colors[offset + st][8] = PriceFormat.getPriceColor(highPrice, basePrice);
					cells[offset + st][9] = PriceFormat.formatPrice(lowPrice, decimalLength);
					colors[offset + st][9] = PriceFormat.getPriceColor(lowPrice, basePrice);
					cells[offset + st][10] = codes[offset + st];
					colors[offset + st][10] = -256;
				}
			}
			tableLayout.setSendId(startId);
			int type;
			// The same start with data already present means a refresh in place (type 0); a new
			// start or an empty table appends (type 1).
			if (startId == lastStartId && tableLayout.getDataLen() > 0) {
				type = 0;
			} else {
				type = 1;
			}
			tableLayout.appendData(type, cells, colors);
			tableLayout.setLoadingEnabled(false);
			// After moving down with at least 50 rows held, the table drops its earlier page;
			// after moving up, the last page shift is undone.
			if (startId != lastStartId) {
				if (startId > lastStartId) // 下翻
				{
					if (tableLayout.getDataLen() >= 50) {
						tableLayout.loadPrevPage();
					}
				} else {
					tableLayout.undoPageShift();
				}
			}
			lastStartId = startId;
			if (type == 1) {
				requestMoreTable();
			}
		}
	}

	/**
	 * Builds a 2938 request covering the rows now held, from getBeginId for getDataLen rows, and
	 * registers it through addTradeRequest as the current request, without calling sendRequest.
	 */
	public void requestMoreTable() {
		removeTradeRequest(request);
		PacketWriter pw = new PacketWriter(2938);
		if (marketType < 0) {
			int unsignedType = marketType & 0XFFFF;
		}
		pw.writeShort(marketType);
		pw.writeByte(sortOrder);
		pw.writeByte(tabIndex);
		pw.writeShort(tableLayout.getBeginId());
		pw.writeShort(tableLayout.getDataLen());
		RequestPacket pkt = new RequestPacket(pw, screenId);
		pkt.setRequestId(marketType);
		addTradeRequest(pkt);
		request = pkt;
	}

	/**
	 * Id 2 pages up: only when not at the start, it goes 10 rows back, clamped at 0, so begin id
	 * 25 gives 15 and 5 gives 0. Id 3 pages down from endId + 1, so end id 29 gives 30, only while
	 * hasMoreData is true.
	 */
	@Override
	public void onPageScroll(int selectedId) {
		if (selectedId == 2) {
			if (startId != 0) {
				removeTradeRequest(request);
				pageSize = 10;
				startId = tableLayout.getBeginId() - pageSize > 0 ? tableLayout.getBeginId() - pageSize : 0;
				requestTable(false);
			}
		} else if (selectedId == 3) {
			if (tableLayout.getData() != null) {
				if (tableLayout.hasMoreData()) {
					removeTradeRequest(request);
					startId = tableLayout.getEndId() + 1;
					pageSize = 10;
					requestTable(false);
				}
			}
		}
	}

	@Override
	public void onMenuSelected(int selectedId) {
	}

	/**
	 * Maps the clicked column id to the server's sort index; ids without a mapping sort on index
	 * 0. A new column starts with order 0, and the same column again flips between 0 and 1.
	 * Example: futures mode, tabIndex 2, order 0, click column 1 gives index 2 again, so the order
	 * becomes 1. Then paging resets and the table reloads.
	 */
	@Override
	public void onSortChanged(int selectedId) {
		int index = 0;
		UrlRouter.logDebug("seqtable id = " + selectedId);
		if (futuresMode) {
			switch (selectedId) {
			case 6:
				index = 3;
				break;

			case 1:
				index = 2;
				break;

			case 2:
				index = 1;
				break;

			case 7:
				index = 4;
				break;

			case 5:
				index = 5;
				break;
			}
		} else {
			switch (selectedId) {
			case 6:
				index = 0;
				break;

			case 1:
				index = 2;
				break;

			case 2:
				index = 1;
				break;

			case 5:
				index = 3;
				break;
			}
		}
		if (index != tabIndex) {
			sortOrder = 0;
		} else {
			sortOrder = (byte) (sortOrder == 0 ? 1 : 0);
		}
		tabIndex = index;
		startId = 0;
		lastStartId = 0;
		pageSize = GlobalState.gridRows;
		tableLayout.resetY();
		tableLayout.clearData();
		requestTable(true);

	}

	/**
	 * Every record is read, whatever its group, so the reader stays aligned; only the group whose
	 * key equals dataKey recreates and fills stocks and stockGroups. Each record holds a name,
	 * four bytes and a short id.
	 */
	private void parseStockList(DataStreamReader in, int count, int type) {
		if (type == dataKey) {
			stocks = new ArrayList<StockItem>();
			stockGroups = new HashMap<String, List<StockItem>>();
		}
		for (int i = 0; i < count; i++) {
			StockItem item = new StockItem();
			String name = in.readString();
			int category = in.readByte();
			int itemType = in.readByte();
			int letter = in.readByte();
			int hasChildren = in.readByte();
			int id = in.readUnsignedShort();
			// A name that starts with a space has all of its spaces removed.
			if (name.startsWith(" ")) {
				name = name.replace(" ", "");
			}
			item.setName(name);
			item.setType(itemType);
			item.setCategory(category);
			// 小写字母转为大写
			if (letter > 90) {
				letter -= 32;
			}
			item.setLetter(letter);
			// 65534 and 65535 leave the item with no market or child count set. Otherwise, with no
			// children the id is the market, and with children it is the child count: that many
			// records follow, the item gets market -1, and the children are stored under its
			// trimmed name.
			if (id == 65534) {
				System.out.println("NO USED ID");
			} else if (id != 65535) {
				if (hasChildren == 0) {
					item.setSubCount(0);
					item.setMarketId(id);
				} else {
					List<StockItem> list = parseSubList(in, id, type);
					item.setMarketId(-1);
					item.setSubCount(id);
					if (type == dataKey && list != null) {
						stockGroups.put(name.trim(), list);
					}
				}
			}
			if (type == dataKey) {
				stocks.add(item);
			}
		}
	}

	/**
	 * Uses the same record layout. Deeper children are read recursively only to move the reader
	 * past them and are not kept. Returns null unless the group's key is dataKey, and letters here
	 * are not changed to upper case.
	 */
	private List<StockItem> parseSubList(DataStreamReader in, int count, int type) {
		List<StockItem> list = new ArrayList<StockItem>();
		for (int i = 0; i < count; i++) {
			StockItem item = new StockItem();
			String name = in.readString();
			int category = in.readByte();
			int itemType = in.readByte();
			int letter = in.readByte();
			int hasChildren = in.readByte();
			int id = in.readUnsignedShort();
			item.setName(name);
			item.setType(itemType);
			item.setCategory(category);
			item.setLetter(letter);
			if (id == 65534) {
				System.out.println("NO USED ID");
			} else if (id != 65535) {
				if (hasChildren == 0) {
					item.setSubCount(0);
					item.setMarketId(id);
				} else {
					parseSubList(in, id, type);
				}
			}
			if (type == dataKey) {
				list.add(item);
			}
		}
		return type != dataKey ? null : list;
	}

	@Override
	public void handleError(Exception e) {
	}

	/**
	 * For key 3003 items are sorted by letter so scrollToCode finds the first item of each letter;
	 * the adapter is created once and then only updated.
	 */
	private void updateStockList(List<StockItem> stockList) {
		if (dataKey == 3003) {
			Collections.sort(stockList, new CodeComparator());
		}
		if (adapter == null) {
			adapter = new FutureListAdapter(stockList);
			listView.setAdapter(adapter);
		} else {
			adapter.updateData(stockList);
		}
	}

	private void scrollToCode(int code) {
		int position = findPositionByCode(code);
		if (position != -1) {
			listView.setSelection(position);
		}
	}

	/**
	 * Linear search for the first item whose letter equals the code; -1 when there is no match or
	 * the list is empty.
	 */
	private int findPositionByCode(int code) {
		if (stocks == null || stocks.size() < 1) {
			return -1;
		}
		for (int i = 0; i < stocks.size(); i++) {
			if (stocks.get(i).getLetter() == code) {
				return i;
			}
		}
		return -1;
	}

	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}

	/**
	 * Pressing letters keeps the overlay visible because each letter cancels the pending hide and
	 * schedules a new one 1500 ms later.
	 */
	private class LetterChangedListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String city) {
			if (city != null && city.length() > 0) {
				// A lower-case letter is shifted to upper case, so "a" (97) becomes 65 and matches
				// the letters stored by parseStockList.
				int code = city.charAt(0);
				if (code > 'Z') {
					code -= 32;
				}
				scrollToCode(code);
				overlayText.setText(city);
				overlayText.setVisibility(View.VISIBLE);
				handler.removeCallbacks(hideTask);
				handler.postDelayed(hideTask, 1500);
			}

		}
	}

	/**
	 * Orders items by ascending letter; Collections.sort is stable, so items with the same letter
	 * keep their server order.
	 */
	class CodeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareByCode((StockItem) o1, (StockItem) o2);
		}

		public int compareByCode(StockItem o1, StockItem o2) {

			return o1.getLetter() - o2.getLetter();
		}
	}

	/**
	 * Tracing starts only after the base class has created the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NBSTraceEngine.startTracing(this.getClass().getName());
	}

	/**
	 * Each of the lifecycle hooks below reports its event to the tracing library before calling
	 * the base class.
	 */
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
