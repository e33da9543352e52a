/*
 * Fills stock rows with a name, a code and three info fields, each in its own colour. The first
 * info field is fitted to the title size, turned into a span through UrlRouter, and drawn 2
 * smaller when the shown text is longer than 5 characters. The name is cut by width ratio when the
 * name and info1 together reach maxWidth, a step that runs only while maxWidth is positive.
 */
package com.android.dazhihui.classic.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.model.StockDetail;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.UrlRouter;

import java.util.List;

public class StockInfoAdapter extends BaseAdapter{

	private List<StockDetail> infos;  //数据
	
	private LayoutInflater inflater;
	
	private int titleTextSize;  //标题字体大小
	
	private int infoTextSize;  //内容字体大小
	
	private int timeTextSize;  //时间字体大小
	
	/**
	 * Width limit for the name cut in getView; the cut is skipped while this is 0.
	 */
	private int maxWidth;  //字符显示最大宽度
	
	private View lastView;
	
	public StockInfoAdapter(List<StockDetail> infos, Context context){
		this.infos = infos;
		this.inflater = LayoutInflater.from(context);
	}
	
	class StockInfoHolder{
		TextView nameView;
		TextView codeView;
		TextView info1View;
		TextView info2View;
		TextView info3View;
	}
	
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StockInfoHolder holder;
		if(convertView == null){
			holder = new StockInfoHolder();
			convertView = inflater.inflate(R.layout.ui_mainlist_item,null);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_stockName);
			holder.codeView = (TextView)convertView.findViewById(R.id.tv_stockCode);
			holder.info1View = (TextView)convertView.findViewById(R.id.tv_infos1);
			holder.info2View = (TextView)convertView.findViewById(R.id.tv_infos2);
			holder.info3View = (TextView)convertView.findViewById(R.id.tv_infos3);
			// Sizes come from the first inflated row, divided by GlobalState.density. They are
			// kept in fields shared by all rows.
			titleTextSize = (int) (holder.info1View.getTextSize() / GlobalState.density);
			infoTextSize = (int) (holder.info2View.getTextSize() / GlobalState.density);
			timeTextSize = (int) (holder.info3View.getTextSize() / GlobalState.density);
			convertView.setTag(holder);
		} else
			holder = (StockInfoHolder)convertView.getTag();
		StockDetail item = infos.get(position);
		String stockName = item.getName();
		holder.codeView.setText(item.getCode());
		holder.nameView.setText(stockName);
		// Both the character count and the measured width are kept at a minimum of 1, so the ratio
		// at the cut never divides by zero.
		int len = stockName.length();     //长度
		if(len == 0) len = 1;
		int length1 = BitmapLoader.measureTextWidth(stockName, titleTextSize);   //宽度
		if(length1 == 0) length1 = 1;   
		holder.info2View.setText(item.getInfo2());
		holder.info3View.setText(item.getInfo3());
		holder.info1View.setTextColor(item.getInfo1Color());
		holder.info2View.setTextColor(item.getInfo2Color());
		holder.info3View.setTextColor(item.getInfo3Color());
		int indOrder = item.getOrder();
		String sequence = item.getInfo1();
		// When no span is produced, the plain info1 text is shown instead.
		SpannableString ss = UrlRouter.toSpannable(BitmapLoader.fitText(sequence, titleTextSize), sequence, null);
		if(ss != null)
			holder.info1View.setText(ss);
		else 
			holder.info1View.setText(sequence);
		// The length is read from the text actually shown after fitting, and the size is set both
		// ways because recycled rows keep their last size. Example: with titleTextSize 16, a
		// 6-character text is drawn at 14.
		if (holder.info1View.getText().toString().length() > 5) {
			holder.info1View.setTextSize(titleTextSize - 2);
		} else {
			holder.info1View.setTextSize(titleTextSize);
		}
		// width1 is the measured width of info1 followed by " -", plus 10.
		int width1;
		if (indOrder >= 0 && indOrder <= 0){
			width1 = BitmapLoader.measureTextWidth(sequence + " -", titleTextSize) + 10;
		} else {
			width1 = BitmapLoader.measureTextWidth(sequence + " -", titleTextSize) + 10;
		}
		//名称过长时按宽度比例截断
		if (maxWidth > 0 && (length1 + width1) >= maxWidth) {
			// The kept character count scales with the width left over. Example: maxWidth 200,
			// width1 60, a 4-character name and length1 160 meet the check (220 >= 200), and
			// (200-60-10)*4/160 = 3 keeps the first 3 characters.
			int length4 = (maxWidth - width1 - 10) * len / length1;
			String infoName = stockName.substring(0,length4);
			holder.nameView.setText(infoName);
		}
		// Holds whichever row was bound most recently.
		lastView = convertView;
		return convertView;
	}

	
}
