/*
 * ZalteDex payment channel: startPayment saves the PayCallback and refuses to pay in the PROD
 * stage when the APK certificate check fails. Otherwise it parses the order JSON and calls
 * SMCPaymentClient.performPay with a ZalteDexCallback, which reports back through callback.
 */
package com.evredex.rechargesdk.payment;

import android.app.Activity;
import android.app.AlertDialog;

import com.zaltedex.smc.sdk.SMCHelper;
import com.zaltedex.smc.sdk.callback.IDispatcherCallback;
import com.zaltedex.smc.sdk.common.enums.Stage;
import com.zaltedex.smc.sdk.pay.SMCPaymentClient;
import com.evredex.rechargesdk.payment2.PayCallback;
import com.evredex.rechargesdk.payment2.PaymentChannel;
import com.evredex.rechargesdk.config.StageConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用盛付通充值渠道
 */
public final class ZalteDexRecharge implements PaymentChannel {

	@Override
	public final void startPayment(Activity activity, String data,
			PayCallback callback) {
		this.callback = callback;

		// 检测安装包证书
		if (StageConfig.getInstance(activity).getStage() == Stage.PROD
				&& !SMCHelper.getInstance(activity).verifyAPKCert()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("提示");
			builder.setMessage("安装包证书不匹配");
			builder.setPositiveButton("确定", null);

			builder.show();
			// Returns without paying and without invoking callback, so the dialog is the only
			// signal.
			return;
		}

		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(data);
		} catch (JSONException e) {
			// Malformed data is not reported through callback; the wrapped exception propagates to
			// the caller.
			throw new RuntimeException(e);
		}

		SMCPaymentClient.performPay(activity, dispatcherCallback, jsonObject,
				StageConfig.getInstance(activity).getStage());
	}

	/**
	 * Built once per instance with this, so it reads whichever callback the latest startPayment
	 * stored.
	 */
	private IDispatcherCallback dispatcherCallback = new ZalteDexCallback(this);

	/**
	 * 准备调用盛付通的支付回调接口
	 */
	PayCallback callback;
}
