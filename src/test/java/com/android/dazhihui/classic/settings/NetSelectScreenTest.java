/*
 * Opens NetSelectScreen directly with no extras after Walk has started the app, ticks the proxy
 * check box, fills the address and port fields and presses Button01. A valid pair is expected in
 * DatabaseHelper under WIFI_PROXY and WIFI_PORT, followed by a start of dzh, and a later open must
 * show the stored address. An empty port or an overlong port instead shows the same toast and
 * leaves the screen open.
 */
package com.android.dazhihui.classic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.dzh.dzh;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.view.NetSelectScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The connection settings (nothing in the app starts them: opened without extras). */
@RunWith(StandInRunner.class)
public class NetSelectScreenTest {
    /**
     * Each call builds and resumes a new activity, so every open reads the stored settings anew.
     */
    private static NetSelectScreen open() {
        return Robolectric.buildActivity(NetSelectScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), NetSelectScreen.class)).setup().get();
    }

    @Test
    public void theProxyGivenIsSavedAndTheAppRestarts() throws Exception {
        // Walk.toMainScreen runs first so global state such as NetConfig.connType is set as after
        // a normal start.
        Walk.toMainScreen();
        assertEquals(1, NetConfig.connType); // on Wi-Fi, where the proxy applies
        NetSelectScreen screen = open();
        // The check box is clicked before the fields are filled, in the same order in every test
        // here.
        screen.findViewById(R.id.login_CheckBox).performClick();
        ((EditText) screen.findViewById(R.id.login_editText1)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.login_editText2)).setText("8080");
        screen.findViewById(R.id.Button01).performClick();
        DatabaseHelper store = new DatabaseHelper(screen);
        assertEquals("127.0.0.1", store.loadString("WIFI_PROXY"));
        assertEquals(8080, store.loadInt("WIFI_PORT"));
        store.close();
        // getNextStartedActivity shows that dzh was started once the settings were saved.
        assertEquals(dzh.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // shown again when the screen opens next
        assertEquals("127.0.0.1", ((EditText) open().findViewById(R.id.login_editText1)).getText().toString());
    }

    @Test
    public void anEmptyPortShowsTheToast() throws Exception {
        Walk.toMainScreen();
        NetSelectScreen screen = open();
        screen.findViewById(R.id.login_CheckBox).performClick();
        ((EditText) screen.findViewById(R.id.login_editText1)).setText("127.0.0.1");
        screen.findViewById(R.id.Button01).performClick();
        // Only the address is filled, so the port is empty; the toast text is matched exactly.
        assertEquals("请正确填入代理端口和地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPortTooLongForANumberShowsTheToast() throws Exception {
        Walk.toMainScreen();
        NetSelectScreen screen = open();
        screen.findViewById(R.id.login_CheckBox).performClick();
        ((EditText) screen.findViewById(R.id.login_editText1)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.login_editText2)).setText("99999999999");
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so it cannot be held as an int
        // port. The same toast as for an empty port is expected instead of an exception.
        screen.findViewById(R.id.Button01).performClick();
        assertEquals("请正确填入代理端口和地址", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing()); // open for the correction
    }
}
