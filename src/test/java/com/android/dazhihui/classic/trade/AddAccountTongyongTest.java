package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Adding an account at a broker whose login asks for a check code: the branch list opens
 * TradeLogin2tongyong (12010, 11100); the account's mobile trading is opened first (11100 refused
 * with 1459 = 1, then 12120).
 */
@RunWith(StandInRunner.class)
public class AddAccountTongyongTest {
    @Test
    public void accountIsOpenedSavedAndLoggedIn() throws Exception {
        // Example Broker B, whose login asks for the picture code
        TradeLogin2tongyong form = (TradeLogin2tongyong) Trade.addAccountForm(1, "中心营业部");
        ((EditText) form.findViewById(R.id.accountlogin_sp1)).setText("890001");
        Trade.submit(form, "333333");
        AlertDialog ask = dialog("手机委托尚未开通，是否开通？");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 12120
        AlertDialog opened = dialog("手机委托已开通，请重新登录");
        opened.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the form is emptied
        Trade.until(() -> !opened.isShowing());
        ((EditText) form.findViewById(R.id.accountlogin_sp1)).setText("890001");
        Trade.submit(form, "333333");
        assertTrue(Trade.next(form) instanceof TradeMenuNew);
        new TradeDatabase(RuntimeEnvironment.getApplication()).close();
        assertArrayEquals(new String[] {"Example Broker B", "0201", "890001", "0", "中心营业部", "资金帐户"},
                TradeDatabase.accounts[0]);
    }

    /** The latest dialog once it shows the message (waits up to about 10 s). */
    private static AlertDialog dialog(String message) throws InterruptedException {
        Trade.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, String.valueOf(shadowOf(shown).getMessage()));
        return shown;
    }
}
