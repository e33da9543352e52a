package com.android.dazhihui.classic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** SettingScreen's synchronising (3003: 101 upload, 102 download) and clearing of the own stocks. */
@RunWith(StandInRunner.class)
public class SyncOwnStocksTest {
    /** Picks radio option (1-based) in the dialog shown last and confirms it. */
    private static void choose(int option) throws InterruptedException {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        if (option > 0) {
            d.findViewById(option).performClick();
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Walk.settle(1000);
    }

    private static SettingScreen openSettings(MainScreen main) throws InterruptedException {
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 11, 11);
        return (SettingScreen) Walk.next(main);
    }

    private static void tap(SettingScreen s, int position) {
        ListView list = s.findViewById(R.id.setting_list);
        list.performItemClick(null, position, position);
    }

    @Test
    public void uploadThenDownloadAfterClearingBringsTheListBack() throws Exception {
        // a user who signed up earlier: the name and password the app keeps
        DatabaseHelper store = new DatabaseHelper(RuntimeEnvironment.getApplication());
        store.saveString("USER_NAME", "mine-user");
        store.saveString("USER_PASSWORD", "secret");
        store.close();
        MainScreen main = Mine.start();
        List<String> own = new ArrayList<>(GlobalState.historyItems);
        assertTrue(own.size() > 1);

        SettingScreen settings = openSettings(main);
        tap(settings, 3); // synchronise own stocks
        choose(1); // automatically
        choose(1); // upload to the server
        tap(settings, 3);
        choose(2); // by hand: clearing then stays on this phone
        tap(settings, 1); // system settings
        tap(settings, 4); // clear data
        choose(1); // own stocks and recent stocks
        choose(0); // confirm
        assertEquals(0, GlobalState.historyItems.size());
        settings.finish();

        settings = openSettings(main);
        tap(settings, 3);
        choose(1); // automatically
        choose(2); // download from the server
        assertEquals(own, new ArrayList<>(GlobalState.historyItems));
        assertEquals(Mine.names(Mine.openList(main)).size(), own.size());
    }
}
