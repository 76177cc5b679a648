/*
 * Fills a grid with one cell per type entry, showing the type's content text and its "orderbig"
 * icon looked up by type id. It uses the same cell layout as ApplyTypeGridAdapter but keeps the
 * state label always invisible. GroupListAdapter creates one of these for each group row's nested
 * grid.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.FirstPageAllBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.view.RoundImageView;

import java.util.List;

/**
 * 类描述：分区详细Type的显示
 */
public class TypeGridAdapter extends BaseAdapter {

    private List<FirstPageAllBean.InfoBean.TypeBean> types;
    private Context context;

    public TypeGridAdapter(Context context, List<FirstPageAllBean.InfoBean.TypeBean> types) {
        this.types = types;
        this.context = context;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TypeGridViewHolder viewHolder ;
        // A new cell is inflated and tagged with its holder only when no recycled view is offered.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.all_grid_new_item,parent,false);
            viewHolder = new TypeGridViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (TypeGridViewHolder) convertView.getTag();
        }

        viewHolder.titleText.setText(types.get(position).getContent());
        // For example typeId 5 looks up the mipmap named "orderbig5" through AppConstants.
        viewHolder.iconImage.setImageResource(AppConstants.getMipmapResId("orderbig" + types.get(position).getTypeId()));
        // Set on every bind so a cell never shows the label.
        viewHolder.passText.setVisibility(View.INVISIBLE);
        return convertView;
    }

    class TypeGridViewHolder {
        RoundImageView iconImage ;
        TextView titleText ;
        TextView passText ;

        public TypeGridViewHolder(View convertView) {
            titleText = convertView.findViewById(R.id.all_grid_item_tv);
            iconImage = convertView.findViewById(R.id.all_grid_item_img);
            passText = convertView.findViewById(R.id.pass_tv);
        }
    }
}
