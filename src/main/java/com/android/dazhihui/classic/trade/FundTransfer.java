package com.android.dazhihui.classic.trade;

import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.classic.trade.protocol.TradeSession;

/**
 * 基金转换, from FundMenu: shares of one fund (1090) converted into another (1096) at each fund's
 * net value (11914, 1092 shares); the shares of both then show in 份额明细 (11906).
 */
public class FundTransfer extends FundEntrust {
    private EditText targetInput;

    @Override
    public void initLayout() {
        LinearLayout form = newForm("基金转换");
        codeInput.setHint("转出基金代码");
        targetInput = EntrustNew.addInput(form, "转入基金代码", InputType.TYPE_CLASS_NUMBER);
        amountInput = EntrustNew.addInput(form, "转换份额", DECIMAL);
        addSubmit(form, "转换");
    }

    @Override
    public void submitEntrust() {
        if (filled("　　转出基金、转入基金和转换份额都必须填写。", codeInput, targetInput, amountInput)) {
            send(TradeSession.newRequest("11914").put("1090", codeInput.getText().toString())
                    .put("1096", targetInput.getText().toString()).put("1092", amountInput.getText().toString()));
        }
    }
}
