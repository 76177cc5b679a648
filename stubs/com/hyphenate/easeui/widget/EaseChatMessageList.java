// Stand-in for the easeui kit's EaseChatMessageList: the chat screen's message list — the rows of
// one conversation stacked top to bottom (the chat fragment puts it in a ScrollView).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatMessageList extends LinearLayout {

    public interface MessageListItemClickListener {
        /** true when the click was handled. */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    protected EaseMessageAdapter messageAdapter;

    public EaseChatMessageList(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        messageAdapter = new EaseMessageAdapter(getContext(), toChatUsername, chatType, customChatRowProvider);
        messageAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }
        });
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        if (messageAdapter != null) {
            messageAdapter.setItemClickListener(listener);
            messageAdapter.notifyDataSetChanged();
        }
    }

    public void refresh() {
        if (messageAdapter != null) {
            messageAdapter.refresh();
        }
    }

    public void refreshSelectLast() {
        refresh();
        final ViewParent parent = getParent();
        // Scrolls only when the direct parent is a ScrollView, and otherwise does nothing; the kit
        // instead moves its own ListView to the last row.
        if (parent instanceof ScrollView) {
            ((ScrollView) parent).post(new Runnable() {
                @Override
                public void run() {
                    ((ScrollView) parent).fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    public EMMessage getItem(int position) {
        return messageAdapter == null ? null : messageAdapter.getItem(position);
    }

    public EaseMessageAdapter getAdapter() {
        return messageAdapter;
    }

    /**
     * Each row is recreated with a null convertView on every data change, with none of the
     * recycling the kit's ListView gives, so the cost grows with the length of the conversation.
     */
    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < messageAdapter.getCount(); i++) {
            addView(messageAdapter.getView(i, null, this),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
