/*
 * Shows a list of decision-tool entries whose rows, icons and texts depend on the "screenId"
 * extra, and opens a different screen for each tapped row. initLayout binds the views and builds
 * the list through initMenu, which reads icons[0], so onInitData must already have filled the icon
 * array. requestWarnData sends packet ids 2954 and 2949. handleResponseData parses 2949 into
 * GlobalState.controls, subMenuNames and menuIds slot 10, and parses 2954 into the cached warning
 * text. A row tap that finds no cached warning sets pendingWarn, so the later 2954 response opens
 * WarnActivity.
 */
package com.android.dazhihui.classic.view;

import android.content.Context;
import android.content.Intent;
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

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WarnActivity;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.ctrl.ControlView;
import com.android.dazhihui.classic.codec.ContentDecoder;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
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
public class DecisionSystem extends WindowsManager implements TraceFieldInterface {

	/**
	 * Passed to each RequestPacket; set to 5605 in initLayout, then replaced by the intent extra
	 * in initMenu.
	 */
	private int screenId;

	private ListView listView;

	private SubMenuAdapter adapter;

	/**
	 * Thirteen scaled bitmaps, indexed by the values in adapterIndexes (0 to 12).
	 */
	private Bitmap[] icons;

	/**
	 * One row per menuIndex 0 to 3; each value picks an entry of the submenuscreen string arrays,
	 * and the row length (6, 4, 5 or 5) is the number of list rows shown.
	 */
	private int[][] menuIndexes = { { 12, 0, 1, 2, 4, 5 }, { 12, 1, 2, 4 },
			{ 12, 1, 2, 4, 5 }, { 12, 0, 1, 2, 4 } };
	/**
	 * Parallel to menuIndexes with the same row lengths; each value picks the icon for that list
	 * row, e.g. menuIndex 1, row 3 uses icons[11].
	 */
	private int[][] adapterIndexes = { { 12, 0, 1, 2, 11, 4 }, { 12, 1, 2, 11 },
			{ 12, 1, 2, 11, 4 }, { 12, 0, 1, 2, 11 } };

	/**
	 * Summary texts already shortened to the width left beside the icon.
	 */
	private String[] summaries;

	private String[] names;

	/**
	 * screenId minus 1001; any value outside 0 to 3 makes the menuIndexes lookups throw.
	 */
	private int menuIndex;

	private TitleView titleView;

	/**
	 * Top padding for each row's icon and title, 5% of scalePercent.
	 */
	private int iconPadding;

	/**
	 * Cached warning body from the last 2954 response; empty means nothing has arrived yet.
	 */
	private String warnBody = "";

	private String warnTitle = "";

	/**
	 * Set when a tap needs the warning before it is cached, so the 2954 response opens
	 * WarnActivity.
	 */
	private boolean pendingWarn;

	@Override
	public void initLayout() {
		this.screenId = 5605;
		setContentView(R.layout.layout_decision_system);

		// Views must be bound before initMenu, which uses titleView and listView.
		bindViews();

		initMenu();
	}

	private void bindViews() {
		listView = (ListView) findViewById(R.id.myList);
		titleView = (TitleView) findViewById(R.id.submenu_upbar);
	}

	@Override
	public void onInitData() {
		// Icons are square, 0.9 of scaleUnit on each side.
		float s = (float) (GlobalState.scaleUnit * 0.9);
		icons = new Bitmap[13];
		icons[0] = BitmapLoader.loadScaledBitmap(this.getResources(), R.drawable.submenu_1_1,
				s, s);
		icons[1] = BitmapLoader.loadScaledBitmap(this.getResources(), R.drawable.submenu_1_2,
				s, s);
		icons[2] = BitmapLoader.loadScaledBitmap(this.getResources(), R.drawable.submenu_1_3,
				s, s);
		icons[3] = BitmapLoader.loadScaledBitmap(this.getResources(), R.drawable.submenu_1_4,
				s, s);
		icons[4] = BitmapLoader.loadScaledBitmap(this.getResources(), R.drawable.submenu_1_5,
				s, s);
		icons[5] = BitmapLoader.loadScaledBitmap(this.getResources(), R.drawable.submenu_2_2,
				s, s);
		icons[6] = BitmapLoader.loadScaledBitmap(this.getResources(), R.drawable.submenu_2_3,
				s, s);
		icons[7] = BitmapLoader.loadScaledBitmap(this.getResources(), R.drawable.submenu_2_4,
				s, s);
		icons[8] = BitmapLoader.loadScaledBitmap(this.getResources(), R.drawable.submenu_2_5,
				s, s);
		icons[9] = BitmapLoader.loadScaledBitmap(this.getResources(), R.drawable.submenu_2_6,
				s, s);
		icons[10] = BitmapLoader.loadScaledBitmap(this.getResources(),
				R.drawable.submenu_2_7, s, s);
		icons[11] = BitmapLoader.loadScaledBitmap(this.getResources(), R.drawable.submenu_1_6,
				s, s);
		icons[12] = BitmapLoader.loadScaledBitmap(this.getResources(), R.drawable.submenu_1_7,
				s, s);
	}

	private void initMenu() {
		// The launching intent must carry extras with "screenId" between 1001 and 1004; a missing
		// key gives 0, so menuIndex becomes -1 and the array lookups throw.
		Bundle extras = getIntent().getExtras();

		screenId = extras.getInt("screenId");
		menuIndex = screenId - 1001;
		titleView.setTitle(this.getResources().getString(R.string.jcxt));
		summaries = new String[menuIndexes[menuIndex].length];
		names = new String[menuIndexes[menuIndex].length];
		// Width available for summary text: screen width minus icon width minus 12% of
		// scalePercent, e.g. 480 - 54 - 12 = 414 for scalePercent 100.
		int maxSize = GlobalState.screenWidth - icons[0].getWidth() - GlobalState.scalePercent
				* 12 / 100;

		String[] ss = getResources().getStringArray(R.array.submenuscreen_summery);
		String[] sss = getResources().getStringArray(R.array.submenuscreen_name);
		// Both string arrays are read through the same menuIndexes row, so summaries[j] and
		// names[j] describe the same list row.
		for (int j = 0; j < summaries.length; j++) {
			summaries[j] = UrlRouter.ellipsizeText(
					ss[menuIndexes[menuIndex][j]], maxSize, PriceFormat.fontSize, 3);
			names[j] = sss[menuIndexes[menuIndex][j]];
		}
		iconPadding = GlobalState.scalePercent * 5 / 100;
		// The adapter gets the icon row of adapterIndexes, while the texts were picked through
		// menuIndexes.
		adapter = new SubMenuAdapter(this, adapterIndexes[menuIndex],
				summaries, names);

		listView.setOnItemClickListener(new ItemClickListener());
		listView.setAdapter(adapter);
		// Rows fade in over 50 ms while sliding down from one own height above over 200 ms; each
		// row starts half the animation's duration after the previous one.
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setDuration(50);
		set.addAnimation(alphaAnimation);
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		ta.setDuration(200);
		set.addAnimation(ta);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		listView.setLayoutAnimation(controller);
		// Cleared so the automatic request below only caches the warning and does not open
		// WarnActivity.
		pendingWarn = false;

		// Only the first menu prefetches, and only when bit 11 of readTime is set, e.g. readTime
		// 0x800.
		if (menuIndex == 0) {
			if ((int) ((GlobalState.readTime >>> 11) & 1L) != 0) {
				requestWarnData();
			}
		}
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
	public void onMenuSelected(int screenId) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes here. With this window alone on the stack, dialog 0 is shown instead of
		// closing.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (GlobalState.screenStack.size() <= 1) {
			showDialog(0);
		} else {
			finish();
		}
		// Back is consumed here in both branches, and false is returned instead of passing to the
		// superclass.
		return false;
	}

	@Override
	public void handleResponseData(ResponsePacket data) {
		// A 2949 payload holds an entry count, then for each entry text, id, type, a child count
		// and that many children.
		byte[] t = data.getValue(2949);
		if (t != null) {

			DataStreamReader r = new DataStreamReader(t);
			int num = r.readUnsignedShort();

			int[] ii = new int[5];
			// Sized to the full count before it is clamped, so with more than three entries the
			// slots from 3 up stay null.
			GlobalState.controls = new ControlView[num];
			// Child name lists go into subMenuNames from slot 5 on, one slot per entry that has
			// children, so entries without children take no slot.
			int t1 = 5;
			// Only the first three entries are parsed; any bytes after them are not read.
			if (num > 3) {
				num = 3;
			}
			for (int i = 0; i < num; i++) {
				// 处理数据
				String text = r.readString();
				String id = r.readString();

				int ext = r.readUnsignedShort();
				GlobalState.controls[i] = new ControlView(text, id, ext, -1);
				// Types 1 to 4 become 2 to 5 in ii; any other type leaves that slot 0, e.g. type 3
				// stores 4.
				if (ext == 1) {
					ii[i] = 2;
				} else if (ext == 2) {
					ii[i] = 3;
				} else if (ext == 3) {
					ii[i] = 4;
				} else if (ext == 4) {
					ii[i] = 5;
				}
				int num2 = r.readUnsignedShort();
				String[] ss = null;
				if (num2 > 0) {
					GlobalState.controls[i].initChildren(num2, t1);
					ss = new String[num2];
				}
				for (int j = 0; j < num2; j++) {
					String subId = r.readString();
					String subText = r.readString();
					int subType = r.readUnsignedShort();
					// The sort code is a single byte; the int after it is read only to move the
					// stream past it.
					int subSortcode = r.readByte();
					r.readRawInt();
					ss[j] = subText;
					GlobalState.controls[i].children[j] = new ControlView(subId, subText,
							subType, subSortcode);
				}
				if (num2 > 0) {
					// Appends when the list is too short to hold slot t1, otherwise replaces what
					// is there.
					if (GlobalState.subMenuNames.size() <= t1) {
						GlobalState.subMenuNames.add(ss);
					} else {
						GlobalState.subMenuNames.set(t1, ss);
					}
					t1++;
				}
			}
			// Slots 3 and 4 are never reached by the three-entry loop, so they always hold 0 and
			// 1.
			ii[3] = 0;
			ii[4] = 1;
			// ii lives at menuIds slot 10. It is replaced when that slot exists, otherwise
			// appended.
			if (GlobalState.menuIds.size() >= 11) {
				GlobalState.menuIds.set(10, ii);
			} else {
				GlobalState.menuIds.add(ii);
			}
		}
		// A 2954 payload starts with a short that is skipped, then one string that ContentDecoder
		// splits into body and title.
		t = data.getValue(2954);
		if (t != null) {
			DataStreamReader r = new DataStreamReader(t);
			r.readUnsignedShort();
			String content = r.readString();
			ContentDecoder cd = new ContentDecoder(this);
			cd.decode(content.getBytes());
			warnBody = cd.getBody();
			warnTitle = cd.getTitle();
			// pendingWarn is not cleared here, so every later 2954 response also opens
			// WarnActivity until initMenu runs again.
			if (pendingWarn) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 101);
				bundle.putString("body", warnBody);
				bundle.putString("title", warnTitle);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(DecisionSystem.this, WarnActivity.class);
				WarnActivity.setCaller(DecisionSystem.this);
				DecisionSystem.this.startActivity(intent);
			}
		}
	}

	@Override
	public void handleError(Exception ex) {
	}

	/**
	 * Row count comes from names; each row shows an icon chosen through iconIndexes, with
	 * summaries in the title view and names in the summary view.
	 */
	private class SubMenuAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private int[] iconIndexes;
		private String[] summaries;
		private String[] names;

		public SubMenuAdapter(Context context, int[] iconIndexes,
				String[] summaries, String[] names) {
			this.context = context;
			this.iconIndexes = iconIndexes;
			this.summaries = summaries;
			this.names = names;
			this.inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			// Items carry no data object; the position itself is returned.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Padding and gravity are set only when a row is inflated; recycled rows keep them and
			// only their contents are rebound below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.submenulist_ele, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.SubMenu_ImageView);
				holder.title = (TextView) convertView
						.findViewById(R.id.SubMenu_TextView);
				holder.summary = (TextView) convertView
						.findViewById(R.id.SubMenu_TextView2);

				holder.icon.setPadding(0, iconPadding, 0, 0);
				holder.title.setPadding(0, iconPadding, 0, 0);
				holder.summary.setGravity(Gravity.LEFT);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setImageBitmap(icons[iconIndexes[position]]);
			holder.title.setText(summaries[position]);
			// Font sizes are given in pixels and divided by density so they can be passed as dip.
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					PriceFormat.fontSize / GlobalState.density);
			holder.title.setTextColor(Color.WHITE);
			holder.summary.setText(names[position]);
			holder.summary
					.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP,
							GlobalState.scalePercent * 12 / 100 / GlobalState.density);

			convertView.setBackgroundResource(R.drawable.submenu_list_up);
			return convertView;
		}

	}

	@NBSInstrumented
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			NBSEventTraceEngine.onItemClickEnter(view, position, this);
			switch (position) {
				// Row 0 is the same entry in every menu and opens CsyExpectedScreen without a
				// feature check.
				case 0:
					UrlRouter.recordCodeFrequency("", 1051);
					startScreen(CsyExpectedScreen.class);
					break;
				case 1:
					if (menuIndex == 0 || menuIndex == 3) {
						if (UrlRouter.isFeatureAllowed(11, DecisionSystem.this)) {
							// A stockPondWarn of 0 shows the warning; any other value opens
							// StockPondScreen instead.
							if (GlobalState.stockPondWarn == 0) {
								// show the cached warning, or request it and show it on arrival
								if (warnBody == null || warnBody.length() == 0) {
									pendingWarn = true;
									requestWarnData();
								} else {
									Bundle bundle = new Bundle();
									bundle.putInt("type", 101);
									bundle.putString("body", warnBody);
									bundle.putString("title", warnTitle);
									Intent intent = new Intent();
									intent.putExtras(bundle);
									intent.setClass(DecisionSystem.this, WarnActivity.class);
									WarnActivity.setCaller(DecisionSystem.this);
									DecisionSystem.this.startActivity(intent);
								}
							} else {
								startScreen(StockPondScreen.class);
							}
						}
					} else if (menuIndex == 1 || menuIndex == 2) {
						if (UrlRouter.isFeatureAllowed(12, DecisionSystem.this)) {
							Bundle bundle = new Bundle();
							startScreenWithBundle(Level2RankingScreen.class, bundle);
						}
					}
					break;
				case 2:
					if (menuIndex == 0 || menuIndex == 3) {
						if (UrlRouter.isFeatureAllowed(12, DecisionSystem.this)) {
							Bundle bundle = new Bundle();
							startScreenWithBundle(Level2RankingScreen.class, bundle);
						}
					} else if (menuIndex == 1 || menuIndex == 2) {
						if (UrlRouter.isFeatureAllowed(4, DecisionSystem.this)) {
							Bundle bundle = new Bundle();
							startScreenWithBundle(PartstaticScreen.class, bundle);
						}
					}
					break;
				case 3:
					if (menuIndex == 0 || menuIndex == 3) {
						if (UrlRouter.isFeatureAllowed(4, DecisionSystem.this)) {
							Bundle bundle = new Bundle();
							startScreenWithBundle(PartstaticScreen.class, bundle);
						}
					} else if (menuIndex == 1 || menuIndex == 2) {
						if (UrlRouter.isFeatureAllowed(12, DecisionSystem.this)) {
							Bundle bundle = new Bundle();
							bundle.putInt("screenId", 4200);
							bundle.putInt("type", 0);
							bundle.putInt("region", 0);
							startScreenWithBundle(SVListScreen.class, bundle);
						}
					}
					break;
				case 4:
					// Menu 1 has only four rows, so position 4 never arises for it and only menus
					// 0, 2 and 3 are handled.
					if (menuIndex == 0 || menuIndex == 3) {
						if (UrlRouter.isFeatureAllowed(12, DecisionSystem.this)) {
							Bundle bundle = new Bundle();
							bundle.putInt("screenId", 4200);
							bundle.putInt("type", 0);
							bundle.putInt("region", 0);
							startScreenWithBundle(SVListScreen.class, bundle);
						}
					} else if (menuIndex == 2) {
						if (UrlRouter.isFeatureAllowed(13,
								DecisionSystem.this)) {
							Bundle bundle = new Bundle();
							bundle.putString("nexturl",
									"http://news.example/wap/news/ztjk/index.html");

							startScreenWithBundle(BrowserScreen.class, bundle);
						}
					}
					break;
				case 5:
					// Only menu 0 has a sixth row.
					if (menuIndex == 0) {
						if (UrlRouter.isFeatureAllowed(13,
								DecisionSystem.this)) {
							Bundle bundle = new Bundle();
							bundle.putString("nexturl",
									"http://news.example/wap/news/ztjk/index.html");
							startScreenWithBundle(BrowserScreen.class, bundle);
						}
					}
					break;
			}
			NBSEventTraceEngine.onItemClickExit();
		}
	}

	/**
	 * Builds one request with up to two packets. 2954 is sent only when stockPondWarn is 0. 2949 is sent
	 * only when menuIds slot 9 exists and its first value is 0. When neither applies, nothing is
	 * sent.
	 */
	private void requestWarnData() {
		// menuIds slot 9 decides whether 2949 is requested; a short list means it is not.
		int[] ii = null;
		if (GlobalState.menuIds.size() >= 10) {
			ii = GlobalState.menuIds.elementAt(9);
		}
		int cc = 0;
		if (GlobalState.stockPondWarn == 0) {
			cc++;
		}
		if (ii != null && ii[0] == 0) {
			cc++;
		}
		// Sized by the count above, so when both conditions hold w[1] has a slot for the 2949
		// packet.
		PacketWriter[] w = new PacketWriter[cc];
		if (GlobalState.stockPondWarn == 0) {
			w[0] = new PacketWriter(2954);
			// The 2954 request carries two shorts, 1 then 0.
			w[0].writeShort(1);
			w[0].writeShort(0);
			if (ii != null && ii[0] == 0) {
				w[1] = new PacketWriter(2949);
			}
			sendRequest(new RequestPacket(w, screenId), true);
		} else {
			if (ii != null && ii[0] == 0) {
				w[0] = new PacketWriter(2949);
				sendRequest(new RequestPacket(w, screenId), true);
			}
		}
	}

	/**
	 * Holds a row's three child views in the row's tag so getView skips repeated lookups.
	 */
	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView summary;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracing starts only after the superclass onCreate has run.
		NBSTraceEngine.startTracing(this.getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// The trace event is recorded before the superclass handles onPostCreate.
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		// Start and stop are reported to the monitor before the superclass runs.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
