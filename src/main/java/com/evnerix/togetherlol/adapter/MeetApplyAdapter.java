/*
 * Binds meeting-application rows (avatar, nickname, sex-coloured age badge, signature, agree
 * status) into a sticky-header list grouped by creation time. The constructor reads the stored
 * user key from the "tt" preferences and precomputes the start index and time of each run of equal
 * createTime, which getPositionForSection, getSectionForPosition and getSections then serve;
 * getHeaderId returns the same createTime, so sticky headers and sections group alike. Tapping the
 * agree text on a pending row sends an HTTP request carrying the user key and the row's ids, and
 * on success notifies the MeetApplyAgreeClickListener so the owner can reload. Tapping an avatar
 * opens PlayerInfoActivity for that user.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.evnerix.togetherlol.bean.MeetApplyBean;
import com.evnerix.togetherlol.interf.MeetApplyAgreeClickListener;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MeetApplyAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    /**
     * Section arrays are built from this list once in the constructor and are not rebuilt if the
     * list changes later.
     */
    private List<MeetApplyBean.InfoBean.ListBean> applies;
    private MeetApplyAgreeClickListener agreeListener;
    private SharedPreferences prefs;
    /**
     * Read once from preferences, with an empty string when absent, and sent with every agree
     * request.
     */
    private String userKey;

    /**
     * Used for inflation, Glide and starting activities, and cast to Activity in the agree flow,
     * so agreeing only works when an Activity is passed.
     */
    private final Context context;
    private String[] sectionLabels;
    private int[] sectionPositions; // 每组时间的起始位置
    /**
     * sectionTimes[i] is the createTime of the row at sectionPositions[i]; it is what getSections
     * returns.
     */
    private Long[] sectionTimes; // 时间集合

    private LayoutInflater inflater;

    public MeetApplyAdapter(Context context, List<MeetApplyBean.InfoBean.ListBean> applies,
                            MeetApplyAgreeClickListener agreeListener) {
        this.context = context;
        this.applies = applies;
        this.agreeListener = agreeListener;
        prefs = context.getSharedPreferences("tt", context.MODE_PRIVATE);
        userKey = prefs.getString("key", "");
        inflater = LayoutInflater.from(context);
        // computeSectionTimes reads sectionPositions, so these two calls must stay in this order.
        sectionPositions = computeSectionPositions();// 找到将时间相同的item放在一起;
        sectionTimes = computeSectionTimes();// 找到这些时间;
    }

    /**
     * Scans once, recording index 0 and every index whose createTime differs from the row before
     * it; e.g. times 5,5,7,7,7,9 give [0, 2, 5]. An empty list yields null rather than an empty
     * array.
     */
    private int[] computeSectionPositions() {

        if (applies.size() == 0) {
            return null;
        } else {
            ArrayList<Integer> sectionsNums = new ArrayList<Integer>();
            long lastTime = applies.get(0).getCreateTime();
            // 给一个特殊值给第一个元素;
            // 否则第一个元素的 getSectionForPosition() 会返回-1;
            sectionsNums.add(0);
            for (int i = 1; i < applies.size(); i++) {
                if (applies.get(i).getCreateTime() != lastTime) {
                    lastTime = applies.get(i).getCreateTime();
                    sectionsNums.add(i);
                }
            }
            int[] sections = new int[sectionsNums.size()];
            for (int i = 0; i < sectionsNums.size(); i++) {
                sections[i] = sectionsNums.get(i);
            }

            return sections;
        }
    }

    /**
     * Looks up the createTime at each section start; with times 5,5,7,7,7,9 and starts [0, 2, 5]
     * this gives [5, 7, 9]. Null when there are no rows.
     */
    private Long[] computeSectionTimes() {

        if (sectionPositions == null) {
            return null;
        } else {
            Long[] sections = new Long[sectionPositions.length];
            for (int i = 0; i < sectionPositions.length; i++) {
                sections[i] = applies.get(sectionPositions[i]).getCreateTime();
            }
            return sections;
        }
    }

    @Override
    public int getCount() {
        return applies.size();
    }

    @Override
    public Object getItem(int position) {
        return applies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row's holder so the view lookups run only when a row is first
        // inflated.
        ApplyViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.meet_apply_list_item, parent, false);
            holder = new ApplyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ApplyViewHolder) convertView.getTag();
        }

        MeetApplyBean.InfoBean.ListBean applyBean = applies.get(position);

        // 设置加载时的占位图;
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_icon);
        // Glide is given the application context, so the load follows the application's lifecycle
        // rather than this adapter's context.
        Glide.with(context.getApplicationContext())
                .load(applyBean.getHeadIcon())
                .apply(options)
                .into(holder.headView);

        // 设置用户昵称
        holder.nameView.setText(applyBean.getNickName());

        // 设置性别背景色和年纪
        holder.sexView.setBackgroundResource(applyBean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
        holder.sexView.setText(applyBean.getAge() + "");
        if (applyBean.getAge() == 100) {
            holder.sexView.setPadding(DensityUtils.dp2px(context, 10.0F), 2, 0, 0);
        } else {
            holder.sexView.setPadding(DensityUtils.dp2px(context, 14.0F), 2, 0, 0);
        }

        // 设置用户个性签名
        holder.signView.setText(applyBean.getOther());

        // 设置同意状态;
        int applyStatus = applies.get(position).getOrderStatus();
        // Status 1 or 3 shows agreed, 2 not agreed and 4 cancelled, all grey and non-clickable;
        // any other value is treated as pending and gets the blue, clickable agree text.
        if (applyStatus == 1 || applyStatus == 3) {
            holder.statusView.setText("已同意");
            holder.statusView.setTextColor(Color.parseColor("#999999"));
            holder.statusView.setClickable(false);
        } else if (applyStatus == 2) {
            holder.statusView.setText("未同意");
            holder.statusView.setTextColor(Color.parseColor("#999999"));
            holder.statusView.setClickable(false);
        } else if (applyStatus == 4) {
            holder.statusView.setText("已取消");
            holder.statusView.setTextColor(Color.parseColor("#999999"));
            holder.statusView.setClickable(false);
        } else {
            holder.statusView.setText("同意");
            holder.statusView.setTextColor(Color.parseColor("#0096ff"));
            holder.statusView.setClickable(true);
            // The agree listener is attached only in this branch; rows in the other states are
            // made non-clickable above.
            bindAgreeAction(position, holder);
        }

        // 头像的点击事件;
        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                // Uses the position of this bind, captured when the listener is set.
                intent.putExtra("userId", applies.get(position).getUserId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.meet_apply_list_item_time, parent, false);
            headerViewHolder = new HeaderViewHolder(convertView);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }

        Log.i("", "getHeaderView: lllll:" + applies.get(position).getCreateTime());
        // Header text comes from the createTime of the row the header sits above; position is a
        // row index, not a section index.
        headerViewHolder.timeView.setText(DateUtil.formatRelativeDayFull(applies.get(position).getCreateTime()));

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal createTime share one header id, so consecutive equal times fall under
        // one sticky header.
        return applies.get(position).getCreateTime();
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range section numbers are clamped, so with starts [0, 2, 5] section 7 returns 5
        // and section -1 returns 0.
        if (sectionPositions.length == 0) {
            return 0;
        }
        if (section >= sectionPositions.length) {
            section = sectionPositions.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start greater than position; with starts [0, 2, 5],
        // position 3 stops at i=2 and returns 1. Because 0 is always the first start, a
        // non-negative position never yields -1, and positions at or past the last start return
        // the last section.
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
        }
        return sectionPositions.length - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionTimes;
    }

    /**
     * Labels a time as today, yesterday or the day before, each followed by HH:mm, or as the full
     * yyyy-MM-dd HH:mm string otherwise. Both times are formatted and reparsed at minute precision
     * in the default time zone before the day gap is computed.
     */
    public String formatTime(long dataTime) throws ParseException {

        String label = null;

        SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String today = f2.format(new Date(System.currentTimeMillis()));
        String time = f2.format(dataTime);

        String[] todayParts = today.split(" ");
        String[] timeParts = time.split(" ");

        Date toSim = f2.parse(today);
        Date tiSim = f2.parse(time);

        // Counts local-time day boundaries between the two times, at 86,400,000 ms per
        // day.
        long apart = ((int) ((toSim.getTime() + TimeZone.getDefault().getOffset(toSim.getTime())) / (24 * 60 * 60 * 1000)) -
                ((int) ((tiSim.getTime() + TimeZone.getDefault().getOffset(tiSim.getTime())) / (24 * 60 * 60 * 1000))));

        // Example: now at 08:00 and a time the previous evening at 22:30 give apart 1, so the
        // label is "昨天22:30" with no space. A future time gives a negative apart and, like any gap
        // over two days, falls through to the full string.
        if (apart == 0) {
            label = "今天" + timeParts[1];
        } else if (apart == 1) {
            label = "昨天" + timeParts[1];
        } else if (apart == 2) {
            label = "前天" + timeParts[1];
        } else {
            label = time;
        }

        return label;
    }

    // 点击同意约单;
    private void bindAgreeAction(final int position, ApplyViewHolder applyViewHolder) {
        // The ids are read when tapped, not when bound, from the position captured at bind time.
        applyViewHolder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取指定参数;
                int proId = applies.get(position).getProid(); // 约单的唯一id
                int userId = applies.get(position).getUserId();
                int indentId = applies.get(position).getIndentid();
                // The query fixes status=1 and appends the stored key and the row's three ids.
                String url = "https://api.appserver.example/dataapi/release/choise/staus?key=" + userKey
                        + "&status=1&proid=" + proId + "&userId=" + userId + "&indentid=" + indentId;
                // HttpClient.request takes an Activity, and the same cast is used again for
                // runOnUiThread below.
                HttpClient.getInstance().request((Activity) context, url, MeetApplyBean.class, new HttpClient.ResponseCallback() {
                    @Override
                    public void getBean(Object t) {
                        handleResponse((MeetApplyBean) t);
                    }

                    public void handleResponse(final MeetApplyBean bean) {
                        // Ret 0 counts as success: the owner is told to refresh, then the success
                        // toast shows; any other ret shows the server's msg. Toasts go through
                        // runOnUiThread so they appear on the UI thread whichever thread runs this
                        // callback.
                        if (bean.getRet() == 0) {
                            // 更新约单列表;
                            agreeListener.meetApplyAgreeClick();
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(context, "约单成功");
                                }
                            });
                        } else {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(context, bean.getMsg());
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Caches the header's time TextView on the recycled header view.
     */
    class HeaderViewHolder {
        private TextView timeView;

        public HeaderViewHolder(View convertView) {
            timeView = (TextView) convertView.findViewById(R.id.meet_apply_item_time_tv);
        }
    }

    /**
     * Caches the five row views, looked up once per inflated row.
     */
    class ApplyViewHolder {

        private ImageView headView;
        private TextView nameView;
        private TextView sexView;
        private TextView signView;
        private TextView statusView;

        public ApplyViewHolder(View convertView) {

            headView = (ImageView) convertView.findViewById(R.id.meet_apply_item_head);
            nameView = (TextView) convertView.findViewById(R.id.meet_apply_name_tv);
            sexView = (TextView) convertView.findViewById(R.id.meet_apply_sex_iv);
            signView = (TextView) convertView.findViewById(R.id.meet_apply_sign_tv);
            statusView = (TextView) convertView.findViewById(R.id.meet_apply_stated_tv);
        }
    }
}
