package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row of dots under a MultiScreen, one per page, with the dot of the page in view filled. The
 * page count is that of the MultiScreen beside it in the same parent.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int scrollX;
	private int pageWidth;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalPaint.setColor(Color.GRAY);
		selectedPaint.setColor(Color.WHITE);
	}

	@Override
	public void onScrolled(int scrollX, int width) {
		this.scrollX = scrollX;
		this.pageWidth = width;
		invalidate();
	}

	private int pageCount() {
		if (getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				if (parent.getChildAt(i) instanceof MultiScreen) {
					return ((ViewGroup) parent.getChildAt(i)).getChildCount();
				}
			}
		}
		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count <= 1) {
			return;
		}
		float radius = getHeight() / 3f;
		float step = radius * 4;
		float x = (getWidth() - step * (count - 1)) / 2f;
		int current = pageWidth > 0 ? (scrollX + pageWidth / 2) / pageWidth : 0;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + step * i, getHeight() / 2f, radius, i == current ? selectedPaint : normalPaint);
		}
	}
}
