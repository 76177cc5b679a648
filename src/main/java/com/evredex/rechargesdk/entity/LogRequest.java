package com.evredex.rechargesdk.entity;

/**
 * 日志上传请求。logType "3" 记录文字内容（content），"2" 记录支付流水号（payNo）。
 */
public class LogRequest {
	private String service;// 接口
	private String sdkVersion;// SDK 版本
	private String logType;// 日志类型
	private String content;// 日志内容
	private String payNo;// 流水号
	private String time;// 时间
	private String desc;// 设备描述
	private String userName;// 账号
	private String md5_key;
	private String sign;// 签名串

	/**
	 * Fixes the service name; the caller fills in the rest before signing.
	 */
	public LogRequest() {
		this.service = "upload_log";
	}

	public String getLogType() {
		return logType;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setMd5_key(String md5_key) {
		this.md5_key = md5_key;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
