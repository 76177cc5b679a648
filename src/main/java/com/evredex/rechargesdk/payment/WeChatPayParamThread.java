/*
 * Background thread that records, through the recharge activity's logPayEvent, that order
 * parameters were handed to WeChat pay; WeChatPayRecharge starts it before parsing the data.
 */
package com.evredex.rechargesdk.payment;

import com.evredex.rechargesdk.activity.RechargeActivity;

final class WeChatPayParamThread extends Thread {

    /**
     * 构造函数
     * 
     * @param activity
     */
    WeChatPayParamThread(WeChatPayRecharge recharge, RechargeActivity activity) {
        this.recharge = recharge;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity
                .logPayEvent("将参数正确传入到微信支付",
                        null);
    }

    final RechargeActivity activity;

    final WeChatPayRecharge recharge;
}
