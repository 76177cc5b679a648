/*
 * Binds a list of ApplyProjectBean entries to rows that show a category name and a matching icon,
 * both chosen from the entry's type id through AppConstants. getView reuses recycled rows through
 * a view holder stored in the row tag, so the row's child views are looked up once per inflated
 * row. The icon is loaded with Glide against the application context.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.ApplyProjectBean;
import com.evnerix.togetherlol.config.AppConstants;

import java.util.List;

/**
 * 类描述：申请项目列表的适配器
 */

public class ApplyProjectListAdapter extends BaseAdapter {

    private List<ApplyProjectBean> list;
    private Context context;

    public ApplyProjectListAdapter(List<ApplyProjectBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyProjectViewHolder holder ;
        // A null convertView means no recycled row is available, so the layout is inflated against
        // the parent without attaching and the new holder is tagged onto it; otherwise the holder
        // tagged here earlier is read back.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.applyproject_listview_item_layout , parent, false);
            holder = new ApplyProjectViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ApplyProjectViewHolder) convertView.getTag();
        }
        int typeId = list.get(position).getTypeId();

        /*
        设置头像图片的资源
         */
        String categoryName = AppConstants.getCategoryName(typeId);
        // The icon resource is found by name, for example typeId 3 looks up "orderbig3".
        int mipmWapResId = AppConstants.getMipmapResId("orderbig" + typeId);
        holder.nameText.setText(categoryName);
        Glide.with(context.getApplicationContext())
                .load(mipmWapResId)
                .into(holder.headIcon);
        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    public class ApplyProjectViewHolder {
        private LinearLayout aptitudeLayout;
        private ImageView headIcon;
        private TextView nameText ;

        public ApplyProjectViewHolder(View view) {
            aptitudeLayout = (LinearLayout) view.findViewById(R.id.ll_lol_aptitude);
            headIcon = (ImageView) view.findViewById(R.id.iv_billset_head);
            nameText = (TextView) view.findViewById(R.id.tv_applayproject_name);
        }
    }
}
