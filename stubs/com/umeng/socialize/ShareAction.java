// Stand-in for the Umeng share SDK's ShareAction: a plain share. share() tells the callback onStart and
// then onResult (the share went through), both later on the main looper as the real SDK does around the
// share screen; with no platform or no media it answers onError instead. Nothing leaves the device.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static final String TAG = "ShareAction";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA p = platform;
        final UMWeb media = web;
        final UMShareListener listener = callback;
        Handler main = new Handler(Looper.getMainLooper());
        if (p == null || media == null) {
            final Throwable error = new IllegalStateException(p == null ? "no share platform set" : "no share media set");
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(p, error);
                    }
                }
            });
            return;
        }
        Log.i(TAG, "share to " + p + ": " + media.getTitle() + " " + media.toUrl());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(p);
                }
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(p);
                }
            }
        });
    }
}
