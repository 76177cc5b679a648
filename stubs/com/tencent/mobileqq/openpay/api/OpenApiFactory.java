// Stand-in for the QQ wallet SDK's OpenApiFactory: there is no mobile QQ on the device, so the API reports
// it not installed and refuses every request (execApi false). Only a test's own call to setTestPaid(true)
// makes it installed and answer each pay request paid: a PayResponse with retCode 0 is then posted on the
// EventBus 2 default bus (where the payment page waits for it) on the main thread.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import de.greenrobot.event.EventBus;

public final class OpenApiFactory {

    private static volatile boolean testPaid = false;

    private OpenApiFactory() {
    }

    /**
     * Test hook: true makes mobile QQ installed and the next payments succeed. Nothing in the app calls it.
     */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new StandInApi();
    }

    private static final class StandInApi implements IOpenApi {

        @Override
        public boolean isMobileQQInstalled() {
            return testPaid;
        }

        @Override
        public boolean isMobileQQSupportApi(String api) {
            return testPaid && "pay".equals(api);
        }

        @Override
        public boolean execApi(final PayApi api) {
            if (!testPaid || api == null || !api.checkParams()) {
                return false;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PayResponse response = new PayResponse();
                    response.retCode = 0;
                    response.retMsg = "支付成功";
                    response.serialNumber = api.serialNumber;
                    EventBus.getDefault().post(response);
                }
            });
            return true;
        }
    }
}
