/*
 * Lists BlockTrade entries newest first, each row showing time, stock name, type label and volume.
 * The constructor and setItems put an empty list in place of null and sort before anything is
 * drawn; setItems then notifies observers. Rows cache their four text views in a SortedItemHolder
 * and color every view except the time with the trade's typeColor.
 */
package com.android.dazhihui.classic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.news.BlockTrade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortedListAdapter extends BaseAdapter {
	private List<BlockTrade> items;
	private Context context;
	public SortedListAdapter(List<BlockTrade> items,Context context)
	{
		this.context=context;
		if(items!=null){
			// The caller's list is kept and later sorted in place, so it must be mutable, and the
			// caller sees the new order too.
			this.items = items;
		}else{
			this.items = new ArrayList<BlockTrade>() ;
		}
		sortItems();
	}
	public void setItems(List<BlockTrade> items)
	{
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<BlockTrade>();
		}
		sortItems();
		this.notifyDataSetChanged();
	}
	private void sortItems()
	{
		// Lists of zero or one item are already in order.
		if(items==null||items.size()<2)
			return;
		Collections.sort(items,new Comparator()
		{
			@Override
			public int compare(Object object1, Object object2) {
				BlockTrade t1=(BlockTrade)object1;
				BlockTrade t2=(BlockTrade)object2;
				return compareItems(t1,t2);
			}
			
			public int compareItems(BlockTrade t1,BlockTrade t2)
			{
				// Subtracting t1 from t2 sorts in descending order: times 1015 and 930 put 1015
				// first.
				return t2.getTime() - t1.getTime();
			}
		});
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
			convertView = LayoutInflater.from(context).inflate(R.layout.main_dd_item, null);
			SortedItemHolder tag=new SortedItemHolder();
			tag.tvTime=(TextView)convertView.findViewById(R.id.tv_time);
			tag.tvStockName=(TextView)convertView.findViewById(R.id.tv_stockName);
			tag.tvType=(TextView)convertView.findViewById(R.id.tv_type);
			tag.tvData=(TextView)convertView.findViewById(R.id.tv_data);
			convertView.setTag(tag);
		}
		SortedItemHolder tag=(SortedItemHolder)convertView.getTag();
		tag.tvTime.setText(items.get(position).formatTime());
		tag.tvStockName.setText(items.get(position).getStockName());
		tag.tvType.setText(items.get(position).typeLabel());
		// The volume is followed by the 手 unit.
		tag.tvData.setText(items.get(position).getVolume() + "手");
		tag.tvStockName.setTextColor(items.get(position).typeColor());
		tag.tvType.setTextColor(items.get(position).typeColor());
		tag.tvData.setTextColor(items.get(position).typeColor());
		return convertView;
	}
	
	class SortedItemHolder {
		TextView tvTime;
		TextView tvStockName;
		TextView tvType;
		TextView tvData;
	}
}
