/*
 * Opens SettingScreen from MainScreen's grid and drives its list by position. One test picks a
 * start screen in a dialog, checks that it is stored as FIRST_VIEW and read back into
 * GlobalState.firstView on the next start. The other opens the update check and reads the version
 * dialog. Positions change as groups open, so clicking the same position twice reaches different
 * items.
 */
package com.android.dazhihui.classic.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.SettingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** SettingScreen, MainScreen's grid item 11. */
@RunWith(StandInRunner.class)
public class SettingScreenTest {
    @Test
    public void startScreenChosenIsStoredAndReadBackOnTheNextStart() throws Exception {
        MainScreen main = Walk.toMainScreen();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 11, 11);
        SettingScreen settings = (SettingScreen) Walk.next(main);
        ListView list = settings.findViewById(R.id.setting_list);
        list.performItemClick(null, 1, 1); // display settings
        list.performItemClick(null, 1, 1); // the start screen
        // The newest dialog is the start-screen chooser just opened; its options are found by view
        // id.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.findViewById(4).performClick(); // 涨跌排行
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Walk.settle gives the save time to finish before the store is read.
        Walk.settle(100);
        DatabaseHelper store = new DatabaseHelper(settings);
        // The option with view id 4 is stored as 3, so the stored number is not the view id.
        assertEquals(3, store.loadInt("FIRST_VIEW"));
        store.close();

        // Resetting firstView makes the next assert prove the value came back from the store
        // rather than from memory this test left behind.
        GlobalState.firstView = 0;
        Walk.toMainScreen(); // the next start reads it back (InitScreen) for BulletScreen.openNextScreen
        assertEquals(3, GlobalState.firstView);
    }

    @Test
    public void checkForUpdateShowsTheAppsVersion() throws Exception {
        MainScreen main = Walk.toMainScreen();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 11, 11);
        SettingScreen settings = (SettingScreen) Walk.next(main);
        ((ListView) settings.findViewById(R.id.setting_list)).performItemClick(null, 6, 6); // 检查更新
        // Walk.next takes the screen the update item starts; the dialog read next is the newest
        // one shown.
        Walk.next(settings);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is compared in full, version number included.
        assertEquals("您当前版本为: 1.0 您已经是最新版本！", shadowOf(d).getMessage().toString());
    }
}
