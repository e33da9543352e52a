/*
 * Shows a paged list of text lines for one stock code and grows it as the user scrolls. initLayout
 * takes the screen id and code from the extras, installs InfoAdapter as both the list's adapter
 * and its scroll listener, and asks for the first page. Each request carries loadedCount as the
 * offset. handleResponseData appends the returned lines, advances loadedCount and passes the
 * server's total to the adapter as its limit.
 */
package com.android.dazhihui.classic.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.LoadMoreAdapter;
import com.android.dazhihui.classic.util.UrlRouter;

import java.util.ArrayList;

/**
 * 实时解盘: the news lines of one stock (extras stockinfo = screen id, code; an empty code asks
 * for the market lines). 2602 returns the total and one page of lines; scrolling to the end of
 * the list asks for the next page through loadMoreData.
 */
public class StockInfoScreen extends WindowsManager {
	private static final int PAGE_SIZE = 10;
	private String stockCode = "";
	/**
	 * Counts the lines received so far and serves as the offset of the next request.
	 */
	private int loadedCount = 0;
	private ListView listView;
	private InfoAdapter adapter;

	class InfoAdapter extends LoadMoreAdapter<String> {
		InfoAdapter(ListView listView) {
			super(listView, StockInfoScreen.this, R.layout.list_loading);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = (TextView) convertView;
			// Padding is set only when a new row view is made; a reused one keeps it.
			if (text == null) {
				text = new TextView(StockInfoScreen.this);
				text.setPadding(8, 8, 8, 8);
			}
			text.setText((String) getItem(position));
			return text;
		}
	}

	@Override
	public void initLayout() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			screenId = bundle.getInt("stockinfo", 2200);
			stockCode = bundle.getString("code");
		}
		// A missing or empty code is replaced by a fixed code, so every request names one.
		if (stockCode == null || stockCode.length() == 0) {
			stockCode = "SH600859";
		}
		setTitle(R.string.ssjp);
		listView = new ListView(this);
		setContentView(listView);
		setFatherLayout(listView);
		adapter = new InfoAdapter(listView);
		// This limit holds only until the first response supplies the real total.
		adapter.setLimit(PAGE_SIZE);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		loadMoreData();
	}

	/** Asks for the page of lines after the ones already shown. */
	public void loadMoreData() {
		PacketWriter writer = new PacketWriter(2602);
		writer.writeString(stockCode);
		writer.writeShort(0);
		// After pages of 10 and 10 lines, loadedCount is 20, so the next page starts at 20.
		writer.writeShort(loadedCount);
		writer.writeShort(PAGE_SIZE);
		sendRequest(new RequestPacket(writer, screenId), true);
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
		byte[] data = response.getValue(2602);
		if (data == null) {
			return;
		}
		DataStreamReader reader = new DataStreamReader(data);
		int total = reader.readUnsignedShort();
		// Skipped, because the screen uses only the total and the lines.
		reader.readUnsignedShort();
		String[] lines = reader.readStringArray();
		// null only while the list is still empty: the adapter then shows R.string.dataisnull.
		ArrayList<String> items = loadedCount == 0 ? null : new ArrayList<String>();
		if (lines != null && lines.length > 0) {
			items = new ArrayList<String>();
			for (int i = 0; i < lines.length; i++) {
				items.add(UrlRouter.stripCarriageReturns(lines[i]));
			}
			// Only lines actually received advance the offset, so after a short or empty page the
			// next request starts from the same place.
			loadedCount += lines.length;
		}
		adapter.setLimit(total);
		adapter.updateItems(items);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When this is the only screen left, the main screen opens first, so back leads there
			// instead of closing the last screen.
			if (GlobalState.screenStack.size() <= 1) {
				startScreen(MainScreen.class);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
	public void onMenuSelected(int id) {
	}
}
