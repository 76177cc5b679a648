package com.evredex.rechargesdk.entity;

/**
 * 支付结果，由 SWRechargeHelper 以 what = requestCode 发给接入方的 Handler。
 * code 为 0 表示支付成功；4096 连接失败，4097 支付失败，4098 结果确认中，4112 取消（未支付）。
 */
public class Result {
	private int code;
	private String msg;

	public Result() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "Result [code=" + code + ", msg=" + msg + "]";
	}
}
