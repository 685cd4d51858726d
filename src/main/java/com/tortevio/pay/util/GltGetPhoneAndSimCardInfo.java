/*
 * Reads the subscriber IMSI only when the SIM state is ready, and always returns an object.
 * Without a ready SIM, or when the read throws, for example without phone permission, the IMSI
 * stays null.
 */
package com.tortevio.pay.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tortevio.pay.model.ObjectOfSimCardInfo;

/**
 * @Description:读取SIM卡信息
 */
public class GltGetPhoneAndSimCardInfo {

	public static ObjectOfSimCardInfo getPhAndSimInfo(Context context) {
		ObjectOfSimCardInfo info = new ObjectOfSimCardInfo();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null && TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
				info.setImsiNum(tm.getSubscriberId());
			}
		} catch (Exception e) {
			Log.e("[sim]", e.toString());
		}
		return info;
	}
}
