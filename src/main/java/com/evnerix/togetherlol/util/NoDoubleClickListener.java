package com.evnerix.togetherlol.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through at most one click per second: a click within a second of
 * the last one passed on is dropped. isFastClick() is the same check for code outside a listener.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 1000;

    private static long lastFastClickTime;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    protected abstract void onSafeClick(View v);

    /**
     * True when called again within a second of the last call that returned false; such a click
     * should be ignored.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastFastClickTime != 0 && now - lastFastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastFastClickTime = now;
        return false;
    }
}
