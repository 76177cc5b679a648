/*
 * Feeds a sticky-header list of grab orders. Each row shows one order's category, avatar, time,
 * place, description and a state area picked by its status, and rows with the same askTime fall
 * under one header. The constructor derives section start positions and their askTimes from the
 * list once, and the SectionIndexer and header methods read those arrays and askTime directly.
 * Tapping a grabbable row's state area sends a request through HttpClient. The shared grabbing set
 * blocks a repeat request for a bean already in flight until its response arrives, and a
 * successful response moves the order to status 10 and refreshes the list.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.GrabCenterBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Serves two list contracts from one data list: BaseAdapter rows with SectionIndexer fast-scroll
 * sections, plus StickyListHeadersAdapter headers keyed by askTime.
 */
public class GrabCenterAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    private final Context context;
    private List<GrabCenterBean.InfoBean.ListBean> items;
    private LayoutInflater inflater;

    /**
     * Index of the first item in each run of equal askTime. It is null when the list was empty at
     * construction.
     */
    private int[] sectionPositions;
    /**
     * The askTime of each section, parallel to sectionPositions and returned as the section
     * objects.
     */
    private Long[] sectionTimes;
    private Animation grabAnimation;
    private LinearInterpolator interpolator;
    /**
     * Read from preferences once at construction and sent with every grab request.
     */
    private String loginKey;
    private SharedPreferences preferences;
    /**
     * Beans whose grab request is still waiting for a response. Adding a bean that is already
     * present fails, so a second tap sends nothing.
     */
    private final Set<GrabCenterBean.InfoBean.ListBean> grabbing = new HashSet<>();

    /**
     * The order matters here: buildSectionTimes reads sectionPositions, so the positions must be
     * built first. Sections reflect the list as it was passed in and are not rebuilt later.
     */
    public GrabCenterAdapter(Context context, List<GrabCenterBean.InfoBean.ListBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        sectionPositions = buildSectionPositions();
        sectionTimes = buildSectionTimes();
        initAnimation();
        preferences = this.context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        loginKey = preferences.getString("key", "");
    }


    /**
     * Scans once and records each index where askTime differs from the previous item's. For
     * askTimes [5,5,7,7,7,9] the result is [0,2,5]. Only neighbouring items are compared, so equal
     * times that are not next to each other form separate sections.
     */
    private int[] buildSectionPositions() {
        if (items.size() == 0)
            return null;
        ArrayList<Integer> chunkIds = new ArrayList<>();
        long lastAskTime = items.get(0).getAskTime();
        chunkIds.add(0);
        for (int i = 1; i < items.size(); i++) {
            if (items.get(i).getAskTime() != lastAskTime) {
                lastAskTime = items.get(i).getAskTime();
                chunkIds.add(i);
            }
        }
        int[] chunkIdsArray = new int[chunkIds.size()];
        for (int i = 0, ni = chunkIds.size(); i < ni; i++)
            chunkIdsArray[i] = chunkIds.get(i);
        return chunkIdsArray;
    }

    /**
     * Looks up the askTime at each section start. Continuing the example, [0,2,5] gives [5,7,9].
     * It returns null when there are no sections.
     */
    private Long[] buildSectionTimes() {
        if (sectionPositions == null)
            return null;
        Long[] times = new Long[this.sectionPositions.length];
        for (int i = 0, ni = this.sectionPositions.length; i < ni; i++) {
            times[i] = this.items.get(sectionPositions[i]).getAskTime();
        }
        return times;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder stored in the view's tag when one is passed in, then rebinds every field
     * from the item at this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GrabItemHolder viewHolder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.grab_center_list_item,parent, false);
            viewHolder = new GrabItemHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (GrabItemHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(AppConstants.getCategoryName(items.get(position).getServerType()));
        //头像
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_icon)
                .error(R.mipmap.default_icon);
        Glide.with(context.getApplicationContext())
                .load(items.get(position).getHeadIcon())
                .apply(options)
                .into(viewHolder.icon);
        // Listeners are set again on each bind, so a recycled view always opens the player for the
        // position it currently shows.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int userId = items.get(position).getUserId();
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                intent.putExtra("userId",userId);
                context.startActivity(intent);

            }
        });

        items.get(position).getServerType();
        int xin = items.get(position).getServerType();
        // Online categories hide the place line. The text is still set, so it is current whenever
        // the line is visible.
        boolean online = AppConstants.isOnlineCategory(xin);
        if (online){
            viewHolder.addressText.setVisibility(View.GONE);
        }else {
            viewHolder.addressText.setVisibility(View.VISIBLE);
        }
        viewHolder.addressText.setText(items.get(position).getPlace());
        String anotherTime = DateUtil.formatMonthDayTime(items.get(position).getAskTime());
        int time = items.get(position).getTime();
        // Joins the formatted askTime with the item's time count and the category's own unit.
        viewHolder.timeView.setText(anotherTime + " " + time + AppConstants.getTimeUnit(xin));

        if (!TextUtils.isEmpty(items.get(position).getOther())){
            viewHolder.detailText.setText("描述："+items.get(position).getOther());
        }else {
            viewHolder.detailText.setText("");
        }
        // Status picks the state area. 0 shows the animated grab button with price, 20 shows the
        // failed text, 21 shows the rob text, 100 shows the success text and 10 shows the waiting
        // text. Other values change none of these widgets.
        switch (items.get(position).getStatus()){
            case 0:
                showGrabButton(position, viewHolder);
                break;
            case 20:
                showGrabFailed(viewHolder);
                break;
            case 21:
                showRobButton(viewHolder);
                break;
            case 100:
                showGrabSuccess(viewHolder);
                break;
            case 10:
                showWaiting(position, viewHolder);
                break;
        }
          // A final copy is needed so the anonymous response callback can reach the holder.
          final GrabItemHolder holder = viewHolder;
            viewHolder.stateFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final GrabCenterBean.InfoBean.ListBean bean = items.get(position);
                // A request goes out only when the item is in status 0 and its bean was not
                // already in grabbing.
                if (bean.getStatus() == 0 && grabbing.add(bean)){
                    //可抢
                    String url = "https://api.app.example/dataapi/release/order/grep?key=" + loginKey
                            +"&proid=" + items.get(position).getProid();
                    Log.i("", "onClick: proid: "+items.get(position).getProid());
                    // The context is cast to Activity here, so this adapter must be built with an
                    // Activity for grabbing to work.
                    HttpClient.getInstance().get((Activity) context, url, new HttpClient.StringCallback() {
                        @Override
                        public void onResponse(String returnVal) {
                            // The bean is removed before parsing, so a response that fails to
                            // parse still allows a new tap.
                            grabbing.remove(bean);
                            try {
                                JSONObject jsonObject = new JSONObject(returnVal);
                                int num = jsonObject.getInt("ret");
                                // A ret of 0 moves the item to status 10 and shows waiting at
                                // once. Any other ret shows the server's msg and leaves the status
                                // unchanged.
                                if(num==0){

                                    items.get(position).setStatus(10);
                                    showWaiting(position, holder);
                                    Toast.makeText(context, "抢单成功，等待对方响应", Toast.LENGTH_SHORT).show();
                                    // Rebinding all rows makes the status switch redraw the item
                                    // from its new status.
                                    notifyDataSetChanged();
                                }else{
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        });
        return convertView;
    }

    /**
     * Each state helper sets the visibility of the state layout, result text and rob text, so no
     * widget keeps a value from a recycled row.
     */
    private void showGrabSuccess(GrabItemHolder viewHolder) {
        viewHolder.stateLayout.setVisibility(View.GONE);
        viewHolder.resultText.setText("抢单成功");
        viewHolder.resultText.setTextColor(context.getResources().getColor(R.color.themeColor));
        viewHolder.resultText.setVisibility(View.VISIBLE);
        viewHolder.robText.setVisibility(View.GONE);
    }

    private void showRobButton(GrabItemHolder viewHolder) {
        viewHolder.stateLayout.setVisibility(View.GONE);
        viewHolder.resultText.setVisibility(View.GONE);
        viewHolder.robText.setVisibility(View.VISIBLE);
    }

    private void showGrabFailed(GrabItemHolder viewHolder) {
        viewHolder.stateLayout.setVisibility(View.GONE);
        viewHolder.resultText.setText("抢单失败");
        viewHolder.resultText.setTextColor(context.getResources().getColor(R.color.halloffameradiobuttonnormal));
        viewHolder.resultText.setVisibility(View.VISIBLE);
        viewHolder.robText.setVisibility(View.GONE);
    }

    /**
     * The animation is only started when initAnimation has loaded it, and the constructor always
     * calls initAnimation.
     */
    private void showGrabButton(int position, GrabItemHolder viewHolder) {
        viewHolder.stateLayout.setVisibility(View.VISIBLE);
        if (grabAnimation != null){
            viewHolder.stateImage.setBackgroundResource(R.mipmap.crab);
            viewHolder.stateImage.startAnimation(grabAnimation);
        }
        viewHolder.priceText.setText(items.get(position).getPrice()+"元");
        viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.grab_1));
        viewHolder.stateText.setText("抢");
        viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.grab_1));
        viewHolder.resultText.setVisibility(View.GONE);
        viewHolder.robText.setVisibility(View.GONE);
    }

    private void showWaiting(int position, GrabItemHolder viewHolder) {
        viewHolder.stateLayout.setVisibility(View.GONE);
        viewHolder.resultText.setText("等待  ");
        viewHolder.resultText.setTextColor(context.getResources().getColor(R.color.themeColor));
        viewHolder.resultText.setVisibility(View.VISIBLE);
        viewHolder.robText.setVisibility(View.GONE);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TimeHeaderHolder timeHolder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.meet_apply_list_item_time,parent,false);
            timeHolder = new TimeHeaderHolder(convertView);
            convertView.setTag(timeHolder);
        }else {
            timeHolder = (TimeHeaderHolder) convertView.getTag();
        }
        Log.i("", "getHeaderView: ;;;;;" + items.get(position).getAskTime());
        // The header shows the askTime that groups its rows.
        String timeText = DateUtil.formatRelativeDayFull(items.get(position).getAskTime());
        timeHolder.timeText.setText(timeText);
        return convertView;
    }

    /**
     * Using askTime as the id makes neighbouring rows with equal askTime share one sticky header,
     * the same grouping used by buildSectionPositions.
     */
    @Override
    public long getHeaderId(int position) {
        return items.get(position).getAskTime();
    }

    /**
     * Clamps out-of-range indexes to the nearest section. With positions [0,2,5], section 7
     * becomes 2 and returns 5, and section -1 becomes 0 and returns 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionPositions == null || sectionPositions.length == 0)
            return 0;
        if (sectionIndex >= sectionPositions.length) {
            sectionIndex = sectionPositions.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionPositions[sectionIndex];
    }

    /**
     * Finds the first section start after the position and returns the section before it. With
     * [0,2,5], position 3 stops at start 5 (i=2) and returns 1. Position 6 passes every start and
     * returns the last section, 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (sectionPositions == null)
            return 0;
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
        }
        return sectionPositions.length - 1;
    }

    /**
     * Returns askTime values as the section objects, or null for an empty list.
     */
    @Override
    public Object[] getSections() {
        return sectionTimes;
    }

    /**
     * Caches view lookups so each bind only sets values and does not search the row again.
     */
    class GrabItemHolder{

        private ImageView icon;
        private ImageView stateImage;
        private TextView nameText;
        private TextView timeView;
        private TextView addressText;
        private TextView priceText;
        private TextView stateText;
        private TextView resultText;
        private TextView robText;
        private LinearLayout stateLayout;
        private FrameLayout stateFrame;
        private TextView detailText;

        public GrabItemHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.grab_icon);
            stateImage = (ImageView) convertView.findViewById(R.id.grab_state_img);
            nameText = (TextView) convertView.findViewById(R.id.grab_name);
            timeView = (TextView) convertView.findViewById(R.id.grab_time);
            addressText = (TextView) convertView.findViewById(R.id.grab_address);
            priceText = (TextView) convertView.findViewById(R.id.grab_price);
            stateText = (TextView) convertView.findViewById(R.id.grab_state_tv);
            resultText = (TextView) convertView.findViewById(R.id.grab_center_state_result_tv);
            robText = (TextView) convertView.findViewById(R.id.grab_center_state_rob_tv);
            stateLayout = (LinearLayout) convertView.findViewById(R.id.grab_center_state_ll);
            stateFrame = (FrameLayout) convertView.findViewById(R.id.grab_state_ff);
            detailText = (TextView) convertView.findViewById(R.id.grab_detail);
        }
    }

    /**
     * Holds the single date label of a sticky header.
     */
    class TimeHeaderHolder{
        private TextView timeText;

        public TimeHeaderHolder(View view) {
            timeText = (TextView) view.findViewById(R.id.meet_apply_item_time_tv);
        }
    }
    /**
     * Loads the grab animation and gives it a linear interpolator. Calling it again replaces the
     * animation that later binds will start.
     */
    public void initAnimation() {
        grabAnimation = AnimationUtils.loadAnimation(context,
                R.anim.grab_center);
        interpolator = new LinearInterpolator();
        grabAnimation.setInterpolator(interpolator);
    }

}
