/*
 * Reads channel ids from the app's manifest meta-data or from the first line of a bundled asset
 * file. Both lookups swallow errors: the manifest path gives null and the asset path gives an
 * empty string, so callers must handle two different "missing" values.
 */
package com.tortevio.pay.operpay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * @Description:渠道号
 */
public class ChannelUtil {

	/** 应用清单meta-data中的渠道号，没有时为null **/
	public static String LoadChannelID(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A numeric meta-data value is stored by the platform as a number, and toString turns
			// it into text.
			if (ai.metaData != null && ai.metaData.get("CHANNEL") != null) {
				return ai.metaData.get("CHANNEL").toString();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/** 联通渠道号 **/
	public static String getFromAssetsCu(Context context) {
		return getFromAssets(context, "cu_channel.txt");
	}

	/** 电信渠道号 **/
	public static String getFromAssetsCt(Context context) {
		return getFromAssets(context, "ct_channel.txt");
	}

	private static String getFromAssets(Context context, String fileName) {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
			String line = br.readLine();
			br.close();
			// Only the first line is read and then trimmed, and an empty file gives "".
			return line == null ? "" : line.trim();
		} catch (Exception e) {
			return "";
		}
	}
}
