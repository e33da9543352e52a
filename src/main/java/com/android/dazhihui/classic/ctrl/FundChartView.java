/*
 * Holds parsed date/value arrays from setData and draws them as a polyline scaled between their
 * own minimum and maximum. A cursor index shared by the touch and key handlers marks one point.
 * Any of these handlers can change the cursor, and each then calls postInvalidate, so onDraw
 * repaints with the new cursor line and label.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.util.BitmapLoader;

/**
 * Net-value trend of a fund (reply 2311, drawn in FundTrend and FundListScreen screen 2611).
 * The blob is read as H n, n × (I yyyymmdd, I value); values carry `decimals` decimal places.
 * A touch or the left/right keys put a cursor on one day and show its date and value.
 */
public class FundChartView extends BaseControlView {
	private int[] dates;
	private int[] values;
	private int decimals;
	/**
	 * -1 means no cursor; any index from 0 to values.length - 1 selects a point.
	 */
	private int cursor = -1;

	public FundChartView(Context context) {
		super(context);
	}

	public void setData(byte[] data, byte decimals) {
		DataStreamReader reader = new DataStreamReader(data);
		int n = reader.readUnsignedShort();
		dates = new int[n];
		values = new int[n];
		for (int i = 0; i < n; i++) {
			dates[i] = reader.readInt();
			values[i] = reader.readInt();
		}
		this.decimals = decimals;
		// The cursor is reset because an old index may lie past the end of the new arrays.
		cursor = -1;
		postInvalidate();
	}

	private String format(int value) {
		if (decimals <= 0) {
			return String.valueOf(value);
		}
		// The digits are padded until a leading zero sits before the point: value 5 with decimals
		// 3 becomes "0005", then "0.005"; 12345 with 4 gives "1.2345".
		StringBuilder s = new StringBuilder(String.valueOf(Math.abs(value)));
		while (s.length() <= decimals) {
			s.insert(0, '0');
		}
		s.insert(s.length() - decimals, '.');
		return (value < 0 ? "-" : "") + s;
	}

	private int xOf(int i) {
		// Points span width - 1 pixels: width 101 and 11 values put point 5 at left + 50. A single
		// value is centred.
		return values.length == 1 ? left + width / 2 : left + i * (width - 1) / (values.length - 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int textH = (int) BitmapLoader.mainPaint.getTextSize();
		int chartTop = top + textH + 4;
		// A text band of textH + 4 above and below the plot holds the labels. If the bands leave
		// no height, only the frame is drawn.
		int chartH = height - 2 * (textH + 4);
		BitmapLoader.strokeRect(left, chartTop, width - 1, chartH, 0xFF808080, canvas);
		if (values == null || values.length == 0 || chartH <= 0) {
			return;
		}
		int max = values[0], min = values[0];
		for (int v : values) {
			max = Math.max(max, v);
			min = Math.min(min, v);
		}
		// A flat series gets range 1 so the division is defined; every point then sits on the
		// bottom edge.
		int range = max == min ? 1 : max - min;
		int prevX = 0, prevY = 0;
		for (int i = 0; i < values.length; i++) {
			int x = xOf(i);
			// Maximum maps to chartTop and minimum to the bottom; the long cast keeps the product
			// from overflowing int.
			int y = chartTop + chartH - (int) ((long) (values[i] - min) * chartH / range);
			if (i > 0) {
				BitmapLoader.drawSlantLine(prevX, prevY, x, y, 0xFFFFFF00, canvas);
			}
			prevX = x;
			prevY = y;
		}
		BitmapLoader.drawText(format(max), left + 2, top + textH, 0xFFFF0000, Paint.Align.LEFT, canvas);
		BitmapLoader.drawText(format(min), left + 2, top + height - 2, 0xFF00FF00, Paint.Align.LEFT, canvas);
		BitmapLoader.drawText(String.valueOf(dates[0]), left + width / 2, top + height - 2, 0xFFFFFFFF, Paint.Align.CENTER, canvas);
		BitmapLoader.drawText(String.valueOf(dates[dates.length - 1]), left + width - 2, top + height - 2, 0xFFFFFFFF, Paint.Align.RIGHT, canvas);
		if (cursor >= 0 && cursor < values.length) {
			int x = xOf(cursor);
			BitmapLoader.drawSlantLine(x, chartTop, x, chartTop + chartH, 0xFFFFFFFF, canvas);
			BitmapLoader.drawText(dates[cursor] + "  " + format(values[cursor]), left + width - 2, top + textH, 0xFFFFFFFF, Paint.Align.RIGHT, canvas);
		}
	}

	private void moveCursorTo(int x) {
		if (values == null || values.length == 0) {
			return;
		}
		// This inverts xOf and clamps: x - left = 50 with 11 values and width 101 gives 50 * 10 /
		// 100 = 5.
		cursor = values.length == 1 ? 0 : Math.max(0, Math.min(values.length - 1, (x - left) * (values.length - 1) / Math.max(1, width - 1)));
		postInvalidate();
	}

	@Override
	public void onTabSelected(int keyCode) {
		if (values == null || values.length == 0) {
			return;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Both keys wrap around. From no cursor (-1), left jumps to the last point and right
			// to the first.
			cursor = cursor <= 0 ? values.length - 1 : cursor - 1;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			cursor = cursor >= values.length - 1 ? 0 : cursor + 1;
		}
		postInvalidate();
	}

	@Override
	public void onTouchDown(int x, int y) {
		moveCursorTo(x);
	}

	@Override
	public void onTouchMove(int x, int y) {
		moveCursorTo(x);
	}

	@Override
	public void onTouchUp(int x, int y) {
		// Lifting the finger removes the cursor, so the date and value show only while touching.
		cursor = -1;
		postInvalidate();
	}
}
