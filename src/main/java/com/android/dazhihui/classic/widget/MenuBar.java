/*
 * Shows a bar of five menu buttons plus a dropdown that opens and closes a panel holding a grid of
 * other menu entries. A button click moves the highlight and reports, through OnMenuClickListener,
 * the menu id placed on that slot. Picking a grid entry swaps it with the menu on the selected
 * button and reports the slot and new id through OnMenuChangeListener, then closes the panel.
 * menuIds maps a slot to a menu id and menuNames maps an id to its label, and both must be set
 * before clicks can report ids or swaps can run.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class MenuBar extends LinearLayout {
	/**
	 * Held per MenuBar instance, so each bar tracks its own expanded state.
	 */
	private boolean menuExpanded;
	/**
	 * Static, so one value is shared by every bar.
	 */
	public static int maxItems = 1000;
	private LinearLayout contentLayout;
	private Button[] menuButtons;
	private Context context;
	private ItemClickListener itemClickListener;
	private ItemLongClickListener itemLongClickListener;
	/**
	 * Index is the button slot (0 to 4) and value is the menu id shown there; menuNames is indexed
	 * by that id.
	 */
	private int[] menuIds;
	private String[] menuNames;
	private MenuAdapter menuAdapter;
	private TextView dropdownView;
	private GridView gridView;
	/**
	 * Entries shown in the grid; replaceItem edits this list in place and hands it back to the
	 * adapter.
	 */
	private List<MenuItem> menuItems;
	/**
	 * Slot that was selected before the last change of selection by a button click.
	 */
	private int previousIndex;
	private int selectedIndex;
	private WindowsManager windowsManager;
	private OnMenuClickListener menuClickListener;
	private OnMenuChangeListener menuChangeListener;

	public MenuBar(Context context) {
		this(context, null);
	}

	public MenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.windowsManager = (WindowsManager) context;
		this.init();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Stretches the inflated layout, the first child, over this view's whole bounds unless it
		// is GONE.
		View child = this.getChildAt(0);
		if (child.getVisibility() != View.GONE) {
			child.layout(0, 0, this.getWidth(), this.getHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View child = this.getChildAt(0);
		// The inflated layout gets this view's own measure specs.
		child.measure(widthMeasureSpec, heightMeasureSpec);
	}

	private void init() {
		this.previousIndex = 0;
		this.selectedIndex = 0;
		// Starting as expanded makes the setMenuVisible(false) at the end really hide the panel,
		// since that method only acts on a state change.
		menuExpanded = true;
		this.menuButtons = new Button[5];
		LinearLayout layout = (LinearLayout) this.windowsManager
				.inflateView(R.layout.ui_menu_bar);
		this.addView(layout);
		this.menuButtons[0] = (Button) layout.findViewById(R.id.btn_menu_bar0);
		this.menuButtons[1] = (Button) layout.findViewById(R.id.btn_menu_bar1);
		this.menuButtons[2] = (Button) layout.findViewById(R.id.btn_menu_bar2);
		this.menuButtons[3] = (Button) layout.findViewById(R.id.btn_menu_bar3);
		this.menuButtons[4] = (Button) layout.findViewById(R.id.btn_menu_bar4);
		this.dropdownView = (TextView) layout
				.findViewById(R.id.btn_menu_drapdown);
		this.contentLayout = (LinearLayout) layout
				.findViewById(R.id.main_gw_content);
		// Looked up through this view after addView, so the grid is found anywhere in the inflated
		// tree.
		this.gridView = ((GridView) this.findViewById(R.id.menu_name_list));
		MenuBar.ButtonClickListener clickListener = new MenuBar.ButtonClickListener();
		this.itemLongClickListener = new MenuBar.ItemLongClickListener();
		this.itemClickListener = new MenuBar.ItemClickListener();

		for (int i = 0; i < this.menuButtons.length; ++i) {
			this.menuButtons[i].setOnClickListener(clickListener);
			// Pixel size divided by density, then set as sp: 24px at density 1.5 gives 16; the int
			// cast drops any fraction.
			int size = (int) (this.menuButtons[i].getTextSize() / GlobalState.density);
			this.menuButtons[i].setTextSize(size);
		}

		// The dropdown shares the button listener, which tells them apart by view id.
		this.dropdownView.setOnClickListener(clickListener);
		this.setMenuVisible(false);
	}

	public void setIndex(int index) {
		this.selectedIndex = index;
	}

	public void setOnMenuClickListener(OnMenuClickListener listener) {
		this.menuClickListener = listener;
	}

	public void setOnMenuChangeListener(OnMenuChangeListener listener) {
		this.menuChangeListener = listener;
	}

	private void highlightButton(int index) {
		for (int i = 0; i < this.menuButtons.length; ++i) {
			if (i == index) {
				this.menuButtons[i]
						.setBackgroundResource(R.drawable.menu_selected);
				this.menuButtons[i].setTextColor(-12606002);
			} else {
				this.menuButtons[i]
						.setBackgroundResource(R.drawable.menu_unselected);
				// -1 is opaque white for the buttons that are not selected.
				this.menuButtons[i].setTextColor(-1);
			}
		}

	}

	// Swaps the picked grid entry with the menu currently shown on the selected button.
	private void replaceItem(int newId, int position) {
		this.menuItems.remove(position);
		MenuBar.MenuItem item = new MenuBar.MenuItem();
		// The slot's old menu goes back into the grid at the picked position: if slot 2 shows id 7
		// and id 12 is picked at position 3, position 3 becomes id 7 and button 2 shows the name
		// of id 12.
		item.setId(this.menuIds[this.selectedIndex]);
		item.setName(this.menuNames[this.menuIds[this.selectedIndex]]);
		this.menuItems.add(position, item);
		if (this.menuAdapter != null) {
			this.menuAdapter.setItems(this.menuItems);
		}

		// The old id has to be read into the new grid item above before it is overwritten here.
		this.menuIds[this.selectedIndex] = newId;
		this.menuButtons[this.selectedIndex].setText(this.menuNames[this.menuIds[this.selectedIndex]]);
	}

	private void setMenuVisible(boolean visible) {
		if (visible) {
			// Visibility changes only when the state flips, so menuExpanded always matches whether
			// contentLayout is shown.
			if (!menuExpanded) {
				this.contentLayout.setVisibility(View.VISIBLE);
			}

			menuExpanded = true;
		} else {
			if (menuExpanded) {
				this.contentLayout.setVisibility(View.GONE);
			}

			menuExpanded = false;
		}

	}

	@NBSInstrumented
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The trace enter and exit calls bracket the handler; the catch swallows any exception
			// so the exit call is still reached.
			NBSEventTraceEngine.onItemClickEnter(view, position, this);
			try {
				MenuBar.MenuItem item = (MenuBar.MenuItem) MenuBar.this.menuItems
						.get(position);
				// Reports the selected slot and the id now placed on it.
				MenuBar.this.replaceItem(item.getId(), position);
				if (MenuBar.this.menuChangeListener != null) {
					MenuBar.this.menuChangeListener
							.onMenuChange(MenuBar.this.selectedIndex,
									item.getId());
				}

				if (MenuBar.this.menuExpanded) {
					MenuBar.this.setMenuVisible(false);
				}
			} catch (Exception e) {
			}
			NBSEventTraceEngine.onItemClickExit();
		}
	}

	@NBSInstrumented
	private class ButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			int id = view.getId();
			// The dropdown only toggles the panel and does not notify menuClickListener.
			if (id == R.id.btn_menu_drapdown) {
				MenuBar.this.setMenuVisible(!MenuBar.this.menuExpanded);
			} else {
				switch (id) {
				case R.id.btn_menu_bar0:
					// A new slot records the old one, moves the highlight and selects; clicking
					// the selected slot only closes an open panel, and in both cases the listener
					// below still fires.
					if (MenuBar.this.selectedIndex != 0) {
						MenuBar.this.previousIndex = MenuBar.this.selectedIndex;
						MenuBar.this.highlightButton(0);
						MenuBar.this.selectedIndex = 0;
					} else if (MenuBar.this.menuExpanded) {
						MenuBar.this.setMenuVisible(false);
					}
					break;
				case R.id.btn_menu_bar1:
					if (MenuBar.this.selectedIndex != 1) {
						MenuBar.this.previousIndex = MenuBar.this.selectedIndex;
						MenuBar.this.highlightButton(1);
						MenuBar.this.selectedIndex = 1;
					} else if (MenuBar.this.menuExpanded) {
						MenuBar.this.setMenuVisible(false);
					}
					break;
				case R.id.btn_menu_bar2:
					if (MenuBar.this.selectedIndex != 2) {
						MenuBar.this.previousIndex = MenuBar.this.selectedIndex;
						MenuBar.this.highlightButton(2);
						MenuBar.this.selectedIndex = 2;
					} else if (MenuBar.this.menuExpanded) {
						MenuBar.this.setMenuVisible(false);
					}
					break;
				case R.id.btn_menu_bar3:
					if (MenuBar.this.selectedIndex != 3) {
						MenuBar.this.previousIndex = MenuBar.this.selectedIndex;
						MenuBar.this.highlightButton(3);
						MenuBar.this.selectedIndex = 3;
					} else if (MenuBar.this.menuExpanded) {
						MenuBar.this.setMenuVisible(false);
					}
					break;
				case R.id.btn_menu_bar4:
					if (MenuBar.this.selectedIndex != 4) {
						MenuBar.this.previousIndex = MenuBar.this.selectedIndex;
						MenuBar.this.highlightButton(4);
						MenuBar.this.selectedIndex = 4;
					} else if (MenuBar.this.menuExpanded) {
						MenuBar.this.setMenuVisible(false);
					}
				}

				// Reports the id on the selected slot only when menuIds covers that index, even if
				// the selection did not change.
				if (MenuBar.this.menuClickListener != null
						&& MenuBar.this.menuIds != null
						&& MenuBar.this.menuIds.length > MenuBar.this.selectedIndex) {
					MenuBar.this.menuClickListener.onMenuClick(
							MenuBar.this.menuIds[MenuBar.this.selectedIndex],
							MenuBar.this.selectedIndex);
				}
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	class MenuAdapter extends BaseAdapter {
		List<MenuBar.MenuItem> items;
		LayoutInflater inflater;

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return (long) position;
		}

		public void setItems(List<MenuBar.MenuItem> items) {
			this.items = items;
			// Both notifications run on every update, so views attached to the adapter are told
			// the data changed and then that it is invalid.
			this.notifyDataSetChanged();
			this.notifyDataSetInvalidated();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuBar.ViewHolder holder;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.ui_gw_menu, null);
				// ViewHolder is an inner class, so it needs the enclosing MenuBar instance.
				holder = MenuBar.this.new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.tv_ui_gw);
				convertView.setTag(holder);
			} else {
				holder = (MenuBar.ViewHolder) convertView.getTag();
			}

			String name = ((MenuBar.MenuItem) this.items.get(position)).getName().trim();
			// The entry matching the svzjl string gets the dip15 size and all others dip16, each
			// divided by density to give sp.
			if (name.equals(MenuBar.this.context.getString(R.string.svzjl))) {
				holder.label.setTextSize(MenuBar.this.windowsManager.getResources().getDimension(R.dimen.dip15) / GlobalState.density);
			} else {
				holder.label.setTextSize(MenuBar.this.windowsManager.getResources().getDimension(R.dimen.dip16) / GlobalState.density);
			}

			holder.label.setText(name);
			return convertView;
		}
	}

	class MenuItem {
		String name;
		int id;

		public String getName() {
			return this.name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getId() {
			return this.id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}

	class ViewHolder {
		TextView label;
	}

	class ItemLongClickListener implements
			AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				MenuBar.MenuItem item = (MenuBar.MenuItem) MenuBar.this.menuItems
						.get(position);
				// Performs the same swap and report as a plain click, without the trace calls.
				MenuBar.this.replaceItem(item.getId(), position);
				if (MenuBar.this.menuChangeListener != null) {
					MenuBar.this.menuChangeListener
							.onMenuChange(MenuBar.this.selectedIndex,
									item.getId());
				}

				if (MenuBar.this.menuExpanded) {
					MenuBar.this.setMenuVisible(false);
				}
			} catch (Exception e) {
			}

			// Returning true consumes the long press, so the adapter view does not also treat it
			// as a click.
			return true;
		}
	}

	public interface OnMenuChangeListener {
		void onMenuChange(int index, int itemId);
	}

	public interface OnMenuClickListener {
		void onMenuClick(int menuId, int index);
	}

	public String getSelectedBtnTxt() {
		// Returns "" when there are no buttons or the index is past the last slot; otherwise the
		// selected button's trimmed text.
		return this.menuButtons == null ? ""
				: (this.selectedIndex >= this.menuButtons.length ? ""
						: this.menuButtons[this.selectedIndex].getText().toString().trim());
	}

	public int getIndex() {
		return this.selectedIndex;
	}
}
