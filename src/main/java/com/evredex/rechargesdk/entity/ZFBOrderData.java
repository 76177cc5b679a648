/*
 * Holds the Alipay order parameters read from an order's JSON body. parse copies each of thirteen
 * keys into the field of the same name, and the getters return them unchanged. Before parse runs,
 * every getter returns null.
 */
package com.evredex.rechargesdk.entity;

import org.json.JSONObject;

/**
 * 支付宝订单参数，由接入方订单 body（JSON）解析得到，键名与支付宝订单串的参数名相同
 */
public class ZFBOrderData {
	private String _input_charset;
	private String body;
	private String it_b_pay;
	private String notify_url;
	private String out_trade_no;
	private String partner;
	private String payment_type;
	private String seller_id;
	private String service;
	private String subject;
	private String total_fee;
	private String sign;
	private String sign_type;

	/**
	 * 从 JSON 读取各参数，缺少的键取空串
	 */
	public void parse(JSONObject json) {
		// optString gives "" for a missing key and turns non-string values into text, so a JSON
		// number 0.01 for total_fee becomes "0.01".
		_input_charset = json.optString("_input_charset");
		body = json.optString("body");
		it_b_pay = json.optString("it_b_pay");
		notify_url = json.optString("notify_url");
		out_trade_no = json.optString("out_trade_no");
		partner = json.optString("partner");
		payment_type = json.optString("payment_type");
		seller_id = json.optString("seller_id");
		service = json.optString("service");
		subject = json.optString("subject");
		total_fee = json.optString("total_fee");
		sign = json.optString("sign");
		sign_type = json.optString("sign_type");
	}

	public String get_input_charset() {
		return _input_charset;
	}

	public String getBody() {
		return body;
	}

	public String getIt_b_pay() {
		return it_b_pay;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getPartner() {
		return partner;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getService() {
		return service;
	}

	public String getSubject() {
		return subject;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}
}
