/*
 * Supplies grid cells that pair an icon from images with the label at the same index, one cell per
 * image. getView picks a scale factor from the mode and the hosting screen, loads the scaled
 * bitmap, and binds it into a view whose child lookups are cached in a GridItemHolder tag. labels
 * must be at least as long as images, since getCount follows images.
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
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.trade.TradeMenuNew;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.view.MainScreen;

public class GridIconAdapter extends BaseAdapter {
	private Integer[] images;
	private String[] labels;
	private LayoutInflater inflater;
	private View lastView;
	private int mode;
	/** 上下文 */
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param c
	 *            上下文
	 */
	public GridIconAdapter(Context c, int mode, Integer[] images, String[] labels) {
		this.mode = mode;
		this.images = images;
		this.labels = labels;
		context = c;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 返回图片个数
	 */
	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the image or the label.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		float factor = 1;
		// The context is cast to WindowsManager, so it must be one. Only MainScreen and
		// TradeMenuNew hosts get mode-based scaling: mode 0 uses 0.75 of GlobalState.scaleUnit,
		// mode 1 the full scaleUnit, and any other mode 1. For example, scaleUnit 2 with mode 0
		// gives 1.5.
		if(((WindowsManager)context) instanceof MainScreen||((WindowsManager)context) instanceof TradeMenuNew){
			if (mode == 0) {
				factor = 0.75f*GlobalState.scaleUnit;
			} else if (mode == 1) {
				factor = GlobalState.scaleUnit;
			} else {
				factor = 1;
			}
		}else{
			factor=1;
		}
		// The bitmap is loaded again on every bind, including binds of recycled views.
		Bitmap bitmap = BitmapLoader.loadScaledBitmap(context.getResources(),
				images[position], factor, factor);
		GridItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_ele, null);
			holder = new GridItemHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.gridview_ele_img);
			holder.label = (TextView) convertView
					.findViewById(R.id.gridview_ele_tx);
			holder.subLabel = (TextView) convertView
					.findViewById(R.id.gridview_ele_tx2);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.gridview_ele_layout);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		lastView = convertView;
		holder.icon.setImageBitmap(bitmap);
		holder.label.setText(labels[position]);
		// The secondary layout is hidden in every cell; subLabel is looked up but never filled.
		holder.layout.setVisibility(View.GONE);
		return convertView;
	}

	class GridItemHolder {
		ImageView icon;
		TextView label;
		TextView subLabel;
		LinearLayout layout;
	}
}
