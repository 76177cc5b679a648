// Stand-in for the Hyphenate IM SDK's EMVideoCallHelper: the statistics of a video call. The call
// device here carries no video, so every figure is 0.
package com.hyphenate.chat;

public class EMVideoCallHelper {
    EMVideoCallHelper() {
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoLatency() {
        return 0;
    }

    public int getVideoFrameRate() {
        return 0;
    }

    public int getVideoLostRate() {
        return 0;
    }

    public int getLocalBitrate() {
        return 0;
    }

    public int getRemoteBitrate() {
        return 0;
    }

    /** No recording runs; returns null (no file). */
    public String stopVideoRecord() {
        return null;
    }
}
