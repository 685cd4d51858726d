/*
 * Stand-in for China Telecom's game billing SDK, not the SDK itself: it charges nothing. Every
 * payment is answered unpaid (so is one made before init); only a test's own call to
 * setPaid(true) makes it answer paid.
 */
package cn.telecom.billing;

import android.content.Context;

public class TelecomBilling {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAILED = -1;
	private static boolean paid = false;
	private static Context appContext;

	public interface PayListener {
		void onPayFinish(String toolsAlias, int code);
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void pay(Context context, String toolsAlias, PayListener listener) {
		listener.onPayFinish(toolsAlias, appContext != null && paid ? PAY_SUCCESS : PAY_FAILED);
	}
}
