/*
 * Shows news briefs in a list. Each row has an HTML-rendered title and content plus a plain time
 * string, and the title colour tells read items from unread ones. The list is kept by reference,
 * and a null list is replaced with an empty one, so getCount never sees null.
 */
package com.android.dazhihui.classic.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.news.NewsBrief;

import java.util.ArrayList;
import java.util.List;

public class MainNewsAdapter extends BaseAdapter{

	private List<NewsBrief> newsList;  //数据
	
	private Context context;  //上下文
	
	public MainNewsAdapter(List<NewsBrief> newsList,Context context){
		this.newsList = newsList;
		this.context = context;
		if(this.newsList == null)
			this.newsList = new ArrayList<NewsBrief>();
	}
	
	/**
	 * Unlike the constructor's caller, a caller of this method must call notifyDataSetChanged
	 * itself, because nothing here redraws the list.
	 */
	public void setNewsList(List<NewsBrief> newsList){
		this.newsList = newsList;
		if(this.newsList == null)
			this.newsList = new ArrayList<NewsBrief>();
	}
	
	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views and holder are created only for a fresh row; recycled rows reuse the holder stored
		// as the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_mainscreen_listitem, null);
			MainNewsHolder holder = new MainNewsHolder();
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_item_title);
			holder.contentView = (TextView)convertView.findViewById(R.id.tv_item_content);
			holder.timeView = (TextView)convertView.findViewById(R.id.tv_item_time);
			convertView.setTag(holder);
		}
		MainNewsHolder holder = (MainNewsHolder)convertView.getTag();
		NewsBrief newsItem = newsList.get(position);
		// Html.fromHtml parses markup in the title and the content, while the time is set as plain
		// text.
		holder.titleView.setText(Html.fromHtml(newsItem.getTitle()));
		holder.contentView.setText(Html.fromHtml(newsItem.getContent()));
		holder.timeView.setText(newsItem.getTime());
		// A colour is set in both branches because a recycled row would otherwise keep the colour
		// of the item it showed before.
		if(newsItem.isRead())
			holder.titleView.setTextColor(-5855578);
		else 
			holder.titleView.setTextColor(-1315861);
		return convertView;
	}
	
	class MainNewsHolder{
		TextView titleView;
		TextView contentView;
		TextView timeView;
	}

}
