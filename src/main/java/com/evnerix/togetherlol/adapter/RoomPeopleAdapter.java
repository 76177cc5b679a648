/*
 * Fills a grid of room members whose cells are sized from a quarter of the screen width. Each cell
 * shows an avatar or lock image, a tag for a speech or message limit, a colored vest for certain
 * rank types, a ripple while the member is speaking, and the nickname. The screen width is read
 * once in the constructor, so the context must be an Activity. getView resets every visual on each
 * call because cells are recycled between members, and changes to a member's flags in the list
 * appear after notifyDataSetChanged.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.EnterRoomBean;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.view.RippleAnimation;
import com.evnerix.togetherlol.view.RoundImageView;

import java.util.List;

public class RoomPeopleAdapter extends BaseAdapter {
    /**
     * Used for avatars: add_chat shows while loading and if loading fails.
     */
    RequestOptions avatarOptions = new RequestOptions()
            .error(R.mipmap.add_chat)         //加载错误之后的错误图
            .placeholder(R.mipmap.add_chat)   //加载成功前显示的图片
            .fitCenter();

    RequestOptions tagOptions = new RequestOptions()
            .error(0)         //加载错误之后的错误图
            .placeholder(R.mipmap.add_chat)   //加载成功前显示的图片
            .fitCenter();

    RequestOptions vestOptions = new RequestOptions()
            .error(0)         //加载错误之后的错误图
            .placeholder(R.mipmap.add_chat)   //加载成功前显示的图片
            .fitCenter();
    private List<EnterRoomBean.InfoBean.ListBean> people;
    private Context context;
    private int screenWidth;
    private int refreshDelayMs = 1000;
    private long timeoutMs = 5000;

    public RoomPeopleAdapter(Context context, List<EnterRoomBean.InfoBean.ListBean> ListBean) {
        this.context = context;
        this.people = ListBean;
        // Display width in pixels, read once and reused for every cell's size.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();


    }

    @Override
    public int getCount() {


        return people.size();
    }

    @Override
    public Object getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomPeopleViewHolder roomPeopleViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.room_people_gv_item, parent, false);
            roomPeopleViewHolder = new RoomPeopleViewHolder();
            roomPeopleViewHolder.avatarImage = (RoundImageView) convertView.findViewById(R.id.room_people_icon_iv);
            roomPeopleViewHolder.tagImage = (RoundImageView) convertView.findViewById(R.id.room_people_icon_tag_iv);
            roomPeopleViewHolder.vestImage = (ImageView) convertView.findViewById(R.id.room_people_vest_iv);
            roomPeopleViewHolder.nameText = (TextView) convertView.findViewById(R.id.room_people_name_tv);
            roomPeopleViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.people_rl);
            roomPeopleViewHolder.rippleView = (RippleAnimation) convertView.findViewById(R.id.rippleImageView);

            convertView.setTag(roomPeopleViewHolder);
        } else {
            roomPeopleViewHolder = (RoomPeopleViewHolder) convertView.getTag();
        }

        // Cell width is a quarter of the screen width minus 40dp, and the height is a quarter of
        // the full width. Example: on a 1080px screen where 40dp is 120px, the width is (1080 -
        // 120) / 4 = 240 and the height 270.
        ViewGroup.LayoutParams layoutParams = roomPeopleViewHolder.container.getLayoutParams();
        layoutParams.width = (screenWidth - DensityUtils.dp2px(context, 40.0F)) / 4;
        layoutParams.height = screenWidth / 4;
        Log.i("", "getView: heidjj: " + screenWidth / 4);
        roomPeopleViewHolder.container.setLayoutParams(layoutParams);
        EnterRoomBean.InfoBean.ListBean listBean = people.get(position);
        // The ripple view is tagged with this member's userId before the speaking checks below
        // compare against it.
        roomPeopleViewHolder.rippleView.setTag(listBean.getUserId());
        // A locked entry shows the lock image. Glide's request on this view is cleared first, so a
        // load started for the previous member in this recycled cell cannot replace it.
        if (listBean.getIsLock() == 1) {
            Glide.with(context.getApplicationContext()).clear(roomPeopleViewHolder.avatarImage);
            roomPeopleViewHolder.avatarImage.setImageResource(R.mipmap.chat_add_lock);
        } else {
            // A member with a userId other than 0 and no avatar URL gets default_icon. For userId
            // 0 or a non-empty URL the load goes to Glide, where avatarOptions supply add_chat
            // while loading and on failure.
            if ((listBean.getUserId() != 0 && TextUtils.isEmpty(listBean.getHeadIcon()))) {
                Glide.with(context.getApplicationContext()).clear(roomPeopleViewHolder.avatarImage);
                roomPeopleViewHolder.avatarImage.setImageResource(R.mipmap.default_icon);
            } else {
                Glide.with(context.getApplicationContext()).load(listBean.getHeadIcon()).apply(avatarOptions).into(roomPeopleViewHolder.avatarImage);
            }
        }

        // With both flags 0 the tag is INVISIBLE, so it keeps its space; otherwise a speech limit
        // (isSpeek 1) is shown ahead of a message limit.
        if (listBean.getIsSpeek() == 0 && listBean.getIsCanInput() == 0) {
            roomPeopleViewHolder.tagImage.setVisibility(View.INVISIBLE);
        } else {
            roomPeopleViewHolder.tagImage.setVisibility(View.VISIBLE);
            if (listBean.getIsSpeek() == 1) {
                roomPeopleViewHolder.tagImage.setImageResource(R.mipmap.can_not_speak);
            } else {
                roomPeopleViewHolder.tagImage.setImageResource(R.mipmap.can_not_message);

            }
        }

        // Rank types 60, 50 and 20 map to purple, red and yellow vests; any other rank removes the
        // vest with GONE.
        if (listBean.getRankType() == 60) {
            roomPeopleViewHolder.vestImage.setVisibility(View.VISIBLE);
            roomPeopleViewHolder.vestImage.setImageResource(R.mipmap.vest_purple_img);
        } else if (listBean.getRankType() == 50) {
            roomPeopleViewHolder.vestImage.setVisibility(View.VISIBLE);
            roomPeopleViewHolder.vestImage.setImageResource(R.mipmap.vest_red_img);
        } else if (listBean.getRankType() == 20) {
            roomPeopleViewHolder.vestImage.setVisibility(View.VISIBLE);
            roomPeopleViewHolder.vestImage.setImageResource(R.mipmap.vest_yellow_img);
        } else {
            roomPeopleViewHolder.vestImage.setVisibility(View.GONE);
        }

        Log.i("", "getView: bean.isSpeaking()--11: " + listBean.isSpeaking());
        Log.i("", "getView: bean.getIsSpeek() " + listBean.getIsSpeek());
        // The ripple runs only for a member who is speaking and has no speech limit (isSpeek 0).
        // In every other case it is stopped and hidden, so a recycled cell does not keep animating
        // for the previous member.
        if (listBean.getIsSpeek() == 0 && listBean.isSpeaking()) {
            if ((int) roomPeopleViewHolder.rippleView.getTag() == listBean.getUserId()) {
                roomPeopleViewHolder.rippleView.start();
                roomPeopleViewHolder.rippleView.setVisibility(View.VISIBLE);
            }
        } else {
            if ((int) roomPeopleViewHolder.rippleView.getTag() == listBean.getUserId()) {
                roomPeopleViewHolder.rippleView.stop();
                roomPeopleViewHolder.rippleView.setVisibility(View.INVISIBLE);
            }
        }


        roomPeopleViewHolder.nameText.setText(listBean.getNickName());
        return convertView;
    }

    class RoomPeopleViewHolder {
        RoundImageView avatarImage;
        RoundImageView tagImage;
        ImageView vestImage;
        TextView nameText;
        RelativeLayout container;
        RippleAnimation rippleView;
    }
}
