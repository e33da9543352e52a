/*
 * Collects an authentication password, entered twice, and checks it when the button is pressed. If
 * it passes, it sends a registration request through the screen's request mechanism. initLayout
 * wires the button to the checks, showHint and requestRegister. handleResponseData then handles
 * the reply tagged 2: on success it resets the trade session, logs out and closes the screen.
 * Pressing back ends the session in the same way.
 */
package com.android.dazhihui.classic.trade;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.util.UrlRouter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class RegisteredAuthentication extends WindowsManager
{
	private EditText authInput;
	private EditText confirmInput;
	private Button submitButton;

	int lastKeyCode;

	@Override
	public void initLayout() 
	{
		screenId=3049;
		getIntent().getExtras();
		setContentView(R.layout.registeredauthentication_layout);
		authInput = (EditText) findViewById(R.id.tl_et_authentication);
		confirmInput = (EditText) findViewById(R.id.tl_et_confirm);
		submitButton = (Button) findViewById(R.id.btn);
		// The checks run in order and stop at the first failure, so only one hint shows. For
		// example, "12345" typed in both fields passes the empty and match checks but fails the
		// 6-10 length rule, so hint 2 appears.
		submitButton.setOnClickListener(new Button.OnClickListener() 
		{
			public void onClick(View v) 
			{
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (authInput.getText().toString().length() == 0 || confirmInput.getText().toString().length() == 0)
				{
					showHint(0);
				}
				else if (!authInput.getText().toString().equals(confirmInput.getText().toString())) 
				{
					showHint(1);
				}
				else if (authInput.getText().toString().length() < 6 || authInput.getText().toString().length() > 10)
				{
					showHint(2);
				} 
				else 
				{
					showHint(3);
					requestRegister();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}
	/**
	 * Turns a check result into a short centered toast: 0 means a field is empty, 1 means the
	 * fields differ, 2 means the length is outside 6 to 10, and 3 means the request is underway.
	 * Any other code shows nothing.
	 */
	public void showHint(int code)
	{
		if (code == 0)
		{
			Toast toast = Toast.makeText(RegisteredAuthentication.this, "　　认证口令、确定口令都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (code == 1) 
		{
			Toast toast = Toast.makeText(RegisteredAuthentication.this, "　　认证口令与确认口令不一致。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (code == 2)
		{
			Toast toast = Toast.makeText(RegisteredAuthentication.this, "　　认证口令长度必须在6-10位之间。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} 
		else if (code == 3)
		{
			Toast toast = Toast.makeText(RegisteredAuthentication.this, "　　正在注册，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	/**
	 * Only reached after both fields match and the length check passes, so the first field's text
	 * is what gets sent.
	 */
	private void requestRegister() {
		String yzmm = authInput.getText().toString();
		TradeResult tradeResult = TradeSession.newRequest("13068").put("1324", yzmm);
		DataPacket dataPacket = new DataPacket(tradeResult.toBytes());
		RequestPacket requestPacket = new RequestPacket(new DataPacket[] {
				dataPacket, }, 21000, screenId);

		// The 2 passed here is the same value handleResponseData compares with the response magic
		// to pick out this reply.
		sendRequestWithId(requestPacket,2);
	}

	@Override
	public void handleResponseData(ResponsePacket response)
	{
		DataPacket[] packets = response.getEntrustments();
		// If the response has no packet array, nothing is shown. Otherwise only the first packet
		// is parsed.
		if (packets != null) 
		{
			TradeResult tradeResult = TradeResult.parse(packets[0].getData());
			int magic = response.getMagic();
			if (magic == 2)
			{
				// On failure the server message is shown and the screen stays open for another
				// try. On success the message comes from the "1208" field before the session is
				// cleared.
				if (!tradeResult.isSuccess())
				{
					Toast toast = Toast.makeText(this,tradeResult.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else
				{
					Toast toast = Toast.makeText(this,tradeResult.getString("1208"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					TradeSession.reset();
					TradeSession.logout(this);
					this.finish();
				}
			}
		}
	}

	@Override
	public void onMenuSelected(int errorCode)
	{

	}

	@Override
	public void handleError(Exception exception)
	{

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		UrlRouter.logDebug("keyCode=" + keyCode);
		lastKeyCode = keyCode;
		switch (lastKeyCode)
		{
			// Back reuses the success cleanup (reset, logout, finish), and the key is still passed
			// on to the superclass afterwards.
			case KeyEvent.KEYCODE_BACK:
				TradeSession.reset();
				TradeSession.logout(this);
				this.finish();
				break;

			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void populateMenu(Menu menu) 
	{

	}

	@Override
	public void refreshData()
	{

	}

	@Override
	public void releaseResources() 
	{

	}

}
