/*
 * Starts WarnActivity with a type of 100 and a body extra. It then takes the last AlertDialog
 * Robolectric recorded and checks that its message is exactly the body.
 */
package com.android.dazhihui.classic.warn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.WarnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** WarnActivity, started with a type and a body, shows the body in its dialog. */
@RunWith(StandInRunner.class)
public class WarnActivityTest {
    @Test
    public void showsItsBody() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarnActivity.class);
        intent.putExtra("type", 100);
        intent.putExtra("body", "浦发银行（SH600000）股价上涨到7.21");
        Robolectric.buildActivity(WarnActivity.class, intent).setup();
        // setup runs create, start and resume, so the dialog is already shown by the time it is
        // read.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("浦发银行（SH600000）股价上涨到7.21", shadowOf(dialog).getMessage().toString());
    }
}
