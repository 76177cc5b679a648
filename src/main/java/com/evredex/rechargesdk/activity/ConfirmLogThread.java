/*
 * Worker thread that uploads the "result being confirmed" event log through the activity, off the
 * UI thread.
 */
package com.evredex.rechargesdk.activity;

final class ConfirmLogThread extends Thread {
    final PaymentResultHandler listener;

    ConfirmLogThread(PaymentResultHandler listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.logPayEvent("支付结果确认中", null);
    }
}
