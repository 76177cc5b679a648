/*
 * Chat-list row for a call record. onInflateView builds a single TextView, aligned to the end for
 * sent messages and to the start for received ones. onSetUpView fills it with a video or voice tag
 * followed by the message's text body.
 */
package com.evnerix.togetherlol.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Chat row of a voice or video call record: the record's text, on the side of whoever made the call.
 */
public class ChatRowVoiceCall extends EaseChatRow {
    private TextView contentView;

    public ChatRowVoiceCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        contentView = new TextView(context);
        // Alignment is fixed once, when the view is inflated, from the message direction.
        contentView.setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
        addView(contentView);
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onUpdateView() {
        // Updates redraw the whole list through the adapter rather than refreshing only this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        // The attribute defaults to false, so a message without "is_video_call" is labelled as a
        // voice call.
        String call = message.getBooleanAttribute("is_video_call", false) ? "[视频通话] " : "[语音通话] ";
        contentView.setText(call + ((EMTextMessageBody) message.getBody()).getMessage());
    }

    @Override
    protected void onBubbleClick() {
    }
}
