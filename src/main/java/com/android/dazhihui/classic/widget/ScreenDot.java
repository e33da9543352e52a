/*
 * Draws a row of page-indicator dots, one of them highlighted, sized from the view's laid-out
 * width and height. onLayout records the size, and setCurrentIndex picks the dot and requests a
 * redraw. onDraw draws only when the size, radius, dot count and selection are all usable.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ScreenDot extends View {

	private RectF bounds;
	private float horizontalPadding;
	/**
	 * The index is stored 1-based; setCurrentIndex and getCurrentIndex convert from and to
	 * 0-based.
	 */
	private int selectedIndex;
	private int dotCount;
	private float dotRadius;
	private float firstDotX;
	private float dotCenterY;
	private float dotSpacing;
	private int viewWidth;
	private int viewHeight;
	private Paint normalPaint;
	private Paint selectedPaint;

	private int normalColor;
	private int selectedColor;
	private int shadowColor;
	private float normalAlpha;
	private float selectedAlpha;

	public ScreenDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetDefaults();
	}

	private void resetDefaults() {
		dotCenterY = 0;
		normalColor = Color.GRAY;
		selectedColor = Color.WHITE;
		dotRadius = 0;
		dotCount = 0;
		selectedIndex = 1;
		horizontalPadding = 0;
		initPaints();
	}

	private void initPaints() {
		try {
			normalPaint = new Paint();
			selectedPaint = new Paint();

			normalPaint.setColor(normalColor);
			selectedPaint.setColor(selectedColor);

			normalPaint.setStyle(Paint.Style.FILL);
			selectedPaint.setStyle(Paint.Style.FILL);

			if (shadowColor > 0) {
				selectedPaint.setShadowLayer(dotRadius, 0.25f, 0.25f, shadowColor);
			}
		} catch (Exception localException) {
			;
		}
	}

	protected void onDraw(Canvas canvas) {
		if (bounds == null) {
			return;
		}
		if (viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		if (selectedIndex <= 0) {
			return;
		}
		if (dotRadius <= 0) {
			return;
		}
		if (dotCount <= 1) {
			return;
		}
		if (horizontalPadding < 0) {
			return;
		}
		if (normalPaint == null || selectedPaint == null) {
			return;
		}
		canvas.save();
		drawDots(canvas);
		canvas.restore();
		super.onDraw(canvas);
	}

	private void drawDots(Canvas canvas) {
		try {
			normalPaint.setAlpha((int) (normalAlpha * 255.0f));
			selectedPaint.setAlpha((int) (selectedAlpha * 255.0f));

			// The first dot sits right of half the width minus horizontalPadding: width 200,
			// padding 60 and radius 5 give 75. Centres then step by twice the radius plus
			// dotSpacing, so spacing 10 gives 75, 95, 115.
			firstDotX = dotRadius + (viewWidth - horizontalPadding) / 2.0f;
			// This reduces to half the height, so a height of 20 gives a centre of 10.
			dotCenterY = dotRadius + (viewHeight - dotRadius * 2.0f) / 2.0f;

			for (int i = 1; i <= dotCount; i++) {
				float dotCenterX = firstDotX + (i - 1) * (dotRadius * 2.0f + dotSpacing);

				if (i == selectedIndex) {
					canvas.drawCircle(dotCenterX, dotCenterY, dotRadius, selectedPaint);
				} else {
					canvas.drawCircle(dotCenterX, dotCenterY, dotRadius, normalPaint);
				}
			}
		} catch (Exception localException) {
			;
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		viewWidth = (right - left);
		viewHeight = (bottom - top);
		bounds = new RectF(0.0f, 0.0f, viewWidth, viewHeight);
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setCurrentIndex(int index) {
		this.selectedIndex = (index + 1);
		refreshView();
	}

	public int getCurrentIndex() {
		return selectedIndex - 1;
	}

	private void refreshView() {
		// postInvalidate can be called from any thread; the redraw then runs on the UI thread.
		postInvalidate();
	}
}
