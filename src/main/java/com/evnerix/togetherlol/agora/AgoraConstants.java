/*
 * Holds the role codes, intent and preference keys and volume steps shared by the voice-room code.
 * FloatViewService uses the role codes to switch the RTC engine between speaker and audience, and
 * the channel key to name its room intent extra.
 */
package com.evnerix.togetherlol.agora;

public class AgoraConstants {
    public static final int ROLE_SPEAKER = 1;
    public static final int ROLE_AUDIENCE = 2;
    public static final int ROLE_VIEWER = ROLE_AUDIENCE;
    public static final int ROLE_ADMIN = 3;
    public static final int ROLE_GUEST = 4;
    public static final int MAX_SPEAKERS = 3;

    public static final String CHANNEL_EXTRA_KEY = "ecHANEL";
    public static final String TODAY = "today";
    public static final String ROLE_KEY = "C_Role";

    public static int[] VOLUME_LEVELS = new int[]{0, 10, 20, 30, 40, 50};

    public static class PrefKeys {
        public static final String PREF_PROFILE_INDEX = "pref_profile_index";
        public static final String PREF_UID_KEY = "pOCXx_uid";
    }

}
