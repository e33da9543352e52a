/*
 * Reuses BargainTable's display and inherited reply handling, but asks for history fills (11142)
 * over the date range in the sdate and edate extras, paged by startIndex and pageSize.
 */
package com.android.dazhihui.classic.trade;

import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;

/**
 * 历史成交: the fills between the "sdate" and "edate" extras, shown as BargainTable shows today's.
 */
public class BargainTableH extends BargainTable {
    @Override
    public void requestPage() {
        // The extras are read without a null check, so the screen must be opened with a bundle
        // carrying both dates.
        TradeResult t = TradeSession.newRequest("11142")
                .put("1022", getIntent().getExtras().getString("sdate"))
                .put("1023", getIntent().getExtras().getString("edate"))
                .put("1206", startIndex)
                .put("1277", pageSize);
        sendRequestWithId(new RequestPacket(new DataPacket[] { new DataPacket(t.toBytes()) }, 21000, screenId), 2);
    }
}
