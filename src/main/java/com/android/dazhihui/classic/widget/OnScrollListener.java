/*
 * Callback interface with one method that takes two int index values.
 */
package com.android.dazhihui.classic.widget;

public interface OnScrollListener {

	void onScroll(int mActiveIndex, int mActiveIndex2);

}
