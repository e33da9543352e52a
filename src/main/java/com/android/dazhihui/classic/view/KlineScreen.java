package com.android.dazhihui.classic.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.ctrl.KlineView;
import com.android.dazhihui.classic.ctrl.MenuCtrl;
import com.android.dazhihui.classic.ctrl.SubMenuCtrl;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;

/**
 * K线界面: ctrl/KlineView for one stock (extras code, name). 2944 asks for a page of bars of the
 * current kind; 2939 gives the name, decimals and previous close, 2940 the header's last price.
 */
public class KlineScreen extends WindowsManager {
	/** The minute screen this K-line screen was opened from, or null. */
	private static WindowsManager currentWindow = null;

	private String stockCode = "";
	private String stockName = "";
	private int decimals = 2;
	private int kind = 7;// 7 日线, 8 周线, 9 月线, 1..5 分钟线
	private int exrightMode = 0;
	private int pageType = 0;
	private FrameLayout frame;
	private KlineView klineView;
	private MenuCtrl menuCtrl;
	/** The sub-menu bar above the menu bar: periods (type 4), indicators (3) and Level-2 panels (2). */
	private SubMenuCtrl subMenu;

	public static void setCurrentWindow(WindowsManager window) {
		currentWindow = window;
	}

	public static WindowsManager getCurrentWindow() {
		return currentWindow;
	}

	@Override
	public void onInitData() {
		MinuteScreen.loadQuoteBitmaps(getResources());
	}

	@Override
	public void initLayout() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			stockCode = bundle.getString("code");
			stockName = bundle.getString("name");
		}
		// MenuPanel starts this screen without extras and then names the minute screen it came from.
		if ((stockCode == null || stockCode.length() == 0) && currentWindow instanceof MinuteScreen) {
			stockCode = currentWindow.getStockCode();
			stockName = currentWindow.getStockName();
		}
		if (stockCode == null) {
			stockCode = "";
		}
		if (stockName == null) {
			stockName = stockCode;
		}
		screenId = 1200;
		frame = new FrameLayout(this);
		setContentView(frame);
		setFatherLayout(frame);
		klineView = new KlineView(this);
		frame.addView(klineView);
		int menuHeight = GlobalState.mainMenuBgBitmap.getHeight() + 1;
		int barHeight = GlobalState.bitmapK.getHeight();
		int height = GlobalState.screenHeight - menuHeight;
		klineView.setRect(new ScreenRect(0, 0, GlobalState.screenWidth, height - barHeight));
		// SubMenuCtrl places its container with RelativeLayout parameters: the head and the gallery in a row.
		RelativeLayout holder = new RelativeLayout(this);
		LinearLayout container = new LinearLayout(this);
		container.setBackgroundColor(0xff000000); // the labels are light, as on the charts
		FrameLayout head = new FrameLayout(this);
		Gallery gallery = new Gallery(this);
		gallery.setSpacing(10); // Widget.Gallery's own spacing (-20dp) lays the labels over each other
		container.addView(head);
		container.addView(gallery);
		holder.addView(container);
		frame.addView(holder);
		subMenu = new SubMenuCtrl(this, new int[] {4, 3, 2}, 0);
		subMenu.bindViews(container, head, gallery);
		subMenu.setLayout(new ScreenRect(0, height - barHeight, GlobalState.screenWidth, barHeight));
		subMenu.setMainIndex(0);
		subMenu.setSubIndex(kind < 7 ? kind - 1 : kind - 2);
		subMenu.setVisible(true);
		if (GlobalState.menuIds != null) {
			menuCtrl = new MenuCtrl(this, stockCode.startsWith("HK") ? 9 : 1, 0); // 9: the HK bar (onEvent)
			menuCtrl.setRect(new ScreenRect(0, height, GlobalState.screenWidth, menuHeight));
			menuCtrl.layout();
			frame.addView(menuCtrl);
		}
		initStock();
	}

	private void initStock() {
		klineView.clearData();
		klineView.resetView();
		klineView.setStockInfo(stockCode, stockName);
		klineView.setKind(kind);
		klineView.setIsMin(kind < 7);
		if (menuCtrl != null) {
			menuCtrl.setStockCode(stockCode);
		}
		setTitle(stockName);
		requestData(0);
	}

	/** position 0 asks for the latest bars; a date asks for the page before it. */
	public void requestData(int position) {
		PacketWriter[] items = new PacketWriter[3];
		items[0] = new PacketWriter(2939);
		items[0].writeString(stockCode);
		items[1] = new PacketWriter(2944);
		items[1].writeString(stockCode);
		items[1].writeByte(kind);
		items[1].writeInt(position);
		items[1].writeShort(klineView.getMaxSize());
		items[2] = new PacketWriter(2940);
		items[2].writeString(stockCode);
		sendRequest(new RequestPacket(items, screenId), true);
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
			int type = reader.readByte();
			decimals = reader.readByte();
			reader.readUnsignedShort();
			klineView.setStockType(type);
			klineView.setClose(reader.readRawInt());
			klineView.setStockInfo(stockCode, stockName);
			if (menuCtrl != null) {
				menuCtrl.setStockType(type);
			}
		}
		data = response.getValue(2940);
		if (data != null) {
			// The header: last price, high and low, and for a stock 现手 and 总手 (MinuteScreen.fillQuote reads the rest).
			DataStreamReader reader = new DataStreamReader(data);
			reader.readByte();
			klineView.setPrice(reader.readRawInt());
			reader.readRawInt();
			klineView.setHighLow(reader.readRawInt(), reader.readRawInt());
			int volume = reader.readRawInt();
			reader.readRawInt();
			reader.readRawInt();
			klineView.setTexts(String.valueOf(volume), String.valueOf(reader.readRawInt()));
		}
		data = response.getValue(2944);
		if (data != null) {
			klineView.setKlineData(data, decimals, exrightMode);
		}
		klineView.postInvalidate();
	}

	/** Modes 5..13 are the volume-panel indicators 0..8 of KlineView, modes 0..4 its panels 9..13. */
	public void onModeSelected(int mode) {
		klineView.setMode(mode >= 5 ? mode - 5 : mode + 9);
		klineView.postInvalidate();
	}

	public int getMode() {
		return klineView.getMode();
	}

	/** Period entries 0..7 are the kinds 1, 2, 3, 4, 5 (minutes), 7, 8, 9 (day, week, month). */
	public void setIndicator(int period) {
		kind = period < 5 ? period + 1 : period + 2;
		initStock();
	}

	public int getIndicator() {
		return kind;
	}

	public int getPageType() {
		return pageType;
	}

	/** Page types 1 and 2 (资讯) show the news lines of this code; 0 is the chart. */
	public void setPageType(int type) {
		pageType = type;
		if (type != 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("stockinfo", 2200);
			bundle.putString("code", stockCode);
			startScreenWithBundle(StockInfoScreen.class, bundle);
		}
		klineView.postInvalidate();
	}

	/** The type of the sub-menu's current main entry. */
	public int getSubMenuSelected() {
		return subMenu.getMenuTypes()[subMenu.getMainIndex()];
	}

	/** Main entry index of the sub-menu: 0 periods, 1 indicators, 2 Level-2 panels. */
	public void selectSubMenu(int index) {
		subMenu.setMainIndex(index);
		subMenu.refreshAdapter();
	}

	public void showSubMenu(int index) {
		subMenu.setSubIndex(index);
		subMenu.postRefresh();
	}

	/** 17: the sub-menu's head was tapped; it moves to the next main entry. */
	@Override
	public void onMenuAction(int action) {
		if (action == 17) {
			selectSubMenu((subMenu.getMainIndex() + 1) % subMenu.getMenuTypes().length);
		}
	}

	public void prepareSubMenuSelect() {
		klineView.setDelayTime(0);
	}

	/** Asks for the page of bars before the oldest one held. */
	public void jumpToPosition(int direction) {
		if (klineView.getPosition().size() > 0) {
			requestData(klineView.getPosition().elementAt(0));
		}
	}

	/** Moves to the next (0) or previous (1) code of the list the opening screen published. */
	public void switchToNeighbor(int direction) {
		String code = MinuteScreen.neighborCode(direction);
		if (code == null) {
			return;
		}
		stockCode = code;
		stockName = stockCode;
		initStock();
	}

	/** 复权: no adjustment, forward or backward. */
	public void showAdjustMenu() {
		showAlertMenu(getString(R.string.kline), new String[]{getString(R.string.noexright),
				getString(R.string.exrightprevious), getString(R.string.exrightnext)});
	}

	@Override
	public void onWarnMessage(String title, int index) {
		exrightMode = index;
		klineView.recomputeAll(exrightMode);
		klineView.postInvalidate();
	}

	/** Back to the minute screen that opened this one, or a new one for this code. */
	public void openMinuteScreen() {
		if (currentWindow == null) {
			Bundle bundle = new Bundle();
			bundle.putString("code", stockCode);
			bundle.putString("name", stockName);
			startScreenWithBundle(MinuteScreen.class, bundle);
		}
		finish();
	}

	public void goBack(int menuType) {
		finish();
	}

	/** Slot 1 of the HK menu bar opens the HK market table. */
	public void onEvent(int slot) {
		if (slot == 1) {
			startScreen(HKMarketScreen.class);
		}
	}

	public void releaseChart() {
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			subMenu.handleTouch((int) event.getX(), (int) event.getY() - GlobalState.contentTop);
		}
		MinuteScreen.dispatchTouch(event, menuCtrl, klineView);
		return true;
	}

	@Override
	public void onTapAt(MotionEvent event) {
		klineView.onTouchLeave((int) event.getX(), (int) event.getY() - GlobalState.contentTop);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		klineView.onTabSelected(keyCode);
		klineView.postInvalidate();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void releaseResources() {
		if (klineView != null) {
			klineView.recycle();
		}
		if (currentWindow == null || currentWindow.isFinishing()) {
			currentWindow = null;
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
