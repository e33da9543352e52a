package com.android.dazhihui.classic.warn;

import static com.android.dazhihui.classic.warn.MessageWarnScreenTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.RefreshManager;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.receiver.AlarmReciver;
import com.android.dazhihui.classic.service.StartMinuteActivity;
import com.android.dazhihui.classic.service.WarningService;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * WarningService in the background (no screen open, restarted by AlarmReciver) for a logged-in user whose warning set
 * (market.json "warn") holds against the prices: the heartbeat brings the triggered warning and the
 * service posts a notification whose intent opens that stock.
 */
@RunWith(StandInRunner.class)
public class WarningServiceTest {
    @Test
    public void triggeredWarningPostsNotificationOpeningTheStock() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The service polls from 8:00 to 17:59 local time: run where it is about noon now.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        try {
            Application app = RuntimeEnvironment.getApplication();
            DatabaseHelper store = new DatabaseHelper(app);
            store.saveString("USER_NAME", "warnuser");
            store.close();
            store.saveString("USER_PASSWORD", "secret");
            store.close();
            // The app is not running: no refresh loop, no screen, no warning list yet.
            RefreshManager.getInstance().stop();
            RefreshManager.getInstance().setScreen(null);
            GlobalState.warningList = null;

            // started as AlarmReciver restarts it after the app's process went
            new AlarmReciver().onReceive(app, new Intent());
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(WarningService.class.getName(), start.getComponent().getClassName());
            WarningService service = Robolectric.buildService(WarningService.class, start).create().get();
            // its first heartbeat fetches the user's warning sets
            await(() -> GlobalState.warningList != null && GlobalState.warningList.size() == 1);
            service.sendWarningHeart(); // the next one, which the refresh loop sends refreshInterval later
            final NotificationManager nm = app.getSystemService(NotificationManager.class);
            await(() -> shadowOf(nm).getNotification(1) != null);

            Notification n = shadowOf(nm).getNotification(1);
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(StartMinuteActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(1, open.getIntExtra("notificationId", 0));
            assertEquals("SH600000", open.getStringExtra("code"));
            assertEquals("浦发银行", open.getStringExtra("name"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
