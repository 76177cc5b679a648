/*
 * Closes the recharge page through finishPay whenever the payment popup window is dismissed,
 * whatever the cause.
 */
package com.evredex.rechargesdk.activity;

import android.widget.PopupWindow;

/**
 * 窗口退出监听
 */
final class DismissListener implements PopupWindow.OnDismissListener {
    final RechargeActivity activity;

    DismissListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.finishPay();
    }
}
