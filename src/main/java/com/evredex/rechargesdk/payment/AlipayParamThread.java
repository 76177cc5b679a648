/*
 * Background thread that records, through the recharge activity's logPayEvent, that order
 * parameters were handed to Alipay; AlipayRecharge starts it before building the order string.
 */
package com.evredex.rechargesdk.payment;

import com.evredex.rechargesdk.activity.RechargeActivity;

final class AlipayParamThread extends Thread {

    /**
     * 构造函数
     * 
     * @param activity
     */
    AlipayParamThread(AlipayRecharge recharge, RechargeActivity activity) {
        this.recharge = recharge;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity
                .logPayEvent("将参数正确传入到支付宝支付", null);
    }

    final RechargeActivity activity;

    final AlipayRecharge recharge;
}
