/*
 * Lists system messages, each with a title, a message text and an image loaded from a URL. getView
 * reuses recycled rows through a SystemViewHolder kept in the view tag. It rebinds the text and
 * image from the SystemListBean at that position. One RequestOptions built in the constructor
 * gives every image load the default icon as placeholder and error image.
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
import com.evnerix.togetherlol.bean.SystemListBean;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {


    private Context context;
    private List<SystemListBean> items;
    /**
     * Built once and shared by all rows, so each load shows the default icon while loading and if
     * the image fails.
     */
    private RequestOptions options;

    public SystemMessageAdapter(Context context, List<SystemListBean> items) {
        this.context = context;
        this.items = items;

        options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so ListView asks getItem and getView only for positions
        // below this count and never indexes the missing list.
        return this.items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SystemViewHolder holder;
        if (convertView == null) {
            // Inflating against parent with attach false gives the row layout params from the
            // ListView without adding it; the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.system_listview_item, parent, false);
            holder = new SystemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SystemViewHolder) convertView.getTag();
        }

        holder.titleTv.setText(items.get(position).getTitle());
        holder.messageTv.setText(items.get(position).getMsg());

        // The load is bound to the adapter's context, and reusing the same ImageView replaces any
        // earlier request for a recycled row.
        Glide.with(context).load(items.get(position).getImgUrl()).apply(options).into(holder.image);

        return convertView;
    }


    class SystemViewHolder {
        private TextView titleTv;
        private TextView messageTv;
        private ImageView image;

        /**
         * Finds the image and both text views once per inflated row.
         */
        public SystemViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.system_image);
            titleTv = (TextView) convertView.findViewById(R.id.system_tv);
            messageTv = (TextView) convertView.findViewById(R.id.system_tv2);

        }

    }
}
