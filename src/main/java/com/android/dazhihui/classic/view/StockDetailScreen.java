/*
 * Shows one security's detail screen. initLayout reads screenId and code from the intent, builds
 * one of two layouts and, for 2040, sends the request at once; for 2030 the request waits until
 * refreshData first runs. handleResponseData passes each response to fillQuoteData, which decodes
 * keyed items in a fixed field order into two parallel text/color arrays and pushes one set into
 * fixed TextViews, chosen by layoutMode. It also puts the minute-detail item into the ListView
 * through QuoteAdapter. The paging buttons move scrollPos and scrollStep and request again.
 */
package com.android.dazhihui.classic.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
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
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 个股分时界面
 */
@NBSInstrumented
public class StockDetailScreen extends WindowsManager implements TraceFieldInterface {
	/**
	 * Set from the third field of item 2939 on every response that carries it; until then it stays
	 * 0, so the index layout path is used.
	 */
	private int layoutMode;// 为0时按指数布局显示, 否则按个股布局显示
	// table
	String[] headers = null;

	/**
	 * Created in initPageButtons and filled only from item 2941, so it exists only after
	 * refreshData has run on screen 2030.
	 */
	QuoteAdapter adapter;
	private TableLayout tableLayout;
	private LinearLayout headLayout;
	private ListView listView;
	/**
	 * Both are built in initHeader with the same width, so header cells and list cells line up in
	 * columns; cellParams is 8 pixels taller.
	 */
	LinearLayout.LayoutParams headerParams;
	LinearLayout.LayoutParams cellParams;
	boolean isLoaded = false;
	/**
	 * Zero until the first refreshData on screen 2030 sets it; being nonzero afterwards makes that
	 * setup run only once.
	 */
	private int listHeight;// 可视区范围

	/**
	 * -1 means no start point yet: the first 2941 response that finds it at 0 or below copies the
	 * received start into both scrollPos and lastValue.
	 */
	private int scrollPos = -1;// 分时数据起始点
	/**
	 * Written as is into the 2941 request; handlePaging flips it between -20 and 20.
	 */
	private int scrollStep = -20;// 数据个数
	/**
	 * firstValue is overwritten by every 2941 response; lastValue keeps the first start point
	 * received and is the bound at which backward paging wraps.
	 */
	private int firstValue;
	private int lastValue;

	/**
	 * 3 is set by the next-page button and 2 by the previous-page button; handlePaging treats
	 * anything other than 3 as previous.
	 */
	private int pageDirection;

	private RequestPacket request;
	private String stockCode;
	/**
	 * A grid of menu icons and names, handed to the popup in showPopup.
	 */
	private GridIconAdapter refreshTimer = null;

	/**
	 * These three come from item 2939 and are kept across responses, so a response with 2940 but
	 * no 2939 still formats them from the last values seen.
	 */
	private int holdings = 0;
	private int buyVolume = 0;
	private int sellVolume = 0;

	/**
	 * Rows of three columns: time, price with an up or down arrow, and volume. setData must run
	 * before the adapter is attached, because getCount reads texts.length, and each colors row
	 * must be as long as its texts row.
	 */
	class QuoteAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int[][] colors;
		private String[][] texts;

		public QuoteAdapter() {
			inflater = LayoutInflater.from(StockDetailScreen.this);
		}

		public void setData(int[][] colors, String[][] texts) {
			this.colors = colors;
			this.texts = texts;
		}

		public int getCount() {
			return texts.length;
		}

		public Object getItem(int position) {
			return texts[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a row through the ViewHolder kept in the view's tag. Each cell gets cellParams
		 * and the same text size as the header cells built in initHeader.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_ele_3, null);
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView
						.findViewById(R.id.listele3_tx01);
				holder.text2 = (TextView) convertView
						.findViewById(R.id.listele3_tx02);
				holder.text3 = (TextView) convertView
						.findViewById(R.id.listele3_tx03);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text1.setText(texts[position][0]);
			holder.text1.setLayoutParams(cellParams);
			holder.text1.setTextColor(colors[position][0]);
			holder.text1.setTextSize(GlobalState.listTextSize
					/ GlobalState.density);
			holder.text2.setText(texts[position][1]);
			holder.text2.setLayoutParams(cellParams);
			holder.text2.setTextColor(colors[position][1]);
			holder.text2.setTextSize(GlobalState.listTextSize
					/ GlobalState.density);
			holder.text3.setText(texts[position][2]);
			holder.text3.setLayoutParams(cellParams);
			holder.text3.setTextColor(colors[position][2]);
			holder.text3.setTextSize(GlobalState.listTextSize
					/ GlobalState.density);
			return convertView;
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;
		}
	}

	@Override
	public void _nbs_setTrace(NBSTraceUnit traceUnit) {
	}

	/** 收到应答数据 */
	@Override
	public void handleResponseData(ResponsePacket response) {
		// Responses for any other screen id are ignored.
		if (screenId == 2030 || screenId == 2040)
			this.fillQuoteData(response);
	}

	/** 数据显示入口 */
	private void fillQuoteData(ResponsePacket response) {
		// Every slot starts as an empty string, so a field that no item fills shows blank. An
		// empty slot 0 also makes both fill methods return without touching the views, which
		// happens when no 2940 item arrived.
		String[] text1 = new String[20];
		int[] text1_color = new int[20];
		String[] text2 = new String[14];
		int[] text2_color = new int[14];

		for (int i = 0; i < text1.length; i++) {
			text1[i] = "";
		}
		for (int i = 0; i < text2.length; i++) {
			text2[i] = "";
		}
		byte[] data = null;
		DataStreamReader reader;
		int pre = 0;
		int offset = 0;
		int decimal = 2;
		// 获取基础信息
		data = response.getValue(2939);
		// The fields must be read in this exact order, unused ones included, since each read moves
		// the stream on. If the item is absent, pre stays 0 and every price color is judged
		// against 0.
		if (data != null) {
			reader = new DataStreamReader(data);
			reader.readString();
			reader.readString(); // 名称
			layoutMode = reader.readByte(); // 布局标记
			decimal = reader.readByte();
			reader.readUnsignedShort();
			pre = reader.readRawInt(); // 昨收
			buyVolume = reader.readRawInt();
			sellVolume = reader.readRawInt();
			offset = reader.readRawInt();
			holdings = reader.readRawInt();
		}

		data = response.getValue(2940);
		// The fields before volumeRatio must be consumed in order. Format 1 inserts three extra
		// ints, which are skipped, and extraCount pairs of ints follow volumeRatio and are skipped
		// as well.
		if (data != null) {
			reader = new DataStreamReader(data);

			int format = reader.readByte(); // 数据格式标记
			int now = reader.readRawInt();
			int open = reader.readRawInt();
			int high = reader.readRawInt();
			int low = reader.readRawInt();
			// Amount and volume arrive packed in an int and are expanded to long by
			// PriceFormat.decodeLong before they are used.
			long amount = PriceFormat.decodeLong(reader.readRawInt());
			long volume = PriceFormat.decodeLong(reader.readRawInt());
			int delta = reader.readRawInt();
			int rate = reader.readRawInt();
			int average = reader.readRawInt();
			if (format == 1) {
				reader.readRawInt();
				reader.readRawInt();
				reader.readRawInt();
			}

			int volumeRatio = reader.readUnsignedShort();
			int extraCount = reader.readUnsignedShort();
			for (int i = 0; i < extraCount; i++) {
				reader.readRawInt();
				reader.readRawInt();
			}

			// Slot 11 shows the volume with a 万 suffix; the index layout instead multiplies it by
			// 10000 before formatting.
			text1[11] = PriceFormat.formatVolume(volume) + "万";
			text1_color[11] = 0xFF52FFFF;// 成交量
			text2[12] = UrlRouter.formatLargeAmount(volume * 10000);
			text2_color[12] = text1_color[11];
			// ==============================
			// 基本资料表格中的数据
			// ==============================
			text1[0] = PriceFormat.formatPrice(open, decimal); // 今开
			text1_color[0] = PriceFormat.getPriceColor(open, pre);
			text2[0] = PriceFormat.formatPrice(now, decimal);
			text2_color[0] = PriceFormat.getPriceColor(now, pre);
			// Slot 19 repeats the latest price in the stock layout, sharing text2[0]'s string and
			// color.
			text1[19] = text2[0]; // 最新
			text1_color[19] = text2_color[0];
			text1[1] = PriceFormat.formatPrice(average, decimal); // 均价
			text1_color[1] = PriceFormat.getPriceColor(average, pre);
			text1[2] = PriceFormat.formatChange(now, pre, decimal); // 涨幅
			text1_color[2] = PriceFormat.getPriceColor(now, pre);
			text2[2] = text1[2];
			text2_color[2] = text1_color[2];
			text1[3] = PriceFormat.formatPrice(pre, decimal); // 昨收
			text1_color[3] = 0xFF52FFFF;
			text2[1] = text1[3];
			text2_color[1] = text1_color[3];
			text1[4] = PriceFormat.formatChange(now, pre); // 涨跌
			text1_color[4] = PriceFormat.getPriceColor(now, pre);
			text2[4] = text1[4];
			text2_color[4] = text1_color[4];
			text2[3] = PriceFormat.formatPrice(open, decimal); // 今开
			text2_color[3] = PriceFormat.getPriceColor(open, pre);
			text1[7] = PriceFormat.formatVolume(amount);
			text1_color[7] = 0xFF52FFFF;
			text2[10] = UrlRouter.formatLargeAmount(amount);
			text2_color[10] = text1_color[7];
			text1[9] = PriceFormat.formatVolume(rate);
			text1_color[9] = 0xFF52FFFF;
			// Any leading plus sign is stripped, so a positive result shows without a sign while a
			// negative one keeps its minus.
			text1[6] = PriceFormat.formatChange((int) amount + offset, offset);
			if (text1[6].startsWith("+"))
				text1[6] = text1[6].substring(1);
			text1_color[6] = 0xFF52FFFF;

			text1[12] = PriceFormat.formatPrice(volumeRatio, 2);
			text1_color[12] = 0xFF52FFFF;
			text2[8] = text1[12];
			text2_color[8] = text1_color[12];
			// 最高
			text1[8] = PriceFormat.formatPrice(high, decimal);
			text1_color[8] = PriceFormat.getPriceColor(high, pre);
			text2[5] = text1[8];
			text2_color[5] = text1_color[8];
			// 最低
			text1[10] = PriceFormat.formatPrice(low, decimal);
			text1_color[10] = PriceFormat.getPriceColor(low, pre);
			text2[7] = text1[10];
			text2_color[7] = text1_color[10];
			// The high-to-low spread is formatted with the change formatter and shown in both
			// layouts.
			text1[5] = PriceFormat.formatChange(high, low);
			text1_color[5] = 0xFF52FFFF;
			text2[6] = text1[5];
			text2_color[6] = text1_color[5];

			// Buy and sell values from item 2939 are formatted with the price decimals and fixed
			// red and green colors. Slot 16 is amount minus delta.
			text1[13] = PriceFormat.formatPrice(buyVolume, decimal);
			text1_color[13] = Color.RED;
			text1[14] = PriceFormat.formatPrice(sellVolume, decimal);
			text1_color[14] = Color.GREEN;
			text1[15] = PriceFormat.formatVolume(delta);
			text1_color[15] = Color.GREEN;
			text1[16] = PriceFormat.formatVolume((int) (amount - delta));
			text1_color[16] = Color.RED;
			// This is integer arithmetic and truncates at each step: holdings 25000 and now 1234
			// give 25000/10000 = 2, then 2*1234 = 2468, then 2468/100 = 24.
			text1[17] = (holdings / 10000 * now / 100) + "";
			text1_color[17] = text1_color[0];
			// A 2206 item in the same response overwrites slot 18.
			text1[18] = (offset / 10000 * now) + "";
			text1_color[18] = text1_color[0];
		}

		data = response.getValue(2206);
		// Three unsigned shorts go to index slots 9, 11 and 13. Two ints are skipped, and the
		// third int replaces text1[18].
		if (data != null) {
			reader = new DataStreamReader(data);
			text2[9] = reader.readUnsignedShort() + "";
			text2[11] = reader.readUnsignedShort() + "";
			text2[13] = reader.readUnsignedShort() + "";
			text2_color[9] = Color.RED;
			text2_color[11] = 0xFF52FFFF;
			text2_color[13] = Color.GREEN;
			reader.readRawInt();
			reader.readRawInt();
			text1[18] = PriceFormat.formatVolume(reader.readRawInt());
			text1_color[18] = text1_color[0];
		}

		data = response.getValue(2942);
		if (data != null) {
			reader = new DataStreamReader(data);
			reader.readByte();
			reader.readByte();
			reader.readByte();
			reader.readUnsignedShort();
			int[][] levelBuyLevel = new int[reader.readUnsignedShort()][4];
			for (int i = 0; i < levelBuyLevel.length; i++) {
				levelBuyLevel[i][0] = reader.readRawInt();
				levelBuyLevel[i][1] = reader.readRawInt();
				levelBuyLevel[i][3] = reader.readRawInt();
				levelBuyLevel[i][2] = reader.readRawInt();
			}
		}
		// text2 has 14 slots for the fourteen fixed ids of the index layout. text1 has 20 slots
		// for the consecutive ids of the stock layout. Changing either size means changing the
		// matching layout.
		if (layoutMode == 0) {
			fillIndexText(text2, text2_color);
		} else {
			fillIndexTextById(text1, text1_color);
		}

		data = response.getValue(2941);
		// Record 0 is read only as the baseline for record 1's arrow. The other records are
		// written in reverse, so the last record read becomes row 0.
		if (data != null) {
			reader = new DataStreamReader(data);
			int type = reader.readByte(); // 前填充标记
			int firstPos = reader.readRawInt(); // 起始点
			firstValue = firstPos;
			if (scrollPos <= 0) {
				lastValue = firstPos;
				scrollPos = firstPos;
			}
			int totalCount = reader.readUnsignedShort();
			int[] min = new int[totalCount];
			String[] time = new String[totalCount];
			// This is clamped so that a count of 0 gives an empty list instead of a negative array
			// size.
			int length = (totalCount - 1) > 0 ? totalCount - 1 : 0;
			String[][] minuteData = new String[length][3];
			int[][] minuteData_color = new int[length][3];

			for (int i = 0; i < totalCount; i++) {
				int min0 = reader.readRawInt();
				min[i] = (reader.readRawInt());
				// 最高位为买卖方向, 其余为价格
				int buySell = min[i] >> 31;
				min[i] &= 0x7fffffff;
				int tempVal = reader.readRawInt();
				// Type 1 records carry one extra int, which is skipped to keep the records
				// aligned.
				if (type == 1) {
					reader.readRawInt();
				}
				if (i > 0) {
					// Worked example: with totalCount 5 there are 4 rows; i=1 goes to index 3 and
					// i=4 goes to index 0.
					int index = Math.abs(i - (totalCount - 1));
					time[i] = PriceFormat.formatTime(min0); // 时间
					minuteData[index][0] = time[i];
					minuteData_color[index][0] = Color.WHITE;
					String now1 = PriceFormat.formatPrice(min[i], decimal);
					minuteData_color[index][1] = PriceFormat.getPriceColor(min[i], pre);

					int state = 0;
					// Compares with the previous record's masked price: higher adds ↑, lower adds
					// ↓, and equal adds nothing.
					state = min[i] - min[i - 1];
					if (state > 0)
						now1 += "↑";
					else if (state < 0)
						now1 += "↓";
					minuteData[index][1] = now1;

					minuteData[index][2] = String.valueOf(tempVal);
					// A clear direction bit colors the volume green; a set bit, where buySell is
					// -1, colors it red.
					if (buySell == 0) {
						minuteData_color[index][2] = Color.GREEN;
					} else {
						minuteData_color[index][2] = Color.RED;
					}
				}
			}
			// Each 2941 response replaces the whole data set, and setting the adapter again
			// redraws the list.
			adapter.setData(minuteData_color, minuteData);
			listView.setAdapter(adapter);
		}
	}

	/** 设置背景 */
	@Override
	public void onInitData() {
		// Loads four menu bitmaps scaled by the global factors into shared global fields, where
		// other screens can see them.
		GlobalState.mainMenuBgBitmap = BitmapLoader.loadScaledBitmap(getResources(),
				R.drawable.mainmenu_bg, GlobalState.scaleX, GlobalState.scaleBase);
		GlobalState.subMenuBgBitmap = BitmapLoader.loadScaledBitmap(getResources(),
				R.drawable.submenu_bg, GlobalState.scaleX, GlobalState.scaleBase);
		GlobalState.mainMenuDownBitmap = BitmapLoader.loadScaledBitmap(getResources(),
				R.drawable.mainmenu_down, GlobalState.scaleX,
				GlobalState.scaleBase);
		GlobalState.subMenuDownBitmap = BitmapLoader.loadScaledBitmap(getResources(),
				R.drawable.submenu_down, GlobalState.scaleX,
				GlobalState.scaleBase);
	}

	/** 获取传入的值 */
	@Override
	public void initLayout() {
		// A saved screenId from a restored state overrides the one from the intent, while the
		// stock code always comes from the intent.
		Bundle bundle = this.getIntent().getExtras();
		this.screenId = bundle.getInt("screenId");
		this.stockCode = bundle.getString("code");
		if (this.savedState != null) {
			this.screenId = this.savedState.getInt("screenId");
		}
		refreshTimer = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS,
				MenuConfig.MENU_NAMES);

		// 2030 only builds the layout here and leaves the first request to refreshData. 2040
		// builds and requests at once. Any other id builds nothing.
		switch (screenId) {
		case 2030:
			buildLayout();
			break;
		case 2040:
			buildLayout();
			requestData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that initLayout can pick the same screen after the activity is recreated.
		outState.putInt("screenId", this.screenId);
	}

	/**
	 * 初始化 界面
	 **/
	public void buildLayout() {
		// Only the 2030 layout assigns tableLayout, headLayout and listView. initHeader,
		// initPageButtons and the 2941 handling depend on those views, so they belong to that
		// screen.
		if (screenId == 2030) {
			setContentView(R.layout.stocklistdetail_layout2);
			this.setFatherLayout(this
					.findViewById(R.id.stocklist_list2));
			tableLayout = (TableLayout) this
					.findViewById(R.id.stocklist_tablelayout2);
			headLayout = (LinearLayout) this
					.findViewById(R.id.stockliststock_headlayout);
			listView = (ListView) this.findViewById(R.id.stockliststock_list);

			initHeader();
		} else {
			setContentView(R.layout.stocklistdetail_layout1);
			this.setFatherLayout(this
					.findViewById(R.id.stocklist_list));
		}
	}

	/**
	 * 显示Header
	 **/
	public void initHeader() {
		this.headers = this.getResources().getStringArray(
				R.array.stockdetail_table_header);
		// Example: screenWidth 480 with 3 headers gives cells 160 wide; listTextSize 20 gives
		// headerHeight 48, so header cells are 40 high and list cells 48.
		int headerWidth = GlobalState.screenWidth / this.headers.length;
		int headerHeight = GlobalState.listTextSize * 2 + 8;
		this.headerParams = new LinearLayout.LayoutParams(headerWidth,
				headerHeight - 8);
		this.cellParams = new LinearLayout.LayoutParams(headerWidth,
				headerHeight);
		for (int i = 0; i < this.headers.length; i++) {
			TextView headerCell = new TextView(this);
			headerCell.setTextColor(Color.CYAN);
			headerCell.setText(this.headers[i]);
			headerCell.setTextSize(GlobalState.listTextSize / GlobalState.density);
			headerCell.setLayoutParams(this.headerParams);
			headerCell.setGravity(Gravity.CENTER | Gravity.CENTER);
			this.headLayout.addView(headerCell);
		}
	}

	/**
	 * 初始化页面
	 **/
	public void initPageButtons() {
		// Also creates the list adapter. The footer with both buttons is added only while the list
		// has no footer, so calling this again does not stack footers.
		adapter = new QuoteAdapter();
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Button previousBtn = new Button(this);
		previousBtn.setText(getString(R.string.previouspage));
		// Both buttons share one params object with weight 1, so they split the row width equally.
		lp.weight = 1;
		previousBtn.setLayoutParams(lp);
		Button nextBtn = new Button(this);
		nextBtn.setText(getString(R.string.nextpage));
		lp.weight = 1;
		nextBtn.setLayoutParams(lp);
		layout.addView(previousBtn);
		layout.addView(nextBtn);
		if (listView.getFooterViewsCount() == 0)
			listView.addFooterView(layout);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				pageDirection = 3;
				handlePaging();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		previousBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				pageDirection = 2;
				handlePaging();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/** 按指数布局显示 */
	public void fillIndexText(String[] texts, int[] colors) {
		// Returns without change when slot 0 is empty, which leaves the previous values on screen.
		// Otherwise it needs at least 14 entries in both arrays.
		if (texts == null || texts.length == 0 || texts[0].length() == 0)
			return;
		TextView textView0 = (TextView) this
				.findViewById(R.id.stocklistindex_text1);
		textView0.setText(texts[0]);
		textView0.setTextColor(colors[0]);
		TextView textView1 = (TextView) this
				.findViewById(R.id.stocklistindex_text2);
		textView1.setText(texts[1]);
		textView1.setTextColor(colors[1]);
		TextView textView2 = (TextView) this
				.findViewById(R.id.stocklistindex_text3);
		textView2.setText(texts[2]);
		textView2.setTextColor(colors[2]);
		TextView textView3 = (TextView) this
				.findViewById(R.id.stocklistindex_text4);
		textView3.setText(texts[3]);
		textView3.setTextColor(colors[3]);
		TextView textView4 = (TextView) this
				.findViewById(R.id.stocklistindex_text5);
		textView4.setText(texts[4]);
		textView4.setTextColor(colors[4]);
		TextView textView5 = (TextView) this
				.findViewById(R.id.stocklistindex_text6);
		textView5.setText(texts[5]);
		textView5.setTextColor(colors[5]);
		TextView textView6 = (TextView) this
				.findViewById(R.id.stocklistindex_text7);
		textView6.setText(texts[6]);
		textView6.setTextColor(colors[6]);
		TextView textView7 = (TextView) this
				.findViewById(R.id.stocklistindex_text8);
		textView7.setText(texts[7]);
		textView7.setTextColor(colors[7]);
		TextView textView8 = (TextView) this
				.findViewById(R.id.stocklistindex_text9);
		textView8.setText(texts[8]);
		textView8.setTextColor(colors[8]);
		TextView textView9 = (TextView) this
				.findViewById(R.id.stocklistindex_text10);
		textView9.setText(texts[9]);
		textView9.setTextColor(colors[9]);
		TextView textView10 = (TextView) this
				.findViewById(R.id.stocklistindex_text11);
		textView10.setText(texts[10]);
		textView10.setTextColor(colors[10]);
		TextView textView11 = (TextView) this
				.findViewById(R.id.stocklistindex_text12);
		textView11.setText(texts[11]);
		textView11.setTextColor(colors[11]);
		TextView textView12 = (TextView) this
				.findViewById(R.id.stocklistindex_text13);
		textView12.setText(texts[12]);
		textView12.setTextColor(colors[12]);
		TextView textView13 = (TextView) this
				.findViewById(R.id.stocklistindex_text14);
		textView13.setText(texts[13]);
		textView13.setTextColor(colors[13]);
	}

	/** 按个股布局显示(连续的R.id) */
	public void fillIndexTextById(String[] texts, int[] colors) {
		if (texts == null || texts.length == 0 || texts[0].length() == 0)
			return;

		TextView temp = null;
		for (int i = 0; i < texts.length; i++) {
			// This relies on R.id.stocklisttext1 and the next 19 ids being consecutive and all
			// present in the current layout. One more slot than ids makes findViewById return
			// null.
			int resID = R.id.stocklisttext1 + i;
			temp = (TextView) this.findViewById(resID);
			temp.setText(texts[i]);
			temp.setTextColor(colors[i]);
		}
	}

	/** 请求个股数据, 2030 时另请求分时明细 */
	public void requestData() {
		// Items 2939, 2206, 2940 and 2942 each carry the stock code, and 2942 also carries
		// GlobalState.warningSlot. Only 2030 adds a fifth item, 2941, with the paging start and
		// step. The packet is tagged with screenId, which handleResponseData checks, and is stored
		// and registered through addTradeRequest.
		RequestPacket toSend = null;
		PacketWriter[] items;
		if (screenId == 2030) {
			items = new PacketWriter[5];
			items[0] = new PacketWriter(2939);
			items[0].writeString(stockCode);
			items[1] = new PacketWriter(2206);
			items[1].writeString(stockCode);
			items[2] = new PacketWriter(2940);
			items[2].writeString(stockCode);
			items[3] = new PacketWriter(2942);
			items[3].writeString(stockCode);
			items[3].writeShort(GlobalState.warningSlot);
			// 分时明细, 可翻页
			items[4] = new PacketWriter(2941);
			items[4].writeString(stockCode);
			items[4].writeInt(this.scrollPos);
			items[4].writeShort(this.scrollStep);

		} else {
			items = new PacketWriter[4];
			items[0] = new PacketWriter(2939);
			items[0].writeString(stockCode);
			items[1] = new PacketWriter(2206);
			items[1].writeString(stockCode);
			items[2] = new PacketWriter(2940);
			items[2].writeString(stockCode);
			items[3] = new PacketWriter(2942);
			items[3].writeString(stockCode);
			items[3].writeShort(GlobalState.warningSlot);
		}
		toSend = new RequestPacket(items, screenId);
		sendRequest(toSend, true);
		request = toSend;
		addTradeRequest(toSend);
	}

	@Override
	public boolean handlePaging() {
		// Next (3) restarts from firstValue with step -20. Previous moves forward by the current
		// step's size: scrollPos 100 with step -20 becomes 120 with step 20. Once that reaches
		// lastValue, it resets to -1 and -20, which is the initial request. It always returns
		// false.
		if (this.pageDirection == 3) {
			this.scrollPos = firstValue;
			this.scrollStep = -20;
			this.requestData();
		} else {
			this.scrollPos = this.scrollPos + Math.abs(this.scrollStep);
			this.scrollStep = 20;
			if (this.scrollPos >= this.lastValue) {
				this.scrollPos = -1;
				this.scrollStep = -20;
			}
			this.requestData();
		}
		return false;
	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void onMenuSelected(int totalDiff) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the activity itself.
		return true;
	}

	@Override
	public void onTapAt(MotionEvent event) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// refreshData acts only the first time on screen 2030, so later configuration changes here
		// do not request again.
		this.refreshData();
	}

	@Override
	public void showPopup() {
		// The popup is placed two menu rows down: menuItemHeight 40 at density 1.5 gives 121.
		int top = (int) (GlobalState.menuItemHeight * 2 * GlobalState.density) + 1;
		this.setPopupData(GlobalState.screenWidth, top, this.refreshTimer);
		super.showPopup();
	}

	@Override
	public void refreshData() {
		// Computes the visible list height once, then adds the paging buttons and sends the first
		// request for this screen.
		if (this.screenId == 2030 && this.listHeight == 0) {
			this.listHeight = GlobalState.screenHeight - GlobalState.topBarHeight
					- GlobalState.listTextSize * 2;
			this.initPageButtons();
			this.requestData();
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void populateMenu(Menu menu) {

	}

	@Override
	public void onPopupItemClick(int position) {
		// Each item first finishes all screens except 1000 and then opens its target screen. Item
		// 5 does this only when feature 1 is allowed, and otherwise does nothing.
		switch (position) {
		case 0:
			finishAllExcept(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			startScreenWithBundle(StockListScreen.class, bundle);
			break;
		case 1: // 决策系统
			finishAllExcept(1000);
			GlobalState.isLoggedIn = false;
			// The login flag is rebuilt from bit 13 of readTime; for example, readTime 8192 sets
			// it. The four combinations of the warning and login flags pick screens 1001, 1003,
			// 1004 or 1002.
			if (((GlobalState.readTime >>> 13) & 1) == 1)
				GlobalState.isLoggedIn = true;
			bundle = new Bundle();
			if (GlobalState.warningEnabled && GlobalState.isLoggedIn)
				bundle.putInt("screenId", 1001);
			else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn)
				bundle.putInt("screenId", 1003);
			else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn)
				bundle.putInt("screenId", 1004);
			else
				bundle.putInt("screenId", 1002);
			startScreenWithBundle(DecisionSystem.class, bundle);
			break;
		case 2:
			finishAllExcept(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			startScreenWithBundle(FiveMinuteListScreen.class, bundle);
			break;
		case 3:
			finishAllExcept(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			bundle.putInt("datakey", 3001);
			startScreenWithBundle(MyFutruesScreen.class, bundle);
			break;
		case 4:
			finishAllExcept(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			startScreenWithBundle(FundListScreen.class, bundle);
			break;
		case 5:
			if (UrlRouter.isFeatureAllowed(1, this)) {
				finishAllExcept(1000);
				bundle = new Bundle();
				bundle.putInt("screenId", 20109);
				startScreenWithBundle(WorldMarketScreen.class, bundle);
			}
			break;
		case 6:
			finishAllExcept(1000);
			startScreen(HKMarketScreen.class);
			break;
		case 7: // 债券行情
			finishAllExcept(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			startScreenWithBundle(BondScreen.class, bundle);
			break;
		}

	}

	@Override
	public void onAutoRefreshDue() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			this.showPopup();
			break;

		// Exit
		case KeyEvent.KEYCODE_BACK:
			// When this is the only screen on the stack, MainScreen is started first so that going
			// back does not leave an empty stack. The method returns false for every key.
			if (GlobalState.screenStack.size() <= 1)
				startScreen(MainScreen.class);
			GlobalState.screenStack.remove(this);
			this.finish();
			break;

		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void handleError(Exception e) {

	}

	@Override
	public void onResumeData() {

	}

	/**
	 * Each lifecycle override reports to the tracing engine and defers to super. onCreate calls
	 * super first, and the other hooks report first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		NBSApplicationStateMonitor.getInstance().activityStarted(
				this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(
				this.getClass().getName());
		super.onStop();
	}

}
