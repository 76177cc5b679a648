/*
 * Runs on the UI thread 20 ms after a slide animation ends and undoes onAnimationStart, making the
 * selector and the list items clickable again.
 */
package com.evredex.rechargesdk.activity;

final class EnableClickRunnable implements Runnable {
    final AnimationDelayTask task;

    EnableClickRunnable(AnimationDelayTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.animationListener.activity.payView.payTypeSelect
                .setClickable(true);
        task.animationListener.activity.payTypeView
                .setItemClickEnabled(true);
    }
}
