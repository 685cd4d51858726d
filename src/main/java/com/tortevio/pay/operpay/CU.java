/*
 * Starts the UnicomBilling SDK and pays a code through it. It posts message 10001 with a
 * ResultCode of operator 2 to the given handler, where only PAY_OK counts as paid and the raw code
 * is kept.
 */
package com.tortevio.pay.operpay;

import android.content.Context;
import android.os.Handler;

import cn.unicom.billing.UnicomBilling;

/**
 * @Description:中国联通计费
 */
public class CU {

	public static void init(Context context) {
		UnicomBilling.init(context);
	}

	public static void pay(Context context, String code, final Handler handler) {
		UnicomBilling.pay(context, code, new UnicomBilling.PayCallback() {
			public void payResult(String paycode, int code) {
				int result = code == UnicomBilling.PAY_OK ? 1 : 0;
				handler.sendMessage(handler.obtainMessage(10001, new ResultCode(result, code, 2)));
			}
		});
	}
}
