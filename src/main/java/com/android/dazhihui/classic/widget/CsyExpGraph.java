/*
 * Parses a JSON string into a price series and two EPS series and draws them as three polylines
 * over a banded plot, with a legend, two columns of Y labels and three date labels. setData fills
 * the value arrays, value ranges and label strings, then invalidates. onDraw runs drawLegend,
 * drawAxes and drawCurves in that order because each one advances the shared drawX/drawY cursor.
 * drawAxes also sets the plot bounds that drawCurves reads. The price series is scaled on its own
 * range, shown by the right labels, while the two EPS series share one range, shown by the left
 * labels.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.android.dazhihui.classic.GlobalState;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CsyExpGraph extends View {
	private static final int yellowColor = Color.parseColor("#ffd200");
	private static final int whiteColor = Color.parseColor("#ffffff");
	private static final int cyanColor = Color.parseColor("#0ff9fc");
	private static final int grayColor = Color.parseColor("#797979");
	/**
	 * darkColor and blackColor alternate as fills of the four horizontal bands in drawAxes;
	 * grayColor strokes the frame and the dividers.
	 */
	private static final int darkColor = Color.parseColor("#1c1c1c");
	private static final int blackColor = Color.parseColor("#101010");

	/**
	 * These sizes are computed once, when the class loads, from GlobalState.density.
	 */
	private static final int graphHeight = (int) (160 * GlobalState.density);
	private static final int titleTextSize = (int) (14 * GlobalState.density);
	private static final int labelTextSize = (int) (12 * GlobalState.density);

	// The drawing position offsets for specific element.
	private float plotLeft, plotTop, plotBottom, plotRight, plotWidth;
	/**
	 * Set in onSizeChanged; drawAxes reads viewWidth to place plotRight.
	 */
	private int viewWidth, viewHeight;
	/**
	 * Layout cursor, reset to the top-left padding at each onDraw and advanced first by
	 * drawLegend, then by drawAxes.
	 */
	private float drawX, drawY;
	private int smallPadding;
	private int legendBoxSize;

	private String priceLegend = "个股价格";
	private String eps2012Legend = "每股收益EPS(元)";
	private String eps2013Legend = "每股收益EPS(元)";

	private Paint linePaint = new Paint();
	private Paint fillPaint = new Paint();
	private DecimalFormat format = new DecimalFormat("#.##");

	/**
	 * Null until setData succeeds, and drawCurves returns early while series1Values is null or
	 * empty.
	 */
	private double[] series1Values;
	private double[] series2Values;
	private double[] series3Values;
	/**
	 * maxValue2/minValue2 cover both series2Values and series3Values; maxValue1/minValue1 cover
	 * series1Values only.
	 */
	private double maxValue2;
	private double minValue2;
	private double minValue1;
	private double maxValue1;
	private int seriesCount1;
	private int seriesCount2;
	private int seriesCount3;

	/**
	 * Placeholders shown until setData runs; index 0 is drawn at the top of the plot (the maximum)
	 * and index 4 at the bottom (the minimum).
	 */
	private String[] rightLabels = { "00.00", "00.00", "00.00", "00.00", "00.00" };
	private String[] leftLabels = { "00.00", "00.00", "00.00", "00.00", "00.00" };
	/**
	 * Index 0 is the first price date (left), 1 the last (right) and 2 the middle one (centered).
	 */
	private String[] dateLabels = { "0000-00-00", "0000-00-00", "0000-00-00" };

	public CsyExpGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 5 dp and 20 dp to pixels, e.g. 10 and 40 at a display density of 2.
		smallPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
				.getDisplayMetrics());
		legendBoxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
				.getDisplayMetrics());
	}

	/**
	 * Does nothing on null input; on JSONException it prints the stack trace, and fields assigned
	 * before the failure keep their new values.
	 */
	public void setData(String data) {
		if (data != null) {
			try {
				JSONObject root = NBSJSONObjectInstrumentation.init(data);

				// Legend.
				JSONArray legends = root.getJSONArray("description");
				// Only the first element of "description" is read, for the three legend texts.
				JSONObject legend = legends.getJSONObject(0);

				priceLegend = legend.getString("stockprice");
				eps2012Legend = legend.getString("mgsy2012");
				eps2013Legend = legend.getString("mgsy2013");

				JSONArray eps2012 = root.getJSONArray("mgsy2012");
				JSONArray eps2013 = root.getJSONArray("mgsy2013");

				// Date.
				JSONArray prices = root.getJSONArray("stockprice");
				// Middle entry by integer division, e.g. 9 prices give index 4; an empty
				// "stockprice" array makes getJSONObject throw JSONException, which is caught
				// below.
				JSONObject jo = prices.getJSONObject(prices.length() / 2);
				dateLabels[2] = jo.getString("date");
				jo = prices.getJSONObject(prices.length() - 1);
				dateLabels[1] = jo.getString("date");
				jo = prices.getJSONObject(0);
				dateLabels[0] = jo.getString("date");

				int start = 0;
				int start2012 = 0;
				int start2013 = 0;
				String end = "";

				// Finds the first price entry whose income is non-empty and greater than zero and
				// records its index and date, e.g. incomes "", "0", "3.2" give start 2; if none
				// qualifies, start stays 0 and end stays empty.
				for (int i = 0; i < prices.length(); i++) {
					String income = prices.getJSONObject(i).getString("income");
					if (income == null) {
						continue;
					}
					if (income.length() != 0) {

						if (Double.parseDouble(income) <= 0) {
							continue;
						}
						end = prices.getJSONObject(i).getString("date");
						start = i;
						break;
					}
				}

				// Aligns each EPS series to the same date as the first valid price; with no match
				// the series starts at index 0.
				for (int j = 0; j < eps2012.length(); j++) {
					if (end.equals(eps2012.getJSONObject(j).getString("date"))) {
						start2012 = j;
						break;
					}
				}

				for (int j = 0; j < eps2013.length(); j++) {
					if (end.equals(eps2013.getJSONObject(j).getString("date"))) {
						start2013 = j;
						break;
					}
				}

				// Each count is the number of entries from its start index onward, e.g. 10 prices
				// with start 2 give 8 points.
				seriesCount1 = prices.length() - start;
				seriesCount2 = eps2012.length() - start2012;
				seriesCount3 = eps2013.length() - start2013;

				series2Values = new double[seriesCount2];
				series3Values = new double[seriesCount3];
				series1Values = new double[seriesCount1];

				// Seeds each range with the first kept entry, so the loops below only widen it.
				JSONObject jo1 = eps2012.getJSONObject(start2012);
				maxValue2 = jo1.getDouble("income");
				minValue2 = maxValue2;
				jo1 = prices.getJSONObject(start);
				maxValue1 = jo1.getDouble("income");
				minValue1 = maxValue1;

				String income = null;
				// An empty income repeats the previous value, e.g. "1.5", "", "2.0" become 1.5,
				// 1.5, 2.0; an empty first entry stays at the array default 0.0.
				for (int i = 0; i < seriesCount1; i++) {
					jo1 = prices.getJSONObject(i + start);
					income = jo1.getString("income");
					if (income != null && income.length() > 0) {
						series1Values[i] = Double.parseDouble(income);
					} else if (i > 0) {
						series1Values[i] = series1Values[i - 1];
					}
					if (series1Values[i] > maxValue1) {
						maxValue1 = series1Values[i];
					} else if (series1Values[i] < minValue1) {
						minValue1 = series1Values[i];
					}
				}

				for (int i = 0; i < seriesCount2; i++) {
					jo1 = eps2012.getJSONObject(i + start2012);
					income = jo1.getString("income");
					if (income != null && income.length() > 0) {
						series2Values[i] = Double.parseDouble(income);
					} else if (i > 0) {
						series2Values[i] = series2Values[i - 1];
					}
					if (series2Values[i] > maxValue2) {
						maxValue2 = series2Values[i];
					} else if (series2Values[i] < minValue2) {
						minValue2 = series2Values[i];
					}
				}

				// The third series widens the same maxValue2/minValue2 range as the second, so
				// both curves share one vertical scale and the left labels.
				for (int i = 0; i < seriesCount3; i++) {
					jo1 = eps2013.getJSONObject(i + start2013);
					income = jo1.getString("income");
					if (income != null && income.length() > 0) {
						series3Values[i] = Double.parseDouble(income);
					} else if (i > 0) {
						series3Values[i] = series3Values[i - 1];
					}
					if (series3Values[i] > maxValue2) {
						maxValue2 = series3Values[i];
					} else if (series3Values[i] < minValue2) {
						minValue2 = series3Values[i];
					}
				}

				// Y axis.
				double span = (maxValue2 - minValue2) / 4;
				// Labels sit at quarter steps, e.g. min 1 and max 3 give span 0.5 and labels 1,
				// 1.5, 2, 2.5, 3 from index 4 up to 0; "#.##" keeps at most two decimals and drops
				// trailing zeros.
				leftLabels[4] = format.format(minValue2);
				leftLabels[3] = format.format(minValue2 + span);
				leftLabels[2] = format.format(minValue2 + 2 * span);
				leftLabels[1] = format.format(minValue2 + 3 * span);
				leftLabels[0] = format.format(maxValue2);

				// Same quarter-step labels for the price range, drawn to the right of the plot.
				span = (maxValue1 - minValue1) / 4;
				rightLabels[4] = format.format(minValue1);
				rightLabels[3] = format.format(minValue1 + span);
				rightLabels[2] = format.format(minValue1 + 2 * span);
				rightLabels[1] = format.format(minValue1 + 3 * span);
				rightLabels[0] = format.format(maxValue1);

				// Schedules onDraw so the new data appears.
				invalidate();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// onDraw resets the cursor to the padding anyway, so these values are overwritten before
		// use.
		drawX = 0;
		drawY = 0;
		viewWidth = w;
		viewHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawX = getPaddingLeft();
		drawY = getPaddingTop();

		// The order matters: drawAxes starts where drawLegend left drawX/drawY, and drawCurves
		// needs the plot bounds set by drawAxes.
		drawLegend(canvas);
		drawAxes(canvas);
		drawCurves(canvas);
	}

	/**
	 * Draw the legends.
	 * 
	 * @param canvas
	 *            The canvas to draw.
	 */
	private void drawLegend(Canvas canvas) {
		fillPaint.setColor(whiteColor);
		fillPaint.setStyle(Paint.Style.FILL);

		// The first row holds the white box with the price legend and the yellow box with the
		// second legend; the second row holds the cyan box with the third legend.
		drawX += smallPadding;
		drawY += smallPadding;
		RectF boxRect = new RectF(drawX, drawY, drawX + legendBoxSize, drawY + legendBoxSize);
		canvas.drawRect(boxRect, fillPaint);
		drawX += legendBoxSize + smallPadding;

		fillPaint.setTextSize(titleTextSize);
		fillPaint.setTextAlign(Paint.Align.LEFT);
		fillPaint.setAntiAlias(true);
		// ascent is negative, so subtracting it puts the baseline one ascent below drawY and the
		// text top at drawY.
		canvas.drawText(priceLegend, drawX, drawY - fillPaint.ascent(), fillPaint);
		drawX += fillPaint.measureText(priceLegend) + smallPadding;

		boxRect = new RectF(drawX, drawY, drawX + legendBoxSize, drawY + legendBoxSize);
		fillPaint.setColor(yellowColor);
		canvas.drawRect(boxRect, fillPaint);
		drawX += legendBoxSize + smallPadding;
		fillPaint.setColor(whiteColor);
		canvas.drawText(eps2012Legend, drawX, drawY - fillPaint.ascent(), fillPaint);
		// Moves down one title-text height plus padding to start the second legend row.
		drawY += textHeight(titleTextSize) + smallPadding;
		drawX = getPaddingLeft() + smallPadding;

		boxRect = new RectF(drawX, drawY, drawX + legendBoxSize, drawY + legendBoxSize);
		fillPaint.setColor(cyanColor);
		canvas.drawRect(boxRect, fillPaint);
		drawX += legendBoxSize + smallPadding;
		fillPaint.setColor(whiteColor);
		canvas.drawText(eps2013Legend, drawX, drawY - fillPaint.ascent(), fillPaint);
		// After the second row, drawX is reset to the left edge, which drawAxes uses as the x of
		// the left labels.
		drawY += legendBoxSize + smallPadding;
		drawX = getPaddingLeft() + smallPadding;
	}

	/**
	 * Draw the axes.
	 * 
	 * @param canvas
	 *            The canvas to draw.
	 */
	private void drawAxes(Canvas canvas) {
		fillPaint.setTextSize(labelTextSize);
		// Leaves room on each side for a label as wide as "00.00" at label size.
		plotLeft = drawX + fillPaint.measureText("00.00") + 1;
		plotRight = viewWidth - getPaddingRight() - smallPadding - fillPaint.measureText("00.00") - 1;

		fillPaint.setColor(whiteColor);
		fillPaint.setTextSize(labelTextSize);
		fillPaint.setTextAlign(Paint.Align.LEFT);
		// Moves down one label height so the two axis captions sit just above the plot top.
		drawY += textHeight(labelTextSize);
		canvas.drawText("EPS", plotLeft + smallPadding, drawY - smallPadding, fillPaint);
		fillPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("股价", plotRight - smallPadding, drawY - smallPadding, fillPaint);

		plotTop = drawY;
		plotBottom = drawY + graphHeight;
		plotWidth = plotRight - plotLeft;

		RectF boxRect = new RectF(plotLeft, drawY, plotRight, drawY + graphHeight);
		fillPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setStrokeWidth(1);
		fillPaint.setColor(grayColor);
		canvas.drawRect(boxRect, fillPaint);

		int blockNum = 4;
		// Four bands, each graphHeight/4 tall, alternate colors; e.g. graphHeight 320 gives bands
		// at 0, 80, 160 and 240, and a divider is drawn 1 px above each of the three inner
		// boundaries.
		for (int i = 0; i < blockNum; i++) {
			boxRect = new RectF(plotLeft + 1, drawY + graphHeight * i / (blockNum), plotRight - 1, drawY
					+ graphHeight * (1 + i) / (blockNum));
			fillPaint.setStyle(Paint.Style.FILL);
			if (i % 2 == 0) {
				fillPaint.setColor(darkColor);
			} else {
				fillPaint.setColor(blackColor);
			}
			canvas.drawRect(boxRect, fillPaint);
			fillPaint.setColor(grayColor);
			if (i < blockNum - 1) {
				canvas.drawLine(plotLeft - 1, drawY + graphHeight * (i + 1) / blockNum - 1, plotRight + 1, drawY
						+ graphHeight * (1 + i) / blockNum - 1, fillPaint);
			}
		}

		// Draw labels of Y axis.
		float textHeight = textHeight(labelTextSize);
		// Shifts by half a text height so each label's baseline sits half a line below its grid
		// line.
		drawY += textHeight / 2;

		int labelCount = 5;
		fillPaint.setColor(whiteColor);
		fillPaint.setTextSize(labelTextSize);
		fillPaint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < labelCount; i++) {
			// Label i is placed at graphHeight*i/4 below the plot top, matching leftLabels from
			// the maximum (i = 0) to the minimum (i = 4).
			canvas.drawText(leftLabels[i], drawX, drawY + graphHeight * i / (labelCount - 1), fillPaint);
		}

		for (int i = 0; i < labelCount; i++) {
			canvas.drawText(rightLabels[i], plotRight + smallPadding, drawY + graphHeight * i / (labelCount - 1),
					fillPaint);
		}

		// Draw labels of X axis.
		fillPaint.setColor(whiteColor);
		fillPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setStrokeWidth(0);
		fillPaint.setTextAlign(Paint.Align.LEFT);
		// The dates go one label height below the plot: first left-aligned, last right-aligned,
		// middle centered.
		canvas.drawText(dateLabels[0], plotLeft, plotBottom + textHeight, fillPaint);

		fillPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(dateLabels[1], plotRight, plotBottom + textHeight, fillPaint);

		fillPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(dateLabels[2], (plotLeft + plotWidth / 2), plotBottom + textHeight, fillPaint);
	}

	/**
	 * Draw all the curves.
	 * 
	 */
	private void drawCurves(Canvas canvas) {
		if (series1Values == null || series1Values.length == 0) {
			return;
		}

		// Spreads each series across plotWidth, so its last point falls one step short of
		// plotRight, e.g. width 300 and 10 points give dx 30 and a last x of 270.
		float dx1 = plotWidth / seriesCount1;
		float dx2 = plotWidth / seriesCount2;
		float dx3 = plotWidth / seriesCount3;

		// Maps the value range onto graphHeight, e.g. range 1..3 with graphHeight 320 gives 160 px
		// per unit; when max equals min the scale is 0 and the curve lies flat on plotBottom.
		float scaleY1 = maxValue1 > minValue1 ? (float) (graphHeight / (maxValue1 - minValue1)) : 0;
		float scaleY2 = maxValue2 > minValue2 ? (float) (graphHeight / (maxValue2 - minValue2)) : 0;

		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);

		Path path = new Path();
		// Screen y grows downward, so values are subtracted from plotBottom to rise above it.
		path.moveTo(plotLeft, plotBottom - (float) (series1Values[0] - minValue1) * scaleY1);
		for (int i = 1; i < series1Values.length; i++) {
			path.lineTo(plotLeft + i * dx1, plotBottom - (float) (series1Values[i] - minValue1) * scaleY1);
		}

		Path path1 = new Path();
		// All paths are drawn only at the end, so an empty second or third series returns before
		// any curve, including the price curve, is drawn.
		if (series2Values == null || series2Values.length == 0) {
			return;
		}
		path1.moveTo(plotLeft, plotBottom - (float) (series2Values[0] - minValue2) * scaleY2);
		for (int i = 1; i < series2Values.length; i++) {
			path1.lineTo(plotLeft + i * dx2, plotBottom - (float) (series2Values[i] - minValue2) * scaleY2);
		}

		Path path2 = new Path();
		if (series3Values == null || series3Values.length == 0) {
			return;
		}
		path2.moveTo(plotLeft, plotBottom - (float) (series3Values[0] - minValue2) * scaleY2);
		for (int i = 1; i < series3Values.length; i++) {
			path2.lineTo(plotLeft + i * dx3, plotBottom - (float) (series3Values[i] - minValue2) * scaleY2);
		}

		// Curve colors match the legend boxes drawn in drawLegend.
		linePaint.setColor(whiteColor);
		canvas.drawPath(path, linePaint);
		linePaint.setColor(yellowColor);
		canvas.drawPath(path1, linePaint);
		linePaint.setColor(cyanColor);
		canvas.drawPath(path2, linePaint);

	}

	/**
	 * 获取文字的高度
	 * 
	 * @param textSize
	 *            文字尺寸
	 * @return 像素高度
	 */
	public float textHeight(float textSize) {
		// Uses a new default Paint on each call; the height is descent minus ascent, rounded up to
		// whole pixels.
		Paint textPaint = new Paint();
		textPaint.setTextSize(textSize);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		return (float) Math.ceil(fm.descent - fm.ascent);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		switch (specMode) {
		case MeasureSpec.UNSPECIFIED: {
			// When the width is not exact, GlobalState.screenWidth is used, capped at the spec size for
			// AT_MOST.
			result = GlobalState.screenWidth;
		}
			;
			break;
		case MeasureSpec.AT_MOST: {
			result = GlobalState.screenWidth;
			result = Math.min(result, specSize);
		}
			;
			break;
		case MeasureSpec.EXACTLY: {
			result = specSize;
		}
			;
			;
			break;
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		// Vertical padding, added to the computed content height below.
		int leftHeight = getPaddingTop() + getPaddingBottom();

		switch (specMode) {
		case MeasureSpec.UNSPECIFIED: {
			// Content height is the graph, two label rows and two title rows, each row plus 1 px,
			// and five small paddings.
			result = leftHeight + graphHeight + 2 * ((int) textHeight(labelTextSize) + 1) + 2
					* ((int) textHeight(titleTextSize) + 1) + 5 * smallPadding;
		}
			;
			break;

		case MeasureSpec.AT_MOST: {
			result = leftHeight + graphHeight + 2 * ((int) textHeight(labelTextSize) + 1) + 2
					* ((int) textHeight(titleTextSize) + 1) + 5 * smallPadding;
			// AT_MOST caps the computed height at the offered size.
			result = Math.min(result, specSize);

		}
			;
			break;

		case MeasureSpec.EXACTLY: {
			result = specSize;
		}
			;
			break;
		}

		return result;
	}
}
