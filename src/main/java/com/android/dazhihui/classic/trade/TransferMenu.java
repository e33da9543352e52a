/*
 * Shows a bank–securities transfer menu whose first two rows ask for an amount and send a transfer
 * request, and whose last row opens the fund menu. A row click leads to askAmount, whose dialog
 * passes the typed text to transfer. transfer adds the login fields to the request and sends it
 * tagged 4, and handleResponseData handles only replies carrying that tag.
 */
package com.android.dazhihui.classic.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManagerTrade;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;

/**
 * 银证转账: 银行转证券 and 证券转银行 move the amount asked for between the bank and the securities
 * account (11122, 1026 0 into / 1 out of the account, 1080 amount), which the money flow (11150)
 * then lists; last 开放基金, the fund menu (FundMenu).
 */
public class TransferMenu extends WindowsManagerTrade {
    private static final String[] ITEMS = { "银行转证券", "证券转银行", "开放基金" };

    @Override
    public void initLayout() {
        setContentView(R.layout.trademenu_layout);
        setTitle("银证转账");
        ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ITEMS));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last row opens FundMenu. Rows 0 and 1 pass their index on as the
                // transfer direction, so reordering ITEMS changes the 1026 value the server
                // receives.
                if (position == ITEMS.length - 1) {
                    startScreen(FundMenu.class);
                } else {
                    askAmount(position);
                }
            }
        });
    }

    /**
     * direction is the row index: 0 is bank to securities and 1 is securities to bank. It also
     * picks the dialog title from ITEMS.
     */
    private void askAmount(final int direction) {
        final EditText amount = new EditText(this);
        amount.setHint("转账金额");
        amount.setInputType(FundEntrust.DECIMAL);
        new AlertDialog.Builder(this).setTitle(ITEMS[direction]).setView(amount)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        transfer(direction, amount.getText().toString());
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void transfer(int direction, String amount) {
        // An empty amount stops here with a toast and sends no request; any other text goes out as
        // typed.
        if (amount.length() == 0) {
            showToast("　　转账金额必须填写。");
            return;
        }
        TradeResult tr = TradeSession.newRequest("11122").put("1026", String.valueOf(direction)).put("1080", amount);
        // The 4 here is the tag that handleResponseData checks with getMagic, so both must change
        // together.
        sendRequestWithId(new RequestPacket(new DataPacket[] { new DataPacket(tr.toBytes()) }, 21000, screenId), 4);
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        DataPacket[] data = response.getEntrustments();
        if (response.getMagic() != 4) {
            return;
        }
        if (data == null) {
            showToast("　　连接失败，请重试!");
            return;
        }
        TradeResult result = TradeResult.parse(data[0].getData());
        // Success means the reply header has no 1208 field, and then field 1077 of row 0 is shown
        // as the balance; otherwise the 1208 message is shown.
        showToast(result.isSuccess() ? "　　转账成功，资金余额：" + result.get(0, "1077") : result.getMessage());
    }
}
