package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.newtrade.TradeOutsideScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Adding an account: TradeLogin1's add button, the broker list, the branch list (12056), TradeLogin2 (12010, 11100). */
@RunWith(StandInRunner.class)
public class AddAccountTest {
    @Test
    public void addedAccountIsSavedAndLoggedIn() throws Exception {
        TradeDatabase db = new TradeDatabase(RuntimeEnvironment.getApplication());
        TradeDatabase.accounts = null;
        TradeDatabase.currentEntrustName = "";
        db.save(39);
        db.save(34);
        db.close();
        TradeLogin1 login = Trade.open();
        Button add = login.findViewById(R.id.accountlogin_denglu_button);
        assertEquals("添加账号", add.getText().toString());
        add.performClick();
        Activity brokers = Trade.next(login);
        assertTrue(brokers instanceof TradeOutsideScreen);
        ListView list = Trade.views(brokers.findViewById(android.R.id.content), ListView.class).get(0);
        assertEquals(Trade.BROKER, list.getAdapter().getItem(0).toString()); // by initials: EBA first
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        DepartTable departs = (DepartTable) Trade.next(brokers);
        ListView branches = departs.findViewById(R.id.DepartTable_ListView);
        Trade.until(() -> "1、总部营业部".equals(branches.getAdapter().getItem(0)));
        branches.performItemClick(branches.getAdapter().getView(0, null, branches), 0, 0);
        TradeLogin2 form = (TradeLogin2) Trade.next(departs);
        Spinner types = form.findViewById(R.id.accountlogin_type);
        Trade.until(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3); // the broker's account types, 12010
        ((EditText) form.findViewById(R.id.accountlogin_sp1)).setText(Trade.ACCOUNT);
        ((EditText) form.findViewById(R.id.accountlogin_password)).setText(Trade.PASSWORD);
        List<Button> buttons = Trade.views(form.findViewById(R.id.table_center), Button.class);
        assertEquals(1, buttons.size()); // the one it binds, which logs in
        assertEquals("登录", buttons.get(0).getText().toString());
        buttons.get(0).performClick();
        assertTrue(Trade.next(form) instanceof TradeMenuNew);
        new TradeDatabase(RuntimeEnvironment.getApplication()).close();
        assertArrayEquals(new String[] {Trade.BROKER, "0101", Trade.ACCOUNT, "0", "总部营业部", "资金帐户"},
                TradeDatabase.accounts[0]);
    }
}
