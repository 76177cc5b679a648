package com.evnerix.togetherlol.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling for activities.
 */
public class ActivityUtils {

    /**
     * Colours the status bar. Colour 0 (transparent) lets the content draw under the status bar
     * (full-screen layout); then fakeStatusBar, if given, is sized to the status bar height so it
     * can stand in for the bar's background.
     */
    public static void setStatusBarColor(Activity activity, int color, View fakeStatusBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (color == 0) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Dark icons on a light colour, light icons on a dark one.
                int luminance = (299 * ((color >> 16) & 0xff) + 587 * ((color >> 8) & 0xff) + 114 * (color & 0xff)) / 1000;
                if (luminance > 186) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
        }
        decor.setSystemUiVisibility(flags);
        if (fakeStatusBar != null) {
            ViewGroup.LayoutParams params = fakeStatusBar.getLayoutParams();
            if (params != null) {
                params.height = getStatusBarHeight(activity);
                fakeStatusBar.setLayoutParams(params);
            }
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, null);
    }

    /**
     * A transparent status bar over the content (as setStatusBarColor with colour 0) whose icons
     * are light (mode 0, for dark content) or dark (mode 1, for light content).
     */
    public static void setStatusBarMode(Activity activity, int mode, View fakeStatusBar) {
        setStatusBarColor(activity, 0, fakeStatusBar);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mode == 1) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
