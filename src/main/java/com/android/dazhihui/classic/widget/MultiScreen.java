/*
 * Lays out its children side by side, each one screen wide, and pages between them horizontally
 * with drags and flings. onMeasure gives each child the parent's specs, and onLayout places the
 * children and jumps to the current screen. Touch handling first decides in onInterceptTouchEvent
 * whether a move is a horizontal drag, then scrolls directly in onTouchEvent. On release,
 * scrollToScreen starts a Scroller animation toward a target screen and computeScroll advances it
 * frame by frame. Scroll progress goes to the optional OnScrollListener and FlowIndicator, and
 * screen changes go to the OnScreenChangeListener.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class MultiScreen extends ViewGroup {
    /**
     * Drives the settle animation; scrollToScreen starts it and computeScroll consumes it.
     */
    private Scroller scroller;
    /**
     * Target screen index; it starts at 1 and onLayout clamps it to the last child.
     */
    private int currentScreen;
    /**
     * Last screen index reported to the screen change listener.
     */
    private int lastScreen = -1;
    /**
     * Width of this view from the last layout, used as the width of every screen.
     */
    private int screenWidth;
    /**
     * Total width of all child screens laid out side by side.
     */
    private int contentWidth;
    /**
     * Child count cached at layout. scrollToScreen reads it, so before the first layout it is 0
     * and that call returns early.
     */
    private int childCount;
    /**
     * Start point for the slop test. It then serves as the reference for drag deltas and is reset
     * on each horizontal move.
     */
    private float downX;
    /**
     * Pointer x at release; it is compared with lastX to choose the fling direction.
     */
    private float upX;
    private float downY;
    /**
     * Y at ACTION_DOWN, kept apart from downY so the slop test measures from the gesture start.
     */
    private float interceptDownY;
    /**
     * Largest valid scroll offset, contentWidth minus one screen; with 3 screens of 480 px it is
     * 960.
     */
    private float maxScrollX;
    /**
     * X at the start of the gesture, kept unchanged while dragging so a fling compares the whole
     * gesture.
     */
    private float lastX;
    /**
     * True once a gesture is claimed as a horizontal drag, and also when a touch lands while an
     * animation is still running.
     */
    private boolean isDragging;
    /**
     * Platform distance a pointer must move before a drag can start.
     */
    private int touchSlop;
    private VelocityTracker velocityTracker;
    /**
     * Fling threshold in pixels per second, fixed at 600 rather than read from the platform.
     */
    private int minFlingVelocity;
    /**
     * Upper cap passed to computeCurrentVelocity.
     */
    private int maxFlingVelocity;

    private OnScrollListener scrollListener;
    private OnScreenChangeListener screenListener;
    private FlowIndicator flowIndicator;

    public MultiScreen(Context context) {
        this(context, null);
    }

    public MultiScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        this.currentScreen = 1;
        touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        this.maxScrollX = 0;
        this.lastX = 0;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minFlingVelocity = 600;
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Requests a new layout so the added child gets a position and the content width is
     * recomputed.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        requestLayout();
    }

    /**
     * Example: a width of 480 with 3 children gives the x ranges 0-480, 480-960 and 960-1440, a
     * contentWidth of 1440 and a maxScrollX of 960; with currentScreen 1 the view then scrolls to
     * 480.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.screenWidth = r - l;
        this.childCount = this.getChildCount();
        this.contentWidth = 0;
        View child;
        for (int i = 0; i < this.childCount; i++) {
            child = this.getChildAt(i);
            child.setClickable(true);
            // Each child occupies one full screen width, placed horizontally in order.
            child.layout(this.contentWidth, 0, this.contentWidth + this.screenWidth, child.getMeasuredHeight());
            this.contentWidth += this.screenWidth;
        }
        this.maxScrollX = this.contentWidth - this.screenWidth * 1.0f;
        // The target is clamped to the last child, or to 0 with no children, so a stale index
        // cannot scroll past the content. This jump is immediate, not animated.
        this.scrollTo(Math.min(this.currentScreen, Math.max(this.childCount - 1, 0)) * this.screenWidth, 0);
    }

    /**
     * Returns true to take the gesture away from the children; only then does onTouchEvent receive
     * the following moves.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        float x = 0, y = 0;
        int eventaction = ev.getAction();
        // Once a drag is active, later moves are claimed at once without repeating the slop test.
        if (eventaction == MotionEvent.ACTION_MOVE && (this.isDragging == true))
            return true;
        switch (eventaction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                x = ev.getX();
                y = ev.getY();
                this.downX = this.lastX = x;
                this.interceptDownY = y;
                // Keep intercepting while a previous scroll animation is still running.
                this.isDragging = scroller.isFinished() ? false : true;
                break;

            case MotionEvent.ACTION_MOVE:
                x = ev.getX();
                y = ev.getY();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.isDragging = false;
                break;
            default:
                break;
        }
        // Example with touchSlop 16: a move of 30 px across and 10 px down claims the drag, while
        // 10 across and 30 down does not.
        if (eventaction == MotionEvent.ACTION_MOVE) {
            int yDiff = (int) Math.abs(y - this.interceptDownY);
            int xDiff = (int) Math.abs(x - this.downX);
            // A mostly horizontal move beyond the touch slop starts a drag.
            if (xDiff > this.touchSlop && xDiff > yDiff) {
                this.isDragging = true;
                // Resets the drag origin so onTouchEvent scrolls only by motion made after the
                // slop was crossed.
                downX = x;
                downY = y;
            } else {
                // A short or mostly vertical move snaps the content to the nearest screen instead
                // of starting a drag.
                scrollToScreen(getWillToScreenId());
            }
        }

        return this.isDragging;
    }

    /**
     * Always returns true, so every event that reaches it is consumed. Motion goes into a
     * VelocityTracker that is created lazily and released on ACTION_UP.
     */
    public boolean onTouchEvent(MotionEvent event) {

        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        int xVelocity = 0;
        int yVelocity = 0;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A down that was not claimed as a drag goes to default handling. Otherwise the
                // running animation is stopped so the finger takes over at the current offset.
                if (!this.isDragging)
                    return super.onTouchEvent(event);
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                this.downX = event.getX();
                this.downY = event.getY();
                downX = this.lastX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                if (this.isDragging) {
                    // Compute the pixels/second velocity, given the current rate of
                    // change of the touch pointer motion. The args define the units as
                    // pixels per second, and the maximum velocity that will be
                    // computed.
                    VelocityTracker tracker = this.velocityTracker;
                    tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);

                    xVelocity = (int) tracker.getXVelocity();
                    yVelocity = (int) tracker.getYVelocity();

                    upX = event.getX();

                    // A fling needs more than 600 px/s horizontally and more horizontal than
                    // vertical speed, and it moves one screen against the finger: a finger moving
                    // left (lastX greater than upX) goes to currentScreen + 1. A slower release
                    // settles on the nearest screen.
                    if (Math.abs(xVelocity) > this.minFlingVelocity && Math.abs(xVelocity) > Math.abs(yVelocity)) {

                        if (this.lastX > this.upX) {
                            scrollToScreen(this.currentScreen + 1);
                        } else if (this.lastX < this.upX) {
                            scrollToScreen(this.currentScreen - 1);
                        } else {
                            scrollToScreen(this.currentScreen);
                        }

                    } else {
                        scrollToScreen(getWillToScreenId());
                    }

                } else {
                    scrollToScreen(getWillToScreenId());
                }
                this.isDragging = false;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.isDragging) {
                    // Deltas are measured from the previous move point, so a finger moving left by
                    // 20 px gives deltaX 20 and scrolls the content 20 px further right.
                    int deltaX = (int) (downX - x);
                    int deltaY = (int) (downY - y);
                    boolean horizontal = Math.abs(deltaX) > Math.abs(deltaY);
                    if (horizontal) {
                        this.downX = x;
                        this.downY = y;
                        int scrollX = this.getScrollX();
                        // This scroll is not clamped, so content can be dragged past either edge;
                        // the release then settles it back onto a screen.
                        this.scrollTo(scrollX + deltaX, 0);

                        if (this.scrollListener != null) {
                            float offsetX = scrollX + deltaX;
                            // The listener gets the offset clamped to 0..maxScrollX and its
                            // fraction; for example, 480 of 960 gives 0.5.
                            offsetX = (offsetX > this.maxScrollX) ? this.maxScrollX : (offsetX < 0 ? 0 : offsetX);
                            this.scrollListener.onScrolled(offsetX, offsetX / this.maxScrollX);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                this.isDragging = false;
                // A cancelled gesture settles on the nearest screen, like a slow release.
                this.scrollToScreen(this.getWillToScreenId());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Requires a bounded width because every screen is as wide as this view.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            throw new IllegalStateException("ScrollLayout can't run at UNSPECIFIED mode!");
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED && this.getChildCount() > 0) {
            // Without a height constraint, take the height of the first child.
            View view = this.getChildAt(0);
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
            this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }

        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child gets the same specs, so each one is measured at the full width and at
            // the resolved height.
            this.getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Called while drawing. While the Scroller runs, it applies the next offset, reports the
     * clamped offset and fraction when maxScrollX is positive, and posts another invalidate to ask
     * for the next frame.
     */
    @Override
    public void computeScroll() {
        float x = 0;
        if (this.scroller.computeScrollOffset()) {
            x = scroller.getCurrX();

            scrollTo((int) x, scroller.getCurrY());
            if (this.scrollListener != null) {
                if (this.maxScrollX > 0) {
                    x = (x < 0) ? 0 : ((x > this.maxScrollX) ? this.maxScrollX : x);
                    this.scrollListener.onScrolled(x, x / this.maxScrollX);
                }
            }
            postInvalidate();
        }
    }

    // Index of the screen nearest to the current scroll position.
    private int getWillToScreenId() {
        int screenX = this.getScrollX();
        // Clamps the offset into 0..contentWidth - screenWidth, so an overscrolled drag still maps
        // to the first or last screen.
        screenX = (screenX < 0) ? 0 : ((screenX > this.contentWidth - this.screenWidth) ? (this.contentWidth - this.screenWidth) : screenX);
        // Avoids a division by zero before the first layout has set a width.
        if(this.screenWidth==0){
            this.screenWidth=1;
        }
        int screenId = screenX / this.screenWidth;
        int remain = screenX - screenId * this.screenWidth;

        // Rounds to the nearest screen, and a tie goes to the lower one. With a width of 480,
        // scrollX 1200 leaves a remainder of 240 and stays on screen 2, while 1300 leaves 340 and
        // moves to screen 3.
        screenId += (remain > this.screenWidth / 2) ? 1 : 0;

        return screenId;
    }

    /**
     * Clamps screenId into the child range, animates to that screen, and notifies the listener
     * only when the index differs from the last one reported.
     */
    public void scrollToScreen(int screenId) {
        if (this.childCount == 0) {
            return;
        }

        if (screenId >= this.childCount) {
            screenId = this.childCount - 1;
        } else if (screenId < 0) {
            screenId = 0;
        }
        int scrollX = this.getScrollDelta(screenId);
        // The duration is twice the distance in milliseconds: going from scrollX 500 to screen 2
        // at width 480 moves 460 px in 920 ms, and a zero distance ends at once.
        scroller.startScroll(this.getScrollX(), 0, scrollX, 0, Math.abs(scrollX) * 2);

        currentScreen = screenId;

        // lastScreen starts at -1, so the first call made with a listener set reports whatever
        // index it reaches.
        if (this.screenListener != null && currentScreen != this.lastScreen) {
            screenListener.onScreenChanged(currentScreen);
            this.lastScreen = currentScreen;
        }
        postInvalidate();
        invalidate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The indicator gets the raw scroll offset and the view width, including offsets past the
        // edges during a drag.
        if (this.flowIndicator != null) {
            this.flowIndicator.onScrolled(l, getWidth());
        }

    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        this.flowIndicator = flowIndicator;
    }

    public int getCurrentScreenIndex() {
        return this.currentScreen;
    }

    /**
     * Distance from the current offset to the left edge of the screen; it is negative when the
     * target lies to the left.
     */
    private int getScrollDelta(int screenId) {
        return this.screenWidth * screenId - this.getScrollX();
    }

    public void setOnScreenChangeListener(OnScreenChangeListener screenListener) {
        this.screenListener = screenListener;
    }

    /**
     * Receives the clamped scroll offset and its fraction of the maximum scroll.
     */
    public interface OnScrollListener {
        public void onScrolled(float offsetX, float percent);
    }

    /**
     * Notified when the target screen index changes.
     */
    public interface OnScreenChangeListener {
        public void onScreenChanged(int screenIndex);
    }

}
