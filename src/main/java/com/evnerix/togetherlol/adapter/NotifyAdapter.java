/*
 * Shows a mixed notification list of likes, comments and gifts built from MyTidMsgEvent items.
 * Each event's code minus one selects one of three row layouts. getViewTypeCount and
 * getItemViewType report that choice, so the list only hands back recycled rows of the same type.
 * getView inflates or reuses the matching holder and binds avatar, name, thumbnail and relative
 * time, plus the comment text or the gift details. Tapping an avatar opens the sender's profile
 * through openUserProfile, and tapping a thumbnail goes through openDynamicDetail.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.find.DynamicDetailsActivity;
import com.evnerix.togetherlol.activity.firstpage.MeetLOLDetailActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.event.MyTidMsgEvent;
import com.evnerix.togetherlol.util.DateUtil;

import java.util.List;

/**
 * 通知列表适配器：点赞、评论、礼物
 */

public class NotifyAdapter extends BaseAdapter {
    /**
     * Events are read by position both when binding and when a tap happens; the adapter keeps the
     * list it was given.
     */
    private List<MyTidMsgEvent> events;
    private Context context;
    /**
     * These values equal the event code minus one: code 1 is a like, 2 a comment and 3 a gift.
     */
    public static final int TYPE_PRAISE = 0;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_GIFT = 2;

    public NotifyAdapter(List<MyTidMsgEvent> events, Context context) {
        this.events = events;
        this.context = context;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of row layouts, because the list keeps a separate recycling pool
        // for each view type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The list widget expects a value from 0 to getViewTypeCount() - 1, so event codes must be
        // 1, 2 or 3. For code 2 this returns 1, the comment layout.
        return events.get(position).getCode() - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets assigned; the other two stay null and the
        // switch below never touches them.
        CommentViewHolder commonHolder = null;
        PraiseViewHolder praiseHolder = null;
        GiftNotifyViewHolder giftHolder = null;
        MyTidMsgEvent item = events.get(position);
        // Computed the same way as getItemViewType, so the layout chosen here agrees with the pool
        // the recycled view came from.
        int itemViewType = item.getCode() - 1;
        if (convertView == null) {
            switch (itemViewType) {
                case TYPE_PRAISE:
                    convertView = LayoutInflater.from(context).inflate(R.layout.my_notify_listview_praiseitem, parent, false);
                    praiseHolder = new PraiseViewHolder(convertView);
                    convertView.setTag(praiseHolder);
                    break;
                case TYPE_COMMENT:
                    convertView = LayoutInflater.from(context).inflate(R.layout.my_notify_listview_commentitem, parent, false);
                    commonHolder = new CommentViewHolder(convertView);
                    convertView.setTag(commonHolder);
                    break;
                case TYPE_GIFT:
                    convertView = LayoutInflater.from(context).inflate(R.layout.my_notify_listview_giftitem, parent, false);
                    giftHolder = new GiftNotifyViewHolder(convertView);
                    convertView.setTag(giftHolder);
                    break;
            }
        } else {
            // Recycled views are pooled per type, so a reused view's tag is the holder of this
            // same type and can be cast directly.
            switch (itemViewType) {
                case TYPE_PRAISE:
                    praiseHolder = (PraiseViewHolder) convertView.getTag();
                    break;
                case TYPE_COMMENT:
                    commonHolder = (CommentViewHolder) convertView.getTag();
                    break;
                case TYPE_GIFT:
                    giftHolder = (GiftNotifyViewHolder) convertView.getTag();
                    break;
            }
        }

        // The default icon shows both while loading and when a load fails; the same options serve
        // the avatar and the thumbnail.
        RequestOptions options = new RequestOptions().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon);
        switch (itemViewType) {
            case TYPE_PRAISE:
                Glide.with(context.getApplicationContext()).load(item.getHeadIcon()).apply(options).into(praiseHolder.headImage);//头像
                // Click handlers are replaced on every bind, so a recycled row never opens the
                // user or post of the event it showed before.
                praiseHolder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is looked up again by position at tap time.
                        int userId = events.get(position).getUserId();
                        openUserProfile(userId);
                    }
                });
                praiseHolder.nameText.setText(item.getNickName());//昵称
                Glide.with(context.getApplicationContext()).load(item.getImg()).apply(options).into(praiseHolder.rightImage);//图片

                // Like rows link the thumbnail to the liked content through the event's dynamicId
                // and lid.
                praiseHolder.rightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int dynamicId = events.get(position).getDynamicId();
                        int lid = events.get(position).getLid();
                        openDynamicDetail(dynamicId, lid);
                    }
                });
                praiseHolder.timeText.setText(DateUtil.formatRelativeDayShort(item.getTime()));//时间
                break;
            case TYPE_COMMENT:
                Glide.with(context.getApplicationContext()).load(item.getHeadIcon()).apply(options).into(commonHolder.headImage);//头像
                commonHolder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int userId = events.get(position).getUserId();
                        openUserProfile(userId);
                    }
                });
                commonHolder.nameText.setText(item.getNickName());//昵称
                // The comment text comes straight from the event, with no fallback for an empty
                // value.
                commonHolder.contentText.setText(item.getComment());//内容
                Glide.with(context.getApplicationContext()).load(item.getImg()).apply(options).into(commonHolder.rightImage);//图片
                commonHolder.rightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int dynamicId = events.get(position).getDynamicId();
                        int lid = events.get(position).getLid();
                        openDynamicDetail(dynamicId, lid);
                    }
                });
                commonHolder.timeText.setText(DateUtil.formatRelativeDayShort(item.getTime()));//时间
                break;
            case TYPE_GIFT:
                Glide.with(context.getApplicationContext()).load(item.getHeadIcon()).apply(options).into(giftHolder.headImage);//头像
                giftHolder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int userId = events.get(position).getUserId();
                        openUserProfile(userId);
                    }
                });
                Glide.with(context.getApplicationContext()).load(item.getImg()).apply(options).into(giftHolder.rightImage);//图片
                giftHolder.rightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int dynamicId = events.get(position).getDynamicId();
                        int lid = events.get(position).getLid();
                        openDynamicDetail(dynamicId, lid);
                    }
                });
                // The gift image skips Glide's default transition through dontAnimate, unlike the
                // other images in the row.
                RequestOptions options1 = new RequestOptions().error(R.mipmap.default_icon).dontAnimate().placeholder(R.mipmap.default_icon);
                Glide.with(context.getApplicationContext()).load(item.getGiftUrl()).apply(options1).into(giftHolder.giftImage);//礼物图片
                // The count and unit are joined with no space: a count of 3 gives "送了3" followed
                // directly by the unit text.
                giftHolder.contentText.setText("送了" + item.getNum() + item.getGiftUnits());
                giftHolder.nameText.setText(item.getNickName());//昵称
                giftHolder.timeText.setText(DateUtil.formatRelativeDayShort(item.getTime()));//时间
                break;
        }
        return convertView;
    }

    /**
     * Passes the user id to the profile screen under the "userId" extra.
     */
    private void openUserProfile(int userId) {
        Intent intent = new Intent(context, PlayerInfoActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    private void openDynamicDetail(int dynamicId, int lid) {
        Intent intent;
        // A dynamicId of 0 opens MeetLOLDetailActivity with the lid extra. Any nonzero id opens
        // DynamicDetailsActivity with the dynamicId extra and ignores lid, so dynamicId 7 with lid
        // 42 opens the dynamic with id 7.
        if (dynamicId == 0) {
            intent = new Intent(context, MeetLOLDetailActivity.class);
            intent.putExtra("lid", lid);
        } else {
            intent = new Intent(context, DynamicDetailsActivity.class);
            intent.putExtra("dynamicId", dynamicId);
        }
        context.startActivity(intent);
    }

    /**
     * Holder for like rows, which have an avatar, thumbnail, name and time but no text body.
     */
    class PraiseViewHolder {
        ImageView headImage;
        ImageView rightImage;
        TextView nameText;
        TextView timeText;

        public PraiseViewHolder(View view) {
            this.headImage = (ImageView) view.findViewById(R.id.my_notify_praise_head);
            this.rightImage = (ImageView) view.findViewById(R.id.my_notify_praise_right_img);
            this.nameText = (TextView) view.findViewById(R.id.my_notify_praise_name);
            this.timeText = (TextView) view.findViewById(R.id.my_notify_praise_time);
        }
    }

    /**
     * Holder for comment rows, which add contentText for the comment itself.
     */
    class CommentViewHolder {
        ImageView headImage;
        ImageView rightImage;
        TextView nameText;
        TextView timeText;
        TextView contentText;

        public CommentViewHolder(View view) {
            this.headImage = (ImageView) view.findViewById(R.id.my_notify_comment_head);
            this.rightImage = (ImageView) view.findViewById(R.id.my_notify_comment_right_img);
            this.nameText = (TextView) view.findViewById(R.id.my_notify_comment_name);
            this.timeText = (TextView) view.findViewById(R.id.my_notify_comment_time);
            this.contentText = (TextView) view.findViewById(R.id.my_notify_comment_content);
        }
    }

    /**
     * Holder for gift rows, which add the gift image and a content line with the count and unit.
     */
    class GiftNotifyViewHolder {
        ImageView headImage;
        ImageView rightImage;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        ImageView giftImage;

        public GiftNotifyViewHolder(View view) {
            this.headImage = (ImageView) view.findViewById(R.id.my_notify_gift_head);
            this.rightImage = (ImageView) view.findViewById(R.id.my_notify_gift_right_img);
            this.nameText = (TextView) view.findViewById(R.id.my_notify_gift_name);
            this.timeText = (TextView) view.findViewById(R.id.my_notify_gift_time);
            contentText = (TextView) view.findViewById(R.id.my_notify_gift_content);
            this.giftImage = (ImageView) view.findViewById(R.id.my_notify_gift_img);
        }
    }
}
