package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.trade.protocol.TradeSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** TradeLogin1 with a saved account: the handshake, 11100, 12064 and 11154 against the stand-in, then the trade menu. */
@RunWith(StandInRunner.class)
public class TradeLoginTest {
    @Test
    public void savedAccountAndRightPasswordOpenTheMenu() throws Exception {
        Trade.login();
        assertTrue(TradeSession.isLoggedIn());
        assertEquals("A100001", TradeSession.accounts[0][1]);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Trade.saveAccount();
        TradeLogin1 login = Trade.open();
        Trade.submit(login, "999999");
        assertEquals("交易密码错误", Trade.toast("交易密码错误"));
        assertTrue(!TradeSession.isLoggedIn());
    }

    @Test
    public void emptyPasswordOrWrongCodeIsRefusedBeforeSending() throws Exception {
        Trade.saveAccount();
        TradeDatabase.branches[0][4] = "0"; // a broker whose login asks for the picture code
        try {
            TradeLogin1 login = Trade.open();
            int sent = NetConfig.sentCount;
            Trade.submit(login, "");
            assertEquals("　　账号密码都必须填写。", ShadowToast.getTextOfLatestToast());
            String code = ((TextView) login.findViewById(R.id.tl_login)).getText().toString();
            assertTrue(code, code.matches("\\d+"));
            ((EditText) login.findViewById(R.id.accountlogin_password)).setText(Trade.PASSWORD);
            ((EditText) login.findViewById(R.id.accountlogin_yanzhengsr)).setText(code + "1");
            login.findViewById(R.id.accountlogin_button3).performClick();
            assertEquals("　　验证码输入错误。", ShadowToast.getTextOfLatestToast());
            assertEquals(sent, NetConfig.sentCount);
        } finally {
            TradeDatabase.branches[0][4] = "1";
        }
    }
}
