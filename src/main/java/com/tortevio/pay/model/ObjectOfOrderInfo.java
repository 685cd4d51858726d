/*
 * Mutable record of one payment order, filled in stages. GltServerInfoGet.getOrderInfo sets the
 * id, price, priceReset, paycode and requestType from the app's json. GltInfoExchange adds the SMS
 * price, and the pay result and flag are set before saveOrdersInfo posts the fields to the server.
 * Every field goes out as a string parameter, so a null field is sent as an empty value.
 */
package com.tortevio.pay.model;

/**
 * @Description:订单信息
 */
public class ObjectOfOrderInfo {
	private String appid;
	private String uid;
	private String channel;
	private String paytype;
	private String mchannel; // 市场渠道
	private String orderId;
	/**
	 * Kept as the order json's text, for example "5.00", and posted unchanged as the rmb
	 * parameter.
	 */
	private String goodsPrice;
	private int priceReset; // 1：价格以元计，按分提交
	/**
	 * Optional in the order json, where optString turns a missing key into an empty string rather
	 * than null.
	 */
	private String paycode;
	/**
	 * Also optional, and posted with saveorder, which lets the server tell a rewards order from a
	 * paid one.
	 */
	private String requestType;
	private String smsPrice; // 单条短信金额
	private String payResult;
	/**
	 * Raw answer code from the operator SDK, stored as text so it can be posted as resflag.
	 */
	private String payResultFlag; // 运营商返回码
	private String ip;
	private String mac;
	private int cmskip;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getMchannel() {
		return mchannel;
	}

	public void setMchannel(String mchannel) {
		this.mchannel = mchannel;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public int getPriceReset() {
		return priceReset;
	}

	public void setPriceReset(int priceReset) {
		this.priceReset = priceReset;
	}

	public String getPaycode() {
		return paycode;
	}

	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getSmsPrice() {
		return smsPrice;
	}

	public void setSmsPrice(String smsPrice) {
		this.smsPrice = smsPrice;
	}

	public String getPayResult() {
		return payResult;
	}

	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}

	public String getPayResultFlag() {
		return payResultFlag;
	}

	public void setPayResultFlag(String payResultFlag) {
		this.payResultFlag = payResultFlag;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setCmskip(int cmskip) {
		this.cmskip = cmskip;
	}
}
