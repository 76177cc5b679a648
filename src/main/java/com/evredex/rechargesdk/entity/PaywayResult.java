/*
 * Holder that PullParser.parseToPaywayData fills from the payment-mode reply: the top-level code
 * and message, plus the channels in document order.
 */
package com.evredex.rechargesdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询支付方式（query_pay_mode）的结果
 */
public class PaywayResult {
	private String code;
	private String msg;
	/**
	 * Starts empty, so a reply without payway elements yields an empty list rather than null.
	 */
	private List<ItemInfo> payways = new ArrayList<ItemInfo>();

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

	public List<ItemInfo> getPayways() {
		return payways;
	}

	public void setPayways(List<ItemInfo> payways) {
		this.payways = payways;
	}

	@Override
	public String toString() {
		return "PaywayResult [code=" + code + ", msg=" + msg + ", payways=" + payways + "]";
	}
}
