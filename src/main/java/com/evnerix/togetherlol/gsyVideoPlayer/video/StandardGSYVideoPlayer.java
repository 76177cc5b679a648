/*
 * Extends the base player with a cover view, tap-to-toggle controls, swipe seeking, a fullscreen
 * lock and a mobile-network prompt before playback. Each state change goes through onStateChanged,
 * which shows or hides the cover and lock button and hides the controls again while locked. The
 * locked flag is shared by the lock button, onStateChanged and the surface touch handler, which
 * ignores every gesture while it is set. copySettingsTo passes the option flags and lock listener
 * to a fullscreen player but not the cover or the locked state.
 */
package com.evnerix.togetherlol.gsyVideoPlayer.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoPlayer;
import com.evnerix.togetherlol.gsyVideoPlayer.listener.LockClickListener;

/**
 * The standard player: adds a cover image (shown until the video plays), tap to show or hide the
 * controls, a horizontal swipe over the picture to seek (setIsTouchWiget), a lock button in
 * fullscreen (setNeedLockFull) and a warning before playing over a mobile network
 * (setNeedShowWifiTip).
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    private View thumbImageView;
    private ImageView lockButton;
    private boolean needLockFull;
    private boolean locked;
    private boolean needShowWifiTip;
    private boolean isTouchWiget = true;
    private LockClickListener lockClickListener;
    /**
     * X of the last ACTION_DOWN on the surface; swipe distance and seek fraction are measured from
     * it.
     */
    private float downX;
    /**
     * Set once a move passes the swipe threshold; it decides on ACTION_UP whether the gesture
     * seeks or toggles the controls.
     */
    private boolean seeking;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        lockButton = new ImageView(context);
        lockButton.setImageResource(android.R.drawable.ic_lock_idle_lock);
        lockButton.setVisibility(GONE);
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new lock state hides the controls when locking and shows them when
                // unlocking, and the listener receives that new state.
                locked = !locked;
                lockButton.setImageResource(locked ? android.R.drawable.ic_lock_lock
                        : android.R.drawable.ic_lock_idle_lock);
                showControls(!locked);
                if (lockClickListener != null) {
                    lockClickListener.onClick(v, locked);
                }
            }
        });
        addView(lockButton, new LayoutParams(dp(40), dp(40), Gravity.CENTER_VERTICAL | Gravity.START));

        surfaceContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onSurfaceTouch(v, event);
            }
        });
        thumbContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the cover start playback only from the normal, completed or error state;
                // in any other state they are ignored.
                if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_AUTO_COMPLETE
                        || currentState == CURRENT_STATE_ERROR) {
                    onClickStart();
                }
            }
        });
        onStateChanged(currentState);
    }

    /** The cover shown before and after playback (the caller detaches it from any old parent). */
    public void setThumbImageView(View view) {
        // Any previous cover is removed first, so passing null leaves no cover, and onStateChanged
        // then keeps the container hidden.
        thumbContainer.removeAllViews();
        thumbImageView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Show a lock button in fullscreen that locks the controls. */
    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
        // Refreshes the lock button at once, so a change made while already fullscreen shows
        // without waiting for a state change.
        onStateChanged(currentState);
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        this.lockClickListener = lockClickListener;
    }

    /** Ask before playing when the device is not on Wi-Fi. */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    /** Allow seeking by a horizontal swipe over the picture. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    @Override
    protected void startPlayLogic() {
        if (needShowWifiTip && !isWifiConnected()) {
            // Returning after show() means nothing plays until "continue" is chosen; that button
            // calls the base startPlayLogic, skipping this check, while "stop" only dismisses.
            new AlertDialog.Builder(getContext())
                    .setMessage("您当前正在使用移动网络，继续播放将消耗流量")
                    .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            StandardGSYVideoPlayer.super.startPlayLogic();
                        }
                    })
                    .setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return;
        }
        super.startPlayLogic();
    }

    private boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Counts as Wi-Fi when there is no active network or it is not connected, so the prompt
        // appears only on a connected non-Wi-Fi network, e.g. mobile data.
        return info == null || !info.isConnected() || info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    protected void copySettingsTo(GSYVideoPlayer full) {
        if (full instanceof StandardGSYVideoPlayer) {
            StandardGSYVideoPlayer standard = (StandardGSYVideoPlayer) full;
            // The same listener instance is shared; locked and the cover view are not copied, so
            // the fullscreen player starts unlocked.
            standard.needLockFull = needLockFull;
            standard.lockClickListener = lockClickListener;
            standard.needShowWifiTip = needShowWifiTip;
            standard.isTouchWiget = isTouchWiget;
        }
    }

    @Override
    protected void onStateChanged(int state) {
        if (lockButton == null) {
            // Called from the base constructor before this class's views exist.
            return;
        }
        // The cover is visible only in these four states and only if a cover view was set.
        boolean showThumb = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPARING
                || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR;
        thumbContainer.setVisibility(showThumb && thumbImageView != null ? VISIBLE : GONE);
        lockButton.setVisibility(ifCurrentIsFullscreen && needLockFull ? VISIBLE : GONE);
        if (locked) {
            showControls(false);
        }
    }

    private void showControls(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        topContainer.setVisibility(visibility);
        bottomContainer.setVisibility(visibility);
        // The start button stays hidden while preparing even when the controls are shown.
        startButton.setVisibility(show && currentState != CURRENT_STATE_PREPARING ? VISIBLE : GONE);
    }

    private boolean onSurfaceTouch(View v, MotionEvent event) {
        // While locked every surface touch is consumed without effect; only the lock button can
        // unlock.
        if (locked) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                seeking = false;
                // Returning true for ACTION_DOWN is what keeps the MOVE and UP events of the
                // gesture coming to this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A gesture becomes a seek once it drifts more than 20dp sideways from the down
                // point; with isTouchWiget off it always counts as a tap.
                if (isTouchWiget && Math.abs(event.getX() - downX) > dp(20)) {
                    seeking = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A swipe seeks only while playing or paused; a swipe in any other state does
                // nothing, neither seeking nor toggling the controls.
                if (seeking && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)
                        && v.getWidth() > 0) {
                    seekBy((event.getX() - downX) / v.getWidth());
                } else if (!seeking) {
                    // Toggles by the bottom bar's current visibility, so taps alternate between
                    // showing and hiding.
                    boolean shown = bottomContainer.getVisibility() == VISIBLE;
                    showControls(!shown);
                }
                seeking = false;
                return true;
            default:
                return true;
        }
    }

    /** Moves the playback by fraction of the whole video (a full-width swipe spans it all). */
    private void seekBy(float fraction) {
        // Example: max 100, progress 40, a swipe over half the width gives 40 + 50 = 90; a swipe
        // back over 0.6 of the width gives -20, clamped to 0. The clamped value in progress bar
        // units goes to seekToPercent.
        int total = progressBar.getMax();
        int target = Math.max(0, Math.min(total, progressBar.getProgress() + (int) (fraction * total)));
        seekToPercent(target);
    }
}
