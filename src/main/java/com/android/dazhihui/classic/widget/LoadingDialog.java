/*
 * Wraps an untitled AlertDialog with a transparent background that shows the dialog_loading
 * layout. The constructor builds the dialog, and showDialog() and dismissDialog() check
 * isShowing(), so repeated calls do nothing.
 */
package com.android.dazhihui.classic.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.android.dazhihui.classic.R;

import java.lang.ref.WeakReference;

/**
 * 加载中的Dialog
 */
public class LoadingDialog {
	// 持有弱引用Context,以免Context无法被释放
	private final WeakReference<Context> contextRef;
	private Dialog dialog = null;
	private View contentView;
	private boolean cancelable = false;

	public LoadingDialog(Context context, boolean cancelable) {
		contextRef = new WeakReference<Context>(context);
		this.cancelable = cancelable;
		this.createDialog();
	}

	private void createDialog() {
		// The context is read while the caller still holds it during construction.
		dialog = new AlertDialog.Builder(contextRef.get()).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Both branches block cancelling by an outside touch, so the flag only decides whether the
		// back key closes the dialog.
		if (!cancelable) {
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		} else {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
		}
		LayoutInflater inflater = LayoutInflater.from(contextRef.get());
		contentView = inflater.inflate(R.layout.dialog_loading, null);
	}

	public void showDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
			// Set after show() so it replaces the content AlertDialog installs when the dialog is
			// first created.
			dialog.getWindow().setContentView(contentView);
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
