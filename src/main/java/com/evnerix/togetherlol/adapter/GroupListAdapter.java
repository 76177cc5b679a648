/*
 * Shows one row per group, each with the group name and a nested grid of that group's types built
 * by TypeGridAdapter. A fresh TypeGridAdapter and click listener are attached to the nested grid
 * on every bind, so a recycled row always shows the types of its current group. Tapping a type
 * cell starts OnlineLOLActivity with that type's id under the "typeId" extra.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.firstpage.OnlineLOLActivity;
import com.evnerix.togetherlol.bean.FirstPageAllBean;
import com.evnerix.togetherlol.view.AllGridView;

import java.util.List;

/**
 * 类描述：显示分组名字的GridView
 */
public class GroupListAdapter extends BaseAdapter {

    private Context context ;
    private List<FirstPageAllBean.InfoBean> groups;
    /**
     * Holds only the adapter created by the most recent getView call; each bind replaces it.
     */
    private TypeGridAdapter typeGridAdapter ;
    private List<FirstPageAllBean.InfoBean.TypeBean> types;

    public GroupListAdapter(Context context, List<FirstPageAllBean.InfoBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        FirstPageAllBean.InfoBean info = groups.get(position);

        GroupListViewHolder viewHolder ;
        if (convertView == null){
            viewHolder = new GroupListViewHolder();
            convertView = inflater.inflate(R.layout.fragment_all_online_list,parent,false);
            viewHolder.groupNameText = (TextView) convertView.findViewById(R.id.all_online_grid_name);
            viewHolder.typeGrid = (AllGridView) convertView.findViewById(R.id.all_online_grid);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (GroupListViewHolder) convertView.getTag();
        }
        viewHolder.groupNameText.setText(info.getGName());


        typeGridAdapter = new TypeGridAdapter(context, info.getType());
        viewHolder.typeGrid.setAdapter(typeGridAdapter);

        viewHolder.typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, OnlineLOLActivity.class);
                intent.putExtra("typeId",info.getType().get(position).getTypeId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Keeps the name label and nested grid found when the row was inflated.
     */
    class GroupListViewHolder{
        private TextView groupNameText;
        private AllGridView typeGrid;

        public GroupListViewHolder() {
        }
    }

}
