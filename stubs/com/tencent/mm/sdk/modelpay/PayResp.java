// Stand-in for the WeChat SDK's PayResp: the outcome of a pay request (errCode 0 paid, -1 failed, -2 cancelled).
package com.tencent.mm.sdk.modelpay;

public class PayResp {
    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    public String prepayId;
}
