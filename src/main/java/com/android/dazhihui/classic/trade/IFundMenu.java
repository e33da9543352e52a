/*
 * Shows a numbered list of three on-exchange fund actions and opens the matching trade screen when
 * one is tapped. initLayout hands off to setupViews, which sets the screen id, inflates the
 * layout, numbers the labels, binds them to the ListView through an ArrayAdapter and sets the
 * title. The item listener turns the tapped position into a screen launch. The lifecycle overrides
 * report each event to the tracing engine and call the superclass. The response, menu, refresh and
 * error callbacks do nothing here.
 */
package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class IFundMenu extends WindowsManager implements TraceFieldInterface{
	private String[] menuItems = { "场内认购", "场内申购", "场内赎回" };
  
	@Override
	public void initLayout() {
		setupViews();
	}

	public void setupViews() {
		this.screenId = 3052;
		setContentView(R.layout.ifundmenu_layout);
		ListView funcList = ((ListView) this.findViewById(R.id.IFundMenu_ListView));
		// The field array itself is rewritten, so "场内认购" at index 0 becomes "1.场内认购" before the
		// adapter reads it.
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i] = (i + 1) + "." + menuItems[i];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menuItems);
		funcList.setAdapter(adapter);
		funcList.setOnItemClickListener(new MenuItemListener());
		super.setTitle("场内基金");
	}
	
	/**
	 * 功能列表点击事件
	 */
	@NBSInstrumented
	class MenuItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// The enter and exit calls bracket the whole switch, so the trace covers the
			// navigation started by the tap.
			NBSEventTraceEngine.onItemClickEnter(view, position, this);
			// Positions follow menuItems order: 0 subscribe, 1 purchase, 2 redeem.
			switch(position) {
				case 0:
					Bundle Bd_buy = new Bundle();
				    // Positions 0 and 1 open the same IFundEntrust screen. Only the "screenId"
				    // value in the bundle, 2 or 0, tells the two launches apart.
				    Bd_buy.putInt("screenId", 2);
				    startScreenWithBundle(IFundEntrust.class, Bd_buy);
					break;
				case 1:
					Bundle Bd_buy1 = new Bundle();
				    Bd_buy1.putInt("screenId", 0);
				    startScreenWithBundle(IFundEntrust.class, Bd_buy1);
					break;
				case 2:
					// Redemption goes to a separate screen and passes no bundle.
					startScreen(IFundAtone.class);
					break;
				default:
					break;
			}
			NBSEventTraceEngine.onItemClickExit();
		}
	}
	
	@Override
	public void releaseResources() {
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
	}

    @Override
    public void populateMenu(Menu menu) {

    }

    @Override
    public void onMenuSelected(int state) {

    }

    @Override
    public void refreshData() {
    }

    @Override
    public void handleError(Exception e) {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    	// Tracing starts only after the superclass has finished creating the activity.
    	NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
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
        // The start and stop events are reported before the superclass handles them.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
