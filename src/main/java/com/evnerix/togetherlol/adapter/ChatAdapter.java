/*
 * Lists chat messages by alternating two bubble layouts by position. getItemViewType gives odd
 * positions type 0 and even positions type 1. getView inflates the send or receive layout for that
 * type and keeps a ChatViewHolder in the view tag, so a recycled row skips the view lookups.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;

/**
 * 聊天 Adapter
 */

public class ChatAdapter extends ArrayAdapter {


    public ChatAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getViewTypeCount() {
        // This must match the two values getItemViewType returns, because ListView keeps one
        // recycle pool per type and would otherwise hand back a row of the wrong layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 3 gives 3 % 2 == 1, so type 0 and the send layout; position 4 gives
        // type 1 and the receive layout.
        return position % 2 == 1 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ChatViewHolder holder = null;

        // The type picks the layout, so a recycled convertView reaching a branch always came from
        // the pool of that same type and already carries a ChatViewHolder tag.
        if (type == 0) {
            if (convertView == null) {

                convertView = View.inflate(getContext(), R.layout.item_chat_send, null);
                holder = new ChatViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }
        } else if (type == 1) {

            if (convertView == null) {

                convertView = View.inflate(getContext(), R.layout.item_chat_receive, null);
                holder = new ChatViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }

        }

        return convertView;
    }

    public class ChatViewHolder {

        private ImageView avatar;
        private TextView nick;
        private TextView content;

        /**
         * Looks up the avatar, nick and content views once per inflated row, so rebinding does not
         * need to search again.
         */
        public ChatViewHolder(View convertView) {

            this.avatar = (ImageView) convertView.findViewById(R.id.iv_billset_head);
            this.nick = (TextView) convertView.findViewById(R.id.tv_nick);
            this.content = (TextView) convertView.findViewById(R.id.tv_content);

        }

    }

}
