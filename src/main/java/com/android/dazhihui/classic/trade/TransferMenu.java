package com.android.dazhihui.classic.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManagerTrade;
import com.android.dazhihui.classic.trade.protocol.TradeSession;

/**
 * 银证转账: the accounts money moves between (the transfers themselves come with a later issue),
 * and last 开放基金, the fund menu (FundMenu).
 */
public class TransferMenu extends WindowsManagerTrade {
    @Override
    public void initLayout() {
        setContentView(R.layout.trademenu_layout);
        setTitle("银证转账");
        final String[] items = new String[TradeSession.accounts.length + 1];
        for (int i = 0; i < items.length - 1; i++) {
            items[i] = TradeSession.formatField1021(TradeSession.accounts[i][0]) + " " + TradeSession.accounts[i][1];
        }
        items[items.length - 1] = "开放基金";
        ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == items.length - 1) {
                    startScreen(FundMenu.class);
                }
            }
        });
    }
}
