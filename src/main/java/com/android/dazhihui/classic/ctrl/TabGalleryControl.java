/*
 * Shows a row of text tabs in a Gallery placed inside a LinearLayout that the caller supplies.
 * Call setContainer first, then applyLayout, then show or selectTab, because both applyLayout and
 * setVisible use the container and the click listener is attached in setContainer. A tap reports
 * the tab index to the owning WindowsManager and records the tapped label. The adapter then
 * redraws, highlighting each item whose text equals that label.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.widget.Gallery;

public class TabGalleryControl {

	private WindowsManager activity;
	private ScreenRect layout;
	private String[] items;
	private String selectedText;

	private LinearLayout container;
	private LinearLayout.LayoutParams itemParams;
	private Gallery gallery;
	private TabAdapter adapter;

	/**
	 * 构造函数
	 */
	public TabGalleryControl(Context activity, String[] items) {
		// The context must be a WindowsManager, because tab changes are reported to it through
		// onSubPageChanged.
		this.activity = (WindowsManager) activity;
		this.items = items;

		adapter = new TabAdapter(this.activity);

		gallery = new Gallery(this.activity);
		gallery.setPadding(0, 3, 0, 0);
		gallery.setSpacing(0);
	}

	/**
	 * Requires setContainer to have been called, since container is null until then.
	 */
	public void applyLayout(ScreenRect bounds) {
		this.layout = bounds;
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(bounds.width, bounds.height);
		container.setLayoutParams(p);
		container.setBackgroundResource(R.drawable.btn2);
		// The container holds this same params object, so margins set after setLayoutParams still
		// end up in it.
		p.setMargins(bounds.x, bounds.y, 0, 0);

		// Clears earlier children so repeated calls leave exactly one gallery in the container.
		container.removeAllViews();
		itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		gallery.setBackgroundResource(R.drawable.btn2);
		gallery.setLayoutParams(itemParams);
		container.addView(gallery);
	}

	public void show() {
		// With no items, the container is hidden and no adapter is attached, so the gallery stays
		// empty.
		if (items == null || items.length == 0) {
			setVisible(false);
			return;
		}
		gallery.setAdapter(adapter);
		gallery.setSelection(0);
		selectedText = items[0];
	}

	public void reset() {

	}

	public void setContainer(LinearLayout container) {
		this.container = container;
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Folds the reported position into 0..length-1. For example, position 7 with 5
				// items gives 2.
				position = position % items.length;
				TabGalleryControl.this.activity.onSubPageChanged(position);
				if (v != null) {
					// The label is read from the tapped view's TextView tag; matching is by text,
					// so tabs with duplicate labels are highlighted together.
					selectedText = ((TextView) v.getTag()).getText().toString();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void setVisible(boolean visible) {
		if (!visible) {
			container.setVisibility(View.INVISIBLE);
		} else {
			container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * index must lie in 0..items.length-1, or items[index] throws. The adapter is set again before
	 * the selection is applied.
	 */
	public void selectTab(int index) {
		gallery.setAdapter(adapter);
		gallery.setSelection(index);
		selectedText = items[index];
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message code 0 refreshes the tabs; every other code is ignored.
			switch (msg.what) {
				case 0:
					adapter.notifyDataSetChanged();
					break;
			}
		}
	};

	private class TabAdapter extends BaseAdapter {
		private Context context;

		public TabAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return items.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View v, ViewGroup parent) {
			// Builds a new view only when none is recycled. The TextView is kept as the tag so
			// reused views skip the lookup.
			if (v == null) {
				v = new LinearLayout(context);
				TextView tv = new TextView(context);
				// Text size is GlobalState.counterA divided by GlobalState.density.
				tv.setTextSize(GlobalState.counterA / GlobalState.density);
				tv.setPadding(10, 0, 10, 0);
				tv.getPaint().setFakeBoldText(true);
				v.setTag(tv);
				((LinearLayout) v).addView(tv);
				((LinearLayout) v).setGravity(Gravity.CENTER);
			}
			final TextView tv = (TextView) v.getTag();
			tv.setText(items[position]);
			// Colour and background are set on every bind because a recycled view still carries
			// the previous item's styling.
			if (items[position].equals(selectedText)) {
				tv.setTextColor(0xff1ef7ff);
				v.setBackgroundResource(R.drawable.mbg_corner);
			} else {
				tv.setTextColor(0xffd8d8d8);
				v.setBackgroundResource(android.R.color.transparent);

			}
			tv.setGravity(Gravity.CENTER);
			v.setLayoutParams(new android.widget.Gallery.LayoutParams(android.widget.Gallery.LayoutParams.WRAP_CONTENT, android.widget.Gallery.LayoutParams.FILL_PARENT));
			return v;
		}
	}
}
