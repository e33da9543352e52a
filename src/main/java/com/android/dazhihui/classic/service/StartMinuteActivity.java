package com.android.dazhihui.classic.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the alert, thunder, url and system notifications: hands the notification's extras
 * (notificationId, code, name, url) to StartMinuteService, which opens the screen, and closes.
 */
public class StartMinuteActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, StartMinuteService.class);
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startService(intent);
		finish();
	}
}
