package com.zaltedex.smc.sdk.callback;

/**
 * 支付客户端结束一次支付时的回调，在主线程上调用
 */
public interface IDispatcherCallback {

    /** 支付成功 */
    int RESULT_SUCCESS = 0;
    /** 支付失败 */
    int RESULT_FAILED = 1;
    /** 用户取消 */
    int RESULT_CANCELLED = 2;

    /**
     * @param resultCode RESULT_SUCCESS、RESULT_FAILED 或 RESULT_CANCELLED
     * @param message    支付客户端的说明
     */
    void onFinished(int resultCode, String message);
}
