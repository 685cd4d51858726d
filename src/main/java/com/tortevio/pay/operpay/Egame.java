/*
 * Starts the TelecomBilling SDK and pays a code through it. It posts message 10001 with a
 * ResultCode of operator 3 to the handler, where only PAY_SUCCESS counts as paid and the raw code
 * is kept.
 */
package com.tortevio.pay.operpay;

import android.content.Context;
import android.os.Handler;

import cn.telecom.billing.TelecomBilling;

/**
 * @Description:中国电信计费
 */
public class Egame {

	public static void init(Context context) {
		TelecomBilling.init(context);
	}

	public static void pay(Context context, String code, final Handler handler) {
		TelecomBilling.pay(context, code, new TelecomBilling.PayListener() {
			public void onPayFinish(String toolsAlias, int code) {
				int result = code == TelecomBilling.PAY_SUCCESS ? 1 : 0;
				handler.sendMessage(handler.obtainMessage(10001, new ResultCode(result, code, 3)));
			}
		});
	}
}
