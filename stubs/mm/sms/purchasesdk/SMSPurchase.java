/*
 * Stand-in for China Mobile's SMS billing SDK, not the SDK itself: it sends no SMS and charges
 * nothing. Every order is answered unpaid; only a test's own call to setPaid(true) makes it
 * answer paid.
 */
package mm.sms.purchasesdk;

import android.content.Context;

public class SMSPurchase {
	public static final int ORDER_OK = 0;
	public static final int ORDER_UNPAID = 1;
	private static boolean paid = false;

	public interface OnPurchaseListener {
		void onBillingFinish(int code, String orderId);
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void smsOrder(Context context, String paycode, String orderId, OnPurchaseListener listener) {
		listener.onBillingFinish(paid ? ORDER_OK : ORDER_UNPAID, orderId);
	}
}
