/*
 * Extends ListView into a paged list with a pull arrow in a loading header row and a loading
 * footer row around the page starting at startIndex, out of max rows. onScroll records the visible
 * window, shows or hides those rows, and arms pullState when a drag reaches either end.
 * onTouchEvent flips the arrow once a drag passes 105 pixels. On release it asks the hosting
 * MainScreen for rows and calls loadMore, and setStartIndex ends the load. For currentIndex 0, 2,
 * 3, 4 and 8 both rows stay collapsed and this paging is skipped.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.adapter.StockInfoAdapter;
import com.android.dazhihui.classic.view.MainScreen;

/**
 * The Context must be a MainScreen, because the touch handling and loadMore cast it.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
    private Context context;
    private StockInfoAdapter adapter;
    private boolean enabled;
    private RotateAnimation arrowAnimation;
    /**
     * These are copied from the latest onScroll call so that the touch and idle handlers can find
     * the bottom position.
     */
    private int totalItemCount;
    private int firstVisibleItem;
    private int visibleItemCount;
    /**
     * This is static, as are touchState, pullState, isLoading, headerVisible and arrowFlipped, so
     * one value is shared by every MyListView; initView resets the four static booleans.
     */
    private static boolean footerVisible = false;
    private ImageView headerArrow;
    private ImageView footerArrow;
    // 1101 按下, 1002 拖动, 1003 抬起
    private static int touchState = 1003;
    // 2200 无, 2201 加载更多, 2202 刷新
    private static int pullState = 2200;
    private float touchStartY;
    private boolean pulling;
    private static boolean isLoading = false;
    private static boolean headerVisible = false;
    private static boolean arrowFlipped = false;
    private View headerView;
    private int headerHeight;
    private int footerHeight;
    private int startIndex;
    private int max;
    private int reqId;
    private LayoutInflater inflater;
    private View footerView;
    private int currentIndex;
    private OnDataChangeListener dataChangeListener;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both loading rows use one layout and are measured once with UNSPECIFIED, so their heights
     * are known before layout; those heights later serve as negative top padding that collapses
     * the rows.
     */
    private void initView(Context context) {
        footerVisible = false;
        isLoading = false;
        headerVisible = false;
        arrowFlipped = false;
        pulling = false;
        enabled = true;
        startIndex = 0;
        touchStartY = 0;
        this.context = context;
        inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.list_loading, null);
        footerView = inflater.inflate(R.layout.list_loading, null);
        headerArrow = (ImageView) headerView.findViewById(R.id.imgArrow);
        footerArrow = (ImageView) footerView.findViewById(R.id.imgArrow);
        headerArrow.setImageResource(R.drawable.arrow);
        footerArrow.setImageResource(R.drawable.arrow1);
        this.setOnScrollListener(this);
        // The arrow turns half a turn about its centre in 250 ms, and fillAfter keeps it flipped
        // until clearAnimation.
        arrowAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        arrowAnimation.setInterpolator(new LinearInterpolator());
        arrowAnimation.setDuration(250);
        arrowAnimation.setFillAfter(true);
        headerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        headerHeight = headerView.getMeasuredHeight();
        footerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        footerHeight = footerView.getMeasuredHeight();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.totalItemCount = totalItemCount;
        this.visibleItemCount = visibleItemCount;
        // 这些页面不显示头尾加载视图
        if (currentIndex != 0 && currentIndex != 3
        		&& currentIndex != 4 && currentIndex != 8
        		&& currentIndex != 2) {
	        if ((startIndex == 0 || firstVisibleItem == 0)) {
	            // A drag onto a visible header on a later page arms refresh (2202); without a drag
	            // the state resets and the selection skips the header at position 0.
	            if (firstVisibleItem == 0 && headerVisible == true && startIndex != 0) {
	                if (touchState == 1002)
	                    pullState = 2202;
	                else {
	                    pullState = 2200;
	                    setSelection(1);
	                }
	            } else if (startIndex == 0 && headerVisible == true) {
	                // The first page has nothing before it, so a visible header is hidden and the
	                // list moves past it.
	                headerVisible = false;
	                headerView.setVisibility(GONE);
	                setSelection(1);
	            }
	        } else {
	            // Away from the top the header is shown again unless a load is running, so it is
	            // ready when the user scrolls back.
	            if (!headerVisible && !isLoading) {
	                headerView.setVisibility(VISIBLE);
	                headerVisible = true;
	            }
	        }
	        // The footer shows within 2 rows of the end, and only if more rows exist past this
	        // page. Example: startIndex 40, totalItemCount 22 (20 rows plus header and footer),
	        // max 100 gives 60 < 100, so it shows.
	        if ((firstVisibleItem + visibleItemCount >= totalItemCount - 2) && startIndex + totalItemCount - getHeaderViewsCount() - getFooterViewsCount() < max) {
	            if (!footerVisible && !isLoading) {
	                footerView.setVisibility(VISIBLE);
	                footerVisible = true;
	            }
	        } else if (footerVisible) {
	            footerVisible = false;
	            footerView.setVisibility(GONE);
	        }
	        // Once the last row is reached, a drag arms load-more (2201); otherwise the list
	        // reselects totalItemCount minus visibleItemCount, so 22 and 10 give position 12.
	        if (firstVisibleItem + visibleItemCount == totalItemCount) {
	            if (touchState == 1002)
	                pullState = 2201;
	            else {
	                pullState = 2200;
	                if (this.totalItemCount > this.visibleItemCount)
	                    this.setSelection(this.totalItemCount - this.visibleItemCount);
	            }
	        }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // 滚动停止时跳过头部或尾部的加载视图
            	if (currentIndex != 0 && currentIndex != 3
                		&& currentIndex != 4 && currentIndex != 8
                		&& currentIndex != 2) {
	                // When scrolling stops at the top, position 1 hides the header row; at the
	                // bottom the list is reselected only when the rows overflow the screen.
	                if (firstVisibleItem == 0) {
	                    this.setSelection(1);
	                } else if (firstVisibleItem + visibleItemCount == totalItemCount
	                        && totalItemCount > visibleItemCount) {
	                    this.setSelection(totalItemCount - visibleItemCount);
	                }
            	}
                break;
        }
    }

    public void setOnDataChangeListener(OnDataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Errors are printed and swallowed, and super.onTouchEvent runs for every event, so normal
        // scrolling goes on beside this state.
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchState = 1101;
                    touchStartY = event.getY();
                    if (pullState == 2201 || pullState == 2202) {
                        touchStartY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a release more than 105 pixels from the press counts as a pull; a
                    // shorter one just snaps back past the footer or header.
                    if (Math.abs(event.getY() - touchStartY) > 105.0F) {
                        if (pullState == 2201 && touchState == 1002
                                && arrowFlipped) {
                            // This asks for the next page of up to 20 rows; near the end it passes
                            // only the rest, so startIndex 90 and max 100 pass 10.
                            if ((startIndex + 20) < max) {
                                ((MainScreen) context).onPageScrolled(20, startIndex);
                            } else {
                                ((MainScreen) context).onPageScrolled(max - startIndex, startIndex);
                            }
                            if (startIndex < max) {
                                loadMore();
                            } else {
                                isLoading = false;
                            }
                        } else if (pullState == 2202
                                && touchState == 1002 && arrowFlipped) {
                            // A refresh from startIndex 1 only reselects position 1; any other
                            // start notifies MainScreen and loads when it is above 0.
                            if (startIndex != 1) {
                                ((MainScreen) context).onScrollFinished();
                                if (startIndex > 0) {
                                    loadMore();
                                } else
                                    isLoading = false;
                            } else {
                                this.setSelection(1);
                            }
                        } else if (pullState == 2201
                                && touchState == 1002 && !arrowFlipped) {
                            this.setSelection(totalItemCount - visibleItemCount);
                        } else if (pullState == 2201
                                && touchState != 1002 && !arrowFlipped) {
                            this.setSelection(totalItemCount - visibleItemCount);
                        }
                    } else {
                        if (pullState == 2201) {
                            this.setSelection(totalItemCount - visibleItemCount);
                        } else if (pullState == 2202) {
                            this.setSelection(1);
                        }
                    }
                    // Each release clears the drag, so the next gesture starts unarmed and the
                    // arrow can flip again.
                    touchStartY = 0;
                    touchState = 1003;
                    arrowFlipped = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchState = 1002;
                    if (pullState == 2201) {
                        // The ratio reaches 100 at 105 pixels of drag, so 120 pixels give 114;
                        // arrowFlipped limits the flip to once per gesture.
                        if ((int) ((Math.abs(event.getY() - touchStartY) / 105) * 100) >= 100 && !arrowFlipped) {
                            footerArrow.clearAnimation();
                            footerArrow.startAnimation(arrowAnimation);
                            arrowFlipped = true;
                        }
                    } else if (pullState == 2202) {
                        if ((int) ((Math.abs(event.getY() - touchStartY) / 105) * 100) >= 100 && !arrowFlipped) {
                            headerArrow.clearAnimation();
                            headerArrow.startAnimation(arrowAnimation);
                            arrowFlipped = true;
                        }
                    } else {
                        footerArrow.clearAnimation();
                        headerArrow.clearAnimation();
                        arrowFlipped = false;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    public void loadMore() {
        // isLoading blocks repeat requests until the page comes and setStartIndex is called.
        if (!isLoading) {
            ((MainScreen) context).onIdle();
            isLoading = true;
            if (currentIndex != 7) {
            }
        }
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * This is called when a page arrives. Clearing isLoading lets loadMore run again, and on the
     * paging screens the first page hides the header with negative padding.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        isLoading = false;
        if (currentIndex != 0 && currentIndex != 3
        		&& currentIndex != 4 && currentIndex != 8
        		&& currentIndex != 2) {
	        if (startIndex == 0) {
	            headerView.setPadding(0, 0 - this.headerHeight, 0, 0);
	        } else {
	            headerView.setPadding(0, 0, 0, 0);
	        }
        }
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The header and footer are added before super.setAdapter, which older ListView versions
        // require, and both start GONE. The adapter must be a StockInfoAdapter or the cast throws.
        this.addFooterView(footerView);
        this.addHeaderView(headerView);
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
        this.adapter = (StockInfoAdapter) adapter;
        super.setAdapter(adapter);
        this.setSelection(1);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Screens 0, 2, 3, 4 and 8 collapse both loading rows by their measured heights; other screens
     * restore zero padding so onScroll can show the rows.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        if (currentIndex != 0
                && currentIndex != 3
                && currentIndex != 4
                && currentIndex != 8
                && currentIndex != 2) {
            headerView.setPadding(0, 0, 0, 0);
            footerView.setPadding(0, 0, 0, 0);
        } else {
            headerView.setPadding(0, 0 - this.headerHeight, 0, 0);
            footerView.setPadding(0, 0 - this.footerHeight, 0, 0);
        }
    }

    public int getReqId() {
        return reqId;
    }

    public void setReqId(int reqId) {
        this.reqId = reqId;
    }

    public interface OnDataChangeListener {
    }
}
