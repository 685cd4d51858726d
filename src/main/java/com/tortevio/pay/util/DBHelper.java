/*
 * Creates the cj_order table, one row per order holding the result fields that saveorder posts, so
 * a result that did not reach the server can be kept and sent again.
 */
package com.tortevio.pay.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @Description:未送达服务器的订单结果（表cj_order）
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// orderid is the primary key, so a second plain insert for the same order fails.
		db.execSQL("CREATE TABLE cj_order (orderid TEXT PRIMARY KEY, rmb TEXT, appid TEXT, res TEXT, resflag TEXT,"
				+ " channel TEXT, payway TEXT, ip TEXT, mac TEXT, uid TEXT, mchannel TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有版本1
	}
}
