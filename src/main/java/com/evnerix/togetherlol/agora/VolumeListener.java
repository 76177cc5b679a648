/*
 * Receives the volume indications and join-success events that FloatViewService relays to a
 * binding client.
 */
package com.evnerix.togetherlol.agora;

import io.agora.rtc.IRtcEngineEventHandler;

public interface VolumeListener {
    void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);
}
