// Stand-in for the Agora RTC SDK's IRtcEngineEventHandler: the engine callbacks (all empty by default,
// a handler overrides the ones it needs) and the AudioVolumeInfo and RtcStats types they carry.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /**
     * One speaker in a volume indication. uid 0 is the local user; volume runs from 0 to 255.
     */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    /**
     * Call statistics, reported when the channel is left. totalDuration is in seconds.
     */
    public static class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int users;

        @Override
        public String toString() {
            return "RtcStats{totalDuration=" + totalDuration + ", txBytes=" + txBytes
                    + ", rxBytes=" + rxBytes + ", users=" + users + "}";
        }
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }
}
