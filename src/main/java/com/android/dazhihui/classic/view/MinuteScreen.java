package com.android.dazhihui.classic.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.ctrl.BaseControlView;
import com.android.dazhihui.classic.ctrl.BigTradeView;
import com.android.dazhihui.classic.ctrl.MenuCtrl;
import com.android.dazhihui.classic.ctrl.MinuteChartView;
import com.android.dazhihui.classic.ctrl.SegmentedBar;
import com.android.dazhihui.classic.ctrl.ViewState;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.StockAnalysisLayout;

/**
 * 个股分时界面: the minute chart of one stock (extras code, name) with its quote panel and the
 * quote menu bar, and the mode bar above it (SegmentedBar) whose 大单 segment shows the big trades
 * (BigTradeView) and the analysis panel (StockAnalysisLayout) under the chart's header. One
 * packet asks for 2939, 2206, 2940, 2942, 2941 and 2933 and is repeated by the refresh timer.
 */
public class MinuteScreen extends WindowsManager {
	/** The screen that opened this one; set by the caller right after starting it. */
	private static WindowsManager sourceScreen = null;

	private String stockCode = "";
	private String stockName = "";
	private boolean isWarn;
	private int stockType = 1;// 0 指数, 否则个股
	private int decimals = 2;
	private int closePrice;
	private int subPage = 0;
	private int minuteMode = 1;
	private boolean panelVisible = false;
	private boolean reloadPending = false;
	private FrameLayout frame;
	private MinuteChartView minuteChart;
	private ViewState viewState;
	private MenuCtrl menuCtrl;
	private SegmentedBar segmentBar;
	private BigTradeView bigTrade;
	private StockAnalysisLayout analysis;
	private long floatHands = 0;
	private String[] quoteTexts = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
	private int[] quoteColors = new int[13];

	public static void setSourceScreen(WindowsManager screen) {
		sourceScreen = screen;
	}

	/** Loads the bitmaps the quote controls draw (menu bar, arrows, header backgrounds). */
	public static void loadQuoteBitmaps(Resources r) {
		GlobalState.mainMenuBgBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.mainmenu_bg, GlobalState.scaleX, GlobalState.scaleBase);
		GlobalState.subMenuBgBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.submenu_bg, GlobalState.scaleX, GlobalState.scaleBase);
		GlobalState.mainMenuDownBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.mainmenu_down, GlobalState.scaleX, GlobalState.scaleBase);
		GlobalState.subMenuDownBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.submenu_down, GlobalState.scaleX, GlobalState.scaleBase);
		GlobalState.minuteBgBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.minute_bg, GlobalState.scaleX, GlobalState.scaleBase);
		GlobalState.upArrowBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.arrow, GlobalState.scaleBase, GlobalState.scaleBase);
		GlobalState.downArrowBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.arrow1, GlobalState.scaleBase, GlobalState.scaleBase);
		GlobalState.leftArrowBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.trangle, GlobalState.scaleBase, GlobalState.scaleBase);
		GlobalState.rightArrowBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.trangle1, GlobalState.scaleBase, GlobalState.scaleBase);
		GlobalState.prevButtonBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.un_trangle, GlobalState.scaleBase, GlobalState.scaleBase);
		GlobalState.nextButtonBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.un_trangle1, GlobalState.scaleBase, GlobalState.scaleBase);
		GlobalState.buyMarkBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.main_zhang, GlobalState.scaleBase, GlobalState.scaleBase);
		GlobalState.sellMarkBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.main_die, GlobalState.scaleBase, GlobalState.scaleBase);
		GlobalState.infoBitmap = BitmapLoader.loadScaledBitmap(r, R.drawable.tip1, GlobalState.scaleBase, GlobalState.scaleBase);
		GlobalState.headerBg = r.getDrawable(R.drawable.sub_bg);
		GlobalState.upPriceBg = r.getDrawable(R.drawable.shape_rect_red);
		GlobalState.downPriceBg = r.getDrawable(R.drawable.shape_rect_blue);
		GlobalState.flatPriceBg = r.getDrawable(R.drawable.shape_rect_yellow);
		// The minute chart's own header backgrounds: iconDown spans the header, the others mark the
		// price state.
		GlobalState.iconDown = r.getDrawable(R.drawable.sub_bg);
		GlobalState.iconLimitUp = r.getDrawable(R.drawable.shape_rect_red);
		GlobalState.iconLimitDown = r.getDrawable(R.drawable.shape_rect_blue);
		GlobalState.iconFlat = r.getDrawable(R.drawable.shape_rect_yellow);
		// Icons 11..21 of the quote menu bar (names in R.array.menuctrl_name; 21 an HK code's 分时).
		int[] icons = {R.drawable.minute_arrow, R.drawable.minute_arrow_down, R.drawable.shape04, R.drawable.shape05,
				R.drawable.shape06, R.drawable.shape07, R.drawable.shape08, R.drawable.sort_asc, R.drawable.minute_arrow,
				R.drawable.shape04, R.drawable.minute_arrow};
		if (GlobalState.largeBitmaps == null) {
			GlobalState.largeBitmaps = new Bitmap[22];
		}
		for (int i = 0; i < icons.length; i++) {
			GlobalState.largeBitmaps[11 + i] = BitmapLoader.loadScaledBitmap(r, icons[i], GlobalState.scaleBase, GlobalState.scaleBase);
		}
		GlobalState.headerUnit = GlobalState.widthPercent;
		// The mode bar's background spans the bar; the mark at its left shows a segment is chosen.
		GlobalState.bitmapK = Bitmap.createScaledBitmap(GlobalState.subMenuBgBitmap, GlobalState.screenWidth, GlobalState.subMenuBgBitmap.getHeight(), true);
		GlobalState.bitmapL = GlobalState.rightArrowBitmap;
		GlobalState.regionY = new ScreenRect(0, 0, GlobalState.screenWidth, GlobalState.minuteBgBitmap.getHeight());
		// Text sizes of the quote controls, from the fonts InitScreen computed for this screen.
		if (GlobalState.nameTextSize == 0) {
			GlobalState.counterC = GlobalState.fontNormal;
			GlobalState.counterF = GlobalState.fontNormal;
			GlobalState.nameTextSize = GlobalState.fontSizeMedium;
			GlobalState.smallTextSize = GlobalState.fontSmaller;
			GlobalState.tinyTextSize = GlobalState.fontTiny;
			GlobalState.queueTitleTextSize = GlobalState.fontSmaller;
		}
	}

	@Override
	public void onInitData() {
		loadQuoteBitmaps(getResources());
	}

	@Override
	public void initLayout() {
		int page = 0;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			stockCode = bundle.getString("code");
			stockName = bundle.getString("name");
			isWarn = bundle.getBoolean("isWarn");
			page = bundle.getInt("type", 0);
		}
		// MenuPanel starts this screen from the K-line without extras: the current code of the list.
		if ((stockCode == null || stockCode.length() == 0) && GlobalState.warningNames != null && GlobalState.warningLevel < GlobalState.warningNames.length) {
			stockCode = GlobalState.warningNames[GlobalState.warningLevel];
		}
		if (stockCode == null) {
			stockCode = "";
		}
		if (stockName == null) {
			stockName = stockCode;
		}
		screenId = 1100;
		frame = new FrameLayout(this);
		frame.setBackgroundColor(0xff000000); // the chart draws its lines and texts light, on black
		setContentView(frame);
		setFatherLayout(frame);
		minuteChart = new MinuteChartView(this);
		viewState = new ViewState(this);
		frame.addView(minuteChart);
		frame.addView(viewState);
		bigTrade = new BigTradeView(this, this);
		analysis = new StockAnalysisLayout(this, null);
		analysis.setBackgroundColor(0xff000000);
		segmentBar = new SegmentedBar(this, 1);
		segmentBar.enabled = true;
		frame.addView(bigTrade);
		frame.addView(analysis);
		frame.addView(segmentBar);
		if (GlobalState.menuIds != null) {
			int menuHeight = GlobalState.mainMenuBgBitmap.getHeight() + 1;
			menuCtrl = new MenuCtrl(this, stockCode.startsWith("HK") ? 8 : 0, 0); // 8: the HK bar (handleMenuAction)
			menuCtrl.setRect(new ScreenRect(0, GlobalState.screenHeight - menuHeight, GlobalState.screenWidth, menuHeight));
			menuCtrl.layout();
			frame.addView(menuCtrl);
		}
		setMinuteMode(minuteMode);
		initStock();
		switchPage(page);
	}

	/**
	 * The side panel, when shown, takes the right part of the chart's width. In minute mode 7 the
	 * chart keeps its header only, and the big trades and the analysis panel fill the rest.
	 */
	private void layoutControls() {
		int menuHeight = GlobalState.mainMenuBgBitmap.getHeight() + 1;
		int barHeight = GlobalState.bitmapK.getHeight();
		int height = GlobalState.screenHeight - menuHeight - barHeight;
		segmentBar.setRect(new ScreenRect(0, height, GlobalState.screenWidth, barHeight));
		boolean bigTradeShown = minuteMode == 7;
		bigTrade.setVisibility(bigTradeShown ? View.VISIBLE : View.GONE);
		analysis.setVisibility(bigTradeShown ? View.VISIBLE : View.GONE);
		if (bigTradeShown) {
			int header = Math.max(GlobalState.rowHeight, GlobalState.scalePercent * 36 / 100);
			int rowHeight = PriceFormat.fontSize + 4;
			int bigHeight = rowHeight * 6 + 9 + GlobalState.displayWidth * 192 / 480;
			boolean portrait = screenMode == 0;
			// Layout 1 (landscape) draws in the left half from the screen's origin.
			place(bigTrade, 0, portrait ? header : 0, GlobalState.screenWidth, portrait ? bigHeight : height);
			place(analysis, portrait ? 0 : GlobalState.screenWidth / 2, portrait ? header + bigHeight : header,
					portrait ? GlobalState.screenWidth : GlobalState.screenWidth / 2,
					Math.max(0, height - (portrait ? header + bigHeight : header)));
			minuteChart.setRect(new ScreenRect(0, 0, GlobalState.screenWidth, height));
			viewState.setVisibility(View.GONE);
			return;
		}
		int panelWidth = GlobalState.screenWidth * 45 / 100;
		boolean panelShown = panelVisible || subPage != 0;
		// The K线 panel at the right of the header; refreshLayout keeps it in modes 0, 2 and 4.
		minuteChart.layoutRightPanelOnly();
		minuteChart.setRect(new ScreenRect(0, 0, panelShown ? GlobalState.screenWidth - panelWidth : GlobalState.screenWidth, height));
		viewState.setRect(new ScreenRect(GlobalState.screenWidth - panelWidth, 0, panelWidth, height));
		viewState.setVisibility(panelShown ? View.VISIBLE : View.GONE);
	}

	/** Sets the view's size and its place in the frame; BigTradeView draws from its own origin. */
	private static void place(View view, int x, int y, int width, int height) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
		if (view instanceof BaseControlView) {
			((BaseControlView) view).setRect(new ScreenRect(x, y, width, height));
		}
	}

	/** Starts over for stockCode: clears the chart and sends the first request. */
	private void initStock() {
		minuteChart.setStockInfo(stockCode, stockName);
		minuteChart.setDataLen(minuteChart.maxMinuteCount);
		viewState.setStockCode(stockCode);
		if (menuCtrl != null) {
			menuCtrl.setStockCode(stockCode);
		}
		setTitle(stockName);
		requestData(true);
	}

	public void requestData(boolean showProgress) {
		PacketWriter[] items = new PacketWriter[6];
		items[0] = new PacketWriter(2939);
		items[0].writeString(stockCode);
		items[1] = new PacketWriter(2206);
		items[1].writeString(stockCode);
		items[2] = new PacketWriter(2940);
		items[2].writeString(stockCode);
		items[3] = new PacketWriter(2942);
		items[3].writeString(stockCode);
		items[3].writeShort(0);
		items[4] = new PacketWriter(2941);
		items[4].writeString(stockCode);
		items[4].writeInt(-1);
		items[4].writeShort(-20);
		items[5] = new PacketWriter(2933);
		items[5].writeString(stockCode);
		// Kept as the auto request, so the refresh timer repeats it.
		RequestPacket packet = new RequestPacket(items, screenId);
		removeTradeRequest(request);
		addTradeRequest(packet);
		request = packet;
		sendRequest(packet, showProgress);
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
		byte[] data = response.getValue(2939);
		if (data != null) {
			DataStreamReader reader = new DataStreamReader(data);
			reader.readString();
			String name = reader.readString();
			if (name != null && name.length() > 0) {
				stockName = name;
			}
			stockType = reader.readByte();
			decimals = reader.readByte();
			reader.readUnsignedShort();
			closePrice = reader.readRawInt();
			reader.readRawInt();
			reader.readRawInt();
			floatHands = reader.readRawInt();
			minuteChart.setStockInfo(stockCode, stockName);
			minuteChart.setStockType(stockType);
			minuteChart.setClosePrice(closePrice);
			viewState.setType(stockType == 0 ? 0 : 1);
			// An index has no big trades: its bar lacks the 大单 segment.
			segmentBar.setType(stockType == 0 ? 0 : 1);
			if (stockType == 0 && minuteMode == 7) {
				setMinuteMode(1);
			}
			if (menuCtrl != null) {
				menuCtrl.setStockType(stockType);
			}
		}
		data = response.getValue(2940);
		if (data != null) {
			fillQuote(new DataStreamReader(data));
		}
		data = response.getValue(2206);
		if (data != null && stockType == 0) {
			fillUpDown(new DataStreamReader(data));
		}
		data = response.getValue(2942);
		if (data != null) {
			minuteChart.parseMinutePacket(2942, data, (byte) decimals);
		}
		data = response.getValue(2941);
		if (data != null) {
			fillTicks(new DataStreamReader(data));
		}
		data = response.getValue(2933);
		if (data != null) {
			fillBigTrade(new DataStreamReader(data));
		}
		minuteChart.postInvalidate();
		viewState.postInvalidate();
	}

	/**
	 * 2933: the day's volume, buy trades and hands per buy trade, the same for the sells, the
	 * shares and counts BigTradeView reads, then the seven lines of the analysis panel.
	 */
	private void fillBigTrade(DataStreamReader reader) {
		bigTrade.setmAmount(reader.readRawInt());
		int buyCount = reader.readRawInt();
		bigTrade.setBuyInfo(buyCount, reader.readString());
		int sellCount = reader.readRawInt();
		bigTrade.setSellInfo(sellCount, reader.readString());
		bigTrade.setstockBigTrade(reader.readIntArray());
		analysis.setFundFlow(reader.readStringArray());
		bigTrade.postInvalidate();
	}

	/**
	 * 2940: latest price, open, high, low, volume (hands), amount (10^4 yuan), inner volume, the
	 * last trade's volume, average, then the order book pairs (asks from the farthest, then bids).
	 * The 13 quote slots follow the labels of the side panel: for an index
	 * 今开 涨跌 涨幅 成交额 最高 最低 | 总市值 流通市 均价 加权均价 | 上涨 平盘 下跌 (2206), for a
	 * stock 今开 均价 涨跌 涨幅 总手 现手 | 换手 量比 内盘 外盘 | 最高 最低 昨收.
	 */
	private void fillQuote(DataStreamReader reader) {
		int format = reader.readByte();
		int now = reader.readRawInt();
		int open = reader.readRawInt();
		int high = reader.readRawInt();
		int low = reader.readRawInt();
		long volume = PriceFormat.decodeLong(reader.readRawInt());
		long amount = PriceFormat.decodeLong(reader.readRawInt());
		long inner = reader.readRawInt();
		int nowVolume = reader.readRawInt();
		int average = reader.readRawInt();
		if (format == 1) {
			reader.readRawInt();
			reader.readRawInt();
			reader.readRawInt();
		}
		int volumeRatio = reader.readUnsignedShort();
		int count = reader.readUnsignedShort();
		String[] orderTexts = new String[count * 2];
		int[] orderColors = new int[count];
		for (int i = 0; i < count; i++) {
			int price = reader.readRawInt();
			orderTexts[i * 2] = PriceFormat.formatPrice(price, decimals);
			orderTexts[i * 2 + 1] = String.valueOf(reader.readRawInt());
			orderColors[i] = PriceFormat.getPriceColor(price, closePrice);
		}
		minuteChart.setPrice(now);
		minuteChart.setPriceRange(high, low);
		minuteChart.setAmount((int) volume);
		int nowColor = PriceFormat.getPriceColor(now, closePrice);
		int plain = 0xFF52FFFF;
		for (int i = 0; i < quoteColors.length; i++) {
			quoteColors[i] = plain;
		}
		quotePrice(0, open);
		if (stockType == 0) {
			quoteTexts[1] = PriceFormat.formatChange(now, closePrice, decimals);
			quoteTexts[2] = PriceFormat.formatChange(now, closePrice);
			quoteColors[1] = quoteColors[2] = nowColor;
			quoteTexts[3] = String.valueOf(amount);
			quotePrice(4, high);
			quotePrice(5, low);
			quoteTexts[6] = "-";
			quoteTexts[7] = "-";
			quoteTexts[8] = PriceFormat.formatPrice(average, decimals);
			quoteTexts[9] = PriceFormat.formatPrice(average, decimals);
		} else {
			quotePrice(1, average);
			quoteTexts[2] = PriceFormat.formatChange(now, closePrice, decimals);
			quoteTexts[3] = PriceFormat.formatChange(now, closePrice);
			quoteColors[2] = quoteColors[3] = nowColor;
			quoteTexts[4] = PriceFormat.formatVolume(volume);
			quoteTexts[5] = PriceFormat.formatVolume(nowVolume);
			// 换手: volume against the floating shares (hands, from 2939), in 0.01 %.
			quoteTexts[6] = floatHands == 0 ? "-" : PriceFormat.formatRate((int) (volume * 10000 / floatHands)) + "%";
			quoteTexts[7] = PriceFormat.formatRate(volumeRatio);
			quoteTexts[8] = PriceFormat.formatVolume(inner);
			quoteTexts[9] = PriceFormat.formatVolume(volume - inner);
			quoteColors[8] = 0xFF00FF00;
			quoteColors[9] = 0xFFFF0000;
			quotePrice(10, high);
			quotePrice(11, low);
			quoteTexts[12] = PriceFormat.formatPrice(closePrice, decimals);
		}
		viewState.setQuoteData(quoteTexts, quoteColors);
		viewState.setOrderData(orderTexts, orderColors);
	}

	/** Quote slot i shows price, coloured by its move from the previous close. */
	private void quotePrice(int i, int price) {
		quoteTexts[i] = PriceFormat.formatPrice(price, decimals);
		quoteColors[i] = PriceFormat.getPriceColor(price, closePrice);
	}

	/** 2206: rising, unchanged and falling members of an index. */
	private void fillUpDown(DataStreamReader reader) {
		quoteTexts[10] = String.valueOf(reader.readUnsignedShort());
		quoteTexts[11] = String.valueOf(reader.readUnsignedShort());
		quoteTexts[12] = String.valueOf(reader.readUnsignedShort());
		quoteColors[10] = 0xFFFF0000;
		quoteColors[11] = 0xFF52FFFF;
		quoteColors[12] = 0xFF00FF00;
	}

	/** 2941: the latest ticks, newest first; bit 31 of the price is the buy or sell side. */
	private void fillTicks(DataStreamReader reader) {
		int type = reader.readByte();
		reader.readRawInt();
		int count = reader.readUnsignedShort();
		String[][] rows = new String[count][3];
		int[] priceColors = new int[count];
		int[] volumeColors = new int[count];
		for (int i = 0; i < count; i++) {
			int time = reader.readRawInt();
			int price = reader.readRawInt();
			int side = price >>> 31;
			price &= 0x7fffffff;
			int volume = reader.readRawInt();
			if (type == 1) {
				reader.readRawInt();
			}
			int row = count - 1 - i;
			rows[row][0] = PriceFormat.formatTime(time);
			rows[row][1] = PriceFormat.formatPrice(price, decimals);
			rows[row][2] = String.valueOf(volume);
			priceColors[row] = PriceFormat.getPriceColor(price, closePrice);
			volumeColors[row] = side == 0 ? 0xFF00FF00 : 0xFFFF0000;
		}
		viewState.setTradeData(rows, priceColors, volumeColors);
	}

	/**
	 * Page 0 is the chart alone. Page 1 shows the order book (盘), page 2 the ticks (明) and page 5
	 * the order summary in the side panel; pages 3 and 4 (资讯) open the news lines of this code.
	 */
	public void switchPage(int page) {
		if (page == 3 || page == 4) {
			Bundle bundle = new Bundle();
			bundle.putInt("stockinfo", 2200);
			bundle.putString("code", stockCode);
			startScreenWithBundle(StockInfoScreen.class, bundle);
			return;
		}
		subPage = page;
		if (page == 1) {
			viewState.setMode(0);
		} else if (page == 2) {
			viewState.setMode(3);
		} else if (page == 5) {
			viewState.setMode(5);
		}
		layoutControls();
		minuteChart.postInvalidate();
		viewState.postInvalidate();
	}

	public int getSubPage() {
		return subPage;
	}

	public void setPanelVisible(boolean visible) {
		panelVisible = visible;
		layoutControls();
		minuteChart.postInvalidate();
	}

	public void setMinuteMode(int mode) {
		minuteMode = mode;
		segmentBar.setIndex(mode == 7 ? 3 : mode - 1); // the bar's segments are modes 1, 2, 3 and 7
		if (mode == 7) {
			minuteChart.setMode(6);
		} else {
			minuteChart.setMode(screenMode == 0 ? mode : mode - 1);
		}
		layoutControls();
		minuteChart.postInvalidate();
	}

	public int getMinuteMode() {
		return minuteMode;
	}

	public void setMainMenuIndex(int index) {
		if (menuCtrl != null) {
			menuCtrl.setMainIndex(index);
			menuCtrl.setMainFocus(true);
			menuCtrl.postInvalidate();
		}
	}

	/**
	 * Steps GlobalState.warningLevel to the next (0) or previous (1) code of the list the opening
	 * screen published, round the ends, and returns that code; null when there is no list.
	 */
	static String neighborCode(int direction) {
		String[] codes = GlobalState.warningNames;
		if (codes == null || codes.length == 0) {
			return null;
		}
		int index = GlobalState.warningLevel + (direction == 0 ? 1 : -1);
		if (index < 0) {
			index = codes.length - 1;
		} else if (index >= codes.length) {
			index = 0;
		}
		GlobalState.warningLevel = index;
		return codes[index];
	}

	/** Moves to the next (0) or previous (1) code of the list the opening screen published. */
	public void switchStock(int direction) {
		String code = neighborCode(direction);
		if (code == null) {
			return;
		}
		stockCode = code;
		stockName = stockCode;
		// The chart keeps what it has filled (and merges new points into it): a new one for the new code.
		frame.removeView(minuteChart);
		minuteChart = new MinuteChartView(this);
		frame.addView(minuteChart, 0);
		setMinuteMode(minuteMode);
		initStock();
	}

	public void openKlineScreen(int menuType) {
		Bundle bundle = new Bundle();
		bundle.putString("code", stockCode);
		bundle.putString("name", stockName);
		bundle.putInt("type", stockType);
		startScreenWithBundle(KlineScreen.class, bundle);
		KlineScreen.setCurrentWindow(this);
	}

	public void openWebKline() {
		openKlineScreen(0);
	}

	/** The Level-2 ranking, behind the same right check as in the decision menu. */
	public void openLevel2Screen() {
		if (UrlRouter.isFeatureAllowed(12, this)) {
			startScreenWithBundle(Level2RankingScreen.class, new Bundle());
		}
	}

	public void switchLevel2Tab(int kind) {
		minuteChart.setLevel2Kind(kind);
		minuteChart.postInvalidate();
	}

	/** Slot 1 of the HK menu bar opens the HK market table. */
	public void handleMenuAction(int slot) {
		if (slot == 1) {
			startScreen(HKMarketScreen.class);
		}
	}

	public void refresh() {
		requestData(false);
		minuteChart.postInvalidate();
	}

	public void markReloadPending() {
		reloadPending = true;
	}

	public void releaseScreen() {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (reloadPending) {
			reloadPending = false;
			requestData(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		int y = (int) event.getY() - GlobalState.contentTop;
		if (event.getAction() == MotionEvent.ACTION_DOWN && segmentBar.rect.contains((int) event.getX(), y)) {
			segmentBar.onTouchDown((int) event.getX(), y);
			segmentBar.postInvalidate();
			return true;
		}
		dispatchTouch(event, menuCtrl, minuteChart);
		return true;
	}

	/** A touch goes to the menu bar (null when absent) where it falls on it, else to the chart. */
	static void dispatchTouch(MotionEvent event, MenuCtrl menuCtrl, BaseControlView chart) {
		int x = (int) event.getX();
		int y = (int) event.getY() - GlobalState.contentTop;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (menuCtrl != null && menuCtrl.rect.contains(x, y)) {
					menuCtrl.onTouchDown(x, y);
				} else {
					chart.onTouchDown(x, y);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				chart.onTouchMove(x, y);
				break;
			case MotionEvent.ACTION_UP:
				if (menuCtrl != null) {
					menuCtrl.onTouchUp(x, y);
				}
				chart.onTouchUp(x, y);
				break;
		}
		chart.postInvalidate();
		if (menuCtrl != null) {
			menuCtrl.postInvalidate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Opened from a warning notification, or with no opening screen left behind: the main
			// screen comes next.
			if (isWarn || GlobalState.screenStack.size() <= 1 || sourceScreen == null || sourceScreen.isFinishing()) {
				startScreen(MainScreen.class);
			}
			finish();
			return true;
		}
		minuteChart.onTabSelected(keyCode);
		minuteChart.postInvalidate();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void releaseResources() {
		removeTradeRequest(request);
		if (minuteChart != null) {
			minuteChart.releaseTipBitmap();
		}
	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	public void handleError(Exception e) {
	}

	@Override
	public void onMenuSelected(int id) {
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getStockName() {
		return stockName;
	}
}
