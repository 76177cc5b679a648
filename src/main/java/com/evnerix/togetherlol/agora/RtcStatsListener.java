/*
 * Receives the call statistics FloatViewService forwards when the engine leaves a channel.
 */
package com.evnerix.togetherlol.agora;

import io.agora.rtc.IRtcEngineEventHandler;

public interface RtcStatsListener {
    void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats);
}
