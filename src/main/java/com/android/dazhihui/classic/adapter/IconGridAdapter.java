/*
 * Backs a grid of icon cells in which each cell shows a bitmap taken from icons and the label at
 * the same index. The cell at selectedIndex gets a highlight background. On every call, getView
 * loads and sizes the bitmap, then either reuses a recycled cell through its holder tag or
 * inflates a new one. Callers move the highlight with setSelectedIndex, which redraws the grid.
 */
package com.android.dazhihui.classic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.trade.TradeMenuNew;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.view.MainScreen;

public class IconGridAdapter extends BaseAdapter{

	private Context context;
	
	private Integer[] icons;
	
	private String[] labels;
	
	/**
	 * Position that gets the highlight; a value outside 0..count-1 highlights no cell.
	 */
	private int selectedIndex;
	
	private int mode;
	
	private LayoutInflater inflater;
	
	private View currentView;
	
	public IconGridAdapter(Context _context,int modeCode,Integer[] icons,String[] labels,int position){
		this.mode = modeCode;
		this.icons = icons;
		this.labels = labels;
		this.context = _context;
		selectedIndex = position;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The count comes from icons alone, so labels must have at least as many entries or
		// getView fails when it indexes labels.
		return icons.length;
	}
	
	public void setSelectedIndex(int selectedIndex) {
		// The redraw is needed because the highlight is applied only inside getView.
		this.selectedIndex = selectedIndex;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the icon or the label.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		float width = 1f, height = 1f;
		// The context must be a WindowsManager for this cast. Only MainScreen and TradeMenuNew
		// scale icons: mode 0 to 0.75 of GlobalState.scaleUnit, mode 1 to offsetX. For example,
		// offsetX 80 gives 60 or 80. Otherwise 1 by 1 is passed.
		if((WindowsManager) context instanceof MainScreen || (WindowsManager) context instanceof TradeMenuNew){
			if (mode == 0) {
				width = height = GlobalState.scaleUnit * 0.75f;
			} else if (mode == 1) {
				width = height = GlobalState.scaleUnit;
			}
		}
		// A fresh bitmap is loaded on each bind, recycled cells included; this adapter keeps no
		// cache.
		Bitmap bm = BitmapLoader.loadScaledBitmap(context.getResources(), icons[position], width, height);
		IconGridHolder holder;
		// Inflate only when there is nothing to recycle; the holder stored as the tag lets later
		// binds skip findViewById.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.gridview_ele,null);
			holder = new IconGridHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.gridview_ele_img);
			holder.labelView = (TextView)convertView.findViewById(R.id.gridview_ele_tx);
			holder.subLabelView = (TextView)convertView.findViewById(R.id.gridview_ele_tx2);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.gridview_ele_layout);
			convertView.setTag(holder);
		}else
			holder = (IconGridHolder)convertView.getTag();
		// Both branches set the background because a recycled cell may still carry the highlight
		// from another position.
		if(selectedIndex == position){
			convertView.setBackgroundResource(R.drawable.itm_slected);
		}else{
			convertView.setBackgroundResource(0);
		}
		currentView = convertView;
		// The image view is sized to the bitmap's own pixel size, so the loader's scaling alone
		// decides how large the icon appears.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bm.getWidth(), bm.getHeight());
		holder.imageView.setImageBitmap(bm);
		holder.imageView.setLayoutParams(params);
		holder.labelView.setText(labels[position]);
		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// getDimension returns pixels, and the negated value gives a negative top margin that
		// pulls the label up over the bottom edge of the image.
		int gapHeight = (int) (-1.0f * context.getResources().getDimension(R.dimen.dip15));
		paramsText.setMargins(0, gapHeight, 0,0);
		paramsText.addRule(RelativeLayout.BELOW, holder.imageView.getId());
		holder.labelView.setLayoutParams(paramsText);
		// The sub-label layout is hidden in every cell.
		holder.layout.setVisibility(View.GONE);
		convertView.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.dip5));
		return convertView;
	}
	
	class IconGridHolder{
		TextView labelView;
		ImageView imageView;
		LinearLayout layout;
		TextView subLabelView;
	}
}
