package com.android.dazhihui.classic.trade;

import com.android.dazhihui.classic.WindowsManagerTrade;

/**
 * 分红方式: opened from FundMenu; no file of the tree shows what it sends, so its form comes with a later issue.
 */
public class FundDividend extends WindowsManagerTrade {
    @Override
    public void initLayout() {
        setTitle("分红方式");
    }
}
