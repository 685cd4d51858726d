/*
 * Adjusts a server billing reply before payment. SMS billing is dropped when the SIM has no IMSI,
 * and FeeWayPriceChange copies the SMS way's per-message price onto the order. Both methods change
 * and return the very objects they receive.
 */
package com.tortevio.pay.util;

import com.tortevio.pay.model.ObjectOfOrderInfo;
import com.tortevio.pay.model.ObjectOfSimCardInfo;
import com.tortevio.pay.model.StructOfGetXmlInfo;

/**
 * @Description:按SIM卡与订单调整计费方式
 */
public class GltInfoExchange {

	/** 没有IMSI（无SIM卡）时不能短信支付 **/
	public static StructOfGetXmlInfo xmlInfoExchange(StructOfGetXmlInfo xmlInfo, ObjectOfSimCardInfo cardInfo,
			ObjectOfOrderInfo orderInfo) {
		// A null card, a null IMSI and an empty IMSI all count as no SIM.
		if (cardInfo == null || cardInfo.getImsiNum() == null || "".equals(cardInfo.getImsiNum())) {
			xmlInfo.setMsgPay(null);
		}
		return xmlInfo;
	}

	/** 订单记下短信计费的单条金额 **/
	public static ObjectOfOrderInfo FeeWayPriceChange(StructOfGetXmlInfo xmlInfo, ObjectOfOrderInfo orderInfo) {
		// Without an SMS way the order's smsPrice is left as it was.
		if (xmlInfo.getMsgPay() != null) {
			orderInfo.setSmsPrice(xmlInfo.getMsgPay().getPrice());
		}
		return orderInfo;
	}
}
