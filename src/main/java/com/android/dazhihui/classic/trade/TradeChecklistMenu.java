/*
 * One list screen serves two menus, chosen by settings: history queries that open query screens,
 * or idle-timeout choices that are saved as record 40 and start the timeout watcher. Subclasses
 * such as ProtectorForm set settings themselves and call showList, skipping the intent's "type".
 */
package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManagerTrade;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.trade.protocol.TradeTimeoutWatcher;

/**
 * "type" "lscx": the history queries (IPO numbers through LuckyForm). "type" "set": the idle time after which the login ends
 * (ProtectorForm shows the same list).
 */
public class TradeChecklistMenu extends WindowsManagerTrade {
    /**
     * Order matches the cases in openQuery.
     */
    private static final String[] QUERIES = { "历史委托", "历史成交", "资金流水", "对帐单", "新股配号" };
    private static final String[] TIMEOUTS = { "5分钟后自动退出", "10分钟后自动退出", "30分钟后自动退出", "不自动退出" };
    /**
     * Parallel to TIMEOUTS by index; 0 is the no-logout choice.
     */
    private static final int[] TIMEOUT_MINUTES = { 5, 10, 30, 0 };
    /**
     * Read when an item is clicked, so it must be set before showList.
     */
    boolean settings;

    @Override
    public void initLayout() {
        // Only an exact "set" picks the settings list; any other type shows the queries.
        settings = "set".equals(getIntent().getExtras().getString("type"));
        showList(settings ? "交易设置" : "历史查询");
    }

    /** The list, titled title: the idle times when settings is set, else the queries. */
    void showList(String title) {
        setContentView(R.layout.trademenu_layout);
        setTitle(title);
        ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, settings ? TIMEOUTS : QUERIES));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (settings) {
                    setTimeout(position);
                } else {
                    openQuery(position);
                }
            }
        });
    }

    private void openQuery(int position) {
        Bundle bundle = new Bundle();
        // Only MoneyListTable and MoneyCheckTable receive these dates.
        bundle.putString("sdate", TradeSession.getStartDate());
        bundle.putString("edate", TradeSession.getEndDate());
        switch (position) {
        case 0:
            startScreen(EntrustTable_history.class);
            break;
        case 1:
            startScreen(BargainForm.class);
            break;
        case 2:
            startScreenWithBundle(MoneyListTable.class, bundle);
            break;
        case 3:
            startScreenWithBundle(MoneyCheckTable.class, bundle);
            break;
        case 4:
            startScreen(LuckyForm.class);
            break;
        }
    }

    private void setTimeout(int position) {
        TradeDatabase db = new TradeDatabase(this);
        // One position indexes both arrays: position 2 stores 30 minutes and shows "30分钟后自动退出".
        TradeDatabase.timeoutMinutes = TIMEOUT_MINUTES[position];
        db.save(40);
        db.close();
        // The watcher is started only after the new value is stored and saved.
        TradeTimeoutWatcher.getInstance().start(this);
        showToast(TIMEOUTS[position]);
    }
}
