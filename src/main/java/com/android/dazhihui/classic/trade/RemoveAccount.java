/*
 * Shows the saved logins held in TradeDatabase.accounts (record 39) and, after a confirm dialog,
 * drops the chosen entry, saves the shorter array and rebuilds the list from the store. Each row
 * shows columns 0 and 2 of an entry.
 */
package com.android.dazhihui.classic.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManagerTrade;

/**
 * 移除账号: lists the saved logins; a confirmed pick deletes it from the store. Back returns to
 * the login screen.
 */
public class RemoveAccount extends WindowsManagerTrade {
    private ListView list;

    @Override
    public void initLayout() {
        setContentView(R.layout.trademenu_layout);
        setTitle("移除账号");
        list = (ListView) findViewById(R.id.TradeMenu_ListView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position is final so the dialog's callback removes the row that was tapped.
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(RemoveAccount.this).setMessage("确定移除此账号？")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                remove(position);
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        showAccounts();
    }

    private void showAccounts() {
        // Opening the store loads every record into the static fields; it is closed at once
        // because only accounts is read.
        new TradeDatabase(this).close();
        // A null accounts, meaning nothing saved yet, gives an empty list.
        int count = TradeDatabase.accounts == null ? 0 : TradeDatabase.accounts.length;
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = TradeDatabase.accounts[i][0] + "  " + TradeDatabase.accounts[i][2];
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }

    private void remove(int position) {
        // Copies every entry except the picked one: with three accounts and position 1, rest holds
        // entries 0 and 2.
        String[][] rest = new String[TradeDatabase.accounts.length - 1][];
        for (int i = 0, j = 0; i < TradeDatabase.accounts.length; i++) {
            if (i != position) {
                rest[j++] = TradeDatabase.accounts[i];
            }
        }
        TradeDatabase db = new TradeDatabase(this);
        // save writes the static field, so it must be replaced before save(39).
        TradeDatabase.accounts = rest;
        db.save(39);
        db.close();
        // Rebuilt from the store so the list matches what was saved.
        showAccounts();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startScreen(TradeLogin1.class);
        }
        // The default back handling still runs after the login screen is started.
        return super.onKeyDown(keyCode, event);
    }
}
