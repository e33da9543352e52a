/*
 * Shows a full-screen series of swipeable guide images and leaves through a button on the last
 * image or through the back key. initLayout binds the gallery and then sets it up, reading the
 * "gallry" extra into galleryType. A value of 1 means the guide shown at launch, where leaving
 * opens MainScreen; any other value only closes the screen. The adapter builds one item per entry
 * of MenuConfig.GUIDE_IMAGES and uses the activity's inflater and click listener, so both must be
 * assigned before items are built. The lifecycle overrides report to the NBS tracing agent before
 * calling the superclass.
 */
package com.android.dazhihui.classic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.widget.SlowlyGallery;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 引导屏
 */
@NBSInstrumented
public class LeadScreen extends WindowsManager implements TraceFieldInterface{
	private LayoutInflater inflater;
	private SlowlyGallery gallery;
	/**
	 * Set from the "gallry" intent extra; 1 selects the launch-guide behaviour in onKeyDown and
	 * ClickListener, and any other value selects the plain close behaviour.
	 */
	private int galleryType =0;// 1：启动引导
	private String buttonText;
	private ItemSelectedListener itemListener;
	private ClickListener clickListener;
	private GalleryAdapter adapter;
	private int topMargin;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		NBSTraceEngine.startTracing(this.getClass().getName());
	}

	@Override
	public void initLayout() {
		screenId = 8500;
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.layout_user_lead);
		// bindViews must run first, because setupGallery attaches the adapter and listener to the
		// gallery it finds.
		bindViews();
		setupGallery();
	}

	private void setupGallery() {
		// The line has two formulas chosen by screen height. Above 500 px it is (h+30)*10/11-10,
		// so h=800 gives 8300/11=754 by integer division, minus 10, which is 744. Otherwise it is
		// h+5, so h=480 gives 485.
		if (GlobalState.screenHeight > 500) {// 高分辨率
			topMargin = ((GlobalState.screenHeight+30)*10/11)-10;
		}else{
			topMargin = GlobalState.screenHeight+30-25;
		}
		inflater = LayoutInflater.from(this);
		// getExtras is read with no null check, so the starting intent is expected to carry
		// extras.
		galleryType = getIntent().getExtras().getInt("gallry");
		if (galleryType == 1) {
			buttonText = getResources().getString(R.string.into_soft);
		} else {
			buttonText = getResources().getString(R.string.quit);
		}
		// The inflater is assigned above because getView inflates each item with it.
		adapter = new GalleryAdapter(this);
		gallery.setAdapter(adapter);
		itemListener = new ItemSelectedListener();
		clickListener = new ClickListener();
		// The selection listener only reports events to the tracing agent.
		gallery.setOnItemSelectedListener(itemListener);
	}

	private void bindViews() {
		gallery = (SlowlyGallery) findViewById(R.id.lead_gallery);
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
	public void onMenuSelected(int progress) {
	}

	@Override
	public void handleError(Exception e) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ret starts as true, so a back press in launch-guide mode counts as handled and never
		// reaches the superclass.
		boolean ret = true;
		if (galleryType == 1) {// 启动引导时返回键进入主界面
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				startScreen(MainScreen.class);
				this.finish();
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@NBSInstrumented
	class GalleryAdapter extends BaseAdapter {
		public GalleryAdapter(Context mContext) {
		}

		@Override
		public int getCount() {
			// There is one gallery item per guide image, so an empty array yields an empty
			// gallery.
			return MenuConfig.GUIDE_IMAGES.length;
		}

		@Override
		public Object getItem(int position) {
			// The item and the id are both just the position; getView looks up the image in
			// MenuConfig.GUIDE_IMAGES by that index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			GalleryItemHolder holder = null;
			// A recycled view keeps its GalleryItemHolder in the tag, so findViewById runs only
			// when a view is first inflated.
			if (view == null) {
				holder = new GalleryItemHolder();
				view = inflater.inflate(R.layout.ui_lead_item, null);
				holder.image = (ImageView) view.findViewById(R.id.gall_img_item);
				holder.button = (Button) view.findViewById(R.id.btn_gallery);
				view.setTag(holder);
			} else {
				holder = (GalleryItemHolder) view.getTag();
			}
			// Only the last image shows the leave button. The else branch hides it again, because
			// a reused view may come from the last item.
			if (index == MenuConfig.GUIDE_IMAGES.length - 1) {
				holder.button.setVisibility(View.VISIBLE);
				// The button is two fifths of the screen width wide and a third of that high,
				// centred horizontally, with its bottom on the same line setupGallery computes.
				// For example, a 480 by 800 screen gives a 192 by 64 button at left 144 and top
				// 744-64=680.
				int width = GlobalState.screenWidth * 2 / 5;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						width, width / 3);

				if (GlobalState.screenHeight > 500) {// 高分辨率
					params.setMargins((GlobalState.screenWidth - width) / 2,
							((GlobalState.screenHeight+30)*10/11)-10 - width / 3, 0, 0);
				}else{
					int bottomMargin = GlobalState.screenHeight+30-25 - width / 3;
					params.setMargins((GlobalState.screenWidth - width) / 2,
							bottomMargin, 0, 0);
				}
				holder.button.setLayoutParams(params);
				holder.button.setText("");
				holder.button.setTextColor(0xffffffff);
				holder.button.setBackgroundResource(R.drawable.selector_btn_start);
				holder.button.setOnClickListener(clickListener);
			} else {
				holder.button.setVisibility(View.GONE);
			}
			// The image is decoded from its resource on every call, recycled views included,
			// through the NBS wrapper of BitmapFactory.
			Bitmap backbit = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
					MenuConfig.GUIDE_IMAGES[index]);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			holder.image.setImageBitmap(backbit);
			holder.image.setLayoutParams(params);
			return view;
		}

	}

	class GalleryItemHolder {
		ImageView image;
		Button button;
	}

	@NBSInstrumented
	class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			NBSEventTraceEngine.onItemSelectedEnter(view, position, this);
			NBSEventTraceEngine.onItemSelectedExit();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	@NBSInstrumented
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// Only the gallery button id is handled; other ids fall through, and the trace is
			// still closed below.
			switch (v.getId()) {
			case R.id.btn_gallery:
				if (galleryType == 1) {
					startScreen(MainScreen.class);
					finish();
				} else {
					finish();
				}
				break;
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// Each lifecycle hook notifies the NBS agent and then delegates to the superclass.
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(savedInstanceState);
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
}
