/*
 * Stores each finished payment's code before calling the subclass, so isSuccess and isFailed
 * describe the latest call.
 */
package com.zaltedex.smc.sdk.callback;

/**
 * 支付回调基类：记下结果码，再交给子类的 onPaymentFinished，子类用 isSuccess / isFailed 判断结果
 */
public abstract class AbstractPaymentCallback implements IDispatcherCallback {

    /**
     * Before any call this stays cancelled, so both checks return false.
     */
    private int resultCode = RESULT_CANCELLED;

    @Override
    public final void onFinished(int resultCode, String message) {
        this.resultCode = resultCode;
        onPaymentFinished(message);
    }

    /**
     * @param message 支付客户端的说明
     */
    protected abstract void onPaymentFinished(String message);

    /** 最近一次支付是否成功 */
    protected final boolean isSuccess() {
        return resultCode == RESULT_SUCCESS;
    }

    /** 最近一次支付是否失败（取消不算失败） */
    protected final boolean isFailed() {
        return resultCode == RESULT_FAILED;
    }
}
