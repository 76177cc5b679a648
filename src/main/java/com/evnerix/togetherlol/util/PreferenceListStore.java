package com.evnerix.togetherlol.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists to JSON text and back (Gson), for lists passed in Intent extras or kept in the
 * SharedPreferences file named in the two-argument constructor.
 */
public class PreferenceListStore {

    private final Gson gson = new Gson();
    private SharedPreferences preferences;

    public PreferenceListStore() {
    }

    public PreferenceListStore(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /** The list as a JSON array; an empty or null list gives "[]". */
    public <T> String toJson(List<T> list) {
        if (list == null) {
            return "[]";
        }
        return gson.toJson(list);
    }

    /** Parses a JSON array into items of cls; null, empty or malformed text gives an empty list. */
    public <T> List<T> parseList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        try {
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }
}
