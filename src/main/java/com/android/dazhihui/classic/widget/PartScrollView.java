/*
 * Extends ScrollView so that touches inside one rectangle, set by setPartBounds, go to the child
 * views instead of starting a scroll.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PartScrollView extends ScrollView {
	private float top, left, scrollY, width, height;

	public PartScrollView(Context context) {
		this(context, null);
	}

	public PartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on down and move leaves the gesture with the child under the finger.
			if (isTouchInPart(x, y)) {
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isTouchInPart(x, y)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isTouchInPart(float x, float y) {
		if (x > left && x < left + width) {
			scrollY = getScrollY();
			// The bounds are in content coordinates, so the scroll offset is added: top 200,
			// height 100, scrollY 150 and y 100 give 250, which is inside.
			if (scrollY + y > top && scrollY + y < top + height) {
				return true;
			}
		}
		return false;
	}

	public void setPartBounds(float left, float top, float width, float height) {

		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

}
