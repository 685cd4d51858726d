/*
 * Stand-in for China Unicom's billing SDK, not the SDK itself: it charges nothing. Every
 * payment is answered unpaid (so is one made before init); only a test's own call to
 * setPaid(true) makes it answer paid.
 */
package cn.unicom.billing;

import android.content.Context;

public class UnicomBilling {
	public static final int PAY_OK = 9;
	public static final int PAY_UNPAID = 15;
	private static boolean paid = false;
	private static Context appContext;

	public interface PayCallback {
		void payResult(String paycode, int code);
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void pay(Context context, String paycode, PayCallback callback) {
		callback.payResult(paycode, appContext != null && paid ? PAY_OK : PAY_UNPAID);
	}
}
