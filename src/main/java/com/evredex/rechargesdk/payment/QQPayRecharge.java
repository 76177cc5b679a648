/*
 * QQ wallet payment channel: startPayment checks that mobile QQ is installed and supports the pay
 * API, fills a PayApi from the order JSON and passes it to IOpenApi.execApi. A missing or outdated
 * QQ shows a Toast. That case, a failed checkParams and any thrown exception all post false on the
 * default EventBus.
 */
package com.evredex.rechargesdk.payment;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.payment2.PayCallback;
import com.evredex.rechargesdk.payment2.PaymentChannel;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 使用QQ充值渠道
 */
public final class QQPayRecharge implements PaymentChannel {

	public QQPayRecharge() {
		this.appId = "YOUR_QQ_APP_ID";
	}

	@Override
	public final void startPayment(Activity context, String data,
			PayCallback callback) {
		this.callback = callback;

		try {
			// The instance is fetched anew on every call and kept in openApi.
			openApi = OpenApiFactory.getInstance(context, "YOUR_QQ_OPENAPI_ID");

			if (!openApi.isMobileQQInstalled()) {
				Toast.makeText(context, "您还没有安装QQ，不能使用手機QQ支付功能",
						Toast.LENGTH_LONG).show();
				EventBus.getDefault().post(false);
			} else if (!openApi.isMobileQQSupportApi("pay")) {
				Toast.makeText(context, "您的QQ版本太低，暂不支持支付功能",
						Toast.LENGTH_LONG).show();
				EventBus.getDefault().post(false);
			} else {
				RechargeActivity activity = (RechargeActivity) context;
				QQPayParamThread thread = new QQPayParamThread(this, activity);
				thread.start();

				CommonUtils.log(Log.DEBUG, data);

				PayApi payApi = new PayApi();
				JSONObject json = new JSONObject(data);
				// Every key is required. getString throws JSONException for a missing key, and the
				// catch below logs it and posts a false event.
				payApi.appId = json.getString("appId");
				payApi.tokenId = json.getString("tokenId");
				payApi.pubAcc = json.getString("pubAcc");
				payApi.nonce = json.getString("nonce");
				payApi.bargainorId = json.getString("bargainorId");
				payApi.sig = json.getString("sig");
				payApi.sigType = json.getString("sigType");
				payApi.serialNumber = "1";
				// The scheme is qwallet followed by the appId from the data; for example, appId
				// 100 gives qwallet100.
				payApi.callbackScheme = "qwallet" + payApi.appId; // 支付完成后返回应用程序，由sdk回调
				// Seconds since the epoch, through integer division; for example, 1700000000123 ms
				// divided by 1000 gives 1700000000.
				payApi.timeStamp = System.currentTimeMillis() / 1000;

				// If the check fails, nothing is sent and a false event is posted.
				if (payApi.checkParams()) {
					// 校验参数是否合法，最后app把参数都填好， 之后进行sdk支付调用
					openApi.execApi(payApi);
				} else {
					EventBus.getDefault().post(false);
				}
			}
		} catch (Exception e) {
			// Catching Exception covers JSON errors, the RechargeActivity cast and runtime errors
			// from the SDK alike.
			CommonUtils.log(Log.ERROR, e.toString());
			EventBus.getDefault().post(false);
		}
	}

	final String appId;
	private IOpenApi openApi;

	/**
	 * 准备调用QQ的支付回调接口
	 */
	private PayCallback callback;
}
