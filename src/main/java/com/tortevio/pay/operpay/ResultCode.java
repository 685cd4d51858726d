/*
 * Immutable answer from one operator SDK, built by CM, CU or Egame and carried as the obj of
 * message 10001 to the handler.
 */
package com.tortevio.pay.operpay;

/**
 * @Description:运营商支付结果
 */
public class ResultCode {
	private int result; // 1：成功 0：失败
	private int code; // 运营商返回码
	private int oper; // 1：移动 2：联通 3：电信

	public ResultCode(int result, int code, int oper) {
		this.result = result;
		this.code = code;
		this.oper = oper;
	}

	public int getResult() {
		return result;
	}

	public int getCode() {
		return code;
	}

	public int getOper() {
		return oper;
	}
}
