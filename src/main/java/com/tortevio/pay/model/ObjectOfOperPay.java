/*
 * Holds the oper attribute of a server operPay element as the raw string.
 */
package com.tortevio.pay.model;

/**
 * @Description:运营商计费方式
 */
public class ObjectOfOperPay {
	private String oper; // 1：移动 2：联通 3：电信

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}
}
