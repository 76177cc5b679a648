// Stand-in for the easeui kit's EaseConversationAdapter: conversation rows built in code, with a
// filter on the conversation id and nick.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationAdapter extends BaseAdapter {
    private final Context context;
    private final List<EMConversation> conversations;
    private final List<EMConversation> shown = new ArrayList<>();
    private CharSequence filterText;

    public EaseConversationAdapter(Context context, List<EMConversation> conversations) {
        this.context = context;
        this.conversations = conversations;
        refresh();
    }

    public void refresh() {
        shown.clear();
        for (EMConversation conversation : conversations) {
            if (matches(conversation)) {
                shown.add(conversation);
            }
        }
        notifyDataSetChanged();
    }

    public void filter(CharSequence text) {
        filterText = text;
        refresh();
    }

    /** The number of conversations, whatever the filter. */
    public int getAllCount() {
        return conversations.size();
    }

    private boolean matches(EMConversation conversation) {
        if (filterText == null || filterText.length() == 0) {
            return true;
        }
        String wanted = filterText.toString().toLowerCase();
        String id = conversation.conversationId();
        return id.toLowerCase().contains(wanted)
                || EaseUserUtils.getUserInfo(id).getNick().toLowerCase().contains(wanted);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public EMConversation getItem(int position) {
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = holder.build();
        } else {
            holder = (Holder) convertView.getTag();
        }
        EMConversation conversation = getItem(position);
        String id = conversation.conversationId();
        EaseUser user = EaseUserUtils.getUserInfo(id);
        holder.name.setText(user.getNick());
        EaseUserUtils.setUserAvatar(context, id, holder.avatar);
        EMMessage last = conversation.getLastMessage();
        holder.message.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(last, context)),
                TextView.BufferType.SPANNABLE);
        holder.time.setText(last == null ? "" : DateUtils.getRelativeTimeSpanString(last.getMsgTime()));
        int unread = conversation.getUnreadMsgCount();
        holder.unread.setText(String.valueOf(unread));
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class Holder {
        ImageView avatar;
        TextView name;
        TextView message;
        TextView time;
        TextView unread;

        View build() {
            int pad = dp(10);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(avatar, new LinearLayout.LayoutParams(dp(48), dp(48)));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTextColor(Color.BLACK);
            name.setSingleLine(true);
            texts.addView(name);
            message = new TextView(context);
            message.setTextColor(Color.GRAY);
            message.setSingleLine(true);
            texts.addView(message);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            time.setTextColor(Color.GRAY);
            side.addView(time);
            unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setGravity(Gravity.CENTER);
            unread.setPadding(dp(4), 0, dp(4), 0);
            side.addView(unread);
            row.addView(side);
            row.setTag(this);
            return row;
        }
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
