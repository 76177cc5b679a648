package com.evnerix.togetherlol.activity.message;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.util.ToastUtil;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Base of the voice and video call screens: the call's state, its audio (outgoing tone, ringtone,
 * speaker) and the call handler that runs the SDK's call operations off the main thread.
 * Messages to callHandler: 0 start a video call, 1 start a voice call, 2 answer, 3 refuse,
 * 4 hang up, 6 switch camera. When the screen closes, the call is written into the conversation
 * with the peer as a text message flagged "is_voice_call" or "is_video_call" (shown by the call
 * chat row): its duration when it was talked, otherwise how it ended.
 */
public class CallActivity extends BaseActivity {

    private static final String TAG = "CallActivity";

    protected static final int MSG_CALL_MAKE_VIDEO = 0;
    protected static final int MSG_CALL_MAKE_VOICE = 1;
    protected static final int MSG_CALL_ANSWER = 2;
    protected static final int MSG_CALL_REJECT = 3;
    protected static final int MSG_CALL_END = 4;
    protected static final int MSG_CALL_SWITCH_CAMERA = 6;

    /** How the call ended (NORMAL once it was answered). */
    enum CallingState {
        CANCELLED, NORMAL, REFUSED, BEREFUSED, UNANSWERED, OFFLINE, NO_RESPONSE, BUSY, VERSION_NOT_SAME
    }

    protected boolean isComingCall;
    protected String username;
    protected String callId;
    protected CallingState callingState = CallingState.CANCELLED;
    /** The talked time as shown by the call timer, e.g. "01:23". */
    protected String callDuration = "00:00";
    /** 0 voice call, 1 video call. */
    protected int callType = 0;
    protected boolean refused = false;
    protected boolean answered = false;
    protected int TimeBeginFlag;

    protected AudioManager audioManager;
    protected SoundPool outgoingSoundPool;
    protected int outgoingSoundId;
    protected int streamId = -1;
    protected Ringtone ringtone;
    protected EMCallStateChangeListener callStateListener;

    private HandlerThread callThread;
    protected Handler callHandler;

    private boolean callRecordSaved;

    /** Hangs up a call nobody answered. */
    protected Runnable noAnswerTimeout = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "no answer, hanging up");
            callHandler.sendEmptyMessage(MSG_CALL_END);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        callThread = new HandlerThread("CallHandler");
        callThread.start();
        callHandler = new Handler(callThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleCallMessage(msg.what);
            }
        };
    }

    private void handleCallMessage(int what) {
        try {
            switch (what) {
                case MSG_CALL_MAKE_VIDEO:
                    EMClient.getInstance().callManager().makeVideoCall(username);
                    break;
                case MSG_CALL_MAKE_VOICE:
                    EMClient.getInstance().callManager().makeVoiceCall(username);
                    break;
                case MSG_CALL_ANSWER:
                    stopRingtone();
                    if (isComingCall) {
                        EMClient.getInstance().callManager().answerCall();
                        answered = true;
                    }
                    break;
                case MSG_CALL_REJECT:
                    stopRingtone();
                    EMClient.getInstance().callManager().rejectCall();
                    break;
                case MSG_CALL_END:
                    stopCallTone();
                    EMClient.getInstance().callManager().endCall();
                    break;
                case MSG_CALL_SWITCH_CAMERA:
                    EMClient.getInstance().callManager().switchCamera();
                    break;
                default:
                    break;
            }
        } catch (final HyphenateException e) {
            Log.w(TAG, "call operation " + what + " failed", e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(CallActivity.this, e.getMessage());
                    finish();
                }
            });
        }
    }

    /**
     * Starts the outgoing call tone (looped) on the speaker; returns the stream id. Runs on the call thread, so the
     * pool is read once: the main thread may release it and clear the field meanwhile.
     */
    protected int playCallTone() {
        SoundPool pool = outgoingSoundPool;
        if (pool == null) {
            return -1;
        }
        audioManager.setMode(AudioManager.MODE_RINGTONE);
        audioManager.setSpeakerphoneOn(true);
        float volume = audioManager.getStreamVolume(AudioManager.STREAM_RING)
                / (float) Math.max(1, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        return pool.play(outgoingSoundId, volume, volume, 1, -1, 1);
    }

    protected void stopCallTone() {
        SoundPool pool = outgoingSoundPool; // read once, as in playCallTone
        if (pool != null && streamId != -1) {
            pool.stop(streamId);
            streamId = -1;
        }
    }

    private void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    protected void enableSpeakerphone() {
        if (!audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
        }
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    protected void disableSpeakerphone() {
        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
        }
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /** Stops every sound of the call and gives the audio back to normal use. */
    protected void releaseCallResources() {
        stopRingtone();
        stopCallTone();
        if (outgoingSoundPool != null) {
            outgoingSoundPool.release();
            outgoingSoundPool = null;
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMicrophoneMute(false);
        }
    }

    /** The text of the call record, by how the call ended. */
    private String callRecordText() {
        switch (callingState) {
            case NORMAL:
                return "通话时长 " + callDuration;
            case REFUSED:
                return "已拒绝";
            case BEREFUSED:
                return "对方已拒绝";
            case OFFLINE:
                return "对方不在线";
            case BUSY:
                return "对方正在通话中";
            case NO_RESPONSE:
                return "对方未接听";
            case UNANSWERED:
                return "未接听";
            case VERSION_NOT_SAME:
                return "通话版本不一致";
            default:
                return "已取消";
        }
    }

    private void saveCallRecord() {
        if (callRecordSaved || username == null || EMClient.getInstance().getCurrentUser() == null) {
            return;
        }
        callRecordSaved = true;
        String text = callRecordText();
        EMMessage message;
        if (isComingCall) {
            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setFrom(username);
            message.addBody(new EMTextMessageBody(text));
        } else {
            message = EMMessage.createTxtSendMessage(text, username);
        }
        message.setAttribute(callType == 1 ? "is_video_call" : "is_voice_call", true);
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setUnread(false);
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    @Override
    public void finish() {
        saveCallRecord();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        releaseCallResources();
        saveCallRecord();
        if (callHandler != null) {
            callHandler.removeCallbacksAndMessages(null);
        }
        if (callThread != null) {
            callThread.quitSafely();
        }
        super.onDestroy();
    }
}
