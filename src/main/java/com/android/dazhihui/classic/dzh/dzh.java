package com.android.dazhihui.classic.dzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.classic.view.InitScreen;

/**
 * Launcher activity: opens InitScreen and closes itself. It is also the restart target of the
 * crash handler in DzhApplication and of WindowsManager and NetSelectScreen when the session is
 * lost.
 */
public class dzh extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        startActivity(new Intent(this, InitScreen.class));
        finish();
    }
}
