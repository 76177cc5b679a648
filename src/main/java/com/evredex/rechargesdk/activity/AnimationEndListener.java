/*
 * Blocks clicks on the pay-type selector and the pay-type list while a slide animation runs. When
 * the animation ends, a one-shot Timer waits 20 ms and then runs AnimationDelayTask, which posts
 * EnableClickRunnable to the UI thread to unblock them.
 */
package com.evredex.rechargesdk.activity;

import android.view.animation.Animation;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 动画结束监听
 */
final class AnimationEndListener implements Animation.AnimationListener {
    final RechargeActivity activity;

    AnimationEndListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        activity.payView.payTypeSelect.setClickable(false);
        activity.payTypeView.setItemClickEnabled(false);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Each animation end gets its own Timer, and the finally block cancels it, so every timer
        // thread fires once and then stops.
        final Timer timer = new Timer();
        final AnimationDelayTask animationDelayTask = new AnimationDelayTask(this);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    animationDelayTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 20);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
