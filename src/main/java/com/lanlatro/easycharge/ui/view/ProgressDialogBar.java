/*
 * A loading dialog whose most recently created instance is kept in a static field of the same
 * name. createDialog builds a new dialog with the loading layout and overwrites that field.
 * closeProgress, setProgressMsg and showDialog all act on the static instance, not on the object
 * they are called on, so createDialog must run first.
 */
package com.lanlatro.easycharge.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lanlatro.easycharge.R;

/**
 * 等待提示框
 */

public class ProgressDialogBar extends Dialog implements DialogInterface.OnDismissListener {
	/**
	 * Shared by every instance; each createDialog call replaces it.
	 */
	public static ProgressDialogBar ProgressDialogBar;

	public ProgressDialogBar(Context context) {
		super(context);
	}

	public ProgressDialogBar(Context context, int theme) {
		super(context, theme);

	}

	public static ProgressDialogBar createDialog(Context context) {
		ProgressDialogBar = new ProgressDialogBar(context,
				R.style.CustomProgressDialog);
		ProgressDialogBar.setContentView(R.layout.progressbar_loading);
		return ProgressDialogBar;
	}

	public void onDismiss(DialogInterface dialog) {
	}

	public void closeProgress() {
		// Dismisses only when a dialog exists and is showing.
		if ((ProgressDialogBar != null) && (ProgressDialogBar.isShowing()))
			ProgressDialogBar.dismiss();
	}

	public void setProgressMsg(String message) {
		TextView messageTextView = (TextView) ProgressDialogBar
				.findViewById(R.id.text_progress);
		if (messageTextView != null)
			messageTextView.setText(message);
	}

	public ProgressDialogBar setTitile(String strTitle) {
		// 标题
		return ProgressDialogBar;
	}

	public void showDialog() {
		// Shows only when not already showing, so repeated calls do not stack.
		if ((ProgressDialogBar != null) && (!ProgressDialogBar.isShowing()))
			ProgressDialogBar.show();
	}
}
