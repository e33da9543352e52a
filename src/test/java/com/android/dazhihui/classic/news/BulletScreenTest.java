/*
 * Drives the first start from screen to screen. Walk.launch begins it, and Walk.next takes the
 * current activity and returns the one it led to, so every step depends on the one before. The
 * notice dialog is read through Robolectric's ShadowAlertDialog, and its positive button is
 * pressed before LeadScreen is expected. The guide's last page is built straight from its adapter
 * and its button clicked, which should start MainScreen and leave BulletScreen finishing.
 */
package com.android.dazhihui.classic.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.BulletScreen;
import com.android.dazhihui.classic.view.InitScreen;
import com.android.dazhihui.classic.view.LeadScreen;
import com.android.dazhihui.classic.view.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** First start: InitScreen opens BulletScreen with the start-up notice; agreeing goes on to the guide, whose last page goes on to MainScreen. */
@RunWith(StandInRunner.class)
public class BulletScreenTest {
    @Test
    public void showsStartNoticeThenGoesOn() throws Exception {
        Activity init = Walk.next(Walk.launch());
        assertTrue(init instanceof InitScreen);
        Activity bullet = Walk.next(init);
        assertTrue(bullet instanceof BulletScreen);
        // getLatestDialog returns the most recently shown dialog, so it must be read before
        // anything else opens one; the cast holds for the notice built as an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("公告", shadowOf(dialog).getTitle().toString());
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()),
                String.valueOf(shadowOf(dialog).getMessage()).contains("这是测试服务器的公告内容"));
        // The positive button is the agree action; LeadScreen is only expected after this click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity lead = Walk.next(bullet);
        assertTrue(lead instanceof LeadScreen);

        AdapterView<?> pages = (AdapterView<?>) lead.findViewById(R.id.lead_gallery); // the guide: its last page goes on
        assertEquals(4, pages.getAdapter().getCount());
        // Index 3 is the last of the four pages counted above; getView builds that page directly
        // without a convert view, so its button can be clicked without scrolling the gallery.
        pages.getAdapter().getView(3, null, pages).findViewById(R.id.btn_gallery).performClick();
        assertEquals(MainScreen.class.getName(), shadowOf(lead).getNextStartedActivity().getComponent().getClassName());
        // BulletScreen is expected to be finishing by now rather than left in the back stack under
        // MainScreen.
        assertTrue(bullet.isFinishing());
    }
}
