package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.newtrade.TradeOutsideScreen;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.view.MainScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The trade login as a user goes through it, for the trade tests: an account saved, TradeLogin1, password and code. */
final class Trade {
    /** An account of stubs/data/trade.json: broker 0 ("Example Broker A"), branch 0101. */
    static final String BROKER = "Example Broker A";
    static final String ACCOUNT = "880001";
    static final String PASSWORD = "111111";

    private Trade() {
    }

    /** Saves the account as TradeLogin2 saves one: {entrust name, branch code, account, type, branch name, type name}. */
    static void saveAccount() {
        saveAccount(ACCOUNT, "0101", "总部营业部");
    }

    static void saveAccount(String account, String branch, String branchName) {
        saveAccount(BROKER, account, branch, branchName);
    }

    static void saveAccount(String broker, String account, String branch, String branchName) {
        TradeDatabase db = new TradeDatabase(RuntimeEnvironment.getApplication());
        TradeDatabase.accounts = new String[][] { { broker, branch, account, "0", branchName, "资金帐户" } };
        TradeDatabase.currentEntrustName = broker;
        db.save(39);
        db.save(34);
        db.close();
    }

    /** TradeLogin1 as MainScreen's grid item 10 opens it, once its account list is filled. */
    static TradeLogin1 open() throws InterruptedException {
        TradeSession.reset(); // a login of an earlier test in this JVM; a new start has none
        MainScreen main = Walk.toMainScreen();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 10, 10);
        TradeLogin1 login = (TradeLogin1) next(main);
        Spinner methods = login.findViewById(R.id.accountlogin_yanzhengfs);
        until(() -> TradeDatabase.accounts == null || methods.getAdapter() != null); // the broker's check methods shown
        Walk.settle(500);
        return login;
    }

    /**
     * With no saved account, TradeLogin1's 添加账号, the broker at position in the broker list (by initials:
     * EBA first), the branch list's first branch (12056, branchName) and the form it opens, once its
     * account types (12010) are in.
     */
    static Activity addAccountForm(int position, String branchName) throws InterruptedException {
        TradeDatabase db = new TradeDatabase(RuntimeEnvironment.getApplication());
        TradeDatabase.accounts = null;
        TradeDatabase.currentEntrustName = "";
        db.save(39);
        db.save(34);
        db.close();
        TradeLogin1 login = open();
        Button add = login.findViewById(R.id.accountlogin_denglu_button);
        assertEquals("添加账号", add.getText().toString());
        add.performClick();
        Activity brokers = next(login);
        assertTrue(brokers instanceof TradeOutsideScreen);
        ListView list = views(brokers.findViewById(android.R.id.content), ListView.class).get(0);
        assertEquals(BROKER, list.getAdapter().getItem(0).toString());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        DepartTable departs = (DepartTable) next(brokers);
        ListView branches = departs.findViewById(R.id.DepartTable_ListView);
        until(() -> ("1、" + branchName).equals(branches.getAdapter().getItem(0)));
        branches.performItemClick(branches.getAdapter().getView(0, null, branches), 0, 0);
        Activity form = next(departs);
        Spinner types = form.findViewById(R.id.accountlogin_type);
        until(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        return form;
    }

    /** Types the password and the picture code shown (if the broker asks for one) and presses 登录. */
    static void submit(Activity login, String password) {
        ((EditText) login.findViewById(R.id.accountlogin_password)).setText(password);
        String code = ((TextView) login.findViewById(R.id.tl_login)).getText().toString();
        ((EditText) login.findViewById(R.id.accountlogin_yanzhengsr)).setText(code);
        ((Button) login.findViewById(R.id.accountlogin_button3)).performClick();
    }

    /** Logs in with the saved account and returns the trade menu. */
    static TradeMenuNew login() throws InterruptedException {
        saveAccount();
        return login(PASSWORD);
    }

    /** Logs in with the account saved last. */
    static TradeMenuNew login(String password) throws InterruptedException {
        TradeLogin1 login = open();
        submit(login, password);
        Activity menu = next(login);
        if (!(menu instanceof TradeMenuNew)) {
            throw new AssertionError("the login opened " + menu + ", toast " + ShadowToast.getTextOfLatestToast());
        }
        return (TradeMenuNew) menu;
    }

    /** Opens the trade menu's item as a tap does. */
    static Activity item(TradeMenuNew menu, int position) throws InterruptedException {
        ((GridView) menu.findViewById(R.id.mainmenu_gridall)).performItemClick(null, position, position);
        return next(menu);
    }

    /** The views of the type under root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** EntrustNew's form: code, price and quantity typed, the button pressed. */
    static void order(Activity entrust, String code, String price, String quantity) {
        View root = entrust.findViewById(android.R.id.content);
        List<EditText> inputs = views(root, EditText.class);
        inputs.get(0).setText(code);
        inputs.get(1).setText(price);
        inputs.get(2).setText(quantity);
        views(root, Button.class).get(0).performClick();
    }

    /** Lets the app run until done holds, up to about 10 s of real time (network threads, slow machines). */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Walk.settle(100);
        }
    }

    /** The screen from starts next, opened as Walk.next opens it; waits up to about 10 s of real time. */
    static Activity next(Activity from) throws InterruptedException {
        final Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (started[0] == null) {
            return null;
        }
        try {
            return Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName())
                    .asSubclass(Activity.class), started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app run until a text of the screen starts with text, up to 10 s; that text, or null. */
    static String shown(Activity screen, String text) throws InterruptedException {
        final String[] found = new String[1];
        until(() -> {
            for (TextView view : views(screen.findViewById(android.R.id.content), TextView.class)) {
                if (view.getText().toString().startsWith(text)) {
                    found[0] = view.getText().toString();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets the app run until the latest toast starts with text, up to 10 s; that toast. */
    static String toast(String text) throws InterruptedException {
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
