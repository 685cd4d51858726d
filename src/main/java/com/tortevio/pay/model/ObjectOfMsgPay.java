/*
 * Carries one SMS billing way as XmlAnalyze.feeWayXmlParser reads it from a msgPay element: the
 * port, the command text, the tip, the confirmation flag and the per-message price, all as raw
 * attribute strings. It is Serializable so it can travel as the sms extra of the intent that
 * starts SMSTimerService.
 */
package com.tortevio.pay.model;

import java.io.Serializable;

/**
 * @Description:短信计费方式
 */
public class ObjectOfMsgPay implements Serializable {
	private static final long serialVersionUID = 1L;
	private String spno; // 短信端口
	private String cmd; // 短信指令
	private String pay_tip; // 支付提示
	private String get_result; // "1"：结果需用户确认
	/**
	 * Kept as text, and GltInfoExchange.FeeWayPriceChange copies it onto the order without
	 * parsing.
	 */
	private String price; // 单条短信金额

	public String getSpno() {
		return spno;
	}

	public void setSpno(String spno) {
		this.spno = spno;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getPay_tip() {
		return pay_tip;
	}

	public void setPay_tip(String pay_tip) {
		this.pay_tip = pay_tip;
	}

	public String getGet_result() {
		return get_result;
	}

	public void setGet_result(String get_result) {
		this.get_result = get_result;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
