/*
 * Maps the SDK's finished-payment notification onto the owning ZalteDexRecharge's PayCallback; an
 * outcome that is neither success nor failure is reported as a cancel.
 */
package com.evredex.rechargesdk.payment;

import com.zaltedex.smc.sdk.callback.AbstractPaymentCallback;

final class ZalteDexCallback extends AbstractPaymentCallback {

	ZalteDexCallback(ZalteDexRecharge recharge) {
		this.recharge = recharge;
	}

	@Override
	protected final void onPaymentFinished(String message) {
		if (isSuccess()) {
			recharge.callback.onPaySuccess();
		} else if (isFailed()) {
			recharge.callback.onPayFailed();
		} else {
			recharge.callback.onPayCancel();
		}
	}

	final ZalteDexRecharge recharge;
}
