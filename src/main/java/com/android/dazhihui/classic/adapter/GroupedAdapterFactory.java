/*
 * Wraps a NewsSectionAdapter in a SectionedAdapter that inserts title rows at given item offsets.
 * Section lookup runs on the shared index counter, not on the items: each findSection call takes
 * the title whose offset equals the counter and then advances the counter. reset sets the counter
 * back to zero and reloads offsets and titles, so it must run before the list is walked again from
 * the top.
 */
package com.android.dazhihui.classic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.classic.R;

import java.util.List;

import lib.list.adapter.sections.SectionedAdapter;

public class GroupedAdapterFactory {

	private List<Integer> keys;
	private List<String> values;
	private NewsSectionAdapter adapter;//转型
	private int index;
	public void reset()
	{
		index=0;
		if(adapter!=null){
			keys=adapter.getSectionOffsets();
			values=adapter.getSectionTitles();
		}
		
	}
	/**
	 * The passed adapter must be a NewsSectionAdapter, or the cast throws.
	 */
	public SectionedAdapter createGroupedAdapter(BaseAdapter adapter,Context context)
	{
		this.adapter=(NewsSectionAdapter) adapter;
		keys=((NewsSectionAdapter)adapter).getSectionOffsets();
		values=((NewsSectionAdapter)adapter).getSectionTitles();
		index = 0;
		SectionedAdapter.SectionProvider provider = new SectionedAdapter.SectionProvider(){
	
			@Override
			public Object getSection(Object previousItem, Object item) {
				// With offsets [0, 3] and titles ["A", "B"], successive calls return "A", null,
				// null, "B". A null means no header goes before that item.
				String result = null;
				for (int i = 0; i < keys.size(); i++) {
                    if(index==keys.get(i)){
                    	result = values.get(i);
                    	break;
                    }
				}
				index++;
				return result;
			}
		};	
		SectionedAdapter adapter2 = new SectionedAdapter(
				adapter, provider) {
			protected final int layoutId = android.R.layout.preference_category;
			protected final int titleId = android.R.id.title;

			@Override
			protected View getSectionView(Object title, View convertView,
					ViewGroup parent) {	
				// Recycled header views keep their layout, while text, color, background and
				// padding are set every time.
				if (convertView == null) {
					convertView = View.inflate(context, layoutId, null);
				}
				((TextView)convertView.findViewById(titleId)).setText(title.toString());
				((TextView)convertView.findViewById(titleId)).setTextColor(0xFFFBB000);
				((TextView)convertView.findViewById(titleId)).setBackgroundResource(R.drawable.item_group_bg);
				((TextView)convertView.findViewById(titleId)).setPadding(10, 5, 0, 5);
				return convertView;
			}

			@Override
			protected Object findSection(Object currentItem,
					Object nextItem) {
				
				// Sends every lookup to the provider; the two items passed in are not used to
				// decide the section.
				return (getSectionProvider() != null) ? getSectionProvider().getSection(currentItem,
						nextItem) : null;
			}
		};	
		
		return adapter2;
	}
	
}
