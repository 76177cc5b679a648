/*
 * Runnable that passes a finished order string to the Alipay PayTask off the calling thread, then
 * forwards the returned result string to AlipayRecharge's handler, which turns it into a callback.
 */
package com.evredex.rechargesdk.payment;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayPayTask implements Runnable {

    /**
     * 构建对象
     * 
     * @param context
     */
    AlipayPayTask(AlipayRecharge recharge, Activity context, StringBuilder str) {
        this.recharge = recharge;
        this.activity = context;
        this.str = str;
    }

    @Override
    public final void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(activity);

        // 调用支付接口
        String result = alipay.pay(new String(str));

        // The raw result string travels in msg.obj, and AlipayResultHandler casts it back to
        // String.
        Message msg = new Message();
        msg.obj = result;

        recharge.handler.sendMessage(msg);
    }

    final AlipayRecharge recharge;

    final Activity activity;

    final StringBuilder str;
}
