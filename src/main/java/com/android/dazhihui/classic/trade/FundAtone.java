package com.android.dazhihui.classic.trade;

import android.widget.LinearLayout;

import com.android.dazhihui.classic.trade.protocol.TradeSession;

/**
 * 基金赎回, from FundMenu and 份额明细's 赎回 ("codes", the fund's code): fund code and shares, sent as
 * a redemption (11904, 1090 fund, 1092 shares); it then shows in the fund orders (11908).
 */
public class FundAtone extends FundEntrust {
    @Override
    public void initLayout() {
        LinearLayout form = newForm("基金赎回");
        amountInput = EntrustNew.addInput(form, "赎回份额", DECIMAL);
        addSubmit(form, "赎回");
    }

    @Override
    public void submitEntrust() {
        if (filled("　　基金代码和赎回份额都必须填写。", codeInput, amountInput)) {
            send(TradeSession.newRequest("11904").put("1090", codeInput.getText().toString())
                    .put("1092", amountInput.getText().toString()));
        }
    }
}
