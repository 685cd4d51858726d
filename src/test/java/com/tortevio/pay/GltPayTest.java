/*
 * Drives the SDK through the public GltPay calls from a Robolectric Activity, with a local
 * PayServer on port 9080 that answers each appid with a fixed scenario. Each test sets the SIM
 * through the shadow TelephonyManager, calls pay, clicks dialog buttons and checks the Bundles the
 * host handler collected. setUp restarts the server and clears the static SDK state, because
 * statics survive from one test to the next.
 */
package com.tortevio.pay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tortevio.pay.smspay.SMSTimerService;
import com.tortevio.pay.ui.GltPay;
import com.tortevio.pay.ui.WebAppInterface;
import com.tortevio.pay.util.DBHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import cn.unicom.billing.UnicomBilling;
import mm.sms.purchasesdk.SMSPurchase;
import payserver.PayServer;

/** The SDK's jobs, run from a Robolectric Activity as the host, against the pay server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GltPayTest {
	private static final String ORDER = "{\"orderId\":\"o1\",\"goodsPrice\":\"5.00\"}";
	private static HttpServer server;
	private Activity activity;
	/**
	 * Data Bundles of every message the SDK sends to the host, in arrival order, where last()
	 * reads the newest.
	 */
	private final List<Bundle> results = new ArrayList<>();
	/**
	 * Bound to the main looper, so results only grow when a test idles it.
	 */
	private final Handler host = new Handler(getMainLooper(), msg -> results.add(msg.getData()));

	@Before
	public void setUp() throws Exception {
		if (server != null) {
			server.stop(0); // a test may have left it stopped
		}
		// The port is fixed, so the previous server must be stopped first or the bind fails.
		server = PayServer.start(9080);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// GltPay.purchase and the SDKs' paid flags are static, so they are cleared before each
		// test.
		GltPay.purchase = null;
		SMSPurchase.setPaid(false);
		UnicomBilling.setPaid(false);
	}

	/** The host's call; GltPay ignores a second call within three seconds, so each starts clear of it. */
	private void pay(String appid, String paytype, String order) throws Exception {
		// curtime is private and static, so reflection sets it to zero and the last call looks
		// long past.
		Field curtime = GltPay.class.getDeclaredField("curtime");
		curtime.setAccessible(true);
		curtime.set(null, 0L);
		// Counts taken before the call let waitFor end on the first new dialog or the first new
		// result, whichever comes first.
		int dialogs = ShadowDialog.getShownDialogs().size(), answers = results.size();
		// init runs before every pay so each appid fetches its own config.
		GltPay.getInstance(activity).init(appid, "u1", "ch1");
		GltPay.getInstance(activity).gltPay(host, "0", order, "0", paytype);
		waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs || results.size() > answers);
	}

	private Bundle last() {
		return results.get(results.size() - 1);
	}

	private static void click(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		// Click handlers post to the main looper, so it is idled before any assertion.
		shadowOf(getMainLooper()).idle();
	}

	private void assertResult(int result, String msgStart, String payWay) {
		assertEquals(result, last().getInt("result"));
		// The actual msg is the assertion message, so a mismatch shows the text received.
		assertTrue(last().getString("msg"), last().getString("msg").startsWith(msgStart));
		// An empty payWay means the order ended before any way was used.
		assertTrue(last().getString("json").contains("\"payWay\":\"" + payWay + "\""));
	}

	private void sim(String operator, String imsi) {
		TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSimOperator(operator);
		shadowOf(tm).setSubscriberId(imsi);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 1000 times at 20 ms, about 20 seconds, idling the main looper each time so
		// messages posted from SDK worker threads get delivered. It then fails if the condition
		// still does not hold.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void initReadsConfigAndOffersNewerApk() throws Exception {
		// A null IMSI leaves this SIM without SMS billing.
		sim("46001", null);
		GltPay.getInstance(activity).init("upd", "u1", "ch1");
		// The update dialog is waited for because the config is fetched off the main thread.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNull("a China Unicom SIM starts CU, not CM", GltPay.purchase);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("http://127.0.0.1:9080/paywh/apk/upd.apk",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void payRequestShowsServersFeeWayOrFails() throws Exception {
		sim("46000", "460001234567890");
		// The sms appid offers an SMS way, which appears as a confirm dialog showing the order's
		// price.
		pay("sms", "0", ORDER);
		TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tvdialog3);
		assertEquals("支付5.00元，将发送短信", tip.getText().toString());
		click(R.id.butsmscancel);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cancelling the SMS dialog reports nothing to the host.
		assertTrue(results.isEmpty());

		pay("sms", "0", "not an order");
		assertResult(0, "失败，订单信息获取失败", "");
		// With the server down, getxml fails and the order fails exactly as it does for unparsable
		// json.
		server.stop(0);
		pay("sms", "0", ORDER);
		server = PayServer.start(9080);
		// Only the two failed orders have reported by now.
		assertEquals(2, results.size());
		assertResult(0, "失败，订单信息获取失败", "");

		sim("46001", null); // no IMSI, no SMS pay: the operator's way is taken
		pay("sms-oper2", "0", ORDER);
		assertResult(0, "OperPay>>code:0", "oper");
	}

	@Test
	public void smsPaySendsSmsAndReportsAfterConfirm() throws Exception {
		sim("46000", "460001234567890");
		pay("smsconfirm", "0", ORDER);
		click(R.id.butsmsok);
		Intent sms = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(3, sms.getIntExtra("num", 0)); // 5.00 at 2.00 a SMS, rounded up
		// Robolectric only records the started service, so the test starts it with the queued
		// intent.
		Robolectric.buildService(SMSTimerService.class, sms).create().startCommand(0, 1);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1065800", sent.getDestinationAddress());
		assertEquals("PAYo1", sent.getText());
		// The completion dialog comes after the SMS is sent, and the host hears nothing until its
		// button is clicked.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogK) != null);
		assertTrue(results.isEmpty());
		click(R.id.btnDialogK);
		assertResult(1, "尊敬的用户，您已完成支付", "sms");
	}

	@Test
	public void operatorPayReportsCarrierAnswer() throws Exception {
		sim("46001", null);
		UnicomBilling.setPaid(true);
		pay("oper2", "4", ORDER);
		assertResult(1, "OperPay>>code:1", "oper");
		pay("oper3", "0", ORDER); // Telecom's SDK answers unpaid
		assertResult(0, "OperPay>>code:0", "oper");
		pay("oper1", "0", ORDER); // China Mobile's SDK was never started on this SIM
		assertResult(0, "CM pay:0", "oper");

		sim("46000", null);
		SMSPurchase.setPaid(true);
		pay("oper9", "0", ORDER);
		assertResult(1, "OperPay>>code:1", "oper");
	}

	@Test
	public void operatorChoiceDialogPaysOrCancels() throws Exception {
		sim("46001", null);
		// Three scenarios that each reach the operator choice dialog, where cancelling gives
		// result -1 and no payWay.
		for (String[] way : new String[][] { { "oper9", "0" }, { "sel", "0" }, { "none", "2" } }) {
			pay(way[0], way[1], ORDER);
			click(R.id.cjdialogoperbutcancel);
			assertResult(-1, "交易取消", "");
		}
		UnicomBilling.setPaid(true);
		pay("oper9", "0", ORDER);
		// Picking the opercu option and then OK pays through CU, which is set to answer paid.
		click(R.id.opercu);
		click(R.id.cjdialogoperbutok);
		assertResult(1, "OperPay>>code:1", "oper");
	}

	@Test
	public void webPayLoadsMopayPageAndBackCancels() throws Exception {
		sim("46001", null);
		pay("none", "6", ORDER);
		WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		String page = "https://pay.payhost.example:9080/paywh/mopay?amount=5.00&invoice=o1";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// A link elsewhere is not followed, so the last loaded URL is still the pay page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/");
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// View keeps its key listener privately, so the listener is read by reflection and called
		// directly with a back key press.
		View.OnKeyListener back = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		back.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
		assertResult(0, "失败，订单取消", "");
		((WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).close();
		// The page's close call dismisses the pay dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rewardsOrderGetsServersCodeOnce() throws Exception {
		// The code the server returns here is the one the rewards order should later receive.
		String code = GltPay.getInstance(activity).rewards("rewards", "u1", "ch1", "13800138000");
		String order = "{\"orderId\":\"o2\",\"goodsPrice\":\"0.00\",\"requestType\":\"rewards\"}";
		pay("rewards", "0", order);
		// The first request for the order yields 101 with the code, and the second yields -101.
		assertEquals(101, last().getInt("result"));
		assertEquals(code, last().getString("paycode"));
		pay("rewards", "0", order);
		assertEquals(-101, last().getInt("result"));
	}

	@Test
	public void rewardsAndGiftAnswerFromServer() {
		GltPay gltPay = GltPay.getInstance(activity);
		assertTrue(gltPay.rewards("gift", "u1", "ch1", "13800138000").startsWith("RW"));
		// The gift answer is true the first time for this appid and uid, then false.
		assertTrue(gltPay.gift("gift", "u1", "ch1"));
		assertFalse(gltPay.gift("gift", "u1", "ch1"));
	}

	@Test
	public void failedOrderResultIsKeptAndResentAtMostFiveTimes() throws Exception {
		sim("46001", null);
		pay("oper9", "0", ORDER);
		server.stop(0);
		// Reset so the count covers only this order's save and its resends.
		GltPay.orderCount = 0;
		click(R.id.opercu);
		click(R.id.cjdialogoperbutok);
		// Ten minutes of looper time lets every scheduled resend run against the stopped server.
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals(6, GltPay.orderCount); // the failed save and five failed resends
		// After the retries stop, the unsent result is still kept in cj_order.
		assertEquals(1, savedOrders());
		server = PayServer.start(9080);
		pay("oper9", "0", ORDER); // the next request resends it a minute later
		// 61 seconds covers the one-minute delay before the resend.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(0, savedOrders());
	}

	private int savedOrders() {
		// Opens the cjpay database at version 1 and counts the rows in cj_order.
		SQLiteDatabase db = new DBHelper(activity, "cjpay", null, 1).getReadableDatabase();
		int n = (int) DatabaseUtils.queryNumEntries(db, "cj_order");
		db.close();
		return n;
	}
}
