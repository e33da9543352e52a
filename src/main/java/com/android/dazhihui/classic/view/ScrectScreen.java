/*
 * Builds a settings screen that shows values read from GlobalState and NetConfig and lets the user
 * store a server address. initLayout inflates the layout, fills the fields and wires two buttons.
 * One button is shown only in debug mode and starts runSecretCheck on a new thread. The other
 * validates the address field with isValidAddress, writes the address and two flags through
 * DatabaseHelper when it passes, and then shows a success or failure toast. Debug mode also
 * decides whether the trade field can take focus and whether its text is copied back to NetConfig.
 * The lifecycle overrides add tracing calls around the superclass versions, and the response and
 * menu callbacks are empty.
 */
package com.android.dazhihui.classic.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class ScrectScreen extends WindowsManager implements TraceFieldInterface {
	
	public ScrectScreen(){}
	
	private String secretCode;
	
	@Override
	public void initLayout() {
		
		screenId = 500;

		setContentView(R.layout.secret);
		
		// These are declared final so the anonymous click listener below can still read them after
		// initLayout returns.
		final EditText  tradeEdit;
		final EditText ipEdit;
		
		ipEdit = (EditText) findViewById(R.id.et_setIp);
		EditText countEdit = (EditText) findViewById(R.id.sce_et);
		// countEdit is only filled from NetConfig.countCode, and its edits are not read back
		// anywhere here.
		countEdit.setText(NetConfig.countCode);
		
		tradeEdit = (EditText) findViewById(R.id.sce_et_trade);
		
		tradeEdit.setText(NetConfig.tradeText);
		
		// Outside debug mode the trade field cannot take focus, which fits the click handler
		// copying its text to NetConfig.tradeText only in debug mode.
		if(!GlobalState.debugMode)
		{
			tradeEdit.setFocusable(false);
		}
		else
		{
			tradeEdit.setFocusable(true);
		}
		
		((TextView) findViewById(R.id.sce_tx1)).setText("" + GlobalState.primaryInfo);
		((TextView) findViewById(R.id.sce_tx2)).setText("" + GlobalState.channelId);
		((TextView) findViewById(R.id.sce_tx3)).setText(String.valueOf(GlobalState.mode));
		((TextView) findViewById(R.id.sce_tx4)).setText(GlobalState.debugMode ? "是" : "否");
		
		// This writes the literal text "null" into the shared GlobalState field itself, not just
		// into the view, so other readers see it too.
		if( null == GlobalState.extraText)
		{
			GlobalState.extraText = "null";
		}
		
		((TextView) findViewById(R.id.sce_tx5)).setText(GlobalState.extraText);
		((TextView) findViewById(R.id.sce_tx6)).setText(""+GlobalState.secondaryInfo);
		((TextView) findViewById(R.id.tv_device_id)).setText(GlobalState.getOwnerName());
		
		Button bushuButton = (Button) findViewById(R.id.myclick);
		
		if(GlobalState.debugMode)
		{
			bushuButton.setVisibility(View.VISIBLE);
		}
		else 
		{
			bushuButton.setVisibility(View.GONE);
		}

		bushuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The enter and exit trace calls bracket the handler, but runSecretCheck returns
				// as soon as its thread starts, so the exit call does not wait for that work.
				NBSEventTraceEngine.onClickEventEnter(view, this);
				runSecretCheck();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		Button setdip = (Button) findViewById(R.id.sce_btn);
		setdip.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				
				if(GlobalState.debugMode)
				{
					NetConfig.tradeText = tradeEdit.getText().toString();
				}
				
				// Trimming first keeps leading or trailing spaces from failing the character check
				// in isValidAddress.
				String dip = ipEdit.getText().toString().trim();
				String ser = getResources().getString(R.string.set_success);
				DatabaseHelper save = new DatabaseHelper(ScrectScreen.this);
				if (isValidAddress(dip)) {

					// The address is stored under SER_DIP, and both flag keys are set to 1 only on
					// this passing branch.
					save.saveString("SER_DIP", dip);
					save.saveInt("CONNCET_SUCCESS", 1);
					save.saveInt("CONN_FLAG", 1);
					
					save.close();
				}
				else
				{
					ser = getResources().getString(R.string.set_failed);
				}

				// The message defaults to set_success and becomes set_failed only when validation
				// rejects the input.
				Toast.makeText(ScrectScreen.this, ser, Toast.LENGTH_LONG).show();

				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		TextView textView = (TextView) findViewById(R.id.address_json);
		
		textView.setText("行情配置文件：\nhttp://config.example/wap/data/bkinfo.json" + "\n\n" + 
		"开机画面配置:\nhttp://config.example/wap/data/mobile/openimg.json");
	}
	
	// secretCode is never assigned, so this throws on the worker thread.
	private void runSecretCheck() {
		
		Thread thread = new Thread(){
			public void run() {
				super.run();
				System.out.println(secretCode.equals("any string"));
				
			};
		};
		thread.start();
		
	}
	
	// Only digits, '.' and ':' are allowed, and the last ':' must come after the last '.'.
	private boolean isValidAddress(String str) {
		// Empty input starts false, and the loop can only turn result false, never back to true.
		boolean result = str.length() > 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c != '.' && c != ':' && (c > '9' || c < '0')) {
				result = false;
			}
		}
		if (result) {
			int portPos = str.lastIndexOf(":");
			int ipPos = str.lastIndexOf(".");
			if (ipPos > portPos) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public void populateMenu(Menu menu) {

	}

	@Override
	public void onMenuSelected(int id) {

	}

	@Override
	public void handleResponseData(ResponsePacket data) {

	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void refreshData() {

	}

	@Override
	public void handleError(Exception e) {

	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		// The superclass runs first, and tracing for this class starts only after it returns.
		super.onCreate(savedInstanceState);
		NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
		// The trace event is recorded before the superclass handles the callback.
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

	@Override
	public void onStart(){
		// The state monitor hears about the start before the superclass runs onStart, and onStop
		// below follows the same order.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop(){
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
