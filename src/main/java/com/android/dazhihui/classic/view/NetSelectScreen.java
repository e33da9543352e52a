/*
 * Lets the user pick a network connection mode from a radio group, plus an optional proxy host and
 * port, and stores the choice through DatabaseHelper. initLayout reads the "type" and "gprs"
 * extras, preselects a mode, loads any saved proxy for mode 1 and wires up the checkbox and the
 * confirm button. On confirm, the mode and a connected-once flag are saved. When the effective
 * mode is 1, the proxy is saved or cleared. When connectType is 0, NetConfig.connType is updated
 * and dzh is started before the screen closes. Every settings read or write is followed by close.
 */
package com.android.dazhihui.classic.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.dzh.dzh;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 网络选择界面
 */
@NBSInstrumented
public class NetSelectScreen extends WindowsManager  implements TraceFieldInterface{
	private Button confirmButton;
	private RadioGroup networkGroup;
	private CheckBox proxyCheck;
	private EditText proxyHost;
	private EditText proxyPort;
	/**
	 * Mirrors the proxy checkbox. The click listener flips this flag and then sets the checkbox
	 * from it, which keeps the two in step.
	 */
	private boolean proxyEnabled;
	/**
	 * A 1-based index of the selected radio button.
	 */
	private int gprsChoice;// 选中的连接方式，保存网络设置时用到
	private int connectType; // =0 表示连接出错后重新配置网络
	private String[] connectionModes = null;// 连接方式名称
	String proxyAddress = "";
	int proxyPortValue = 0;
	com.android.dazhihui.classic.database.DatabaseHelper settings;
	private TextView hintText;

	@Override
	public void initLayout() {
		settings = new com.android.dazhihui.classic.database.DatabaseHelper(NetSelectScreen.this);
	    Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			connectType = bundle.getInt("type");
			gprsChoice = bundle.getInt("gprs");
		}
		// connectType is 0 when there are no extras. In that case the "gprs" extra is ignored and
		// the current NetConfig.connType is used.
		if (connectType == 0) {
			gprsChoice = NetConfig.connType;
		}

		this.setContentView(R.layout.login);
		confirmButton = (Button) findViewById(R.id.Button01);

		networkGroup = (RadioGroup) findViewById(R.id.RadioGroup01);
		proxyCheck = (CheckBox) findViewById(R.id.login_CheckBox);
		proxyHost = (EditText) findViewById(R.id.login_editText1);
		proxyPort = (EditText) findViewById(R.id.login_editText2);
		hintText = (TextView) findViewById(R.id.TextView01);
		
		networkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup networkGroup, int i) {
				// Radio button ids are treated as consecutive from RadioButton01, so the third
				// button, with id RadioButton01+2, gives gprsChoice 3.
				int index = i - R.id.RadioButton01;
				gprsChoice = index + 1;
			}
		});
		// RadioGroup.check fires the listener above, so gprsChoice is set again from the checked
		// button. When connType is 0, the first button is checked and gprsChoice becomes 1.
		if(NetConfig.connType != 0) {
			networkGroup.check(R.id.RadioButton01 + gprsChoice - 1);
		}else {
			networkGroup.check(R.id.RadioButton01);
		}
		// The failure hint names the mode only when a mode-name array is present; otherwise the
		// generic prompt is shown.
		if (gprsChoice > 0 && connectType == 0 && connectionModes != null) {
			hintText.setText("连接失败，连接方式:" + connectionModes[gprsChoice - 1]);
		} else {
			hintText.setText("请选择一种连接方式");
		}

		// A saved proxy is loaded only for mode 1.
		if (NetConfig.connType == 1) {
			proxyAddress = settings.loadString("WIFI_PROXY");// 读取代理地址
			settings.close();
			proxyPortValue = settings.loadInt("WIFI_PORT");// 读取代理端口
			settings.close();
		}
		// The proxy counts as configured only with a positive port and a non-empty address; in
		// that case the checkbox is ticked and both fields are filled.
		if (proxyPortValue > 0 && proxyAddress != null
				&& proxyAddress.length() > 0) {
			proxyEnabled = true;
			proxyCheck.setChecked(true);// 勾选使用代理
			proxyHost.setText(proxyAddress);
			proxyPort.setText(proxyPortValue + "");
		}
		if (proxyEnabled) {
			proxyHost.setVisibility(View.VISIBLE);
			proxyPort.setVisibility(View.VISIBLE);
		} else {
			proxyHost.setVisibility(View.GONE);
			proxyPort.setVisibility(View.GONE);
		}
		proxyCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				proxyEnabled = !proxyEnabled;
				proxyCheck.setChecked(proxyEnabled);
				if (proxyEnabled) {
					proxyHost.setVisibility(View.VISIBLE);
					proxyPort.setVisibility(View.VISIBLE);
				} else {
					proxyHost.setVisibility(View.GONE);
					proxyPort.setVisibility(View.GONE);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					// These two values are written before the proxy is checked, so they stay saved
					// even when a bad port makes the handler return early.
					settings.saveInt("GPRS_CHOICE", gprsChoice);// 将网络选择保存
					settings.close();
					settings.saveInt("CONNCET_SUCCESS", 1);  // 1：曾经连接成功过
					settings.close();
					// 保存代理设置
					if ((connectType == 0 ? gprsChoice : NetConfig.connType) == 1) {
						String proxy = "";
						int port = 0;
						// With the proxy unticked, an empty address and port 0 are saved, which
						// clears the stored proxy. The next load then leaves the checkbox off
						// because the port is not positive.
						if (proxyEnabled) {
							proxy = proxyHost.getText().toString();
							if (proxyPort.getText() != null && proxyPort.getText().length() > 0) {
								try {
									// A non-numeric port shows a toast and returns, leaving the
									// screen open and the proxy settings untouched.
									port = Integer.parseInt(proxyPort.getText().toString());
								} catch (NumberFormatException e) {
									Toast.makeText(NetSelectScreen.this, "请正确填入代理端口和地址", Toast.LENGTH_SHORT).show();
									NBSEventTraceEngine.onClickEventExit();
									return;
								}
							} else {
								// An empty port shows a toast and the screen stays open for
								// correction.
								Toast.makeText(NetSelectScreen.this, "请正确填入代理端口和地址", Toast.LENGTH_SHORT).show();
								NBSEventTraceEngine.onClickEventExit();
								return;
							}
						}
						settings.saveString("WIFI_PROXY", proxy);
						settings.close();
						settings.saveInt("WIFI_PORT", port);
						settings.close();
					}
 
					// Only on the reconfigure path does the new mode become NetConfig.connType and
					// dzh get started; both paths then close the screen.
					if (connectType == 0) {
						NetConfig.connType = gprsChoice;
						Intent it = new Intent();
						it.setClass(NetSelectScreen.this, dzh.class);
						startActivity(it);
					}
					finish();
					NBSEventTraceEngine.onClickEventExit();
				}
		});        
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
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When this is the only entry on GlobalState.screenStack, MainScreen is started first.
			// The screen then removes itself from the stack and finishes.
			if (GlobalState.screenStack.size() <= 1) {
				startScreen(MainScreen.class);
			}
			GlobalState.screenStack.removeElement(this);
			this.finish();
			break;
		}
		// Returns false for every key, whether it was handled or not.
		return false;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		NBSTraceEngine.startTracing(this.getClass().getName());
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
