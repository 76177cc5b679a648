/*
 * Backs a grid of selectable system tags. Each cell is a fixed-width text view sized so five fit
 * across the screen, and is styled selected or normal from the tag's isCheck flag. Clicks go to an
 * AdapterClickListener3 together with the state the tag would toggle to. The adapter never changes
 * isCheck itself, so the listener has to update the tag and refresh the adapter before the look
 * changes.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.LableBean;
import com.evnerix.togetherlol.interf.AdapterClickListener3;
import com.evnerix.togetherlol.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter {
    private AdapterClickListener3 listener;
    /**
     * This empty list is replaced by the constructor's argument.
     */
    private List<LableBean.InfoBean.SystemTagListBean.Tag> tags = new ArrayList<>();
    private Context context;
    private float screenWidth;
    private boolean multiSelect;

    public TagAdapter(Context context, List<LableBean.InfoBean.SystemTagListBean.Tag> tags) {
        this.context = context;
        // Requires an Activity context; the screen width in pixels is read once, here.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay()//这样就获取到了屏幕宽度（像素）
                .getWidth();
        this.tags = tags;
    }

    public AdapterClickListener3 getListener() {
        return listener;
    }

    public void setListener(AdapterClickListener3 listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, so callers read and change the same check flags that getView
     * draws.
     */
    public List<LableBean.InfoBean.SystemTagListBean.Tag> getTags() {
        return tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TagViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lable_gridview_item_layout, parent, false);
            holder = new TagViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (TagViewHolder) convertView.getTag();
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tagView.getLayoutParams();
        // Five columns across the screen, less a 20dp margin on each side and four 7dp gaps. For
        // example, on a 1080px screen where 20dp is 60px and 7dp is 21px: (1080 − 120 − 84) / 5 =
        // 175.2, truncated to 175 by the int cast.
        params.width = (int) ((screenWidth - DensityUtils.dp2px(context, 20.0F) * 2 - DensityUtils.dp2px(context, 7.0F) * 4) / 5);
        Log.i("", "getView: width" + params.width);
        holder.tagView.setBackgroundResource(tags.get(position).isCheck() == true ?
                R.drawable.lable_select_shape : R.drawable.lable_normal_shape);
        holder.tagView.setLayoutParams(params);
        holder.tagView.setText(tags.get(position).getTagName());
        holder.tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be set before any tap. It gets the adapter, the tag view, the
                // position and the negation of isCheck, read at tap time.
                listener.adapterOnclick3(TagAdapter.this, holder.tagView, position, !tags.get(position).isCheck());
            }
        });
        return convertView;
    }

    public class TagViewHolder {
        private TextView tagView;

        public TagViewHolder(View convertView) {
            this.tagView = convertView.findViewById(R.id.checkBox);
        }
    }
}
