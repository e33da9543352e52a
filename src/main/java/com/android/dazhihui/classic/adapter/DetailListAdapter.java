/*
 * Binds rows of column-indexed strings to a list with two fixed leading columns and a horizontally
 * scrollable strip for the rest. Columns 0 and 1 fill item_lock_tv1 and item_lock_tv2. Columns 2
 * to columnCount-1 become equal-width bold TextViews, built once per row view and found again by
 * their Integer tag when the view is reused. Values in columns 2 and 4 are colored by their sign
 * through parseTrendColor. setScrollOffset stores one shared horizontal offset that each bound row
 * applies to its strip.
 */
package com.android.dazhihui.classic.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.widget.VHDragListView;

import java.util.HashMap;
import java.util.List;

public class DetailListAdapter extends BaseAdapter implements
        VHDragListView.ScrollableAdapter {

	private Context context;
	
    private List<HashMap<Integer, String>> data; 
	
	private int columnCount; 
	
	private LayoutInflater inflater;
	
	private int itemLayoutId;
	
	private int defaultWidth=100;
	
	private static int ACCENT_COLOR=Color.parseColor("#ff9c00");
	
	private int scrollOffset=0;
	
	private WindowManager windowManager;

	private Display display;

	private DisplayMetrics metrics;

	private boolean isScrolling=false;

	private Resources resources;
	
	public DetailListAdapter(Context c, int itemLayoutId, int columnCount, List<HashMap<Integer, String>> data){
		this.context=c;
		this.itemLayoutId=itemLayoutId;
		this.columnCount=columnCount;
		this.data=data;
		inflater=LayoutInflater.from(c);
		resources=c.getResources();
		windowManager=(WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		display=windowManager.getDefaultDisplay();
		metrics=new DisplayMetrics();
		display.getMetrics(metrics);
		// The 100 dp cell width is converted to pixels using the display density; for example,
		// density 2.0 gives 200 px and 1.5 gives 150 px.
		defaultWidth=(int)(defaultWidth*metrics.density);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(itemLayoutId, parent,false);
			LinearLayout content=(LinearLayout)convertView.findViewById(R.id.item_content);
			LayoutParams params=content.getLayoutParams();
			// The strip width counts all columnCount columns plus 20 px; for example, 7 columns at
			// 200 px each give 1420 px.
			params.width=defaultWidth*columnCount + 20;
			content.setLayoutParams(params);
			for (int i = 2; i < columnCount; i++) {
				TextView tv=new TextView(context);
				tv.setWidth(defaultWidth);
				tv.setTag(i);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setSingleLine(true);
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				// Text size is given in dip, so it scales with density just like the cell width.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
				
				//设置值
				if(data.get(position)!=null && data.get(position).get(i)!=null){
					String str = data.get(position).get(i);
					tv.setText(str);
					// Columns 2 and 4 follow the value's sign, 3 and 5 use the accent color, 6 is
					// white, and any higher column keeps the default color.
					switch (i) {
					case 2:
						tv.setTextColor(parseTrendColor(str));
						break;
					case 3:
						tv.setTextColor(ACCENT_COLOR);
						break;
					case 4:
						tv.setTextColor(parseTrendColor(str));
						break;
					case 5:
						tv.setTextColor(ACCENT_COLOR);
						break;
					case 6:
						tv.setTextColor(Color.WHITE);
						break;
					default:
						break;
					}
				}else{
					tv.setText("--");
					tv.setTextColor(Color.WHITE);
				}
				content.addView(tv);
			}
		}else{
			//处理滚动相关
			LinearLayout content=(LinearLayout)convertView.findViewById(R.id.item_content);
			
			// Widths are not set again here because columnCount and defaultWidth never change
			// after construction; only text and color are rebound.
			for (int i = 2; i < columnCount; i++) {
				TextView tv=(TextView)content.findViewWithTag(i);
				if(data.get(position)!=null && data.get(position).get(i)!=null){
					String str = data.get(position).get(i);
					tv.setText(str);
					switch (i) {
					case 2:
						tv.setTextColor(parseTrendColor(str));
						break;
					case 3:
						tv.setTextColor(ACCENT_COLOR);
						break;
					case 4:
						tv.setTextColor(parseTrendColor(str));
						break;
					case 5:
						tv.setTextColor(ACCENT_COLOR);
						break;
					case 6:
						tv.setTextColor(Color.WHITE);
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
		TextView lockTv1=(TextView) convertView.findViewById(R.id.item_lock_tv1);
		TextView lockTv2=(TextView) convertView.findViewById(R.id.item_lock_tv2);
		// Each fixed cell falls back to "--" on its own when its row map or its own value is
		// missing.
		if(data.get(position)== null || data.get(position).get(0)==null){
			lockTv1.setText("--");
		}else{
			lockTv1.setText(data.get(position).get(0));
		}
		if(data.get(position)== null || data.get(position).get(1)==null){
			lockTv2.setText("--");
		}else{
			lockTv2.setText(data.get(position).get(1));
		}
		// Reapplied on every bind so recycled rows match the current shared offset.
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
	
	//涨红跌绿
	private int parseTrendColor(String str) {
    	// Strings that Double.parseDouble rejects, such as "12.5%" or "--", give white. Otherwise
    	// "+0.8" gives red, "-1.2" gives green and "0.00" gives white.
    	double num;
    	try {
			num=Double.parseDouble(str);
		} catch (NumberFormatException e) {
			return Color.WHITE;
		}
    	if(num>0){
    		return Color.RED;
    	}else if(num<0){
    		return Color.GREEN;
    	}
		return Color.WHITE;
	}

}
