/*
 * A ProgressDialog that is built, titled, given its message and shown in one static call, which
 * returns the dialog so the caller can dismiss it later.
 */
package com.dalriro.helpers;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog shown while the catalogue is parsed.
 */
public class ProgressDialogHelper extends ProgressDialog {

	public ProgressDialogHelper(Context context) {
		super(context);
	}

	public static ProgressDialogHelper show(Context context, CharSequence title, CharSequence message) {
		ProgressDialogHelper dialog = new ProgressDialogHelper(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}
}
