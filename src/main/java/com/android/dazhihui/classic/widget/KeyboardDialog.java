/*
 * Dialog pinned to the bottom of the screen at wrap-content width, with a keyboard background and
 * a window that never takes focus. All window setup runs in the constructor.
 */
package com.android.dazhihui.classic.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.dazhihui.classic.R;

/**
 * 底部弹出的键盘Dialog
 */
public class KeyboardDialog extends Dialog {

	public KeyboardDialog(Context context, int themeResId) {
		super(context, themeResId);
		setupWindow();
	}

	private void setupWindow() {
		// 窗口参数设置
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		// The second argument is the mask. DIM_BEHIND is in the mask but not in the flags, so it
		// is cleared and nothing behind the dialog is dimmed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// 窗口本身不可获取焦点,并取消背景变暗
		getWindow().setBackgroundDrawableResource(R.drawable.keybord);
	}

	/**
	 * Key events go straight to Dialog's default handling.
	 */
	public boolean onKeyDown(int keycode, KeyEvent event) {
		return super.onKeyDown(keycode, event);
	}

	public boolean onKeyUp(int keycode, KeyEvent event) {
		return super.onKeyUp(keycode, event);
	}

}
