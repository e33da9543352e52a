/*
 * Lists quote rows. Each row shows a name cut to 5 characters, a rate text, and either a profit or
 * a price text chosen by the row's index; only the rate view is coloured, by trend. setStocks
 * swaps the list by reference without notifying, so the caller must trigger the redraw.
 */
package com.android.dazhihui.classic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.news.StockQuoteRow;

import java.util.List;

public class StockQuoteAdapter extends BaseAdapter{

	private List<StockQuoteRow> stocks;  //数据
	
	private Context context;  //上下文
	
	public StockQuoteAdapter(List<StockQuoteRow> stocks,Context context){
		this.stocks = stocks;
		this.context = context;
	}
	
	public void setStocks(List<StockQuoteRow> stocks){
		this.stocks = stocks;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.main_list_item, null);
			StockQuoteHolder holder = new StockQuoteHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_stockName);
			holder.changeView = (TextView)convertView.findViewById(R.id.tv_zx);
			holder.ratioView = (TextView)convertView.findViewById(R.id.tv_zf);
			convertView.setTag(holder);
		}
		// The holder always comes from the tag, which is set when a row is first inflated.
		StockQuoteHolder holder = (StockQuoteHolder)convertView.getTag();
		// The shown name is the value returned by getStockCode.
		String newName = stocks.get(position).getStockCode();
		// Values longer than 5 characters keep their first 5 characters followed by "..", so a
		// 7-character value shows as 5 characters plus the dots.
		if(newName != null && newName.length() > 5){
			holder.nameView.setText(newName.subSequence(0, 5) + "..");
		} else {
			holder.nameView.setText(newName);
		}
		holder.changeView.setText(stocks.get(position).getRateText());
		// Index 2 selects the profit text; any other index selects the price text.
		if(stocks.get(position).getIndex() == 2){
			holder.ratioView.setText(stocks.get(position).getProfitText());
		} else {
			holder.ratioView.setText(stocks.get(position).getPriceText());
		}
		
		// Only the rate view takes the trend colour; the name and ratio views keep the colours
		// from the layout.
		holder.changeView.setTextColor(stocks.get(position).getTrendColor());
		return convertView;
	}
	
	class StockQuoteHolder{
		TextView nameView;
		TextView changeView;
		TextView ratioView;
	}

}
