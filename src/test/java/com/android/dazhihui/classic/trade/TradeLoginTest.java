/*
 * Exercises account login, the picture-code check and phone number registration with its SMS
 * login, each through the screens' own buttons and toasts. Most tests start from Trade.login or a
 * saved account, act on the views, then check the session, the toast text, the count of requests
 * sent, or the tables TradeDatabase reloads from storage. Constructing and closing a TradeDatabase
 * reloads those tables, which proves a value was saved rather than only held in memory.
 */
package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.SettingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.TradeServer;

/**
 * TradeLogin1 with a saved account: the handshake, 11100, 12064 and 11154 against the stand-in, then the trade menu;
 * the mobile number registration (InitVerifed, 13028) after a login and the phone login it opens (MobileLogin, 13030).
 */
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
        assertEquals("登录", ((Button) login.findViewById(R.id.accountlogin_button3)).getText().toString());
        Trade.submit(login, "999999");
        assertEquals("交易密码错误", Trade.toast("交易密码错误"));
        assertTrue(!TradeSession.isLoggedIn());
    }

    @Test
    public void emptyPasswordOrWrongCodeIsRefusedBeforeSending() throws Exception {
        Trade.saveAccount("Example Broker B", "890001", "0201", "中心营业部"); // a broker whose login asks for the picture code
        TradeLogin1 login = Trade.open();
        // Takes a snapshot of the request count; both refusals below must leave it unchanged,
        // which proves they are caught before sending.
        int sent = NetConfig.sentCount;
        Trade.submit(login, "");
        assertEquals("　　账号密码都必须填写。", ShadowToast.getTextOfLatestToast());
        TextView picture = login.findViewById(R.id.tl_login);
        String code = picture.getText().toString();
        // The message argument prints the code if the check fails; the picture must be visible and
        // hold digits only.
        assertTrue(code, picture.isShown() && code.matches("\\d+"));
        ((EditText) login.findViewById(R.id.accountlogin_password)).setText("333333");
        ((EditText) login.findViewById(R.id.accountlogin_yanzhengsr)).setText(code + "1");
        // The typed code is the shown one with a 1 appended, so it can never match, whatever
        // digits the picture holds.
        login.findViewById(R.id.accountlogin_button3).performClick();
        assertEquals("　　验证码输入错误。", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, NetConfig.sentCount);
    }

    @Test
    public void mobileNumberIsRegisteredAndKept() throws Exception {
        TradeMenuNew menu = Trade.login();
        InitVerifed form = Robolectric.buildActivity(InitVerifed.class,
                new Intent(menu, InitVerifed.class).putExtra("hidden", false)).setup().get();
        ((EditText) form.findViewById(R.id.et_mobileverifed)).setText("13800000000");
        form.findViewById(R.id.btn_mobileverifed).performClick(); // 13028
        // The registration's reply opens the phone login screen, which is taken here as the next
        // started activity.
        android.app.Activity login = Trade.next(form);
        assertTrue(login instanceof MobileLogin);
        assertEquals("注册成功,请查收短信验证码", ShadowToast.getTextOfLatestToast());
        new TradeDatabase(RuntimeEnvironment.getApplication()).close();
        // Row 0, column 0 of the reloaded account table holds the registered number.
        assertEquals("13800000000", TradeDatabase.accountTable[0][0]);
        // MobileLogin: an empty code is asked for, a wrong one refused, the SMS's code logs in and is kept.
        Button button = login.findViewById(R.id.btn_mobilelogin);
        button.performClick();
        assertEquals("　　短信验证码必须填写。", ShadowToast.getTextOfLatestToast());
        EditText code = login.findViewById(R.id.et_mobilelogin);
        String sent = TradeServer.smsCode("13800000000");
        // Picks a code that is sure to differ from the one sent: if the SMS code is 000000 the
        // test types 000001, otherwise it types 000000.
        code.setText(sent.equals("000000") ? "000001" : "000000");
        button.performClick();
        // Unlike the empty-code check above, which is answered before sending, this refusal comes
        // with the server's reply, so it is read through Trade.toast.
        assertEquals("短信验证码错误", Trade.toast("短信验证码错误"));
        code.setText(sent);
        button.performClick();
        assertEquals("　　手机登录成功。", Trade.toast("　　手机登录成功。"));
        // Dropping the cached table makes the check below read only what the reload found in
        // storage.
        TradeDatabase.accountTable = null;
        new TradeDatabase(RuntimeEnvironment.getApplication()).close();
        // The code that logged in is saved beside the number, in column 1 of the same row.
        assertEquals(sent, TradeDatabase.accountTable[0][1]);
    }

    @Test
    public void mobileNumberIsRegisteredAfterAllDataIsCleared() throws Exception {
        // Clears all app data through the settings screen first and then repeats the registration,
        // so it must work when no earlier records exist.
        MainScreen main = Walk.toMainScreen();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 11, 11);
        // Grid item 11 of the main menu opens the settings screen.
        SettingScreen settings = (SettingScreen) Walk.next(main);
        ListView list = settings.findViewById(R.id.setting_list);
        list.performItemClick(null, 1, 1); // display settings
        list.performItemClick(null, 4, 4); // 清除数据
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.findViewById(4).performClick(); // 清除全部数据
        // Confirming the choice raises a second dialog, which the next click confirms as well.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Walk.settle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定清除全部数据吗？
        Walk.settle(100);
        TradeMenuNew menu = Trade.login();
        InitVerifed form = Robolectric.buildActivity(InitVerifed.class,
                new Intent(menu, InitVerifed.class).putExtra("hidden", false)).setup().get();
        ((EditText) form.findViewById(R.id.et_mobileverifed)).setText("13900000000");
        form.findViewById(R.id.btn_mobileverifed).performClick(); // 13028
        assertEquals("注册成功,请查收短信验证码", Trade.toast("注册成功"));
        assertTrue(Trade.next(form) instanceof MobileLogin);
        new TradeDatabase(RuntimeEnvironment.getApplication()).close();
        // The number is saved even though the clearing emptied the table beforehand.
        assertEquals("13900000000", TradeDatabase.accountTable[0][0]);
    }
}
