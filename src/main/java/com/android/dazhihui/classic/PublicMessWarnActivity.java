package com.android.dazhihui.classic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.classic.view.MessageWarnScreen;

/**
 * Target of the public-message notification: clears the notice and its count and opens the
 * message centre (MessageWarnScreen type 2) with the notification's extras, then closes.
 */
public class PublicMessWarnActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (GlobalState.notificationHelper != null) {
			GlobalState.notificationHelper.cancelPublic();
		}
		if (GlobalState.recentList != null) {
			GlobalState.recentList.clear();
		}
		Intent intent = new Intent(this, MessageWarnScreen.class);
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		intent.putExtra("type", 2);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
