package com.evnerix.togetherlol.gsyVideoPlayer.utils;

import android.util.Log;

/**
 * Debug log of the video player.
 */
public class Debuger {

    private static final String TAG = "GSYVideoPlayer";

    public static void printfLog(String message) {
        Log.i(TAG, message);
    }
}
