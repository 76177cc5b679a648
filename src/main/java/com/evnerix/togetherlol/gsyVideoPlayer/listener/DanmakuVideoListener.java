package com.evnerix.togetherlol.gsyVideoPlayer.listener;

/**
 * Player callbacks; override the ones needed. url is the video URL and objects the extra values
 * given to setUp.
 */
public class DanmakuVideoListener {

    /** The video is ready and has started to play. */
    public void onPrepared(String url, Object... objects) {
    }

    /** The start button was tapped to play from the beginning. */
    public void onClickStartIcon(String url, Object... objects) {
    }

    /** The start button was tapped but the video cannot be played (no URL, or after an error). */
    public void onClickStartError(String url, Object... objects) {
    }

    /** The start button was tapped to resume a paused video. */
    public void onClickResume(String url, Object... objects) {
    }

    /** The video played to its end. */
    public void onAutoComplete(String url, Object... objects) {
    }

    public void onEnterFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }

    /** The share button of the danmaku player was tapped. */
    public void onClickShare(String url, Object... objects) {
    }

    /** The order button of the danmaku player was tapped. */
    public void onClickOrder(String url, Object... objects) {
    }

    /** The danmaku input's send button was tapped with the typed text. */
    public void onSendDanmaku(String content) {
    }
}
