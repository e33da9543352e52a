package com.android.dazhihui.classic.trade;

import android.widget.LinearLayout;

/**
 * 场内赎回, from IFundMenu: a listed fund's redemption through a shareholder account (FundAtone's
 * 11904 with the account's 1021 and 1019); it then shows in the fund orders (11908) as 场内赎回.
 */
public class IFundAtone extends FundAtone {
    @Override
    public void initLayout() {
        LinearLayout form = newForm("场内赎回");
        accountSpinner = EntrustNew.addAccounts(form, null);
        amountInput = EntrustNew.addInput(form, "赎回份额", DECIMAL);
        addSubmit(form, "赎回");
    }
}
