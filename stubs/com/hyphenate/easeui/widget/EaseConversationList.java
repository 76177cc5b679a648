// Stand-in for the easeui kit's EaseConversationList: a ListView of conversations (avatar, nick,
// last message, time, unread count), rows built in code. Taps go to the ConversationClickHelper;
// after each fill the NoMessageListener hears how many conversations there are.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.adapter.EaseConversationAdapter;

import java.util.List;

public class EaseConversationList extends ListView {

    public interface ConversationClickHelper {
        void onClickConversation(int position);
    }

    public interface ConversationDeleteHelper {
        void onDeleteConversation();
    }

    public interface NoMessageListener {
        void onNoMessageListener(int count);
    }

    protected EaseConversationAdapter adapter;
    private ConversationClickHelper clickHelper;
    private ConversationDeleteHelper deleteHelper;
    private NoMessageListener noMessageListener;

    public EaseConversationList(Context context) {
        super(context);
        listenToClicks();
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenToClicks();
    }

    private void listenToClicks() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickHelper != null) {
                    clickHelper.onClickConversation(position);
                }
            }
        });
    }

    public void init(List<EMConversation> conversationList) {
        adapter = new EaseConversationAdapter(getContext(), conversationList);
        setAdapter(adapter);
        tellCount();
    }

    public EMConversation getItem(int position) {
        return adapter == null ? null : adapter.getItem(position);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
        tellCount();
    }

    public void filter(CharSequence text) {
        if (adapter != null) {
            adapter.filter(text);
        }
    }

    public void setConversationOnclickHelper(ConversationClickHelper helper) {
        clickHelper = helper;
    }

    public void setConversationsDeleteHelper(ConversationDeleteHelper helper) {
        deleteHelper = helper;
    }

    public ConversationDeleteHelper getConversationsDeleteHelper() {
        return deleteHelper;
    }

    public void setNoMessageListener(NoMessageListener listener) {
        noMessageListener = listener;
        tellCount();
    }

    private void tellCount() {
        if (noMessageListener != null && adapter != null) {
            noMessageListener.onNoMessageListener(adapter.getAllCount());
        }
    }
}
