package com.evredex.rechargesdk.interfaces;

import com.evredex.rechargesdk.entity.OrderResult;

/**
 * 接入方回调：用户选定支付方式并点击支付后，SDK 在工作线程上调用 onPayModeBack，
 * 接入方据此向自己的服务器创建订单并返回结果（失败时返回 null）
 */
public interface SWCallbackListener {

	/**
	 * @param payMode 用户选择的支付方式编码
	 * @return 订单结果，失败时为 null
	 */
	OrderResult onPayModeBack(String payMode);
}
