/*
 * Shows a list of strings as a drop-down popup under an anchor view and reports the chosen row to
 * a listener. The constructor stores the list, and init builds the view, sizes the ListView to the
 * widest measured entry, and wraps it in a PopupWindow. showAt refreshes the adapter before each
 * display, so a list handed to setItems appears at that point. A row click passes its index and
 * text to OnMenuItemSelectedListener and then dismisses the popup. The inner adapter and click
 * listener read the outer items, textColor and popupWindow fields directly.
 */
package com.android.dazhihui.classic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.classic.util.BitmapLoader;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

public class MenuPopup {
	private LayoutInflater inflater;
	private WindowsManager windowsManager;
	private PopupWindow popupWindow;
	private OnMenuItemSelectedListener itemSelectedListener;
	private ArrayList<String> items = new ArrayList<String>();
	private View menuView;
	private ListView listView;
	private int maxWidth=0;
	private MenuAdapter adapter;
	//文本颜色
	private int textColor=0xFFFFFFFF;
	/**
	 * 窗口弹出菜单
	 * @param wm
	 */
	public MenuPopup(WindowsManager wm,ArrayList<String> list) {
		// A null list keeps the empty default list, so the adapter reports zero rows instead of
		// failing.
		if (list!=null) {
			this.items=list;
		}
		init(wm);
	}
	public void setItemSelectedListener(OnMenuItemSelectedListener l)
	{
		this.itemSelectedListener=l;
	}
	private void init(WindowsManager wm) {
		windowsManager=wm;
		inflater = windowsManager.getLayoutInflater();
		menuView=inflater.inflate(R.layout.menu_list_layout, null);
		listView=(ListView)menuView.findViewById(R.id.menu_list_listview);
		// maxWidth becomes the largest measured item width, and an empty list leaves it at 0; only
		// the constructor's list is measured here.
		for(int i=0;i<items.size();i++)
		{
			if(maxWidth<BitmapLoader.measureTextWidth(items.get(i), GlobalState.counterG))
			{
				maxWidth=BitmapLoader.measureTextWidth(items.get(i), GlobalState.counterG);
				
			}
		}
		listView.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		adapter=new MenuAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());
		popupWindow=new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focusable and touchable so the list receives clicks and key events while the popup is
		// shown.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(windowsManager.getResources().getDrawable(R.drawable.bg_menu_list));
	}
	
	public void setTextColor(int color)
	{
		textColor=color;
	}
	public void setBackgroundResource(int i)
	{
		popupWindow.setBackgroundDrawable(windowsManager.getResources().getDrawable(i));
	}
	
	/**
	 * Replaces the list reference only; rows update on the next showAt refresh, and maxWidth from
	 * init is not measured again.
	 */
	public void setItems(ArrayList<String> items)
	{
		this.items=items;
	}
	
	/**
	 * 设置显示位置
	 */
	public void showAt(View parent) {
		// 刷新列表
		if (adapter != null) {
			adapter.refresh();
		}
		// Placed directly below the anchor with no horizontal or vertical offset.
		popupWindow.showAsDropDown(parent,0, 0);
	}
	
	class MenuAdapter extends BaseAdapter {
		
		public MenuAdapter() {
		}

		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view that carries no holder tag is treated as new, so every bound row
			// ends up with a MenuItemHolder.
			MenuItemHolder holder = null;
			if (convertView == null
					|| (convertView != null && convertView.getTag() == null)) {
				holder = new MenuItemHolder();
				convertView = inflater.inflate(R.layout.menu_list_listview_item,
						null);
				holder.text=(TextView)convertView.findViewById(R.id.menu_list_item_text);
				convertView.setTag(holder);
			} else {
				holder = (MenuItemHolder) convertView.getTag();
			}
			// Positions past the end of the current list keep whatever text the view already held.
			if (position < items.size()) {
				holder.text.setText(items.get(position));
				holder.text.setTextColor(textColor);
			}
			convertView.setTag(holder);
			return convertView;
		}

		public void refresh() {
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class MenuItemHolder {
			TextView text;
		}
	}
	

	@NBSInstrumented
	class ItemClickListener implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {	
			// The enter and exit trace calls bracket the handler so the trace engine records this
			// click.
			NBSEventTraceEngine.onItemClickEnter(view, position, this);
			if (itemSelectedListener!=null) {
				// The text comes from the adapter's getItem, which is the items entry at that
				// index; the popup is dismissed whether or not a listener is set.
				itemSelectedListener.onItemSelected(position, (String)parent.getAdapter().getItem(position));
			}
			popupWindow.dismiss();
			NBSEventTraceEngine.onItemClickExit();
		}
	}
	
	public interface OnMenuItemSelectedListener
	{
		void onItemSelected(int index,String value);
	}
	/**
	 * Only widens the list: with maxWidth 180, setMenuWidth(150) does nothing and
	 * setMenuWidth(240) sets 240.
	 */
	public void setMenuWidth(int w)
	{
		if (listView==null) {
			return;
		}
		if(w>=maxWidth)
		listView.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
