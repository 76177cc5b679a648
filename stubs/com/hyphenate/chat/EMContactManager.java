// Stand-in for the Hyphenate IM SDK's EMContactManager: the contact listener and each user's
// blacklist (kept in memory; messages from a blacklisted user are dropped on arrival). The relay's
// contact events (a contact who ended the friendship) reach the listener on the main thread.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
    /** user → the user names that user blocked. */
    private static final Map<String, Set<String>> BLACKLISTS = new HashMap<>();

    private final EMClient client;
    private volatile EMContactListener contactListener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }

    public List<String> getBlackListUsernames() {
        synchronized (BLACKLISTS) {
            return new ArrayList<>(blacklist(client.getCurrentUser()));
        }
    }

    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in to the chat server");
        }
        synchronized (BLACKLISTS) {
            blacklist(user).add(username);
        }
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in to the chat server");
        }
        synchronized (BLACKLISTS) {
            blacklist(user).remove(username);
        }
    }

    /** The relay's contact events for the current user: a contact who ended the friendship is told on the main thread. */
    void onContactEvents(com.google.gson.JsonArray events) {
        for (com.google.gson.JsonElement element : events) {
            final String user = element.getAsJsonObject().get("user").getAsString();
            if ("deleted".equals(element.getAsJsonObject().get("event").getAsString())) {
                EMClient.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        EMContactListener listener = contactListener;
                        if (listener != null) {
                            listener.onContactDeleted(user);
                        }
                    }
                });
            }
        }
    }

        boolean isBlocked(String user, String sender) {
        synchronized (BLACKLISTS) {
            Set<String> set = BLACKLISTS.get(user);
            return set != null && sender != null && set.contains(sender);
        }
    }

    private static Set<String> blacklist(String user) {
        String key = user == null ? "" : user;
        Set<String> set = BLACKLISTS.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            BLACKLISTS.put(key, set);
        }
        return set;
    }
}
