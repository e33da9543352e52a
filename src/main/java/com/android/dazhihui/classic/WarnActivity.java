package com.android.dazhihui.classic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.view.StockPondScreen;

/**
 * Notice shown as a dialog, started with extras type, body and title. body, when given, is the
 * text; otherwise the text comes from the type (warn_types / warn_texts). Types 10 and 11 are the
 * forced-logout notices, 100 a server warning, 101 the stock-pool risk notice that must be agreed
 * to before the pool opens.
 */
public class WarnActivity extends Activity {
	private static WindowsManager caller;
	private int type;

	/** The screen that opened the notice; type 101 continues from it. */
	public static void setCaller(WindowsManager screen) {
		caller = screen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the dialog shows; the screen below stays visible.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String body = null;
		String title = null;
		if (extras != null) {
			type = extras.getInt("type");
			body = extras.getString("body");
			title = extras.getString("title");
		}
		if (body == null || body.length() == 0) {
			body = textFor(type);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(title != null && title.length() > 0 ? title : getString(R.string.sys_tips))
				.setMessage(body);
		if (type == 101) {
			builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					agreeStockPond();
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Declined inside the pool: the pool closes.
					if (caller instanceof StockPondScreen) {
						caller.finish();
					}
				}
			});
		} else {
			builder.setPositiveButton(R.string.confirm, null);
		}
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	private String textFor(int type) {
		int[] types = getResources().getIntArray(R.array.warn_types);
		String[] texts = getResources().getStringArray(R.array.warn_texts);
		for (int i = 0; i < types.length; i++) {
			if (types[i] == type) {
				return texts[i];
			}
		}
		return getString(R.string.sys_tips);
	}

	/** The risk notice is agreed to once (STOCKPOND_WARN); the pool then opens from the caller. */
	private void agreeStockPond() {
		GlobalState.stockPondWarn = 1;
		DatabaseHelper store = new DatabaseHelper(this);
		store.saveInt("STOCKPOND_WARN", GlobalState.stockPondWarn);
		store.close();
		if (caller != null && !(caller instanceof StockPondScreen)) {
			caller.startScreen(StockPondScreen.class);
		}
	}
}
