package com.evnerix.togetherlol.gsyVideoPlayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoPlayer;

/**
 * Turns the activity between portrait and landscape for a video player: by tap (resolveByClick)
 * and, while enabled, by the device's rotation sensor. After a tap the sensor takes over again
 * once the device itself is turned the same way.
 */
public class OrientationUtils {

    private final Activity activity;
    private final OrientationEventListener orientationListener;
    private boolean enabled;
    /** The activity is set to landscape (by tap or sensor). */
    private boolean land;
    /** The last change came from a tap and the device has not followed it yet. */
    private boolean clicked;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        this.activity = activity;
        this.orientationListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                onRotation(rotation);
            }
        };
    }

    private void onRotation(int rotation) {
        if (!enabled || rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        boolean devicePortrait = rotation <= 30 || rotation >= 330;
        boolean deviceLand = (rotation >= 60 && rotation <= 120) || (rotation >= 240 && rotation <= 300);
        if (clicked) {
            // Wait until the device is held the way the tap turned the screen.
            if ((land && deviceLand) || (!land && devicePortrait)) {
                clicked = false;
            }
            return;
        }
        if (devicePortrait && land) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            land = false;
        } else if (deviceLand) {
            int wanted = rotation <= 120
                    ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (!land || activity.getRequestedOrientation() != wanted) {
                activity.setRequestedOrientation(wanted);
                land = true;
            }
        }
    }

    /** Switches between portrait and landscape. */
    public void resolveByClick() {
        clicked = true;
        if (land) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            land = false;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            land = true;
        }
    }

    /** Returns to portrait if the screen was turned to landscape. */
    public void backToProtVideo() {
        if (land) {
            clicked = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            land = false;
        }
    }

    /** Turns following the rotation sensor on or off. */
    public void setEnable(boolean enable) {
        this.enabled = enable;
        if (enable) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /** Stops listening to the sensor (when the screen goes away). */
    public void releaseListener() {
        enabled = false;
        orientationListener.disable();
    }
}
