/*
 * Shows a titleless platform progress dialog and hides it again. dismiss accepts null or an
 * already hidden dialog and then does nothing.
 */
package com.tortevio.pay.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * @Description:处理中提示框
 */
public class MyProgressDialog {

	public static Dialog show(Context context, String msg, boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, null, msg, indeterminate, cancelable);
	}

	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
