package com.evredex.rechargesdk.payment2;

import android.app.Activity;

/**
 * 支付通道接口
 */
public interface PaymentChannel {

	/**
	 * act 上下文 payInfo 第三方支付信息 callback 支付回调
	 */
	public void startPayment(Activity act, String payInfo, PayCallback callback);
}
