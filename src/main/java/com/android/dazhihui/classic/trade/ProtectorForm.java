package com.android.dazhihui.classic.trade;

import com.android.dazhihui.classic.WindowsManagerTrade;

/**
 * 密码保护: opened only from menus no screen reaches; its form comes with a later issue.
 */
public class ProtectorForm extends WindowsManagerTrade {
    @Override
    public void initLayout() {
        setTitle("密码保护");
    }
}
