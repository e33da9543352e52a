/*
 * Flattens four news lists into one item list in a fixed order: agency, driver, scroll, then stock
 * news. After each group it appends a marker item whose position value is 2 and whose kind is the
 * group index, 0 to 3. Beside this it records a title per group and the index in items where each
 * group starts. getView shows the handle layout for marker rows and the news fields for all
 * others. setData rebuilds everything and redraws.
 */
package com.android.dazhihui.classic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.news.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class NewsSectionAdapter extends BaseAdapter{

	/**
	 * The returned list is the live field; after setData it is a list that the adapter no longer
	 * uses.
	 */
	public List<Integer> getSectionOffsets() {
		return sectionOffsets;
	}

	public List<String> getSectionTitles() {
		return sectionTitles;
	}

	private List<NewsItem> items;  //数据
	
	private List<Integer> sectionOffsets;
	
	private List<String> sectionTitles;
	
	private Context context;  //上下文
	
	public NewsSectionAdapter(List<NewsItem> agencyNews,List<NewsItem> driverNews,List<NewsItem> scrollNews,List<NewsItem> stockNews,Context context){
		this.context = context;
		buildSections(agencyNews, driverNews, scrollNews, stockNews);
		if(items == null)
			items = new ArrayList<NewsItem>();
	}
	
	//根据主列表 位置 获取子项
	public NewsItem getEntry(int position){
		if(position >= items.size()){
			return null;
		}
		return items.get(position);
	}
	
	//获取分组号
	public int getSectionPosition(int position){
		if(sectionOffsets.size() >= 2){
			for (int i=0; i<sectionOffsets.size()-1; i++) {
				if(position > sectionOffsets.get(i) && position <= (sectionOffsets.get(i+1) + i + 1)){
					return position - (i + 1);
				} else if(i == (sectionOffsets.size()-2) && position > (sectionOffsets.get(i+1) + i + 1)){
					return position - (i + 2);
				}
			}
		} else {
			return position - 1;
		}
		return -1;
	}
	
	//添加节点
	private void buildSections(List<NewsItem> agencyNews,List<NewsItem> driverNews,List<NewsItem> scrollNews,List<NewsItem> stockNews) {
		synchronized (this) {
			sectionOffsets = new ArrayList<Integer>();
			items = new ArrayList<NewsItem>();
			sectionTitles = new ArrayList<String>();
			// offset always equals the index in items where the next group starts. For example, 3
			// agency items give 4, which counts the three items plus their marker.
			int offset = 0;
			sectionOffsets.add(0);
			sectionTitles.add("通讯社");
			if(agencyNews == null)
				agencyNews = new ArrayList<NewsItem>();
			for (int i = 0; i < agencyNews.size(); i++) {
				items.add(agencyNews.get(i));
			}
			offset += agencyNews.size() + 1;
			// The marker row follows the group's items, and getView recognises it by position
			// value 2.
			NewsItem displayItem = new NewsItem();
			displayItem.setPosition(2);
			displayItem.setKind(0);
			items.add(displayItem);
			
			sectionOffsets.add(offset);
			sectionTitles.add("新闻驱动");
			if(driverNews == null)
				driverNews = new ArrayList<NewsItem>();
			for (int i = 0; i < driverNews.size(); i++) {
				items.add(driverNews.get(i));
			}
			offset += driverNews.size() + 1;
			displayItem = new NewsItem();
			displayItem.setPosition(2);
			displayItem.setKind(1);
			items.add(displayItem);
			
			sectionOffsets.add(offset);
			sectionTitles.add("滚动新闻");
			if(scrollNews == null)
				scrollNews = new ArrayList<NewsItem>();
			for (int i = 0; i < scrollNews.size(); i++) {
				items.add(scrollNews.get(i));
			}
			offset += scrollNews.size() + 1;
			displayItem = new NewsItem();
			displayItem.setPosition(2);
			displayItem.setKind(2);
			items.add(displayItem);
			
			sectionOffsets.add(offset);
			sectionTitles.add("个股要闻");
			if(stockNews == null)
				stockNews = new ArrayList<NewsItem>();
			for (int i = 0; i < stockNews.size(); i++) {
				items.add(stockNews.get(i));
			}
			// The last group needs no further offset because no group follows it.
			displayItem = new NewsItem();
			displayItem.setPosition(2);
			displayItem.setKind(3);
			items.add(displayItem);
			
		}
	}

	public void setData(List<NewsItem> agencyNews,List<NewsItem> driverNews,List<NewsItem> scrollNews,List<NewsItem> stockNews) {
		buildSections(agencyNews, driverNews, scrollNews, stockNews);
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
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.left_news_listitem, null);
			NewsSectionHolder holder = new NewsSectionHolder();
			holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.content);
			holder.handleLayout = (LinearLayout)convertView.findViewById(R.id.handle);
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_item_title);
			holder.contentView = (TextView)convertView.findViewById(R.id.tv_item_content);
			holder.timeView = (TextView)convertView.findViewById(R.id.tv_item_time);
			convertView.setTag(holder);
		}
		NewsSectionHolder holder = (NewsSectionHolder)convertView.getTag();
		NewsItem item = items.get(position);
		// Both layouts are toggled in each branch because a recycled row may have shown the other
		// kind.
		if(item.getPosition() == 2){
			holder.contentLayout.setVisibility(View.GONE);
			holder.handleLayout.setVisibility(View.VISIBLE);
		} else {
			holder.handleLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.titleView.setText(item.getTitle());
			holder.contentView.setText(item.getSummary());
			holder.timeView.setText(item.getShortDate());
			// The title colour is set both ways so that a recycled row drops the read state of its
			// previous item.
			if(item.isRead())
				holder.titleView.setTextColor(-5855578);
			else 
				holder.titleView.setTextColor(-1315861);
		}
		return convertView;
	}
	
	class NewsSectionHolder{
		LinearLayout contentLayout;
		LinearLayout handleLayout;
		TextView titleView;
		TextView contentView;
		TextView timeView;
	}

}
