// Stand-in for the Alipay SDK's PayTask: there is no Alipay on the device, so every payment comes back
// cancelled (resultStatus "6001"). Only a test's own call to setTestPaid(true) makes it answer paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean testPaid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Test hook: true makes the next payments succeed. Nothing in the app calls it.
     */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /**
     * Pays the order string (key="value" pairs joined by '&'); blocks the calling thread until the
     * payment ends and answers resultStatus={code};memo={text};result={text}.
     */
    public String pay(String orderInfo) {
        if (orderInfo == null || orderInfo.length() == 0 || !orderInfo.contains("out_trade_no=")) {
            return "resultStatus={4001};memo={订单参数错误};result={}";
        }
        if (testPaid) {
            return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
