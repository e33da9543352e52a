/*
 * Saves Trade's default account and opens TradeLogin1, whose remove button must start
 * RemoveAccount. The test checks that the account appears as its broker and account joined by two
 * spaces. It then picks the account and confirms the dialog, and expects both the list and the
 * store read back to be empty.
 */
package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** TradeLogin1's 移除 opens RemoveAccount; a confirmed pick takes the saved account out of the store. */
@RunWith(StandInRunner.class)
public class RemoveAccountTest {
    @Test
    public void removedAccountLeavesTheStore() throws Exception {
        Trade.saveAccount();
        TradeLogin1 login = Trade.open();
        login.findViewById(R.id.accountlogin_shanchu_button).performClick();
        Activity remove = Trade.next(login);
        assertTrue(remove instanceof RemoveAccount);
        ListView list = remove.findViewById(R.id.TradeMenu_ListView);
        assertEquals(Trade.BROKER + "  " + Trade.ACCOUNT, list.getAdapter().getItem(0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the confirmed removal time to run before the adapter is counted.
        Walk.settle(200);
        assertEquals(0, list.getAdapter().getCount());
        // Opening and closing the store makes the static accounts array reflect what was saved,
        // not what the list showed.
        new TradeDatabase(RuntimeEnvironment.getApplication()).close();
        assertEquals(0, TradeDatabase.accounts.length);
    }
}
