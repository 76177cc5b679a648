package com.evnerix.togetherlol.agora;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Relays the RTC engine's callbacks (engineEventHandler, handed to RtcEngine.create) to the
 * app's listeners added with addHandler, in the order they were added. Callbacks arrive on the
 * engine's thread.
 */
public class RtcEventHandler {

    private final CopyOnWriteArrayList<RtcEventListener> handlers = new CopyOnWriteArrayList<>();

    public final IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (RtcEventListener handler : handlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            for (RtcEventListener handler : handlers) {
                handler.onLeaveChannel(stats);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (RtcEventListener handler : handlers) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (RtcEventListener handler : handlers) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            for (RtcEventListener handler : handlers) {
                handler.onUserMuteAudio(uid, muted);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (RtcEventListener handler : handlers) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            for (RtcEventListener handler : handlers) {
                handler.onAudioVolumeIndication(speakers, totalVolume);
            }
        }
    };

    /** The worker's context and state are not needed to relay events. */
    public RtcEventHandler(Context context, SpeakerInfo state) {
    }

    public void addHandler(RtcEventListener handler) {
        handlers.addIfAbsent(handler);
    }

    public void removeHandler(RtcEventListener handler) {
        handlers.remove(handler);
    }
}
