/*
 * Turns a list of column-indexed string maps into rows with one fixed first column and a
 * horizontally scrollable strip for the other columns. Column 0 goes into the item_lock view, and
 * columns 1 to columnCount-1 go into TextViews created inside item_content, each tagged with its
 * index. setColumnWidths must be called before any row is drawn, because getView reads
 * columnWidths and totalWidth. setScrollOffset, from VHDragListView.ScrollableAdapter, stores one
 * shared horizontal offset that every bound row applies to its strip, which keeps the rows
 * aligned.
 */
package com.android.dazhihui.classic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.widget.VHDragListView;

import java.util.HashMap;
import java.util.List;

public class ColumnListAdapter extends BaseAdapter implements VHDragListView.ScrollableAdapter {

	private Context context;
	
	private Paint paint;
	
	private List<HashMap<Integer, String>> data; 
	
	private int columnCount; 
	
	private LayoutInflater inflater;
	
	private int itemLayoutId;
	
	private int defaultWidth=100;
	
	private int totalWidth;
	
	private int[] columnWidths;
	
	private static final int ORANGE_COLOR=Color.parseColor("#FF9000");
	
	private static final int BLUE_COLOR=Color.parseColor("#17C6FF");
	
	private int scrollOffset=0;
	
	public ColumnListAdapter(Context c, int itemLayoutId, int columnCount, List<HashMap<Integer, String>> data){
		this.context=c;
		this.itemLayoutId=itemLayoutId;
		this.columnCount=columnCount;
		this.data=data;
		inflater=LayoutInflater.from(c);
		paint=new Paint();
		paint.setTextSize(14);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows build their cell views once; recycled rows find them again by tag, so only
		// width, text and color are reset.
		if(convertView==null){
			convertView = inflater.inflate(itemLayoutId, parent,false);
			LinearLayout content=(LinearLayout)convertView.findViewById(R.id.item_content);
			LayoutParams params=content.getLayoutParams();
			// The strip is as wide as all scrollable columns together, so scrollTo can reach
			// columns that lie past the visible area.
			params.width=totalWidth;
			content.setLayoutParams(params);
			TextView lock=(TextView) convertView.findViewById(R.id.item_lock);
			params=lock.getLayoutParams();
			params.width=columnWidths[0];
			lock.setLayoutParams(params);
			for (int i = 1; i < columnCount; i++) {
				TextView tv=new TextView(context);
				
				tv.setWidth(columnWidths[i]);
				
				tv.setTag(i);
				tv.setGravity(Gravity.CENTER);
				tv.setSingleLine(true);
				tv.setTextSize(14);
				//设置值
				if(data.get(position)!=null && data.get(position).get(i)!=null){
					tv.setText(data.get(position).get(i));
					// Column 1 is orange and columns 2 and 3 are blue; higher columns keep the
					// default text color.
					switch (i) {
					case 1:
						tv.setTextColor(ORANGE_COLOR);
						break;
					case 2:
						tv.setTextColor(BLUE_COLOR);
						break;
					case 3:
						tv.setTextColor(BLUE_COLOR);
						break;
					default:
						break;
					}
				}else{
					// A missing row map or a missing cell shows "--" in white.
					tv.setText("--");
					tv.setTextColor(Color.WHITE);
				}
				content.addView(tv);
			}
		}else{
			//处理滚动相关
			LinearLayout content=(LinearLayout)convertView.findViewById(R.id.item_content);
			LayoutParams params=content.getLayoutParams();
			params.width=totalWidth;
			content.setLayoutParams(params);
			
			((TextView) convertView.findViewById(R.id.item_lock)).getLayoutParams().width=columnWidths[0];
			for (int i = 1; i < columnCount; i++) {
				// findViewWithTag compares with equals, so the boxed Integer i finds the cell that
				// was tagged with the same index.
				TextView tv=(TextView)content.findViewWithTag(i);
				tv.setWidth(columnWidths[i]);
				if(data.get(position)!=null && data.get(position).get(i)!=null){
					tv.setText(data.get(position).get(i));
					switch (i) {
					case 1:
						tv.setTextColor(ORANGE_COLOR);
						break;
					case 2:
						tv.setTextColor(BLUE_COLOR);
						break;
					case 3:
						tv.setTextColor(BLUE_COLOR);
						break;
					default:
						break;
					}
				}else{
					tv.setText("--");
					tv.setTextColor(Color.WHITE);
				}
			
			}
		}
		 
		TextView lockTv1=(TextView) convertView.findViewById(R.id.item_lock);
		if (data.get(position) == null || data.get(position).get(0) == null) {
			lockTv1.setText("--");
		}else{
			lockTv1.setText(data.get(position).get(0));
		}
		// Applied on every bind so a recycled row takes the current offset, not the one it last
		// scrolled to.
		convertView.findViewById(R.id.item_content).scrollTo(scrollOffset, 0);
		return convertView;
	}
	
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setScrollOffset(int offset) {
		scrollOffset=offset;
		
	}

	/**
	 * The sum starts at index 1 because column 0 is the fixed lock column outside the strip. For
	 * example, widths {90, 60, 70, 80} give totalWidth 210. The array needs at least columnCount
	 * entries for getView.
	 */
	public void setColumnWidths(int[] columnWidths2) {
		this.columnWidths=columnWidths2;
		totalWidth=0;
		for (int i = 1; i < columnWidths2.length; i++) {
			totalWidth+=columnWidths2[i];
		}
		
	}

}
