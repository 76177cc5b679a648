/*
 * Handles the recharge page's messages on the UI thread. Message 1 carries loadPayWay's pay-way
 * result: code 0 builds and shows the bottom popup holding a PayView, and any other code reports
 * an error and closes the page. Message 2 carries an OrderResult from PayClickThread, whose body
 * starts the third-party payment. Message 3 shows an order-failure toast, and message 4 reports
 * success through the activity's payment listener. Any other message code is ignored.
 */
package com.evredex.rechargesdk.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.PaywayResult;
import com.evredex.rechargesdk.gateway.LogGatewayClient;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.widget.PayView;

/**
 * 充值页面处理消息
 */
final class PayHandler extends Handler {
    final RechargeActivity activity;

    PayHandler(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String msgStr = null;
        switch (msg.what) {
            case 1:
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                final PaywayResult payWay = (PaywayResult) msg.obj;
                String code = payWay.getCode();
                // The code must be numeric: "0" takes the list branch, "-100" (the code loadPayWay
                // substitutes for a null query result) takes the network branch, and anything else
                // takes default.
                int errorCode = Integer.parseInt(code);
                switch (errorCode) {
                    case -100:
                        // 网络问题，取消支付
                        msgStr = "网络问题";
                        CommonUtils.log(Log.ERROR, msgStr);
                        Toast.makeText(activity, "连接失败!" + msgStr, Toast.LENGTH_SHORT).show();
                        activity.dismissLoading();
                        //设置状态为失败
                        LogGatewayClient.getInstance(activity).setFlags(4096);
                        activity.finishPay();
                        break;
                    case 0:
                        // With null, setSelectedItem picks a default pay way before the PayView
                        // below is created.
                        new PayListLogThread(this).start();
                        activity.setSelectedItem(null);
                        activity.container = new LinearLayout(activity);
                        activity.container.setOrientation(LinearLayout.HORIZONTAL);
                        // The container and the popup share one height, read from the
                        // sw_paytype_total_height dimen resource.
                        activity.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) activity.getResources()
                                .getDimension(activity.getResId(
                                        "sw_paytype_total_height", "dimen"))));
                        activity.popupWindow = new PopupWindow(
                                LayoutParams.MATCH_PARENT, (int) activity.getResources()
                                .getDimension(activity.getResId(
                                        "sw_paytype_total_height", "dimen")));

                        activity.popupWindow.setContentView(activity.container);

                        activity.payView = new PayView(activity);
                        activity.container.addView(activity.payView,
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);

                        // ARGB 0xB0000000 is black with alpha 176 of 255, which dims the screen
                        // behind the popup.
                        ColorDrawable dw = new ColorDrawable(0xB0000000);
                        activity.popupWindow.setBackgroundDrawable(dw);
                        activity.popupWindow.setOutsideTouchable(false);
                        activity.popupWindow.setAnimationStyle(activity.getResId("mypopwindow_anim_style", "style"));

                        // Set before showing, so closing the popup by any route also closes the
                        // page.
                        activity.popupWindow.setOnDismissListener(new DismissListener(activity));
                        // Any exception from showing the popup is printed, and the page closes.
                        try {
                            activity.popupWindow.showAtLocation(
                                    activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.finishPay();
                        }
                        break;
                    default:
                        // Any other numeric code shows the server message and closes the page.
                        msgStr = "调用失败!" + payWay.getMsg();
                        Toast.makeText(activity, msgStr, Toast.LENGTH_SHORT).show();
                        CommonUtils.log(Log.ERROR, "errorCode=" + errorCode + "; message=" + payWay.getMsg());
                        activity.finishPay();
                        break;
                }
                break;
            case 2:
                OrderResult orderResult = (OrderResult) msg.obj;
                // Checked again because this case acts on whatever OrderResult a message 2
                // carries.
                if (orderResult == null || TextUtils.isEmpty(orderResult.getBody())) {
                    Toast.makeText(activity, "接入方返回的第三方参数不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // startPay picks the channel from the selected item's key and passes the body
                    // as the payment info.
                    activity.startPay(orderResult.getBody());
                }
                break;
            case 3:
                //创建订单失败

                Toast.makeText(activity, "订单创建返回结果数据异常", Toast.LENGTH_SHORT).show();
                break;
            // PayClickThread sends this when the selected key is "10018". It takes the same
            // success path as a finished third-party payment: log, flag 0 and close.
            case 4:
                // 无需调起第三方支付，直接视为支付成功
                activity.paymentListener.onPaySuccess();
                break;
            default:
                break;
        }
    }
}
