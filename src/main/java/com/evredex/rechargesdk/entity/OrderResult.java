/*
 * Plain holder for the order an integrating app returns from onPayModeBack. It carries the result
 * code and message, the JSON body for the third-party channel, the two payment numbers and the
 * server callback address.
 */
package com.evredex.rechargesdk.entity;

/**
 * 接入方创建订单的结果，由 SWCallbackListener.onPayModeBack 返回
 */
public class OrderResult {
	private String code;// 结果码
	private String msg;// 结果信息
	private String body;// 交给第三方支付的参数（JSON）
	private String disburseNo;// 支付流水号，为空表示订单未创建
	private String payNo;// 订单号
	private String serverCallbackUrl;// 服务端回调地址

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDisburseNo() {
		return disburseNo;
	}

	public void setDisburseNo(String disburseNo) {
		this.disburseNo = disburseNo;
	}

	public String getPayNo() {
		return payNo;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	public String getServerCallbackUrl() {
		return serverCallbackUrl;
	}

	public void setServerCallbackUrl(String serverCallbackUrl) {
		this.serverCallbackUrl = serverCallbackUrl;
	}

	@Override
	public String toString() {
		// Leaves out body and serverCallbackUrl, so logged orders show only the code, message and
		// the two numbers.
		return "OrderResult [code=" + code + ", msg=" + msg + ", disburseNo=" + disburseNo + ", payNo=" + payNo + "]";
	}
}
