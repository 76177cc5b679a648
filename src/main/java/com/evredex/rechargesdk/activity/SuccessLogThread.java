/*
 * Worker thread that uploads the payment-success event log through the activity, off the UI
 * thread.
 */
package com.evredex.rechargesdk.activity;

final class SuccessLogThread extends Thread {
    final PaymentResultHandler listener;

    SuccessLogThread(PaymentResultHandler listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.logPayEvent("支付成功", null);
    }
}
