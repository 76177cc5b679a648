// Stand-in for the easeui kit's EaseCommonUtils: network check, chat type → conversation type, and
// the one-line digest of a message that lists show.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.util.NetUtils;

public class EaseCommonUtils {

    public static boolean isNetWorkConnected(Context context) {
        return NetUtils.hasNetwork(context);
    }

    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == EaseConstant.CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        }
        return EMConversation.EMConversationType.ChatRoom;
    }

    /**
     * The context argument goes unused and the labels are fixed text; the kit reads them from its
     * string resources through the context.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message == null) {
            return "";
        }
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case LOCATION:
                return "[位置]" + ((EMLocationMessageBody) message.getBody()).getAddress();
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }
}
