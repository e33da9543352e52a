package com.android.dazhihui.classic.trade;

import com.android.dazhihui.classic.WindowsManagerTrade;

/**
 * 基金转换: opened from FundMenu; no file of the tree shows what it sends, so its form comes with a later issue.
 */
public class FundTransfer extends WindowsManagerTrade {
    @Override
    public void initLayout() {
        setTitle("基金转换");
    }
}
