/*
 * Extends the holdings table with a capital summary pinned to the bottom. After the parent layout
 * is built it adds a TextView and requests 11104 under id 5. Replies tagged 5 that carry data fill
 * that view, and every other reply, including a 5 with no data, goes to HoldingTable's handler.
 * Titles and field codes come from TradeLogin1's 11105 lists when they are set, otherwise from the
 * four defaults.
 */
package com.android.dazhihui.classic.trade;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;

/**
 * 资金股份: the holdings table, with the capital (11104) shown under it.
 */
public class CapitalandHoldingTable extends HoldingTable {
    /**
     * Titles and fields pair up by index; if the two arrays differ in length, only as many pairs
     * as the shorter one holds are shown.
     */
    private String[] capitalTitles = TradeLogin1.dataLabels11105 == null
            ? new String[] { "资金余额", "可用资金", "股票市值", "资产总值" } : TradeLogin1.dataLabels11105;
    private String[] capitalFields = TradeLogin1.dataValues11105 == null
            ? new String[] { "1077", "1078", "1065", "1087" } : TradeLogin1.dataValues11105;
    /** Beside the table's container, whose views a page turn replaces. */
    private TextView capitalView;

    @Override
    public void initLayout() {
        super.initLayout();
        capitalView = new TextView(this);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so GlobalState.cacheLimit is used as a size in
        // pixels.
        capitalView.setTextSize(0, GlobalState.cacheLimit);
        // FrameLayout params with Gravity.BOTTOM pin the view to the bottom edge of the content
        // area, laid over the table.
        addContentView(capitalView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        requestCapital();
    }

    public void requestCapital() {
        TradeResult tr = TradeSession.newRequest("11104").put("1028", "").put("1234", "1");
        sendRequestWithId(new RequestPacket(new DataPacket[] { new DataPacket(tr.toBytes()) }, 21000, screenId), 5);
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        DataPacket[] packet = response.getEntrustments();
        if (response.getMagic() != 5 || packet == null) {
            super.handleResponseData(response);
            return;
        }
        TradeResult result = TradeResult.parse(packet[0].getData());
        if (!result.isSuccess()) {
            Toast toast = Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < capitalFields.length && i < capitalTitles.length; i++) {
            String value = result.get(0, capitalFields[i]);
            // Two pairs go on each line. For example, four fields give "资金余额:x  可用资金:y" on the
            // first line and "股票市值:z  资产总值:w" on the second, with "-" for any missing value.
            text.append(i == 0 ? "" : i % 2 == 0 ? "\n" : "  ");
            text.append(capitalTitles[i]).append(":").append(value == null ? "-" : value);
        }
        capitalView.setText(text.toString());
    }
}
