/*
 * Worker thread that uploads the payment-cancel event log through the activity, keeping the upload
 * off the UI thread.
 */
package com.evredex.rechargesdk.activity;

final class CancelLogThread extends Thread {
    final PaymentResultHandler listener;

    CancelLogThread(PaymentResultHandler listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.logPayEvent("用户取消支付", null);
    }
}
