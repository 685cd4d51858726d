/*
 * Holds the SIM's IMSI, left null when no ready SIM is found.
 */
package com.tortevio.pay.model;

/**
 * @Description:SIM卡信息
 */
public class ObjectOfSimCardInfo {
	private String imsiNum;

	public String getImsiNum() {
		return imsiNum;
	}

	public void setImsiNum(String imsiNum) {
		this.imsiNum = imsiNum;
	}
}
