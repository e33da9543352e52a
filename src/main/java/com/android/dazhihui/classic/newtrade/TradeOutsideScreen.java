/*
 * Builds a broker picker from TradeDatabase.branches: each name in column 1 is wrapped with its
 * pinyin initials, sorted, and listed beside a letter bar. A tap maps the picked name back to its
 * row in the unsorted table and stores that row in GlobalState.selectedPosition. It then points
 * the trade address at that row's first server and opens DepartTable. The letter bar scrolls to
 * the first broker whose initials sort at or after the touched letter, and Back goes to
 * TradeLogin1 when the screen was opened from login.
 */
package com.android.dazhihui.classic.newtrade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.WindowsManagerTrade;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.trade.DepartTable;
import com.android.dazhihui.classic.trade.TradeDatabase;
import com.android.dazhihui.classic.trade.TradeLogin1;
import com.android.dazhihui.classic.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 券商列表 (screen 5500): the brokers in the order of their names' initials (PinyinUtil), with a
 * letter bar that jumps to the first broker of a letter. Picking a broker points the trade server
 * at it and opens its branch list. Opened from the login screen (login1falg 1), Back returns there.
 */
public class TradeOutsideScreen extends WindowsManagerTrade {
    private boolean fromLogin;
    private final List<PinyinEntry> brokers = new ArrayList<PinyinEntry>();

    @Override
    public void initLayout() {
        Bundle extras = getIntent().getExtras();
        // Without extras the screen id is 5500 and fromLogin is false; only login1falg equal to 1
        // routes Back to the login screen.
        screenId = extras == null ? 5500 : extras.getInt("screenId", 5500);
        fromLogin = extras != null && extras.getInt("login1falg") == 1;
        setTitle("选择券商");
        for (int i = 0; i < TradeDatabase.branches.length; i++) {
            brokers.add(new PinyinEntry(TradeDatabase.branches[i][1], PinyinUtil.getInitials(TradeDatabase.branches[i][1]), null));
        }
        // Sorting uses PinyinEntry's natural order, so list positions no longer match rows of
        // TradeDatabase.branches, which is why the click handler searches by name.
        Collections.sort(brokers);
        final ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<PinyinEntry>(this, android.R.layout.simple_list_item_1, brokers));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loop has no break, so if two rows share a name the last one wins. If none
                // matches, selectedPosition keeps whatever value it held before.
                for (int i = 0; i < TradeDatabase.branches.length; i++) {
                    if (TradeDatabase.branches[i][1].equals(brokers.get(position).getName())) {
                        GlobalState.selectedPosition = i;
                    }
                }
                // serverAddresses is indexed by the same row as branches, and column 0 of that row
                // is the address used.
                NetConfig.setTradeAddress(TradeDatabase.serverAddresses[GlobalState.selectedPosition][0]);
                Bundle bundle = new Bundle();
                bundle.putString("region", "");
                startScreenWithBundle(DepartTable.class, bundle);
            }
        });
        MyLetterListView letters = new MyLetterListView(this);
        letters.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String letter) {
                for (int i = 0; i < brokers.size(); i++) {
                    // Compares the uppercased initials with the touched letter as strings. For
                    // example, touching "C" selects the first broker whose initials are "C" or
                    // later, such as "DF" when no broker starts with C. If no entry qualifies, the
                    // list stays where it is.
                    if (brokers.get(i).getPinyin().toUpperCase().compareTo(letter) >= 0) {
                        list.setSelection(i);
                        return;
                    }
                }
            }
        });
        LinearLayout page = new LinearLayout(this);
        page.addView(list, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // The letter bar is 24 dp wide, scaled by GlobalState.density, and the list takes the
        // remaining width through weight 1.
        page.addView(letters, new LinearLayout.LayoutParams((int) (24 * GlobalState.density), LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(page);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After opening the login screen, the key still goes to the base class, so the normal Back
        // handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromLogin) {
            startScreen(TradeLogin1.class);
        }
        return super.onKeyDown(keyCode, event);
    }
}
