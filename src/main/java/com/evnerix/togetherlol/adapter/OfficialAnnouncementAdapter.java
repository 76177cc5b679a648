/*
 * Shows official announcements in a sticky-header list in which rows sharing a createTime are
 * grouped under one header that shows that time as a relative day. The constructor precomputes the
 * start index of each run of equal createTime values and the time for each run, and
 * getPositionForSection, getSectionForPosition and getSections answer fast-scroll queries from
 * those arrays. getHeaderId returns the createTime itself, so the sticky headers group rows the
 * same way the section arrays do. The section arrays are built only once, so they describe the
 * list as it was when the adapter was created.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.OfficialBean;
import com.evnerix.togetherlol.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 官方公告，StickyListHeadersAdapter 按创建时间吸顶分组
 */
public class OfficialAnnouncementAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    private LayoutInflater inflater = null;
    private List<OfficialBean> items;
    private int[] sectionPositions;
    private String[] sectionLabels;
    /**
     * One createTime per section, parallel to sectionPositions; null when the list is empty.
     */
    private Long[] sectionTitles;

    public OfficialAnnouncementAdapter(Context context, List<OfficialBean> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        // This order is required: computeSectionTimes reads sectionPositions, so computing the
        // times first would always produce null.
        this.sectionPositions = computeSectionPositions();
        this.sectionTitles = computeSectionTimes();
    }

    /**
     * 获取分区头部索引
     */
    private int[] computeSectionPositions() {
        // An empty list gives null rather than an empty array; the section methods below check for
        // null before reading it.
        if (items.size() == 0) {
            return null;
        }
        final ArrayList<Integer> posns = new ArrayList<>();
        long last = items.get(0).getCreateTime();
        posns.add(0);
        // A new section starts whenever createTime differs from the previous row's, so only
        // adjacent equal times merge; e.g. times [5,5,7,7,5] give sections at [0,2,4], and the
        // later 5 becomes a section of its own.
        for (int i = 1; i < items.size(); i += 1) {
            if (items.get(i).getCreateTime() != last) {

                last = items.get(i).getCreateTime();
                posns.add(i);
            }
        }

        int[] sectionPositions = new int[posns.size()];
        for (int i = 0; i < posns.size(); i++) {
            sectionPositions[i] = posns.get(i);
        }
        return sectionPositions;
    }

    /**
     * 头部的时间
     */
    private Long[] computeSectionTimes() {
        if (sectionPositions == null) {
            return null;
        }
        Long[] output = new Long[sectionPositions.length];
        for (int i = 0; i < sectionPositions.length; i++) {
            int position = sectionPositions[i];

            Long ApplyTime = items.get(position).getCreateTime();
            output[i] = ApplyTime;
        }
        return output;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index rather than the announcement; callers wanting the bean must
        // index items themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //快速滑动的时候，可以重用convertView，viewHolder复用
        OfficialItemViewHolder officialItemViewHolder = null;
        if (convertView == null) {
            officialItemViewHolder = new OfficialItemViewHolder();
            // Inflated with a null root, so layout params in the row's root element are not
            // applied from a parent.
            convertView = inflater.inflate(R.layout.officialannouncement_item, null);
            officialItemViewHolder.icon = (ImageView) convertView.findViewById(R.id.officialannouncement_icon);
            officialItemViewHolder.titleView = (TextView) convertView.findViewById(R.id.officialannouncenment_name);
            officialItemViewHolder.textView = (TextView) convertView.findViewById(R.id.officialannouncement_text);
            convertView.setTag(officialItemViewHolder);
        } else {
            officialItemViewHolder = (OfficialItemViewHolder) convertView.getTag();
        }
        //设置数据,装入控件
        officialItemViewHolder.icon.setBackgroundResource(Integer.parseInt(items.get(position).getHeadIcon()));
        officialItemViewHolder.titleView.setText(items.get(position).getTitle());
        officialItemViewHolder.textView.setText(items.get(position).getText());
        return convertView;
    }

    //加上吸顶功能getHeaderView()
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        StickyHeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.official_headview, parent, false);
            holder = new StickyHeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StickyHeaderViewHolder) convertView.getTag();
        }
        Log.i("", "getHeaderView: ;;;;;"+items.get(position).getCreateTime());
        //设置数据,装入控件,状态
        holder.timeView.setText(DateUtil.formatRelativeDay(items.get(position).getCreateTime()*60*1000));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows with equal createTime return the same id, which is what puts them under
        // a single sticky header.
        return items.get(position).getCreateTime();
    }

    /**
     * Get the position for section 每组开始的坐标
     *
     * @param section the section
     * @return the position for section
     */
    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped rather than rejected; e.g. with 3 sections, a request
        // for section 5 returns the start of section 2 and a request for -1 returns the start of
        // section 0.
        if (sectionPositions == null || sectionPositions.length == 0) {
            return 0;
        }

        if (section >= sectionPositions.length) {
            section = sectionPositions.length - 1;
        } else if (section < 0) {
            section = 0;
        }

        return sectionPositions[section];
    }

    /**
     * Get the section for position
     *
     * @param position the position
     * @return the section for position
     */
    @Override
    public int getSectionForPosition(int position) {
        if (sectionPositions == null) {
            return 0;
        }

        // Finds the first section starting after position and returns the one before it; e.g. with
        // starts [0,2,4], position 3 stops at i=2 and returns 1. A negative position returns -1.
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
        }

        return sectionPositions.length - 1;
    }

    @Override
    public Object[] getSections() {
        // The section objects are the Long createTimes, not display labels; this is null for an
        // empty list.
        return sectionTitles;
    }

    /**
     * 装存显示信息的控件
     */
    class OfficialItemViewHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView textView;
    }

    class StickyHeaderViewHolder {
        private TextView timeView;

        public StickyHeaderViewHolder(View view) {
            timeView = (TextView) view.findViewById(R.id.meet_apply_item_time_tv);
        }
    }
}
