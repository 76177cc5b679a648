/*
 * Wraps one private SharedPreferences file with a getter and a setter for each setting;
 * ChatManager creates it with the application context and reads it to notify messages, track
 * contact sync and keep the chat user name.
 */
package com.evnerix.togetherlol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat settings kept across runs (preferences file "chat_model"): new-message notification,
 * its sound and vibration (all on by default), whether the contact list has been synced, and the
 * current chat user name.
 */
public class DemoModel {

    private static final String PREFS_NAME = "chat_model";
    private static final String KEY_MSG_NOTIFICATION = "msg_notification";
    private static final String KEY_MSG_SOUND = "msg_sound";
    private static final String KEY_MSG_VIBRATE = "msg_vibrate";
    private static final String KEY_CONTACT_SYNCED = "contact_synced";
    private static final String KEY_CURRENT_USER_NAME = "current_user_name";

    /**
     * Each getter reads the preferences afresh, so a value stored through any DemoModel on this
     * file is seen on the next call.
     */
    private final SharedPreferences preferences;

    public DemoModel(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true, so a fresh install notifies until the user turns it off; the sound and
     * vibration keys default the same way, while contact sync defaults to false.
     */
    public boolean isMsgNotificationEnabled() {
        return preferences.getBoolean(KEY_MSG_NOTIFICATION, true);
    }

    public void setMsgNotificationEnabled(boolean enabled) {
        // apply() updates memory at once and writes the file in the background, so the caller
        // never waits on disk.
        preferences.edit().putBoolean(KEY_MSG_NOTIFICATION, enabled).apply();
    }

    public boolean isMsgSoundEnabled() {
        return preferences.getBoolean(KEY_MSG_SOUND, true);
    }

    public void setMsgSoundEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_MSG_SOUND, enabled).apply();
    }

    public boolean isMsgVibrateEnabled() {
        return preferences.getBoolean(KEY_MSG_VIBRATE, true);
    }

    public void setMsgVibrateEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_MSG_VIBRATE, enabled).apply();
    }

    public boolean isContactSynced() {
        return preferences.getBoolean(KEY_CONTACT_SYNCED, false);
    }

    public void setContactSynced(boolean synced) {
        preferences.edit().putBoolean(KEY_CONTACT_SYNCED, synced).apply();
    }

    public String getCurrentUserName() {
        // Null until a name has been stored; storing null removes the key again.
        return preferences.getString(KEY_CURRENT_USER_NAME, null);
    }

    public void setCurrentUserName(String userName) {
        preferences.edit().putString(KEY_CURRENT_USER_NAME, userName).apply();
    }
}
