// Stand-in for the Hyphenate IM SDK's EMCallStateChangeListener: told of voice/video call states.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    enum CallState {
        IDLE, CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, NETWORK_UNSTABLE, NETWORK_NORMAL,
        NETWORK_DISCONNECTED, VIDEO_PAUSE, VIDEO_RESUME, VOICE_PAUSE, VOICE_RESUME
    }

    enum CallError {
        ERROR_NONE, ERROR_TRANSPORT, ERROR_UNAVAILABLE, REJECTED, ERROR_BUSY, ERROR_NORESPONSE,
        ERROR_LOCAL_SDK_VERSION_OUTDATED, ERROR_REMOTE_SDK_VERSION_OUTDATED, ERROR_NO_DATA
    }

    void onCallStateChanged(CallState callState, CallError error);
}
