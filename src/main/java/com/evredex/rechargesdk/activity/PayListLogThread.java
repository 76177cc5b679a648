/*
 * Uploads the "pay list loaded" event log off the UI thread; PayHandler starts it when the pay-way
 * code is 0.
 */
package com.evredex.rechargesdk.activity;

/**
 * 获取支付列表成功的日志线程
 */
final class PayListLogThread extends Thread {
    final PayHandler handler;

    PayListLogThread(PayHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.activity.logPayEvent("获取支付列表成功",
                null);
    }
}
