/*
 * Opens RegisterScreen with screenId 503 and goes through its pages inside the one activity: the
 * phone number page, the SMS code page and the result page, each recognised by whether its view
 * ids exist. A ten-digit number keeps the first page, while an eleven-digit one moves on. After
 * the code is sent, Walk.until waits for the reply, and the result is checked both in the view and
 * in GlobalState.
 */
package com.android.dazhihui.classic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.RegisterScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** One-key registration by SMS, as StockPondScreen's menu opens it (screenId 503). */
@RunWith(StandInRunner.class)
public class RegisterScreenTest {
    @Test
    public void tenDigitsAreRefusedElevenRegister() throws Exception {
        Walk.toMainScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterScreen.class).putExtra("screenId", 503);
        RegisterScreen reg = Robolectric.buildActivity(RegisterScreen.class, intent).setup().get();
        ((EditText) reg.findViewById(R.id.regok_et1)).setText("1380013800");
        reg.findViewById(R.id.regok_btn1).performClick();
        // No sms_et1 view means the code page was not laid out, so the ten-digit number was
        // refused.
        assertNull(reg.findViewById(R.id.sms_et1)); // still asks for the number
        ((EditText) reg.findViewById(R.id.regok_et1)).setText("13800138000");
        reg.findViewById(R.id.regok_btn1).performClick();
        ((EditText) reg.findViewById(R.id.sms_et1)).setText("123456");
        reg.findViewById(R.id.sms_btn1).performClick();
        // The reply arrives asynchronously, so the test waits until the result page's view exists
        // before reading it.
        Walk.until(() -> reg.findViewById(R.id.rgww_tv2) != null);
        assertNotNull("the result page", reg.findViewById(R.id.rgww_tv2));
        // The result page shows the eleven-digit number that was accepted.
        assertEquals("13800138000", ((TextView) reg.findViewById(R.id.rgww_tv2)).getText().toString());
        assertEquals("1234567", GlobalState.userId); // the user id of market.json
        assertEquals(0L, GlobalState.readTime); // no paid right
    }
}
