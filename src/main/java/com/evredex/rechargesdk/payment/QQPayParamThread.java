/*
 * Background thread that records, through the recharge activity's logPayEvent, that order
 * parameters were handed to QQ pay; QQPayRecharge starts it before parsing the data.
 */
package com.evredex.rechargesdk.payment;

import com.evredex.rechargesdk.activity.RechargeActivity;

final class QQPayParamThread extends Thread {

    /**
     * 构造函数
     * 
     * @param activity
     */
    QQPayParamThread(QQPayRecharge recharge, RechargeActivity activity) {
        this.recharge = recharge;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.logPayEvent("将参数正确传入到QQ支付",
                null);
    }

    final RechargeActivity activity;

    final QQPayRecharge recharge;
}
