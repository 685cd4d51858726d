/*
 * Plain platform Dialog that the web pay page is shown in.
 */
package com.tortevio.pay.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * @Description:承载网页支付的对话框
 */
public class ViewDialog extends Dialog {

	public ViewDialog(Context context) {
		super(context);
	}
}
