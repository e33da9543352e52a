/*
 * Builds a five-tab fund detail screen in which each tab is an Intent to its own screen. Each
 * Intent carries this activity's extras plus a screenId from 2611 to 2615, and tab 0 opens first.
 */
package com.android.dazhihui.classic.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;

/**
 * 基金详情: one fund (extras code, name) in five tabs, net-value trend, overview, holdings, share
 * changes and holder structure. The tab screens subtract tabHeight from their table height.
 */
@SuppressWarnings("deprecation")
public class FundTabHost extends TabActivity {
	public static int tabHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any tab is added so the tab screens read the current value; for example,
		// scalePercent 150 gives 150*48/100 = 72, and integer division truncates.
		tabHeight = GlobalState.scalePercent * 48 / 100;
		Bundle extras = getIntent().getExtras();
		TabHost tabHost = getTabHost();
		addTab(tabHost, "jzzs", R.string.jzzs, R.drawable.zs, FundTrend.class, extras, 2611);
		addTab(tabHost, "jbgk", R.string.jbgk, R.drawable.gsgk, FundTextScreen.class, extras, 2612);
		addTab(tabHost, "cglb", R.string.cglb, R.drawable.cg, FundHold.class, extras, 2613);
		addTab(tabHost, "febd", R.string.febd, R.drawable.fe, FundShare.class, extras, 2614);
		addTab(tabHost, "cyrjg", R.string.cyrjg, R.drawable.jg, FundStruct.class, extras, 2615);
		tabHost.setCurrentTab(0);
	}

	private void addTab(TabHost tabHost, String tag, int label, int icon, Class<?> cls, Bundle extras, int screenId) {
		Intent intent = new Intent(this, cls);
		// With no extras, a tab gets only its screenId.
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Put after putExtras, so it replaces any screenId already in the extras.
		intent.putExtra("screenId", screenId);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label), getResources().getDrawable(icon))
				.setContent(intent));
	}
}
