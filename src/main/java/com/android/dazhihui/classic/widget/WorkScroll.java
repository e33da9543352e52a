/*
 * ScrollView that stacks its children itself and scrolls through its own drag and fling handling.
 * onLayout sums the child heights once to get scrollRange, the largest scroll Y, and scrollLimit,
 * the distance still left to scroll down. Drags pass through scrollByDelta, which keeps
 * scrollOffset and scrollLimit within that range. A fast fling jumps to the top or the bottom
 * through the Scroller, which computeScroll steps frame by frame. touchRegion is moved opposite to
 * each scroll, and touches inside it are not intercepted, so the children keep them.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.UrlRouter;

public class WorkScroll extends ScrollView {
	// max y
	private int scrollRange = 0;	
	/**
	 * scrollState, scrollRange and touchMode belong to each WorkScroll instance.
	 */
	private int scrollState = 5330;
	/**
	 * These four values are only compared with each other. scrollState starts at SCROLL_IDLE's
	 * value and touchMode at TOUCH_UP's.
	 */
	private static final int SCROLL_IDLE = 5330;
	private static final int SCROLL_FLINGING = 5329;
	private static final int TOUCH_DOWN = 5327;
	private static final int TOUCH_UP = 5328;
	private Scroller scroller;
	private int scrollOffset;
	private int scrollLimit;
	private VelocityTracker velocityTracker;
	// max flying speed
	private int maxFlingVelocity;
	// min flying speed
	private int flingThreshold;
	private int touchSlop;
	private float lastTouchX;
	private float lastTouchY;
	private int touchMode = 5328;
	private int totalChildHeight;
	private int contentHeight;
	private boolean laidOut;
	private boolean touchInside;
	private ScreenRect touchRegion;
	private ScreenRect pendingRegion;
	public View scrollChild;

	public WorkScroll(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WorkScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		scrollOffset = 0;
		totalChildHeight = 0;
		laidOut = false;
		touchInside = false;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = configuration.getScaledTouchSlop();
		// The fling threshold is a fixed 500 px/s. The cap is 4000 dp/s in pixels, rounded, so at
		// density 2 it is 8000 px/s.
		flingThreshold = (int) (10 * 50);
		maxFlingVelocity = (int) (4000 * density + 0.5F);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		contentHeight = b - t;
		int count = getChildCount();
		int nextTop = 0;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();

			// Each visible child keeps its measured size and is placed below the previous one. For
			// example, heights 300 and 500 give tops 0 and 300, and nextTop ends at 800.
			child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			child.layout(0, nextTop, width, nextTop + height);

			nextTop += height;
		}

		// Ranges are set on the first layout only. With 800 px of content in a 600 px view,
		// scrollLimit and scrollRange are both 200. Shorter content makes them negative.
		if (laidOut == false) {
			totalChildHeight = nextTop;
			scrollLimit = totalChildHeight - contentHeight;

			scrollRange = scrollLimit;
		}
		laidOut = true;
	}

	protected void onMeasure(int widthMeaureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeaureSpec, heightMeasureSpec);
		int modeWidth = View.MeasureSpec.getMode(widthMeaureSpec);
		if (modeWidth == View.MeasureSpec.UNSPECIFIED) {
			throw new IllegalStateException(
					"ScrollLayout can't run at UNSPECIFIED mode!");
		}
		int modeHeight = View.MeasureSpec.getMode(heightMeasureSpec);
		if (modeHeight == View.MeasureSpec.UNSPECIFIED) {
			throw new IllegalStateException(
					"ScrollLayout can't run at UNSPECIFIED mode!");
		}
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			// Children shorter than this view are stretched to exactly its height. Their params
			// must be FrameLayout.LayoutParams.
			int h = this.getMeasuredHeight();
			if (child.getMeasuredHeight() < h) {
				android.view.ViewGroup.LayoutParams params = child.getLayoutParams();
				int childWidthMeasureSpec = getChildMeasureSpec(
						widthMeaureSpec, 0, ((FrameLayout.LayoutParams) params).width);
				int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h,
						View.MeasureSpec.EXACTLY);
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			}
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Once a drag is under way, later moves skip the tracking below and are intercepted unless
		// the touch is inside touchRegion.
		if (action == MotionEvent.ACTION_MOVE && touchMode != TOUCH_UP) {
			UrlRouter.logError("WorkScroll", "intercept action return");
			return touchInside ? false : true;
		}
		int touchX = (int) ev.getX();
		int touchY = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			updateTouchRegion(touchX, touchY);
			lastTouchY = touchY;
			lastTouchX = touchX;
			// A touch that lands during a running fling claims the gesture at once, so this view
			// can stop the fling.
			touchMode = scroller.isFinished() ? TOUCH_UP : TOUCH_DOWN;
			break;

		case MotionEvent.ACTION_MOVE:
			updateTouchRegion(touchX, touchY);
			int yDiff = (int) Math.abs(lastTouchY - touchY);
			UrlRouter.logError("WorkScroll", "yDiff = " + yDiff
					+ "; mTouchSlop = " + touchSlop);
			// A vertical move beyond touchSlop starts a drag, and later moves then hit the early
			// return above.
			if (yDiff > touchSlop) {
				touchMode = TOUCH_DOWN;
				lastTouchY = touchY;
				lastTouchX = touchX;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchMode = TOUCH_UP;
			break;
		}
		if (touchInside) {
			return false;
		}
		return touchMode != TOUCH_UP;
	}

	private void updateTouchRegion(int touchX, int touchY) {
		if (touchRegion == null) {
			touchInside = false;
		} else {
			if (touchRegion.contains(touchX, touchY)) {
				touchInside = true;
			} else {
				touchInside = false;
			}
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// Obtained lazily and recycled once a fling has been decided.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		int action = ev.getAction();
		int touchX = (int) ev.getX();
		int touchY = (int) ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running fling where it currently is, so the finger catches the content
			// there.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
			}
			touchMode = TOUCH_DOWN;
			lastTouchX = touchX;
			lastTouchY = touchY;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = (int) (lastTouchY - touchY);
			int deltaX = (int) (lastTouchX - touchX);
			lastTouchY = touchY;
			lastTouchX = touchX;
			// Only mostly vertical moves scroll. A finger moving up gives a positive delta, which
			// scrolls the content down.
			if (Math.abs(deltaY) > Math.abs(deltaX)) {
				scrollByDelta(deltaY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchMode == TOUCH_DOWN && scrollState != SCROLL_FLINGING) {
				VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				// A negative velocity (finger moving up) jumps to the bottom and a positive one
				// jumps to the top. Speeds within ±500 px/s leave the content where the drag
				// stopped.
				if (velocity < -flingThreshold) {
					scrollToBottom();
				} else if (velocity > flingThreshold) {
					scrollToTop();
				}
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			} else if (touchMode == TOUCH_UP && touchInside) {
				return false;
			}
			touchMode = TOUCH_UP;
			break;
		case MotionEvent.ACTION_CANCEL:
			deltaY = (int) (lastTouchY - touchY);
			deltaX = (int) (lastTouchX - touchX);
			lastTouchY = touchY;
			lastTouchX = touchX;

			if (touchMode == TOUCH_DOWN && scrollState != SCROLL_FLINGING) {
				VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				UrlRouter.logError("WorkScroll", "deltaY = " + deltaY
						+ "; deltaX = " + deltaX);
				UrlRouter.logError("WorkScroll", "up velocityY = " + velocity);
				if (velocity < -flingThreshold) {
					scrollToBottom();
				} else if (velocity > flingThreshold) {
					scrollToTop();
				}
			} else if (touchMode == TOUCH_UP && touchInside) {
				// A cancel inside touchRegion with no drag still applies the last move's delta.
				if (Math.abs(deltaY) > Math.abs(deltaX)) {
					scrollByDelta(deltaY);
				}
			}

			if (touchMode == TOUCH_DOWN) {
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				touchMode = TOUCH_UP;
			}
			break;
		}
		return true;
	}

	/**
	 * Clamps a delta so scrolling stays inside the range. With scrollLimit 200 and scrollOffset 0,
	 * a delta of 250 becomes 200, leaving limit 0 and offset 200. A following delta of -50 gives
	 * offset 150 and limit 50. If either value is negative, for example because the content is
	 * shorter than the view, nothing moves.
	 */
	private void scrollByDelta(int delta) {
		if (delta > 0) {
			if (scrollLimit - delta < 0) {
				delta = scrollLimit;
			}
		} else {
			if (scrollOffset + delta < 0) {
				if (scrollOffset > 0) {
					delta = -scrollOffset;
				} else {
					delta = 0;
				}
			}
		}

		if (scrollOffset < 0 || scrollLimit < 0) {
			return;
		}

		scrollLimit -= delta;
		scrollOffset += delta;

		scrollBy(0, delta);
		// Moves touchRegion by the same amount so it stays over the content it marks.
		shiftRegion(delta);
	}

	/**
	 * Called while drawing. It steps the Scroller and keeps asking for redraws until the animation
	 * finishes.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			this.postInvalidate();
		}
	}

	private void scrollToTop() {
		scrollState = SCROLL_FLINGING;
		int delta = 0 - this.getScrollY();
		// The animation takes 2 ms per pixel. From scrollY 200 that is a delta of -200 over 400
		// ms.
		scroller.startScroll(0, this.getScrollY(), 0, delta,
				Math.abs(delta) * 2);

		// The offsets take their final values as soon as the animation starts. scrollState goes
		// back to idle before this method returns.
		scrollOffset = 0;
		scrollLimit = scrollRange;
		// Going to the top copies pendingRegion into touchRegion instead of shifting it.
		notifyRegion();

		scrollState = SCROLL_IDLE;
		invalidate();
	}

	private void scrollToBottom() {
		scrollState = SCROLL_FLINGING;
		int delta = scrollRange - this.getScrollY();
		scroller.startScroll(0, this.getScrollY(), 0, delta,
				Math.abs(delta) * 2);

		scrollLimit = 0;
		scrollOffset = scrollRange;
		// Going to the bottom shifts touchRegion by the full distance travelled.
		shiftRegion(delta);

		scrollState = SCROLL_IDLE;
		this.invalidate();
	}

	private void notifyRegion() {
		if (touchRegion != null) {
			touchRegion.set(pendingRegion);
		}
	}

	private void shiftRegion(int shift) {
		if (touchRegion != null) {
			// Scrolling the content down by N pixels moves the region up by N.
			int newY = touchRegion.y - shift;
			touchRegion.set(touchRegion.x, newY, touchRegion.width,
					touchRegion.height);
		}
	}

	public void setScrollChild(View scrollChild) {
		this.scrollChild = scrollChild;
	}
}
