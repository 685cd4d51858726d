/*
 * Drives a carrier-billing purchase flow on Android through a single GltPay instance that holds
 * the current Activity. The flow is: init records the app identity, sets up the operator SDK and
 * fetches configuration in the background; gltPay then loads order and fee-way data on a worker
 * thread and hands off to gltPayUi on the handler thread. gltPayUi picks an SMS, operator-SDK,
 * operator-chooser or web-view path. Every path reports back through returnAppMsg, which sends a
 * Bundle to the caller's Handler. Order results that fail to upload are kept in the cj_order
 * SQLite table and retried on a timer.
 */
package com.tortevio.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tortevio.pay.R;
import com.tortevio.pay.model.ObjectOfDMInfo;
import com.tortevio.pay.model.ObjectOfOrderInfo;
import com.tortevio.pay.model.ObjectOfSimCardInfo;
import com.tortevio.pay.model.StructOfGetXmlInfo;
import com.tortevio.pay.net.NetworkManager;
import com.tortevio.pay.operpay.CM;
import com.tortevio.pay.operpay.CU;
import com.tortevio.pay.operpay.ChannelUtil;
import com.tortevio.pay.operpay.Egame;
import com.tortevio.pay.operpay.ResultCode;
import com.tortevio.pay.smspay.SMSTimerService;
import com.tortevio.pay.util.CheckApkUpdate;
import com.tortevio.pay.util.DBHelper;
import com.tortevio.pay.util.GltBaseHelper;
import com.tortevio.pay.util.GltGetPhoneAndSimCardInfo;
import com.tortevio.pay.util.GltInfoExchange;
import com.tortevio.pay.util.GltServerInfoGet;
import com.tortevio.pay.util.UtilText;
import com.tortevio.pay.util.XmlAnalyze;

import java.io.StringReader;

import mm.sms.purchasesdk.SMSPurchase;

/**
 * @Description:办理主类
 */
@SuppressLint("InflateParams")
public class GltPay{
	static String TAG = "GltPay";
	/**
	 * Per-purchase counters that countResult appends to the result message; returnAppMsg replaces
	 * this object with a fresh one once a result has been built.
	 */
	private static ObjectOfDMInfo objDMInfo = new ObjectOfDMInfo();
	public static String initTip = null;
	public static String feeWay = null;
	public static String goodsDesc; // 商品描述
	/**
	 * Counts failed order uploads for the whole process. Only orderHandler increments it, and it
	 * stops rescheduling retries once the count reaches 5.
	 */
	public static int orderCount = 0;
	private static GltPay uniqueInstance = null;
	private static String strXml = "";
	/**
	 * Time in milliseconds of the last gltPayUi call that was handled. It is static, so the
	 * three-second guard applies across all calls.
	 */
	private static long curtime = 0;
	private static ObjectOfSimCardInfo objCardinfo;// 获取卡信息
	/**
	 * Written on the worker thread by setOrderInfo and read on the handler thread by gltPayUi;
	 * mHandler posts only after it has been set.
	 */
	private static StructOfGetXmlInfo objPayinfo;// xml
	private static ObjectOfOrderInfo orderInfo;// 存储订单信息
	private Handler handler = null;
	private String executeFlag = "0";
	private Dialog dlgSmsPay;
	LayoutInflater inflater;
	View view;
	View viewInit, viewSend;
	View viewSmsYes;
	View viewSmsNo, viewBack;
	private Button btnsmsPayok, btnsmsPayCancel, btnsmsNo;
	private RadioGroup radioGroup;
	private RadioButton radioCm, radioCu, radioCt;
	/**
	 * seloper holds the chooser dialog's operator choice ("1", "2" or "3") and stays null until a
	 * radio button is checked. paytype defaults to "0", which lets both SMS and operator paths
	 * match.
	 */
	private String seloper, strOrder, paytype = "0", isDebug = "0";
	private TextView tvSmsPay, tvSmsNo, tvSendSms;
	private ProgressBar pbSmsSend;
	private Dialog smsDialog;
	public static SMSPurchase purchase;
	private AlertDialog adSmsNo;
	private Thread smsPayNoConfirmThread;
	private SmsPayNoConfirmTask smsPayNoConfirmTask;
	boolean smsFlag = true;
	
	public WebView myWebView;
	protected ViewDialog vd;
	public String customData = "";
	/**
	 * Receives InitTask's completion message and runs the update check on the thread that created
	 * this instance.
	 */
	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			checkApk();
		}
	};
	/* 防止重复弹出支付对话框 */
	private boolean buttonFlag = true;
	public Activity context;
	/**
	 * arg1 1 updates the "sending" text. arg1 0 is the final step of SmsPayNoConfirmTask and ends
	 * the SMS flow; any other value reports a failure. Both ending branches stop the task thread
	 * and close the progress and pay dialogs.
	 */
	private Handler mSmsNoConfirmHandler = new Handler() {// 是否确认界面的handler
		@SuppressLint("Wakelock")
		public void handleMessage(Message msg) {
			if (1 == msg.arg1) {
				// 设置短信正在发送中提示信息
				String retMsg = (String) msg.obj;
				tvSendSms.setText(retMsg);

			} else if (msg.arg1 == 0) {
				if (!smsPayNoConfirmThread.isInterrupted()) {
					smsPayNoConfirmThread.interrupt();
					if (null != smsPayNoConfirmTask) {
						smsPayNoConfirmTask = null;
					}
					smsPayNoConfirmThread = null;
				}
				pbSmsSend = null;
				MyProgressDialog.dismiss(smsDialog);
				final String retMsg = (String) msg.obj;
				feeWay = "SMS";
				if ("1".equals(objPayinfo.getMsgPay().getGet_result())) {
					viewInit = inflater.inflate(R.layout.uiinit, null);
					viewSmsNo = inflater.inflate(R.layout.returndialog, null);
					viewSmsYes = inflater.inflate(R.layout.returndialog, null);

					btnsmsNo = viewSmsNo.findViewById(R.id.btnDialogK);
					tvSmsNo = viewSmsNo.findViewById(R.id.tvsms);
					tvSmsNo.setText(retMsg);

					adSmsNo = GltBaseHelper.showOKDialog(context, viewSmsNo);
					adSmsNo.show();

					btnsmsNo.setOnClickListener(new View.OnClickListener() {

						@SuppressLint("Wakelock")
						public void onClick(View v) {
							adSmsNo.dismiss();
							returnAppMsg(retMsg, "1", "sms");

						}
					});
				} else {
					returnAppMsg(retMsg, "1", "sms");
				}

				dlgSmsPay.dismiss();

			} else {
				// Any arg1 other than 0 or 1 ends here; a null message falls back to a generic
				// failure text.
				if (!smsPayNoConfirmThread.isInterrupted()) {
					smsPayNoConfirmThread.interrupt();
					if (null != smsPayNoConfirmTask) {
						smsPayNoConfirmTask = null;
					}
					smsPayNoConfirmThread = null;
				}
				MyProgressDialog.dismiss(smsDialog);
				String retMsg = (String) msg.obj;
				if (retMsg == null) {
					retMsg = "未知异常，支付失败。";
				}
				feeWay = "SMS";
				String code;
				if(msg.arg1 == 0){
					code = "1";
				} else {
					code = "0";
				}
				returnAppMsg(retMsg, code, "sms");
				dlgSmsPay.dismiss();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Worker-thread step started by gltPay. It fetches the order for strOrder, stamps it with the
	 * identity saved by init, derives mchannel, and loads fee-way data through setOrderInfo before
	 * passing control to mHandler.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			orderInfo = GltServerInfoGet.getOrderInfo(strOrder, context);
			if (orderInfo != null) {
				orderInfo.setAppid(thAppid);
				orderInfo.setUid(thUid);
				orderInfo.setChannel(thChannel);

			}
			if (orderInfo == null) {
				returnAppMsg("失败，订单信息获取失败", "0", "");
			} else {
				orderInfo.setPaytype(paytype);
				// For plmn types 2 and 3, mchannel becomes "channelId-assetValue", with "0" used
				// when no channel ID is stored. Type 1 uses the raw channel ID, which may be null.
				if (getPlmnType() == 2) {
					String mchannel = ChannelUtil.LoadChannelID(context);
					if(mchannel == null){
						mchannel = "0";
					}
					orderInfo.setMchannel(mchannel + "-" + ChannelUtil.getFromAssetsCu(context));
				} else if (getPlmnType() == 3) {
					String mchannel = ChannelUtil.LoadChannelID(context);
					if(mchannel == null){
						mchannel = "0";
					}
					orderInfo.setMchannel(mchannel + "-" + ChannelUtil.getFromAssetsCt(context));
				} else {
					orderInfo.setMchannel(ChannelUtil.LoadChannelID(context));	
				}
				if (!setOrderInfo()) {
					returnAppMsg("失败，订单信息获取失败", "0", "");
				} else {
					// Hands off to the handler thread, because gltPayUi inflates views and shows
					// dialogs.
					mHandler.sendEmptyMessage(0);
				}
			}
		}
	};
	/**
	 * Bound to the Looper of the thread that constructed this instance, so gltPayUi runs there
	 * with the fields captured by gltPay.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			gltPayUi(handler, executeFlag, strOrder, isDebug, paytype);
		}
	};

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	private GltPay() {

	}

	private GltPay(Activity context) {
		this.context = context;
	}

	/** 非初始化 **/
	public static GltPay getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new GltPay();
		}
		return uniqueInstance;
	}

	/** 初始化包含context **/
	public static GltPay getInstance(Activity context) {
		// Lazily creates the singleton. Each call rebinds it to the given Activity, so dialogs
		// always attach to the most recent caller.
		if (uniqueInstance == null) {
			uniqueInstance = new GltPay(context);
		}
		if(uniqueInstance.getContext() == null 
				|| uniqueInstance.getContext() != context){
			uniqueInstance.setContext(context);
		}
		Log.e("[unique]",uniqueInstance+"|"+uniqueInstance.getContext()+"|"+context);
		return uniqueInstance;
	}

	private String thAppid;
	private String thUid;
	private String thChannel;

	/**
	 * Must be called before gltPay. It saves the identity used to stamp orders, builds the
	 * inflater, SIM info and NetworkManager, and initializes the operator SDK. Exceptions from
	 * setup are only logged, and the background configuration fetch starts in every case.
	 */
	public void init(String appid, String uid, String channel) {
		try {
			// Permitting everything in the thread policy lets the later network and disk calls
			// made on this thread run without StrictMode violations.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			this.thAppid = appid;
			this.thUid = uid;
			this.thChannel = channel;

			initPay();
			initOperPay();
		} catch (Exception e) {
			Log.e("init", e.toString());
		}
		new Thread(new InitTask()).start();

	}

	private void checkApk() {
		try {
			new CheckApkUpdate().checkApk(context);
		} catch (Exception e) {
			Log.e("[apk]", e.getMessage());
		}
	}

	/**
	 * @Description: 初始化
	 */
	private void initPay() {
		inflater = LayoutInflater.from(context);
		objCardinfo = GltGetPhoneAndSimCardInfo.getPhAndSimInfo(context);
		http = new NetworkManager(context);
	}

	/**
	 * Chooses the SDK from the SIM operator: type 2 uses CU, type 3 uses Egame, and anything else,
	 * including no ready SIM, uses CM with phandler as the result handler.
	 */
	private void initOperPay() {

		if (getPlmnType() == 2) {
			CU.init(context);
		} else if (getPlmnType() == 3) {
			Egame.init(context);
		} else {			
			CM.init(context, phandler);
		}
	}

	/**
	 * Returns true only when both the server XML and its exchanged form are non-null. As side
	 * effects it replaces objPayinfo, adjusts orderInfo's prices for the fee way, and clears
	 * smsFlag when no SMS option exists.
	 */
	@SuppressLint("Wakelock")
	private boolean setOrderInfo() {
		boolean bCon = false;
		StructOfGetXmlInfo netXmlInfo = GltServerInfoGet.gltXmlServiceInfoGet(http, orderInfo, objCardinfo, isDebug);
		if (netXmlInfo != null) {
			objPayinfo = GltInfoExchange.xmlInfoExchange(netXmlInfo, objCardinfo, orderInfo);
			if (objPayinfo != null) {
				if (objPayinfo.getMsgPay() == null) {
					smsFlag = false;
				}
				orderInfo = GltInfoExchange.FeeWayPriceChange(objPayinfo, orderInfo);
				bCon = true;
			}
		}
		return bCon;
	}

	// 短信计费方式
	public void smsFeeWayAction() {
		// Runs when the SMS confirm button is tapped. It shows a progress dialog, records the SMS
		// order on the server, starts SMSTimerService with the message count and SMS parameters,
		// and then starts the task that drives the result handler.
		viewSend = inflater.inflate(R.layout.smssend, null);
		pbSmsSend = viewSend.findViewById(R.id.pbsmssend);
		tvSendSms = viewSend.findViewById(R.id.tvdialog5);
		smsDialog = MyProgressDialog.show(context, "交易正在处理中...", true, false);
		// 支付短信的条数
		int smsPayCount = getSmsPayCount(orderInfo.getGoodsPrice(), orderInfo.getSmsPrice());

		// The order is saved before the service starts, so a record exists even if sending fails.
		GltServerInfoGet.saveSmsOrdersInfo(http, orderInfo, objCardinfo.getImsiNum(), objPayinfo.getMsgPay().getSpno(), objPayinfo.getMsgPay().getCmd(), isDebug);
		Intent smsDoservice = new Intent(context.getApplicationContext(), SMSTimerService.class);
		smsDoservice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putString("type", "0");
		bundle.putInt("num", smsPayCount);
		bundle.putSerializable("sms", objPayinfo.getMsgPay());
		smsDoservice.putExtras(bundle);
		context.startService(smsDoservice);
		// The thread reference is kept so mSmsNoConfirmHandler can interrupt it and drop it when
		// the flow ends.
		this.smsPayNoConfirmTask = new SmsPayNoConfirmTask();
		this.smsPayNoConfirmThread = new Thread(smsPayNoConfirmTask);
		this.smsPayNoConfirmThread.start();
	}

	/**
	 * @Description: 获取短信支付条数
	 * @param orderAmt
	 *            订单金额
	 * @param channelMaxAmt
	 *            通道单条短信金额
	 * @return payCount
	 */
	private int getSmsPayCount(String orderAmt, String channelMaxAmt) {
		// Returns 0 when either amount is null or "0.00". Both amounts must contain a decimal
		// point, and only the whole part before it is used.
		int payCount = 0;
		if (null != orderAmt && null != channelMaxAmt && !"0.00".equals(channelMaxAmt) && !"0.00".equals(orderAmt)) {

			int orderamt = Integer.valueOf(orderAmt.substring(0, orderAmt.indexOf(".")));
			int channelmaxamt = Integer.valueOf(channelMaxAmt.substring(0, channelMaxAmt.indexOf(".")));
			// This is ceiling division. For example, "10.00" with "2.00" gives 5, while "10.00"
			// with "3.00" gives 3 + 1 = 4.
			if (orderamt % channelmaxamt == 0) {
				payCount = orderamt / channelmaxamt;
			} else {
				payCount = orderamt / channelmaxamt + 1;
			}
		}
		return payCount;
	}

	/**
	 * Public entry point for a purchase. It stores the caller's handler and options, maps an empty
	 * paytype to "0", and runs the order fetch off the main thread.
	 */
	@SuppressLint("Wakelock")
	public void gltPay(Handler tHandler, String tExecuteFlag, String tStrOrder, String tIsDebug, String tPaytype) {
		this.handler = tHandler;
		this.executeFlag = tExecuteFlag;
		this.isDebug = tIsDebug;
		this.strOrder = tStrOrder;
		if (tPaytype == null || "".equals(tPaytype)) {
			tPaytype = "0";
		}
		this.paytype = tPaytype;

		new Thread(runnable).start();

		// Sixty seconds after every purchase starts, one retry pass over the saved cj_order rows
		// runs.
		timerHandler.postDelayed(timerRunnable, 60 * 1000);
	}

	NetworkManager http = null;

	/**
	 * Requires orderInfo and objPayinfo to have been set by the worker thread; it is reached only
	 * through mHandler.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void gltPayUi(final Handler handler, String executeFlag, String strOrder, String isDebug, String paytype) {

		orderInfo.setCmskip(0);
		// A call within 3000 ms of the last handled one only logs. For example, calls at t and
		// t+2000 ms handle only the first, while a call at t+3001 ms is handled.
		buttonFlag = true;
		// 三秒内重复调用不再处理
		if (curtime > 0
				&& (System.currentTimeMillis() - curtime) <= 3000L) {
			Log.i("[initui]", curtime + "|" + (System.currentTimeMillis() - curtime));
		} else {
			curtime = System.currentTimeMillis();
			String gpstr = "0";
			if (orderInfo.getGoodsPrice() != null) {
				double gp = Double.parseDouble(orderInfo.getGoodsPrice());
				// Builds the amount string passed to the operator SDKs. With priceReset 1, "1.50"
				// becomes 150; otherwise the value is truncated, so "1.50" becomes 1.
				if (orderInfo.getPriceReset() == 1) {
					gpstr = (int) (gp * 100) + "";
				} else {
					gpstr = (int) gp + "";
				}
			}
			// A non-empty paycode from the order replaces the computed amount.
			if (orderInfo.getPaycode() != null && !"".equals(orderInfo.getPaycode())) {
				gpstr = orderInfo.getPaycode();
			}
			// A rewards request bypasses payment entirely. It replies directly to the caller's
			// handler with result 101 and the returned paycode, or -101 when the reply is null or
			// empty.
			if (orderInfo.getRequestType() != null && orderInfo.getRequestType().equals("rewards")) {
				String ret = GltServerInfoGet.getRewards(http, orderInfo, isDebug);
				int i_result = -101;
				if (ret != null && !ret.equals("")) {
					i_result = 101;
				}
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("result", i_result);
				data.putString("paycode", ret);
				msg.setData(data);
				handler.sendMessage(msg);
			} else if (objPayinfo.getMsgPay() != null
					&& buttonFlag == true
					&& ("0".equals(paytype) || paytype.equals("1"))) {
				// The SMS path runs for paytype "0" or "1". Tapping confirm continues in
				// smsFeeWayAction, and cancel only closes the dialog without reporting.
				objDMInfo.setSms_click_num(objDMInfo.getSms_click_num() + 1);
				view = inflater.inflate(R.layout.dialogsms, null);
				tvSmsPay = view.findViewById(R.id.tvdialog3);
				tvSmsPay.setText(objPayinfo.getMsgPay().getPay_tip());

				btnsmsPayok = view.findViewById(R.id.butsmsok);
				btnsmsPayCancel = view.findViewById(R.id.butsmscancel);

				dlgSmsPay = GltBaseHelper.showOKDialog(context, view);
				dlgSmsPay.show();
				buttonFlag = false;

				btnsmsPayok.setOnClickListener(new View.OnClickListener() {
					// 短信支付
					public void onClick(View v) {
						smsFeeWayAction();
					}
				});
				btnsmsPayCancel.setOnClickListener(new View.OnClickListener() {
					// 支付取消
					public void onClick(View v) {
						dlgSmsPay.dismiss();
					}
				});

			} else if (objPayinfo.getOperPay() != null
					&& buttonFlag == true
					&& ("0".equals(paytype) || paytype.equals("4"))) {
				// The operator path runs for paytype "0" or "4". The oper value from the server
				// selects the SDK, with the SIM's plmn type and then the chooser dialog as
				// fallbacks.
				buttonFlag = false;
				if ("1".equals(objPayinfo.getOperPay().getOper())) {
					try {
						CM.pay(context, gpstr, orderInfo.getOrderId());
					} catch (Exception e1) {
						e1.printStackTrace();
						returnAppMsg("CM pay:0", "0", "oper");
					}
				} else if ("2".equals(objPayinfo.getOperPay().getOper())) {
					// The CU path gets a fresh order ID before paying; its result arrives later on
					// phandler.
					orderInfo.setOrderId(UtilText.getUniOrderId());
					CU.pay(context, gpstr, phandler);

				} else if ("3".equals(objPayinfo.getOperPay().getOper())) {
					Egame.pay(context, gpstr, phandler);
				} else if(getPlmnType() == 1){
					try {
						CM.pay(context, gpstr, orderInfo.getOrderId());
					} catch (Exception e1) {
						e1.printStackTrace();
						returnAppMsg("CM pay:0", "0", "oper");
					}
				} else {
					selpay();
				}
			} else if (objPayinfo.getSelPay() != null
					&& objPayinfo.getSelPay().equals("1")) {
				// When the server flags selPay "1", CM is tried with cmskip 1, so a CM failure
				// falls back to the chooser.
				cmpay(1);
			} else if (!"0".equals(paytype) && !paytype.equals("5")) {
				// Here paytype is neither "0" nor "5", so only "6" opens the web checkout; any
				// other value shows the chooser.
				if ("0".equals(paytype) || paytype.equals("6")) {

					// The placeholders are filled with the goods price and order ID before the
					// page loads.
					String url = "https://pay.payhost.example:9080/paywh/mopay?amount=[Amount]&invoice=[Invoice]";
					url = url.replace("[Amount]", orderInfo.getGoodsPrice());
					url = url.replace("[Invoice]", orderInfo.getOrderId());
					vd = new ViewDialog(context);
					vd.requestWindowFeature(Window.FEATURE_NO_TITLE);
					vd.show();
					vd.setContentView(R.layout.webview);

					myWebView = vd.findViewById(R.id.webview);

					WebSettings webSettings = myWebView.getSettings();
					webSettings.setJavaScriptEnabled(true);
					webSettings.setDomStorageEnabled(true);

					myWebView.setWebViewClient(new WebViewClient() {
						public boolean shouldOverrideUrlLoading(WebView view,

						String url) {

							// Navigation is kept inside the web view and allowed only under the
							// same host prefix. Returning true drops every other URL.
							if (url.startsWith("https://pay.payhost.example:9080/")) {
								view.loadUrl(url);
							}
							return true;

						}

					});

					myWebView.setOnKeyListener(new View.OnKeyListener() {

						public boolean onKey(View v, int keyCode, KeyEvent event) {

							if (event.getAction() == KeyEvent.ACTION_DOWN) {

								// Back steps through web history first. On the first page it
								// reports an order-cancel result of "0" and returns false, leaving
								// the key to the dialog.
								if ((keyCode == KeyEvent.KEYCODE_BACK)
										&& ((WebView) v).canGoBack()) {

									((WebView) v).goBack();

									return true;

								} else if (keyCode == KeyEvent.KEYCODE_BACK) {
									returnAppMsg("失败，订单取消", "0", "");
									return false;

								}

							}

							return false;

						}

					});

					// Page scripts reach WebAppInterface under the name "Android", and that
					// interface also receives the dialog.
					myWebView.addJavascriptInterface(new WebAppInterface(context,
							vd), "Android");

					myWebView.loadUrl(url);

				} else {
					selpay();
				}
			}
		}
	}

	/**
	 * Maps the SIM operator code to 1, 2 or 3. A SIM that is not ready leaves the code empty, and
	 * an unknown code or any exception also yields the default of 1.
	 */
	public int getPlmnType() {

		int type = 1;

		try {
			String op = "";

			TelephonyManager localTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (localTelephonyManager != null
					&& TelephonyManager.SIM_STATE_READY == localTelephonyManager.getSimState()) {
				op = localTelephonyManager.getSimOperator();
			}

			if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
				type = 1;
			} else if (op.equals("46001") || op.equals("46010")
					|| op.equals("46006")) {
				type = 2;
			} else if (op.equals("46003") || op.equals("46005")) {
				type = 3;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return type;

	}

	public String rewards(String appid, String uid, String channel, String phone){
		return GltServerInfoGet.rewards(context, appid, uid, channel, phone);
	}

	public boolean gift(String appid, String uid, String channel){
		return GltServerInfoGet.gift(context, appid, uid, channel);
	}

	/**
	 * Shows the operator chooser. The confirm button recomputes the amount the same way gltPayUi
	 * does and pays with the operator chosen through radiogpchange.
	 */
	private void selpay() {
		view = inflater.inflate(R.layout.cjpay_dialog_oper, null);
		tvSmsPay = view.findViewById(R.id.cjdialogopertv);

		btnsmsPayok = view.findViewById(R.id.cjdialogoperbutok);
		btnsmsPayCancel = view.findViewById(R.id.cjdialogoperbutcancel);
		radioGroup = view.findViewById(R.id.opergroup);
		radioCm = view.findViewById(R.id.opercm);
		radioCu = view.findViewById(R.id.opercu);
		radioCt = view.findViewById(R.id.operct);

		radioGroup.setOnCheckedChangeListener(radiogpchange);

		dlgSmsPay = GltBaseHelper.showOKDialog(context, view);
		dlgSmsPay.show();
		buttonFlag = false;

		btnsmsPayok.setOnClickListener(new View.OnClickListener() {
			// 确认
			public void onClick(View v) {

				dlgSmsPay.dismiss();

				String gpstr = "";
				if (orderInfo.getGoodsPrice() != null) {
					double gp = Double.parseDouble(orderInfo.getGoodsPrice());
					if (orderInfo.getPriceReset() == 1) {
						gpstr = (int) (gp * 100) + "";
					} else {
						gpstr = (int) gp + "";
					}
				}
				if (orderInfo.getPaycode() != null
						&& !"".equals(orderInfo.getPaycode())) {
					gpstr = orderInfo.getPaycode();
				}
				// If no radio button was checked, seloper is null and tapping confirm just closes
				// the dialog without reporting.
				if ("1".equals(seloper)) {
					cmpay(2);
				} else if ("2".equals(seloper)) {
					orderInfo.setOrderId(UtilText.getUniOrderId());
					CU.pay(context, gpstr, phandler);
				} else if ("3".equals(seloper)) {
					Egame.pay(context, gpstr, phandler);
				}
			}
		});
		btnsmsPayCancel.setOnClickListener(new View.OnClickListener() {
			// 取消
			public void onClick(View v) {
				dlgSmsPay.dismiss();
				// Cancel reports result "-1" with an empty pay way.
				returnAppMsg("交易取消", "-1", "");
			}
		});
	}

	private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Maps the checked radio button to the same operator codes used by the server's oper
			// field.
			if (checkedId == radioCm.getId())
				seloper = "1";

			else if (checkedId == radioCu.getId())
				seloper = "2";
			else if (checkedId == radioCt.getId())
				seloper = "3";
		}
	};

	/**
	 * Pays through CM after storing cmskip on the order. When CM throws, cmskip 1 falls back to
	 * the chooser and cmskip 2 reports failure. The chooser calls this with 2, so the fallback
	 * cannot loop.
	 */
	private void cmpay(int cmskip) {
		orderInfo.setCmskip(cmskip);
		String gpstr = "";
		if (orderInfo.getGoodsPrice() != null) {
			double gp = Double.parseDouble(orderInfo.getGoodsPrice());
			if (orderInfo.getPriceReset() == 1) {
				gpstr = (int) (gp * 100) + "";
			} else {
				gpstr = (int) gp + "";
			}
		}
		if (orderInfo.getPaycode() != null && !"".equals(orderInfo.getPaycode())) {
			gpstr = orderInfo.getPaycode();
		}
		try {
			CM.pay(context, gpstr, orderInfo.getOrderId());
		} catch (Exception e1) {
			e1.printStackTrace();

			if (cmskip == 1) {
				selpay();
			} else {
				returnAppMsg("支付失败", "0", "");
			}
		}
	}

	/**
	 * Builds the caller's result. A JSON template is filled with the result, pay way, price in
	 * hundredths, order ID and customData. This and a stats-suffixed message go to the caller's
	 * handler under "msg", "json", "result" and "paycode".
	 */
	private void returnAppMsg(String msg, String payResult, String payWay) {
		// 根据支付结果返回客户端json信息
		String json = "{\"payResult\": \"[payResult]\", "
				+ "\"payWay\":\"[payWay]\"," + " \"price\":\"[price]\","
				+ " \"payOrder\":\"[payOrder]\"," + " \"customData\":\"[customData]\"}";

		json = json.replaceAll("\\[payResult\\]", payResult).replaceAll(
				"\\[payWay\\]", payWay);

		try {
            // The price is multiplied by 100 and truncated, so "1.50" gives 150. A null or
            // unparsable price jumps to the catch, which leaves the remaining placeholders
            // unfilled and skips the state reset.
            Float p = Float.parseFloat(orderInfo.getGoodsPrice()) * 100;
            json = json.replaceAll("\\[price\\]", p.intValue() + "");
			json = json.replaceAll("\\[payOrder\\]", orderInfo.getOrderId());
			json = json.replaceAll("\\[customData\\]", customData);
			Log.v("gltglt", "returnAppMsg=" + msg);
			Log.v("gltglt", "json=" + json);
			// Clears the per-purchase stats and descriptive fields so the next purchase starts
			// empty.
			objDMInfo = new ObjectOfDMInfo();
			feeWay = "";
			goodsDesc = "";
			initTip = "";
			Log.v("gltglt", "return-msg000=" + msg);
		} catch (Exception e) {
			Log.e("gltglt", "error+");
			Log.v("gltglt", "return-msg111=" + msg);
			Log.v("gltglt", "return-json=" + json);
		}

		// Every literal "null" left by unset stats fields is removed from the message.
		String s = countResult(msg).replaceAll("null", "");

		int i_result = 0;
		if (payResult != null && payResult.equals("1")) {
			i_result = -1;
		}

		try {
			// The reported "result" is payResult parsed as an int; a null or non-numeric value
			// leaves 0.
			i_result = Integer.parseInt(payResult);
		} catch (Exception e) {

		}
		Message mesg = new Message();
		try {
			Bundle b = new Bundle();
			b.putString("msg", s);
			b.putString("json", json);
			b.putInt("result", i_result);
			String gpcode = "";
			if (objPayinfo != null && objPayinfo.getGpcode() != null) {
				gpcode = objPayinfo.getGpcode();
			}
			b.putString("paycode", gpcode);

			mesg.setData(b);
		} catch (Exception e) {
			Log.e("[returnmsg]", e.getMessage());
		}
		// Sent even if building the Bundle failed, in which case the caller gets a message with no
		// data.
		handler.sendMessage(mesg);

	}

	private String countResult(String msg) {

		// Appends the fee way, installed component, the three click counters and the new-install
		// flag after "#", in the form "msg#pay_type:SMS|installed_component:...".
		msg = msg + "#pay_type:" + feeWay + "|installed_component:"
				+ objDMInfo.getInstalled_component()
				+ "|component_click_num:" + objDMInfo.getSms_click_num() + ","
				+ objDMInfo.getAlipay_click_num() + ","
				+ objDMInfo.getUpPay_click_num() + "|new_install:"
				+ objDMInfo.getNew_install();

		return msg;
	}

	// 是否确认界面处理核心类
	private class SmsPayNoConfirmTask implements Runnable {

		/**
		 * Runs on its own thread and talks to the UI only through mSmsNoConfirmHandler: arg1 1
		 * shows the waiting text, and after a fixed 10-second sleep arg1 0 reports success.
		 */
		private String showMsg = "";
		private String retMsg = "";

		public SmsPayNoConfirmTask() {
		}

		// 任务执行方法
		public void run() {
			// 更新短信正在发送中的提示信息
			showMsg = "请稍等，正在进行支付中...";
			// 向handler发送通知
			GltBaseHelper.SendHandlerMsg(mSmsNoConfirmHandler, 1, showMsg);
			// 休眠，显示短信发送中的状态
			GltBaseHelper.ThreadSleep(10000);

			// Fills the progress bar just before the final message; the arg1 0 handling clears
			// pbSmsSend afterwards.
			pbSmsSend.setProgress(pbSmsSend.getMax());
			retMsg = "尊敬的用户，您已完成支付，谢谢。";
			GltBaseHelper.SendHandlerMsg(mSmsNoConfirmHandler, 0, retMsg);

		}
	}

	/**
	 * 初始化管理
	 * 
	 */
	class InitTask implements Runnable {

		/**
		 * 任务执行方法
		 */
		public void run() {
			// Fetches configuration XML for the saved identity and parses it. A parse failure is
			// only logged, and initHandler is notified either way.
			strXml = GltServerInfoGet.regu(context, thAppid, thUid,	thChannel);				
			try {
				XmlAnalyze.cfgXmlParser(new StringReader(strXml));
			} catch (Exception e) {
				Log.e("cfg", e.toString());
			}
			// 将更新结果发送到handler
			initHandler.sendEmptyMessage(0);
		}
	}

	Handler timerHandler = new Handler();
	/**
	 * Retries the upload of one stored order, the first row of cj_order, with a NetworkManager
	 * built with 15. The request type is marked "-1", and the outcome arrives at orderHandler.
	 */
	Runnable timerRunnable = new Runnable() {		
		@Override
		public void run() {
		      SQLiteDatabase db = null;
		      try{
		    	 DBHelper dbHelper = new DBHelper(context, "cjpay", null, 1);
		    	 db = dbHelper.getReadableDatabase();
		    	 Cursor cursor = db.query("cj_order", 
		    	    new String[]{"orderid","rmb","appid","res","resflag","channel","payway","ip","mac","uid","mchannel"}, null, null, null, null, null);
		    	 // Only one row is sent per run; later rows wait for a run rescheduled by
		    	 // orderHandler.
		    	 if(cursor.moveToNext()){
					String orderid = cursor.getString(cursor.getColumnIndex("orderid"));
					String rmb = cursor.getString(cursor.getColumnIndex("rmb"));
					String appid = cursor.getString(cursor.getColumnIndex("appid"));
					String res = cursor.getString(cursor.getColumnIndex("res"));
					String resflag = cursor.getString(cursor.getColumnIndex("resflag"));
					String channel = cursor.getString(cursor.getColumnIndex("channel"));
					String payway = cursor.getString(cursor.getColumnIndex("payway"));
					String ip = cursor.getString(cursor.getColumnIndex("ip"));
					String mac = cursor.getString(cursor.getColumnIndex("mac"));
					String uid = cursor.getString(cursor.getColumnIndex("uid"));
					String mchannel = cursor.getString(cursor.getColumnIndex("mchannel"));
					
					ObjectOfOrderInfo obj = new ObjectOfOrderInfo();
					obj.setOrderId(orderid);
					obj.setGoodsPrice(rmb);
					obj.setAppid(appid);
					obj.setPayResult(res);
					obj.setPayResultFlag(resflag);
					obj.setChannel(channel);
					obj.setIp(ip);
					obj.setMac(mac);
					obj.setUid(uid);
					obj.setMchannel(mchannel);
					obj.setRequestType("-1");
					
					//网络请求
					GltServerInfoGet.saveOrdersInfo(orderHandler, new NetworkManager(context , 15), obj, payway, "0");
		    	 }
		    	 cursor.close();
		      }catch(Exception e) {
			      Log.e("[db]", e.getMessage());
			  } finally {
		    	 if (db != null) { 
		            db.close();        
		          }		    	 
			  }		      		
		}
	};
	
	/**
	 * Handles upload outcomes from both phandler and timerRunnable. A reply of "ok" deletes the
	 * row with that order ID. Any other reply stores the current orderInfo as a new row with
	 * payway "1" and schedules another retry.
	 */
	Handler orderHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String ret = b.getString("ret");
			String orderid = b.getString("orderid");
			
		      SQLiteDatabase db = null;
		      try{
		    	 DBHelper dbHelper = new DBHelper(context, "cjpay", null, 1);
		    	 db = dbHelper.getWritableDatabase();
		    	 if (ret != null && "ok".equals(ret)) {
				   if (db != null){
					   db.delete("cj_order", "orderid=?", new String[]{orderid});
				   }					 
		    	 } else {
		    		// Both the insert and the retry are tied to this counter: retries are
		    		// scheduled only while fewer than 5 failures have occurred.
		    		orderCount++;
		    		ContentValues cv = new ContentValues();
		    		cv.put("orderid", orderInfo.getOrderId());
		    		cv.put("rmb", orderInfo.getGoodsPrice());
		    		cv.put("appid", orderInfo.getAppid());
		    		cv.put("res", orderInfo.getPayResult());
		    		cv.put("resflag", orderInfo.getPayResultFlag());
		    		cv.put("channel", orderInfo.getChannel());
		    		cv.put("payway", "1");
		    		cv.put("ip", orderInfo.getIp());
		    		cv.put("mac", orderInfo.getMac());
		    		cv.put("uid", orderInfo.getUid());
		    		cv.put("mchannel", orderInfo.getMchannel());
		    		db.insert("cj_order", null, cv); 
		    		
		    		if (orderCount < 5) {
		    		   timerHandler.postDelayed(timerRunnable, 60 * 1000);
		    		}
		    	 }
		      }catch(Exception e) {
			      Log.e("[db]", e.getMessage());
			  } finally {
		    	 if (db != null) { 
		            db.close();        
		          }		    	 
			  }
		}
	};

	/**
	 * Receives operator-SDK results. Message code 10001 carries a ResultCode whose result and code
	 * are saved on the order, uploaded, and reported to the caller on the "oper" way.
	 */
	Handler phandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 10001:
				ResultCode resultCode = (ResultCode) msg.obj;
				orderInfo.setPayResult(resultCode.getResult() + "");
				orderInfo.setPayResultFlag(resultCode.getCode() + "");
				// The upload result goes to orderHandler, which keeps the order for retry when the
				// server does not reply "ok".
				GltServerInfoGet.saveOrdersInfo(orderHandler, new NetworkManager(context), orderInfo, resultCode.getOper()+"", "0");
				returnAppMsg("OperPay>>code:" +orderInfo.getPayResult()
				        +",desc:"+ orderInfo.getPayResultFlag(), orderInfo.getPayResult(), "oper");

			}
		}

	};
}
