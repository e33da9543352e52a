/*
 * Reaches ToldFriendScreen through SettingScreen's list, enters an eleven-digit number and sends
 * it. The test waits until the field is cleared, which marks the reply as handled, then checks the
 * success toast.
 */
package com.android.dazhihui.classic.settings;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.SettingScreen;
import com.android.dazhihui.classic.view.ToldFriendScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Tell a friend, from SettingScreen's last group. */
@RunWith(StandInRunner.class)
public class ToldFriendScreenTest {
    @Test
    public void anElevenDigitNumberIsInvited() throws Exception {
        MainScreen main = Walk.toMainScreen();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 11, 11);
        SettingScreen settings = (SettingScreen) Walk.next(main);
        ListView list = settings.findViewById(R.id.setting_list);
        // Position 2 opens the last group, and the click at 0 that follows picks its first item.
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 0, 0);
        ToldFriendScreen told = (ToldFriendScreen) Walk.next(settings);
        EditText phone = told.findViewById(R.id.tf_et1);
        phone.setText("13800138000");
        told.findViewById(R.id.tf_btn1).performClick();
        // The field only empties once the reply is handled, so it is polled rather than asserted
        // at once.
        Walk.until(() -> phone.getText().length() == 0);
        // the stand-in's 2908 accepts it: the field is cleared and the success toast shows
        assertEquals("", phone.getText().toString());
        // The toast is compared with the app's string resource, so the check follows the resource
        // text.
        assertEquals(told.getString(R.string.toldfriendsuccess), ShadowToast.getTextOfLatestToast());
    }
}
