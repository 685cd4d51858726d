/*
 * Turns each pay step into a form post to one server action: regu, getxml, savesms, saveorder,
 * getrewards, rewards or gift. Order fields and a debug flag go out as parameters built by params,
 * and replies come back as raw strings, except that the getxml reply is parsed into billing ways.
 * Every call blocks on NetworkManager. Failures show up as null replies, except in saveOrdersInfo,
 * which reports through the handler instead.
 */
package com.tortevio.pay.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tortevio.pay.model.ObjectOfOrderInfo;
import com.tortevio.pay.model.ObjectOfSimCardInfo;
import com.tortevio.pay.model.StructOfGetXmlInfo;
import com.tortevio.pay.net.NetworkManager;

import org.json.JSONObject;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description:与支付服务器的交互
 */
public class GltServerInfoGet {

	/** 解析应用传入的订单json，读不出时返回null **/
	public static ObjectOfOrderInfo getOrderInfo(String strOrder, Context context) {
		try {
			// orderId and goodsPrice are required, so a missing one, or text that is not json,
			// throws and gives null. The other keys are optional, with priceReset defaulting to 0
			// and the strings to empty.
			JSONObject jo = new JSONObject(strOrder);
			ObjectOfOrderInfo info = new ObjectOfOrderInfo();
			info.setOrderId(jo.getString("orderId"));
			info.setGoodsPrice(jo.getString("goodsPrice"));
			info.setPriceReset(jo.optInt("priceReset"));
			info.setPaycode(jo.optString("paycode"));
			info.setRequestType(jo.optString("requestType"));
			return info;
		} catch (Exception e) {
			Log.e("[order]", e.toString());
			return null;
		}
	}

	/** 初始化配置xml **/
	public static String regu(Context context, String appid, String uid, String channel) {
		// Uses a fresh NetworkManager with the 30 second default, and the caller gets the raw
		// config reply or null.
		return new NetworkManager(context).post("regu", params("appid", appid, "uid", uid, "channel", channel));
	}

	/** 本订单的计费方式 **/
	public static StructOfGetXmlInfo gltXmlServiceInfoGet(NetworkManager http, ObjectOfOrderInfo orderInfo,
			ObjectOfSimCardInfo cardInfo, String isDebug) {
		// The IMSI may be null, and it is then sent as an empty value.
		String ret = http.post("getxml", params("appid", orderInfo.getAppid(), "uid", orderInfo.getUid(),
				"channel", orderInfo.getChannel(), "mchannel", orderInfo.getMchannel(), "paytype",
				orderInfo.getPaytype(), "orderid", orderInfo.getOrderId(), "rmb", orderInfo.getGoodsPrice(),
				"imsi", cardInfo.getImsiNum(), "debug", isDebug));
		try {
			// A null reply and a reply that does not parse both give null.
			return ret == null ? null : XmlAnalyze.feeWayXmlParser(new StringReader(ret));
		} catch (Exception e) {
			Log.e("[xml]", e.toString());
			return null;
		}
	}

	/**
	 * Records the SMS port and command used for the order together with the IMSI, and returns the
	 * raw reply or null.
	 */
	public static String saveSmsOrdersInfo(NetworkManager http, ObjectOfOrderInfo orderInfo, String imsi,
			String spno, String cmd, String isDebug) {
		return http.post("savesms", params("orderid", orderInfo.getOrderId(), "rmb", orderInfo.getGoodsPrice(),
				"appid", orderInfo.getAppid(), "uid", orderInfo.getUid(), "channel", orderInfo.getChannel(),
				"mchannel", orderInfo.getMchannel(), "imsi", imsi, "spno", spno, "cmd", cmd, "debug", isDebug));
	}

	/** 保存订单结果，服务器应答（ret）与订单号（orderid）发给handler **/
	public static void saveOrdersInfo(Handler handler, NetworkManager http, ObjectOfOrderInfo orderInfo,
			String payway, String isDebug) {
		String ret = http.post("saveorder", params("orderid", orderInfo.getOrderId(), "rmb",
				orderInfo.getGoodsPrice(), "appid", orderInfo.getAppid(), "res", orderInfo.getPayResult(),
				"resflag", orderInfo.getPayResultFlag(), "channel", orderInfo.getChannel(), "payway", payway,
				"ip", orderInfo.getIp(), "mac", orderInfo.getMac(), "uid", orderInfo.getUid(), "mchannel",
				orderInfo.getMchannel(), "requestType", orderInfo.getRequestType(), "debug", isDebug));
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		// A null ret tells the handler the save never reached the server, while a reply is trimmed
		// of surrounding whitespace first.
		b.putString("ret", ret == null ? null : ret.trim());
		b.putString("orderid", orderInfo.getOrderId());
		msg.setData(b);
		// Sets neither what nor arg on the message, so the handler must read the bundle.
		handler.sendMessage(msg);
	}

	/** 订单的奖励码，没有时为空 **/
	public static String getRewards(NetworkManager http, ObjectOfOrderInfo orderInfo, String isDebug) {
		return http.post("getrewards", params("appid", orderInfo.getAppid(), "uid", orderInfo.getUid(),
				"orderid", orderInfo.getOrderId(), "debug", isDebug));
	}

	public static String rewards(Context context, String appid, String uid, String channel, String phone) {
		return new NetworkManager(context).post("rewards",
				params("appid", appid, "uid", uid, "channel", channel, "phone", phone));
	}

	/** 服务器是否赠送礼包 **/
	public static boolean gift(Context context, String appid, String uid, String channel) {
		// Only a reply of exactly "1" is true, so a null reply, or "1" followed by a newline, is
		// false.
		return "1".equals(new NetworkManager(context).post("gift", params("appid", appid, "uid", uid, "channel", channel)));
	}

	/**
	 * Takes key and value pairs in order, so params("appid", "a", "uid", null) gives {appid=a,
	 * uid=null}, which is sent as appid=a&uid=. LinkedHashMap keeps that order, and the argument
	 * count must be even.
	 */
	private static Map<String, String> params(String... kv) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}
}
