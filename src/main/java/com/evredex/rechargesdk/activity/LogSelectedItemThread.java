/*
 * Uploads an event log naming the selected payment method, off the UI thread. It reads
 * selectedItem when it runs, not when it is started.
 */
package com.evredex.rechargesdk.activity;

/**
 * 记录用户选中支付方式
 */
final class LogSelectedItemThread extends Thread {
    final RechargeActivity activity;

    LogSelectedItemThread(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StringBuilder sb = new StringBuilder();
        sb.append("用户选择的充值方式：").append(activity.selectedItem.getName());
        activity.logPayEvent(sb.toString(), null);
    }
}
