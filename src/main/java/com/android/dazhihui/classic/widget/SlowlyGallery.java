/*
 * A Gallery that ignores fling gestures, so items move only as far as a touch drag carries them,
 * and whose touch handling absorbs exceptions from the base class.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * 慢速切换的Gallery ，采用触摸Move方式切换
 * 
 */
public class SlowlyGallery extends android.widget.Gallery {

	public SlowlyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlowlyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlowlyGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Returning false leaves the fling unhandled, so no fling-driven scroll starts.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		try {
			// If the base handler throws, the trace is printed and the event is reported as not
			// handled.
			ret = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
