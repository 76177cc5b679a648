package com.evredex.rechargesdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.gateway.LogGatewayClient;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;

import java.util.concurrent.CountDownLatch;

/**
 * SDK 入口：打开充值页面，页面关闭后把支付结果（Result）以 what = requestCode 发给接入方的 Handler。
 * Result.getCode() 为 0 表示支付成功，其余为未支付（4096 连接失败，4097 失败，4098 确认中，4112 取消）。
 */
public class SWRechargeHelper {

	/**
	 * 未发生任何支付结果时的状态（取消）
	 */
	private static final int FLAGS_CANCELLED = 0x0010 | 0x1000;

	/**
	 * The thread waiting for the page of the latest payment. The gateway client wakes only one
	 * waiter, so a new payment first ends a wait left over from an earlier one.
	 */
	private static Thread lastWaiter;

	public SWRechargeHelper() {
	}

	/**
	 * @param data        订单信息
	 * @param handler     接收结果的 Handler
	 * @param requestCode 结果消息的 what
	 * @param activity    发起支付的页面
	 * @param listener    用户点击支付时创建订单的回调
	 * @param debug       是否输出调试日志
	 * @return 是否已打开充值页面
	 */
	public boolean pay(RechargeData data, final Handler handler, final int requestCode, Activity activity,
			SWCallbackListener listener, boolean debug) {
		CommonUtils.setDebug(debug);
		if (data == null || handler == null || activity == null || listener == null) {
			CommonUtils.log(Log.ERROR, "支付参数不能为空");
			return false;
		}
		if (data.getMoney() <= 0) {
			CommonUtils.log(Log.ERROR, "支付金额必须大于0");
			return false;
		}
		CommonUtils.log(Log.INFO, data.toString());

		final LogGatewayClient client = LogGatewayClient.getInstance(activity);
		endEarlierWait(client);
		client.setRechargeData(data);
		client.setFlags(FLAGS_CANCELLED);
		Constants.userName = data.getUserName();
		RechargeActivity.callbackListener = listener;

		// The waiter holds the client's monitor until it is inside wait(), and the page can only
		// notify while holding it, so the page's notify cannot come before the wait and be lost.
		final CountDownLatch waiting = new CountDownLatch(1);
		Thread waiter = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (client) {
					waiting.countDown();
					client.await();
				}
				Result result = new Result();
				result.setCode(client.getFlags());
				result.setMsg(describe(result.getCode()));
				CommonUtils.log(Log.INFO, result.toString());
				Message msg = Message.obtain(handler, requestCode, result);
				handler.sendMessage(msg);
			}
		}, "SWRechargeWaiter");
		lastWaiter = waiter;
		waiter.start();
		boolean interrupted = false;
		while (true) {
			try {
				waiting.await();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}

		Intent intent = new Intent(activity, RechargeActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		return true;
	}

	/**
	 * Wakes the waiter of an earlier payment whose page never closed; its caller receives the
	 * state the gateway client holds at that moment.
	 */
	private static void endEarlierWait(LogGatewayClient client) {
		Thread previous = lastWaiter;
		while (previous != null && previous.isAlive()) {
			CommonUtils.log(Log.WARN, "上一次支付未结束，结束其等待");
			client.notifyWaiter();
			try {
				previous.join(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private static String describe(int code) {
		switch (code) {
			case 0:
				return "支付成功";
			case 4096:
				return "连接失败";
			case 4097:
				return "支付失败";
			case 4098:
				return "支付结果确认中";
			case FLAGS_CANCELLED:
				return "支付取消";
			default:
				return "未知状态";
		}
	}
}
