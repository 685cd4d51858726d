/*
 * Small shared helpers: a non-cancelable dialog built around a view but left unshown, a handler
 * message carrying arg1 and obj, and a sleep that keeps the interrupt.
 */
package com.tortevio.pay.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * @Description:公共方法
 */
public class GltBaseHelper {

	/** 以view为内容的对话框，由调用者show **/
	public static AlertDialog showOKDialog(Context context, View view) {
		return new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
	}

	public static void SendHandlerMsg(Handler handler, int arg1, Object obj) {
		Message msg = handler.obtainMessage();
		msg.arg1 = arg1;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	public static void ThreadSleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Sleep clears the interrupt flag, so setting it again lets the caller's thread still
			// see the interrupt.
			Thread.currentThread().interrupt();
		}
	}
}
