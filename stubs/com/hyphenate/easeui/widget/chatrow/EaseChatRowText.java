// Stand-in for the easeui kit's EaseChatRowText: the kit's default chat row, built in code — time
// stamp, avatar and a text bubble (text messages; other kinds show their digest, a location opens
// the map screen when tapped).
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseBaiduMapActivity;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

public class EaseChatRowText extends EaseChatRow {
    private TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        boolean received = message.direct() == EMMessage.Direct.RECEIVE;
        TextView stamp = new TextView(context);
        stamp.setId(R.id.timestamp);
        stamp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        stamp.setTextColor(Color.GRAY);
        stamp.setGravity(Gravity.CENTER);
        addView(stamp, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout line = new LinearLayout(context);
        line.setOrientation(HORIZONTAL);
        line.setGravity((received ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        line.setPadding(pad, pad / 2, pad, pad / 2);

        ImageView avatar = new ImageView(context);
        avatar.setId(R.id.iv_userhead);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams avatarParams = new LayoutParams(dp(40), dp(40));

        View content = createContentView(received);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(received ? Color.WHITE : Color.rgb(0xA0, 0xE7, 0x5A));
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = pad;
        contentParams.rightMargin = pad;
        bubbleLayout = content;

        if (received) {
            line.addView(avatar, avatarParams);
            line.addView(content, contentParams);
        } else {
            statusView = new TextView(context);
            statusView.setTextColor(Color.RED);
            line.addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            line.addView(content, contentParams);
            line.addView(avatar, avatarParams);
        }
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The bubble's content view: a text view here. */
    protected View createContentView(boolean received) {
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(Color.BLACK);
        contentView.setMaxWidth(dp(240));
        return contentView;
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onSetUpView() {
        if (contentView != null) {
            contentView.setText(EaseSmileUtils.getSmiledText(context,
                    EaseCommonUtils.getMessageDigest(message, context)), TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    protected void onBubbleClick() {
        if (message.getType() == EMMessage.Type.LOCATION) {
            EMLocationMessageBody body = (EMLocationMessageBody) message.getBody();
            Intent intent = new Intent(context, EaseBaiduMapActivity.class);
            intent.putExtra("latitude", body.getLatitude());
            intent.putExtra("longitude", body.getLongitude());
            intent.putExtra("address", body.getAddress());
            context.startActivity(intent);
        }
    }

    protected int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
