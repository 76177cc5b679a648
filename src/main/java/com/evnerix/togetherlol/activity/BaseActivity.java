package com.evnerix.togetherlol.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: registers each screen with ActivityTransition (so finishAll and
 * finishActivity reach it), styles the status bar (override setStatusBarColor to change it), and
 * offers the network check and runtime permission request the screens use.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTransition.addActivity(this);
        setStatusBarColor();
    }

    @Override
    protected void onDestroy() {
        ActivityTransition.removeActivity(this);
        super.onDestroy();
    }

    /** The default status bar: white, as the app's title bars. */
    protected void setStatusBarColor() {
        ActivityUtils.setStatusBarColor(this, 0xFFFFFFFF, null);
    }

    public boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks for those of the permissions not granted yet; the answer comes to
     * onRequestPermissionsResult with requestCode. Nothing is asked when all are granted.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }
}
