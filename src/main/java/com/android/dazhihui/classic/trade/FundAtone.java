package com.android.dazhihui.classic.trade;

import com.android.dazhihui.classic.WindowsManagerTrade;

/**
 * 基金赎回: opened from FundMenu, IFundMenu and FundHoldingTable ("codes"); no file of the tree shows what it sends, so its form comes with a later issue.
 */
public class FundAtone extends WindowsManagerTrade {
    @Override
    public void initLayout() {
        setTitle("基金赎回");
    }
}
