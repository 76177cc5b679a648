// Stand-in for the WeChat SDK's WXAPIFactory: there is no WeChat on the device, so the API reports it
// not installed and refuses every request (sendReq false). Only a test's own call to setTestPaid(true)
// makes it installed and answer each pay request paid: a PayResp with errCode 0 is then posted on the
// EventBus 2 default bus (where the payment page waits for it) on the main thread.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import de.greenrobot.event.EventBus;

public final class WXAPIFactory {

    private static volatile boolean testPaid = false;

    private WXAPIFactory() {
    }

    /**
     * Test hook: true makes WeChat installed and the next payments succeed. Nothing in the app calls it.
     */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(appId);
    }

    private static final class StandInApi implements IWXAPI {
        private String registeredAppId;

        StandInApi(String appId) {
            this.registeredAppId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            return testPaid;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return testPaid;
        }

        @Override
        public boolean registerApp(String appId) {
            if (!testPaid || appId == null || appId.length() == 0) {
                return false;
            }
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(final PayReq req) {
            if (!testPaid || req == null || !req.checkArgs() || !req.appId.equals(registeredAppId)) {
                return false;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PayResp resp = new PayResp();
                    resp.errCode = PayResp.ERR_OK;
                    resp.prepayId = req.prepayId;
                    EventBus.getDefault().post(resp);
                }
            });
            return true;
        }
    }
}
