package com.android.dazhihui.classic.trade;

import android.widget.LinearLayout;

/**
 * 场内认购 (screenId 2) / 场内申购 (screenId 0), from IFundMenu: a listed fund's subscription or
 * purchase through a shareholder account, sent as a fund order (11900, 1026 0 or 1, with the
 * account's 1021 and 1019); it then shows in the fund orders (11908) as 场内认购 or 场内申购.
 */
public class IFundEntrust extends FundEntrust {
    @Override
    public void initLayout() {
        type = getIntent().getIntExtra("screenId", 0) == 2 ? 0 : 1;
        String title = type == 0 ? "场内认购" : "场内申购";
        LinearLayout form = newForm(title);
        accountSpinner = EntrustNew.addAccounts(form, null);
        amountInput = EntrustNew.addInput(form, "委托金额", DECIMAL);
        addSubmit(form, title);
    }
}
