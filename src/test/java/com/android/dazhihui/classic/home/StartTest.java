/*
 * Drives the app from its launcher as a user would, through Walk, and checks what InitScreen and
 * MainScreen show. Walk.toMainScreen answers the first-start notice and guide and opens each
 * screen the app starts. Walk.until runs the main looper until a condition holds or 10 s pass, so
 * a later assertion fails instead of hanging. The second-start test depends on its own first walk
 * having saved the server. The server-down test restarts StandInServer in a finally block so that
 * later tests can connect.
 */
package com.android.dazhihui.classic.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.view.InitScreen;
import com.android.dazhihui.classic.view.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/**
 * The start: launcher, InitScreen (connect with 1000, store the server, login batch, notice and
 * labels), on a first start the notice and the guide, on later ones the ad countdown, MainScreen.
 */
@RunWith(StandInRunner.class)
public class StartTest {
    @Test
    public void launcherReachesMainScreenShowingTheIndexTicker() throws Exception {
        MainScreen main = Walk.toMainScreen();
        assertFalse(main.isFinishing());
        // the ticker's left panel: SH000001 of market.json, last 298260 with 2 decimals
        TextView left = main.findViewById(R.id.stockInfoLeft).findViewById(R.id.tv_zx);
        // The ticker text stays empty until a reply arrives; if nothing comes within 10 s, until
        // returns anyway and the assertEquals below fails.
        Walk.until(() -> left.getText().length() > 0);
        assertEquals("2982.60", left.getText().toString());
        TextView first = main.findViewById(R.id.stockInfoRight1).findViewById(R.id.stockName);
        assertEquals("深证成指", first.getText().toString());
    }

    @Test
    public void aTickerPanelOpensTheIndexItShows() throws Exception {
        MainScreen main = Walk.toMainScreen();
        TextView second = main.findViewById(R.id.stockInfoRight2).findViewById(R.id.stockName);
        Walk.until(() -> second.getText().length() > 0);
        assertEquals("恒生指数", second.getText().toString());
        // The click goes to admLayer2, the layer holding the second panel, and Walk.next builds
        // the started activity from its intent, so the code extra checked next is the one the
        // click set.
        main.findViewById(R.id.admLayer2).performClick();
        Activity minute = Walk.next(main);
        assertEquals("HKHSI", minute.getIntent().getStringExtra("code"));
        // Its first replies get 2 s to arrive before the view is drawn.
        Walk.settle(2000);
        View root = minute.getWindow().getDecorView(); // its menu bar draws the HK icon
        // Draws the whole window into a bitmap of the decor view's size, so the test fails if the
        // drawing code throws.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void tickerShowsItsThirdLayerAfterTheSecondSwitch() throws Exception {
        MainScreen main = Walk.toMainScreen();
        View second = main.findViewById(R.id.admLayer2);
        View third = main.findViewById(R.id.admLayer3);
        // the ticker turns to its second layer at the start and to its third 3 s later; the end of
        // each fade-in hides the other layers
        Walk.until(() -> second.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, third.getVisibility());
    }

    @Test
    public void aSecondStartUsesTheSavedServerAndCountsTheAdDown() throws Exception {
        // A full first start runs first, and its results are saved to the database, so launching
        // again in the same test is a later start.
        Walk.toMainScreen();
        Activity init = Walk.next(Walk.launch());
        assertEquals(System.getProperty("dzh.server"), new DatabaseHelper(init).loadString("SERIP"));
        // This start shows no notice or guide, so InitScreen itself starts MainScreen, and its
        // skipTime countdown must have reached 0 by then.
        Activity next = Walk.next(init);
        assertTrue(next instanceof MainScreen);
        assertEquals("0", ((TextView) init.findViewById(R.id.skipTime)).getText().toString());
    }

    @Test
    public void serverDownShowsTheErrorDialogOfferingToQuit() throws Exception {
        // Stopped before launch, so InitScreen's first connection fails.
        StandInServer.stop();
        try {
            Activity init = Walk.next(Walk.launch());
            assertTrue(init instanceof InitScreen);
            // 3 s of app time lets the failed connection raise its dialog.
            Walk.settle(3000);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(init.getString(R.string.quit),
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        } finally {
            // Runs even when an assertion fails, so the next test finds the server up.
            StandInServer.start();
        }
    }
}
