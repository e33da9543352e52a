package com.android.dazhihui.classic.newtrade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManagerTrade;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.trade.DepartTable;
import com.android.dazhihui.classic.trade.TradeDatabase;
import com.android.dazhihui.classic.trade.TradeLogin1;

/**
 * 券商列表 (screen 5500): picking a broker points the trade server at it and opens its branch
 * list. Opened from the login screen (login1falg 1), Back returns there.
 */
public class TradeOutsideScreen extends WindowsManagerTrade {
    private boolean fromLogin;

    @Override
    public void initLayout() {
        Bundle extras = getIntent().getExtras();
        screenId = extras == null ? 5500 : extras.getInt("screenId", 5500);
        fromLogin = extras != null && extras.getInt("login1falg") == 1;
        setContentView(R.layout.trademenu_layout);
        setTitle("选择券商");
        String[] names = new String[TradeDatabase.branches.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = TradeDatabase.branches[i][1];
        }
        ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GlobalState.selectedPosition = position;
                NetConfig.setTradeAddress(TradeDatabase.serverAddresses[position][0]);
                Bundle bundle = new Bundle();
                bundle.putString("region", "");
                startScreenWithBundle(DepartTable.class, bundle);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && fromLogin) {
            startScreen(TradeLogin1.class);
        }
        return super.onKeyDown(keyCode, event);
    }
}
