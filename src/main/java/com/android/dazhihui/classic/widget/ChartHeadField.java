/*
 * A quote header for chart screens that shows five styled text rows, tints its background and
 * arrow by the sign of the change text, and lets two side icons ask the host screen to switch
 * stocks. initView inflates the layout and holds parallel arrays of text, color, size and style
 * per row, indexed 0 top, 1 change, 2 middle, 3 high, 4 low. updateLabels replaces text and colors
 * and repaints every row; sizes and styles stay owned by this class. onLayout records the width
 * available to the high/low pair, and a later onMeasure uses it once to shrink those two rows
 * until they fit side by side.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.InterestLevelScreen;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

public class ChartHeadField extends LinearLayout {
	private WindowsManager windowManager;
	private TextView topText;
	private DzhTextView midText;
	private TextView highText;
	private TextView lowText;
	private TextView changeText;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private ImageView arrowView;
	private LinearLayout headLayout;
	private LinearLayout rowLayout;
	private LinearLayout widthLayout;
	private LinearLayout extraLayout;
	/**
	 * Rows of the four parallel arrays map to views as 0 topText, 1 changeText, 2 midText, 3
	 * highText, 4 lowText; every array must keep that row order and each row's length must match
	 * its label row.
	 */
	private String[][] labelTexts;
	private int[][] textColors;
	/**
	 * Despite the name, these are the text sizes handed to setStyledText, as the size comment and
	 * the writes in onMeasure show.
	 */
	private int[][] colorRes;
	private int[][] styles;
	private boolean hasCode = true;
	/**
	 * Zero until the first layout pass reports the width of widthLayout, which keeps the shrink in
	 * onMeasure from running before a real width exists.
	 */
	private int labelWidth = 0;
	private int minWidth = 0;
	private int textSize = 0;
	/**
	 * Set once the high/low rows have been shrunk, so the fitting runs only once for the life of
	 * the view.
	 */
	private boolean measured;
	private Resources resources;
	private int gap = 0;

	public ChartHeadField(Context context) {
		this(context, null);
	}

	public ChartHeadField(Context context, AttributeSet atrrs) {
		super(context, atrrs);
		windowManager = (WindowsManager) context;
		resources = context.getResources();
		this.initView();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs only when bounds change: if headLayout's height cannot hold rowLayout plus highText
		// and their paddings, both paddings are cleared to give the text room.
		if (changed) {
			if (headLayout != null) {
				int height = headLayout.getHeight();
				int h = rowLayout.getPaddingTop()
						+ highText.getPaddingTop()
						+ highText.getPaddingBottom()
						+ rowLayout.getHeight() + highText.getHeight();
				if (h >= height) {
					highText.setPadding(0, 0, 0, 0);
					rowLayout.setPadding(0, 0, 0, 0);
				}
				labelWidth = widthLayout.getWidth();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The inflated field is child 0 and receives this view's own measure specs.
		getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
		if (labelWidth > 0 && !measured) {
			// 3以后字段支持自动缩放
			textSize = (int) highText.getTextSize();
			int tmpWidth1 = BitmapLoader.measureTextWidth(highText.getText().toString(), textSize);
			int tmpWidth2 = BitmapLoader.measureTextWidth(lowText.getText().toString(), textSize);
			// Shrinks by 2 until both texts plus a 4-pixel margin fit, for example widths 70 and
			// 40 against labelWidth 100 give 114, so the size drops and both widths are measured
			// again until the sum is at most 100.
			while (tmpWidth1 + tmpWidth2 + 4 > labelWidth) {
				textSize -= 2;
				tmpWidth1 = BitmapLoader.measureTextWidth(highText.getText().toString(),
						textSize);
				tmpWidth2 = BitmapLoader.measureTextWidth(lowText.getText().toString(),
						textSize);
			}
			// Stores the fitted size in the high and low size rows so later updateLabels calls
			// keep it instead of the default sizes.
			colorRes[3][0] = textSize;
			colorRes[3][1] = textSize;
			colorRes[4][0] = textSize;
			colorRes[4][1] = textSize;
			UrlRouter.setStyledText(resources, highText,
					labelTexts[3], textColors[3], colorRes[3],
					styles[3]);
			UrlRouter.setStyledText(resources, lowText,
					labelTexts[4], textColors[4], colorRes[4],
					styles[4]);
			measured = true;
		}
	}

	public void initView() {
		LinearLayout field = (LinearLayout) windowManager
				.inflateView(R.layout.chartheadfield_layout);
		topText = (TextView) field.findViewById(R.id.charthead_tx1);
		midText = (DzhTextView) field
				.findViewById(R.id.charthead_tx2);
		highText = (TextView) field.findViewById(R.id.charthead_tx3);
		lowText = (TextView) field.findViewById(R.id.charthead_tx4);
		changeText = (TextView) field
				.findViewById(R.id.charthead_tx5);
		leftIcon = (ImageView) field.findViewById(R.id.charthead_iv1);
		rightIcon = (ImageView) field.findViewById(R.id.charthead_iv2);
		headLayout = (LinearLayout) field
				.findViewById(R.id.charhead_layout_1);
		rowLayout = (LinearLayout) field
				.findViewById(R.id.charhead_layout_3);
		widthLayout = (LinearLayout) field
				.findViewById(R.id.charhead_layout_4);
		extraLayout = (LinearLayout) field
				.findViewById(R.id.charhead_layout_5);
		FieldClickListener clickListener = new FieldClickListener();
		this.leftIcon.setOnClickListener(clickListener);
		this.rightIcon.setOnClickListener(clickListener);
		// The arrow image is set only by updateBackground and is left unchanged when the change
		// text has no sign.
		arrowView = (ImageView) field.findViewById(R.id.charthead_iv3);
		// 默认的文字内容
		this.labelTexts = new String[][] { { "-" }, { "-", "-" }, { "-" },
				{ this.resources.getString(R.string.zuigao) + ":", "-" },
				{ this.resources.getString(R.string.zuidi) + ":", "-" } };
		// 颜色
		this.textColors = new int[][] { { Color.WHITE }, { Color.WHITE, Color.WHITE },
				{ Color.WHITE }, { Color.WHITE, Color.WHITE }, { Color.WHITE, Color.WHITE } };
		// 字号
		this.colorRes = new int[][] { { GlobalState.cacheLimit }, { GlobalState.counterF, GlobalState.counterF },
				{ GlobalState.counterF }, { GlobalState.counterC, GlobalState.counterC }, { GlobalState.counterC, GlobalState.counterC } };
		// 样式
		this.styles = new int[][] { { Typeface.BOLD },
				{ Typeface.BOLD, Typeface.BOLD }, { Typeface.NORMAL },
				{ Typeface.NORMAL, Typeface.NORMAL },
				{ Typeface.NORMAL, Typeface.NORMAL } };
		// Default placeholder labels are applied to every row at once so the header shows dashes
		// before the first update.
		midText.setOneLine(true);
		UrlRouter.setStyledText(resources, topText, this.labelTexts[0],
				this.textColors[0], this.colorRes[0], styles[0]);
		UrlRouter.setStyledText(resources, midText, this.labelTexts[2],
				this.textColors[2], this.colorRes[2], styles[2]);
		UrlRouter.setStyledText(resources, highText, this.labelTexts[3],
				this.textColors[3], this.colorRes[3], styles[3]);
		UrlRouter.setStyledText(resources, lowText, this.labelTexts[4],
				this.textColors[4], this.colorRes[4], styles[4]);
		UrlRouter.setStyledText(resources, changeText, this.labelTexts[1],
				this.textColors[1], this.colorRes[1], styles[1]);
		addView(field);
	}

	public void updateLabels(String[][] labelTexts, int[][] textColors) {
		// A null label array leaves the header untouched; a new colors array replaces the old one
		// with no null check and must match the labels row for row.
		if (labelTexts != null) {
			this.labelTexts = labelTexts;
			this.textColors = textColors;
			UrlRouter.setStyledText(resources, topText,
					this.labelTexts[0], this.textColors[0],
					colorRes[0], styles[0]);
			UrlRouter.setStyledText(resources, midText,
					this.labelTexts[2], this.textColors[2],
					colorRes[2], styles[2]);
			UrlRouter.setStyledText(resources, highText,
					this.labelTexts[3], this.textColors[3],
					colorRes[3], styles[3]);
			UrlRouter.setStyledText(resources, lowText,
					this.labelTexts[4], this.textColors[4],
					colorRes[4], styles[4]);
			UrlRouter.setStyledText(resources, changeText,
					this.labelTexts[1], this.textColors[1],
					colorRes[1], styles[1]);
			// Runs after the text update because it reads the new change text in labelTexts[1][0].
			this.updateBackground();
		}
	}

	public void setHasCode(boolean hasCode) {
		this.hasCode = hasCode;
	}

	public void updateBackground() {
		// 按涨跌符号切换背景和箭头
		if (labelTexts[1][0].startsWith("+")) {
			this.headLayout.setBackgroundResource(R.drawable.shape04);
			arrowView.setImageResource(R.drawable.minute_arrow);
		} else if (labelTexts[1][0].startsWith("-")) {
			this.headLayout.setBackgroundResource(R.drawable.shape05);
			arrowView.setImageResource(R.drawable.minute_arrow_down);
		} else {
			this.headLayout.setBackgroundResource(R.drawable.shape06);
		}
	}
	
	@NBSInstrumented
	class FieldClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			switch (v.getId()) {
			case R.id.charthead_iv1:
				// The side icons switch stocks only when the host is an InterestLevelScreen; the
				// left icon passes 0 and the right passes 1, and on any other host a tap does
				// nothing.
				if(windowManager instanceof InterestLevelScreen){
					((InterestLevelScreen)windowManager).switchStock(0);
				}
				break;
			case R.id.charthead_iv2:
				if(windowManager instanceof InterestLevelScreen){
					((InterestLevelScreen)windowManager).switchStock(1);
				}
				break;

			default:
				break;
			}
			NBSEventTraceEngine.onClickEventExit();
		}

	}

}
