package com.android.dazhihui.classic.trade;

import com.android.dazhihui.classic.trade.protocol.TradeSession;

/**
 * 历史委托: the orders between the default start and end dates (EntrustTable type 1).
 */
public class EntrustTable_history extends EntrustTable {
    @Override
    public void initLayout() {
        getIntent().putExtra("type", 1);
        getIntent().putExtra("sdate", TradeSession.getStartDate());
        getIntent().putExtra("edate", TradeSession.getEndDate());
        super.initLayout();
    }
}
