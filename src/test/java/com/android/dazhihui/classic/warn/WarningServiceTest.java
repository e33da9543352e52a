package com.android.dazhihui.classic.warn;

import static com.android.dazhihui.classic.warn.MessageWarnScreenTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.RefreshManager;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.ResponsePacket;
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

    @Test
    public void anAlertAfterASkippedSystemMessageIsReadWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RefreshManager.getInstance().stop();
        RefreshManager.getInstance().setScreen(null);
        GlobalState.notificationHelper = null; // a fresh process
        GlobalState.mineMsgFlag = 0; // own-stock news off (MINE_MSG_FLAG unset): system messages are not shown
        new AlarmReciver().onReceive(app, new Intent());
        WarningService service = Robolectric.buildService(WarningService.class,
                shadowOf(app).getNextStartedService()).create().get();
        // a heartbeat reply (3001, B 3) with a 311 system message (no code), then a 304 alert; each is
        // H id, H 0, H length, I session, I warning id, strings (the stand-in itself sends no 311)
        PacketWriter w = new PacketWriter();
        w.writeByte(3);
        for (String[] m : new String[][] {{"311", "", "", "1", "系统维护通知"}, {"304", "SH600000", "浦发银行", "股价高于10元"}}) {
            w.writeShort(Integer.parseInt(m[0]));
            w.writeShort(0);
            w.writeShort(0);
            w.writeInt(0);
            w.writeInt(7);
            for (int i = 1; i < m.length; i++) {
                w.writeString(m[i]);
            }
        }
        ResponsePacket reply = new ResponsePacket();
        reply.values.put("3001", w.toBytes());
        service.handleResponse(reply);

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        GlobalState.notificationHelper = null; // bound to this test's app
        assertNotNull("no alert posted", n);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("SH600000", open.getStringExtra("code"));
        assertEquals("浦发银行", open.getStringExtra("name"));
    }
}
