/*
 * Shows a row's text from the str extra in a scrolling page. When the 1042 extra is present it
 * adds a button that sends cancel request 12022 with 1042, 1019 and 1036 under request id 3.
 * Replies with any other id are ignored, a missing payload is reported as a connection failure,
 * and a successful reply is toasted before the screen closes.
 */
package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.classic.WindowsManagerTrade;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;

/**
 * Details of a table row: the "str" extra, one "title: value" per line. Opened from CancelTable
 * (extras 1042, 1019, 1036) it also cancels the order (12022).
 */
public class Cancel extends WindowsManagerTrade {
    @Override
    public void initLayout() {
        final Bundle extras = getIntent().getExtras();
        setTitle("详细信息");
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setPadding(10, 10, 10, 10);
        text.setText(extras.getString("str"));
        page.addView(text);
        // Only callers that put 1042 into the bundle, as CancelTable does, get the cancel button;
        // other callers see the details only.
        if (extras.getString("1042") != null) {
            Button cancel = new Button(this);
            cancel.setText("撤单");
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TradeResult tr = TradeSession.newRequest("12022").put("1042", extras.getString("1042"))
                            .put("1019", extras.getString("1019")).put("1036", extras.getString("1036"));
                    sendRequestWithId(new RequestPacket(new DataPacket[] { new DataPacket(tr.toBytes()) }, 21000, screenId), 3);
                }
            });
            page.addView(cancel);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page);
        setContentView(scroll);
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        DataPacket[] data = response.getEntrustments();
        // Only replies tagged 3, the id the cancel button sends, are handled here; replies to
        // other requests of this screen are dropped.
        if (response.getMagic() != 3) {
            return;
        }
        if (data == null) {
            showToast("　　连接失败，请重试!");
            return;
        }
        // Only the first packet is parsed, matching the single DataPacket the button sends.
        TradeResult result = TradeResult.parse(data[0].getData());
        if (result.isSuccess()) {
            showToast("　　撤单请求提交成功。");
            // Closing returns to CancelTable, whose onResume reloads the order list on every visit
            // after the first.
            finish();
        } else {
            showToast(result.getMessage());
        }
    }
}
