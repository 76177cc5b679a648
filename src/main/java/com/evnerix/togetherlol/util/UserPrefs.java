/*
 * Keeps two strings in a private preferences file behind a lazily created, synchronized singleton
 * bound to the application context.
 */
package com.evnerix.togetherlol.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnerix.togetherlol.application.MyApplication;

/**
 * The signed-in chat user's own nickname and avatar, kept in the preferences file "user_prefs".
 */
public class UserPrefs {

    private static final String PREFS_NAME = "user_prefs";
    private static final String KEY_NICKNAME = "current_user_nickname";
    private static final String KEY_AVATAR = "current_user_avatar";

    private static UserPrefs instance;

    private final SharedPreferences preferences;

    private UserPrefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The application context is used, so the instance never holds an Activity.
     */
    public static synchronized UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs(MyApplication.getAppContext());
        }
        return instance;
    }

    public void saveNickname(String nickname) {
        // apply writes to disk in the background; getNickname sees the new value at once.
        preferences.edit().putString(KEY_NICKNAME, nickname).apply();
    }

    public String getNickname() {
        // null until a nickname has been saved, or after clear.
        return preferences.getString(KEY_NICKNAME, null);
    }

    public void saveAvatar(String avatar) {
        preferences.edit().putString(KEY_AVATAR, avatar).apply();
    }

    public String getAvatar() {
        return preferences.getString(KEY_AVATAR, null);
    }

    public void clear() {
        // Removes only these two keys, so other entries in the same file stay.
        preferences.edit().remove(KEY_NICKNAME).remove(KEY_AVATAR).apply();
    }
}
