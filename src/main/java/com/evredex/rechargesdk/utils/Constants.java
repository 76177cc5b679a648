package com.evredex.rechargesdk.utils;

/**
 * SDK 常量
 */
public final class Constants {

	/**
	 * 与支付网关约定的签名密钥，参与签名但不随请求发送
	 */
	public static final String SW_MD5_KEY = "7c1e4a9f2b6d83e05a4c9f17d2b8e6a3";

	/**
	 * 当前支付的商家用户名，由 SWRechargeHelper.pay 设置，随日志上传
	 */
	public static String userName;

	private Constants() {
	}
}
