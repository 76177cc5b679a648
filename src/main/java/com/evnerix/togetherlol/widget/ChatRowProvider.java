/*
 * Picks a custom chat row for text messages in the EaseUI chat list. getCustomChatRowType and
 * getCustomChatRow test the same things in the same order: the is_voice_call flag, the
 * is_video_call flag, then five ChatManager predicates. A message that gets a type number
 * therefore also gets the matching row class. The number depends on both the kind and the message
 * direction. Non-text messages, and text messages that match no test, get type 0 and a null row.
 */
package com.evnerix.togetherlol.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.evnerix.togetherlol.ChatManager;

/**
 * 聊天列表的自定义控件
 */
public class ChatRowProvider implements EaseCustomChatRowProvider {
    /**
     * Kept from the constructor and passed to every row that getCustomChatRow builds.
     */
    private Context context;
    public ChatRowProvider(Context context){
        this.context = context;
    }
    //聊天消息类型
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    /**
     * Type ids come in pairs, one for sent and one for received, for each of the seven kinds, so
     * the ids used run from 1 to 14.
     */
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    private static final int MESSAGE_TYPE_RECV_MINGPIAN = 5;
    private static final int MESSAGE_TYPE_SENT_MINGPIAN = 6;
    private static final int MESSAGE_TYPE_RECV_SYSTEM = 7;
    private static final int MESSAGE_TYPE_SENT_SYSTEM = 8;
    private static final int MESSAGE_TYPE_RECV_REMIND = 9;
    private static final int MESSAGE_TYPE_SENT_REMIND = 10;
    private static final int MESSAGE_TYPE_RECV_NOTIFY = 11;
    private static final int MESSAGE_TYPE_SENT_NOTIFY = 12;
    private static final int MESSAGE_TYPE_RECV_OFFICIAL = 13;
    private static final int MESSAGE_TYPE_SENT_OFFICIAL = 14;
    @Override
    public int getCustomChatRowTypeCount() {
        // Count reported for custom row types; getCustomChatRowType returns no id above 14.
        return 24;
    }

    @Override
    public int getCustomChatRowType(EMMessage message) {
        //以文本消息为例，判断是否是电话消息
        if (message.getType() == EMMessage.Type.TXT) {
            //判断是否是语音
            if (message.getBooleanAttribute("is_voice_call", false)) {
                // Both flags default to false when the attribute is absent. Direction picks the
                // id: a received voice call gives 2 and a sent one gives 1.
                return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
            } else if (message.getBooleanAttribute("is_video_call", false)) {
                //判断是否是视频
                return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
            }
            //判断是否是名片消息
            else if (ChatManager.getInstance().isMingPianMessage(message)) {
                // The order of the tests decides ties: a message flagged is_voice_call that
                // ChatManager would also class as a card still gets a voice-call type, because the
                // flags are checked first.
                return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_MINGPIAN : MESSAGE_TYPE_SENT_MINGPIAN;
            }
            //判断是否是系统通知
            else if (ChatManager.getInstance().isSystemMessage(message)) {
                return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_SYSTEM : MESSAGE_TYPE_SENT_SYSTEM;
            }
            //判断是否是订单信息
            else if (ChatManager.getInstance().isRemindMessage(message)) {
                return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_REMIND : MESSAGE_TYPE_SENT_REMIND;
            }
            //判断是否是通知信息
            else if (ChatManager.getInstance().isNotifyMessage(message)) {
                return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_NOTIFY : MESSAGE_TYPE_SENT_NOTIFY;
            }
            //判断是否是官方信息
            else if (ChatManager.getInstance().isOfficialMessage(message)) {
                return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_OFFICIAL : MESSAGE_TYPE_SENT_OFFICIAL;
            }
        }
        // Non-text messages, and text messages that pass no test, fall through to 0.
        return 0;
    }
    @Override
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        //以文本消息为例，判断是否是电话消息
        if (message.getType() == EMMessage.Type.TXT){
            //判断是否是语音或视频
            if ( message.getBooleanAttribute("is_voice_call", false) ||
                    message.getBooleanAttribute("is_video_call", false)){
                // Voice and video share one row class, although their type ids differ.
                return new ChatRowVoiceCall(context, message, position, adapter);
            }
            //判断是否是名片消息
            else if (ChatManager.getInstance().isMingPianMessage(message)) {
                return new MingPianChatRow(context,message,position,adapter);
            }
            //判断是否是系统通知
            else if (ChatManager.getInstance().isSystemMessage(message)) {
                return new SystemChatRow(context,message,position,adapter);
            }
            //判断是否是订单信息
            else if (ChatManager.getInstance().isRemindMessage(message)) {
                return new SystemChatRowRemind(context,message,position,adapter);
            }
            //判断是否是通知信息
            else if (ChatManager.getInstance().isNotifyMessage(message)) {
                return new SystemChatRowNotify(context,message,position,adapter);
            }
            //判断是否是官方信息
            else if (ChatManager.getInstance().isOfficialMessage(message)) {
                return new OfficalChatRow(context,message,position,adapter);
            }
        }
        // Null for the same messages that got type 0 above.
        return null;
    }

}
