/*
 * Builds a horizontal, centred header in code: a bold white title with an arrow image to its
 * right. setMainMenuType must be called before setMainIndex for any title to appear. setMainIndex
 * and updateTitle also reset the arrow to point down, while getMainIndex and refreshTitle only
 * redraw the text. showArrowUp and showArrowDown switch the arrow drawable for the caller.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;

/**
 * Title plus arrow; the text is GlobalState.mainMenuNames at index mainMenuType[mainIndex].
 */
public class MySubMenuHeadCtrl extends LinearLayout {
	private TextView tvTitle;
	private ImageView arrowImage;
	private Context context;

	private int mainIndex;	//主加载列表的索引	
	private int[] mainMenuType;	//主加载类型的列表
	private boolean visible;
	
	public MySubMenuHeadCtrl(Context context) {
		this(context,null);
	}
	
	public MySubMenuHeadCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		initViews();
	}

	private void initViews() {
		// Clears any children so the title and the arrow are the only two, in that order.
		this.removeAllViews();
		tvTitle = new TextView(context);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so GlobalState.counterF is taken as raw pixels.
		tvTitle.setTextSize(0, GlobalState.counterF);
		tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setTextColor(Color.WHITE);
		// The fixed width from the dip60 dimension means the arrow's position does not depend on
		// the title length.
		LayoutParams ll = new LayoutParams((int) getContext().getResources()
				.getDimension(R.dimen.dip60),
				LayoutParams.WRAP_CONTENT);
		tvTitle.setLayoutParams(ll);
		
		arrowImage = new ImageView(context);
		showArrowDown();
		final LayoutParams lll = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lll.setMargins(0, 0, 10, 0);
		arrowImage.setLayoutParams(lll);
		this.addView(tvTitle);
		this.addView(arrowImage);
	}

	public void updateTitle(){
		// Needs mainMenuType set and mainIndex below its length, otherwise the title is left
		// unchanged; the stored type must itself be a valid index into GlobalState.mainMenuNames.
		if(mainMenuType != null && tvTitle != null && arrowImage != null && mainIndex < mainMenuType.length){
			final String str = GlobalState.mainMenuNames.elementAt(mainMenuType[mainIndex]);
			tvTitle.setText(str);
			showArrowDown();
		}
	}
	
	/**
	 * Same lookup as updateTitle, but the arrow is left as it is.
	 */
	public void refreshTitle(){
		if(mainMenuType != null && tvTitle != null && arrowImage != null && mainIndex < mainMenuType.length){
			final String str = GlobalState.mainMenuNames.elementAt(mainMenuType[mainIndex]);
			tvTitle.setText(str);
		}
	}
	
	public void showArrowUp(){
		if(arrowImage != null){
			arrowImage.setImageResource(R.drawable.pupup);
		}
	}
	
	public void showArrowDown(){
		if(arrowImage != null){
			arrowImage.setImageResource(R.drawable.pupdown);
		}
	}
	
	public void setMainMenuType(int[] mainMenuType) {
		// Keeps the caller's array, so later changes to its entries show on the next title update.
		this.mainMenuType = mainMenuType;
	}
	
	public int[] getMainMenuType() {
		return mainMenuType;
	}

	public void setVisible(boolean visible){
		this.visible = visible;
	}
	
	/**
	 * Reading the index also redraws the title from the current mainMenuNames.
	 */
	public int getMainIndex() {
		refreshTitle();
		return mainIndex;
	}
	
	/**
	 * Example: with mainMenuType {4, 2} and index 1, the title becomes mainMenuNames element 2 and
	 * the arrow points down.
	 */
	public void setMainIndex(int index){
		mainIndex = index;
		updateTitle();
	}
}
