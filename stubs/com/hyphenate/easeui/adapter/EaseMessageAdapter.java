// Stand-in for the easeui kit's EaseMessageAdapter: the messages of one conversation as chat rows —
// the app's own rows from its EaseCustomChatRowProvider, else the kit's default rows.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

public class EaseMessageAdapter extends BaseAdapter {
    private static final int DEFAULT_TYPE_COUNT = 3;

    private final Context context;
    private final EMConversation conversation;
    private final EaseCustomChatRowProvider customRowProvider;
    private EMMessage[] messages = new EMMessage[0];
    private EaseChatMessageList.MessageListItemClickListener itemClickListener;

    public EaseMessageAdapter(Context context, String toChatUsername, int chatType,
                              EaseCustomChatRowProvider customRowProvider) {
        this.context = context;
        this.customRowProvider = customRowProvider;
        this.conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
    }

    /** Takes the conversation's messages as they are now and marks them read. */
    public void refresh() {
        if (conversation != null) {
            List<EMMessage> list = conversation.getAllMessages();
            messages = list.toArray(new EMMessage[list.size()]);
            conversation.markAllMessagesAsRead();
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener listener) {
        itemClickListener = listener;
    }

    public EMConversation getConversation() {
        return conversation;
    }

    @Override
    public int getCount() {
        return messages.length;
    }

    @Override
    public EMMessage getItem(int position) {
        return position >= 0 && position < messages.length ? messages[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return DEFAULT_TYPE_COUNT + (customRowProvider == null ? 0 : customRowProvider.getCustomChatRowTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = getItem(position);
        if (customRowProvider != null) {
            int custom = customRowProvider.getCustomChatRowType(message);
            if (custom > 0) {
                return DEFAULT_TYPE_COUNT + custom - 1;
            }
        }
        switch (message.getType()) {
            case TXT:
                return 0;
            case IMAGE:
                return 1;
            default:
                return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = getItem(position);
        EaseChatRow row = null;
        if (customRowProvider != null) {
            row = customRowProvider.getCustomChatRow(message, position, this);
        }
        if (row == null) {
            row = message.getType() == EMMessage.Type.IMAGE
                    ? new EaseChatRowImage(context, message, position, this)
                    : new EaseChatRowText(context, message, position, this);
        }
        row.setUpView(message, position, itemClickListener);
        return row;
    }
}
