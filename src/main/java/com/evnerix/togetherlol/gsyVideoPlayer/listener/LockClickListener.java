package com.evnerix.togetherlol.gsyVideoPlayer.listener;

import android.view.View;

/**
 * Told when the fullscreen lock button is tapped; lock is the new state (true: controls locked).
 */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
