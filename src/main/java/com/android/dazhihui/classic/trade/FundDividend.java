package com.android.dazhihui.classic.trade;

import com.android.dazhihui.classic.WindowsManagerTrade;

/**
 * 分红方式: opened only from menus no screen reaches; its form comes with a later issue.
 */
public class FundDividend extends WindowsManagerTrade {
    @Override
    public void initLayout() {
        setTitle("分红方式");
    }
}
