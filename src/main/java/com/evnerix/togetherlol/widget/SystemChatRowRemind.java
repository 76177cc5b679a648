/*
 * Chat row for remind-type system text messages. It shows the message body with emoji codes
 * rendered as images and hides the avatar. The message direction picks a received or sent layout,
 * and tapping the bubble does nothing.
 */
package com.evnerix.togetherlol.widget;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.evnerix.togetherlol.R;

/**
 * 系统消息
 */

public class SystemChatRowRemind extends EaseChatRow{

    private TextView textView;
    private ImageView avatarView;
    private LinearLayout containerLayout;

    public SystemChatRowRemind(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // This row uses the plain system layouts, which differ from the notify layouts used by
        // SystemChatRowNotify.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.chat_system_receiver : R.layout.chat_system_sent, this);
    }

    @Override
    protected void onFindViewById() {
        textView = (TextView) findViewById(R.id.chat_system_text);
        avatarView = (ImageView) findViewById(R.id.iv_userhead);
        containerLayout = (LinearLayout)findViewById(R.id.total_system_ll);
    }

    @Override
    protected void onUpdateView() {
        // Refresh goes through the adapter of the whole chat list.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        // 获取系统消息，需要直接显示消息内容
        avatarView.setVisibility(View.GONE);
        // The cast holds because the provider builds this row only for TXT messages.
        EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
        Spannable span = EaseSmileUtils.getSmiledText(context, messageBody.getMessage());
        // 设置内容
        textView.setText(span, TextView.BufferType.SPANNABLE);
    }

    /**
     * Empty on purpose, so the message is display-only.
     */
    @Override
    protected void onBubbleClick() {

    }
}
