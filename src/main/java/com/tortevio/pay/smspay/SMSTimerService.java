/*
 * Sends the payment SMS from a started service. It reads the count num and the ObjectOfMsgPay sms
 * from the intent, sends num copies of the command to the port, then stops itself.
 * START_NOT_STICKY keeps a killed service from being restarted.
 */
package com.tortevio.pay.smspay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.util.Log;

import com.tortevio.pay.model.ObjectOfMsgPay;

/**
 * @Description:发送支付短信：extras中num为条数，sms为短信计费方式
 */
public class SMSTimerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {
			int num = intent.getIntExtra("num", 0);
			ObjectOfMsgPay sms = (ObjectOfMsgPay) intent.getSerializableExtra("sms");
			try {
				// A missing or zero num sends nothing, and an exception ends the loop while the
				// messages sent before it stay sent.
				for (int i = 0; i < num; i++) {
					SmsManager.getDefault().sendTextMessage(sms.getSpno(), null, sms.getCmd(), null, null);
				}
			} catch (Exception e) {
				Log.e("[sms]", e.toString());
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
