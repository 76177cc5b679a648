/*
 * Has no state or methods, only a public no-argument constructor.
 */
package com.evredex.rechargesdk.utils;

/**
 * 充值工具（支付宝通道在拼接订单串前创建）
 */
public final class RechargeUtils {

	public RechargeUtils() {
	}
}
