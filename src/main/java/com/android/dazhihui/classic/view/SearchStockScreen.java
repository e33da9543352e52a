package com.android.dazhihui.classic.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WarnActivity;
import com.android.dazhihui.classic.util.UrlRouter;

/**
 * 个股查询: a code or pinyin initials typed on the soft keyboard is looked up like the warning
 * search (2939 with 2943, own stocks and recent lists); a tapped match opens its minute chart, a
 * long press adds it to the own stocks.
 */
public class SearchStockScreen extends SearchStockWarnScreen {

	@Override
	public void initLayout() {
		super.initLayout();
		ListView list = (ListView) findViewById(R.id.searchstock_warn_listview);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				addMineStock(codes.get(position));
				return true;
			}
		});
	}

	@Override
	void openStock(int position) {
		Bundle b = new Bundle();
		b.putString("code", codes.get(position));
		b.putString("name", names.get(position));
		startScreenWithBundle(MinuteScreen.class, b);
		MinuteScreen.setSourceScreen(this);
		finish();
	}

	private void addMineStock(String code) {
		if (GlobalState.historyItems.size() >= 100) {
			Bundle b = new Bundle();
			b.putInt("type", 32);
			Intent intent = new Intent(this, WarnActivity.class);
			intent.putExtras(b);
			startActivity(intent);
			return;
		}
		if (UrlRouter.addFreeStock(code)) {
			UrlRouter.saveFreeStocks();
			sendWarnAddStock(code, 0);
		}
		Toast.makeText(this, R.string.search_added, Toast.LENGTH_SHORT).show();
	}
}
