/*
 * Drives the warning-set flow end to end. It starts the app to MainScreen, opens MessageWarnScreen
 * from the main grid, adds a price warning through AddWarningScreen, then deletes it in
 * MessageWarnScreen's edit mode. GlobalState.warningList is the shared state the test reads to
 * learn whether each server round trip has landed, and await polls it while the main looper
 * advances. The other tests in this package reuse startUp and await.
 */
package com.android.dazhihui.classic.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.model.PriceRecord;
import com.android.dazhihui.classic.view.AddWarningScreen;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.MessageWarnScreen;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The warning sets: one added in AddWarningScreen shows in MessageWarnScreen's list and goes when deleted. */
@RunWith(StandInRunner.class)
public class MessageWarnScreenTest {
    /** The app from its launcher to MainScreen, as a user starts it. */
    static MainScreen startUp() throws InterruptedException {
        return Walk.toMainScreen();
    }

    /** Lets the refresh ticks and the network deliver until done holds, up to 10 s. */
    static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 100 times. Each pass sleeps 100 ms of real time so background network
        // threads can progress, then advances the paused main looper by 100 ms so posted refresh
        // ticks run. The final assert fails the test if done never held.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    /**
     * A null warningList, as before the first fetch, counts as not listed.
     */
    static boolean listed(String code) {
        if (GlobalState.warningList != null) {
            for (PriceRecord r : GlobalState.warningList) {
                if (code.equals(r.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void addedWarningIsListedAndGoneAfterDeleting() throws Exception {
        MainScreen main = startUp();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 8, 8);
        // The click at grid position 8 only records a started intent, so the screen is built from
        // that intent by hand.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageWarnScreen.class.getName(), open.getComponent().getClassName());
        ActivityController<MessageWarnScreen> messages = Robolectric.buildActivity(MessageWarnScreen.class, open).setup();
        final MessageWarnScreen screen = messages.get();
        final ListView list = screen.findViewById(R.id.message_warn_listview);
        // Precondition: the stock must start without a warning, or the later await on listed would
        // pass without the add.
        assertFalse(listed("SH600036"));

        // The list screen is paused while the add screen runs and resumed afterwards, so its
        // resume can load the list again.
        messages.pause();
        Intent add = new Intent(screen, AddWarningScreen.class);
        add.putExtra("screenId", 8001);
        add.putExtra("code", "SH600036");
        add.putExtra("name", "招商银行");
        final AddWarningScreen adding = Robolectric.buildActivity(AddWarningScreen.class, add).setup().get();
        ((android.widget.EditText) adding.findViewById(R.id.add_warn_edit01)).setText("30.00");
        adding.findViewById(R.id.add_warn_upbar).findViewById(R.id.btn_addMine).performClick();
        // AddWarningScreen finishes itself once the add is done, so finishing marks the end of the
        // request.
        await(adding::isFinishing);
        messages.resume();
        await(() -> listed("SH600036"));
        // row stays -1 unless the adapter, not just GlobalState, shows the stock.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("SH600036".equals(((PriceRecord) list.getAdapter().getItem(i)).getCode())) {
                row = i;
            }
        }
        assertTrue(row >= 0);

        screen.findViewById(R.id.message_warn_upbar).findViewById(R.id.fontSet).performClick(); // edit mode
        // A fresh row view, with no convertView, is taken after the switch to edit mode so it
        // carries that mode's delete button.
        View item = list.getAdapter().getView(row, null, list);
        assertEquals("招商银行(600036)", ((TextView) item.findViewById(R.id.message_warn_listitem_tv0)).getText().toString());
        // The delete button only asks for confirmation, and the dialog's positive button carries
        // out the delete.
        item.findViewById(R.id.message_warnlist_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !listed("SH600036"));
        // After the delete, the adapter must hold as many rows as the global list.
        assertEquals(GlobalState.warningList.size(), list.getAdapter().getCount());
    }
}
