// Stand-in for the easeui kit's EaseAtMessageHelper: remembers the groups in which someone
// mentioned (@) the user. The app has no group chats, so the set only ever shrinks.
package com.hyphenate.easeui.model;

import java.util.HashSet;
import java.util.Set;

public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper INSTANCE = new EaseAtMessageHelper();

    private final Set<String> atMeGroups = new HashSet<>();

    public static EaseAtMessageHelper get() {
        return INSTANCE;
    }

    public synchronized boolean hasAtMeMsg(String groupId) {
        return atMeGroups.contains(groupId);
    }

    public synchronized void removeAtMeGroup(String groupId) {
        atMeGroups.remove(groupId);
    }
}
