package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked images with a trailing "add" cell while fewer than the maximum are picked.
 * Tapping the add cell calls PickerListener.onAddPicClick (the caller opens the picker); tapping
 * an image calls ItemClickListener.onItemClick(position, view). The adapter shows the caller's own
 * list (setList), so the caller's removals show after its notifyItemRemoved.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context context;
    private final PickerListener pickerListener;
    private List<LocalMedia> list = new ArrayList<LocalMedia>();
    private int selectMax = 4;
    private ItemClickListener itemClickListener;

    public interface PickerListener {
        void onAddPicClick();
    }

    public interface ItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, PickerListener pickerListener) {
        this.context = context;
        this.pickerListener = pickerListener;
    }

    /** The most images that can be picked; the add cell hides once that many are in the list. */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list == null ? new ArrayList<LocalMedia>() : list;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(context);
        RecyclerView.LayoutParams cellParams = new RecyclerView.LayoutParams(size + 2 * margin, size + 2 * margin);
        cell.setLayoutParams(cellParams);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(size, size);
        imageParams.setMargins(margin, margin, margin, margin);
        cell.addView(image, imageParams);
        return new ViewHolder(cell, image);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setBackgroundColor(0xFFEEEEEE);
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickerListener != null) {
                        pickerListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        String path;
        if (media.isCompressed()) {
            path = media.getCompressPath();
        } else if (media.isCut()) {
            path = media.getCutPath();
        } else {
            path = media.getPath();
        }
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.image.setBackgroundColor(0);
        Glide.with(context).load(path).apply(new RequestOptions().centerCrop()).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (itemClickListener != null && current != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(current, v);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView, ImageView image) {
            super(itemView);
            this.image = image;
        }
    }
}
