/*
 * Runs the home screen: an icon grid, a stock quote list with an intraday chart, a news channel
 * list, and left-hand lists of block trades, rankings and sectioned news, all on the pages of a
 * MultiScreen with an advert bar below. Each request is built with PacketWriter or as a URL and
 * sent through sendRequest, tagged with a request id or packet type. handleResponseData uses that
 * tag to pick a parser, which fills shared fields and then redraws the matching adapter.
 * refreshData re-sends the current page's requests when their timestamps go stale, and pageState
 * limits this to the page on show. initLayout must bind views before initState sends the first
 * requests, and news channels can only be requested once a 907 reply has filled
 * GlobalState.stockCodes.
 */
package com.android.dazhihui.classic.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.adapter.GroupedAdapterFactory;
import com.android.dazhihui.classic.adapter.MainNewsAdapter;
import com.android.dazhihui.classic.adapter.NewsSectionAdapter;
import com.android.dazhihui.classic.adapter.SortedListAdapter;
import com.android.dazhihui.classic.adapter.StockListAdapter;
import com.android.dazhihui.classic.adapter.StockQuoteAdapter;
import com.android.dazhihui.classic.ctrl.MainUpStockCtrl;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.news.BlockTrade;
import com.android.dazhihui.classic.news.IndexedStringCache;
import com.android.dazhihui.classic.news.ItemPage;
import com.android.dazhihui.classic.news.NewsBrief;
import com.android.dazhihui.classic.news.NewsItem;
import com.android.dazhihui.classic.news.NewsRepository;
import com.android.dazhihui.classic.news.NewsTextPage;
import com.android.dazhihui.classic.news.QuoteInfo;
import com.android.dazhihui.classic.news.StockChange;
import com.android.dazhihui.classic.news.StockQuoteRow;
import com.android.dazhihui.classic.news.StockRowGroup;
import com.android.dazhihui.classic.service.AdvLoadServer;
import com.android.dazhihui.classic.service.JsonFileCache;
import com.android.dazhihui.classic.trade.TradeLogin1;
import com.android.dazhihui.classic.trade.TradeMenuNew;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.util.AdvHelper;
import com.android.dazhihui.classic.util.OpenAdsLoader;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.util.UrlTimestamp;
import com.android.dazhihui.classic.util.MarketTypeConfig.MarketTypeLoader;
import com.android.dazhihui.classic.widget.AdverView;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.ScreenDot;
import com.android.dazhihui.classic.widget.DzhMinuteView;
import com.android.dazhihui.classic.widget.MenuItemView;
import com.android.dazhihui.classic.widget.MultiScreen;
import com.android.dazhihui.classic.widget.NoScrollListView;
import com.android.dazhihui.classic.widget.PartScrollView;
import com.android.dazhihui.classic.widget.StickySectionListView;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class MainScreen extends WindowsManager implements AdverView.AdverCloseListener, MenuItemView.OnChangeListener,
		MultiScreen.OnScreenChangeListener, TraceFieldInterface {
	/**
	 * Index of the MultiScreen page on show, set by onScreenChanged and set to 1 by initState.
	 * refreshData polls the chart and the quote list only when it is 1 and the left lists only
	 * when it is 0, and showAdv skips the show animation when it is 2.
	 */
	private int pageState;
	private TitleView titleView;
	private PartScrollView partScrollView;
	private MultiScreen multiScreen;
	private BottomButton bottomButton;
	private AdverView adverView;
	private ScreenDot flowIndicator;
	private GridView menuGrid;
	private NoScrollListView infoList;
	private MainUpStockCtrl upStockCtrl;
	private ListView appendStockList;
	private DzhMinuteView minuteView;
	private MenuItemView minuteMenu, newMenu;
	private TextView noDataText;
	private MenuItemView leftMenu;
	private ListView leftListView;
	private StickySectionListView stickyListView;
	private GridIconAdapter gridAdapter;
	private MainNewsAdapter newsAdapter;
	private StockQuoteAdapter stockListAdapter;
	/**
	 * Advert slot for the current page: 0 by default and 1 to 3 for the left menu tabs (see
	 * updatePageIndex). showAdv, onClose and the advert flip in refreshData all key on it.
	 */
	private int pageIndex;
	private NewsTextPage newsData;
	private String currentNewsUrl;
	private MinuteListItemClickListener stockItemClickListener;
	private LeftListItemClickListener leftListClickListener;
	private MinuteViewClickListener minuteClickListener;
	/**
	 * Rows from the latest quote reply. A 1001 or 2010 reply replaces the list, while 1010 and
	 * 1002 replies append to it, so the list on show can be built from two replies.
	 */
	private List<StockQuoteRow> stockList;

	private int sortFlag;
	/**
	 * Twelve grid icons, whose order matches positions 0 to 11 in MainMenuItemClickListener and
	 * the labels in R.array.main_icons.
	 */
	private Integer[] gridIcons = new Integer[] { R.drawable.wdzx,
			R.drawable.zxll, R.drawable.icon_zdph, R.drawable.dpzs,
			R.drawable.gnsc, R.drawable.qqsc, R.drawable.bkjc, R.drawable.jcxt,
			R.drawable.xxyj, R.drawable.jpzx, R.drawable.wtjy, R.drawable.sz };

	/**
	 * Popup icons for screens other than those whose index plus 2 is 2 or 4. showPopup pairs them
	 * with popupLabels1.
	 */
	private Integer[] popupIconsDefault = new Integer[] { R.drawable.menu_gnb,
			R.drawable.menu_community, R.drawable.menu_recommand,
			R.drawable.yjfk };
	/**
	 * Popup icons for screens whose index plus 2 is 2 or 4, paired with popupLabels2. Their length
	 * also sets the popup row count.
	 */
	private Integer[] popupIconsBroadcast = new Integer[] {
			R.drawable.menu_broadcast, R.drawable.menu_community,
			R.drawable.menu_recommand, R.drawable.yjfk };

	private String[] popupLabels1 = null, popupLabels2 = null;

	/**
	 * Which quote list refreshData re-requests: 0 for codes in historyItems (type 107), 1 for the
	 * two top lists, 2 for codes in searchHistory (type 106), and 3 for the fixed index codes.
	 */
	private int stockListType = -1;

	private int advIndex, advImageCount; // 当前广告,广告总数
	private long advShownTime; // 显示广告的起始时间
	/**
	 * Advert JSON loaded by isAdvShown. onClick opens the page at advIndex from it, and does
	 * nothing while it is null.
	 */
	private IndexedStringCache advInfo;
	/**
	 * Set once an advert is on show. Together with advShownTime and advImageCount it lets
	 * refreshData rotate images.
	 */
	private boolean advAutoFlip;

	private long leftRefreshTime; // 左侧列表数据刷新时间
	/**
	 * Time of the last quote list load; -1 turns off the 30-second re-request in refreshData.
	 * onMenuAction sets it to 0 so that the next tick is already stale.
	 */
	private long stockListRefreshTime;
	/**
	 * False while the sectioned news list replaces leftListView, which stops the 15-second
	 * left-list polling.
	 */
	private boolean leftListVisible;
	/**
	 * Only one of stockRankAdapter and holdingsAdapter is bound to leftListView at a time. Each
	 * refresh method nulls the other, so switching tabs builds and binds a new adapter.
	 */
	private StockListAdapter stockRankAdapter;
	private SortedListAdapter holdingsAdapter;
	private NewsRepository leftMenuData;
	private NewsSectionAdapter sectionData;
	private lib.list.adapter.sections.SectionedAdapter sectionAdapter;

	/**
	 * Raw block-trade rows gathered from 2977 replies. An SH reply (2201) starts the list and the
	 * SZ reply (1022) appends to it before refreshHoldings shows both.
	 */
	private List<BlockTrade> marketStockItems;
	/**
	 * Display list rebuilt by refreshHoldings from marketStockItems. The left-list click handler
	 * reads codes and names from it by position.
	 */
	private List<BlockTrade> marketStockList;
	/**
	 * Display list rebuilt by refreshSections from sectionList, and read by position in the
	 * left-list click handler for tab 1.
	 */
	private List<StockChange> sectionItems;
	/**
	 * Ranking rows parsed from a 2982 reply. A 2310 reply updates the value and unit of matching
	 * entries in place.
	 */
	private List<StockChange> sectionList;

	/**
	 * Row count written into both top-list requests, set to 5 in initState.
	 */
	private int pageSize;

	/**
	 * Codes for the index quote list, requested when stockListType is 3.
	 */
	private Vector<String> indexCodes;

	private GroupedAdapterFactory sectionBuilder;

	/**
	 * When true, the next non-empty 902 reply is also saved to the file cache under "newsjson". It
	 * is set only when channel 0 is requested and is cleared after one save.
	 */
	private boolean newsFirstLoad;

	/**
	 * Reads the start page from the "type" intent extra, and a saved state overrides it. The
	 * default of 1, or any value other than 0 and 2, leaves the MultiScreen where it is. Views are
	 * bound before initState so that its requests and replies find them.
	 */
	@Override
	public void initLayout() {
		screenId = 1000;
		setContentView(R.layout.mainmenu_layout);
		setFatherLayout(findViewById(R.id.mainmenu_layout));
		MarketTypeLoader.request(this, screenId);
		OpenAdsLoader.requestOpenAds(this, screenId);

		bindViews();
		initGrid();

		// Default when neither the intent nor the saved state supplies a page.
		int index = 1;
		Bundle bundle = super.getIntent().getExtras();
		if (bundle != null) {
			index = bundle.getInt("type");
		}
		if (savedState != null) {
			index = savedState.getInt("type");
		}
		if (index == 0) {
			multiScreen.scrollToScreen(0);
		} else if (index == 2) {
			multiScreen.scrollToScreen(2);
		}
		// Sends the first quote, menu and advert requests; their replies arrive later through
		// handleResponseData.
		initState();
		sendWarnSubscribe();
	}

	/**
	 * Looks up every view and wires the listeners. It must run before any method that touches the
	 * fields it sets.
	 */
	private void bindViews() {
		titleView = (TitleView) findViewById(R.id.table_upbar);
		partScrollView = (PartScrollView) findViewById(R.id.myScroll);
		multiScreen = (MultiScreen) findViewById(R.id.myMul);
		multiScreen.setOnScreenChangeListener(this);
		bottomButton = (BottomButton) findViewById(R.id.mainmenu_button);
		bottomButton.setSelectedIndex(0);
		adverView = (AdverView) findViewById(R.id.myAdvView);
		adverView.setOnAdverCloseListener(this);
		flowIndicator = (ScreenDot) findViewById(R.id.screenDot);
		// Rounds the scroll offset to the nearest page for the dot indicator. For example, with
		// w=480 and x=700 it gives (700+240)/480 = 1, and with x=730 it gives 970/480 = 2. A zero
		// width gives 0 instead of dividing by zero.
		multiScreen.setFlowIndicator((x, w) -> flowIndicator.setCurrentIndex(w > 0 ? (x + w / 2) / w : 0));
		menuGrid = (GridView) findViewById(R.id.mainmenu_gridall);
		menuGrid.setOnItemClickListener(new MainMenuItemClickListener());
		infoList = (NoScrollListView) findViewById(R.id.main_info_list);
		infoList.setOnItemClickListener(new NewsItemClickListener());
		upStockCtrl = (MainUpStockCtrl) findViewById(R.id.main_up_stock);
		appendStockList = (ListView) findViewById(R.id.appendStockList);
		minuteView = (DzhMinuteView) findViewById(R.id.myMinuteView);
		this.stockItemClickListener = new MinuteListItemClickListener();
		appendStockList.setOnItemClickListener(stockItemClickListener);
		minuteMenu = (MenuItemView) findViewById(R.id.minuteMenu);
		newMenu = (MenuItemView) findViewById(R.id.newMenu);
		minuteMenu.setOnChangeListener(this);
		newMenu.setOnChangeListener(this);
		noDataText = (TextView) findViewById(R.id.tv_noData);
		leftMenu = (MenuItemView) findViewById(R.id.LeftMenu);
		leftListView = (ListView) findViewById(R.id.mLeftListView);
		leftMenu.setOnChangeListener(this);
		this.leftListClickListener = new LeftListItemClickListener();
		leftListView.setOnItemClickListener(leftListClickListener);
		stickyListView = (StickySectionListView) findViewById(R.id.mLeftListView2);
		LeftSectionItemClickListener sectionListener = new LeftSectionItemClickListener();
		stickyListView.setOnItemClickListener(sectionListener);
		// Bounds passed to partScrollView, built from the screen width and dimension resources:
		// the first is the width less 140dip, the second is 35dip plus the up-stock bar height,
		// then 140dip and 150dip.
		float d = GlobalState.screenWidth
				- getResources().getDimension(R.dimen.dip140);
		float e = getResources().getDimension(R.dimen.dip35)
				+ getResources().getDimension(R.dimen.main_upstock_height);
		float f = getResources().getDimension(R.dimen.dip140);
		float g = getResources().getDimension(R.dimen.dip150);
		partScrollView.setPartBounds(d, e, f, g);
		minuteClickListener = new MinuteViewClickListener();
		minuteView.setClickable(true);
		minuteView.setOnClickListener(minuteClickListener);
	}

	/**
	 * Opens MinuteScreen for the stock in the intraday chart, passing it as a one-entry list at
	 * level 0. It does nothing until the chart has both a code and a name.
	 */
	@NBSInstrumented
	class MinuteViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			switch (v.getId()) {
			case R.id.myMinuteView:
				if (minuteView.getStockCode() == null
						|| minuteView.getStockName() == null) {
					break;
				}
				// MinuteScreen's list context is set through globals before the screen starts: a
				// single code, so only this stock is in the list.
				GlobalState.warningLevel = 0;
				GlobalState.warningNames = new String[1];
				GlobalState.warningNames[0] = minuteView.getStockCode();
				Bundle b = new Bundle();
				b.putString("code", minuteView.getStockCode());
				b.putString("name", minuteView.getStockName());
				startScreenWithBundle(MinuteScreen.class, b);
				MinuteScreen.setSourceScreen(MainScreen.this);
				break;

			default:
				break;
			}
			NBSEventTraceEngine.onClickEventExit();
		}

	}

	/**
	 * Grid初始化
	 */
	public void initGrid() {
		// Binds the twelve icons with their labels. Screen mode 0 gives 3 columns and any other
		// mode gives 5, so the same icons fill 4 rows or 3 rows.
		String[] menuName = getResources().getStringArray(R.array.main_icons);
		gridAdapter = new GridIconAdapter(this, 0, gridIcons, menuName);
		menuGrid.setAdapter(gridAdapter);
		menuGrid.setSelector(R.drawable.icon_down);
		if (screenMode == 0) {
			menuGrid.setNumColumns(3);
		} else {
			menuGrid.setNumColumns(5);
		}
	}

	/**
	 * Spaces the grid rows to fill the height left by the title, the bottom buttons and a 10dip
	 * margin. It measures the first child for the row height and uses 0 when the grid has no
	 * children yet, so it is re-run from onWindowFocusChanged.
	 */
	private void layoutGrid() {
		if (menuGrid != null) {
			View firstItem = menuGrid.getChildAt(0);
			this.measureView(firstItem);
			int h = (firstItem != null) ? firstItem.getMeasuredHeight() : 0;
			int w = ViewGroup.LayoutParams.MATCH_PARENT;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w,
					w);

			// 四行图标平分剩余高度作为行间距
			int d = (int) ((GlobalState.screenHeight
					- getResources().getDimension(R.dimen.dip10)
					- GlobalState.bottomButtonHeight - GlobalState.titleHeight - h * 4) / 4f);
			// Example: a height of 800, a 15px margin, an 80px bar, a 60px title and 100px rows
			// give (800-15-80-60-400)/4 = 61, so the spacing is 61 and the top margin 30. When the
			// icons overflow, the value is 0 or negative and falls back to 5.
			if (d <= 0) {
				d = 5;
			}

			lp.setMargins(0, d / 2, 0, 0);
			menuGrid.setLayoutParams(lp);
			menuGrid.setVerticalSpacing(d);
		}

	}

	/**
	 * initial data and state
	 */
	private void initState() {
		// Starts on page 1 with the history quote list (type 0). Both refresh timers start at -1
		// so that nothing is polled until a list has loaded.
		pageState = 1;
		stockListType = 0;
		stockListRefreshTime = -1;
		leftRefreshTime = -1;
		leftListVisible = true;
		this.initIndexCodes();
		sortFlag = 0;

		pageSize = 5;

		popupLabels1 = getResources().getStringArray(
				R.array.mainmenu_popwin_array_1);
		popupLabels2 = getResources().getStringArray(
				R.array.mainmenu_popwin_array_2);

		// The advert slot starts at 0; it changes only when the user moves to the left page or its
		// tabs.
		pageIndex = 0;
		upStockCtrl.requestData();
		requestQuote(107, true);
		requestPopMenu();
		this.requestAdv();
	}

	/**
	 * Requests the advert listing as packet type 907 0 906, with a time key appended to the
	 * resource URL. The call shows no progress dialog.
	 */
	private void requestAdv() {
		String s = getResources().getString(R.string.adv_url);
		s = UrlTimestamp.appendKeytime(s);
		RequestPacket req = new RequestPacket(s, 906, screenId);
		sendRequest(req, false);
	}

	/**
	 * Sends a quote request tagged 1001 for the codes in searchHistory (type 106) or historyItems
	 * (type 107). Any other type writes only the two header shorts. The reply parser reads back
	 * the type from the first short, so it can decide whether a second page is needed.
	 */
	private void requestQuote(int i, boolean showDialog) {
		sortFlag = 0;
		PacketWriter pw = new PacketWriter(2955);
		pw.writeShort(i);
		pw.writeShort(0);
		if (i == 106) {
			pw.writeStringVector(GlobalState.searchHistory);
		} else if (i == 107) {
			pw.writeStringVector(GlobalState.historyItems);
		}
		RequestPacket req = new RequestPacket(pw, screenId);
		// Request id 1001 makes handleResponseData start a new stockList instead of appending.
		req.setRequestId(1001);
		sendRequest(req, showDialog);
		pw.close();
	}

	/**
	 * Second-page quote request: writes only the slice of the chosen list given by start and
	 * count, and is tagged 1002 so that the reply's rows are appended to stockList.
	 */
	private void requestQuotePage(boolean showDialog, boolean isCompress,
			int start, int count, int i) {
		PacketWriter pw = new PacketWriter(2955);
		pw.writeShort(i);
		pw.writeShort(0);
		if (i == 106) {
			pw.writeStringVectorRange(GlobalState.searchHistory, start, count);
		} else if (i == 107) {
			pw.writeStringVectorRange(GlobalState.historyItems, start, count);
		}
		RequestPacket req = new RequestPacket(pw, screenId);
		req.setRequestId(1002);
		sendRequest(req, showDialog);
		pw.close();
	}

	/**
	 * Bundles the three chart sub-requests for one code into a single packet tagged 1100. The
	 * replies come back as 2939, 2940 and 2942 values, which handleResponseData passes to
	 * minuteView as static data, dynamic data and line data. The last argument is written as a
	 * short after the code in the 2942 sub-request.
	 */
	private void requestMinuteData(String s, int i) {
		String code = s;
		PacketWriter pw1 = new PacketWriter(2939);
		pw1.writeString(code);
		PacketWriter pw2 = new PacketWriter(2940);
		pw2.writeString(code);
		PacketWriter pw3 = new PacketWriter(2942);
		pw3.writeString(code);
		pw3.writeShort(i);
		RequestPacket req = new RequestPacket(new PacketWriter[] { pw1, pw2,
				pw3 }, screenId);
		req.setRequestId(1100);
		sendRequest(req, false);
	}

	/**
	 * Fills the fifteen fixed codes used when stockListType is 3.
	 */
	private void initIndexCodes() {
		indexCodes = new Vector<String>();
		indexCodes.add("SFIF0001");
		indexCodes.add("IXDJIA");
		indexCodes.add("IXNDX");
		indexCodes.add("IXSPX");
		indexCodes.add("HKHSI");
		indexCodes.add("IXN225");
		indexCodes.add("IXKSP2");
		indexCodes.add("IXFTSE");
		indexCodes.add("IXGDAXI");
		indexCodes.add("IXFCHI");
		indexCodes.add("CXGCY0");
		indexCodes.add("SCau0001");
		indexCodes.add("CXSIY0");
		indexCodes.add("NXCLY0");
		indexCodes.add("IXUDI");
	}

	/**
	 * Re-fills the codes if they were never set or were emptied, then sends them as a type-107
	 * request tagged 1001. Because the type is 107, the reply parser checks stockListType to avoid
	 * asking for a second page of historyItems.
	 */
	private void requestIndexQuotes() {
		if (indexCodes == null || indexCodes.size() < 1) {
			this.initIndexCodes();
		}
		sortFlag = 0;
		PacketWriter pw = new PacketWriter(2955);
		pw.writeShort(107);
		pw.writeShort(0);
		pw.writeStringVector(indexCodes);
		RequestPacket req = new RequestPacket(pw, screenId);
		req.setRequestId(1001);
		sendRequest(req, false);
		pw.close();
	}

	/**
	 * Sends two top-list requests of pageSize rows that differ only in one byte (0 or 1). The
	 * reply to 2010 starts stockList and the reply to 1010 appends to it, creating the list if it
	 * is missing.
	 */
	private void requestTopList() {
		PacketWriter pw = new PacketWriter(2955);
		pw.writeShort(0);
		pw.writeShort(4096);
		pw.writeByte(17);
		pw.writeByte(0);
		pw.writeShort(0);
		pw.writeShort(pageSize);
		RequestPacket req = new RequestPacket(pw, screenId);
		req.setRequestId(2010);
		PacketWriter pw1 = new PacketWriter(2955);
		pw1.writeShort(0);
		pw1.writeShort(4096);
		pw1.writeByte(17);
		pw1.writeByte(1);
		pw1.writeShort(0);
		pw1.writeShort(pageSize);
		RequestPacket req1 = new RequestPacket(pw1, screenId);
		req1.setRequestId(1010);
		sendRequest(req, false);
		sendRequest(req1, false);
	}

	/**
	 * Requests the first 10 "SH" block-trade rows, tagged 2201. The reply resets marketStockItems
	 * and sends requestSzTop, so the left list is only drawn once both parts are in.
	 */
	private void requestHkShTop() {
		PacketWriter pw = new PacketWriter(2977);
		pw.writeString("SH");
		pw.writeShort(0);
		pw.writeShort(10);
		RequestPacket req = new RequestPacket(pw, screenId);
		req.setRequestId(2201);
		sendRequest(req, false);

	}

	/**
	 * Requests the first 10 "SZ" rows, tagged 1022. The reply appends to marketStockItems and then
	 * calls refreshHoldings.
	 */
	private void requestSzTop() {
		PacketWriter pw = new PacketWriter(2977);
		pw.writeString("SZ");
		pw.writeShort(0);
		pw.writeShort(10);
		RequestPacket req = new RequestPacket(pw, screenId);
		req.setRequestId(1022);
		sendRequest(req, false);

	}

	/**
	 * Requests 20 ranking rows; the reply is found by its 2982 value, not by a request id.
	 */
	private void requestStockRanking() {
		PacketWriter pw = new PacketWriter(2982);
		pw.writeShort(0);
		pw.writeShort(20);
		pw.writeByte(1);
		RequestPacket req = new RequestPacket(pw, screenId);
		sendRequest(req, false);
	}

	/**
	 * Requests news channel i as packet type 902. Out-of-range indexes are ignored, including all
	 * indexes before a 907 reply has filled GlobalState.stockCodes.
	 */
	private void requestNews(int i, boolean showDialog) {
		if (i >= 0 && i < GlobalState.stockCodes.size()) {
			String url = GlobalState.stockCodes.get(i);
			// The URL is kept and given to newsData as the channel name before the time key is
			// appended, so the stored name has no key in it.
			currentNewsUrl = url;
			if (newsData != null) {
				newsData.setChannelName(url);
			}
			url = UrlTimestamp.appendKeytime(url);
			this.requestUrl(url, 902, showDialog);
		}
	}

	/**
	 * Shows the "no more" toast for a null URL or one under 4 characters, which is how a section
	 * with no next page ends. Longer URLs still pass through the 5-character check in requestUrl.
	 */
	private void openNewsOrUrl(String s, int i) {
		if (s == null || s.length() < 4) {
			Toast.makeText(this, getResources().getString(R.string.nomore),
					Toast.LENGTH_SHORT).show();
			return;
		}
		this.requestUrl(s, i, false);
	}

	/**
	 * layoutGrid runs here because the grid children have their real size only once the window is
	 * laid out. A news page left in GlobalState.currentNewsPage replaces the list until a 902
	 * reply clears it.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		layoutGrid();
		if (GlobalState.currentNewsPage != null) {
			this.newsData = GlobalState.currentNewsPage;
			refreshNewsList(GlobalState.currentNewsPage.getItems());
		}
	}

	/**
	 * Stops the advert GIF when the screen gives up its resources, and the same happens in
	 * onDestroy.
	 */
	@Override
	public void releaseResources() {
		if (adverView != null) {
			adverView.stopGif();
		}
	}

	@Override
	public void populateMenu(Menu menu) {

	}

	@Override
	public void onMenuSelected(int tabIndex) {

	}

	/**
	 * Fetches the home menu JSON as packet type 907; its reply fills the news channel names and
	 * URLs and then loads channel 0.
	 */
	private void requestPopMenu() {
		String url = getResources().getString(R.string.main_popMenu);
		url = UrlTimestamp.appendKeytime(url);
		requestUrl(url, 907, false);
	}

	/**
	 * Drops null URLs and those under 5 characters, otherwise sends a URL request whose reply
	 * comes back with the given packet type.
	 */
	public void requestUrl(String url, int packetType, boolean showDialog) {
		if (url == null || url.length() < 5) {
			return;
		}
		RequestPacket req = new RequestPacket(url, packetType, screenId);
		sendRequest(req, showDialog);
	}

	/**
	 * Loads the chart for the tapped quote row, ignoring positions past the end of stockList. The
	 * value passed is the row's getStockName(), the same value isStockInList compares with the
	 * chart's code.
	 */
	@NBSInstrumented
	class MinuteListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			NBSEventTraceEngine.onItemClickEnter(arg1, position, this);
			if (stockList != null && position < stockList.size()) {
				minuteView.resetState();
				requestMinuteData(stockList.get(position).getStockName(), 0);
			}
			NBSEventTraceEngine.onItemClickExit();
		}
	}

	/**
	 * Maps each of the twelve grid positions to a screen. Some targets take a "screenId" extra
	 * that picks the mode of a shared screen class, such as 1110 or 20101 for StockListScreen.
	 */
	@NBSInstrumented
	class MainMenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			NBSEventTraceEngine.onItemClickEnter(arg1, position, this);
			switch (position) {
			case 0:
				startScreen(StockMineListScreen.class);
				break;
			case 1:
				Bundle bundle0 = new Bundle();
				bundle0.putInt("screenId", 1110);
				startScreenWithBundle(StockListScreen.class, bundle0);
				break;
			case 2:
				Bundle bundle1 = new Bundle();
				startScreenWithBundle(CashRankingScreen.class, bundle1);
				break;
			case 3:
				Bundle bundle2 = new Bundle();
				bundle2.putInt("screenId", 20101);
				startScreenWithBundle(StockListScreen.class, bundle2);
				break;
			case 4:
				startScreen(InLandMarket.class);
				break;
			case 5:
				startScreen(InternationMarket.class);
				break;
			case 6:
				Bundle bundle4 = new Bundle();
				bundle4.putInt("screenId", 4500);
				startScreenWithBundle(StockRegionListScreen.class, bundle4);
				break;
			case 7:
				GlobalState.isLoggedIn = false;
				// 第13位标志决定进入的决策系统页面
				int readC = (int) ((GlobalState.readTime >>> 13) & 1);
				// Example: a readTime of 8192 has bit 13 set, so the login flag is true. Together
				// with warningEnabled this gives four screen ids: 1001 (both true), 1003 (only the
				// login flag), 1004 (only warnings) and 1002 (neither).
				if (readC == 1) {
					GlobalState.isLoggedIn = true;
				}
				Bundle bundle69 = new Bundle();
				if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
					bundle69.putInt("screenId", 1001);
				} else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
					bundle69.putInt("screenId", 1003);
				} else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
					bundle69.putInt("screenId", 1004);
				} else {
					bundle69.putInt("screenId", 1002);
				}
				startScreenWithBundle(DecisionSystem.class, bundle69);

				break;
			case 8:
				startScreen(MessageWarnScreen.class);
				break;
			case 9:
				startScreen(NewsList.class);
				break;
			case 10:
				// Goes to the trade menu when a trade session is logged in, and to the login
				// screen when it is not.
				if (TradeSession.isLoggedIn()) {
					startScreen(TradeMenuNew.class);
				} else {
					startScreen(TradeLogin1.class);
				}
				break;
			case 11:
				startScreen(SettingScreen.class);
				break;
			default:
				break;
			}
			NBSEventTraceEngine.onItemClickExit();
		}
	}

	/**
	 * Opens MinuteScreen from the left list: tab 0 uses the block-trade rows and tab 1 the ranking
	 * rows. All codes in the tab's list go into GlobalState.warningNames and the tapped position
	 * into warningLevel, so the next screen knows the list and where it starts. Other tabs do
	 * nothing.
	 */
	@NBSInstrumented
	class LeftListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			NBSEventTraceEngine.onItemClickEnter(arg1, arg2, this);
			// Each exit path calls onItemClickExit, so every enter event is matched.
			if (leftMenu.getCurrentIndex() == 0) {
				if (marketStockList == null || arg2 >= marketStockList.size()) {
					NBSEventTraceEngine.onItemClickExit();
					return;
				}
				GlobalState.warningLevel = arg2;
				GlobalState.warningNames = new String[marketStockList.size()];
				for (int i = 0; i < marketStockList.size(); i++) {
					GlobalState.warningNames[i] = marketStockList.get(i)
							.getStockCode();
				}
				Bundle b = new Bundle();
				b.putString("code", marketStockList.get(arg2).getStockCode());
				b.putString("name", marketStockList.get(arg2).getStockName());
				startScreenWithBundle(MinuteScreen.class, b);
				MinuteScreen.setSourceScreen(MainScreen.this);
			} else if (leftMenu.getCurrentIndex() == 1) {
				if (sectionItems == null || arg2 >= sectionItems.size()) {
					NBSEventTraceEngine.onItemClickExit();
					return;
				}
				GlobalState.warningLevel = arg2;
				GlobalState.warningNames = new String[sectionItems.size()];
				for (int i = 0; i < sectionItems.size(); i++) {
					GlobalState.warningNames[i] = sectionItems.get(i)
							.getStockCode();
				}
				Bundle b = new Bundle();
				b.putString("code", sectionItems.get(arg2).getStockCode());
				b.putString("name", sectionItems.get(arg2).getStockName());
				startScreenWithBundle(MinuteScreen.class, b);
				MinuteScreen.setSourceScreen(MainScreen.this);
			}
			NBSEventTraceEngine.onItemClickExit();
		}
	}

	/**
	 * 板块点击事件
	 */
	@NBSInstrumented
	class LeftSectionItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Turns the flat list index into a section entry and ignores indexes that map below 0 and
		 * entries that are null.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index,
				long arg3) {
			NBSEventTraceEngine.onItemClickEnter(arg1, index, this);
			int position = sectionData.getSectionPosition(index);
			if (position < 0) {
				NBSEventTraceEngine.onItemClickExit();
				return;
			}
			NewsItem newsItem = sectionData.getEntry(position);
			if (newsItem == null) {
				NBSEventTraceEngine.onItemClickExit();
				return;
			}
			// Entries whose position is 2 are "load more" rows. Kinds 0 to 3 each take their
			// next-page URL from leftMenuData and send it as packet type 909 to 912, which
			// handleResponseData passes to parsePage for that section.
			if (newsItem.getPosition() == 2) {
				// 加载对应板块的下一页
				String url = null;
				switch (newsItem.getKind()) {
				case 0:
					url = leftMenuData.nextTxsUrl();
					openNewsOrUrl(url, 909);
					break;
				case 1:
					url = leftMenuData.nextXwqdUrl();
					openNewsOrUrl(url, 910);
					break;
				case 2:
					url = leftMenuData.nextGdxwUrl();
					openNewsOrUrl(url, 911);
					break;
				case 3:
					url = leftMenuData.nextGsxwUrl();
					openNewsOrUrl(url, 912);
					break;
				default:
					break;
				}
			} else {
				// A normal entry opens its detail page and then redraws the section list, since
				// markReadAndGetUrl may change how the entry is drawn.
				Bundle b = new Bundle();
				String url = newsItem.markReadAndGetUrl();
				b.putString("url", url);
				startScreenWithBundle(NewsDetailInfo.class, b);
				refreshSectionList();
			}
			NBSEventTraceEngine.onItemClickExit();
		}
	}

	/**
	 * Opens the tapped news item. When its statistic id parses as an integer, that id is recorded
	 * through UrlRouter; a value that does not parse is caught and printed, and the item still
	 * opens.
	 */
	@NBSInstrumented
	class NewsItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			NBSEventTraceEngine.onItemClickEnter(view, position, this);
			NewsBrief n = newsData.getItems().get(position);
			Bundle b = new Bundle();
			b.putString("url", n.getUrl());
			String statId = n.getStatId();
			if (statId != null && statId.trim().length() > 0) {
				try {
					int catalogId = Integer.parseInt(statId.trim());
					UrlRouter.recordCodeFrequency("", catalogId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			startScreenWithBundle(NewsDetailInfo.class, b);
			// Redraws the list after the screen starts; there is no adapter yet if no news has
			// loaded.
			if (newsAdapter != null) {
				newsAdapter.notifyDataSetChanged();
			}
			NBSEventTraceEngine.onItemClickExit();
		}

	}

	/**
	 * Measures a view before it is laid out, so that layoutGrid can read its height. Missing
	 * layout params are treated as match-parent width and wrap-content height. A positive height
	 * is measured exactly, and any other value, including the negative wrap or match constants, is
	 * measured as unspecified.
	 */
	private void measureView(View view) {
		if (view == null)
			return;
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int i1 = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int i2 = p.height;
		view.measure(i1,
				(i2 > 0) ? View.MeasureSpec.makeMeasureSpec(i2, View.MeasureSpec.EXACTLY)
						: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	@Override
	public void handleError(Exception e) {

	}

	/**
	 * When the advert finishes showing, its height is set to 78/480 of the screen width and the
	 * MultiScreen's bottom margin to the same height, so the advert does not cover the content.
	 * For example, a width of 720 gives 117, and a width of 480 gives 78.
	 */
	@Override
	public void onShowEnd() {
		if (multiScreen != null && adverView != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adverView
					.getLayoutParams();
			if (params != null) {
				params.height = (int) (GlobalState.screenWidth * 78 / 480f);
				adverView.setLayoutParams(params);
			}

			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) multiScreen
					.getLayoutParams();
			if (lp1 != null)
			{
				// Falls back to the advert's current height when it has no layout params.
				lp1.setMargins(0, 0, 0, params != null ? params.height : adverView.getHeight());
				multiScreen.setLayoutParams(lp1);
			}

		}
	}

	/**
	 * When the user closes the advert, the margin under the MultiScreen is removed and
	 * GlobalState.toggleD is set. Advert slots 0 to 3 are recorded under codes 1107 to 1110, and
	 * other slots record nothing.
	 */
	@Override
	public void onClose() {
		if (multiScreen != null && adverView != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) multiScreen
					.getLayoutParams();
			if (lp != null) {
				lp.setMargins(0, 0, 0, 0);
				multiScreen.setLayoutParams(lp);
				multiScreen.requestLayout();
			}
		}
		GlobalState.toggleD = true;
		if (pageIndex == 0) {
			UrlRouter.recordCodeFrequency("", 1107);
		} else if (pageIndex == 1) {
			UrlRouter.recordCodeFrequency("", 1108);
		} else if (pageIndex == 2) {
			UrlRouter.recordCodeFrequency("", 1109);
		} else if (pageIndex == 3) {
			UrlRouter.recordCodeFrequency("", 1110);
		}
	}

	/**
	 * Shows the cached advert for a slot when its JSON matches the current listing. Otherwise it
	 * turns off flipping (advShownTime -1) and asks AdvLoadServer to fetch the slot's images. It
	 * does nothing once the user has force-closed the advert, or while GlobalState.quoteMap is
	 * null.
	 */
	public void showAdv(int pageIndex) {
		if (adverView.isForceClose()) {
			return;
		}
		// While on page 2, the flip state is still set but no animation runs; the next call from
		// refreshData or a page change shows it.
		if (isAdvShown(pageIndex)) {
			advAutoFlip = true;
			advShownTime = System.currentTimeMillis();
			if (pageState != 2) {
				adverView.startShowAnimation();
				adverView.setGifData(AdvHelper.loadImage(pageIndex, advIndex,
						MainScreen.this));
			}
		} else {
			advShownTime = -1;
			if (GlobalState.quoteMap == null) {
				return;
			}
			ItemPage advPage = GlobalState.quoteMap.get(pageIndex);
			AdvLoadServer loadServer = AdvLoadServer.getInstance();
			// With a listing but no load server, nothing happens. With no listing for the slot,
			// the advert is hidden and its margin removed.
			if (loadServer != null && advPage != null) {
				loadServer.startLoading(advPage.getItems(),
						advPage.getPageSize(), pageIndex);
			} else if (advPage == null) {
				adverView.startHideAnimation();
				if (multiScreen != null && adverView != null) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) multiScreen
							.getLayoutParams();
					if (lp != null) {
						lp.setMargins(0, 0, 0, 0);
						multiScreen.setLayoutParams(lp);
						multiScreen.requestLayout();
					}
				}
			}
		}
	}

	/**
	 * True only when cached JSON exists for the slot, both the loaded JSON and the slot's ItemPage
	 * in quoteMap are present, and the page's getPageSize() equals the JSON's getCurrentPage(). It
	 * also stores advInfo and advImageCount as a side effect, even when the sizes differ.
	 */
	private boolean isAdvShown(int pageIndex) {
		boolean ret = AdvHelper.hasJson(pageIndex, this);
		if (ret) {
			advInfo = AdvHelper.loadJson(pageIndex, this);
			ItemPage advpage = GlobalState.quoteMap == null ? null
					: GlobalState.quoteMap.get(pageIndex);
			if (advInfo != null && advpage != null) {
				advImageCount = advInfo.getCount();
				if (advpage.getPageSize() != advInfo.getCurrentPage()) {
					ret = false;
				} else {
					ret = true;
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Records the new page for the refresh gates. Page 2 hides the advert and removes its margin.
	 * Page 0 takes its advert slot from the left tab and, on tab 0, re-requests block trades. Any
	 * other page uses slot 0. Off page 2, the advert restarts from its first image unless it was
	 * force-closed.
	 */
	@Override
	public void onScreenChanged(int s) {
		pageState = s;
		if (s == 2) {
			adverView.startHideAnimation();
			if (multiScreen != null && adverView != null) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) multiScreen
						.getLayoutParams();
				if (lp != null) {
					lp.setMargins(0, 0, 0, 0);
					multiScreen.setLayoutParams(lp);
					multiScreen.requestLayout();
				}
			}
		} else {
			if (s == 0) {
				updatePageIndex();
				if (pageIndex == 1)
				{
					requestHkShTop();
				}
			} else {
				pageIndex = 0;
			}
			if (!adverView.isForceClose()) {
				advIndex = 0;
				adverView.stopGif();
				showAdv(pageIndex);
			}
		}
	}

	/**
	 * Action 1 (refresh) marks the up-stock control, the quote list and the chart as stale, so the
	 * next refreshData tick re-requests them. A list timer of -1 stays off. Action 14 re-shows the
	 * advert for the current slot.
	 */
	@Override
	public void onMenuAction(int pageIndex) {
		super.onMenuAction(pageIndex);
		switch (pageIndex) {
		case 1:
			onRefresh();
			if (upStockCtrl != null) {
				upStockCtrl.invalidateRequestTime();
			}
			if (stockListRefreshTime != -1) {
				stockListRefreshTime = 0;
			}
			if (minuteView != null) {
				minuteView.expireFreshTime();
			}
			break;
		case 14:
			showAdv(this.pageIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the advert for the slot the base class reports.
	 */
	@Override
	public void onSelectionChanged(int pageIndex) {
		super.onSelectionChanged(pageIndex);
		showAdv(pageIndex);
	}

	@Override
	public void onDestroy() {
		if (adverView != null) {
			adverView.stopGif();
		}
		super.onDestroy();
	}

	/**
	 * Runs each polling task whose timer has expired. The advert moves on one image after 5 s when
	 * it has at least 2. The chart and the quote list reload after 30 s on page 1, and the left
	 * list after 15 s on page 0. The up-stock control handles its own timing.
	 */
	@Override
	public void refreshData() {
		if (adverView != null && advShownTime != -1 && advImageCount >= 2
				&& !adverView.isForceClose() && advAutoFlip) {
			// Example: with 3 images and advIndex 2, the index becomes 3 % 3 = 0. showAdv then
			// restarts advShownTime, so each image stays about 5 s.
			if (System.currentTimeMillis() - advShownTime > 5 * 1000) {
				advIndex++;
				advIndex = advIndex % advImageCount;
				showAdv(pageIndex);
			}
		}
		if (minuteView != null && minuteView.getLastFreshTime() != -1
				&& minuteView.getStockCode() != null
				&& System.currentTimeMillis() - minuteView.getLastFreshTime() > 30000
				&& pageState == 1) {
			requestMinuteData(minuteView.getStockCode(),
					minuteView.getPosition());
		}
		// The timer is reset before the request is sent, so slow replies do not cause the request
		// to be sent again on every tick.
		if (stockListRefreshTime != -1
				&& System.currentTimeMillis() - stockListRefreshTime > 30000
				&& pageState == 1) {
			stockListRefreshTime = System.currentTimeMillis();
			if (stockListType == 0) {
				requestQuote(107, false);
			} else if (stockListType == 1) {
				requestTopList();
			} else if (stockListType == 2) {
				requestQuote(106, false);
			} else if (stockListType == 3) {
				requestIndexQuotes();
			}
		}
		// Only tabs 0 and 1 poll; the news tab turns off leftListVisible. The timer is updated
		// after the request, and the refresh methods update it again when their replies arrive.
		if (leftRefreshTime != -1
				&& System.currentTimeMillis() - leftRefreshTime > 15000
				&& pageState == 0 && leftListVisible) {
			if (leftMenu.getCurrentIndex() == 0) {
				requestHkShTop();
			} else if (leftMenu.getCurrentIndex() == 1) {
				requestStockRanking();
			}
			leftRefreshTime = System.currentTimeMillis();
		}

		if (upStockCtrl != null) {
			upStockCtrl.refresh();
		}
	}

	/**
	 * Builds the menu popup for the current screen: screens whose index plus 2 is 2 or 4 get the
	 * broadcast icon set and labels2, and the others the default set and labels1. The height fits
	 * rows of 4 icons, sized from the broadcast set, which has the same length as the default set.
	 */
	@Override
	public void showPopup() {
		int i = multiScreen.getCurrentScreenIndex() + 2;
		GridIconAdapter popadapter;
		if (i == 2 || i == 4) {
			popadapter = new GridIconAdapter(this, i, popupIconsBroadcast,
					popupLabels2);
		} else {
			popadapter = new GridIconAdapter(this, i, popupIconsDefault,
					popupLabels1);
		}
		int width = GlobalState.screenWidth;
		int unit = popupIconsBroadcast.length;
		int rows;
		if (unit % 4 == 0) {
			rows = unit / 4;
		} else {
			rows = unit / 4 + 1;
		}
		// Example: 4 icons make 1 row, so with an item height of 60 and a density of 1.5 the
		// height is 1*60*1.5 + 1 = 91.
		int h = (int) (rows * GlobalState.menuItemHeight * GlobalState.density) + 1;
		setPopupData(width, h, popadapter);
		super.showPopup();
	}

	public void onPageScrolled(int state, int position) {

	}

	public void onIdle() {

	}

	public void onScrollFinished() {

	}

	/**
	 * Handles a popup choice using the same screen index as showPopup. The two icon sets differ
	 * only at index 0: the broadcast set opens a fixed page in BrowserScreen, and the default set
	 * scrolls to screen 2. Indexes 1 to 3 open the signed forum page, the share screen and the
	 * feedback page in both.
	 */
	@Override
	public void onPopupItemClick(int index) {
		int i = multiScreen.getCurrentScreenIndex() + 2;
		if (i == 2 || i == 4) {
			switch (index) {
			case 0:
				String zjzb = getResources().getString(R.string.zjzb);
				Bundle b00 = new Bundle();
				b00.putString("nexturl", "http://portal.example/wap/html/1/market/zbxw/1.html");
				b00.putString("names", zjzb);
				startScreenWithBundle(BrowserScreen.class, b00);
				break;
			case 1:
				String s = UrlRouter.buildSignedUrl("http://forum.example/market/");
				String sq = getResources().getString(R.string.sq);
				Bundle b0 = new Bundle();
				b0.putString("nexturl", s);
				b0.putString("names", sq);
				startScreenWithBundle(BrowserScreen.class, b0);
				break;
			case 2:
				startScreen(ToldFriendScreen.class);
				break;
			case 3:
				// The feedback URL carries the site, the version name, the level and the phone
				// number from GlobalState as query values.
				String yijianUrl = "http://forum.example/feedback/mobile/index.php?r=yjfk.show&platform="
						+ GlobalState.defaultSite
						+ "&version="
						+ GlobalState.versionName
						+ "&platname=" + GlobalState.defaultLevel
						+ "&phonenumber=" + GlobalState.phoneNumber;
				String yijian = getResources().getString(
						R.string.yjfk);

				Bundle b4 = new Bundle();
				b4.putString("nexturl", yijianUrl);
				b4.putString("names", yijian);
				startScreenWithBundle(BrowserScreen.class, b4);
				break;
			default:
				break;
			}
		} else {
			switch (index) {
			case 0:
				multiScreen.scrollToScreen(2);
				break;
			case 1:
				String s = UrlRouter.buildSignedUrl("http://forum.example/market/");
				String sq = getResources().getString(R.string.sq);
				Bundle b0 = new Bundle();
				b0.putString("nexturl", s);
				b0.putString("names", sq);
				startScreenWithBundle(BrowserScreen.class, b0);
				break;
			case 2:
				startScreen(ToldFriendScreen.class);
				break;
			case 3:
				String yijianUrl = "http://forum.example/feedback/mobile/index.php?r=yjfk.show&platform="
						+ GlobalState.defaultSite
						+ "&version="
						+ GlobalState.versionName
						+ "&platname=" + GlobalState.defaultLevel
						+ "&phonenumber=" + GlobalState.phoneNumber;
				String yijian = getResources().getString(
						R.string.yjfk);

				Bundle b4 = new Bundle();
				b4.putString("nexturl", yijianUrl);
				b4.putString("names", yijian);
				startScreenWithBundle(BrowserScreen.class, b4);
				break;
			default:
				break;
			}
		}
	}


	/**
	 * A click on the advert opens the page for the image on show; before isAdvShown has loaded
	 * advInfo, the click is ignored.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (advInfo == null) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		AdvHelper.openUrl(advInfo.getPage(advIndex), this);
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Back shows dialog 0, Search opens stock search and Menu opens the popup. Returning false
	 * leaves every key to default handling as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(0);
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startScreen(SearchStockScreen.class);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			showPopup();
		}
		return false;
	}

	/**
	 * Activity lifecycle hooks report to the tracing engine first and then call through to super.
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

	/**
	 * Maps left tabs 0, 1 and 2 to advert slots 1, 2 and 3; any other tab leaves pageIndex as it
	 * was.
	 */
	private void updatePageIndex() {
		switch (leftMenu.getCurrentIndex()) {
		case 0:
			pageIndex = 1;
			break;
		case 1:
			pageIndex = 2;
			break;
		case 2:
			pageIndex = 3;
			break;
		default:
			break;
		}
	}

	/**
	 * Shows GlobalState.mode as the message count in the title bar, if it is bound.
	 */
	public void refreshMessageCount() {
		if (titleView != null) {
			titleView.setMessageCount(GlobalState.mode);
		}
	}

	public void switchScreen(int index) {
		if (multiScreen != null) {
			multiScreen.scrollToScreen(index);
		}
	}

	/**
	 * After the base class updates its metrics, it refreshes the message count and the user head
	 * in the title bar. It expects initLayout to have bound titleView.
	 */
	@Override
	public void refreshScreenMetrics() {
		super.refreshScreenMetrics();
		refreshMessageCount();
		titleView.refreshUserHead();
	}

	/**
	 * Handles tab changes from the menu views. Menu 1 loads one of four news channels, and only
	 * channel 0 arms the save to cache. Menu 0 switches the quote list type. Menu 2 switches the
	 * left page among block trades, rankings and sectioned news.
	 */
	@Override
	public void onSelectionChanged(int menuIndex, int subIndex) {
		if (menuIndex == 1) {
			switch (subIndex) {
			case 0:
				newsFirstLoad = true;
				requestNews(0, false);
				break;
			case 1:
				newsFirstLoad = false;
				requestNews(1, false);
				break;
			case 2:
				newsFirstLoad = false;
				requestNews(2, false);
				break;
			case 3:
				newsFirstLoad = false;
				requestNews(3, false);
				break;
			default:
				break;
			}
		} else if (menuIndex == 0) {
			switch (subIndex) {
			case 0:
				// For each list type, the timer is turned off during the switch, the list scrolls
				// to the top and the chart resets. The timer restarts right after the request, so
				// polling resumes 30 s later.
				stockListRefreshTime = -1;
				stockListType = 0;
				sortFlag = 0;
				appendStockList.setSelection(0);
				minuteView.resetState();
				requestQuote(107, false);
				stockListRefreshTime = System.currentTimeMillis();
				break;
			case 1:
				stockListRefreshTime = -1;
				stockListType = 1;
				sortFlag = 0;
				appendStockList.setSelection(0);
				minuteView.resetState();
				requestTopList();
				stockListRefreshTime = System.currentTimeMillis();
				break;
			case 2:
				stockListRefreshTime = -1;
				stockListType = 2;
				sortFlag = 0;
				appendStockList.setSelection(0);
				minuteView.resetState();
				requestQuote(106, false);
				stockListRefreshTime = System.currentTimeMillis();
				break;
			case 3:
				stockListRefreshTime = -1;
				stockListType = 3;
				sortFlag = 0;
				appendStockList.setSelection(0);
				minuteView.resetState();
				requestIndexQuotes();
				stockListRefreshTime = System.currentTimeMillis();
				break;
			default:
				break;
			}
		} else if (menuIndex == 2) {
			// Tabs 0 and 1 share leftListView and poll, while tab 2 swaps in the sticky section
			// list and stops polling. Tabs 0, 1 and 2 record their choice under codes 1127, 1128
			// and 1020.
			switch (subIndex) {
			case 0:
				stickyListView.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				leftListView.setVisibility(View.VISIBLE);
				leftListView.setSelection(0);
				leftListVisible = true;
				leftRefreshTime = System.currentTimeMillis();
				requestHkShTop();
				UrlRouter.recordCodeFrequency("", 1127);
				break;
			case 1:
				stickyListView.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				leftListView.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.GONE);
				leftListView.setSelection(0);
				leftListVisible = true;
				leftRefreshTime = System.currentTimeMillis();
				requestStockRanking();
				UrlRouter.recordCodeFrequency("", 1128);
				break;
			case 2:
				leftListVisible = false;
				stickyListView.setVisibility(View.VISIBLE);
				leftListView.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				stickyListView.setSelection(0);
				requestLeftNews();
				UrlRouter.recordCodeFrequency("", 1020);
				break;

			default:
				break;
			}
			// Each tab has its own advert slot, so the advert is picked again after the switch.
			updatePageIndex();
			showAdv(pageIndex);
		}
	}

	/**
	 * Tracing starts after the base class creates the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NBSTraceEngine.startTracing(this.getClass().getName());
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

	/**
	 * Loads the top news for the left page as packet type 908, with a progress dialog; the reply
	 * rebuilds leftMenuData.
	 */
	private void requestLeftNews() {
		String url = getResources().getString(R.string.main_left_jryw);
		url = UrlTimestamp.appendKeytime(url);
		this.requestUrl(url, 908, true);
	}

	/**
	 * Called once a 907 reply has filled the channel lists: it sets the news tabs from the channel
	 * names and loads channel 0 with the save to cache armed.
	 */
	private void refreshMenuData() {
		newMenu.setSubItems(GlobalState.stockNames);
		newsFirstLoad = true;
		requestNews(0, false);

	}

	/**
	 * On the first call, builds the section adapter from the four item lists in leftMenuData and
	 * binds it. Later calls pass the new lists to sectionData, reset the builder and notify, so
	 * that the sticky list keeps its adapter. It needs leftMenuData, which a 908 reply creates.
	 */
	private void refreshSectionList() {
		if (sectionBuilder == null || sectionAdapter == null
				|| sectionData == null) {
			sectionAdapter = (lib.list.adapter.sections.SectionedAdapter) getLastNonConfigurationInstance();
			sectionBuilder = new GroupedAdapterFactory();
			sectionData = new NewsSectionAdapter(leftMenuData.getTxsItems(),
					leftMenuData.getXwqdItems(), leftMenuData.getGdxwItems(),
					leftMenuData.getGsxwItems(), this);
			sectionAdapter = sectionBuilder.createGroupedAdapter(sectionData, this);
			stickyListView.setAdapter(sectionAdapter);
			sectionData.notifyDataSetChanged();
			stickyListView.requestLayout();
		} else {
			// Reached only when sectionData is already set, so the data is replaced in place.
			if (sectionData != null) {
				sectionData.setData(leftMenuData.getTxsItems(),
						leftMenuData.getXwqdItems(), leftMenuData
								.getGdxwItems(), leftMenuData.getGsxwItems());
				sectionBuilder.reset();
				sectionAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Shows the ranking tab: it rebuilds sectionItems from sectionList and binds or updates
	 * stockRankAdapter. When the list is empty it shows the no-data text instead. Nulling
	 * holdingsAdapter makes the next switch to block trades bind that adapter again.
	 */
	private void refreshSections() {
		holdingsAdapter = null;
		sectionItems = new ArrayList<StockChange>();
		collectSections();
		if (stockRankAdapter == null) {
			stockRankAdapter = new StockListAdapter(sectionItems, this);
			leftListView.setAdapter(stockRankAdapter);
		} else {
			stockRankAdapter.setItems(sectionItems);
		}
		// An empty reply, or no sectionList yet, leaves sectionItems empty and shows the no-data
		// text.
		if (sectionItems.size() < 1) {
			leftListView.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
		} else {
			leftListView.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		}
		leftRefreshTime = System.currentTimeMillis();
	}

	/**
	 * Shows the block-trade tab in the same way: it rebuilds marketStockList from
	 * marketStockItems, binds or updates holdingsAdapter, and nulls stockRankAdapter.
	 */
	private void refreshHoldings() {
		stockRankAdapter = null;
		marketStockList = new ArrayList<BlockTrade>();
		collectMarketStocks();
		if (holdingsAdapter == null) {
			holdingsAdapter = new SortedListAdapter(marketStockList, this);
			leftListView.setAdapter(holdingsAdapter);
		} else {
			holdingsAdapter.setItems(marketStockList);
		}
		if (marketStockList.size() < 1) {
			leftListView.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
		} else {
			leftListView.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		}
		leftRefreshTime = System.currentTimeMillis();
	}

	/**
	 * Adds each item's copy() result to the display list under this object's lock, so the adapter
	 * holds its own list, apart from marketStockItems, which later replies replace. A null source
	 * leaves the list empty.
	 */
	private void collectMarketStocks() {
		synchronized (this) {
			if (marketStockItems != null) {
				for (int i = 0; i < marketStockItems.size(); i++) {
					BlockTrade b = marketStockItems.get(i).copy();
					marketStockList.add(b);
				}
			}
		}
	}

	/**
	 * Same as collectMarketStocks, for the ranking rows.
	 */
	private void collectSections() {
		synchronized (this) {
			if (sectionList != null) {
				for (int i = 0; i < sectionList.size(); i++) {
					StockChange b = sectionList.get(i).copy();
					sectionItems.add(b);
				}
			}
		}
	}

	/**
	 * Keeps the sticky list's adapter across a configuration change; refreshSectionList reads it
	 * back through getLastNonConfigurationInstance.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return stickyListView.getAdapter();
	}

	/**
	 * Shows a parsed quote list and marks its load time for polling. A null list leaves both the
	 * view and the timer as they were. If the chart's stock is not in the new list, the chart
	 * resets and loads the first row, so the chart always shows a listed stock when the list has
	 * rows.
	 */
	private void refreshStockList(List<StockQuoteRow> list) {
		if (list != null) {
			stockListRefreshTime = System.currentTimeMillis();
			if (stockListAdapter == null) {
				stockListAdapter = new StockQuoteAdapter(list, this);
				appendStockList.setAdapter(stockListAdapter);
			} else {
				stockListAdapter.setStocks(list);
				stockListAdapter.notifyDataSetChanged();
			}
			// Size is read from the stockList field; every caller passes that same field.
			if (minuteView != null && stockList.size() > 0) {
				if (!isStockInList(minuteView.getStockCode())) {
					minuteView.resetState();
					requestMinuteData(stockList.get(0).getStockName(), 0);
				}
			}
		}
	}

	/**
	 * Matches the chart's code against each row's getStockName(), the same value sent by
	 * requestMinuteData. It returns false for a null code and for an empty or missing list.
	 */
	private boolean isStockInList(String code) {
		if (code == null || stockList == null || stockList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < stockList.size(); i++) {
			if (stockList.get(i).getStockName().equals(code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates and binds the news adapter on first use, and after that swaps the list and notifies.
	 */
	private void refreshNewsList(List<NewsBrief> list) {
		if (newsAdapter == null) {
			newsAdapter = new MainNewsAdapter(list, this);
			infoList.setAdapter(newsAdapter);
		} else {
			if (newsAdapter != null) {
				newsAdapter.setNewsList(list);
				newsAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Dispatches a reply by packet type (URL requests 902, 907, 908 and 909 to 912) or, for binary
	 * replies, by request id and by which typed values the reply carries. Several binary values
	 * are checked in turn, so one reply can update more than one view. Parse errors in URL replies
	 * are caught and printed, leaving the earlier data on screen.
	 */
	@Override
	public void handleResponseData(ResponsePacket response) {
		if (response == null) {
			return;
		}
		// Top news for the left page: reuses the repository after reset() so that the section
		// adapter keeps its reference, and parses the UTF-8 body into it.
		if (response.getPacketType() == 908) {
			if (leftMenuData == null) {
				leftMenuData = new NewsRepository();
			} else {
				leftMenuData.reset();
			}
			byte[] s = response.getRawBody();
			if (s != null) {
				try {
					String str = new String(s, "UTF-8");
					leftMenuData.parse(str);
					refreshSectionList();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if (response.getPacketType() == 907) {
			// Home menu JSON: parsing starts at the first "[". The homePage entries fill the
			// parallel lists GlobalState.stockNames and stockCodes, and the channel index used by
			// requestNews is their shared index. The partPage entries fill GlobalState.quoteList.
			byte[] s = response.getRawBody();
			try {
				String str = new String(s, "UTF-8");
				JSONArray array = NBSJSONArrayInstrumentation.init(str.substring(str.indexOf("[")));
				JSONObject json = array.getJSONObject(0);
				JSONObject all = json.getJSONObject("data");
				JSONArray menuArray = all.getJSONArray("homePage");
				GlobalState.stockNames = new ArrayList<String>();
				GlobalState.stockCodes = new ArrayList<String>();
				for (int i = 0; i < menuArray.length(); i++) {
					JSONObject one = menuArray.getJSONObject(i);
					String stockName = one.getString("keyname").trim();
					String stockCode = one.getString("keyurl").trim();
					GlobalState.stockNames.add(stockName);
					GlobalState.stockCodes.add(stockCode);
				}
				// The news tabs are set up before partPage is read, so a partPage error does not
				// stop channel 0 from loading.
				refreshMenuData();
				JSONArray array1 = all.getJSONArray("partPage");
				GlobalState.quoteList = new ArrayList<QuoteInfo>();
				for (int i = 0; i < array1.length(); i++) {
					QuoteInfo q = new QuoteInfo();
					JSONObject o = array1.getJSONObject(i);
					q.setName(o.getString("keyname").trim());
					q.setCode(o.getString("keyurl").trim());
					q.setPriority(o.getInt("imgid"));
					q.setLevel(o.optInt("countid"));
					GlobalState.quoteList.add(q);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (response.getPacketType() == 902) {
			// News channel reply: a body of 2 characters or fewer leaves the list as it was.
			// newsData is created on the first reply and reused after that.
			byte[] b = response.getRawBody();
			try {
				String body = new String(b, "UTF-8");
				// Cleared so that onWindowFocusChanged stops replacing the list with
				// GlobalState.currentNewsPage once a fresh 902 reply has arrived.
				GlobalState.currentNewsPage = null;
				if (body != null && body.length() > 2) {

					if (newsData == null) {
						newsData = new NewsTextPage();
						newsData.setChannelName(currentNewsUrl);
					}
					newsData.parse(body, true);
					refreshNewsList(newsData.getItems());
					// Only the first reply after channel 0 was chosen is saved; the flag is
					// cleared so that later replies are not written again.
					if (newsFirstLoad) {
						newsFirstLoad = false;
						JsonFileCache.getInstance().saveJson(MainScreen.this, body, "newsjson");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (response.getPacketType() == 909
				|| response.getPacketType() == 910
				|| response.getPacketType() == 911
				|| response.getPacketType() == 912) {
			// Next page for one news section; parsePage uses the packet type (909 to 912) to pick
			// which section list to append to, then the section list is redrawn.
			byte[] b = response.getRawBody();
			try {
				String body = new String(b, "UTF-8");
				leftMenuData.parsePage(body, response.getPacketType());
				refreshSectionList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Binary replies: i is the request id set when the request was sent, and b is the
			// value of type 2955 for quote replies.
			int i;
			byte[] b = null;
			i = response.getRequestId();
			b = response.getValue(2955);
			// Up-stock data: after three header shorts, the fourth short gives the row count. The
			// first row becomes the selected row and the rest form the list. Each field must be
			// read in the server's order, including the discarded ones, or every row after it is
			// misread.
			if (b != null && i == 1020) {
				DataStreamReader reader = new DataStreamReader(b);
				reader.readUnsignedShort();
				reader.readUnsignedShort();
				reader.readUnsignedShort();
				int p = reader.readUnsignedShort();
				StockRowGroup d = new StockRowGroup();
				StockQuoteRow stockQuote = null;
				List<StockQuoteRow> rows = new ArrayList<StockQuoteRow>();
				for (int k = 0; k < p; k++) {
					stockQuote = new StockQuoteRow(this);
					String name = reader.readString();
					String code = reader.readString();
					stockQuote.setStockName(name);
					stockQuote.setStockCode(code);
					int j = reader.readByte();
					stockQuote.setHighPrice(j);
					reader.readByte();
					stockQuote.setClosePrice(reader.readRawInt());
					reader.readRawInt();
					stockQuote.setLastPrice(reader.readRawInt());
					reader.readRawInt();
					reader.readRawInt();
					stockQuote.setTurnover(reader.readRawInt());
					int cjsl = reader.readRawInt();
					int cjje = reader.readRawInt();
					stockQuote.setAmounts(cjsl, cjje);
					reader.readRawInt();
					reader.readRawInt();
					reader.readRawInt();
					reader.readRawInt();
					reader.readRawInt();
					reader.readRawInt();
					// Row 0 is kept apart; the control shows it as the selected stock.
					if (k == 0) {
						d.setSelectedRow(stockQuote);
					} else {
						rows.add(stockQuote);
					}
				}
				d.setRows(rows);
				upStockCtrl.setData(d);
			} else if ((b != null && (i == 1001 || i == 1002))
					|| i == 2010 || i == 1010) {
				// Quote list replies: the first short echoes the request type (106 or 107), and
				// the fourth gives the row count. Ids 1001 and 2010 start a new list, 1010 appends
				// and creates the list if needed, and 1002 appends to the list kept from the first
				// page.
				DataStreamReader reader = new DataStreamReader(b);
				int requestType = reader.readUnsignedShort();
				reader.readUnsignedShort();
				reader.readUnsignedShort();
				int k = reader.readUnsignedShort();
				if (i == 1001 || i == 2010) {
					stockList = new ArrayList<StockQuoteRow>();
				} else if (i == 1010) {
					if (stockList == null) {
						stockList = new ArrayList<StockQuoteRow>();
					}
				}
				for (int p = 0; p < k; p++) {
					StockQuoteRow stock = new StockQuoteRow(this);
					String name = reader.readString();
					String code = reader.readString();
					stock.setStockName(name);
					stock.setStockCode(code);
					int j = reader.readByte();
					stock.setHighPrice(j);
					reader.readByte();
					stock.setClosePrice(reader.readRawInt());
					reader.readRawInt();
					stock.setLastPrice(reader.readRawInt());
					reader.readRawInt();
					reader.readRawInt();
					stock.setTurnover(reader.readRawInt());
					// Top-list replies carry a volume and an amount plus six more ints per row.
					// Other replies end each row at the turnover.
					if (i == 2010 || i == 1010) {
						int z = reader.readRawInt();
						int f = reader.readRawInt();
						stock.setAmounts(z, f);
						stock.setIndex(2);
						reader.readRawInt();
						reader.readRawInt();
						reader.readRawInt();
						reader.readRawInt();
						reader.readRawInt();
						reader.readRawInt();
					}
					// For a 1002 reply with no list, the rows are parsed and dropped.
					if (stockList != null) {
						stockList.add(stock);
					}
				}
				// Example: with 73 codes in searchHistory, a 1001 reply of type 106 triggers a
				// 1002 request for codes 50 to 99, and the list is drawn only when that reply
				// appends its rows. Type 107 skips this while showing the index list, which is
				// also sent as type 107 but never has more than 15 codes.
				if (i == 1001) {
					// 超过50只时再请求后50只
					if (requestType == 106 && GlobalState.searchHistory.size() > 50) {
						requestQuotePage(false, false, 50, 50, requestType);
					} else if (requestType == 107 && stockListType != 3
							&& GlobalState.historyItems.size() > 50) {
						requestQuotePage(false, false, 50, 50, requestType);
					} else {
						refreshStockList(stockList);
					}
				} else {
					refreshStockList(stockList);
				}
			} else if (b != null && i == 2310 && sectionList != null) {
				// Ranking update for an existing sectionList (request id 2310): for each row, the
				// first entry with the same trimmed code gets the new value and unit, and codes
				// not in the list are skipped.
				DataStreamReader reader = new DataStreamReader(b);
				reader.readUnsignedShort();
				reader.readUnsignedShort();
				reader.readUnsignedShort();
				int k = reader.readUnsignedShort();
				for (int j = 0; j < k; j++) {
					String s = reader.readString();
					reader.readString();
					int l = reader.readByte();
					reader.readByte();
					reader.readRawInt();
					reader.readRawInt();
					int n = reader.readRawInt();
					reader.readRawInt();
					reader.readRawInt();
					reader.readRawInt();
					for (int m = 0; m < sectionList.size(); m++) {
						if (sectionList.get(m).getStockCode().trim()
								.equals(s.trim())) {
							sectionList.get(m).setValue(n);
							sectionList.get(m).setUnit(l);
							break;
						}
					}
				}
			}
			// Block trades: a 2201 (SH) reply, or the first reply of all, starts a new list and
			// other replies append. After the SH rows arrive, the SZ part is requested, and its
			// 1022 reply draws the combined list. Replies from other ids only add rows.
			b = response.getValue(2977);
			if (b != null) {
				if (i == 2201 || marketStockItems == null) {
					marketStockItems = new ArrayList<BlockTrade>();
				}
				DataStreamReader reader = new DataStreamReader(b);
				reader.readUnsignedShort();
				int k = reader.readUnsignedShort();
				BlockTrade blockTrade;
				String code;
				String name;
				int type;
				int time;
				int amount;
				for (int j = 0; j < k; j++) {
					code = reader.readString();
					name = reader.readString();
					type = reader.readByte();
					time = reader.readUnsignedShort();
					amount = reader.readRawInt();
					blockTrade = new BlockTrade();
					blockTrade.setStockCode(code);
					blockTrade.setStockName(name);
					blockTrade.setType(type);
					blockTrade.setTime(time);
					blockTrade.setVolume(amount);
					marketStockItems.add(blockTrade);
				}
				if (i == 2201) {
					requestSzTop();
				} else if (i == 1022) {
					refreshHoldings();
				}
			}
			// Ranking list: each reply replaces sectionList completely, then the ranking tab is
			// redrawn from copies.
			b = response.getValue(2982);
			if (b != null) {
				DataStreamReader reader = new DataStreamReader(b);
				reader.readUnsignedShort();
				reader.readUnsignedShort();
				int k = reader.readUnsignedShort();
				StockChange stockChange;
				String stockCode;
				String stockName;
				int price;
				int rate;
				int unit;
				int value;
				sectionList = new ArrayList<StockChange>();
				int j = 0;
				while (j < k) {
					stockChange = new StockChange();
					stockCode = reader.readString();
					stockName = reader.readString();
					price = reader.readRawInt();
					rate = reader.readRawInt();
					unit = reader.readByte();
					value = reader.readRawInt();
					stockChange.setStockCode(stockCode);
					stockChange.setStockName(stockName);
					stockChange.setLastPrice(price);
					stockChange.setChangeRate(rate);
					stockChange.setValue(value);
					stockChange.setUnit(unit);
					sectionList.add(stockChange);
					j++;
				}
				refreshSections();
			}
			// Chart parts from the bundle sent by requestMinuteData; each part present is passed
			// to the chart on its own.
			b = response.getValue(2939);
			if (b != null) {
				minuteView.setStaticData(b);
			}
			b = response.getValue(2940);
			if (b != null) {
				minuteView.setDynamicData(b);
			}
			b = response.getValue(2942);
			if (b != null) {
				minuteView.setLineNewData(b);
			}
		}
	}
}
