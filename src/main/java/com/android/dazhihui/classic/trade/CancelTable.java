package com.android.dazhihui.classic.trade;

/**
 * 撤单: today's orders (11134); picking one shows its details.
 */
public class CancelTable extends EntrustTable {
    @Override
    public void initLayout() {
        super.initLayout();
        setTitle("撤单");
    }
}
