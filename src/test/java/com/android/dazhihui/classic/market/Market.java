package com.android.dazhihui.classic.market;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.widget.TableLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** How the market tests reach their screens, wait for replies and touch the table. */
final class Market {
    private Market() {
    }

    /** The app from its launcher to MainScreen, as a user starts it (home's Walk). */
    static MainScreen main() throws InterruptedException {
        return Walk.toMainScreen();
    }

    /** Taps item position of MainScreen's grid and returns the screen it opens. */
    static Activity fromGrid(MainScreen main, int position) throws InterruptedException {
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, position, position);
        return Walk.next(main);
    }

    /**
     * Opens a screen's common market menu with the menu key (its popup grid) and picks item, as the
     * grid's click does; returns the screen it opens.
     */
    static Activity fromMenu(WindowsManager screen, int item) throws InterruptedException {
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        screen.onPopupItemClick(item);
        return Walk.next(screen);
    }

    /** Lets the main looper run (RefreshManager's polls deliver replies) until done, at most 10 s. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("no reply in 10 s", done.getAsBoolean());
    }

    /** Draws the table as a frame would (its scroll animation advances on drawing). */
    static void draw(TableLayout table) {
        table.draw(new Canvas(Bitmap.createBitmap(Math.max(1, table.getWidth()), Math.max(1, table.getHeight()),
                Bitmap.Config.ARGB_8888)));
    }

    /** A tap at x, y of the table, as the user's finger gives it. */
    static void tap(TableLayout table, int x, int y) {
        draw(table);
        long t = SystemClock.uptimeMillis();
        table.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        table.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A drag of the table's rows upward by dy pixels in small steps, as a finger scrolls down the list. */
    static void dragUp(TableLayout table, int x, int y, int dy) {
        draw(table);
        long t = SystemClock.uptimeMillis();
        table.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int d = 10; d <= dy; d += 10) {
            table.onTouchEvent(MotionEvent.obtain(t, t + d * 20, MotionEvent.ACTION_MOVE, x, y - d, 0));
        }
        table.onTouchEvent(MotionEvent.obtain(t, t + dy * 20 + 20, MotionEvent.ACTION_UP, x, y - dy, 0));
    }
}
