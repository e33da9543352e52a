package com.android.dazhihui.classic.widget;

/**
 * Told by a horizontal pager (MultiScreen) where it is scrolled to, so it can mark the page shown.
 */
public interface FlowIndicator {
	void onScrolled(int scrollX, int width);
}
