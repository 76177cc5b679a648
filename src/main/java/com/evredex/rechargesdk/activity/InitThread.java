package com.evredex.rechargesdk.activity;

import com.evredex.rechargesdk.gateway.LogGatewayClient;

/**
 * 检测日志上传开关
 */
final class InitThread extends Thread {
    final RechargeActivity activity;

    InitThread(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The gateway decides whether text logs (type "3") are uploaded.
        LogGatewayClient.getInstance(activity).checkLogOpenStatus();
    }
}
