package com.evredex.rechargesdk.payment2;

/**
 * 支付通道的结果回调，每次支付只调用其中一个方法，且在主线程上调用
 */
public interface PayCallback {

	/** 支付成功 */
	void onPaySuccess();

	/** 支付失败 */
	void onPayFailed();

	/** 用户取消支付 */
	void onPayCancel();

	/** 支付结果确认中 */
	void onPayConfirming();
}
