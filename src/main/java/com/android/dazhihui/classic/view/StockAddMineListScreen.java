/*
 * Lets the user reorder and delete the own stocks, then store them. initLayout turns the extras
 * into {name, code} rows held by one MineListAdapter, and the delete buttons shrink that list in
 * place. Nothing outside the screen changes until save is pressed. save then copies the codes in
 * adapter order into a new Vector that replaces GlobalState.historyItems, stores and sends it, and
 * flags each StockMineListScreen on the screen stack so it asks again. The back button finishes
 * without saving, so the edits are dropped.
 */
package com.android.dazhihui.classic.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.DragListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 编辑自选股: the own stocks (extras names[], codes[]) in a DragListView; a row is moved by its
 * handle (move_item) and removed by its delete button. Save stores the new list in this order.
 */
public class StockAddMineListScreen extends WindowsManager {
	private MineListAdapter adapter;

	@Override
	public void initLayout() {
		setContentView(R.layout.stockaddminelist_layout);
		// The adapter owns these rows from here on: removeItem and insertItem change this same
		// list.
		List<String[]> items = new ArrayList<String[]>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String[] names = bundle.getStringArray("names");
			String[] codes = bundle.getStringArray("codes");
			// The codes set the row count. A missing names array, or one shorter than codes, gives
			// empty names: 3 codes and 2 names leave row 2 nameless. Without extras the list stays
			// empty.
			for (int i = 0; codes != null && i < codes.length; i++) {
				items.add(new String[] { names != null && i < names.length ? names[i] : "", codes[i] });
			}
		}
		adapter = new MineListAdapter(items);
		((DragListView) findViewById(R.id.addmine_list)).setAdapter(adapter);
		Button save = (Button) findViewById(R.id.addmine_save);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
				finish();
			}
		});
		Button back = (Button) findViewById(R.id.addmine_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The own stocks become the listed codes, in the listed order. */
	private void save() {
		// A new Vector is built rather than editing historyItems in place, so the old list stays
		// whole until the assignment below.
		Vector<String> codes = new Vector<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			codes.addElement(adapter.getItemData(i)[1]);
		}
		GlobalState.historyItems = codes;
		UrlRouter.saveFreeStocks();
		// The whole new list is sent only after it has been stored locally.
		sendWarnStockUpdate(2, GlobalState.historyItems);
		// The list screen under this one asks again for the new list when it resumes.
		for (WindowsManager screen : GlobalState.screenStack) {
			if (screen instanceof StockMineListScreen) {
				((StockMineListScreen) screen).setRefreshPending(true);
			}
		}
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	public void handleError(Exception e) {
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
	}

	@Override
	public void onMenuSelected(int id) {
	}

	/** Rows {name, code}; DragListView moves them with getItemData, removeItem and insertItem. */
	public class MineListAdapter extends BaseAdapter {
		private final List<String[]> items;

		public MineListAdapter(List<String[]> items) {
			this.items = items;
		}

		public String[] getItemData(int position) {
			return items.get(position);
		}

		public void removeItem(String[] item) {
			// List.remove(Object) compares with equals, which for arrays is identity. So only this
			// exact row goes, even if another row holds the same name and code.
			items.remove(item);
			notifyDataSetChanged();
		}

		public void insertItem(String[] item, int position) {
			items.add(position, item);
			notifyDataSetChanged();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(StockAddMineListScreen.this).inflate(R.layout.stockaddminelist_item, parent, false);
			}
			final String[] item = items.get(position);
			((TextView) convertView.findViewById(R.id.addmine_name)).setText(item[0]);
			((TextView) convertView.findViewById(R.id.addmine_code)).setText(UrlRouter.stripMarketPrefix(item[1]));
			View delete = convertView.findViewById(R.id.addmine_delete);
			// The drag placeholder (empty code) has no delete button.
			delete.setVisibility(item[1].length() == 0 ? View.INVISIBLE : View.VISIBLE);
			// The listener is set on every bind because a recycled view would otherwise remove the
			// row it showed before; item is the row at this position.
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeItem(item);
				}
			});
			return convertView;
		}
	}
}
