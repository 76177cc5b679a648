// Stand-in for the JPush SDK's TagAliasCallback (the old alias/tags API): the answer to setAlias, code 0
// for success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
