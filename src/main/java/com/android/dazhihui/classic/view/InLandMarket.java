/*
 * Shows a fixed four-entry submenu and opens the matching screen when an entry is tapped.
 * onInitData loads four scaled icons. initLayout then builds the views, and initMenu takes a name
 * and a summary for each row from resource arrays by the indexes in itemResIds, shortening each
 * summary to fit beside an icon. SubMenuAdapter draws rows from those arrays and the shared icon
 * array, while MenuItemClickListener maps the tapped position to a target screen and a bundle of
 * parameters. initMenu reads icons[0], so onInitData must have run before initLayout.
 */
package com.android.dazhihui.classic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class InLandMarket extends WindowsManager implements TraceFieldInterface {

	/**
	 * Indexes into the summary and name resource arrays: row i shows entry itemResIds[i], so row 0
	 * uses entry 15 and row 3 uses entry 14.
	 */
	private int[] itemResIds = { 15, 10, 11, 14 };
	private ListView listView;
	private SubMenuAdapter menuAdapter;
	private String[] summaries;
	private String[] names;
	private Bitmap[] icons;
	private TitleView titleView;
	private int itemPadding;
	private int selectedIndex = -1;
	private int iconOffset;

	@Override
	public void initLayout() {
		screenId = 0x15e3;

		setContentView(R.layout.layout_internation_market);

		initViews();
		initMenu();

	}

	private void initViews() {
		setFatherLayout(this.findViewById(R.id.fatherView));
		listView = (ListView) this.findViewById(R.id.myListView);
		titleView = (TitleView) this.findViewById(R.id.submenu_upbar);
	}

	@Override
	public void onInitData() {
		// Icons are scaled to squares of 0.9 times GlobalState.scaleUnit; for example, 80 gives 72.
		float fScale = (float) (GlobalState.scaleUnit * 0.9);
		// One icon per row; the adapter picks among them through its iconIndexes array.
		icons = new Bitmap[4];
		icons[0] = BitmapLoader.loadScaledBitmap(getResources(), R.drawable.submenu_2_3, fScale, fScale);
		icons[1] = BitmapLoader.loadScaledBitmap(getResources(), R.drawable.submenu_2_6, fScale, fScale);
		icons[2] = BitmapLoader.loadScaledBitmap(getResources(), R.drawable.submenu_2_7, fScale, fScale);
		icons[3] = BitmapLoader.loadScaledBitmap(getResources(), R.drawable.submenu_2_5, fScale, fScale);
	}

	private void initMenu() {
		titleView.setTitle(getResources().getString(R.string.gnsc));
		summaries = new String[itemResIds.length];
		names = new String[itemResIds.length];
		// Space left for the summary text is the screen width minus the icon width minus 12% of
		// scalePercent; for example, width 480, icon 72 and scalePercent 100 give 480 - 72 - 12 =
		// 396.
		int width = (GlobalState.screenWidth - icons[0].getWidth() - ((GlobalState.scalePercent * 12) / 100));
		String[] localSummaries = getResources().getStringArray(R.array.submenuscreen_summery);
		String[] localNames = getResources().getStringArray(R.array.submenuscreen_name);
		for (int i = 0; i < summaries.length; i++) {
			// Each summary is shortened by UrlRouter.ellipsizeText to the width computed above at
			// the shared price font size.
			summaries[i] = UrlRouter
					.ellipsizeText(localSummaries[itemResIds[i]], width, PriceFormat.fontSize, 3);
			names[i] = localNames[itemResIds[i]];
		}
		itemPadding = (GlobalState.scalePercent * 5) / 100;
		// Arguments bind by position, so the adapter's titles field holds the shortened summaries
		// and its summaries field holds the names.
		menuAdapter = new SubMenuAdapter(this, new int[] { 0, 1, 2, 3 }, summaries, names);
		listView.setOnItemClickListener(new MenuItemClickListener());
		listView.setAdapter(menuAdapter);

		// Each row fades in over 50 ms while sliding over 200 ms. The 0.5 delay makes each row
		// start half an animation length after the one before.
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		// Y moves from -1.0 of the row's own height to 0, so each row drops down into place.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		listView.setLayoutAnimation(controller);
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
	}

	@Override
	public void handleError(Exception exception) {
	}

	@Override
	public void onMenuSelected(int command) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here. With a single screen on the stack, dialog 0 is
		// shown instead of finishing.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (GlobalState.screenStack.size() <= 1) {
			showDialog(0);
		} else {
			finish();
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		NBSTraceEngine.startTracing(getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

	// 点击事件
	@NBSInstrumented
	class MenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NBSEventTraceEngine.onItemClickEnter(view, position, this);
			// Rows 0 and 3 open the same futures screen and differ only in datakey. Rows 1 and 2
			// first call UrlRouter.recordCodeFrequency with an empty string and a per-row number.
			// Any other position does nothing.
			switch (position) {
			case 0: {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 0x1004);
				bundle.putInt("datakey", 3001);
				startScreenWithBundle(MyFutruesScreen.class, bundle);
				break;
			}
			case 1: {
				UrlRouter.recordCodeFrequency("", 1050);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 0xa29);
				bundle.putBoolean("isStock", true);
				startScreenWithBundle(FundListScreen.class, bundle);
				break;
			}
			case 2: {
				UrlRouter.recordCodeFrequency("", 1051);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 0x4e2d);
				startScreenWithBundle(BondScreen.class, bundle);
				break;
			}
			case 3: {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 0x1004);
				bundle.putInt("datakey", 3003);
				startScreenWithBundle(MyFutruesScreen.class, bundle);
				break;
			}
			}
			NBSEventTraceEngine.onItemClickExit();
		}
	}

	/**
	 * 内部适配器类
	 */
	private class SubMenuAdapter extends BaseAdapter {

		private Context context;
		private int[] iconIndexes;
		private String[] titles;
		private String[] summaries;
		private LayoutInflater inflater;

		public SubMenuAdapter(Context context, int[] iconIndexes, String[] titles, String[] summaries) {
			this.context = context;
			this.iconIndexes = iconIndexes;
			this.titles = titles;
			this.summaries = summaries;
			this.inflater = LayoutInflater.from(this.context);
		}

		public int getCount() {
			// The row count follows the array passed in the summaries slot, which initMenu sizes
			// from itemResIds, giving four rows.
			return summaries.length;
		}

		public Object getItem(int position) {
			// Returns the position itself as the item.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SubMenuViewHolder holder;
			View view = convertView;
			// A new row is inflated only when there is nothing to recycle; otherwise the holder
			// comes from the recycled row's tag.
			if (view == null) {
				view = inflater.inflate(R.layout.submenulist_ele, null);
				holder = new SubMenuViewHolder();
				holder.iconView = (ImageView) view.findViewById(R.id.SubMenu_ImageView);
				holder.nameText = (TextView) view.findViewById(R.id.SubMenu_TextView);
				holder.summaryText = (TextView) view.findViewById(R.id.SubMenu_TextView2);
				holder.summaryText.setGravity(Gravity.CENTER);
				iconOffset = (icons[0].getWidth() - BitmapLoader.measureTextWidth(summaries[position], 14)) >> 1;
				view.setTag(holder);
			} else {
				holder = (SubMenuViewHolder) view.getTag();
			}
			// Bound on every call, recycled or not, so a reused row shows the current position's
			// icon and text.
			holder.iconView.setImageBitmap(icons[iconIndexes[position]]);

			holder.nameText.setText(titles[position]);
			// 字体大小调整
			holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PriceFormat.fontSize / GlobalState.density);
			holder.nameText.setTextColor(Color.WHITE);
			holder.summaryText.setText(summaries[position]);
			// The summary size is 12% of GlobalState.scalePercent divided by
			// GlobalState.density; for example, 800 gives 96 before the division.
			holder.summaryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GlobalState.scalePercent * 12 / 100 / GlobalState.density);

			// The background is set again on every bind because the row may have been recycled.
			view.setBackgroundResource(R.drawable.submenu_list_up);
			return view;
		}

	}

	/**
	 * Holds one row's three views, stored as the row's tag so recycled rows skip the lookups.
	 */
	class SubMenuViewHolder {
		ImageView iconView;
		TextView nameText;
		TextView summaryText;
	}

}
