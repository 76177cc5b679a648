/*
 * Binds room guest seats to grid cells that each show an avatar, a background frame, a level tag
 * image and a nickname. The constructor casts the context to Activity to read the screen width,
 * and every bind sizes the cell container to a quarter of that width after a 40dp margin. A seat
 * with user id 0 is shown as empty with the plain background, while an occupied seat gets the
 * golden background and either its head icon or a default icon. The consumption level picks the
 * tag image and its padding.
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
import com.evnerix.togetherlol.view.RoundImageView;

import java.util.List;

/**
 * 类描述：房间VIP的适配器
 */
public class RoomVipAdapter extends BaseAdapter{

    private int screenWidth;
    private Context context;
    /**
     * Shared by every avatar load; built once in the constructor with fitCenter and resource id 0
     * for both error and placeholder.
     */
    private final RequestOptions options;
    private List<EnterRoomBean.InfoBean.GuestListBean> guests;

    public RoomVipAdapter(Context context, List<EnterRoomBean.InfoBean.GuestListBean> guests) {
        this.context = context;
        this.guests = guests;
        options = new RequestOptions()
                .error(0)
                .placeholder(0)
                .fitCenter();
        // The context must be an Activity, or this cast throws ClassCastException.
        screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        return guests.size();
    }

    @Override
    public Object getItem(int i) {
        return guests.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RoomVipViewHolder viewHolder ;
        // Views are looked up only when a cell is newly inflated; recycled cells reuse the holder
        // from their tag.
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.room_vip_gv_item,viewGroup,false);
            viewHolder = new RoomVipViewHolder();
            viewHolder.icon = view.findViewById(R.id.room_vip_icon_iv);
            viewHolder.tagIcon = view.findViewById(R.id.room_vip_icon_tag_iv);
            viewHolder.nameText = view.findViewById(R.id.room_vip_name_tv);
            viewHolder.backIcon = view.findViewById(R.id.vip_back_iv);
            viewHolder.container = view.findViewById(R.id.rl);
            view.setTag(viewHolder);
        }else {
            viewHolder = (RoomVipViewHolder) view.getTag();
        }

        ViewGroup.LayoutParams layoutParams = viewHolder.container.getLayoutParams();
        // Example: if dp2px returns 120 for 40dp on a 1080-pixel-wide screen, the container is
        // (1080 - 120) / 4 = 240 pixels wide.
        layoutParams.width = (screenWidth -  DensityUtils.dp2px(context, 40.0F)) / 4;
        Log.i("", "getView: heidjj: " + screenWidth / 4 );
        viewHolder.container.setLayoutParams(layoutParams);

        int userId = guests.get(i).getUserId();
        if(userId == 0){//该位置没有用户
            viewHolder.backIcon.setImageResource(R.mipmap.vip_background_img);
            // Loading resource id 0 into the icon starts a new Glide request on that view, which
            // replaces any request left on the recycled cell from an occupied seat.
            Glide.with(context).load(0)
                    .apply(options)
                    .into(viewHolder.icon);
        }else {//该位置有用户
            if(TextUtils.isEmpty(guests.get(i).getHeadIcon())){
                // The pending Glide request is cleared first so a head icon still loading for the
                // recycled cell cannot later replace the default icon set next.
                Glide.with(context).clear(viewHolder.icon);
                viewHolder.icon.setImageResource(R.mipmap.default_icon);
                viewHolder.backIcon.setImageResource(R.mipmap.vip_golden_back_img);
            }
            else {
                Glide.with(context).load(guests.get(i).getHeadIcon())
                        .apply(options)
                        .into(viewHolder.icon);
                viewHolder.backIcon.setImageResource(R.mipmap.vip_golden_back_img);
            }
        }

        int level = guests.get(i).getConsumptionLevel();
        // Levels below 10, including 0 and negatives, get 16dp of left padding and levels from 10
        // up get 14dp; the padding is set even when the tag is hidden below.
        if(level < 10){
            viewHolder.tagIcon.setPadding(DensityUtils.dp2px(context, 16.0F),2,0 ,0);
        }else {
            viewHolder.tagIcon.setPadding(DensityUtils.dp2px(context, 14.0F),2,0 ,0);
        }
        // Level 0 hides the tag, and levels 1 to 40 pick one image for each band of five. A level
        // below 0 or above 40 matches no band, so the tag is hidden.
        if(level == 0){
            viewHolder.tagIcon.setVisibility(View.GONE);
        }
        else if(level >= 1 && level <= 5){
            viewHolder.tagIcon.setVisibility(View.VISIBLE);
            viewHolder.tagIcon.setImageResource(R.mipmap.chatroom_guest1_5);
        }else if(level >= 6 && level <= 10){
            viewHolder.tagIcon.setVisibility(View.VISIBLE);
            viewHolder.tagIcon.setImageResource(R.mipmap.chatroom_guest6_10);
        }else if(level >= 11 && level <= 15){
            viewHolder.tagIcon.setVisibility(View.VISIBLE);
            viewHolder.tagIcon.setImageResource(R.mipmap.chatroom_guest11_15);
        }else if(level >= 16 && level <= 20){
           viewHolder.tagIcon.setVisibility(View.VISIBLE);
           viewHolder.tagIcon.setImageResource(R.mipmap.chatroom_guest16_20);
        }else if(level >= 21 && level <= 25){
            viewHolder.tagIcon.setVisibility(View.VISIBLE);
            viewHolder.tagIcon.setImageResource(R.mipmap.chatroom_guest21_25);
        }else if(level >= 26 && level <= 30){
            viewHolder.tagIcon.setVisibility(View.VISIBLE);
            viewHolder.tagIcon.setImageResource(R.mipmap.chatroom_guest26_30);
        }else if(level >= 31 && level <= 35){
            viewHolder.tagIcon.setVisibility(View.VISIBLE);
            viewHolder.tagIcon.setImageResource(R.mipmap.chatroom_guest31_35);
        }else if(level >= 36 && level <= 40){
            viewHolder.tagIcon.setVisibility(View.VISIBLE);
            viewHolder.tagIcon.setImageResource(R.mipmap.chatroom_guest36_40);
        }else {
            viewHolder.tagIcon.setVisibility(View.GONE);
        }
        viewHolder.nameText.setText(guests.get(i).getNickName());
        return view;
    }

    /**
     * 房间上的VIP的viewHolder
     */
    class RoomVipViewHolder {

        ImageView backIcon;
        RoundImageView icon , tagIcon;
        ImageView unusedIcon;
        RelativeLayout container;
        TextView nameText;
    }
}
