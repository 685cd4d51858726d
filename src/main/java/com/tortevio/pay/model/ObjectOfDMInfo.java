/*
 * Holds five integer counters, each starting at zero: clicks on SMS, Alipay and UnionPay-style
 * payment, an installed component count and a new-install count. Only sms_click_num can be set
 * from outside, and the other counters are read-only.
 */
package com.tortevio.pay.model;

/**
 * @Description:点击与安装计数
 */
public class ObjectOfDMInfo {
	private int sms_click_num = 0;
	private int alipay_click_num = 0;
	private int upPay_click_num = 0;
	private int installed_component = 0;
	private int new_install = 0;

	public int getSms_click_num() {
		return sms_click_num;
	}

	public void setSms_click_num(int sms_click_num) {
		this.sms_click_num = sms_click_num;
	}

	public int getAlipay_click_num() {
		return alipay_click_num;
	}

	public int getUpPay_click_num() {
		return upPay_click_num;
	}

	public int getInstalled_component() {
		return installed_component;
	}

	public int getNew_install() {
		return new_install;
	}
}
