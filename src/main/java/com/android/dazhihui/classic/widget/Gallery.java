/*
 * A Gallery that works like the framework one, except that an exception thrown while handling a
 * touch is printed and the event is reported as not consumed.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class Gallery extends android.widget.Gallery{

	public Gallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Gallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Gallery(Context context) {
		super(context);
	}

	// Swallows exceptions thrown by the framework's touch handling
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stays false when super throws; on a down event this means the rest of that gesture is
		// not delivered here.
		boolean isOnTouched=false;
		try {
			isOnTouched=super.onTouchEvent(event);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOnTouched;
		
	}
}
