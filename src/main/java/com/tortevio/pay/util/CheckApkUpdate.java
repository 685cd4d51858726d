/*
 * Offers a newer app download when the last parsed config named one. It compares XmlAnalyze's
 * static apkVersion with the installed versionCode and, when the config's version is larger, shows
 * a dialog whose download button opens apkUrl.
 */
package com.tortevio.pay.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * @Description:初始化配置中有更新的APK时提示下载
 */
public class CheckApkUpdate {

	public void checkApk(final Context context) throws Exception {
		int curVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		// A missing URL or an equal or older version shows nothing, and a failed package lookup is
		// thrown to the caller.
		if (XmlAnalyze.apkUrl == null || XmlAnalyze.apkVersion <= curVersion) {
			return;
		}
		final String url = XmlAnalyze.apkUrl;
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("是否下载新版本？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("取消", null).show();
	}
}
