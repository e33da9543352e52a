/*
 * Extends WebView so that a fast rightward swipe closes the screen, while every touch still
 * reaches the WebView.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.android.dazhihui.classic.view.NewsDetailInfo;

public class MyWebVeiw extends WebView {
	private Context context;
	private GestureDetector gestureDetector;

	public MyWebVeiw(Context context) {
		this(context, null);
	}

	public MyWebVeiw(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		gestureDetector = new GestureDetector(context, new FlingListener());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored, so scrolling and links keep working.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	class FlingListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    		// The swipe needs left-to-right movement, horizontal speed above 1500 pixels per
    		// second and under 20 pixels of vertical drift; the Context must be a NewsDetailInfo.
    		if (e1.getX() < e2.getX() && Math.abs(velocityX) > 1500 && Math.abs(e2.getY() - e1.getY()) < 20) {
				((NewsDetailInfo) context).finish();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
