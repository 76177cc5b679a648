// Stand-in for the Hyphenate IM SDK's EMPushManager: there is no offline push service here;
// enabling it does nothing.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMPushManager {
    public void enableOfflinePush() throws HyphenateException {
    }
}
