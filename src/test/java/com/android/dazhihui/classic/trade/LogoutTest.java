/*
 * Covers two ends of a trade login: the menu's item 10 confirmed in a dialog, and the idle timeout
 * after 5 minutes is picked in the settings at item 9. Rather than waiting five minutes, the idle
 * test moves the TradeTimeoutWatcher singleton's lastActiveTime back by reflection. It then waits
 * for WarnActivity to start with type 5 and for the session to be gone.
 */
package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.android.dazhihui.classic.R;

import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.WarnActivity;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.trade.protocol.TradeTimeoutWatcher;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The ends of a login: TradeMenuNew's 退出, and the idle minutes set in 委托设置 without a touch (WarnActivity type 5). */
@RunWith(StandInRunner.class)
public class LogoutTest {
    @Test
    public void menuExitEndsTheLogin() throws Exception {
        TradeMenuNew menu = Trade.login();
        ((GridView) menu.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 10, 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the dialog's button run before the session and the finishing
        // state are checked.
        Walk.settle(200);
        assertFalse(TradeSession.isLoggedIn());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void idleLoginEndsAfterTheMinutesSet() throws Exception {
        TradeMenuNew menu = Trade.login();
        Activity settings = Trade.item(menu, 9);
        ListView list = settings.findViewById(R.id.TradeMenu_ListView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // 5分钟后自动退出
        try {
            assertEquals(5, TradeDatabase.timeoutMinutes);
            // the watcher reads the wall clock: its last touch goes back past the idle minutes
            Field last = TradeTimeoutWatcher.class.getDeclaredField("lastActiveTime");
            last.setAccessible(true);
            TradeTimeoutWatcher watcher = TradeTimeoutWatcher.getInstance();
            // Going back 5 × 60000 + 1000 = 301000 ms puts the idle time one second past the
            // limit, so the check does not land exactly on the boundary.
            last.setLong(watcher, last.getLong(watcher) - 5 * 60000L - 1000);
            Intent[] warn = new Intent[1];
            // The one-element array lets the lambda hand the started intent out of the wait.
            Trade.until(() -> (warn[0] = shadowOf(settings).getNextStartedActivity()) != null); // looked at once a second
            assertNotNull(warn[0]);
            assertEquals(WarnActivity.class.getName(), warn[0].getComponent().getClassName());
            assertEquals(5, warn[0].getIntExtra("type", 0));
            assertFalse(TradeSession.isLoggedIn());
        } finally {
            // timeoutMinutes is static and would carry the 5 into later tests in the same JVM, so
            // it is set back to 10 even when an assert fails.
            TradeDatabase.timeoutMinutes = 10;
        }
    }
}
