/*
 * WeChat payment channel: startPayment checks that WeChat is installed and supports the API, then
 * builds a PayReq from the order JSON and sends it through IWXAPI. A missing or outdated WeChat
 * shows a Toast. That case and any exception both post false on the default EventBus.
 */
package com.evredex.rechargesdk.payment;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.payment2.PayCallback;
import com.evredex.rechargesdk.payment2.PaymentChannel;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 使用微信充值渠道
 */
public final class WeChatPayRecharge implements PaymentChannel {

	@Override
	public final void startPayment(Activity context, String data,
			PayCallback callback) {
		this.callback = callback;

		try {
			// Created without an app id; the id that arrives with the order data is registered
			// just before sending.
			wxApi = WXAPIFactory.createWXAPI(context, null, false);

			if (!wxApi.isWXAppInstalled()) {
				Toast.makeText(context, "您还没有安装微信，不能使用微信支付功能",
						Toast.LENGTH_LONG).show();
				EventBus.getDefault().post(false);
			} else if (!wxApi.isWXAppSupportAPI()) {
				Toast.makeText(context, "您的微信版本太低，暂不支持支付功能",
						Toast.LENGTH_LONG).show();
				EventBus.getDefault().post(false);
			} else {
				// The cast assumes the caller is a RechargeActivity; any other Activity throws
				// ClassCastException, which the catch turns into a false event.
				RechargeActivity activity = (RechargeActivity) context;
				WeChatPayParamThread thread = new WeChatPayParamThread(this,
						activity);
				thread.start();

				CommonUtils.log(Log.DEBUG, "wallet-weixin:" + data);

				PayReq payReq = new PayReq();
				// 将参数解析封装
				JSONObject json = new JSONObject(data);
				// Keys are lower case, unlike the QQ data. A missing key throws JSONException, which
				// is logged and posts a false event.
				payReq.appId = json.getString("appid");
				payReq.partnerId = json.getString("partnerid");
				payReq.prepayId = json.getString("prepayid");
				payReq.packageValue = json.getString("package");
				payReq.nonceStr = json.getString("noncestr");
				payReq.timeStamp = json.getString("timestamp");
				payReq.sign = json.getString("sign");

				// Registration must come before sendReq so the request goes out under the order's
				// app id.
				wxApi.registerApp(payReq.appId);

				wxApi.sendReq(payReq);
			}
		} catch (Exception e) {
			CommonUtils.log(Log.ERROR, e.toString());
			EventBus.getDefault().post(false);
		}
	}

	/**
	 * 准备调用微信的支付回调接口
	 */
	private PayCallback callback;

	private IWXAPI wxApi;
}
