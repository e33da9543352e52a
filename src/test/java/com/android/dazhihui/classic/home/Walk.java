package com.android.dazhihui.classic.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.dazhihui.classic.dzh.dzh;
import com.android.dazhihui.classic.view.BulletScreen;
import com.android.dazhihui.classic.view.LeadScreen;
import com.android.dazhihui.classic.view.MainScreen;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Walks the app as a user does, for tests that start from its launcher: lets the main looper run
 * (RefreshManager ticks, replies of the stand-in server) and opens each screen a screen starts.
 */
public final class Walk {
    private Walk() {
    }

    /** The stand-in server's base URL. */
    public static String server() {
        return "http://" + System.getProperty("dzh.server");
    }

    /** The stand-in server's data file, stubs/data/market.json. */
    public static JSONObject data() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/market.json")), StandardCharsets.UTF_8));
    }

    /** Runs the main looper for about ms of app time, giving network threads real time too. */
    public static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper until done holds, for up to 10 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(100);
        }
    }

    /** The launcher, on a phone whose SIM holds no number. */
    public static Activity launch() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("");
        return Robolectric.buildActivity(dzh.class).setup().get();
    }

    /** Creates and starts the services the app has asked for, as Android does. */
    public static void startServices() {
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            try {
                Class<? extends Service> c = Class.forName(s.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(c, s).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits up to 30 s of app time for from to start a screen, and opens it; null if none. */
    public static Activity next(Activity from) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            startServices();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                try {
                    Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    return Robolectric.buildActivity(c, intent).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            settle(100);
        }
        return null;
    }

    /**
     * Answers what a first start asks on the way (the notice: OK; the guide: Back) and returns the
     * screen after it.
     */
    public static Activity answer(Activity screen) {
        if (screen instanceof BulletScreen) {
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (screen instanceof LeadScreen) {
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        return screen;
    }

    /** From the launcher to MainScreen, as a first start goes; its first replies are in. */
    public static MainScreen toMainScreen() throws InterruptedException {
        Activity screen = launch();
        while (!(screen instanceof MainScreen)) {
            screen = next(answer(screen));
            if (screen == null) {
                throw new AssertionError("the start stopped before MainScreen");
            }
        }
        settle(2000);
        return (MainScreen) screen;
    }
}
