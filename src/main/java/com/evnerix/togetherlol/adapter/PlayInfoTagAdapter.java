/*
 * Lists a player's labels in a RecyclerView, inflating info_info for each row and filling one
 * TextView with the label's name and the other with its strTag. onCreateViewHolder and
 * onBindViewHolder forward to createTagHolder and bindTag, and the row count follows the size of
 * the list passed at construction.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.LableInfoPlayerBean;

import java.util.List;

public class PlayInfoTagAdapter extends RecyclerView.Adapter {
    private List<LableInfoPlayerBean> tags;
    private Context context;

    public PlayInfoTagAdapter(Context context, List<LableInfoPlayerBean> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createTagHolder is the only source of holders.
        bindTag((PlayTagViewHolder) holder, position);
    }

    public PlayTagViewHolder createTagHolder(ViewGroup parent, int viewType) {
        return new PlayTagViewHolder(LayoutInflater.from(context).inflate(R.layout.info_info, parent, false));
    }

    public class PlayTagViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView infoView;

        public PlayTagViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.info_name);
            infoView = (TextView) itemView.findViewById(R.id.info_info);
        }
    }

    public void bindTag(PlayTagViewHolder holder, int position) {
        // Looks up the same entry twice by position, which stays in range only while the list
        // matches the size last reported by getItemCount.
        holder.nameView.setText(tags.get(position).getName());
        holder.infoView.setText(tags.get(position).getStrTag());
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an item's id changes whenever the list order changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
