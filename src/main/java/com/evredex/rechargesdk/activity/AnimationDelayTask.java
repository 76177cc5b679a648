/*
 * Timer task fired by AnimationEndListener's one-shot timer; it moves to the UI thread to make the
 * pay-type views clickable again.
 */
package com.evredex.rechargesdk.activity;

import java.util.TimerTask;

final class AnimationDelayTask extends TimerTask {
    final AnimationEndListener animationListener;

    AnimationDelayTask(AnimationEndListener listener) {
        this.animationListener = listener;
    }

    @Override
    public final void run() {
        animationListener.activity.runOnUiThread(new EnableClickRunnable(this));
    }
}
