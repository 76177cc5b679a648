// Stand-in for the QQ wallet SDK's PayResponse: the outcome of a pay request (retCode 0 paid, -1 cancelled).
package com.tencent.mobileqq.openpay.data.pay;

public class PayResponse {
    public int retCode = -1;
    public String retMsg;
    public String serialNumber;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
