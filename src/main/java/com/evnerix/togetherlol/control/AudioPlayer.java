/*
 * A single MediaPlayer is kept in a static field guarded by the class lock. play replaces it, and
 * its completion and error callbacks clear the field only while that player is still the current
 * one. A late callback from a replaced player therefore cannot clear a newer one.
 */
package com.evnerix.togetherlol.control;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one recorded audio file at a time. play() stops whatever is playing first; the listener
 * is told when the file has played to the end. stop() stops and releases the player.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";
    private static MediaPlayer mediaPlayer;

    public static synchronized void play(String path, final MediaPlayer.OnCompletionListener listener) {
        // Releases any previous player first, so two files never play together.
        stop();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The callback runs outside play's lock, so it takes the class lock before
                // touching the field.
                synchronized (AudioPlayer.class) {
                    if (mediaPlayer == player) {
                        mediaPlayer = null;
                    }
                }
                if (listener != null) {
                    listener.onCompletion(mp);
                }
                // Released after the caller's listener has run, so the listener still gets an
                // unreleased player.
                mp.release();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "play error " + what + "/" + extra);
                synchronized (AudioPlayer.class) {
                    if (mediaPlayer == player) {
                        mediaPlayer = null;
                    }
                }
                mp.release();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            // prepare is synchronous: play blocks its caller, holding the class lock, until the
            // file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Any failure, such as a bad path or an unreadable file, clears the field and releases
            // the player. The caller's listener is not called.
            Log.w(TAG, "cannot play " + path, e);
            mediaPlayer = null;
            player.release();
        }
    }

    public static synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
