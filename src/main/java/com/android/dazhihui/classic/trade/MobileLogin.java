package com.android.dazhihui.classic.trade;

import com.android.dazhihui.classic.WindowsManagerTrade;

/**
 * 手机登录: opened only from menus no screen reaches; its form comes with a later issue.
 */
public class MobileLogin extends WindowsManagerTrade {
    @Override
    public void initLayout() {
        setTitle("手机登录");
    }
}
