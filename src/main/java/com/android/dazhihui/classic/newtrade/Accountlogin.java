/*
 * Builds a trade account login screen. initLayout inflates the layout, binds three buttons and a
 * spinner, fills the spinner from a static string array through an ArrayAdapter, and attaches
 * listeners. The login button opens TradeOutsideScreen. The delete button and the spinner only
 * report their events to NBSEventTraceEngine. The refresh, release, menu, response and error hooks
 * inherited from WindowsManager are empty.
 */
package com.android.dazhihui.classic.newtrade;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class Accountlogin extends WindowsManager {

	/**
	 * Static, so every instance of the screen shares it. As declared it is empty, so the spinner
	 * starts with no entries.
	 */
	private static String[] items = {};
	private Button deleteButton;
	private Button loginButton;
	private Button thirdButton;
	private Spinner accountSpinner;
	private ArrayAdapter<String> adapter;

	@Override
	public void refreshData() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.account_login_layout);
		// These lookups depend on setContentView having run first, because findViewById searches
		// the inflated content view.
		loginButton = (Button) findViewById(R.id.accountlogin_denglu_button);
		deleteButton = (Button) findViewById(R.id.accountlogin_shanchu_button);
		thirdButton = (Button) findViewById(R.id.accountlogin_button3);
		accountSpinner = (Spinner) findViewById(R.id.accountlogin_sp1);

		adapter = new ArrayAdapter<String>(Accountlogin.this,
                android.R.layout.simple_spinner_item,items);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 显示在Spinner中
      accountSpinner.setAdapter(adapter);
		accountSpinner.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The enter and exit calls bracket the handler body so the tracing engine sees the
				// whole click.
				NBSEventTraceEngine.onClickEventEnter(v, this);
				Bundle bundle = new Bundle();
				// The value 5500 is passed to TradeOutsideScreen in the Bundle under the key
				// "screenId".
				bundle.putInt("screenId", 5500);
				startScreenWithBundle(TradeOutsideScreen.class,
						bundle);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * An inner class, so it can reach the screen's fields. It only traces the selected position
	 * and acts on nothing.
	 */
	class SpinnerXMLSelectedListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			NBSEventTraceEngine.onItemSelectedEnter(view, position, this);
			NBSEventTraceEngine.onItemSelectedExit();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
	}

	@Override
	public void onMenuSelected(int menuid) {

	}

	@Override
	public void handleError(Exception e) {
	}

}
