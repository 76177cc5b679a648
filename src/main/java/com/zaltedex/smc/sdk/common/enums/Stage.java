package com.zaltedex.smc.sdk.common.enums;

/**
 * 支付运行环境，由 assets/config.properties 的 targetStage 选定
 */
public enum Stage {
    /** 生产环境 */
    PROD
}
