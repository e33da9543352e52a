/*
 * Decodes two daily series from byte buffers, a stock series and a region series, draws them on an
 * InterestTrendChart and shows the figures of one selected row in text fields. setStockData and
 * setRegionData each fill an array of rows holding a trade date, a value, a price and a change
 * from the previous row. getMaxData then lines the two series up by date, pushes both to the chart
 * and calls setDetailMsg for the selected index. The data setters are expected to run before
 * getMaxData, and the first getMaxData that finds rows after initView selects the last row.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.net.DataStreamReader;

import java.lang.reflect.Array;

public class InterestView extends LinearLayout {
	TextView bankuaiLabel;
	TextView geguLabel;
	TextView gujiaLabel;
	/**
	 * Rows of four ints: [0] trade date, [1] value, [2] price scaled by stockDecimal, [3] change
	 * from the previous row's price; row 0 holds Integer.MIN_VALUE in [3].
	 */
	private int[][] stockData;
	private int[][] regionData;
	/**
	 * Starts at -1, which setDetailMsg shows as dashes because every lookup there checks the range
	 * first.
	 */
	private int selectedIndex = -1;
	/**
	 * Set by initView and cleared by the first getMaxData that has rows, so the jump to the last
	 * row happens once.
	 */
	private boolean isCreated = false;
	private int cp = 0;
	private TextView countText;
	private TextView valueText;
	private TextView dateText;
	private TextView priceText;
	private TextView changeText;
	private TextView regionNameText;
	private TextView regionValueText;
	private TableRow stockRow1;
	private TableRow stockRow2;
	private InterestTrendChart trendChart;
	private Resources mResources;
	/**
	 * -1 with no data; 0 when rows follow the region series, with stock rebuilt onto region dates;
	 * 1 when rows follow the stock series.
	 */
	private int dataMode;
	private int stockCount;
	private int stockDecimal;
	private int regionDecimal;
	private int maxNum;
	private int stockType;
	/**
	 * The constructor casts the context, so this view can only be built from a WindowsManager
	 * context.
	 */
	private WindowsManager mWindowsManager;

	public InterestView(Context context) {
		this(context, (AttributeSet) null);
	}

	public InterestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mWindowsManager = (WindowsManager) context;
		this.mResources = context.getResources();
		initView();
	}

	public void initView() {
		LinearLayout layout = (LinearLayout) this.mWindowsManager.inflateView(R.layout.interest_framelayout);
		TableRow row1 = (TableRow) layout
				.findViewById(R.id.interest_frame_tr1);
		TableRow row2 = (TableRow) layout
				.findViewById(R.id.interest_frame_tr2);
		// 4 is View.INVISIBLE: the two rows stay hidden but still take their space in the layout.
		row1.setVisibility(4);
		row2.setVisibility(4);
		this.stockRow1 = ((TableRow) layout.findViewById(R.id.interest_frame_tr3));
		this.stockRow2 = ((TableRow) layout.findViewById(R.id.interest_frame_tr4));
		this.gujiaLabel = ((TextView) layout
				.findViewById(R.id.interest_frame_tv8));
		this.geguLabel = ((TextView) layout
				.findViewById(R.id.interest_frame_tv9));
		this.bankuaiLabel = ((TextView) layout
				.findViewById(R.id.interest_frame_tv10));
		// Each legend label gets a coloured mark over its first character, matched by its text.
		applyLabelMark(this.gujiaLabel);
		applyLabelMark(this.geguLabel);
		applyLabelMark(this.bankuaiLabel);
		this.countText = ((TextView) layout.findViewById(R.id.interest_frame_tv0));
		this.valueText = ((TextView) layout.findViewById(R.id.interest_frame_tv1));
		this.dateText = ((TextView) layout.findViewById(R.id.interest_frame_tv2));
		this.priceText = ((TextView) layout.findViewById(R.id.interest_frame_tv3));
		this.changeText = ((TextView) layout.findViewById(R.id.interest_frame_tv4));
		this.regionNameText = ((TextView) layout.findViewById(R.id.interest_frame_tv5));
		this.regionValueText = ((TextView) layout.findViewById(R.id.interest_frame_tv6));
		this.trendChart = ((InterestTrendChart) layout
				.findViewById(R.id.interest_frame_itc));
		// Gives the chart a reference back to this view.
		this.trendChart.setFatherNode(this);
		addView(layout);
		this.isCreated = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Passes this view's own measure specs straight to the inflated layout, its only child.
		getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
	}

	// Puts a coloured square in front of the legend label that matches its series.
	public void applyLabelMark(TextView view) {
		String text = view.getText().toString();
		// The square's side comes from the small font dimension, so the mark is about as tall as
		// the legend text.
		int n = (int) this.mResources.getDimension(R.dimen.font_small);
		SpannableStringBuilder builder = new SpannableStringBuilder(
				text);
		if (text.equals(this.mResources.getString(R.string.gujia))) {
			Drawable redDrawable = this.mResources
					.getDrawable(R.drawable.shape_rect_red);
			redDrawable.setBounds(0, 0, n, n);
			// 1 is ImageSpan.ALIGN_BASELINE; flag 34 is SPAN_EXCLUSIVE_INCLUSIVE, and the span
			// over [0,1) draws the image in place of the first character.
			ImageSpan redSpan = new ImageSpan(redDrawable, 1);
			builder.setSpan(redSpan, 0, 1, 34);
		} else if (text.equals(this.mResources.getString(R.string.gegu))) {
			Drawable yellowDrawable = this.mResources
					.getDrawable(R.drawable.shape_rect_yellow);
			yellowDrawable.setBounds(0, 0, n, n);
			ImageSpan yellowSpan = new ImageSpan(yellowDrawable, 1);
			builder.setSpan(yellowSpan, 0, 1, 34);
		} else if (text.equals(this.mResources.getString(R.string.bankuai))) {
			Drawable blueDrawable = this.mResources
					.getDrawable(R.drawable.shape_rect_blue);
			blueDrawable.setBounds(0, 0, n, n);
			ImageSpan blueSpan = new ImageSpan(blueDrawable, 1);
			builder.setSpan(blueSpan, 0, 1, 34);
		}
		view.setText(builder);
	}

	public void reset() {
	}

	public void setCp(int value) {
		// A zero argument is stored as 1, so after any call cp is never 0.
		if (value == 0) {
			value = 1;
		}
		this.cp = value;
	}

	public void setDetailMsg(int index) {
		UrlRouter.logDebug("index = " + index);
		this.selectedIndex = index;
		String valueStr;
		String priceStr;
		// Type 1 reads value, price and change from the stock rows with stockDecimal; any other
		// type reads them from the region rows with regionDecimal.
		if (this.stockType == 1) {
			if ((this.stockData == null) || (index < 0)
					|| (index >= this.stockData.length))
				valueStr = "-";
			else
				valueStr = String.valueOf(this.stockData[index][1]);
			if ((this.stockData == null) || (index < 0)
					|| (index >= this.stockData.length))
				priceStr = "-";
			else
				priceStr = PriceFormat.formatPrice(this.stockData[index][2], this.stockDecimal);
		} else {
			if ((this.regionData == null) || (index < 0)
					|| (index >= this.regionData.length))
				valueStr = "-";
			else
				valueStr = String.valueOf(this.regionData[index][1]);
			if ((this.regionData == null) || (index < 0)
					|| (index >= this.regionData.length))
				priceStr = "-";
			else
				priceStr = PriceFormat.formatPrice(this.regionData[index][2], this.regionDecimal);
		}
		String changeStr;
		if (this.stockType == 1) {
			if ((this.stockData == null) || (index < 0)
					|| (index >= this.stockData.length))
				changeStr = "-";
			else
				changeStr = PriceFormat.formatChange(this.stockData[index][3]);
		} else if ((this.regionData == null) || (index < 0)
				|| (index >= this.regionData.length))
			changeStr = "-";
		else
			changeStr = PriceFormat.formatChange(this.regionData[index][3]);
		String dateStr;
		if (this.stockType == 1) {
			// Type 1 uses the stock row's date, falls back to the region row's date when the stock
			// row is missing or its date is 0, and shows "-" only when both are unavailable.
			if (((this.stockData == null) || (index < 0)
					|| (index >= this.stockData.length) || (this.stockData[index][0] == 0))
					&& ((this.regionData == null) || (index < 0)
							|| (index >= this.regionData.length)))
				dateStr = "-";
			else if ((this.stockData == null) || (index < 0)
					|| (index >= this.stockData.length)
					|| (this.stockData[index][0] == 0))
				dateStr = PriceFormat.formatTradeDate(this.regionData[index][0]);
			else
				dateStr = PriceFormat.formatTradeDate(this.stockData[index][0]);
		} else if ((this.regionData == null) || (index < 0)
				|| (index >= this.regionData.length))
			dateStr = "-";
		else
			dateStr = PriceFormat.formatTradeDate(this.regionData[index][0]);
		String regionValueStr;
		// The region value label is filled only for type 1; for other types it is left as it was.
		if (this.stockType == 1) {
			if ((this.regionData == null) || (index < 0)
					|| (index >= this.regionData.length))
				regionValueStr = "-";
			else
				regionValueStr = String.valueOf(this.regionData[index][1]);
		} else
			regionValueStr = "-";
		int n;
		// A change other than "-" means the row exists, so the index lookup is in range; "-" gets
		// the colour for a zero change.
		if (changeStr.equals("-"))
			n = PriceFormat.getSignColor(0);
		else if (this.stockType == 1)
			n = PriceFormat.getSignColor(this.stockData[index][3]);
		else
			n = PriceFormat.getSignColor(this.regionData[index][3]);
		if (this.stockType == 1)
			this.regionValueText.setText(regionValueStr);
		this.valueText.setText(valueStr);
		this.dateText.setText(dateStr);
		this.changeText.setText(changeStr);
		this.priceText.setText(priceStr);
		// Price and change share the sign colour.
		this.changeText.setTextColor(n);
		this.priceText.setTextColor(n);
	}

	/**
	 * Reads, in order: code string, name string, decimal byte, unsigned short row count, then
	 * three raw ints per row.
	 */
	public void setRegionData(byte[] data) {
		// Null or empty input keeps the previous regionData and name.
		if ((data == null) || (data.length == 0))
			return;
		DataStreamReader reader = new DataStreamReader(data);
		String regionCode = reader.readString();
		String regionName = reader.readString();
		this.regionDecimal = reader.readByte();
		UrlRouter.stripMarketPrefix(regionCode);
		int i1 = reader.readUnsignedShort();
		// Same as new int[i1][4]; a count of 0 gives an empty array.
		this.regionData = ((int[][]) Array.newInstance(Integer.TYPE, new int[] { i1, 4 }));
		for (int i2 = 0; i2 < i1; i2++) {
			this.regionData[i2][0] = reader.readRawInt();
			this.regionData[i2][1] = reader.readRawInt();
			this.regionData[i2][2] = reader.readRawInt();
			// A zero price is carried forward from the previous row, so a gap doesn't distort the
			// next change; a zero in row 0 stays 0.
			if ((this.regionData[i2][2] == 0) && (i2 > 0))
				this.regionData[i2][2] = this.regionData[(i2 - 1)][2];
			if (i2 == 0) {
				this.regionData[i2][3] = -2147483648;
			} else {
				// Change uses the carried-forward prices, so prices 1000, 0, 1050 become 1000,
				// 1000, 1050 with changes calc(1000,1000) and calc(1050,1000).
				this.regionData[i2][3] = PriceFormat.calcChange(this.regionData[i2][2],
						this.regionData[(i2 - 1)][2]);
			}
		}
		this.regionNameText.setText(regionName);
	}

	public void setStockData(byte[] data) {
		if ((data == null) || (data.length == 0))
			return;
		DataStreamReader reader = new DataStreamReader(data);
		// Reads a decimal byte, an unsigned short count, an unsigned short row count, then three
		// raw ints per row, with the same carry-forward and change rules as setRegionData.
		this.stockDecimal = reader.readByte();
		// The shown count is the stored value plus one, so a stored 0 displays as 1.
		this.stockCount = 1 + reader.readUnsignedShort();
		int i1 = reader.readUnsignedShort();
		this.stockData = ((int[][]) Array.newInstance(Integer.TYPE, new int[] { i1, 4 }));
		for (int i2 = 0; i2 < i1; i2++) {
			this.stockData[i2][0] = reader.readRawInt();
			this.stockData[i2][1] = reader.readRawInt();
			this.stockData[i2][2] = reader.readRawInt();
			if ((this.stockData[i2][2] == 0) && (i2 > 0))
				this.stockData[i2][2] = this.stockData[(i2 - 1)][2];
			if (i2 == 0) {
				this.stockData[i2][3] = -2147483648;
			} else {
				this.stockData[i2][3] = PriceFormat.calcChange(this.stockData[i2][2],
						this.stockData[(i2 - 1)][2]);
			}
		}
		this.countText.setText(String.valueOf(this.stockCount));
	}

	public void setStockType(int type) {
		this.stockType = type;
		if (type != 1) {
			// 8 is View.GONE; types other than 1 remove the stock rows and stock legend labels,
			// leaving the region label.
			this.stockRow1.setVisibility(8);
			this.stockRow2.setVisibility(8);
			this.gujiaLabel.setVisibility(8);
			this.geguLabel.setVisibility(8);
		}
		this.trendChart.setStockType(type);
	}

	/**
	 * Picks dataMode and maxNum and aligns the two series, then pushes both to the chart. dataMode
	 * is -1 with no data, 1 when only stock is present, and 0 when only region is present. maxNum
	 * is the length both series have once aligned.
	 */
	public void getMaxData() {
		if ((this.regionData == null) && (this.stockData == null)) {
			this.dataMode = -1;
			this.maxNum = 0;
		} else {
			if (this.regionData == null) {
				this.dataMode = 1;
				this.maxNum = this.stockData.length;
			} else if (this.stockData == null) {
				this.dataMode = 0;
				this.maxNum = this.regionData.length;
			} else {
				// When both series exist, maxNum is set here only for the moment and replaced
				// after alignment.
				int n = this.regionData.length;
				int i1 = this.stockData.length;
				this.maxNum = Math.max(n, i1);
				// Equal lengths: stock is rebuilt on region dates (0) when region's first date is
				// greater or equal, otherwise region is rebuilt on stock dates (2).
				if (n == i1) {
					if (this.regionData[0][0] > this.stockData[0][0])
						alignData(0);
					else if (this.regionData[0][0] == this.stockData[0][0])
						alignData(0);
					else
						alignData(2);
				} else if (n > i1) {
					// Region longer: below 100 stock rows stock is always rebuilt on region dates;
					// at 100 or more the first dates decide as in the equal case.
					if (i1 >= 100) {
						if (this.regionData[0][0] > this.stockData[0][0])
							alignData(0);
						else if (this.regionData[0][0] == this.stockData[0][0])
							alignData(0);
						else
							alignData(2);
					} else
						alignData(0);
				} else if (n >= 100) {
					if (this.regionData[0][0] > this.stockData[0][0])
						alignData(0);
					else if (this.regionData[0][0] == this.stockData[0][0])
						alignData(2);
					else
						alignData(2);
				} else
					alignData(2);
				// Alignment leaves both arrays the length of the untouched one, and in both modes
				// stockData.length is that length.
				this.maxNum = this.stockData.length;
			}
		}
		// The chart always gets region as primary and stock as secondary, even when one is null.
		this.trendChart.setPrimaryData(this.regionData, this.regionDecimal);
		this.trendChart.setSecondaryData(this.stockData, this.stockDecimal);
		this.trendChart.setDataInfo(this.dataMode, this.maxNum);
		UrlRouter.logDebug("isCreated = " + this.isCreated + ";maxnum = " + this.maxNum);
		// For example, with 250 aligned rows the first call selects index 249; later calls keep
		// the current index.
		if ((this.isCreated) && (this.maxNum > 0)) {
			this.selectedIndex = (-1 + this.maxNum);
			this.isCreated = false;
		}
		// Runs even with no data, when an index of -1 makes every label "-".
		setDetailMsg(this.selectedIndex);
	}

	// Rebuilds one series so that its rows line up with the dates of the other one.
	public void alignData(int mode) {
		// Mode 0 rebuilds stock with one row per region row; mode 1 only sets dataMode; any other
		// mode rebuilds region with one row per stock row.
		if (mode == 0) {
			this.dataMode = 0;
			int[][] aligned = (int[][]) Array.newInstance(Integer.TYPE,
					new int[] { this.regionData.length, 4 });
			for (int i2 = 0; i2 < this.regionData.length; i2++) {
				// Linear search for the same date; the first match is copied with its stored
				// change.
				for (int i3 = 0; i3 < this.stockData.length; i3++) {
					if (this.stockData[i3][0] == this.regionData[i2][0]) {
						aligned[i2][0] = this.stockData[i3][0];
						aligned[i2][1] = this.stockData[i3][1];
						aligned[i2][2] = this.stockData[i3][2];
						aligned[i2][3] = this.stockData[i3][3];
						break;
					}
				}
				// A date with no match leaves an all-zero row; its price is carried from the row
				// before and its date stays 0, which setDetailMsg handles by using the region
				// date.
				if ((i2 > 0) && (aligned[i2][2] == 0))
					aligned[i2][2] = aligned[(i2 - 1)][2];
			}
			this.stockData = ((int[][]) Array.newInstance(Integer.TYPE,
					new int[] { aligned.length, 4 }));
			// The new outer array holds the same row arrays as aligned; rows are not copied one by
			// one.
			System.arraycopy(aligned, 0, this.stockData, 0, aligned.length);
		} else if (mode == 1) {
			this.dataMode = 0;
		} else {
			this.dataMode = 1;
			// Mirror of mode 0: region rows are picked by the stock dates and zero prices are
			// carried forward.
			int[][] aligned = (int[][]) Array.newInstance(Integer.TYPE, new int[] {
					this.stockData.length, 4 });
			for (int n = 0; n < this.stockData.length; n++) {
				for (int i1 = 0; i1 < this.regionData.length; i1++) {
					if (this.regionData[i1][0] == this.stockData[n][0]) {
						aligned[n][0] = this.regionData[i1][0];
						aligned[n][1] = this.regionData[i1][1];
						aligned[n][2] = this.regionData[i1][2];
						aligned[n][3] = this.regionData[i1][3];
						break;
					}
				}
				if ((n > 0) && (aligned[n][2] == 0))
					aligned[n][2] = aligned[(n - 1)][2];
			}
			this.regionData = ((int[][]) Array.newInstance(Integer.TYPE, new int[] {
					aligned.length, 4 }));
			System.arraycopy(aligned, 0, this.regionData, 0, aligned.length);
		}
	}
}
