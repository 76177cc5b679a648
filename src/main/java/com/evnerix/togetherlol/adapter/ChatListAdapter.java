/*
 * Lists chat rooms from a hall response, one row per room, showing the room icon and category icon
 * loaded by Glide, the room name, a lock icon for password-protected rooms, the online count and
 * the room's user id.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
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
import com.evnerix.togetherlol.bean.HallBean;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {

    private List<HallBean.InfoBean.RoomListBean> rooms;
    private Context context;
    private  final RequestOptions options;

    public ChatListAdapter(List<HallBean.InfoBean.RoomListBean> roomListBeans, Context context) {
        this.rooms = roomListBeans;
        this.context = context;
        // Both image loads share these options, so a pending or failed load shows the default
        // icon.
        options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatListViewHolder holder = null;

        View view = convertView;
        // 不复用 convertView，每次重新加载条目布局
        if (true) {
            view = LayoutInflater.from(context).inflate(R.layout.chat_list_adapter_item, parent, false);
            holder = new ChatListViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ChatListViewHolder) view.getTag();
        }
        Glide.with(context).load(rooms.get(position).getRoomIcon()).apply(options).into(holder.avatarView);
        holder.nameView.setText(rooms.get(position).getRoomName());
        // The lock shows for any non-zero password flag and hides for 0.
        holder.lockIcon.setVisibility(rooms.get(position).getIsHavePassword() == 0 ? View.GONE : View.VISIBLE);
        holder.numView.setText(rooms.get(position).getOnlineNum() + "人");
        holder.idView.setText("ID: " + rooms.get(position).getUserId());
        Glide.with(context).load(rooms.get(position).getTypeIcon()).apply(options).into(holder.categoryIcon);

        return view;
    }

    /**
     * Holds the row views found when the row layout is inflated; since rows are not reused, each
     * holder serves a single bind.
     */
    public class ChatListViewHolder {

        private  ImageView avatarView,categoryIcon,lockIcon;
        private TextView nameView,numView, idView;
         private RelativeLayout itemLayout;

        public ChatListViewHolder(View view) {
            itemLayout = view.findViewById(R.id.chat_list_rl);
            avatarView = view.findViewById(R.id.item_head);
            nameView = view.findViewById(R.id.zhubo_name);
            categoryIcon = view.findViewById(R.id.channel_category);
            lockIcon = view.findViewById(R.id.lock_iv);
            numView = view.findViewById(R.id.channel_person_num);
            idView = view.findViewById(R.id.zhubo_id);

        }
    }
}
