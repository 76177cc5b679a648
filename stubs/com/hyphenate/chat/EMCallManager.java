// Stand-in for the Hyphenate IM SDK's EMCallManager: a plain call device. Placing a call reports
// CONNECTING then CONNECTED (the peer's phone rings; no peer ever answers here), answering reports
// ACCEPTED, rejecting or ending reports DISCONNECTED; listeners hear each state on the main thread,
// never inside the call that caused it. Pausing or resuming voice/video only sets flags.
package com.hyphenate.chat;

import android.hardware.Camera;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {

    /** Sees each camera frame before it is sent. */
    public interface EMCameraDataProcessor {
        void onProcessData(byte[] data, Camera camera, int width, int height, int rotateAngel);
    }

    private final EMClient client;
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final EMVideoCallHelper videoCallHelper = new EMVideoCallHelper();
    private volatile EMCallStateChangeListener.CallState callState = EMCallStateChangeListener.CallState.IDLE;
    private volatile String peer;
    private volatile boolean voicePaused;
    private volatile boolean videoPaused;
    private EMCallSurfaceView localSurface;
    private EMCallSurfaceView remoteSurface;
    private EMCameraDataProcessor cameraDataProcessor;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public EMCallStateChangeListener.CallState getCallState() {
        return callState;
    }

    public void makeVoiceCall(String username) throws HyphenateException {
        startCall(username);
    }

    public void makeVideoCall(String username) throws HyphenateException {
        startCall(username);
    }

    public void answerCall() throws HyphenateException {
        if (callState == EMCallStateChangeListener.CallState.IDLE) {
            throw new HyphenateException(EMError.CALL_INVALID_ID, "no call to answer");
        }
        report(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void rejectCall() throws HyphenateException {
        if (callState == EMCallStateChangeListener.CallState.IDLE) {
            throw new HyphenateException(EMError.CALL_INVALID_ID, "no call to reject");
        }
        hangUp();
    }

    public void endCall() throws HyphenateException {
        if (callState == EMCallStateChangeListener.CallState.IDLE) {
            throw new HyphenateException(EMError.CALL_INVALID_ID, "no call to end");
        }
        hangUp();
    }

    public void pauseVoiceTransfer() throws HyphenateException {
        voicePaused = true;
    }

    public void resumeVoiceTransfer() throws HyphenateException {
        voicePaused = false;
    }

    public void pauseVideoTransfer() throws HyphenateException {
        videoPaused = true;
    }

    public void resumeVideoTransfer() throws HyphenateException {
        videoPaused = false;
    }

    public void switchCamera() {
    }

    public void setSurfaceView(EMCallSurfaceView localSurface, EMCallSurfaceView remoteSurface) {
        this.localSurface = localSurface;
        this.remoteSurface = remoteSurface;
    }

    public EMVideoCallHelper getVideoCallHelper() {
        return videoCallHelper;
    }

    public void setCameraDataProcessor(EMCameraDataProcessor processor) {
        cameraDataProcessor = processor;
    }

    private void startCall(String username) throws HyphenateException {
        if (client.session() == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in to the chat server");
        }
        if (username == null || username.isEmpty()) {
            throw new HyphenateException(EMError.CALL_INVALID_ID, "no one to call");
        }
        if (callState != EMCallStateChangeListener.CallState.IDLE) {
            throw new HyphenateException(EMError.CALL_BUSY, "a call is going on");
        }
        peer = username;
        report(EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.ERROR_NONE);
        report(EMCallStateChangeListener.CallState.CONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    private void hangUp() {
        report(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
        callState = EMCallStateChangeListener.CallState.IDLE;
        peer = null;
        voicePaused = false;
        videoPaused = false;
        localSurface = null;
        remoteSurface = null;
        cameraDataProcessor = null;
    }

    /** Ends a call quietly (logout). */
    void reset() {
        callState = EMCallStateChangeListener.CallState.IDLE;
        peer = null;
    }

    private void report(final EMCallStateChangeListener.CallState state, final EMCallStateChangeListener.CallError error) {
        if (state != EMCallStateChangeListener.CallState.DISCONNECTED) {
            callState = state;
        }
        EMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (EMCallStateChangeListener listener : listeners) {
                    listener.onCallStateChanged(state, error);
                }
            }
        });
    }
}
