/*
 * Worker thread that showLoading starts when the user taps pay. It logs the click, asks the host
 * app's callback to create an order for the key of the selected method's first business item, and
 * closes the loading dialog. It then posts the outcome to the activity's handler as message 2 (pay
 * with the returned body), 3 (order failure) or 4 (treat as paid).
 */
package com.evredex.rechargesdk.activity;

import android.os.Message;
import android.text.TextUtils;

import com.evredex.rechargesdk.entity.OrderResult;

/**
 * 用户点击支付按钮记录日志
 */
final class PayClickThread extends Thread {
    final RechargeActivity activity;

    PayClickThread(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.logPayEvent("用户点击了支付按钮", null);
        // The host callback runs on this worker thread, so a slow order creation does not freeze
        // the UI.
        OrderResult payInfo = RechargeActivity.callbackListener.onPayModeBack(activity.selectedItem.getBussItemList().get(0).getKey());
        activity.dismissLoading();
        if (payInfo == null) {
            activity.logPayEvent("接入方创建订单失败，返回null", null);
            activity.handler.sendEmptyMessage(3);
        } else {
            // A non-null disburse number is uploaded as a flow log (type "2"). Without one the
            // order counts as failed, and the code and message are logged instead.
            if (payInfo.getDisburseNo() != null) {
                activity.logPayEvent(null, payInfo.getDisburseNo());
            } else {
                activity.logPayEvent("创建订单失败，错误码:" + payInfo.getCode()
                        + "  错误信息:" + payInfo.getMsg(), null);
                activity.handler.sendEmptyMessage(3);
                return;
            }
            if ("10018".equals(activity.selectedItem.getKey())) {
                //该支付方式无需调起第三方支付，直接按支付成功处理
                activity.handler.sendEmptyMessage(4);
            } else {
                if (payInfo != null && !TextUtils.isEmpty(payInfo.getBody())) {
                    Message msg = Message.obtain();
                    msg.obj = payInfo;
                    msg.what = 2;
                    activity.handler.sendMessage(msg);
                } else {
                    activity.handler.sendEmptyMessage(3);
                }
            }
        }
    }
}
