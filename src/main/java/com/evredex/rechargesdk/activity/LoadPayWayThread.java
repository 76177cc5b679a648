/*
 * Calls loadPayWay on a worker thread; its result reaches PayHandler as message 1 on the UI
 * thread.
 */
package com.evredex.rechargesdk.activity;

/**
 * 获取支付列表
 */
final class LoadPayWayThread extends Thread {
    final RechargeActivity activity;

    LoadPayWayThread(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadPayWay();
    }
}
