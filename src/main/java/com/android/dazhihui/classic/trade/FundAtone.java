package com.android.dazhihui.classic.trade;

import com.android.dazhihui.classic.WindowsManagerTrade;

/**
 * 基金赎回: opened only from menus no screen reaches; its form comes with a later issue.
 */
public class FundAtone extends WindowsManagerTrade {
    @Override
    public void initLayout() {
        setTitle("基金赎回");
    }
}
