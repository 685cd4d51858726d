/*
 * Builds order ids from the current time to the millisecond followed by three random digits.
 */
package com.tortevio.pay.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * @Description:文本工具
 */
public class UtilText {

	/** 唯一订单号：时间到毫秒加三位随机数 **/
	public static String getUniOrderId() {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		// %03d pads the random number from 0 to 999, so 7 becomes 007 and every id is 17 time
		// digits plus 3, 20 in all.
		return time + String.format(Locale.US, "%03d", new Random().nextInt(1000));
	}
}
