/*
 * Shows setting rows from ItemConfig: a label, an icon that is visible only for enabled items, a
 * three-button extension panel only for visible items, and a divider on every row except the last.
 * Each button maps to a fixed package, activity class and download page. launchApp starts that
 * activity when the system can resolve it and otherwise opens the page with a view intent. The
 * context is cast to Activity on the start path, so it must be one.
 */
package com.android.dazhihui.classic.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.model.ItemConfig;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class SettingListAdapter extends BaseAdapter {
	private List<ItemConfig> items;
	
	private LayoutInflater inflater;
	
	private Context context;
	
	/**
	 * btn1 to btn3 hold the buttons of the last row bound with a visible panel; each such bind
	 * overwrites them.
	 */
	private LinearLayout btn1;
	
	private LinearLayout btn2;
	
	private LinearLayout btn3;
	
	class SettingListHolder{
		TextView leftView;
		TextView iconView;
		TextView dividerView;
		LinearLayout extendLayout;
	}

	public SettingListAdapter(Context _context, List<ItemConfig> items) {
		this.items = items;
		this.context = _context;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SettingListHolder holder;
		if (convertView == null) {
			holder = new SettingListHolder();
			convertView = inflater.inflate(R.layout.ui_setting_list, null);
			holder.leftView = (TextView) convertView.findViewById(R.id.tv_setting_left);
			holder.iconView = (TextView) convertView.findViewById(R.id.tv_setting_icon);
			holder.dividerView = (TextView) convertView.findViewById(R.id.img_divide);
			holder.extendLayout = (LinearLayout) convertView.findViewById(R.id.mExtendCont);
			convertView.setTag(holder);
		} else {
			holder = (SettingListHolder) convertView.getTag();
		}
		// INVISIBLE keeps the icon's space, so labels stay aligned whether an item is enabled or
		// not.
		if(items.get(position).isEnabled()){
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.INVISIBLE);
		}
		if(items.get(position).isVisible()){
			holder.extendLayout.setVisibility(View.VISIBLE);
			// One listener serves all three buttons because it branches on the clicked view's id.
			ButtonClickListener lis = new ButtonClickListener();
			btn1 =(LinearLayout)holder.extendLayout.findViewById(R.id.ll_btn1);
			btn2 =(LinearLayout)holder.extendLayout.findViewById(R.id.ll_btn2);
			btn3 =(LinearLayout)holder.extendLayout.findViewById(R.id.ll_btn3);
			btn1.setOnClickListener(lis);
			btn2.setOnClickListener(lis);
			btn3.setOnClickListener(lis);
		}else{
			holder.extendLayout.setVisibility(View.GONE);
		}
		// Both branches set the divider because recycled rows move between the last position and
		// the others.
		if ( position == (items.size() - 1)) {
			holder.dividerView.setBackgroundResource(0);
			holder.dividerView.setVisibility(View.INVISIBLE);
		}else{
			holder.dividerView.setBackgroundResource(R.drawable.list_divided);
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		holder.leftView.setText(items.get(position).getLabel());
		return convertView;
	}

	/**
	 * Sends both changed and invalidated after swapping the list, which is kept by reference.
	 */
	public void setItems(List<ItemConfig> items) {
		this.items = items;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	@NBSInstrumented
	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			int id = v.getId();
			String packageName = "";
			String className = "";
			String downloadUrl = null;
			// Each known id sets a package, an activity class and the same download page. Any
			// other id leaves the empty strings, so the guard below skips the launch.
			switch (id) {
			case R.id.ll_btn1:
				String name = "com.dazhihui.procustom";
				String aname = "com.dazhihui.procustom.LoginScreen";
				downloadUrl = "http://wap.vendor.example/ad/gp.html";
				packageName = name;
				className = aname;
				break;
			case R.id.ll_btn2:
				String name2 = "com.dazhihui.bankfinance";
				String aname2 = "com.dazhihui.bankfinance.base.screen.dzh";
				downloadUrl = "http://wap.vendor.example/ad/gp.html";
				packageName = name2;
				className = aname2;
				break;
			case R.id.ll_btn3:
				String name3 = "com.dazhihui.futures_dzh";
				String aname3 = "com.dazhihui.futures_dzh.dzh.dzh";
				downloadUrl = "http://wap.vendor.example/ad/gp.html";
				packageName = name3;
				className = aname3;
				break;
			default:
				break;
			}
			
			if (packageName != null && className != null
					&& packageName.length() > 0 && className.length() > 0) {
				launchApp(packageName, className,downloadUrl);
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}
	
	public void launchApp(String packageName, String className,String downloadUrl) {
		String target = downloadUrl;
		// A null or very short download address stops the launch before the installed app is even
		// checked.
		if (target == null || target.length() < 4) {
			return;
		}
		Intent intent = new Intent();
		// An explicit component targets exactly one activity, so resolution succeeds only if that
		// package and class exist.
		intent.setComponent(new ComponentName(packageName, className));
		// When the activity resolves it is started with request code -1; Activity delivers no
		// result for a negative code.
		if (isIntentResolvable(intent)) {
			((Activity)context).startActivityForResult(intent, -1);
		} else {
			// The current time in milliseconds is appended as the keytime query value, so every
			// request URL differs.
			Uri uri = Uri.parse(downloadUrl + "?keytime=" + System.currentTimeMillis());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(i);
		}
	}

	private boolean isIntentResolvable(Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category; an empty list
		// sends launchApp to the download branch.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
