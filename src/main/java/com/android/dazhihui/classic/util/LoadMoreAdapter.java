/*
 * Keeps loaded items in a list and shows a footer view on the ListView while a load is pending.
 * When scrolling stops at the end of the list, the count is below the limit and no load is
 * running, it shows the footer and calls loadMoreData on the context, which must be a
 * StockInfoScreen. updateItems then appends the results, clears the loading flag and removes the
 * footer. Until setLimit is called the limit is 0, so no further loads are requested.
 */
package com.android.dazhihui.classic.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.view.StockInfoScreen;

import java.util.ArrayList;

/** List adapter that shows a footer view and requests more items when the list is scrolled to its end. */
public abstract class LoadMoreAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener{

	private Context context;
	private ListView listView;
	
	private ArrayList<T> items = new ArrayList<T>();
	private View footerView;
	
	private int limit;
	
	/**
	 * Set when the footer is shown and cleared by updateItems; while it is true, reaching the end
	 * requests nothing.
	 */
	private boolean loading;
	
	public LoadMoreAdapter(ListView listView, Context context, int footerViewId) {
		this.context = context;
		this.listView = listView;
		this.footerView = LayoutInflater.from(context).inflate(footerViewId, null);
		// The footer is added at construction and loading starts as true, so updateItems must run
		// once before scrolling can request more.
		this.setFooterVisible(true);
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// When the visible range reaches the item count, the last item is on screen.
			if (this.listView.getFirstVisiblePosition() + this.listView.getChildCount() >= this.getCount() &&
					this.loading == false) {
				
				//已浏览到底且新闻标题数目小于限制
				if (this.getCount() < this.limit) {
					this.setFooterVisible(true);
					WindowsManager window = (WindowsManager)this.context;
					StockInfoScreen info = (StockInfoScreen)window;
					info.loadMoreData();
					
				}
			}
			break;
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	
	private void setFooterVisible(boolean visible) {
		if (visible) {
			this.loading = true;
			this.listView.addFooterView(this.footerView);
		} else {
			this.listView.removeFooterView(this.footerView);
		}
	}
	
	public void updateItems(ArrayList<T> data) {
		this.loading = false;
		ArrayList<T> items = this.items;
		if (data == null && this.items.size() == 0) {
			items.clear();
			// When the first update brings no data, the "data is null" string resource becomes the
			// only item, cast to T.
			items.add((T) this.context.getString(R.string.dataisnull));
		} else if (data != null) {
			// The placeholder is dropped once real data arrives, so it never sits beside real
			// items.
			if (items.size() > 0 && items.get(0).equals(this.context.getString(R.string.dataisnull))) {
				items.remove(0);
			}
			for (T item : data) {
				items.add(item);
			}
		}
		this.setFooterVisible(false);
		notifyDataSetChanged();
	}
}
