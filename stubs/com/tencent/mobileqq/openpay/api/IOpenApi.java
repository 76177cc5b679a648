// Stand-in for the QQ wallet SDK's IOpenApi: the calls the app makes to pay through mobile QQ.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {

    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String api);

    boolean execApi(PayApi api);
}
