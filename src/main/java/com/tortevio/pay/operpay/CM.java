/*
 * Starts the SMSPurchase SDK into the static GltPay.purchase and places orders with it, so init
 * must run before pay or pay throws. Each billing answer goes to the handler saved by init as
 * message 10001 with a ResultCode of operator 1.
 */
package com.tortevio.pay.operpay;

import android.content.Context;
import android.os.Handler;

import com.tortevio.pay.ui.GltPay;

import mm.sms.purchasesdk.SMSPurchase;

/**
 * @Description:中国移动计费
 */
public class CM {
	private static Handler handler;

	public static void init(Context context, Handler tHandler) {
		handler = tHandler;
		GltPay.purchase = new SMSPurchase();
	}

	public static void pay(Context context, String code, String orderId) throws Exception {
		if (GltPay.purchase == null) {
			throw new IllegalStateException("CM not initialised");
		}
		GltPay.purchase.smsOrder(context, code, orderId, new SMSPurchase.OnPurchaseListener() {
			public void onBillingFinish(int code, String orderId) {
				// Only ORDER_OK counts as paid, and the SDK's raw code is kept alongside the
				// result.
				int result = code == SMSPurchase.ORDER_OK ? 1 : 0;
				handler.sendMessage(handler.obtainMessage(10001, new ResultCode(result, code, 1)));
			}
		});
	}
}
