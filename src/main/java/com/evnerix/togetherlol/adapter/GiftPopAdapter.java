/*
 * Lists gifts for a popup, each cell showing its coin price and image, with the cell highlighted
 * when the gift's status flag is true. onCreateViewHolder and onBindViewHolder only delegate to
 * createHolder and bindHolder. A tap reports the holder, the tapped view and the current position
 * to the listener given through setListener.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.GiftDataBean;

import java.util.List;

public class GiftPopAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GiftDataBean.InfoBean.GiftBean> giftList;
    private OnGiftClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder builds only GiftHolder instances.
        bindHolder((GiftHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GiftPopAdapter(Context context, List<GiftDataBean.InfoBean.GiftBean> giftList) {
        this.context = context;
        this.giftList = giftList;
    }

    public GiftHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the XML layout params apply and
        // RecyclerView attaches the view itself.
        return new GiftHolder(LayoutInflater.from(context).inflate(R.layout.pop_gift_item, parent, false));
    }

    public void bindHolder(final GiftHolder holder, int position) {
        // Concatenating with "" turns the coin price into text, because setText with a bare int
        // would treat it as a string resource id.
        holder.priceText.setText(giftList.get(position).getPriceCoin() + "");
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_img);
        Glide.with(context.getApplicationContext()).load(giftList.get(position).getGiftUrl()).apply(options).into(holder.giftIcon);
        // A true status gets the selector background. Resource 0 clears it, which a recycled cell
        // that was highlighted before needs.
        if (giftList.get(position).isStatus()) {
            holder.itemLayout.setBackgroundResource(R.drawable.gift_room_selector);
        } else {
            holder.itemLayout.setBackgroundResource(0);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time. setListener must be called before any cell is
                // tapped, because listener is used without a null check.
                int layoutPosition = holder.getLayoutPosition();
                listener.onGiftClick(holder, v, layoutPosition);

            }
        });
    }

    @Override
    public int getItemCount() {
        // One cell per gift in the list.
        return giftList.size();
    }

    public interface OnGiftClickListener {
        void onGiftClick(RecyclerView.ViewHolder holder, View view, int position);
    }

    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    class GiftHolder extends RecyclerView.ViewHolder {
        public TextView priceText;
        public ImageView giftIcon;
        public LinearLayout itemLayout;

        public GiftHolder(final View view) {
            super(view);
            priceText = view.findViewById(R.id.tv_room_gift_price);
            giftIcon = view.findViewById(R.id.iv_room_gift);
            itemLayout = view.findViewById(R.id.ll_room_gift);

        }

    }


}
