/*
 * Shows StockChange entries in list order, one row per entry, with name, formatted value, change
 * text and a heat line. A null list from the constructor or setItems becomes an empty list, so
 * getCount never reads null. setItems also notifies observers so the list redraws. Each row caches
 * its four text views in a StockItemHolder, and three of them share the color returned by
 * getRateCode.
 */
package com.android.dazhihui.classic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.news.StockChange;

import java.util.ArrayList;
import java.util.List;

public class StockListAdapter extends BaseAdapter {
	private List<StockChange> items;
	private Context context;
	public StockListAdapter(List<StockChange> items,Context context)
	{
		// The caller's list is held by reference, so changes made to it outside show up after the
		// next notify.
		this.items=items;
		if(this.items==null)
			this.items=new ArrayList<StockChange>();
		this.context=context;
	}
	
        public void setItems(List<StockChange> items)
        {
                this.items=items;
                if(this.items==null)
                       this.items=new ArrayList<StockChange>();
               
                // Notifying makes the list ask getCount again and rebind its visible rows with the
                // new data.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                // A holder is created only for new views; recycled views keep theirs in the tag.
                if (convertView == null) {
                        StockItemHolder tag=new StockItemHolder();
                           convertView=LayoutInflater.from(context).inflate(R.layout.list_item_gzd, null);     
                        tag.tvName=(TextView)convertView.findViewById(R.id.tv_Name);
                        tag.tvLatest=(TextView)convertView.findViewById(R.id.tv_zx);
                        tag.tvChangeRate=(TextView)convertView.findViewById(R.id.tv_zf);
                        tag.tvHeat=(TextView)convertView.findViewById(R.id.tv_gzd);
                        convertView.setTag(tag);
                }
                StockItemHolder tag=(StockItemHolder)convertView.getTag();
                tag.tvName.setText(items.get(position).getStockName());
                tag.tvLatest.setText(items.get(position).getFormattedValue());
                tag.tvChangeRate.setText(items.get(position).getChangeText());
                
                // The heat view shows the 热门度 label followed by getLastPrice.
                tag.tvHeat.setText("热门度"+ items.get(position).getLastPrice());
                // getRateCode is used directly as the text color for the value, change and heat
                // views, while the name keeps the default color.
                tag.tvLatest.setTextColor(items.get(position).getRateCode());
                tag.tvChangeRate.setTextColor(items.get(position).getRateCode());
                tag.tvHeat.setTextColor(items.get(position).getRateCode());
                return convertView;
        }

/**
 * Holder nested in the adapter that caches the four row views.
 */
class StockItemHolder {
        TextView tvName;
        TextView tvLatest;
        TextView tvChangeRate;
        TextView tvHeat;
}
}
