/*
 * Registers a mobile phone number with the trade server, then hands over to the SMS login screen.
 * initLayout reads the "hidden" extra and limits the input to 11 characters. It pre-fills the
 * field from TradeSession.accountInfo and, when hidden is set, submits at once without a tap.
 * validateAndSubmit checks the number, and sendRegisterRequest sends it with request id 1.
 * handleResponseData acts only on replies tagged 1. On success it rewrites two TradeDatabase
 * records and opens MobileLogin. On failure it clears the session login info and shows the server
 * message.
 */
package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class InitVerifed extends WindowsManager {
    private EditText phoneInput;
    private String phoneNumber;
    private boolean hidden = false;
    private Object savedPhone;
    String savedExtra;

    @Override
    public void initLayout() {
    	// getBoolean yields false when the key is absent, so the screen then waits for the button.
    	hidden = getIntent().getExtras().getBoolean("hidden");
		this.screenId = 3000;
		setContentView(R.layout.initverifed_layout);
		phoneInput = (EditText) findViewById(R.id.et_mobileverifed);
		// This caps typed input at 11 characters. validateAndSubmit still rejects shorter numbers.
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		((Button) findViewById(R.id.btn_mobileverifed)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NBSEventTraceEngine.onClickEventEnter(arg0, this);
				validateAndSubmit();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
        // The length checks keep a short or empty accountInfo array from being indexed out of
        // range.
        if(TradeSession.accountInfo.length > 0){
            savedPhone = TradeSession.accountInfo[0];
        }
        if(TradeSession.accountInfo.length > 1){
            savedExtra = TradeSession.accountInfo[1];
        }
        if (null != savedPhone) {
        	phoneInput.setText((String) savedPhone);
        }
        // An automatic submit uses whatever was pre-filled. With nothing saved, the "must be
        // filled" toast appears instead.
        if (hidden) {
        	validateAndSubmit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen. False is returned for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * 发送注册请求
     */
    private void sendRegisterRequest() {
		// The request is type "13028" and carries the entered number under field "2002" and the
		// value "13" under field "1205".
		TradeResult tradeResult = new TradeResult("13028").put("2002", phoneNumber).put("1205", "13");
		DataPacket packet = new DataPacket(15, tradeResult.toBytes());
		DataPacket[] tradePacket = new DataPacket[1];
		tradePacket[0] = packet;
		RequestPacket request = new RequestPacket(tradePacket, 20000, screenId);
		// Id 1 is the tag that handleResponseData later checks through getMagic().
		sendRequestWithId(request, 1);
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        DataPacket[] tradePacket = response.getEntrustments();
        if (response.getMagic() == 1 && tradePacket != null) { // the registration's reply, not the trade poll's (111111)
            // Only the first returned packet is parsed.
            TradeResult result = TradeResult.parse(tradePacket[0].getData());
            System.out.println(result);
            if (result.isSuccess()) {
            	TradeDatabase db = new TradeDatabase(this);
            	TradeDatabase.accountExtra = TradeDatabase.accountTable[GlobalState.accountIndex][2];
            	db.save(34);
            	db.close();

            	// A fresh TradeDatabase is opened for the second save because the first one was
            	// closed.
            	db = new TradeDatabase(this);
            	TradeDatabase.accountTable[GlobalState.accountIndex] = new String[] { phoneNumber, "", TradeDatabase.accountExtra };
            	db.save(19);
            	db.close();
				
				Toast.makeText(this, "注册成功,请查收短信验证码", Toast.LENGTH_LONG).show();
				Bundle bd1 = new Bundle();
		        bd1.putBoolean("hidden", false);
	            startScreenWithBundle(MobileLogin.class, bd1);
	            // finish removes this registration screen, so going back from MobileLogin does not
	            // return here.
	            finish();
            } else {
                TradeSession.setLoginInfo((TradeResult) null);
				Toast.makeText(this, result.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void releaseResources() {
    }

	public void validateAndSubmit() {
		phoneNumber = phoneInput.getText().toString();
		// The empty check runs first so a blank field gets its own message. A 10-digit entry such
		// as "1380013800" reaches the length check instead.
		if (phoneNumber.length() == 0) {
			Toast.makeText(this, "　　手机号码必须填写。", Toast.LENGTH_LONG).show();
			return;
		} else if (phoneNumber.length() != 11) {
			Toast.makeText(this, "　　手机号码须为 11 位。", Toast.LENGTH_LONG).show();
			return;
		} else {
			sendRegisterRequest();
		}
	}

	@Override
	public void onMenuSelected(int arg0) {
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void handleError(Exception arg0) {
	}
}
