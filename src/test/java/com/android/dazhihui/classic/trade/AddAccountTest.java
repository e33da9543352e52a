/*
 * Goes through adding an account with Trade.addAccountForm, using broker position 0 and branch
 * 总部营业部, then types the account and password into TradeLogin2. It checks that the form's centre
 * holds exactly one button, 登录, and presses it. It then expects the trade menu and reads back the
 * account row that was saved.
 */
package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Adding an account: TradeLogin1's add button, the broker list, the branch list (12056), TradeLogin2 (12010, 11100). */
@RunWith(StandInRunner.class)
public class AddAccountTest {
    @Test
    public void addedAccountIsSavedAndLoggedIn() throws Exception {
        TradeLogin2 form = (TradeLogin2) Trade.addAccountForm(0, "总部营业部");
        ((EditText) form.findViewById(R.id.accountlogin_sp1)).setText(Trade.ACCOUNT);
        ((EditText) form.findViewById(R.id.accountlogin_password)).setText(Trade.PASSWORD);
        // views walks the whole subtree in layout order, so this counts every button under the
        // table, nested ones too.
        List<Button> buttons = Trade.views(form.findViewById(R.id.table_center), Button.class);
        assertEquals(1, buttons.size()); // the one it binds, which logs in
        assertEquals("登录", buttons.get(0).getText().toString());
        buttons.get(0).performClick();
        assertTrue(Trade.next(form) instanceof TradeMenuNew);
        // The store is opened and closed before its static accounts are read, as Trade.saveAccount
        // does around its own writes.
        new TradeDatabase(RuntimeEnvironment.getApplication()).close();
        // The row layout is {entrust name, branch code, account, type, branch name, type name}, so
        // index 2 must be the typed account and index 4 the branch that was picked.
        assertArrayEquals(new String[] {Trade.BROKER, "0101", Trade.ACCOUNT, "0", "总部营业部", "资金帐户"},
                TradeDatabase.accounts[0]);
    }
}
