// Stand-in for the Hyphenate IM SDK's EMCmdMessageBody: a command message (an action name, the
// details in the message's attributes); never stored in a conversation.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
