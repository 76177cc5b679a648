// Stand-in for the Hyphenate IM SDK's EMCallManager: a plain call device. Placing a call reports
// CONNECTING then CONNECTED (the peer's phone rings), answering reports ACCEPTED, rejecting or ending
// reports DISCONNECTED; listeners hear each state on the main thread, never inside the call that
// caused it. Pausing or resuming voice/video only sets flags.
// The invitation, answer, refusal and hang-up go to the peer as command messages (action "em_call",
// attributes "callAction" and "callType") through the backend's chat relay; the peer's device tells
// its app of an invitation by the incoming-call broadcast ("from", "to", "type" voice/video) and its
// caller hears the answer (ACCEPTED), refusal (REJECTED), busy line (ERROR_BUSY) or hang-up.
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;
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

    static final String CALL_ACTION = "em_call";

    private final EMClient client;
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final EMVideoCallHelper videoCallHelper = new EMVideoCallHelper();
    private volatile EMCallStateChangeListener.CallState callState = EMCallStateChangeListener.CallState.IDLE;
    private volatile String peer;
    private volatile String callType;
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
        callType = "voice";
        signal("invite", callType);
    }

    public void makeVideoCall(String username) throws HyphenateException {
        startCall(username);
        callType = "video";
        signal("invite", callType);
    }

    /** The action of the broadcast that tells the app of an incoming call. */
    public String getIncomingCallBroadcastAction() {
        Context context = client.context();
        return (context == null ? "com.hyphenate" : context.getPackageName()) + ".em_internal.call.invite";
    }

    public void answerCall() throws HyphenateException {
        if (callState == EMCallStateChangeListener.CallState.IDLE) {
            throw new HyphenateException(EMError.CALL_INVALID_ID, "no call to answer");
        }
        signal("answer", callType);
        report(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void rejectCall() throws HyphenateException {
        if (callState == EMCallStateChangeListener.CallState.IDLE) {
            throw new HyphenateException(EMError.CALL_INVALID_ID, "no call to reject");
        }
        signal("reject", callType);
        hangUp();
    }

    public void endCall() throws HyphenateException {
        if (callState == EMCallStateChangeListener.CallState.IDLE) {
            throw new HyphenateException(EMError.CALL_INVALID_ID, "no call to end");
        }
        signal("hangup", callType);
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
        hangUp(EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    private void hangUp(EMCallStateChangeListener.CallError error) {
        report(EMCallStateChangeListener.CallState.DISCONNECTED, error);
        callState = EMCallStateChangeListener.CallState.IDLE;
        peer = null;
        callType = null;
        voicePaused = false;
        videoPaused = false;
        localSurface = null;
        remoteSurface = null;
        cameraDataProcessor = null;
    }

    /** Sends a call signal about the current call to its peer through the chat relay. */
    private void signal(String action, String type) {
        sendSignal(peer, action, type);
    }

    private void sendSignal(String to, String action, String type) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody(CALL_ACTION));
        message.setTo(to);
        message.setAttribute("callAction", action);
        message.setAttribute("callType", type == null ? "voice" : type);
        client.chatManager().sendMessage(message);
    }

    /**
     * Takes a call signal that the poll brought (true); any other message is left to the chat
     * manager (false). Runs on the main thread.
     */
    boolean onSignal(EMMessage message) {
        if (message.getType() != EMMessage.Type.CMD || !(message.getBody() instanceof EMCmdMessageBody)
                || !CALL_ACTION.equals(((EMCmdMessageBody) message.getBody()).action())) {
            return false;
        }
        String action = message.getStringAttribute("callAction", "");
        String from = message.getFrom();
        String type = message.getStringAttribute("callType", "voice");
        if ("invite".equals(action)) {
            if (callState != EMCallStateChangeListener.CallState.IDLE) {
                sendSignal(from, "busy", type);
                return true;
            }
            peer = from;
            callType = type;
            callState = EMCallStateChangeListener.CallState.CONNECTED;
            Context context = client.context();
            if (context != null) {
                context.sendBroadcast(new Intent(getIncomingCallBroadcastAction()).putExtra("from", from)
                        .putExtra("to", client.getCurrentUser()).putExtra("type", type));
            }
        } else if (from == null || !from.equals(peer)) {
            return true;
        } else if ("answer".equals(action)) {
            report(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
        } else if ("reject".equals(action)) {
            hangUp(EMCallStateChangeListener.CallError.REJECTED);
        } else if ("busy".equals(action)) {
            hangUp(EMCallStateChangeListener.CallError.ERROR_BUSY);
        } else if ("hangup".equals(action)) {
            hangUp();
        }
        return true;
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
