/*
 * Supplies one row per comment to a list view, showing the commenter's avatar, nickname, comment
 * text and the hour and minute it was posted. A row's child views are looked up once when it is
 * first inflated and kept in a holder stored in the view's tag, so recycled rows reuse them.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.CommentAndGiftBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    /**
     * Kept as passed in, not copied, so changes the caller makes to this list show up the next
     * time the list view redraws; a null list fails on the first getCount call.
     */
    private List<CommentAndGiftBean.InfoBean.ListBean.CommentsBean> comments;
    private Context context;

    public CommentAdapter(List<CommentAndGiftBean.InfoBean.ListBean.CommentsBean> comments,Context context) {
        this.comments = comments;
        this.context = context;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a comment if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        // A null convertView means nothing can be recycled; inflating with attachToRoot false
        // gives the row the parent's layout params without adding it to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.detaillayout_down, parent, false);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        CommentAndGiftBean.InfoBean.ListBean.CommentsBean commentsBean = comments.get(position);

        // The default icon shows until the avatar finishes loading, and fitCenter scales the
        // picture to fit inside the view.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_icon)
                .fitCenter();
        // Glide is given the application context, so the request is not tied to the lifecycle of
        // the screen showing the list.
        Glide.with(context.getApplicationContext())
                .load(commentsBean.getHeadIcon())
                .apply(options)
                .into(holder.avatarView);
        holder.nickView.setText(commentsBean.getNickName());
        holder.contentView.setText(commentsBean.getComment());
        // createTime is taken as epoch milliseconds. "HH" is a 24-hour clock,
        // so 13:05 prints as "13:05" and 01:05 as "01:05".
        Date date = new Date(commentsBean.getCreateTime());
        // The formatter uses the device's default time zone, so the same timestamp can print a
        // different hour on devices set to different zones.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String dateStr = format.format(date);
        holder.timeView.setText(dateStr);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Lookups are done once per inflated row; the layout must contain all four ids, or the
     * matching field stays null.
     */
    class CommentViewHolder {
        ImageView avatarView;
        TextView nickView,contentView,timeView;
        public CommentViewHolder(View convertView) {
            avatarView = (ImageView) convertView.findViewById(R.id.iv_comment_head);
            nickView = (TextView) convertView.findViewById(R.id.tv_comment_nick);
            contentView = (TextView) convertView.findViewById(R.id.tv_comment_content);
            timeView = (TextView) convertView.findViewById(R.id.tv_comment_time);
        }
    }
}
