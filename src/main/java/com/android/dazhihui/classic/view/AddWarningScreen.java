/*
 * Lets the user set price, change-rate and index alerts for one stock and send them to the server.
 * initLayout reads the stock from the intent extras, binds six value views, five edit boxes and
 * two toggle images, and sends a quote request through requestWarnData. For screenId 8002 it also
 * pre-fills the boxes from GlobalState.currentWarning. handleResponseData later fills the value
 * views from the 2939 and 2955 replies. Menu button 8 calls onSubmit, which packs the user's
 * identity and the parsed boxes into a 300 or 308 packet inside a 3001 wrapper. Each box has a
 * DecimalWatcher that caps its decimal places and moves focus to the next box.
 */
package com.android.dazhihui.classic.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.Packet;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class AddWarningScreen extends WindowsManager implements TraceFieldInterface {
	private String stockCode;
	private String stockName;
	private String displayCode;
	private EditText warnEdits[];
	private ImageView checkBoxes[];
	private TextView[] valueViews;
	/**
	 * Sent as the field mask in the 2955 request.
	 */
	private int fieldMask = 16;
	/**
	 * flagOn and flagOff are the byte values written for the two toggles; the first toggle is
	 * written inverted, so selected sends flagOff.
	 */
	private final int flagOn = 1;
	private final int flagOff = 0;
	/**
	 * Read from the 2939 reply and used by DecimalWatcher to pick the price precision. It is 0
	 * until that reply arrives, so the price boxes allow 3 decimals until then.
	 */
	private int marketType;
	/**
	 * Grid adapter for the popup menu, built at the end of initLayout and passed to setPopupData
	 * in showPopup; it is null before that.
	 */
	private GridIconAdapter refreshTimer = null;

	@Override
	public void initLayout() {
		setContentView(R.layout.add_warn_layout);
		setFatherLayout(findViewById(R.id.add_warn_layout_rl));

		Bundle bundle = getIntent().getExtras();
		// Without extras, stockCode, stockName and displayCode stay null and screenId keeps its
		// inherited value.
		if (bundle != null) {
			screenId = bundle.getInt("screenId");
			stockCode = bundle.getString("code");
			stockName = bundle.getString("name");
			displayCode = UrlRouter.stripMarketPrefix(stockCode);
		}
		valueViews = new TextView[6];
		warnEdits = new EditText[5];
		checkBoxes = new ImageView[2];
		// Views are found by resource name in the app package: add_warn_text01 to add_warn_text06
		// go into indexes 0 to 5.
		for (int i = 1; i <= valueViews.length; i++) {
			int id = getResources().getIdentifier("add_warn_text0" + i, "id", "com.android.dazhihui.classic");
			valueViews[i - 1] = (TextView) findViewById(id);
		}
		valueViews[0].setText(stockName + "(" + displayCode + ")");

		for (int i = 1; i <= warnEdits.length; i++) {
			int id = getResources().getIdentifier("add_warn_edit0" + i, "id", "com.android.dazhihui.classic");
			warnEdits[i - 1] = (EditText) findViewById(id);
			// The first two boxes (upper and lower price, going by the 8002 pre-fill) get
			// stockFlag 1 for the price precision; the other three use 2 decimals.
			if (i - 1 <= 1)
				warnEdits[i - 1].addTextChangedListener(new DecimalWatcher(1, i - 1));
			else
				warnEdits[i - 1].addTextChangedListener(new DecimalWatcher(0, i - 1));
		}

		for (int i = 1; i <= checkBoxes.length; i++) {
			int id = getResources().getIdentifier("add_warn_cb" + i, "id", "com.android.dazhihui.classic");
			checkBoxes[i - 1] = (ImageView) findViewById(id);
			// Both toggles start selected, and each click flips that state.
			checkBoxes[i - 1].setSelected(true);
		}

		checkBoxes[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				v.setSelected(!v.isSelected());
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		checkBoxes[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				v.setSelected(!v.isSelected());
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// The request goes out before the pre-fill; its reply arrives later through
		// handleResponseData.
		requestWarnData();
		// A negative stored value leaves its box empty, which matches the -1 that submit writes
		// for a blank box. Flash flag 0 selects the first toggle, which submit turns back into 0.
		// Notify flag 0 clears the second toggle; any other value keeps its default selected
		// state.
		if (screenId == 8002) {
			if (GlobalState.currentWarning != null) {
				float upper = GlobalState.currentWarning.getUpperPrice();
				int p = GlobalState.currentWarning.getDecimals();
				// Prices use the warning's own decimals p; the two rates and the index use 2.
				if (upper >= 0)
					warnEdits[0].setText(UrlRouter.padFloatDecimals(upper, p));
				float down = GlobalState.currentWarning.getLowerPrice();
				if (down >= 0)
					warnEdits[1].setText(UrlRouter.padFloatDecimals(down, p));
				float chg = GlobalState.currentWarning.getRiseRate();
				if (chg >= 0)
					warnEdits[2].setText(UrlRouter.padFloatDecimals(chg, 2));
				float down_chg = GlobalState.currentWarning.getFallRate();
				if (down_chg >= 0)
					warnEdits[3].setText(UrlRouter.padFloatDecimals(down_chg, 2));
				float index = GlobalState.currentWarning.getIndexValue();
				if (index >= 0)
					warnEdits[4].setText(UrlRouter.padFloatDecimals(index, 2));
				if (GlobalState.currentWarning.getFlashFlag() == 0) {
					checkBoxes[0].setSelected(true);
				} else {
					checkBoxes[0].setSelected(false);
				}
				if (GlobalState.currentWarning.getNotifyFlag() == 0) {
					checkBoxes[1].setSelected(false);
				}
			}
		}
		this.refreshTimer = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Puts focus in the upper price box with the cursor at the end on every focus change,
		// including when focus is lost.
		warnEdits[0].requestFocus();
		warnEdits[0].setSelection(warnEdits[0].getText().toString().length());
	}

	@Override
	public void onMenuSelected(int id) {

	}

	/**
	 * The 8002 path sends command 308 with currentWarning's id. Any other screenId sends command
	 * 300 with no id.
	 */
	public void onSubmit() {
		if (screenId == 8002) {
			submitWarnSettingV2();
		} else {
			submitWarnSetting();
		}
	}

	@Override
	public void populateMenu(final Menu menu) {

	}

	private void submitWarnSettingV2() {
		// The outer 3001 writer carries a byte 2 and then the raw bytes of the inner packet, built
		// from writers[1] and GlobalState.selectedColumn.
		PacketWriter[] writers = new PacketWriter[2];
		writers[0] = new PacketWriter(3001);
		writers[0].writeByte(2);
		writers[1] = new PacketWriter(308);
		// Credentials go out only when both name and password are non-empty; otherwise two empty
		// strings keep the field order fixed.
		if (GlobalState.userName.length() != 0 && GlobalState.userPassword.length() != 0) {
			writers[1].writeString(GlobalState.userName);
			writers[1].writeString(GlobalState.userPassword);
		} else {
			writers[1].writeString("");
			writers[1].writeString("");
		}
		// A phone number shorter than 11 characters is sent as an empty string.
		if (GlobalState.phoneNumber.length() < 11) {
			writers[1].writeString("");
		} else {
			writers[1].writeString(GlobalState.phoneNumber);
		}
		writers[1].writeString(GlobalState.userId);
		writers[1].writeString(GlobalState.getOwnerName());
		writers[1].writeByte(19);
		writers[1].writeString(GlobalState.versionName);
		// Needs GlobalState.currentWarning to be non-null here, unlike initLayout, which checks
		// it.
		writers[1].writeInt(GlobalState.currentWarning.getId());
		writers[1].writeString(stockCode);

		float[] values = new float[5];
		boolean isSome = false;
		// A blank or non-numeric box becomes -1, and isSome turns true once any box parses. For
		// example, "12.5", "", "abc", "3", "" gives [12.5, -1, -1, 3, -1].
		for (int i = 0; i < warnEdits.length; i++) {

			String s = warnEdits[i].getText().toString().trim();
			try {
				values[i] = Float.parseFloat(s);
				isSome = true;
			} catch (Exception e) {
				values[i] = -1;
			}
		}
		if (!isSome) {
			showToast(this.getString(R.string.no_warn_set));
		} else {
			// The same b1 follows the rise rate, the fall rate and the index. Wire order: upper,
			// lower, rise, b1, fall, b1, index, b1, b2.
			byte b1 = (byte) (checkBoxes[0].isSelected() ? flagOff : flagOn);
			byte b2 = (byte) (checkBoxes[1].isSelected() ? flagOn : flagOff);
			writers[1].writeFloat(values[0]);
			writers[1].writeFloat(values[1]);
			writers[1].writeFloat(values[2]);
			writers[1].writeByte(b1);
			writers[1].writeFloat(values[3]);
			writers[1].writeByte(b1);
			writers[1].writeFloat(values[4]);
			writers[1].writeByte(b1);
			writers[1].writeByte(b2);
			writers[0].writeRawBytes(new Packet(writers[1], GlobalState.selectedColumn).getData());
			sendRequest(new RequestPacket(writers[0]), false);
		}
	}

	/**
	 * Same layout as submitWarnSettingV2, except it uses command 300 and writes no warning id
	 * before the stock code.
	 */
	private void submitWarnSetting() {
		PacketWriter[] writers = new PacketWriter[2];
		writers[0] = new PacketWriter(3001);
		writers[0].writeByte(2);
		writers[1] = new PacketWriter(300);
		if (GlobalState.userName.length() != 0 && GlobalState.userPassword.length() != 0) {
			writers[1].writeString(GlobalState.userName);
			writers[1].writeString(GlobalState.userPassword);
		} else {
			writers[1].writeString("");
			writers[1].writeString("");
		}
		if (GlobalState.phoneNumber.length() < 11) {
			writers[1].writeString("");
		} else {
			writers[1].writeString(GlobalState.phoneNumber);
		}
		writers[1].writeString(GlobalState.userId);
		writers[1].writeString(GlobalState.getOwnerName());
		writers[1].writeByte(19);
		writers[1].writeString(GlobalState.versionName);

		writers[1].writeString(stockCode);

		float[] values = new float[5];
		boolean isSome = false;
		for (int i = 0; i < warnEdits.length; i++) {

			String s = warnEdits[i].getText().toString().trim();
			try {
				values[i] = Float.parseFloat(s);
				isSome = true;
			} catch (Exception e) {
				values[i] = -1;
			}
		}
		if (!isSome) {
			showToast(this.getString(R.string.no_warn_set));
		} else {
			byte b1 = (byte) (checkBoxes[0].isSelected() ? flagOff : flagOn);
			byte b2 = (byte) (checkBoxes[1].isSelected() ? flagOn : flagOff);
			writers[1].writeFloat(values[0]);
			writers[1].writeFloat(values[1]);
			writers[1].writeFloat(values[2]);
			writers[1].writeByte(b1);
			writers[1].writeFloat(values[3]);
			writers[1].writeByte(b1);
			writers[1].writeFloat(values[4]);
			writers[1].writeByte(b1);
			writers[1].writeByte(b2);
			writers[0].writeRawBytes(new Packet(writers[1], GlobalState.selectedColumn).getData());
			sendRequest(new RequestPacket(writers[0]), false);
		}
	}

	/**
	 * One request carries two parts. 2955 asks with code 106 for this stock's fieldMask fields,
	 * and 2939 asks for the stock's details. handleResponse reads both.
	 */
	private void requestWarnData() {
		PacketWriter[] writers = new PacketWriter[2];
		writers[0] = new PacketWriter(2955);
		writers[0].writeShort(106);
		writers[0].writeShort(fieldMask);
		String[] stockCodes = new String[1];
		stockCodes[0] = stockCode;
		writers[0].writeStringArray(stockCodes);
		writers[1] = new PacketWriter(2939);
		writers[1].writeString(stockCode);
		this.sendRequest(new RequestPacket(writers, screenId), false);
	}

	@Override
	public void handleResponseData(ResponsePacket packet) {
		// An empty 2939 part returns at once, so the 2955 part in the same reply is then not read
		// either.
		byte[] data = packet.getValue(2939);
		if (data != null) {
			if (data.length == 0) {
				return;
			}
			// Layout: two strings, a market byte, a decimals byte, a short, one skipped int, then
			// two ints formatted with those decimals into valueViews[3] and valueViews[4].
			DataStreamReader reader = new DataStreamReader(data);
			reader.readString();
			reader.readString();
			marketType = reader.readByte();
			int decimals = reader.readByte();
			reader.readUnsignedShort();
			reader.readRawInt();
			int bc = reader.readRawInt();
			int sell = reader.readRawInt();
			String priceBc = PriceFormat.formatPrice(bc, decimals);
			String priceSl = PriceFormat.formatPrice(sell, decimals);
			valueViews[3].setText(priceBc);
			valueViews[4].setText(priceSl);
		}
		data = packet.getValue(2955);
		// The first short is the request code. Only 106 is handled, and only when the reply holds
		// exactly one stock.
		if (data != null) {
			DataStreamReader reader = new DataStreamReader(data);
			int mcode = reader.readUnsignedShort();
			reader.readUnsignedShort();
			if (mcode == 106) {
				reader.readUnsignedShort();
				int count = reader.readUnsignedShort();
				if (count == 1) {
					// skip code
					reader.readString();
					// skip name
					reader.readString();
					int decimals = reader.readByte();
					reader.readByte();
					int prevClose = reader.readRawInt();
					reader.readRawInt();
					int latest = reader.readRawInt();
					reader.readRawInt();
					reader.readRawInt();
					reader.readRawInt();
					int rate = reader.readUnsignedShort();

					// The change rate compares latest with prevClose.
					String latestStr = PriceFormat.formatPrice(latest, decimals);
					String changeStr = PriceFormat.formatChangeRate(latest, prevClose);
					valueViews[1].setText(latestStr);
					// The sign is taken from the formatted string. A negative change colors the
					// price and rate views and shows no plus sign. A positive or zero change gets
					// a "+" and keeps the default color.
					if (changeStr.startsWith("-")) {
						valueViews[1].setTextColor(-16711936);
						valueViews[2].setTextColor(-16711936);
						valueViews[2].setText(changeStr + "%");
					} else {
						valueViews[2].setText("+" + changeStr + "%");
					}
					// The unsigned short rate from the reply goes, formatted, into valueViews[5].
					changeStr = PriceFormat.formatRate(rate);
					valueViews[5].setText(changeStr + "%");
				}
			}
		}

	}

	@Override
	public void handleError(Exception error) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When this is the only screen on the stack, MainScreen opens first. In every case
			// this screen leaves the stack and finishes, and super.onKeyDown still runs
			// afterwards.
			if (GlobalState.screenStack.size() <= 1) {
				// 只在第一层时跳转到首页
				startScreen(MainScreen.class);
			}
			GlobalState.screenStack.removeElement(AddWarningScreen.this);
			this.finish();
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showPopup() {
		// The popup height is two menu rows scaled by density, plus 1 pixel. For example,
		// menuItemHeight 50 and density 2 give 201.
		this.setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1, refreshTimer);
		super.showPopup();
	}

	@Override
	public void onPopupItemClick(int type) {
		// Each case finishes every screen except id 1000 and then opens its target. Case 5 returns
		// before finishing anything when feature 1 is not allowed.
		switch (type) {
		case 0:
			this.finishAllExcept(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			this.startScreenWithBundle(StockListScreen.class, bundle);
			break;
		case 1:
			GlobalState.isLoggedIn = false;
			// Bit 13 of readTime sets isLoggedIn; for example, 0x2000 gives true. Login state and
			// warningEnabled together pick screenId 1001, 1003, 1004 or 1002.
			if (((GlobalState.readTime >>> 13) & 0x01) == 1) {
				GlobalState.isLoggedIn = true;
			}

			bundle = new Bundle();
			if (GlobalState.warningEnabled == true && GlobalState.isLoggedIn == true) {
				bundle.putInt("screenId", 1001);
			} else if (GlobalState.warningEnabled == false && GlobalState.isLoggedIn == true) {
				bundle.putInt("screenId", 1003);
			} else if (GlobalState.warningEnabled == true && GlobalState.isLoggedIn == false) {
				bundle.putInt("screenId", 1004);
			} else {
				bundle.putInt("screenId", 1002);
			}
			this.finishAllExcept(1000);
			this.startScreenWithBundle(DecisionSystem.class, bundle);
			break;
		case 2:
			this.finishAllExcept(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			this.startScreenWithBundle(FiveMinuteListScreen.class, bundle);
			break;
		case 3:
			this.finishAllExcept(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			bundle.putInt("datakey", 3001);
			this.startScreenWithBundle(MyFutruesScreen.class, bundle);
			break;
		case 4:
			this.finishAllExcept(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			this.startScreenWithBundle(FundListScreen.class, bundle);
			break;
		case 5:
			if (!UrlRouter.isFeatureAllowed(1, this))
				return;
			this.finishAllExcept(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 20109);
			this.startScreenWithBundle(WorldMarketScreen.class, bundle);
			break;
		case 6:
			this.finishAllExcept(1000);
			this.startScreen(HKMarketScreen.class);
			break;
		case 7:
			this.finishAllExcept(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			this.startScreenWithBundle(BondScreen.class, bundle);
			break;
		default:
			// 其它不处理
			break;
		}
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onMenuAction(int button) {
		super.onMenuAction(button);
		// Button 8 submits and button 9 closes the screen; both run after super.onMenuAction.
		if (button == 8)
			onSubmit();
		else if (button == 9)
			finish();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// This and the lifecycle overrides below report each event to the NBS tracing agent around
		// the call to super.
		super.onCreate(bundle);
		NBSTraceEngine.startTracing(getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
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

	/**
	 * 控制edittext输入小数的类
	 * 
	 */
	class DecimalWatcher implements TextWatcher {
		/**
		 * 1 selects the price precision; index is this box's position in warnEdits.
		 */
		private int stockFlag;
		private int index;
		private boolean reachedLimit = false;
		private boolean overLimit = false;
		/**
		 * insertStart and insertCount hold the start and count from the last onTextChanged, so
		 * afterTextChanged can find the inserted character.
		 */
		private int insertStart = 0;
		private int insertCount = 0;
		private int decimal_len = 2;// 显示至多少位

		public DecimalWatcher(int i, int j) {
			stockFlag = i;
			index = j;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			insertStart = start;
			insertCount = count;
			// Price boxes allow 2 decimals for market type 1 codes starting with SH or SZ, and 3
			// otherwise. Rate and index boxes always allow 2.
			if (stockFlag == 1) {
				if (marketType == 1 && (stockCode.startsWith("SH") || stockCode.startsWith("SZ")))
					decimal_len = 2;
				else
					decimal_len = 3;
			} else
				decimal_len = 2;
			if (countDecimalDight(String.valueOf(s)) == decimal_len) {
				reachedLimit = true;
			} else {
				reachedLimit = false;
			}
			if (countDecimalDight(String.valueOf(s)) > decimal_len) {
				overLimit = true;
			} else {
				overLimit = false;
			}
		}

		@Override
		public void afterTextChanged(Editable e) {
			// Hitting the limit exactly jumps to the next box, except in the last one (index 4).
			// For example, typing "9.99" in the lower price box with limit 2 moves focus to box 2.
			if (reachedLimit && index < 4) {// 录入到限定的小数位数时, 直接跳转到下个edit
				warnEdits[index + 1].requestFocus();
				warnEdits[index + 1].setSelection(warnEdits[index + 1].getText().toString().length());
			}else if (overLimit) {
				// Removes the last inserted character when the decimal count goes past the
				// limit.
				int end = insertCount > 0 ? insertStart + insertCount : e.length();
				e.delete(end - 1, end);
			}
		}

		/**
		 * Counts the characters after the first dot. With no dot, the [1] index throws and 0 is
		 * returned. "5." also gives 0 because split drops the trailing empty piece, and "1.2.3"
		 * gives 1.
		 */
		private int countDecimalDight(String s) {
			int dd = 0;
			try {
				String subStr = s.split("\\.")[1];
				dd = subStr.length();
			} catch (Exception e) {
			}
			return dd;
		}
	}


}
