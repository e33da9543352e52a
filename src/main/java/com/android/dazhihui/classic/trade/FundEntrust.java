package com.android.dazhihui.classic.trade;

import com.android.dazhihui.classic.WindowsManagerTrade;

/**
 * 基金认购申购: opened only from menus no screen reaches; its form comes with a later issue.
 */
public class FundEntrust extends WindowsManagerTrade {
    @Override
    public void initLayout() {
        setTitle("基金认购申购");
    }
}
