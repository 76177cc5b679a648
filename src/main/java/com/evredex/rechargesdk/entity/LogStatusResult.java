/*
 * Plain holder that PullParser fills from the code, msg and status elements of a gateway reply. A
 * field stays null when its element is absent; toString prints all three for logs.
 */
package com.evredex.rechargesdk.entity;

/**
 * 网关的通用应答：日志上传（只看 code）和日志开关查询（code 与 status，"open" 为打开）
 */
public class LogStatusResult {
	private String code;
	private String msg;
	private String status;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "LogStatusResult [code=" + code + ", msg=" + msg + ", status=" + status + "]";
	}
}
