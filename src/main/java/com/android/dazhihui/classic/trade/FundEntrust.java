package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.classic.WindowsManagerTrade;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;

/**
 * 基金认购 (screenId 0, also 场内认购 2) / 基金申购 (screenId 1): fund code and amount, sent as a
 * fund order (11900, 1026 0 subscription or 1 purchase); it then shows in the fund orders (11908).
 */
public class FundEntrust extends WindowsManagerTrade {
    private static final String[] TITLES = { "基金认购", "基金申购", "场内认购" };
    private int type;
    private EditText codeInput;
    private EditText amountInput;

    @Override
    public void initLayout() {
        Bundle extras = getIntent().getExtras();
        type = extras == null ? 0 : extras.getInt("screenId");
        screenId = 3071;
        setTitle(TITLES[type]);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        codeInput = EntrustNew.addInput(form, "基金代码", InputType.TYPE_CLASS_NUMBER);
        amountInput = EntrustNew.addInput(form, "委托金额", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        Button submit = new Button(this);
        submit.setText(TITLES[type]);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitEntrust();
            }
        });
        form.addView(submit);
        setContentView(form);
    }

    public void submitEntrust() {
        String code = codeInput.getText().toString();
        String amount = amountInput.getText().toString();
        if (code.length() == 0 || amount.length() == 0) {
            showToast("　　基金代码和委托金额都必须填写。");
            return;
        }
        TradeResult tr = TradeSession.newRequest("11900").put("1026", type == 1 ? "1" : "0")
                .put("1090", code).put("1093", amount);
        sendRequestWithId(new RequestPacket(new DataPacket[] { new DataPacket(tr.toBytes()) }, 21000, screenId), 4);
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        if (response.getMagic() == 4) {
            EntrustNew.showOrderResult(this, response.getEntrustments());
        }
    }
}
