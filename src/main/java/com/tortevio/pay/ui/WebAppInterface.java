/*
 * Object exposed to the web pay page's script so the page can close the ViewDialog that holds it.
 */
package com.tortevio.pay.ui;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * @Description:网页支付页面的回调（JavaScript中名为Android）
 */
public class WebAppInterface {
	private ViewDialog vd;

	public WebAppInterface(Context context, ViewDialog vd) {
		this.vd = vd;
	}

	/** 支付页面完成时调用，关闭对话框 **/
	@JavascriptInterface
	public void close() {
		vd.dismiss();
	}
}
