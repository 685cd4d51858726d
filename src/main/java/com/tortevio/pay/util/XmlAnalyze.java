/*
 * Parses the server's two XML replies with the platform pull parser. cfgXmlParser resets and then
 * fills the static apkVersion and apkUrl that CheckApkUpdate reads later, so those statics always
 * reflect the last config parsed. feeWayXmlParser visits every start tag and builds a
 * StructOfGetXmlInfo from the pay, msgPay and operPay elements, ignoring all other tags.
 */
package com.tortevio.pay.util;

import android.util.Xml;

import com.tortevio.pay.model.ObjectOfMsgPay;
import com.tortevio.pay.model.ObjectOfOperPay;
import com.tortevio.pay.model.StructOfGetXmlInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.Reader;

/**
 * @Description:解析服务器返回的xml
 */
public class XmlAnalyze {
	public static int apkVersion = 0; // 配置中最新APK的版本号
	public static String apkUrl = null; // 配置中最新APK的地址

	/** 初始化配置：&lt;cfg&gt;&lt;apk version="" url=""/&gt;&lt;/cfg&gt; **/
	public static void cfgXmlParser(Reader reader) throws Exception {
		// Reset first, so a config without an apk element leaves no offer from an earlier parse.
		apkVersion = 0;
		apkUrl = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(reader);
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG && "apk".equals(parser.getName())) {
				// A missing or non-numeric version throws NumberFormatException to the caller, and
				// when several apk elements appear the last one wins.
				apkVersion = Integer.parseInt(parser.getAttributeValue(null, "version"));
				apkUrl = parser.getAttributeValue(null, "url");
			}
		}
	}

	/** 计费方式：&lt;pay selPay="" gpcode=""&gt;&lt;msgPay .../&gt;&lt;operPay oper=""/&gt;&lt;/pay&gt; **/
	public static StructOfGetXmlInfo feeWayXmlParser(Reader reader) throws Exception {
		StructOfGetXmlInfo info = new StructOfGetXmlInfo();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(reader);
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			// Only start tags matter and nesting is not checked, so a msgPay outside pay is read
			// too.
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			if ("pay".equals(parser.getName())) {
				info.setSelPay(parser.getAttributeValue(null, "selPay"));
				info.setGpcode(parser.getAttributeValue(null, "gpcode"));
			} else if ("msgPay".equals(parser.getName())) {
				ObjectOfMsgPay msgPay = new ObjectOfMsgPay();
				msgPay.setSpno(parser.getAttributeValue(null, "spno"));
				msgPay.setCmd(parser.getAttributeValue(null, "cmd"));
				msgPay.setPay_tip(parser.getAttributeValue(null, "pay_tip"));
				msgPay.setGet_result(parser.getAttributeValue(null, "get_result"));
				msgPay.setPrice(parser.getAttributeValue(null, "price"));
				// A repeated msgPay or operPay replaces the earlier one, and missing attributes
				// stay null.
				info.setMsgPay(msgPay);
			} else if ("operPay".equals(parser.getName())) {
				ObjectOfOperPay operPay = new ObjectOfOperPay();
				operPay.setOper(parser.getAttributeValue(null, "oper"));
				info.setOperPay(operPay);
			}
		}
		return info;
	}
}
