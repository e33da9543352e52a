/*
 * Builds the shortcut picker in code: a scroll view holding one check box per name in the string
 * array, each pre-checked from GlobalState.shortcutChoice, followed by a confirm button. On
 * confirm, collectSelection gathers the checked indexes in ascending order. A count other than
 * four shows dialog 0 or 1, and a count of four is copied into shortcutChoice, saved through
 * DatabaseHelper, and closes the screen. The back key starts MainScreen when the screen stack
 * holds at most one entry.
 */
package com.android.dazhihui.classic.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * Lets the user pick exactly four shortcuts from R.array.shotcut_array. Their indexes are stored
 * in GlobalState.shortcutChoice and saved under "SHORTCUT_CHOICE".
 */
@NBSInstrumented
public class ShortCutSettingScreen extends WindowsManager implements TraceFieldInterface {
	private String[] shortcutNames = null;
	/**
	 * Box i shows shortcutNames[i], so a box's position is the index that gets saved.
	 */
	private CheckBox[] checkBoxes = null;

	/**
	 * Rebuilt by each collectSelection call; sized for every box, but only the first count slots
	 * are filled.
	 */
	private byte[] selectedIndexes = null;// 选择的快捷键

	@Override
	public void initLayout() {
		shortcutNames = this.getResources().getStringArray(R.array.shotcut_array);
		RelativeLayout layout = new RelativeLayout(this);
		// -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT values.
		layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		ScrollView scrollView = new ScrollView(this);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(-1, -2);
		p1.addRule(RelativeLayout.RIGHT_OF, 3);
		scrollView.setLayoutParams(p1);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(scrollView);
		scrollView.removeAllViews();
		scrollView.addView(linearLayout);
		checkBoxes = new CheckBox[shortcutNames.length];
		for (int i = 0; i < shortcutNames.length; i++) {
			checkBoxes[i] = new CheckBox(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
			checkBoxes[i].setLayoutParams(lp);

			checkBoxes[i].setText(shortcutNames[i]);
			checkBoxes[i].setChecked(false);
			checkBoxes[i].setId(i + 1);
			// A box starts checked if its index appears anywhere in GlobalState.shortcutChoice.
			for (int j = 0; j < GlobalState.shortcutChoice.length; j++) {
				if (i == GlobalState.shortcutChoice[j]) {
					checkBoxes[i].setChecked(true);
				}
			}
			linearLayout.addView(checkBoxes[i]);
		}
		Button ok = new Button(this);
		ok.setText(this.getString(R.string.confirm));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				final int count = collectSelection();
				// E.g. five checked boxes show dialog 0 and three show dialog 1; neither saves
				// anything, and the screen stays open.
				if (count > 4) {
					showDialog(0);
				} else if (count < 4) {
					showDialog(1);
				} else {
					// Fills the first four slots of shortcutChoice. Any later slots keep their old
					// values, and the whole buffer is saved.
					for (int i = 0; i < count; i++) {
						// Indexes arrive in ascending box order, e.g. checking boxes 7, 2, 9 and 5
						// stores 2, 5, 7, 9.
						GlobalState.shortcutChoice[i] = selectedIndexes[i];
					}
					DatabaseHelper helper = new DatabaseHelper(
							ShortCutSettingScreen.this);
					helper.saveBytes("SHORTCUT_CHOICE",
							GlobalState.shortcutChoice);
					// The helper is closed right after the save and before the screen finishes.
					helper.close();
					finish();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		linearLayout.addView(ok);
		setContentView(layout);
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	public void onMenuSelected(int index) {
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
	}

	@Override
	public void handleError(Exception e) {
	}

	public int collectSelection() {
		// Each index is stored as a byte, so it keeps its value only up to 127. E.g. with boxes 1
		// and 3 checked and five boxes in all, the array becomes [1, 3, 0, 0, 0] and 2 is
		// returned.
		selectedIndexes = new byte[checkBoxes.length];
		int count = 0;
		for (int i = 0; i < checkBoxes.length; i++) {
			if (checkBoxes[i].isChecked()) {
				selectedIndexes[count] = (byte) i;
				count++;
			}
		}
		return count;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		String message = null;
		// Id 0 uses the too-many resource string; any other id, including 1, asks for four
		// shortcuts. The OK button has an empty listener, so it only dismisses the dialog.
		switch (id) {
			case 0:
				message = this.getString(R.string.toomuchshortcut);
				break;
			default:
				message = "请选择四个快捷键";
				break;
		}
		return new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon).setTitle(message)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int whichButton) {
							}
						}).create();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// 返回键
				if (GlobalState.screenStack.size() <= 1) {
					startScreen(MainScreen.class);
				}
				GlobalState.screenStack.removeElement(this);
				finish();
				break;
		}
		// Returns false for every key without passing it to the superclass.
		return false;
	}

	/**
	 * This and the following lifecycle overrides only report to the tracing agent around the
	 * superclass call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NBSTraceEngine.startTracing(this.getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
