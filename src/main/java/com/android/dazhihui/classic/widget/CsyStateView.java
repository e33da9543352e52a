/*
 * An ImageView that, when state is positive, draws an arrow over its content centered on one of
 * five equal slots across the padded width, with state 1 being the leftmost slot. setState only
 * stores the value, so the arrow moves on the next redraw.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;

public class CsyStateView extends ImageView {
	private int viewWidth, viewHeight;
	private int state = -1;
	private Drawable arrowDrawable;
	private int arrowWidth = 30;
	private int arrowHeight = 35;

	public CsyStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.arrowDrawable = getResources().getDrawable(R.drawable.icon_csy_arrow);
		this.setPadding(10, 5, 10, 0);

		arrowWidth *= GlobalState.density;
		arrowHeight *= GlobalState.density;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (state > 0) {
			int eachWidth = (viewWidth - getPaddingLeft() - getPaddingRight()) / 5;
			// Example: width 520 with padding 10+10 gives slots of 100; state 3 and an arrowWidth
			// of 60 give left = 10 + 50 + 200 - 30 = 230.
			int arrowLeft = getPaddingLeft() + eachWidth / 2 + (state - 1) * eachWidth - arrowWidth / 2;
			arrowDrawable.setBounds(arrowLeft, 0, arrowLeft + arrowWidth, arrowHeight);
			arrowDrawable.draw(canvas);
		}
	}
}
