// Stand-in for the SMC payment SDK's SMCPaymentClient: there is no payment client on the device, so
// every payment finishes as failed ("支付客户端未安装"). Only a test's own call to setTestPaid(true)
// makes it answer paid.
package com.zaltedex.smc.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaltedex.smc.sdk.callback.IDispatcherCallback;
import com.zaltedex.smc.sdk.common.enums.Stage;

import org.json.JSONObject;

public final class SMCPaymentClient {

    private static volatile boolean testPaid = false;

    private SMCPaymentClient() {
    }

    /**
     * Test hook: true makes the next payments succeed. Nothing in the app calls it.
     */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /**
     * Starts a payment for the order; the result reaches the callback later, on the main thread.
     */
    public static void performPay(Activity activity, final IDispatcherCallback callback, JSONObject order, Stage stage) {
        final int resultCode;
        final String message;
        if (order == null || order.length() == 0) {
            resultCode = IDispatcherCallback.RESULT_FAILED;
            message = "订单参数错误";
        } else if (testPaid) {
            resultCode = IDispatcherCallback.RESULT_SUCCESS;
            message = "支付成功";
        } else {
            resultCode = IDispatcherCallback.RESULT_FAILED;
            message = "支付客户端未安装";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(resultCode, message);
            }
        });
    }
}
