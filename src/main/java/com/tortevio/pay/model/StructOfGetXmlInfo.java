/*
 * Groups the billing ways that one getxml reply offers for an order: an optional SMS way, an
 * optional operator way, and the selPay and gpcode strings from the pay element. Each way stays
 * null when its element is missing, and GltInfoExchange also nulls msgPay when there is no IMSI.
 */
package com.tortevio.pay.model;

/**
 * @Description:服务器返回的计费方式
 */
public class StructOfGetXmlInfo {
	private ObjectOfMsgPay msgPay;
	private ObjectOfOperPay operPay;
	private String selPay;
	private String gpcode;

	public ObjectOfMsgPay getMsgPay() {
		return msgPay;
	}

	public void setMsgPay(ObjectOfMsgPay msgPay) {
		this.msgPay = msgPay;
	}

	public ObjectOfOperPay getOperPay() {
		return operPay;
	}

	public void setOperPay(ObjectOfOperPay operPay) {
		this.operPay = operPay;
	}

	public String getSelPay() {
		return selPay;
	}

	public void setSelPay(String selPay) {
		this.selPay = selPay;
	}

	public String getGpcode() {
		return gpcode;
	}

	public void setGpcode(String gpcode) {
		this.gpcode = gpcode;
	}
}
