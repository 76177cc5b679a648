/*
 * Carries a pay-mode query: the constructor fixes service and type, and the caller fills userName,
 * balance, time and md5_key before computing and setting sign. service and type have no setters,
 * so every instance keeps the constructor values.
 */
package com.evredex.rechargesdk.entity;

/**
 * @ClassName: PaywayRequestData
 * 
 */
public class PaywayRequestData {

	/**
	 * Static, so a value set through setPartner is shared by every instance and stays until it is
	 * set again; until then it is 0.
	 */
	private static int partner;
	private String md5_key;
	private String sign;
	private String userName;// 账号
	private String balance;// 当前余额
	private String time;// 时间搓
	private String service;
	private String type;
	
	public PaywayRequestData(){
		this.service = "query_pay_mode";
		this.type = "1";
	}


	public static int getPartner() {
		return partner;
	}

	public static void setPartner(int partner) {
		PaywayRequestData.partner = partner;
	}

	public String getBalance() {
		return balance;
	}

	public String getMd5_key() {
		return md5_key;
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

	public String getType() {
		return type;
	}

	public String getUserName() {
		return userName;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setMd5_key(String md5_key) {
		this.md5_key = md5_key;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
