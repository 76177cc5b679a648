/*
 * Parses the result string sent by AlipayPayTask with PayResultParser and routes its result code
 * to one of four methods on the recharge's current PayCallback. It runs on the Looper thread that
 * created the AlipayRecharge.
 */
package com.evredex.rechargesdk.payment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evredex.rechargesdk.config.PayResultParser;

final class AlipayResultHandler extends Handler {

    /**
     * 构造函数
     * 
     * @param recharge
     */
    AlipayResultHandler(AlipayRecharge recharge) {
        this.recharge = recharge;
    }

    @Override
    public final void handleMessage(Message msg) {
        PayResultParser alipayResult = new PayResultParser((String) msg.obj);

        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
        String resultCode = alipayResult.getResultCode();

        if (TextUtils.equals(resultCode, "9000")) {// 支付成功
            recharge.callback.onPaySuccess();
        } else if (TextUtils.equals(resultCode, "8000")) {// 正在确认支付结果
            recharge.callback.onPayConfirming();
        } else if (TextUtils.equals(resultCode, "6001")) {// 用户主动撤销了支付
            recharge.callback.onPayCancel();
        } else {// 其他原因的支付失败
            // Any other code lands here as a failure, and so does a null code, since
            // TextUtils.equals returns false for null against a literal.
            recharge.callback.onPayFailed();
        }
    }

    final AlipayRecharge recharge;
}
