package com.android.dazhihui.classic.trade;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManagerTrade;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;

/**
 * 手机登录, opened by InitVerifed once it has registered the phone number (record 19, column 0) and
 * the server has sent its SMS code: the code, sent with the number (13030, 2002 phone, 1324 code)
 * as InitVerifed sends 13028. Once accepted, the code is kept with the number (column 1); "hidden"
 * sends the kept code without a tap.
 */
public class MobileLogin extends WindowsManagerTrade {
    private EditText codeInput;
    private String phone;

    @Override
    public void initLayout() {
        screenId = 3000;
        setContentView(R.layout.mobilelogin_layout);
        setTitle("手机登录");
        String[] row = TradeDatabase.accountTable[GlobalState.accountIndex];
        phone = row[0];
        ((TextView) findViewById(R.id.tv_mobilelogin)).setText("手机号码：" + phone);
        codeInput = (EditText) findViewById(R.id.et_mobilelogin);
        codeInput.setText(row[1]);
        findViewById(R.id.btn_mobilelogin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit();
            }
        });
        if (getIntent().getBooleanExtra("hidden", false)) {
            submit();
        }
    }

    private void submit() {
        if (codeInput.getText().length() == 0) {
            showToast("　　短信验证码必须填写。");
            return;
        }
        TradeResult tr = new TradeResult("13030").put("2002", phone).put("1324", codeInput.getText().toString());
        sendRequestWithId(new RequestPacket(new DataPacket[] { new DataPacket(15, tr.toBytes()) }, 20000, screenId), 4);
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        DataPacket[] data = response.getEntrustments();
        if (response.getMagic() != 4 || data == null) {
            return;
        }
        TradeResult result = TradeResult.parse(data[0].getData());
        if (!result.isSuccess()) {
            showToast(result.getMessage());
            return;
        }
        TradeDatabase db = new TradeDatabase(this);
        TradeDatabase.accountTable[GlobalState.accountIndex][1] = codeInput.getText().toString();
        db.save(19);
        db.close();
        showToast("　　手机登录成功。");
        finish();
    }
}
