/*
 * Shows a scrolling row of text tabs and tells the owning WindowsManager which tab was tapped.
 * setItems supplies the labels and the manager, hides the control when there are none, and
 * attaches the adapter and click listener; the adapter highlights the label equal to selected.
 * Clicks and setSelection both update selected, and a click also makes the adapter redraw so the
 * highlight moves.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class FlipperCtrlEx extends android.widget.Gallery {
	private WindowsManager manager;
	private String[] items;
	private FlipperAdapter adapter;
	private String selected;

	private class FlipperAdapter extends BaseAdapter {
		private Context context;

		public FlipperAdapter(Context context) {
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

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;

			if (convertView == null)
				tv = new TextView(context);
			else
				tv = (TextView) convertView;
			
			tv.getPaint().setFakeBoldText(true);//加粗
			tv.setText(items[position]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GlobalState.counterB / GlobalState.density);
			// The match is by text, so every tab whose label equals the selection is drawn as
			// selected.
			if (items[position].equals(selected)) {
				tv.setTextColor(0xFF1EF7FF);//字体选中颜色
				tv.setBackgroundResource(R.drawable.mbg_corner);
			} else {
				tv.setTextColor(0xFFD8D8D8);//字体未选中颜色
				tv.setBackgroundResource(android.R.color.transparent);
			}
			tv.setGravity(Gravity.CENTER);

			// Tab width is eight times the text size, widened to the measured text plus one text
			// size when the text is longer: at size 15, a label measuring 140 gets 155 instead of
			// 120.
			int width = (int) (GlobalState.counterB / GlobalState.density);
			width <<= 3;
			if (BitmapLoader.measureTextWidth(items[position], (int) (GlobalState.counterB / GlobalState.density)) > width)
				width = BitmapLoader.measureTextWidth(items[position], (int) (GlobalState.counterB / GlobalState.density)) + (int) (GlobalState.counterB / GlobalState.density);

			android.widget.Gallery.LayoutParams params = new android.widget.Gallery.LayoutParams(
					width, 
					ViewGroup.LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(params);

			return tv;
		}
	}

	public FlipperCtrlEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPadding(0, 3, 0, 3);
		this.setSpacing(0);//适配器间距
		setBackgroundResource(R.drawable.btn2);
	}

	public void setItems(WindowsManager manager, String[] items) {
		this.manager = manager;
		this.items = items;
		adapter = new FlipperAdapter(this.manager);
		// An empty or null list hides the control without attaching the adapter, so getCount is
		// never asked for the length of a null array.
		if (this.items == null || this.items.length == 0) {
			this.setVisibility(View.GONE);
		} else {
			setAdapter(adapter);
			this.setSelection(0);
			this.selected = this.items[0];
		}

		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				NBSEventTraceEngine.onItemClickEnter(arg1, arg2, this);
				int item = arg2;
				item = item % FlipperCtrlEx.this.items.length;
				FlipperCtrlEx.this.manager.onSubPageChanged(item);
				if (arg1 != null) {
					// The new selection comes from the tapped view's text, not from items.
					selected = ((TextView)arg1).getText().toString();
					adapter.notifyDataSetChanged();
				}
				NBSEventTraceEngine.onItemClickExit();
				
			}
		});
	}

	@Override
	public void setSelection(int position) {
		// Requires items to be set and position to lie within it, because the label is looked up
		// by direct indexing.
		super.setSelection(position);
		this.selected = this.items[position];
	}
}
