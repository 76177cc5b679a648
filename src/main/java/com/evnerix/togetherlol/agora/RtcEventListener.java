/*
 * Defines the RTC engine callbacks that FloatViewService implements. The service relays the volume
 * and join events to a VolumeListener and the leave statistics to an RtcStatsListener.
 */
package com.evnerix.togetherlol.agora;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Receives the RTC engine callbacks forwarded by the application.
 */
public interface RtcEventListener {

    void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserMuteAudio(int uid, boolean muted);


}
