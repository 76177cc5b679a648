/*
 * Fills a grid with one cell per type entry, showing its content text, an icon and a label whose
 * visibility follows the entry's review state. Whether the entry was applied for and its state
 * together pick the coloured or grey icon. Cells reuse recycled views through a holder kept in the
 * view tag.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.ApplyProjectAllBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.view.RoundImageView;

import java.util.List;

/**
 * 类描述：分区详细Type的显示
 */
public class ApplyTypeGridAdapter extends BaseAdapter {

    private List<ApplyProjectAllBean.InfoBean.ServerListBean.TypeBean> types;
    private Context context;

    public ApplyTypeGridAdapter(Context context, List<ApplyProjectAllBean.InfoBean.ServerListBean.TypeBean> types) {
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


        ApplyTypeGridViewHolder viewHolder ;
        // Inflates and tags a new cell only when no recycled view is given; a recycled cell brings
        // back its holder from the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.all_grid_new_item,parent,false);
            viewHolder = new ApplyTypeGridViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder =  (ApplyTypeGridViewHolder) convertView.getTag();
        }
        viewHolder.titleText.setText(types.get(position).getContent());

        boolean hasApply = types.get(position).isHasApply();
        //1.根据是否申请了该项目显示蓝色或者灰色
        if (hasApply && types.get(position).getState() != 2){

            viewHolder.iconImage.setImageResource(AppConstants.getMipmapResId("orderbig" + types.get(position).getTypeId()));

        }else {
            //未申请或被拒绝时显示灰色图标
            viewHolder.iconImage.setImageResource(AppConstants.getMipmapResId("gray_type" + types.get(position).getTypeId()));

        }
//        0:待审核 1:通过 2:拒绝
        switch (types.get(position).getState()){
            case 0:
                viewHolder.passText.setVisibility(View.INVISIBLE);
                break;
            case 1:
                viewHolder.passText.setVisibility(View.INVISIBLE);
                break;
            case 2:
                viewHolder.passText.setVisibility(View.VISIBLE);
                break;
        }

        return convertView;
    }

    class ApplyTypeGridViewHolder{
        RoundImageView iconImage ;
        TextView titleText ;
        TextView passText ;

        public ApplyTypeGridViewHolder(View view) {
            titleText = view.findViewById(R.id.all_grid_item_tv);
            passText = view.findViewById(R.id.pass_tv);
            iconImage = view.findViewById(R.id.all_grid_item_img);
        }

    }
}
