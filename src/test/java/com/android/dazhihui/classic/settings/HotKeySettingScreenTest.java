/*
 * Walks from MainScreen to CashRankingScreen and opens HotKeySettingScreen through the ranking's
 * button bar. The test unchecks the first hot key and leaves with Back, then checks the flags
 * stored through DatabaseHelper under HOTKEY_CHECK. Reopening the screen must show the same key
 * unchecked, so Back, the store and the next open are tied together.
 */
package com.android.dazhihui.classic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.CashRankingScreen;
import com.android.dazhihui.classic.view.HotKeySettingScreen;
import com.android.dazhihui.classic.view.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The hot keys of the ranking, from its TaskBar's left button (13). */
@RunWith(StandInRunner.class)
public class HotKeySettingScreenTest {
    /**
     * Builds row i's view from the adapter without a convert view, so its CheckBox shows the
     * adapter's current state rather than a recycled view's.
     */
    private static CheckBox row(HotKeySettingScreen screen, int i) {
        ListView list = screen.findViewById(R.id.hotkey_listview);
        return list.getAdapter().getView(i, null, list).findViewById(R.id.listitem_CheckBox);
    }

    @Test
    public void aKeyTakenOffIsSavedOnBackAndShownByTheTaskBar() throws Exception {
        MainScreen main = Walk.toMainScreen();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 2, 2);
        CashRankingScreen cash = (CashRankingScreen) Walk.next(main);
        cash.findViewById(R.id.table_btnbar).findViewById(13).performClick(); // the bar's button takes its code as id
        HotKeySettingScreen hot = (HotKeySettingScreen) Walk.next(cash);
        CheckBox first = row(hot, 0);
        assertTrue(first.isChecked());
        first.performClick();
        // Back goes straight to onKeyDown, and the store is only read after it, so the save is
        // expected on this key.
        hot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DatabaseHelper store = new DatabaseHelper(cash);
        // Index 0 of the stored boolean array belongs to the first row, which was just unchecked.
        assertFalse(store.loadBooleanArray("HOTKEY_CHECK")[0]);
        store.close();

        cash.findViewById(R.id.table_btnbar).findViewById(13).performClick();
        // A fresh HotKeySettingScreen from the same button must read the saved flags back.
        assertFalse(row((HotKeySettingScreen) Walk.next(cash), 0).isChecked());
    }
}
