/*
 * Lists news items tied to stocks. Each row shows the stock name in brackets in a coloured font,
 * the title and the time. Tapping the name stores the stock code as the single global warning
 * entry and opens MinuteScreen with the code and name in a Bundle. The constructor casts the
 * context to WindowsManager, which is then used both to inflate rows and to open screens, so the
 * context must be one.
 */
package com.android.dazhihui.classic.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.news.NewsStock;
import com.android.dazhihui.classic.view.MinuteScreen;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class MineStockAdapter extends BaseAdapter{

	private List<NewsStock> stocks;  //数据
	
	private WindowsManager windowsManager;  //上下文
	
	public MineStockAdapter(List<NewsStock> stocks,Context context){
		this.stocks = stocks;
		windowsManager = (WindowsManager) context;
		if(this.stocks == null)
			this.stocks = new ArrayList<NewsStock>();
	}
	
	/**
	 * A null list becomes empty. Both notifications are then sent: changed for a redraw and
	 * invalidated for observers that drop their state.
	 */
	public void setStocks(List<NewsStock> stocks){
		this.stocks = stocks;
		if(this.stocks == null)
			this.stocks = new ArrayList<NewsStock>();
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	@Override
	public int getCount() {
		return stocks.size();
	}

	@Override
	public Object getItem(int position) {
		return stocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(windowsManager).inflate(R.layout.mine_stockinfo_item, null);
			MineStockHolder holder = new MineStockHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_stockName);
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
			holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}
		MineStockHolder holder = (MineStockHolder)convertView.getTag();
		final NewsStock stock = stocks.get(position);
		// Only the name inside the font tag is coloured; the brackets keep the view's own colour.
		holder.nameView.setText(Html.fromHtml("[ <font color=\"#508DEB\">" + stock.getName() + "</font> ]"));
		holder.timeView.setText(stock.getTime());
		holder.titleView.setText(stock.getTitle());
		// A new listener is attached on each bind and captures this row's stock, so a recycled row
		// opens the stock it now shows rather than an earlier one.
		holder.nameView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tracing enter and exit calls bracket the whole click handler.
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The global warning state is replaced before the screen starts, leaving a level
				// of 0 and exactly one name holding this stock's code.
				GlobalState.warningLevel = 0;
				GlobalState.warningNames = new String[1];
				GlobalState.warningNames[0] = stock.getCode();
				Bundle bundle = new Bundle();
				bundle.putString("code", stock.getCode());
				bundle.putString("name", stock.getName());
				windowsManager.startScreenWithBundle(MinuteScreen.class, bundle);
				MinuteScreen.setSourceScreen(windowsManager);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		return convertView;
	}
	
	class MineStockHolder{
		TextView nameView;
		TextView titleView;
		TextView timeView;
	}

}
