/*
 * Shows a system notice row. The text body, with emoji spans, can carry one or two clickable
 * ranges, chosen by message attributes: one opens an order screen and the other opens a
 * customer-service chat. Both ranges are placed by counting characters back from the end of the
 * message text. The last characters of each notice therefore decide which words become links. The
 * avatar is always hidden.
 */
package com.evnerix.togetherlol.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.message.HxChatActivity;
import com.evnerix.togetherlol.activity.message.ReceiveOrderActivity;

public class SystemChatRow extends EaseChatRow {
    private TextView textView;
    private LinearLayout containerLayout;
    private ImageView avatarView;
    private EMConversation conversation;
    public SystemChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Layout is chosen by direction: the receiver layout for received messages and the sent
        // layout for anything else.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.chat_system_receiver
               : R.layout.chat_system_sent, this);
    }

    @Override
    protected void onFindViewById() {
        textView = (TextView) findViewById(R.id.chat_system_text);
        avatarView = (ImageView) findViewById(R.id.iv_userhead);
        containerLayout = (LinearLayout) findViewById(R.id.total_system_ll);
    }

    /**
     * Nothing is refreshed here; all content is bound in onSetUpView.
     */
    @Override
    protected void onUpdateView() {
    }

    @Override
    protected void onSetUpView() {
        // The avatar is hidden for both directions.
        avatarView.setVisibility(GONE);
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        Spannable span =  EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
        // All three attributes default to null. orderNo and tag must both be non-empty for the
        // order link, and kefu must equal "1" for the chat link.
        final String orderNo = message.getStringAttribute("orderNo", null);
        final String tag = message.getStringAttribute("tag", null);
        final String kefu = message.getStringAttribute("kefu", null);
        Log.i(TAG, "onSetUpView: orderNo: " + orderNo);
        if (orderNo != null && !orderNo.equals("") && tag != null && !tag.equals("")) {
            Log.i(TAG, "onSetUpView: lllllll");
            // The order link covers the last 4 characters. Example: a 20-character text gets the
            // range 16 to 20, with the end exclusive.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.d("", "onTextClick........");
                    Intent intent = new Intent(context, ReceiveOrderActivity.class);
                    intent.putExtra("orderType", 0);
                    // Both values are parsed only when the link is clicked. A non-numeric value
                    // throws NumberFormatException at that point.
                    intent.putExtra("indentid", Integer.parseInt(orderNo));
                    intent.putExtra("tag", Integer.parseInt(tag));
                    context.startActivity(intent);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Each link is drawn in themeColor and underlined.
                    ds.setColor(getResources().getColor(R.color.themeColor));
                    ds.setUnderlineText(true);
                }
            },txtBody.getMessage().length() - 4, txtBody.getMessage().length()
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (kefu != null && kefu.equals("1")) {
            // The chat link covers from length−6 to length−2. Example: a 20-character text gets 14
            // to 18, leaving the last two characters plain. If both links apply, they overlap from
            // length−4 to length−2.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.d("", "onTextClick........");
                    // Opens HxChatActivity with fixed extras for the user id, display name and
                    // icon value.
                    Intent intent = new Intent(context, HxChatActivity.class);
                    intent.putExtra("kefu1name", "客服");
                    intent.putExtra("userId", "kefu1");
                    intent.putExtra("kefu1headicon", "2130903388");
                    context.startActivity(intent);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.themeColor));
                    ds.setUnderlineText(true);
                }
            },txtBody.getMessage().length() - 6, txtBody.getMessage().length() - 2
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // SPANNABLE keeps the clickable spans attached to the displayed text.
        textView.setText(span,  TextView.BufferType.SPANNABLE);
        //不可少，否则点击事件无效
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Bubble taps do nothing; clicks are handled only by the spans inside the text.
     */
    @Override
    protected void onBubbleClick() {

    }
}
