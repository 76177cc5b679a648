package com.evredex.rechargesdk.payment;

import com.zaltedex.smc.sdk.callback.AbstractPaymentCallback;

/**
 * Any result that is neither success nor failure is reported as a cancel.
 */
final class ZalteDexCallback extends AbstractPaymentCallback {

	ZalteDexCallback(ZalteDexRecharge recharge) {
		this.recharge = recharge;
	}

	@Override
	protected final void onPaymentFinished(String message) {
		if (isSuccess()) {
			recharge.callback.onSuccess();
		} else if (isFailed()) {
			recharge.callback.onFailure();
		} else {
			recharge.callback.onCancel();
		}
	}

	final ZalteDexRecharge recharge;
}
