/*
 * Lists server groups, each row showing the group's name above a grid of its types. On every bind,
 * getView builds a new ApplyTypeGridAdapter for that group's types and sets a grid click listener.
 * The listener passes this adapter, the group position and the tapped grid index to
 * AdapterClickListener2.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.ApplyProjectAllBean;
import com.evnerix.togetherlol.interf.AdapterClickListener2;
import com.evnerix.togetherlol.view.AllGridView;

import java.util.List;

public class ServerGroupAdapter extends BaseAdapter {
    private Context context;
    private List<ApplyProjectAllBean.InfoBean.ServerListBean> serverList;
    /**
     * Holds only the grid adapter made by the latest getView call; each row's grid keeps its own
     * instance.
     */
    private ApplyTypeGridAdapter gridAdapter;
    private AdapterClickListener2 clickListener;

    public ServerGroupAdapter(Context context, List<ApplyProjectAllBean.InfoBean.ServerListBean> serverList, AdapterClickListener2 clickListener) {
        this.context = context;
        this.serverList = serverList;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return serverList.size();
    }

    @Override
    public Object getItem(int position) {
        return serverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ServerGroupViewHolder holder = null;
        ApplyProjectAllBean.InfoBean.ServerListBean serverListBean = serverList.get(position);

        if (convertView == null) {
            holder = new ServerGroupViewHolder();
            convertView = inflater.inflate(R.layout.fragment_all_online_list, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.all_online_grid_name);
            holder.gridView = (AllGridView) convertView.findViewById(R.id.all_online_grid);
            convertView.setTag(holder);
        } else {
            holder = (ServerGroupViewHolder) convertView.getTag();
        }

        holder.nameText.setText(serverListBean.getGName());

        // A new grid adapter is created on every bind, including for recycled rows, so the grid
        // always shows the current group's types.
        gridAdapter = new ApplyTypeGridAdapter(context, serverListBean.getType());
        holder.gridView.setAdapter(gridAdapter);
        // The listener is replaced on each bind, which keeps its captured position matched to the
        // group now shown in this row. Example: tapping the third cell of group 2 calls
        // adapterOnclick2 with position 2 and i 2.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                clickListener.adapterOnclick2(ServerGroupAdapter.this, view, position, i);
                Log.i("", "onItemClick: index: " + position + "     i: " + i);
            }
        });
        return convertView;
    }

    /**
     * Filled field by field in getView when a row is first inflated and stored as the view's tag.
     */
    class ServerGroupViewHolder {
        private TextView nameText;
        private AllGridView gridView;
    }
}
