/*
 * Lists received gifts under sticky time headers, each row showing the sender's avatar and
 * nickname, a "送了" line with count and unit, and the gift image. Neighbouring rows with the same
 * createTime form one section: the constructor scans the list once and records where each run
 * starts and the createTime at each start. The SectionIndexer methods map between section numbers
 * and row positions using those starts. StickyListHeadersAdapter instead groups by getHeaderId,
 * which returns the raw createTime, and draws one header per group. Both row and header views
 * reuse their holders from the view tag.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.MessageGiftRecordBean;
import com.evnerix.togetherlol.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

// 礼物接收记录列表，按时间分组显示
public class GiftRecordAdapter2 extends BaseAdapter implements SectionIndexer,StickyListHeadersAdapter {
    private List<MessageGiftRecordBean.InfoBean> records;
    private LayoutInflater inflater;
    private final Context context;
    /**
     * Index of the first row of each run of equal createTime values, in ascending order; null when
     * the list is empty.
     */
    private int[] sectionStarts;
    /**
     * createTime of the first row of each section, parallel to sectionStarts and returned as the
     * section objects.
     */
    private Long[] sectionTitles;
    private String[] sectionLabels;
    public GiftRecordAdapter2(Context context, List<MessageGiftRecordBean.InfoBean> records) {
        this.context = context;
        this.records = records;
        inflater = LayoutInflater.from(this.context);
        // sectionStarts must be built first because buildSectionTitles reads it.
        sectionStarts = buildSectionStarts();
        sectionTitles = buildSectionTitles();
    }

    private int[] buildSectionStarts() {
        // 若records是空，我们认为有0个group
        if (records.size() == 0) {
            return null;
        }

        // 若records不为空，我们先将第一项标记
        // 找出每个新group开始的地方
        ArrayList<Integer> starts = new ArrayList<Integer>();
        // Only neighbours are compared, so equal times that are not adjacent start separate
        // sections: times 5,5,7,7,7,5 give starts 0, 2 and 5.
        long lastDate = records.get(0).getCreateTime();
        starts.add(0);
        for (int i = 1; i < records.size(); i++) {
            if (records.get(i).getCreateTime() != lastDate) {
                lastDate = records.get(i).getCreateTime();
                starts.add(i);
            }
        }

        // 将ArrayList转换为int[]
        int[] result = new int[starts.size()];
        for (int i = 0; i < starts.size(); i++) {
            result[i] = starts.get(i);
        }

        return result;
    }

    private Long[] buildSectionTitles() {
        // 若records是空，返回null
        if (sectionStarts == null) {
            return null;
        }

        // With starts 0, 2, 5 over times 5,5,7,7,7,5 this yields titles 5, 7, 5.
        Long[] result = new Long[sectionStarts.length];
        for (int i = 0; i < sectionStarts.length; i++) {
            result[i] = records.get(sectionStarts[i]).getCreateTime();
        }

        return result;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftRecordHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gifts_record_list_item, parent, false);
            holder = new GiftRecordHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftRecordHolder) convertView.getTag();
        }
        // 设置名称
        holder.nameView.setText(records.get(position).getNickName());
        // 获取数据
        String content = records.get(position).getGiftUnits();
        String url = records.get(position).getGiftUrl();
        String giftName = records.get(position).getGname();
        String oImage = records.get(position).getHeadIcon();
        Log.i("", "getView: headicon "+oImage);
        int count = records.get(position).getNum();

        // 初始化数据
        holder.contentView.setText("送了"+ count +content);
        Glide.with(context.getApplicationContext()).load(url).into(holder.giftImage);
        // 加载送礼用户的头像
        RequestOptions options1 = new RequestOptions().error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);
        Glide.with(context.getApplicationContext()).load(oImage).apply(options1).into(holder.iconView);

        // 给头像添加监听事件， 点击跳转到对应的用户简介界面
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                intent.putExtra("userId",records.get(position).getUserId());
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    /*
     * StickyListHeadersAdapter 的实现
     */

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        TimeHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.meet_apply_list_item_time, parent, false);
            holder = new TimeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TimeHolder) convertView.getTag();
        }
        // The header text comes from the record at the given index. Its createTime is multiplied
        // by 60000 before formatting, while getHeaderId groups on the unscaled value.
        holder.timeView.setText(DateUtil.formatRelativeDayFull(records.get(section).getCreateTime() * 60000L));

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The sticky-header list starts a new header whenever this id changes between neighbouring
        // rows, so its grouping matches the runs found by buildSectionStarts.
        return records.get(position).getCreateTime();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // 若sectionStarts是空，返回0
        // 若位置小于0，获取第0个section，大于size，则返回最后一个section
        if (sectionStarts.length == 0) {
            return 0;
        } else if (sectionIndex >= sectionStarts.length) {
            sectionIndex = sectionStarts.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }

        return sectionStarts[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int itemPosition) {
        // Returns the section just before the first start that is greater than the position. With
        // starts 0, 2, 5, position 3 stops at i = 2 and returns 1, and position 6 falls through to
        // the last section, 2.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (itemPosition < sectionStarts[i]) {
                return i - 1;
            }
        }
        return sectionStarts.length - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    /**
     * Holds the single text view of a header row.
     */
    class TimeHolder {
        private TextView timeView;
        public TimeHolder(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.meet_apply_item_time_tv);
        }
    }

    class GiftRecordHolder {
        private ImageView iconView;
        private ImageView giftImage;
        private TextView contentView;
        private TextView nameView;
        public GiftRecordHolder(View itemView) {
            iconView = (ImageView) itemView.findViewById(R.id.gift_record_item_icon_img);
            giftImage = (ImageView) itemView.findViewById(R.id.gift_record_item_gifts_img);
            nameView = (TextView) itemView.findViewById(R.id.gift_record_item_name);
            contentView = (TextView) itemView.findViewById(R.id.gift_record_item_tv);

        }
    }
}
