package com.android.dazhihui.classic.trade;

import com.android.dazhihui.classic.WindowsManagerTrade;

/**
 * 基金转换: opened only from menus no screen reaches; its form comes with a later issue.
 */
public class FundTransfer extends WindowsManagerTrade {
    @Override
    public void initLayout() {
        setTitle("基金转换");
    }
}
