/*
 * Receives the outcome from a payment channel or from the wallet events the activity forwards. For
 * each outcome it starts a log thread, shows a toast and sets the log gateway's status flag. Every
 * outcome except cancel then closes the page through finishPay.
 */
package com.evredex.rechargesdk.activity;

import android.widget.Toast;

import com.evredex.rechargesdk.gateway.LogGatewayClient;
import com.evredex.rechargesdk.payment2.PayCallback;

/**
 * 支付结果处理
 */
final class PaymentResultHandler implements PayCallback {
    final RechargeActivity activity;

    PaymentResultHandler(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPaySuccess() {
        new SuccessLogThread(this).start();
        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
        //设置状态为成功
        LogGatewayClient.getInstance(activity).setFlags(0);
        activity.finishPay();
    }

    @Override
    public final void onPayFailed() {
        new FailLogThread(this).start();
        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
        //设置状态为失败
        LogGatewayClient.getInstance(activity).setFlags(4097);
        activity.finishPay();
    }

    @Override
    public final void onPayCancel() {
        // Cancel does not call finishPay, so the page and its popup stay open.
        new CancelLogThread(this).start();
        Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
        //设置状态为取消
        LogGatewayClient.getInstance(activity).setFlags(4112);
    }

    @Override
    public final void onPayConfirming() {
        new ConfirmLogThread(this).start();
        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
        //设置状态为确认中
        LogGatewayClient.getInstance(activity).setFlags(4098);
        activity.finishPay();
    }
}
