package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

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

/** The ends of a login: TradeMenuNew's 退出, and TradeDatabase's idle minutes without a touch (WarnActivity type 5). */
@RunWith(StandInRunner.class)
public class LogoutTest {
    @Test
    public void menuExitEndsTheLogin() throws Exception {
        TradeMenuNew menu = Trade.login();
        ((GridView) menu.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 10, 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Walk.settle(200);
        assertFalse(TradeSession.isLoggedIn());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void idleLoginEnds() throws Exception {
        TradeMenuNew menu = Trade.login();
        // the watcher reads the wall clock: its last touch goes back past the idle minutes
        Field last = TradeTimeoutWatcher.class.getDeclaredField("lastActiveTime");
        last.setAccessible(true);
        TradeTimeoutWatcher watcher = TradeTimeoutWatcher.getInstance();
        last.setLong(watcher, last.getLong(watcher) - TradeDatabase.timeoutMinutes * 60000L - 1000);
        Intent warn = null;
        for (int i = 0; i < 300 && warn == null; i++) { // the watcher looks once a second
            Walk.settle(100);
            warn = shadowOf(menu).getNextStartedActivity();
        }
        assertNotNull(warn);
        assertEquals(WarnActivity.class.getName(), warn.getComponent().getClassName());
        assertEquals(5, warn.getIntExtra("type", 0));
        assertFalse(TradeSession.isLoggedIn());
    }
}
