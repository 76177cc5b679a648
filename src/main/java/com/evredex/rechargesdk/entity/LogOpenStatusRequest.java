/*
 * Holds the fields of a log-switch query: the constructor presets service and partner, the caller
 * sets time and md5_key, and sign is set last, after the signing string has been built from the
 * other fields. The object is then passed to the signing and parameter-sorting helpers.
 */
package com.evredex.rechargesdk.entity;

/**
 * @ClassName: LogOpenStatusRequest
 * 
 */
public class LogOpenStatusRequest {
	private String service;// 接口
	private int partner;// 商户ID
	private String time;// 时间搓
	private String sign;// 签名串
	private String md5_key;

	/**
	 * Only service and partner get defaults; time, sign and md5_key stay null until they are set.
	 */
	public LogOpenStatusRequest() {
		this.service = "query_log_open_status";
		this.partner = 800201;
	}

	public String getMd5_key() {
		return md5_key;
	}

	public int getPartner() {
		return partner;
	}

	public String getService() {
		return service;
	}

	public String getSign() {
		return sign;
	}

	public String getTime() {
		return time;
	}

	public void setMd5_key(String md5_key) {
		this.md5_key = md5_key;
	}

	public void setPartner(int partner) {
		this.partner = partner;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
