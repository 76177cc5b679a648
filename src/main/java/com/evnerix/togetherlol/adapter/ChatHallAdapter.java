/*
 * Feeds a RecyclerView with chat room rows followed by one load-more footer row. getItemCount adds
 * the footer only when the room list is non-empty. getItemViewType marks the last position as the
 * footer, and onCreateViewHolder and onBindViewHolder pick RoomHolder or FooterHolder from that
 * type. The list is stored by reference, not copied. setFooterState switches the footer between
 * loading and no-more text and rebinds every row, and room taps go to the optional
 * OnItemClickListener.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.HallBean;
import com.evnerix.togetherlol.util.DensityUtils;

import java.util.List;

public class ChatHallAdapter extends RecyclerView.Adapter {
    /**
     * Its size sets the item count, and the footer sits at the position equal to its size.
     */
    private List<HallBean.InfoBean.RoomListBean> roomList;
    private OnItemClickListener listener;
    private Context context;
    public static final int STATE_LOADING = 3;
    public static final int STATE_NO_MORE = 4;
    /**
     * Read only when binding the footer; any value other than STATE_NO_MORE shows the loading text
     * and spinner.
     */
    private int footerState = STATE_LOADING;
    /**
     * Built once and reused for both the room icon and the category icon, showing default_icon
     * while loading and on failure.
     */
    private final RequestOptions requestOptions;
    private static final int TYPE_ITEM = 0;

    private static final int TYPE_FOOTER = 1;//上拉加载更多

    public ChatHallAdapter(List<HallBean.InfoBean.RoomListBean> roomList, Context context) {
        this.roomList = roomList;
        this.context = context;
        requestOptions = new RequestOptions()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // getItemViewType returns only these two types, so one of these branches always runs.
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.chat_list_adapter_item, parent, false);
            holder = new RoomHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false);
            holder = new FooterHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof RoomHolder) {
            // Only positions below roomList.size() get TYPE_ITEM, so get(position) stays in range
            // here.
            Glide.with(context).load(roomList.get(position).getRoomIcon()).apply(requestOptions).into(((RoomHolder) holder).avatar);
            ((RoomHolder) holder).nameText.setText(roomList.get(position).getRoomName());
            ((RoomHolder) holder).lockIcon.setVisibility(roomList.get(position).getIsHavePassword() == 0 ? View.GONE : View.VISIBLE);
            ((RoomHolder) holder).personNumText.setText(roomList.get(position).getOnlineNum() + "");
            ((RoomHolder) holder).idText.setText("ID: " + roomList.get(position).getUserId());

            ViewGroup.LayoutParams layoutParams = ((RoomHolder) holder).categoryIcon.getLayoutParams();
            // The width scales the value DensityUtils.dp2px returns for 15: 3.6 times for type 20
            // and 2.3 times otherwise. If that value is 30, the width is 108 px or 69 px; the int
            // cast drops any fraction.
            if (roomList.get(position).getType() == 20) {
                double widthVar = 3.6;
                float v = DensityUtils.dp2px(context, 15.0F);
                layoutParams.width = (int) (widthVar * v);
            } else {
                double widthVar = 2.3;
                float v = DensityUtils.dp2px(context, 15.0F);
                layoutParams.width = (int) (widthVar * v);
            }
            ((RoomHolder) holder).categoryIcon.setLayoutParams(layoutParams);


            Glide.with(context).asBitmap().load(roomList.get(position).getTypeIcon()).apply(requestOptions).into(((RoomHolder) holder).categoryIcon);


            // With no listener set, no click handler is attached; a recycled holder keeps any
            // handler attached on an earlier bind.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time, so
                        // it reflects rows moved since binding.
                        int layoutPosition = holder.getLayoutPosition();
                        listener.onItemClick(holder.itemView, layoutPosition);
                    }
                });
            }
        } else if (holder instanceof FooterHolder) {
            // The footer text and spinner follow footerState each time the footer is rebound.
            if (footerState == STATE_NO_MORE) {
                ((FooterHolder) holder).tipText.setText("没有更多了~");
                ((FooterHolder) holder).progressBar.setVisibility(View.GONE);
            } else {
                ((FooterHolder) holder).tipText.setText("正在加载");
                ((FooterHolder) holder).progressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With N rooms the count is N+1, so position N is the footer. For example, 5 rooms give
        // positions 0 to 4 as rooms and 5 as the footer.
        if ((position + 1) == getItemCount()) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows at all, so no footer shows until rooms exist.
        return roomList.size() == 0 ? 0 : roomList.size() + 1;
    }

    /**
     * Any int is accepted; notifyDataSetChanged rebinds all rows, not only the footer.
     */
    public void setFooterState(int state) {
        this.footerState = state;
        notifyDataSetChanged();
    }

    //定义一个ViewHolder
    static class RoomHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView avatar, lockIcon, categoryIcon;
        private TextView nameText, personNumText, idText;

        /**
         * Child views are looked up once per inflated row so each bind can reuse them.
         */
        public RoomHolder(View view) {
            super(view);
            container = view.findViewById(R.id.chat_list_rl);
            avatar = view.findViewById(R.id.item_head);
            nameText = view.findViewById(R.id.zhubo_name);
            categoryIcon = view.findViewById(R.id.channel_category);
            lockIcon = view.findViewById(R.id.lock_iv);
            personNumText = view.findViewById(R.id.channel_person_num);
            idText = view.findViewById(R.id.zhubo_id);

        }
    }

    //底部刷新ViewHolder
    static class FooterHolder extends RecyclerView.ViewHolder {
        private TextView tipText;
        private ProgressBar progressBar;

        /**
         * The footer layout must contain both ids, or the fields stay null and binding the footer
         * fails.
         */
        public FooterHolder(View view) {
            super(view);
            tipText = view.findViewById(R.id.loading_more_tv);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
