// Stand-in for the QQ wallet SDK's PayApi: the pay request fields the app fills in from its order.
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /** Whether every field the payment needs is set. */
    public boolean checkParams() {
        return notEmpty(appId) && notEmpty(serialNumber) && notEmpty(callbackScheme) && notEmpty(tokenId)
                && notEmpty(nonce) && timeStamp > 0 && notEmpty(bargainorId) && notEmpty(sig) && notEmpty(sigType);
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
