/*
 * Builds its grid and adapter in code in onCreateView, then fills the shared videos list from the
 * MediaStore video table once the activity exists; the adapter reads that list directly. Entries
 * whose path is null or whose file no longer exists are skipped, so every cell shown can be handed
 * back. A tap returns that entry's path and duration through the activity result.
 */
package com.evnerix.togetherlol.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnerix.togetherlol.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks a video on the device for a chat message: a three-column grid of the device's videos
 * (newest first), each with its duration. Tapping one answers the hosting activity with
 * RESULT_OK and the extras "path" (the file) and "dur" (duration in ms), and closes it.
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final int COLUMNS = 3;

    /**
     * Shared by loadVideos, the adapter and onItemClick; grid positions are indexes into this
     * list.
     */
    private final List<VideoEntry> videos = new ArrayList<>();
    private VideoAdapter adapter;

    private static class VideoEntry {
        String path;
        /**
         * In milliseconds, as MediaStore's DURATION column stores it.
         */
        int duration;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(COLUMNS);
        int spacing = DensityUtils.dp2px(getActivity(), 2);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setBackgroundColor(Color.BLACK);
        adapter = new VideoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading here uses getActivity() after the activity is created; adapter already exists
        // because onCreateView runs first.
        loadVideos();
    }

    private void loadVideos() {
        videos.clear();
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                VideoEntry entry = new VideoEntry();
                entry.path = cursor.getString(0);
                entry.duration = cursor.getInt(1);
                // MediaStore can still list files deleted from storage; the existence check keeps
                // Glide and the receiving activity from getting a missing file.
                if (entry.path != null && new File(entry.path).exists()) {
                    videos.add(entry);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs even after a failure so the grid matches the cleared or partly filled list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoEntry entry = videos.get(position);
        Activity activity = getActivity();
        // "dur" goes in as an int extra, so a receiver must read it with getIntExtra.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("path", entry.path).putExtra("dur", entry.duration));
        activity.finish();
    }

    private static String formatDuration(int millis) {
        // Integer division drops the fraction: 125,900 ms gives 125 s, shown as "02:05". Minutes
        // are not folded into hours, so an 80-minute clip reads "80:00".
        int seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private class VideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(parent.getContext());
                // Cells are square, the grid's width split over three columns without subtracting
                // the spacing; before the grid is measured its width is 0, and a 110dp side is
                // used instead.
                int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : DensityUtils.dp2px(parent.getContext(), 110);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView thumb = new ImageView(parent.getContext());
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView duration = new TextView(parent.getContext());
                duration.setTextColor(Color.WHITE);
                duration.setShadowLayer(2, 1, 1, Color.BLACK);
                cell.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            }
            VideoEntry entry = videos.get(position);
            // Child 0 is the thumbnail and child 1 the duration label, in the order they were
            // added; recycled cells keep that order. Glide draws a frame of the local video file.
            Glide.with(ImageGridFragment.this).load(new File(entry.path)).into((ImageView) cell.getChildAt(0));
            ((TextView) cell.getChildAt(1)).setText(formatDuration(entry.duration));
            return cell;
        }
    }
}
