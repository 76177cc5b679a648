/*
 * Alipay payment channel: startPayment parses the order JSON into ZFBOrderData and joins its
 * fields into a quoted key=value order string. It then hands that string to AlipayPayTask on a new
 * thread. The pay result comes back as a Message to the handler field, which maps it onto the
 * PayCallback kept in callback.
 */
package com.evredex.rechargesdk.payment;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.entity.ZFBOrderData;
import com.evredex.rechargesdk.payment2.PayCallback;
import com.evredex.rechargesdk.payment2.PaymentChannel;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.RechargeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用支付宝充值渠道
 */
public final class AlipayRecharge implements PaymentChannel {

    @Override
    public final void startPayment(Activity context, String data, PayCallback callback) {
        CommonUtils.log(Log.INFO, data);

        RechargeActivity activity = (RechargeActivity) context;

        AlipayParamThread thread = new AlipayParamThread(this, activity);
        thread.start();

        // Must be set before the pay task starts at the end of this method, because the result
        // handler reads it when the result arrives.
        this.callback = callback;

        StringBuilder str = new StringBuilder();
        try {
            ZFBOrderData zfbOrderData = new ZFBOrderData();

            JSONObject json = new JSONObject(data);

            zfbOrderData.parse(json);

            new RechargeUtils();

            // 拼接支付宝订单信息
            String info = "_input_charset=\"" + zfbOrderData.get_input_charset() + "\"";
            info += "&body=\"" + zfbOrderData.getBody() + "\"";
            info += "&it_b_pay=\"" + zfbOrderData.getIt_b_pay() + "\"";
            info += "&notify_url=\"" + zfbOrderData.getNotify_url() + "\"";
            info += "&out_trade_no=\"" + zfbOrderData.getOut_trade_no() + "\"";
            info += "&partner=\"" + zfbOrderData.getPartner() + "\"";
            info += "&payment_type=\"" + zfbOrderData.getPayment_type() + "\"";
            info += "&seller_id=\"" + zfbOrderData.getSeller_id() + "\"";
            info += "&service=\"" + zfbOrderData.getService() + "\"";
            info += "&subject=\"" + zfbOrderData.getSubject() + "\"";
            info += "&total_fee=\"" + zfbOrderData.getTotal_fee() + "\"";

            // The signature fields go last, after total_fee, and each value is wrapped in double
            // quotes; for example, a total_fee of 0.01 becomes &total_fee="0.01".
            str.append(info + "&sign=\"" + zfbOrderData.getSign() + "\"&sign_type=\""
                    + zfbOrderData.getSign_type() + "\"");

            CommonUtils.log(Log.INFO, new String(str));
        } catch (JSONException e) {
            // On a JSON error only a log entry is written; str is left unfilled and the pay task
            // below still starts with it.
            CommonUtils.log(Log.ERROR, e.toString());
        }

        AlipayPayTask task = new AlipayPayTask(this, context, str);
        new Thread(task).start();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so
     * results are handled on that thread.
     */
    Handler handler = new AlipayResultHandler(this);

    /**
     * 准备调用支付宝的支付回调接口
     */
    PayCallback callback;
}
