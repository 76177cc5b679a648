/*
 * Fills a ListView with comment rows: the commenter's avatar, nickname, comment text, a star
 * rating, a verification badge, the post date split into month-day and hour-minute, and a divider
 * line. getView recycles rows through a CommentHolder kept in each row's tag, so every property is
 * set again on each bind, including ones that are only switched on or off. Tapping the avatar
 * opens PlayerInfoActivity for the commenter unless the comment's user id is 0.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.CommentAndGiftBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Read by position in getView; getCount and the last-row check both use its current size.
     */
    private List<CommentAndGiftBean.InfoBean.ListBean.CommentsBean> comments;

    public CommentAdapter2(Context context, List<CommentAndGiftBean.InfoBean.ListBean.CommentsBean> comments) {
        this.context = context;
        this.comments = comments;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.god_seniority_list_item, parent, false);
            holder = new CommentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        final CommentAndGiftBean.InfoBean.ListBean.CommentsBean comment = comments.get(position);
        // 利用Glide处理头像
        RequestOptions options = new RequestOptions().error(R.mipmap.default_icon).fitCenter();
        // A failed avatar load shows the default icon, scaled with fitCenter.
        Glide.with(context.getApplicationContext()).load(comment.getHeadIcon()).apply(options).into(holder.avatarView);
        // 为头像设置监听事件， 点击后进入用户的个人简介界面
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of 0 opens no profile, so the tap does nothing.
                if(comment.getUserId()!=0){
                    Intent intent = new Intent(context, PlayerInfoActivity.class);
                    intent.putExtra("userId",comment.getUserId());
                    context.startActivity(intent);
                }
            }
        });
        // 名字
        holder.nameView.setText(comment.getNickName());
        // 评语
        holder.signView.setText(comment.getComment());
        // 星级
        if (comment.getStar() < 0) {
            // Clamps the star value to the bar. Below 0 gives an empty bar with zero stars, and
            // above 5 gives five of five. Values from 0 to 5 are shown as they are, so a star
            // value of 7 shows 5 of 5.
            holder.starBar.setNumStars(0);
            holder.starBar.setRating(0);
        } else if (comment.getStar() > 5) {
            holder.starBar.setNumStars(5);
            holder.starBar.setRating(5);
        } else {
            holder.starBar.setNumStars(5);
            holder.starBar.setRating(comment.getStar());
        }
        // Visibility is set in both branches because a recycled row may still have the badge shown
        // or hidden for an earlier comment.
        if(comment.getIsAuthen() == 0){
            holder.authView.setVisibility(View.GONE);
        }else {
            holder.authView.setVisibility(View.VISIBLE);
        }
        // 日期格式
        Date date = new Date(comment.getCreateTime());
        // The Date constructor takes createTime as milliseconds since the epoch. Both formats use
        // the device's default time zone and locale, so 14:05 on 3 March prints "03-03" and
        // "14:05".
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM-dd");
        SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");
        holder.monthView.setText(sdfMonth.format(date));
        holder.hourView.setText(sdfHour.format(date));
        // 最后一行不显示分割线
        if (comments.size() == position + 1) {
            // Only the row at position size minus one hides the divider; with three comments that
            // is position 2. The else branch restores the divider on recycled rows.
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class CommentHolder {
        private ImageView avatarView;   // 用户头像
        private TextView nameView;      // 用户的昵称
        private RatingBar starBar;      // 评星
        private TextView signView;      // 评语
        private TextView monthView;     // 月份
        private TextView hourView;      // 小时
        private View lineView;          // 分割线
        /**
         * Verification badge, shown when isAuthen is non-zero.
         */
        ImageView authView;

        public CommentHolder(View itemView) {
            avatarView = (ImageView) itemView.findViewById(R.id.god_seniority_comment_icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.god_seniority_comment_name_tv);
            starBar = (RatingBar) itemView.findViewById(R.id.god_seniority_comment_star_rb);
            signView = (TextView) itemView.findViewById(R.id.god_seniority_comment_sign_tv);
            monthView = (TextView) itemView.findViewById(R.id.god_seniority_comment_month_tv);
            hourView = (TextView) itemView.findViewById(R.id.god_seniority_comment_hour_tv);
            lineView = itemView.findViewById(R.id.seniority_line);
            authView = (ImageView) itemView.findViewById(R.id.iv_add_v);
        }
    }
}
