/*
 * Wraps a single android MediaPlayer shared by every GSYVideoPlayer view. prepare is the entry
 * point: it releases the old player, records the new owner with its tag and list position, creates
 * a MediaPlayer and prepares it asynchronously. Each MediaPlayer callback checks it still comes
 * from the current player before forwarding to the owning view. The prepared flag gates every
 * control call, since start, seek and position calls are not valid before preparation. The last
 * surface set is remembered, so a player created later draws on it.
 */
package com.evnerix.togetherlol.gsyVideoPlayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.evnerix.togetherlol.util.HttpClient;

/**
 * The one media player of the app: at most one video plays at a time. It belongs to the player
 * view that started it last (the listener); starting another video releases the previous one and
 * resets that view. onPause/onResume pause and resume it with the screen's lifecycle.
 */
public class GSYVideoManager {

    private static final String TAG = "GSYVideoManager";
    private static GSYVideoManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private GSYVideoPlayer listener;
    private String playTag = "";
    /**
     * -1 means no video; releaseMediaPlayer puts it back to -1.
     */
    private int playPosition = -1;
    private boolean needMute;
    private boolean prepared;
    /**
     * Set only by onPause, so onResume restarts only what the lifecycle paused and leaves a video
     * the user paused alone.
     */
    private boolean pausedByLifecycle;
    private Surface surface;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /** Pauses the playing video (the screen goes to the background). */
    public static void onPause() {
        GSYVideoManager manager = instance();
        // Only a prepared, playing video is paused here; one still loading is left alone and
        // onPrepared will start it.
        if (manager.mediaPlayer != null && manager.prepared && manager.mediaPlayer.isPlaying()) {
            manager.mediaPlayer.pause();
            manager.pausedByLifecycle = true;
            if (manager.listener != null) {
                manager.listener.onVideoPause();
            }
        }
    }

    /** Resumes the video that onPause paused. */
    public static void onResume() {
        GSYVideoManager manager = instance();
        if (manager.pausedByLifecycle && manager.mediaPlayer != null && manager.prepared) {
            manager.pausedByLifecycle = false;
            manager.mediaPlayer.start();
            if (manager.listener != null) {
                manager.listener.onVideoResume();
            }
        }
    }

    /** Plays without sound when true. */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        // A live player gets the volume at once; a player created later gets it from applyVolume
        // in onPrepared.
        applyVolume();
    }

    /** The list position of the playing video (see GSYVideoPlayer.setPlayPosition), or -1. */
    public int getPlayPosition() {
        return playPosition;
    }

    /** The tag of the playing video (see GSYVideoPlayer.setPlayTag), or "". */
    public String getPlayTag() {
        return playTag;
    }

    GSYVideoPlayer listener() {
        return listener;
    }

    void setListener(GSYVideoPlayer player) {
        this.listener = player;
    }

    /** Starts loading url for player, releasing whatever played before. */
    void prepare(GSYVideoPlayer player, String url, boolean looping) {
        GSYVideoPlayer previous = listener;
        // The old player is released before the previous view is told, so its reset finds no media
        // player. The same view starting again is not reset, because it has already switched
        // itself to the preparing state and a reset would remove its new TextureView.
        releaseMediaPlayer();
        if (previous != null && previous != player) {
            previous.onVideoReset();
        }
        listener = player;
        playTag = player.getPlayTag() == null ? "" : player.getPlayTag();
        playPosition = player.getPlayPosition();
        prepared = false;
        pausedByLifecycle = false;
        mediaPlayer = new MediaPlayer();
        // Each listener compares its MediaPlayer argument with the field, so callbacks from a
        // player that has since been replaced or released are dropped.
        final MediaPlayer mp = mediaPlayer;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != mediaPlayer) {
                    return;
                }
                // prepared is set before start and before the owner is told, so controls the owner
                // calls from onVideoPrepared pass the prepared checks.
                prepared = true;
                applyVolume();
                p.start();
                if (listener != null) {
                    listener.onVideoPrepared();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p == mediaPlayer && listener != null) {
                    listener.onVideoComplete();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == mediaPlayer && listener != null) {
                    listener.onVideoError(what, extra);
                }
                // Returning true marks the error handled, so MediaPlayer does not also call
                // onCompletion for it.
                return true;
            }
        });
        try {
            mp.setLooping(looping);
            if (surface != null) {
                mp.setSurface(surface);
            }
            // http and https URLs go through HttpClient.resolve first; any other string, such as a
            // local path, is given to MediaPlayer as it stands.
            mp.setDataSource(url.startsWith("http://") || url.startsWith("https://") ? HttpClient.resolve(url) : url);
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "prepare " + url, e);
            final GSYVideoPlayer failed = player;
            // The error reaches the view only after prepare has returned, and only if that view
            // still owns the player, so a view that took over in between is not told of another's
            // failure.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == failed) {
                        failed.onVideoError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
        }
    }

    /** The surface the video is drawn on (null: none). */
    void setDisplay(Surface surface) {
        // Stored even with no player, so the next prepare sets it on the new MediaPlayer; null
        // detaches the picture.
        this.surface = surface;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (RuntimeException e) {
                Log.e(TAG, "setSurface", e);
            }
        }
    }

    boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    void start() {
        if (mediaPlayer != null && prepared) {
            pausedByLifecycle = false;
            mediaPlayer.start();
        }
    }

    void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    void seekTo(int position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    int getCurrentPosition() {
        // Both return 0 until prepared, which the progress code reads as an unknown length.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    /** Stops and frees the media player; nothing plays afterwards. */
    void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            // The field is cleared before reset and release, so any callback mp fires during
            // teardown fails the p == mediaPlayer check.
            mediaPlayer = null;
            try {
                mp.reset();
                mp.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "release", e);
            }
        }
        // Tag and position are cleared even though listener is kept; callers that want no owner
        // clear it with setListener(null).
        prepared = false;
        pausedByLifecycle = false;
        playTag = "";
        playPosition = -1;
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            // Both channels get the same gain: 0 when muted, full otherwise.
            float volume = needMute ? 0f : 1f;
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (RuntimeException e) {
                Log.e(TAG, "setVolume", e);
            }
        }
    }
}
