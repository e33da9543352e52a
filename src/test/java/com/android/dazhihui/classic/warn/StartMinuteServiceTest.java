/*
 * Posts each kind of notification through GlobalState.notificationHelper while the app is open,
 * then replays its tap with tap. The notification's saved content intent starts
 * StartMinuteActivity, which starts StartMinuteService, and the service's start command starts the
 * target screen. tap drains the started-service and started-activity queues and keeps the last
 * entry of each, so intents left over from startup or earlier taps don't count. startUp must run
 * before any notification is shown.
 */
package com.android.dazhihui.classic.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.service.StartMinuteActivity;
import com.android.dazhihui.classic.service.StartMinuteService;
import com.android.dazhihui.classic.view.BrowserScreen;
import com.android.dazhihui.classic.view.MessageWarnScreen;
import com.android.dazhihui.classic.view.MinuteScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Tapping a notification while the app is open: StartMinuteActivity hands its extras to
 * StartMinuteService, which opens the screen the notificationId names (1 the stock's minute chart,
 * 3 the stock's news page, 4 the url, 5 the warning history).
 */
@RunWith(StandInRunner.class)
public class StartMinuteServiceTest {
    /** Taps notification id and returns the screen the service opens. */
    private static Intent tap(int id) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // getNotification returns null for an id not posted, which ends here in a
        // NullPointerException. getSavedIntent gives the intent the tap would send.
        Intent tapped = shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
        Robolectric.buildActivity(StartMinuteActivity.class, tapped).setup();
        Intent service = null;
        // Keeps the last started service. If none was started, service stays null and the next
        // line throws.
        for (Intent i; (i = app.getNextStartedService()) != null;) {
            service = i;
        }
        assertEquals(StartMinuteService.class.getName(), service.getComponent().getClassName());
        // create then startCommand (flags 0, startId 1) runs the service's onStartCommand, which
        // is where it opens the screen.
        Robolectric.buildService(StartMinuteService.class, service).create().startCommand(0, 1);
        Intent opened = null;
        // Keeps the last started activity, or null when the service opened none.
        for (Intent i; (i = app.getNextStartedActivity()) != null;) {
            opened = i;
        }
        return opened;
    }

    @Test
    public void opensTheScreenEachNotificationNames() throws Exception {
        MessageWarnScreenTest.startUp(); // the app is open

        // showAlert posts under id 1, so tap(1) replays its tap.
        GlobalState.notificationHelper.showAlert("浦发银行", "SH600000", "浦发银行（SH600000）\n股价上涨到7.21");
        Intent open = tap(1);
        assertEquals(MinuteScreen.class.getName(), open.getComponent().getClassName());
        assertEquals("SH600000", open.getStringExtra("code"));

        GlobalState.notificationHelper.showThunder("浦发银行", "SH600000", "季度报告", "");
        open = tap(3);
        assertEquals(BrowserScreen.class.getName(), open.getComponent().getClassName());
        // The news url names the stock's market and code as path segments.
        assertTrue(open.getStringExtra("nexturl").contains("/SH/600000/"));

        GlobalState.notificationHelper.showUrl("沪指早盘震荡走高", "http://mnews.example/wap/data/news/detail/1001.json");
        open = tap(4);
        assertEquals(BrowserScreen.class.getName(), open.getComponent().getClassName());
        assertEquals("http://mnews.example/wap/data/news/detail/1001.json", open.getStringExtra("nexturl"));

        GlobalState.notificationHelper.showSystemMessage("系统将于周六凌晨维护");
        open = tap(5);
        assertEquals(MessageWarnScreen.class.getName(), open.getComponent().getClassName());
        // The warning-history screen is told which list to show through the type extra, which must
        // be 1.
        assertEquals(1, open.getIntExtra("type", 0));
    }
}
