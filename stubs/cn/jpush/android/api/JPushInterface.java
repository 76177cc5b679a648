// Stand-in for the JPush SDK's JPushInterface (the old API with setAlias(Context, String,
// TagAliasCallback)): a plain push client that receives nothing. setAlias keeps the alias and answers its
// callback with success (0) later on the main looper. No served package has this API: the one on Maven
// Central (io.github.jpush:jiguang-sdk 5.1.17) is the server-side REST client (cn.jiguang.sdk.*) with no
// cn.jpush.android.api classes.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    private static boolean initialized;
    private static boolean debugMode;
    private static String alias;

    public static void init(Context context) {
        initialized = true;
        if (debugMode) {
            Log.d(TAG, "init");
        }
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        if (debugMode) {
            Log.d(TAG, "setAlias " + newAlias + (initialized ? "" : " (before init)"));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(0, newAlias, null);
                }
            }
        });
    }
}
