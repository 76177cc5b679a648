/*
 * Gives false, not an exception, when no app context or connectivity service is available.
 */
package com.evnerix.togetherlol.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnerix.togetherlol.application.MyApplication;

/**
 * Whether the device has a connected network, asked of the application's ConnectivityManager.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        Context context = MyApplication.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // No active network yields null, which also counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
