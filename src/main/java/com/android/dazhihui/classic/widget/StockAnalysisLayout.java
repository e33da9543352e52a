/*
 * Shows stock analysis sections inside a scroll view: the constructor inflates one layout, keeps
 * its four section containers and four header rows, and sizes the header captions. setFundFlow
 * fills the third section with its header and seven generated text lines taken from a string
 * array. ItemClickListener handles clicks: the first section calls openWebKline on the host. Other
 * view ids become an index into three parallel item arrays, which supply the extras for starting
 * StockRegionListScreen.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.view.MinuteScreen;
import com.android.dazhihui.classic.view.StockRegionListScreen;

public class StockAnalysisLayout extends ScrollView {
	private LinearLayout headLayout1,headLayout2,headLayout3,headLayout4;

	private WindowsManager windowsManager;


	/**
	 * Item view ids are this offset plus the item's index, so onClick gets the index back by
	 * subtracting it.
	 */
	private int idOffset = 255;

	private ItemClickListener itemClickListener;

	/**
	 * Four section containers from the inflated layout; only the first gets the click listener
	 * here, and the third is refilled by setFundFlow.
	 */
	private LinearLayout[] linearLayouts;

	/**
	 * Parallel arrays read at the same index in onClick: the id feeds GlobalState.warningCount and
	 * the screen id, while the name and code go into the bundle.
	 */
	private int[] itemIds;
	private String[] itemNames;
	private String[] itemCodes;

	public StockAnalysisLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a WindowsManager; it inflates the layout and is the context for the
		// text views created later.
		windowsManager = (WindowsManager) context;
		initViews();
	}

	private void initViews() {

		LinearLayout stockAnalyLayout = (LinearLayout) windowsManager.inflateView(R.layout.stockanalysis_layout);
		addView(stockAnalyLayout);


		itemClickListener = new ItemClickListener();
		linearLayouts = new LinearLayout[4];

		linearLayouts[0] = (LinearLayout) stockAnalyLayout.findViewById(R.id.stockanalysis_linear1);
		linearLayouts[1] = (LinearLayout) stockAnalyLayout.findViewById(R.id.stockanalysis_linear2);
		linearLayouts[2] = (LinearLayout) stockAnalyLayout.findViewById(R.id.stockanalysis_linear3);
		linearLayouts[3] = (LinearLayout) stockAnalyLayout.findViewById(R.id.stockanalysis_linear4);
		linearLayouts[0].setOnClickListener(this.itemClickListener);

		headLayout1 = (LinearLayout) stockAnalyLayout.findViewById(R.id.stockanalysis_headLinear_1);
		headLayout2 = (LinearLayout) stockAnalyLayout.findViewById(R.id.stockanalysis_headLinear_2);
		headLayout3 = (LinearLayout) stockAnalyLayout.findViewById(R.id.stockanalysis_headLinear_3);
		headLayout4 = (LinearLayout) stockAnalyLayout.findViewById(R.id.stockanalysis_headLinear_4);
		
		TextView tvHead1 = (TextView) stockAnalyLayout.findViewById(R.id.stockanalysis_head1);
		TextView tvHead2 = (TextView) stockAnalyLayout.findViewById(R.id.stockanalysis_head2);
		TextView tvHead3 = (TextView) stockAnalyLayout.findViewById(R.id.stockanalysis_head3);
		TextView tvHead4 = (TextView) stockAnalyLayout.findViewById(R.id.stockanalysis_head4);

		// All four header captions share the global text size GlobalState.counterG, as do the
		// lines built in setFundFlow.
		tvHead1.setTextSize(GlobalState.counterG);
		tvHead2.setTextSize(GlobalState.counterG);
		tvHead3.setTextSize(GlobalState.counterG);
		tvHead4.setTextSize(GlobalState.counterG);
	}

	//资金流信息的显示和赋值
	public void setFundFlow(String[] messages) {
		// A null or empty array leaves the section as it was; otherwise indices 0 through 6 are
		// read, so the array needs at least seven entries. Lines appear in index order 0, 1, 6, 2,
		// 3, 4, 5.
		if ((messages != null) && (messages.length != 0)) {
			TextView textView1 = new TextView(windowsManager);
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; text color -1 is opaque
			// white.
			textView1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			textView1.setText("今日大单" + messages[0]);
			textView1.setTextColor(-1);
			textView1.setTextSize(GlobalState.counterG);
			textView1.setPadding(5, 5, 5, 5);
			TextView textView2 = new TextView(windowsManager);
			textView2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			textView2.setText("周大单" + messages[1]);
			textView2.setTextColor(-1);
			textView2.setTextSize(GlobalState.counterG);
			textView2.setPadding(5, 5, 5, 5);
			TextView textView3 = new TextView(windowsManager);
			textView3.setLayoutParams(new LinearLayout.LayoutParams(-1,
					-2));
			textView3.setText("月大单" + messages[6]);
			textView3.setTextColor(-1);
			textView3.setTextSize(GlobalState.counterG);
			textView3.setPadding(5, 5, 5, 5);
			TextView textView4 = new TextView(windowsManager);
			textView4.setLayoutParams(new LinearLayout.LayoutParams(-1,
					-2));
			textView4.setText("大单资金连续"+messages[2]+"日净流入");
			textView4.setTextColor(-1);
			textView4.setTextSize(GlobalState.counterG);
			textView4.setPadding(5, 5, 5, 5);
			TextView textView5 = new TextView(windowsManager);
			textView5.setLayoutParams(new LinearLayout.LayoutParams(-1,
					-2));
			textView5.setText("十日内净流入天数为"+messages[3]);
			textView5.setTextColor(-1);
			textView5.setTextSize(GlobalState.counterG);
			textView5.setPadding(5, 5, 5, 5);
			TextView textView6 = new TextView(windowsManager);
			textView6.setLayoutParams(new LinearLayout.LayoutParams(-1,
					-2));
			textView6.setText("大单动向今日值为"+messages[4]);
			textView6.setTextColor(-1);
			textView6.setTextSize(GlobalState.counterG);
			textView6.setPadding(5, 5, 5, 5);
			TextView textView7 = new TextView(windowsManager);
			textView7.setLayoutParams(new LinearLayout.LayoutParams(-1,
					-2));
			textView7.setText("60日大单动向值为"+messages[5]);
			textView7.setTextColor(-1);
			textView7.setTextSize(GlobalState.counterG);
			textView7.setPadding(5, 5, 5, 5);
			// Clearing first keeps repeated calls from stacking old lines, and detaches
			// headLayout3 if it was already here, so it can be added back at the top.
			this.linearLayouts[2].removeAllViews();
			this.linearLayouts[2].setOrientation(LinearLayout.VERTICAL);
			this.linearLayouts[2].addView(headLayout3);
			this.linearLayouts[2].addView(textView1);
			this.linearLayouts[2].addView(textView2);
			this.linearLayouts[2].addView(textView3);
			this.linearLayouts[2].addView(textView4);
			this.linearLayouts[2].addView(textView5);
			this.linearLayouts[2].addView(textView6);
			this.linearLayouts[2].addView(textView7);
		}
	}

	public class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.stockanalysis_linear1:
				((MinuteScreen) windowsManager).openWebKline();
				return;
			default:
				// Example: with idOffset 255, a view id of 258 gives index 3.
				int index = id - idOffset;
				if((itemIds == null) || (itemIds.length == 0))
					return;
				if ((index >= 0) && (index <= itemIds.length)){
					// warningCount is shared global state; the target screen id is 4500 plus it,
					// so an item id of 7 gives 4507.
					GlobalState.warningCount = itemIds[index];
					String code = itemCodes[index];
					String name = itemNames[index];
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 4500 + GlobalState.warningCount);
					bundle.putString("name", name);
					bundle.putString("code", code);
					windowsManager.startScreenWithBundle(StockRegionListScreen.class, bundle);
				}
			}
		}
	}
}
