package com.evredex.rechargesdk.config;

import android.content.Context;
import android.util.Log;

import com.zaltedex.smc.sdk.common.enums.Stage;
import com.evredex.rechargesdk.utils.CommonUtils;

import java.io.IOException;
import java.util.Properties;

/**
 * Lazily created singleton that holds the run stage read from the config.properties asset.
 */
public final class StageConfig {

	// 支付环境读取工具
    
    private String targetStage;

    // 私有构造器
    private StageConfig(Context context) {
        Properties prop = new Properties();
        try {
            prop.load(context.getAssets().open("config.properties"));
            targetStage = prop.getProperty("targetStage");
        } catch (IOException ex) {
            // If the asset cannot be read, the stage falls back to "PROD" and the error is logged.
            targetStage = "PROD";
            CommonUtils.log(Log.ERROR, "配置加载出错...");
            CommonUtils.log(Log.ERROR, ex.toString());
        }
    }

    private static StageConfig instance;

    // 获取实例
    public synchronized static StageConfig getInstance(Context context) {
        if (instance == null)
            instance = new StageConfig(context);

        return instance;
    }

    // 获取运行环境
    public final Stage getStage() {
        // The stored text has to match a Stage constant name exactly, because valueOf is
        // case-sensitive.
        return Stage.valueOf(targetStage);
    }
}
