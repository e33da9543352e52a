package com.android.dazhihui.classic.trade;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManagerTrade;
import com.android.dazhihui.classic.trade.protocol.TradeSession;

/**
 * 银证转账: the accounts money moves between; the transfers themselves come with a later issue.
 */
public class TransferMenu extends WindowsManagerTrade {
    @Override
    public void initLayout() {
        setContentView(R.layout.trademenu_layout);
        setTitle("银证转账");
        String[] items = new String[TradeSession.accounts.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = TradeSession.formatField1021(TradeSession.accounts[i][0]) + " " + TradeSession.accounts[i][1];
        }
        ((ListView) findViewById(R.id.TradeMenu_ListView)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }
}
