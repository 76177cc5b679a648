/*
 * Shows a chat message as an official announcement row. It picks a layout by message direction,
 * then fills it from the message. The text body, with emoji spans, becomes the heading and the
 * "msg" attribute becomes the body text. Two further attributes control optional parts:
 * "officeImgUrl" shows or hides an image loaded through Glide with the shared requestOptions, and
 * "link" shows or hides the look section and its divider.
 */
package com.evnerix.togetherlol.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.evnerix.togetherlol.R;

public class OfficalChatRow extends EaseChatRow {
    private View dividerView;
    private LinearLayout lookLayout;
    private TextView nameView;
    private TextView contentView;
    private TextView lookView;
    private TextView titleView;
    private ImageView imageView;

    public OfficalChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Received messages get the announcement layout; any other direction uses the standard
        // sent-message layout.
        inflater.inflate(
                message.direct() == EMMessage.Direct.RECEIVE ? R.layout.chat_offical_receiver
                        : R.layout.ease_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        // These ids are looked up in whichever layout onInflateView inflated.
        nameView = (TextView) findViewById(R.id.officialannouncenment_name);
        contentView = (TextView) findViewById(R.id.officialannouncement_text);
        lookView = (TextView) findViewById(R.id.look);
        lookLayout = (LinearLayout)findViewById(R.id.look_ll);
        dividerView = findViewById(R.id.view1);
        imageView = (ImageView)findViewById(R.id.offical_img);
    }

    @Override
    protected void onUpdateView() {
        // This refreshes the whole list through the adapter rather than just this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        String msg = message.getStringAttribute("msg", null);
        String link = message.getStringAttribute("link", null);
        // The default is "" rather than null, so the isEmpty check below treats a missing
        // attribute the same as a blank one.
        final String officeImgUrl = message.getStringAttribute("officeImgUrl", "");
        Log.i(TAG, "onSetUpView: officeImgUrl = " + officeImgUrl);
        // GONE hides the image so it takes no space. Otherwise Glide loads the URL and shows
        // default_icon while loading or if the load fails.
        if (TextUtils.isEmpty(officeImgUrl)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            Glide.with(context).load(officeImgUrl).apply(requestOptions).into(imageView);
        }
        // The cast requires a text body; any other body type throws ClassCastException here.
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        Spannable span =  EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
        Log.i(TAG, "onSetUpView: titile: " + span);
        Log.i(TAG, "onSetUpView: msg: " + msg);
        Log.i(TAG, "onSetUpView: link: " + link);
        nameView.setText(span,  TextView.BufferType.SPANNABLE);
        contentView.setText(msg);
        // Only the presence of the link is tested here, not its value. A null or "" link hides the
        // look layout and the divider together.
        if (link != null && !"".equals(link)) {
            lookLayout.setVisibility(VISIBLE);
            dividerView.setVisibility(VISIBLE);
        } else {
            lookLayout.setVisibility(GONE);
            dividerView.setVisibility(GONE);
        }
        
    }

    @Override
    protected void onBubbleClick() {
        // Bubble taps only write a log line; this row starts no navigation.
        Log.i(TAG, "onBubbleClick: 放开来打手机放辣椒放辣椒");
    }

    /**
     * Every image load in this row shares these options: default_icon as both placeholder and
     * error image, and disk caching of both the source and the transformed image.
     */
    RequestOptions requestOptions = new RequestOptions()
            .error(R.mipmap.default_icon)
            .placeholder(R.mipmap.default_icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL);//缓存全尺寸

}
