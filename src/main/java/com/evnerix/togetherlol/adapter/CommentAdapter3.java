/*
 * Binds a list of comment entries to list rows, reusing each inflated row through a view holder
 * stored as the row's tag. For every row it loads the avatar with Glide and shows or hides the
 * verified badge. It then picks one of three bodies by entry type: plain text, a gift line with an
 * image, or a reply whose prefix, target nickname and message get separate colour spans. Tapping
 * the avatar opens PlayerInfoActivity with that entry's user id. The list is kept by reference, so
 * getCount follows later changes the caller makes to it.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.DetailComentAndGiftBean;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.view.RoundImageView;

import java.util.List;

public class CommentAdapter3 extends BaseAdapter {

    private List<DetailComentAndGiftBean.InfoBean.ListBean> comments;
    private Context context;
    /**
     * Written only by the avatar click handler and shared by every row, so after a tap it holds
     * the id of the most recently tapped avatar.
     */
    private int userId;
    private Intent intent;
    public CommentAdapter3(List<DetailComentAndGiftBean.InfoBean.ListBean> comments, Context context) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.detaillayout_down, parent, false);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // The default icon shows while the avatar loads and again if the load fails, and
        // dontAnimate skips the fade-in.
        final RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.default_icon)
                .dontAnimate()
                .error(R.mipmap.default_icon);
        // Loading through the application context ties the request to the application lifecycle
        // rather than to the hosting screen.
        Glide.with(context.getApplicationContext()).load(comments.get(position).getHeadIcon()).apply(requestOptions).into(holder.headView);
        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is read from the list at tap time using the captured position, not
                // when the row was bound.
                userId = comments.get(position).getUserId();//点击头像进入玩家中心
                intent = new Intent(context, PlayerInfoActivity.class);
                intent.putExtra("userId", userId);
                context.startActivity(intent);
            }
        });
        // Only an isAuthen of 0 hides the badge; any other value shows it.
        if (comments.get(position).getIsAuthen() == 0) {
            holder.addVIcon.setVisibility(View.GONE);
        } else {
            holder.addVIcon.setVisibility(View.VISIBLE);
        }
        holder.nickText.setText(comments.get(position).getNickName());
        // Any type other than 1, 2 or 3 touches neither the content text nor the gift layout, so
        // the row keeps what its previous entry set.
        switch (comments.get(position).getType()) {
            case 1:
                //普通评论
                holder.contentText.setVisibility(View.VISIBLE);
                holder.giftLayout.setVisibility(View.GONE);
                holder.contentText.setText(comments.get(position).getComment());
                break;
            case 2:
                //礼物
                holder.contentText.setVisibility(View.GONE);
                holder.giftLayout.setVisibility(View.VISIBLE);
                String units = comments.get(position).getGiftUnits();
                int num = comments.get(position).getNum();
                // The count and unit are appended straight after the fixed prefix; for example,
                // num 3 with units "x" ends in "3x".
                holder.detailText.setText("送了" + num + units);
                // The gift image is loaded without the avatar's placeholder and error options.
                Glide.with(context.getApplicationContext()).load(comments.get(position).getGiftUrl()).into(holder.detailImage);
                break;
            case 3:
                //回复
                holder.contentText.setVisibility(View.VISIBLE);
                holder.giftLayout.setVisibility(View.GONE);
                String words = "回复 " + comments.get(position).getOnNickName() + "：" + comments.get(position).getComment();
                // The spans assume a three-character prefix (two characters plus a space). With
                // nickname "Tom" and comment "hi", the words are 9 characters long and the spans
                // cover 0–3, 3–6 and 6–9, so the separator after the nickname takes the message
                // colour.
                int length = comments.get(position).getOnNickName().length();
                SpannableStringBuilder wordsBuilder = new SpannableStringBuilder(words);
                //设置“回复”两个字的颜色
                wordsBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_foreground)),
                        0,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置用户昵称的颜色
                wordsBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.themeColor)),
                        3,length+3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置评论信息的颜色
                wordsBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_foreground)),
                        length+3,words.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentText.setText(wordsBuilder);
                break;
        }
        // createTime is passed to DateUtil.formatRelativeDay as is.
        holder.timeText.setText(DateUtil.formatRelativeDay(comments.get(position).getCreateTime()));
        // Only the last row hides its bottom divider.
        if (position == comments.size() - 1) {
            holder.lastLineView.setVisibility(View.GONE);
        } else {
            holder.lastLineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Looks up each child view once per inflated row, so getView avoids repeated findViewById
     * calls on recycled rows.
     */
    class CommentViewHolder {
        RoundImageView headView;
        TextView nickText;
        TextView contentText;
        TextView timeText;
        View lastLineView;
        ImageView addVIcon;
        //礼物
        TextView detailText;
        ImageView detailImage;
        LinearLayout giftLayout;
        public CommentViewHolder(View view) {
            headView = view.findViewById(R.id.iv_comment_head);
            nickText = view.findViewById(R.id.tv_comment_nick);
            contentText = view.findViewById(R.id.tv_comment_content);
            timeText = view.findViewById(R.id.tv_comment_time);
            lastLineView = view.findViewById(R.id.appraise_last_line);
            addVIcon = view.findViewById(R.id.iv_add_v);
            //礼物
            detailText = view.findViewById(R.id.tv_comment_content_detail);
            detailImage = view.findViewById(R.id.iv_comment_content_detail);
            giftLayout = view.findViewById(R.id.ll_gift);
        }
    }
}
