/*
 * Feeds a sticky-header list of order messages. getView binds one row per ListBean and picks its
 * labels, buttons and tap targets from the order's status code. getHeaderId and getHeaderView
 * group rows under a date header, while the SectionIndexer methods jump between runs of equal
 * getTime() values. The section arrays are built once in the constructor. Most taps start another
 * activity with the order's ids as extras. The confirm button instead copies the ids into adapter
 * fields and shows a popup. That popup's confirm sends a request that reads those fields and, when
 * ret is 0, moves the row to status 30. The context is cast to Activity throughout, so it must be
 * one.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.message.ReceiveOrderActivity;
import com.evnerix.togetherlol.activity.my.AppraiseActivity;
import com.evnerix.togetherlol.activity.my.GodCancelOrderActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.OrderMessageBean;
import com.evnerix.togetherlol.bean.OrderMessageBean.InfoBean.ListBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Serves as list adapter, fast-scroll section indexer, header source for StickyListHeaders, and
 * the click listener for the two buttons in the confirm popup.
 */
public class OrderMessageAdapter extends BaseAdapter implements View.OnClickListener,
        SectionIndexer, StickyListHeadersAdapter {
    private final Context context;
    private List<ListBean> orders;
    private LayoutInflater inflater;
    /**
     * Start index of each run of consecutive orders sharing the same getTime(). It is null when
     * the list was empty at construction.
     */
    private int[] sectionPositions;
    /**
     * getTime() of the first order in each run, kept parallel to sectionPositions and handed out
     * as the section objects.
     */
    private Long[] sectionTimes;
    private OrderMessageBean.InfoBean.ListBean selectedBean;
    /**
     * userId, tag, proid and indentId are filled in by the confirm and refuse taps.
     * sendConfirmRequest reads them, so a confirm tap must set them before the popup's confirm
     * button is pressed.
     */
    private int userId;
    private int tag;
    /**
     * type, status, totalPrice and serverType are overwritten on every getView call, so they
     * always reflect whichever row was bound last.
     */
    private int type=2;
    private int indentId;
    private int status;
    private int proid;
    private double totalPrice;
    private Intent intent;
    private int serverType;
    private final SharedPreferences prefs;
    private final String key;
    /**
     * Index of the order the pending confirm request applies to. The success handler changes that
     * entry's status.
     */
    private int position;
/**
 * Built on the first confirm tap and reused for every later one.
 */
private  PopupWindow popupWindow;
    /**
     * Set by createPopup and used as the showAtLocation anchor.
     */
    private View anchorView;
    /**
     * Passed to AppraiseActivity. getView sets it to 0 while binding a status 150 row, and the
     * evaluate listener reads the field at tap time.
     */
    private int tagType;

    /**
     * Reads the "key" string from the private "tt" preferences for use in the confirm URL. It then
     * snapshots the section layout of the list as passed, and notifyDataSetChanged does not
     * rebuild those arrays.
     */
    public OrderMessageAdapter(Context context, List<ListBean> orders) {
        this.context = context;
        this.orders = orders;
        prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        this.key = prefs.getString("key", "");

        inflater = LayoutInflater.from(context);
        // buildSectionTimes reads sectionPositions, so this call has to come first.
        sectionPositions = buildSectionPositions();
        sectionTimes = buildSectionTimes();
    }

    /**
     * Records where each run of equal getTime() begins. For example, times [2,2,3,3,3,1] give
     * [0,2,5].
     */
    private int[] buildSectionPositions() {
        int[] sectionPositions = null;
        // An empty list yields null rather than a zero-length array.
        if (orders.size() == 0) {
            sectionPositions = null;
        } else {
            ArrayList<Integer> sectionList = new ArrayList<>();
            long lastSection = orders.get(0).getTime();
            sectionList.add(0);
            // Starts at 1 because index 0 always opens the first section. Only the previous run's
            // time is compared, so equal times that are not adjacent open separate sections.
            for (int i = 1; i < orders.size(); i++) {
                if (orders.get(i).getTime() != lastSection) {
                    lastSection = orders.get(i).getTime();
                    sectionList.add(i);
                }
            }
            sectionPositions = new int[sectionList.size()];
            for (int i = 0; i < sectionList.size(); i++) {
                sectionPositions[i] = sectionList.get(i);
            }
        }

        return sectionPositions;
    }

    /**
     * Reads the time at each section start. With positions [0,2,5] over times [2,2,3,3,3,1] this
     * gives [2,3,1].
     */
    private Long[] buildSectionTimes() {
        Long[] sectionTimes = null;
        if (sectionPositions == null) {
            sectionTimes = null;
        } else {
            sectionTimes = new Long[sectionPositions.length];
            for (int i = 0; i < sectionPositions.length; i++) {
                // Boxed to Long because getSections must return an Object array.
                sectionTimes[i] = new Long(orders.get(sectionPositions[i]).getTime());
            }
        }
        return sectionTimes;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes whenever rows are inserted or removed.
        return position;
    }

    /**
     * Binds one order row. Shared setup is done first, then the status switch decides which action
     * views show. All listeners look up orders.get(position) when tapped, not when bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderItemHolder viewHolder;

        // Inflates and caches a holder only for a new view. Recycled views reuse the holder stored
        // in their tag, which is why every branch below resets the views it depends on.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_message_list_item, parent, false);
            viewHolder = new OrderItemHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderItemHolder) convertView.getTag();
        }

        // Copies this row's values into the shared fields. The switch reads status, and the money
        // text reads totalPrice.
        status = orders.get(position).getStatus();
        totalPrice = orders.get(position).getTotalPrice();
        type=orders.get(position).getType();

        // fitCenter scaling, with the default icon shown when the head image fails to load.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .error(R.mipmap.default_icon);
        // Using the application context ties the Glide request to the app's lifetime rather than
        // to the activity.
        Glide.with(context.getApplicationContext()).load(orders.get(position).getHeadIcon()).apply(options).into(viewHolder.headIcon);

        // The badge resource is looked up by name. For example, serverType 3 looks up "orderbig3".
        Glide.with(context.getApplicationContext()).load(AppConstants.getMipmapResId("orderbig" + orders.get(position).getServerType())).into(viewHolder.markIcon);

        viewHolder.monthText.setText(DateUtil.formatMonthDayTime(orders.get(position).getStartTime()));
        // Shows the order's duration followed by the unit that AppConstants returns for its server
        // type.
        viewHolder.longText.setText(orders.get(position).getTime() + AppConstants.getTimeUnit(orders.get(position).getServerType()));
        viewHolder.ratingBar.setNumStars(5);
        // Hidden up front for every row, and only the status 200 branch shows it again.
        viewHolder.ratingBar.setVisibility(View.GONE);

        // The double is concatenated as is, so 30.0 shows as "30.0元".
        viewHolder.moneyText.setText(totalPrice + "元");
        serverType = orders.get(position).getServerType();

        //在线排位的入口全部隐藏掉，线下排位入口展示出来
        boolean isOnline = AppConstants.isOnlineCategory(serverType);
        // The place line is hidden for online categories and shown otherwise, with its text set
        // either way.
        viewHolder.placeText.setVisibility(isOnline ? View.GONE : View.VISIBLE);
        viewHolder.placeText.setText(orders.get(position).getPlace());

        // Each branch sets the visibility of the action views it uses, because a recycled holder
        // may still show another status's buttons.
        switch (status) {
            //已完成的，待评价的：评价用户
            case 150:
                // A finished order: shows the evaluate button and, by default, the earned amount.
                // A non-empty onUserMsg replaces that default text.
                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.statusChangeLayout.setVisibility(View.VISIBLE);
                viewHolder.evaluateText.setVisibility(View.VISIBLE);
                viewHolder.stateText.setText("接单：订单已结束了，收入" + totalPrice + "元，您可以给用户评价哦");
                if (!TextUtils.isEmpty(orders.get(position).getOnUserMsg())) {
                    viewHolder.stateText.setText("接单：" + orders.get(position).getOnUserMsg());
                }
                viewHolder.evaluateText.setText("评价用户");
                viewHolder.evaluateText2.setVisibility(View.GONE);
                tagType = 0;
                viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.themeColor));
                viewHolder.payText.setText("已到账: ");
                // Opens AppraiseActivity with this order's tag, ids, name, head icon, row index
                // and type.
                viewHolder.evaluateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ListBean item = orders.get(position);
                        openActivityWithOrder(AppraiseActivity.class, tagType, item.getTag(), item.getIndentid(), item.getUserId(), item.getNickName(), item.getHeadIcon(), position, item.getType());

                    }
                });
                break;
            // Shows the order's star value in the rating bar, with no action buttons.
            case 200:
                viewHolder.statusChangeLayout.setVisibility(View.VISIBLE);
                viewHolder.stateText.setText("接单");
                viewHolder.evaluateText.setVisibility(View.GONE);
                viewHolder.payText.setText("已到账: ");
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.ratingBar.setRating(orders.get(position).getStar());
                viewHolder.evaluateText2.setVisibility(View.GONE);
                viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.themeColor));

                break;

            // The status that a successful confirm request assigns. It shows a fee label and no
            // buttons.
            case 30:
                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.statusChangeLayout.setVisibility(View.VISIBLE);
                viewHolder.evaluateText2.setVisibility(View.GONE);
                viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.themeColor));
                viewHolder.payText.setText("费用: ");
                viewHolder.evaluateText.setVisibility(View.GONE);
                viewHolder.stateText.setText("接单");

                break;

            // A cancelled order. For type 1 the action area stays visible with a refund label and
            // the userMsg text. Any other type hides the area and uses onUserMsg instead.
            case 22:
                viewHolder.evaluateText2.setVisibility(View.GONE);
                viewHolder.evaluateText.setVisibility(View.GONE);
                if (type == 1) {  //我的预约
                    viewHolder.stateText.setText("订单：您取消了一个订单，费用已退回");
                    if (!TextUtils.isEmpty(orders.get(position).getUserMsg())) {
                        viewHolder.stateText.setText("订单:" + orders.get(position).getUserMsg());
                    }
                    viewHolder.statusChangeLayout.setVisibility(View.VISIBLE);
                    viewHolder.payText.setText("已退款: ");
                } else { //我的接单
                    viewHolder.statusChangeLayout.setVisibility(View.GONE);
                    viewHolder.stateText.setText("接单:很抱歉，用户取消了您的订单");
                    if (!TextUtils.isEmpty(orders.get(position).getOnUserMsg())) {
                        viewHolder.stateText.setText("接单:" + orders.get(position).getOnUserMsg());
                    }
                }
                // Both cancellation branches share the grey checkboxnormal color.
                viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.checkboxnormal));
                viewHolder.ratingBar.setVisibility(View.GONE);
                break;
            // Statuses 21, 23 and 61 bind identically: plain label, action area and rating hidden.
            case 21:
                viewHolder.evaluateText2.setVisibility(View.GONE);
                viewHolder.evaluateText.setVisibility(View.GONE);
                viewHolder.stateText.setText("接单");
                viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.themeColor));
                viewHolder.statusChangeLayout.setVisibility(View.GONE);
                viewHolder.ratingBar.setVisibility(View.GONE);
                break;
            case 23:
                viewHolder.evaluateText2.setVisibility(View.GONE);
                viewHolder.evaluateText.setVisibility(View.GONE);
                viewHolder.stateText.setText("接单");
                viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.themeColor));
                viewHolder.statusChangeLayout.setVisibility(View.GONE);
                viewHolder.ratingBar.setVisibility(View.GONE);
                break;
            case 61:
                viewHolder.evaluateText2.setVisibility(View.GONE);
                viewHolder.evaluateText.setVisibility(View.GONE);
                viewHolder.stateText.setText("接单");
                viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.themeColor));
                viewHolder.statusChangeLayout.setVisibility(View.GONE);
                viewHolder.ratingBar.setVisibility(View.GONE);
                break;

            //待确认的:接收和拒绝。
            case 10:
                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.statusChangeLayout.setVisibility(View.VISIBLE);
                showConfirmButtons(position, viewHolder);

                break;
            // Statuses 60, 40 and 70 match 30: action area visible with a fee label and no
            // buttons.
            case 60:
                viewHolder.statusChangeLayout.setVisibility(View.VISIBLE);
                viewHolder.stateText.setText("接单");
                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.evaluateText2.setVisibility(View.GONE);
                viewHolder.evaluateText.setVisibility(View.GONE);
                viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.themeColor));
                viewHolder.payText.setText("费用:  ");
                break;
            case 40:
                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.statusChangeLayout.setVisibility(View.VISIBLE);
                viewHolder.statusChangeLayout.setVisibility(View.VISIBLE);
                viewHolder.evaluateText2.setVisibility(View.GONE);
                viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.themeColor));
                viewHolder.payText.setText("费用:  ");
                viewHolder.evaluateText.setVisibility(View.GONE);
                viewHolder.stateText.setText("接单");
                break;
            case 70:
                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.statusChangeLayout.setVisibility(View.VISIBLE);
                viewHolder.evaluateText2.setVisibility(View.GONE);
                viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.themeColor));
                viewHolder.payText.setText("费用:  ");
                viewHolder.evaluateText.setVisibility(View.GONE);
                viewHolder.stateText.setText("接单");
                break;

        }
        // Tapping the head icon opens PlayerInfoActivity for this order's user.
        viewHolder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                intent.putExtra("userId", orders.get(position).getUserId());
                context.startActivity(intent);
            }
        });

        // Tapping the row opens ReceiveOrderActivity with this order's ids.
        viewHolder.orderItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int orderType;
                int type = orders.get(position).getType();
                // Only type 1 maps to orderType 1. Every other type, such as 2, maps to 0.
                if (type == 1) {
                    orderType = 1;
                } else {
                    orderType = 0;
                }
                // 传值
                tag = orders.get(position).getTag();
                // These lines write the same tag, indentId and status fields that
                // sendConfirmRequest and the binding code use.
                indentId = orders.get(position).getIndentid();
                status = orders.get(position).getStatus();
                Intent intent = new Intent(context, ReceiveOrderActivity.class);
                intent.putExtra("orderType", orderType);
                intent.putExtra("indentid", indentId);
                // "position" and "positn" both carry the same row index.
                intent.putExtra("position", position);
                intent.putExtra("positn", position);
                intent.putExtra("tag", tag);
                intent.putExtra("status", status);
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    //待确认订单：确认与拒绝按钮
    private void showConfirmButtons(final int position, OrderItemHolder holder) {

        // Shows both buttons with confirm and refuse labels. The default text is replaced by
        // onUserMsg when that is non-empty.
        holder.statusChangeLayout.setVisibility(View.VISIBLE);
        holder.evaluateText2.setVisibility(View.VISIBLE);
        holder.evaluateText.setVisibility(View.VISIBLE);
        holder.evaluateText.setText("确认订单");
        holder.evaluateText2.setText("拒绝接单");
        holder.stateText.setText("接单：您收到一个新订单");
        if(!TextUtils.isEmpty(orders.get(position).getOnUserMsg())){
            holder.stateText.setText("接单："+orders.get(position).getOnUserMsg());
        }
        holder.stateText.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
        holder.payText.setText("费用： ");
        // Confirm copies this order's ids and index into the adapter fields before opening the
        // popup. The popup's confirm button has no row of its own, so it relies on these fields.
        holder.evaluateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderMessageAdapter.this.position=position;
                selectedBean = orders.get(position);
                userId = orders.get(position).getUserId();
                tag = orders.get(position).getTag();
                proid = orders.get(position).getProid();
                indentId = orders.get(position).getIndentid();
                showConfirmPopup();
            }
        });
        // Refuse skips the popup and starts GodCancelOrderActivity with the ids. It also
        // overwrites the shared id fields.
        holder.evaluateText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userId = orders.get(position).getUserId();
                tag = orders.get(position).getTag();
                proid = orders.get(position).getProid();
                indentId = orders.get(position).getIndentid();
                // 拒绝接单
                Intent intent = new Intent(context, GodCancelOrderActivity.class);
                intent.putExtra("tag", tag);
                intent.putExtra("userId", userId);
                intent.putExtra("indentid", indentId);
                intent.putExtra("position", position);
                intent.putExtra("proid", proid);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Creates the popup on first use and shows it centered over the activity, unless it is already
     * showing.
     */
    private void showConfirmPopup() {
        if (popupWindow == null) {
            popupWindow = createPopup();
        }
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            // Setting the window alpha to 0.5 and adding FLAG_DIM_BEHIND darkens the page behind
            // the popup.
            lp.alpha = 0.5f;
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ((Activity) context).getWindow().setAttributes(lp);
            // This listener is registered again on every show, replacing the previous one. It puts
            // dimAmount and alpha back to 1 on dismissal.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                    lp.dimAmount = 1f;
                    ((Activity) context).getWindow().setAttributes(lp);
                    lp.alpha = 1f;
                    ((Activity) context).getWindow().setAttributes(lp);
                }
            });
        }
    }


    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        final TimeHeaderHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.meet_apply_list_item_time, parent, false);
            viewHolder = new TimeHeaderHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TimeHeaderHolder) convertView.getTag();
        }

        // The multiplier treats createTime as minutes: a createTime of 10 becomes 600000 ms before
        // formatting. This header text and the header grouping both come from createTime.
        viewHolder.timeText.setText(DateUtil.formatRelativeDayFull(orders.get(position).getCreateTime() * 60000L));

        return convertView;
    }

    /**
     * Groups rows by createTime, the same value the header shows. Fast-scroll sections still split
     * the list by getTime().
     */
    @Override
    public long getHeaderId(int position) {
        return orders.get(position).getCreateTime();
    }

    /**
     * Clamps out-of-range sections. With [0,2,5], section 7 maps to 5 and section -1 maps to 0.
     */
    @Override
    public int getPositionForSection(int section) {
        // An empty section array maps every section to row 0.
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

    /**
     * Finds the first section starting after the position and returns the one before it. With
     * [0,2,5], position 3 stops at index 2 and returns 1.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
        }
        // Positions in the last run never satisfy the check, so they fall through to the final
        // section.
        return sectionPositions.length - 1;
    }

    /**
     * Returns the run start times, which are null if the adapter was built from an empty list.
     */
    @Override
    public Object[] getSections() {
        return sectionTimes;
    }

    /**
     * Caches the header's time text view so recycled headers skip findViewById.
     */
    class TimeHeaderHolder {

        private TextView timeText;

        public TimeHeaderHolder(View view) {
            this.timeText = (TextView) view.findViewById(R.id.meet_apply_item_time_tv);
        }
    }

    /**
     * Caches every view a row binds. It is stored as the row view's tag.
     */
    class OrderItemHolder {
        private ImageView headIcon;
        private TextView stateText;
        private ImageView markIcon;
        private TextView monthText;
        private TextView longText;
        private TextView evaluateText;
        private TextView evaluateText2;
        /**
         * The action area that each status branch in getView shows or hides.
         */
        private RelativeLayout statusChangeLayout;

        private RelativeLayout orderItemLayout;
        private RatingBar ratingBar;
        private TextView placeText;
        private TextView payText;
        private TextView moneyText;

        public OrderItemHolder(View view) {
            this.headIcon = (ImageView) view.findViewById(R.id.order_message_item_head);
            this.stateText = (TextView) view.findViewById(R.id.order_message_state_tv);
            this.markIcon = (ImageView) view.findViewById(R.id.order_message_mark_iv);
            this.monthText = (TextView) view.findViewById(R.id.order_message_item_month_tv);
            this.longText = (TextView) view.findViewById(R.id.order_message_item_long_tv);
            this.evaluateText = (TextView) view.findViewById(R.id.order_message_item_evaluate_tv);
            this.evaluateText2 = (TextView) view.findViewById(R.id.order_message_item_evaluate_tv2);
            this.statusChangeLayout = (RelativeLayout) view.findViewById(R.id.rl_status_change);
            this.orderItemLayout = (RelativeLayout) view.findViewById(R.id.order_item_rl);
            this.ratingBar = (RatingBar) view.findViewById(R.id.receive_ratingbar);
            this.placeText = (TextView) view.findViewById(R.id.tv_place);
            this.payText = (TextView) view.findViewById(R.id.recerive_pay);
            this.moneyText = (TextView) view.findViewById(R.id.order_money_tv);
        }
    }



    //PopupWindow
    private PopupWindow createPopup() {
        // Builds the confirm popup from pop_receive_sure and wires its buttons to this adapter.
        LayoutInflater inflater = LayoutInflater.from(context);
        View popView = inflater.inflate(R.layout.pop_receive_sure, null);
        // showAtLocation only uses the anchor to find a window token, so it is the hosting
        // activity's decor view, which is attached to its window.
        anchorView = ((Activity) context).getWindow().getDecorView();//popupwindow的锚点，没有就获取不到popupwindow所在的窗口

        // Built as not focusable, then made focusable below before it is returned.
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Setting a background together with setOutsideTouchable(true) lets a touch outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        bindPopupButtons(popView);

        return popupWindow;

    }

    /**
     * Registers the adapter itself for both buttons, so onClick tells them apart by view id.
     */
    private void bindPopupButtons(View popView) {
        TextView confirmTV = (TextView) popView.findViewById(R.id.tv_receive);
        TextView cancelTV = (TextView) popView.findViewById(R.id.tv_refuse);
        confirmTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);


    }

    //抢单确认PopupWindow事件点击的切换
    @Override
    public void onClick(View v) {
        // Refuse only closes the popup. Receive starts the request and closes the popup at once
        // without waiting for the reply.
        switch (v.getId()) {
            case R.id.tv_refuse:
                popupWindow.dismiss();
                break;
            case R.id.tv_receive:
                sendConfirmRequest();
                popupWindow.dismiss();
                break;
        }
    }

    //确认接单请求（status=1）
    private void sendConfirmRequest() {
        // Builds a GET URL from the stored key, a fixed status=1, and the ids saved by the last
        // confirm tap.
        String httpUrl = "https://api.service.example/dataapi/user/indent/up/cancel?key=" + key + "&status=1" + "&userId=" + userId + "&tag=" + tag + "&proid=" + proid + "&indentid=" + indentId;

        // The response is parsed as an AttentionBean and handed to getBean.
        HttpClient.getInstance().request((Activity) context, httpUrl, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {

                handleResponse((AttentionBean) object);
            }

            public void handleResponse(final AttentionBean response) {
                // ret 0 counts as success. Both branches post their UI work with runOnUiThread
                // rather than touching views from the callback directly.
                if (response.getRet() == 0) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Marks the confirmed order as status 30, so the refresh rebinds it
                            // through the status 30 branch without buttons.
                            orders.get(position).setStatus(30);
                            notifyDataSetChanged();
                        }
                    });

                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On any other ret, the server's message is shown as a toast.
                            ToastUtil.show(context, response.getMsg());


                        }
                    });

                }
            }
        });

    }




    /**
     * Starts the given activity with no extras.
     */
    public void openActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }






    /**
     * Passes the order details as extras. The id goes under "indentId" here, while the other
     * launches in this adapter use "indentid", so the receiving activity must read the matching
     * key.
     */
    public void openActivityWithOrder(Class<? extends Activity> clazz, int tagType, int tag, int indentId, int userId, String userName, String userHead, int position,int type) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("tag", tag);
        intent.putExtra("tagType", tagType);
        intent.putExtra("indentId", indentId);
        intent.putExtra("userId", userId);
        intent.putExtra("userHead", userHead);
        intent.putExtra("userName", userName);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Starts the given activity with a string order id under "orderId" and the type under "type".
     */
    public void openActivityWithId(Class<? extends Activity> clazz, String id, int type) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("orderId", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
