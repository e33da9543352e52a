package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose compound drawables can be tapped. A tap is matched against each drawable's box,
 * widened by the offsets; with allDrawableTouched the whole strip on that side counts. Unless
 * alwaysClick is set, a drawable tap is consumed and the ordinary click does not fire.
 */
public class CompoundDrawablesTextView extends TextView {

	public interface DrawableClickListener {
		enum DrawablePosition { LEFT, TOP, RIGHT, BOTTOM }

		void onDrawableClick(DrawablePosition target);
	}

	private int offsetX;
	private int offsetY;
	private boolean allDrawableTouched;
	private boolean alwaysClick;
	private DrawableClickListener drawableClickListener;

	public CompoundDrawablesTextView(Context context) {
		super(context);
	}

	public CompoundDrawablesTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableOffsets(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void setAllDrawableTouchedResponse(boolean all) {
		allDrawableTouched = all;
	}

	public void setAlwaysClick(boolean always) {
		alwaysClick = always;
	}

	public void setDrawableClickListener(DrawableClickListener listener) {
		drawableClickListener = listener;
	}

	private DrawableClickListener.DrawablePosition hitDrawable(int x, int y) {
		Drawable[] d = getCompoundDrawables();
		int w = getWidth();
		int h = getHeight();
		Rect[] boxes = new Rect[4];
		if (d[0] != null) {
			int dw = d[0].getBounds().width(), dh = d[0].getBounds().height();
			boxes[0] = new Rect(getPaddingLeft(), (h - dh) / 2, getPaddingLeft() + dw, (h + dh) / 2);
		}
		if (d[1] != null) {
			int dw = d[1].getBounds().width(), dh = d[1].getBounds().height();
			boxes[1] = new Rect((w - dw) / 2, getPaddingTop(), (w + dw) / 2, getPaddingTop() + dh);
		}
		if (d[2] != null) {
			int dw = d[2].getBounds().width(), dh = d[2].getBounds().height();
			boxes[2] = new Rect(w - getPaddingRight() - dw, (h - dh) / 2, w - getPaddingRight(), (h + dh) / 2);
		}
		if (d[3] != null) {
			int dw = d[3].getBounds().width(), dh = d[3].getBounds().height();
			boxes[3] = new Rect((w - dw) / 2, h - getPaddingBottom() - dh, (w + dw) / 2, h - getPaddingBottom());
		}
		DrawableClickListener.DrawablePosition[] positions = DrawableClickListener.DrawablePosition.values();
		for (int i = 0; i < 4; i++) {
			Rect r = boxes[i];
			if (r == null) {
				continue;
			}
			if (allDrawableTouched) {
				// the whole strip between the text and that edge
				if (i == 0) r.set(0, 0, r.right, h);
				else if (i == 1) r.set(0, 0, w, r.bottom);
				else if (i == 2) r.set(r.left, 0, w, h);
				else r.set(0, r.top, w, h);
			}
			r.inset(-offsetX, -offsetY);
			if (r.contains(x, y)) {
				return positions[i];
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
			DrawableClickListener.DrawablePosition target = hitDrawable((int) event.getX(), (int) event.getY());
			if (target != null) {
				drawableClickListener.onDrawableClick(target);
				if (!alwaysClick) {
					cancelLongPress();
					setPressed(false);
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
