/*
 * Worker thread that uploads the payment-failure event log through the activity, keeping the
 * upload off the UI thread.
 */
package com.evredex.rechargesdk.activity;

final class FailLogThread extends Thread {
    final PaymentResultHandler listener;

    FailLogThread(PaymentResultHandler listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.logPayEvent("支付失败", null);
    }
}
