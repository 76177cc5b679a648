/*
 * Shows order records for the serving side as list rows and handles actions on them. getView binds
 * each record and uses its status code to choose the visible buttons, the status label, the colour
 * and the cost caption. It also sets up clicks that open the player profile, the order detail, the
 * cancel screen or the appraise screen. Confirming an order goes through one shared popup. The
 * confirm button copies the row's ids into fields and selectedItem, and the popup's receive button
 * calls confirmOrder, which sends those fields. On success, confirmOrder moves the record to
 * status 30 and refreshes the list. The context must be an Activity, because the popup, the
 * dimming and the request code all cast it.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.List;

/**
 * 记录页面 Adapter
 */

public class RecordAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<OrderMessageBean.InfoBean.ListBean> records;
    /**
     * Created on the first confirm click and reused for every row after that, so its buttons act
     * on whatever ids the last confirm click stored.
     */
    private PopupWindow popupWindow;
    /**
     * Set by createPopupWindow to the activity's decor view. It has a value only once the popup
     * exists, and the confirm click makes sure of that before calling showAtLocation.
     */
    private View anchorView;
    /**
     * Overwritten on each bind and on each row click, so it holds the last row touched rather than
     * any one row's state.
     */
    private int status;
    /**
     * These hold the ids of the row whose confirm or reject button was pressed last; confirmOrder
     * builds its request from them.
     */
    private int tag;
    private int proid;
    private int userId;
    private int indentId;
    private double totalPrice;
    private int serverType;
    private final int defaultViewType = 1;
    /**
     * Read once in the constructor, so a key stored later in the "tt" preferences is not seen by
     * this adapter.
     */
    private String loginKey;
    /**
     * Sent as the orderType extra to the detail screen; this class sets it only at its
     * declaration.
     */
    private int orderType = 0;
    private SharedPreferences prefs;

    /**
     * The record that the pending confirmation applies to. confirmOrder's success path changes its
     * status in place.
     */
    private OrderMessageBean.InfoBean.ListBean selectedItem;

    public RecordAdapter(Context context, List<OrderMessageBean.InfoBean.ListBean> records) {
        this.context = context;
        this.records = records;

        prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        loginKey = prefs.getString("key", "");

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

        ViewHolder holder;

        // Views are found once per inflated row and cached in the tag. Every bind below must set
        // each widget that depends on status, because a recycled row still carries the previous
        // record's text and visibility.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_record_item, null);

            holder.tv_place = (TextView) convertView.findViewById(R.id.tv_place);

            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_order);

            holder.iv_head_picture = (ImageView) convertView.findViewById(R.id.iv_billset_head);

            holder.tv_agree = (TextView) convertView.findViewById(R.id.tv_accept);

            holder.tv_hours = (TextView) convertView.findViewById(R.id.tv_hours);

            holder.tv_hour = (TextView) convertView.findViewById(R.id.tv_hour);

            holder.tv_appraise = (TextView) convertView.findViewById(R.id.tv_comment);

            holder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);

            holder.tv_appraise_t = (TextView) convertView.findViewById(R.id.recerive_pay);
            holder.tv_appraise_t2 = (TextView) convertView.findViewById(R.id.receive_price);


            holder.ratingbar = (RatingBar) convertView.findViewById(R.id.receive_ratingbar);

            holder.rl_record_item = (RelativeLayout) convertView.findViewById(R.id.order_item_rl);

            holder.rl_status = (RelativeLayout) convertView.findViewById(R.id.rl_status_change);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both are read from the current record on each bind, and the status switch below branches
        // on this value.
        status = records.get(position).getStatus();
        totalPrice = records.get(position).getTotalPrice();

        // 头像
        RequestOptions headOptions = new RequestOptions().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon);

        // Glide is bound to the application context, so these loads are not tied to the activity's
        // lifecycle. The default icon shows while loading and on failure.
        Glide.with(context.getApplicationContext())
                .load(records.get(position).getHeadIcon())
                .apply(headOptions)
                .into(holder.iv_head_picture);


        // 工作类型
        int voiceId = AppConstants.getMipmapResId("orderbig" + records.get(position).getServerType());


        // The type icon is found by name from a prefix plus the server type; for example, server
        // type 2 looks up "orderbig2".
        Glide.with(context.getApplicationContext())
                .load(voiceId)
                .into(holder.iv_voice);

        //开始时间
        holder.tv_hours.setText("" + DateUtil.formatMonthDayTime(records.get(position).getStartTime()));

        // 时长
        holder.tv_hour.setText(records.get(position).getTime() + AppConstants.getTimeUnit(records.get(position).getServerType()));

        // 星级
        holder.ratingbar.setNumStars(5);
        // Hidden on every bind and shown again only for status 200, so a recycled row from a
        // finished order does not keep its rating bar.
        holder.ratingbar.setVisibility(View.GONE);

        // Consuming every touch makes the bar display-only, so the user cannot change the star
        // value shown.
        holder.ratingbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        // 费用
        holder.tv_appraise_t2.setText(totalPrice + "元");


        // 服务类型
        serverType = records.get(position).getServerType();
        // Online categories hide the place text. The text is still set in both cases, so the view
        // always holds the current record's place.
        boolean isOnline = AppConstants.isOnlineCategory(serverType);
        holder.tv_place.setVisibility(isOnline ? View.GONE : View.VISIBLE);
        holder.tv_place.setText(records.get(position).getPlace());

        // Each status sets its own label, colour, buttons and cost caption. The status row is
        // hidden for 21, 22, 23 and 61 and shown for the statuses that keep a cost line.
        switch (status) {
            // Only status 10 shows both buttons: confirm opens the shared popup and reject opens
            // the cancel screen.
            case 10:
                holder.rl_status.setVisibility(View.VISIBLE);
                holder.tv_agree.setVisibility(View.VISIBLE);
                holder.tv_appraise.setVisibility(View.VISIBLE);
                holder.tv_agree.setText("确认订单");
                holder.tv_appraise.setText("拒绝接单");
                holder.tv_status.setText("待确认");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.tv_appraise_t.setText("费用： ");
                holder.tv_appraise_t2.setText(totalPrice + "元");
                // Stores this row's ids in fields before showing the popup, because the popup
                // buttons reach onClick without any row position.
                holder.tv_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedItem = records.get(position);

                        userId = records.get(position).getUserId();
                        tag = records.get(position).getTag();
                        proid = records.get(position).getProid();
                        indentId = records.get(position).getIndentid();


                        // Creating the popup also sets anchorView, so it has to happen before
                        // showAtLocation.
                        if (popupWindow == null) {
                            popupWindow = createPopupWindow();
                        }
                        // The isShowing check stops a second tap from showing and dimming again
                        // while the popup is already open.
                        if (popupWindow != null && !popupWindow.isShowing()) {
                            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                            // 背景渐变
                            final WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                            // Alpha 0.5 together with FLAG_DIM_BEHIND dims the activity behind the
                            // popup.
                            lp.alpha = 0.5f;
                            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            ((Activity) context).getWindow().setAttributes(lp);

                            // The listener is set on each show and puts alpha back to 1, so the
                            // activity returns to full brightness however the popup closes:
                            // through either button or a touch outside.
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
                });

                // Rejecting skips the popup. It reads the ids again from the record and passes
                // them to the cancel screen, with the order id under the lower-case key
                // "indentid".
                holder.tv_appraise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userId = records.get(position).getUserId();
                        tag = records.get(position).getTag();
                        proid = records.get(position).getProid();
                        indentId = records.get(position).getIndentid();
                        Intent intent = new Intent(context, GodCancelOrderActivity.class);
                        intent.putExtra("tag", tag);
                        intent.putExtra("userId", userId);
                        intent.putExtra("indentid", indentId);
                        intent.putExtra("proid", proid);
                        context.startActivity(intent);
                    }
                });

                break;
            // Statuses 21, 22, 23 and 61 hide both buttons and the status row and show the label
            // in the checkboxnormal colour.
            case 21:
                holder.tv_agree.setVisibility(View.GONE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_status.setText("已拒绝");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.checkboxnormal));
                holder.rl_status.setVisibility(View.GONE);

                break;
            case 22:
                holder.tv_agree.setVisibility(View.GONE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_status.setText("已取消");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.checkboxnormal));
                holder.rl_status.setVisibility(View.GONE);
                break;
            case 23:
                holder.tv_agree.setVisibility(View.GONE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_status.setText("已过期");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.checkboxnormal));
                holder.rl_status.setVisibility(View.GONE);
                break;
            // Statuses 30, 40, 60 and 70 show the cost row with no buttons. Status 30 is also the
            // value confirmOrder sets locally after a confirmation succeeds.
            case 30:
                holder.rl_status.setVisibility(View.VISIBLE);
                holder.tv_agree.setVisibility(View.GONE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_status.setText("待服务");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.tv_appraise_t.setText("费用: ");
                holder.tv_appraise_t2.setText(totalPrice +"元");

                break;
            case 40:
                holder.rl_status.setVisibility(View.VISIBLE);
                holder.tv_agree.setVisibility(View.GONE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_status.setText("服务中");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.tv_appraise_t.setText("费用:  ");
                holder.tv_appraise_t2.setText(totalPrice +"元");
                break;
            case 60:
                holder.rl_status.setVisibility(View.VISIBLE);
                holder.tv_agree.setVisibility(View.GONE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_status.setText("申请退款中");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.tv_appraise_t.setText("费用:  ");
                holder.tv_appraise_t2.setText(totalPrice +"元");
                break;
            case 61:
                holder.tv_agree.setVisibility(View.GONE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_status.setText("已退款");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.checkboxnormal));
                holder.rl_status.setVisibility(View.GONE);
                break;
            case 70:
                holder.rl_status.setVisibility(View.VISIBLE);
                holder.tv_agree.setVisibility(View.GONE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_status.setText("申诉中");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.tv_appraise_t.setText("费用:  ");
                holder.tv_appraise_t2.setText(totalPrice +"元");
                break;
            // Status 150 shows only the agree button, relabelled to rate the user, and changes the
            // caption to the credited-amount wording.
            case 150:
                holder.rl_status.setVisibility(View.VISIBLE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_agree.setVisibility(View.VISIBLE);
                holder.tv_agree.setText("评价用户");
                holder.tv_status.setText("待评价");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.tv_appraise_t.setText("已到账: ");
                holder.tv_appraise_t2.setText(totalPrice + "元");

                holder.tv_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fixed tagType of 1 is sent along with the row's tag, order id, user
                        // id, nickname and head icon.
                        openAppraiseActivity(AppraiseActivity.class,1,records.get(position).getTag(), records.get(position).getIndentid(), records.get(position).getUserId(),records.get(position).getNickName(),records.get(position).getHeadIcon());
                    }
                });
                break;
            // Status 200 sets the text colour twice and the second call wins, so the label ends in
            // checkboxnormal. Only this case shows the rating bar, filled from the record's star
            // value.
            case 200:
                holder.tv_agree.setVisibility(View.GONE);
                holder.tv_appraise.setVisibility(View.GONE);
                holder.tv_status.setText("已完成");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.tv_appraise_t.setText("已到账: ");
                holder.tv_appraise_t2.setText(totalPrice + "元");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.checkboxnormal));
                holder.ratingbar.setVisibility(View.VISIBLE);
                holder.ratingbar.setRating(records.get(position).getStar());

                break;
            default:
                break;
        }
        // Opens the player profile for this row's user id.
        holder.iv_head_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,PlayerInfoActivity.class);
                intent.putExtra("userId",records.get(position).getUserId());
                context.startActivity(intent);
            }
        });
        // Reads tag, order id and status from the record when clicked and opens the order detail
        // screen; writing them into fields is a side effect of this.
        holder.rl_record_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int  indentType=orderType ;
                tag=records.get(position).getTag();
                indentId=records.get(position).getIndentid();
                status=records.get(position).getStatus();
                Intent intent = new Intent(context,ReceiveOrderActivity.class);
                intent.putExtra("orderType",indentType);
                intent.putExtra("indentid",indentId);
                intent.putExtra("tag",tag);
                intent.putExtra("status",status);
                context.startActivity(intent);

            }
        });
        return convertView;

    }



    /**
     * Starts the given activity with no extras.
     */
    public void openActivity(Class<? extends Activity> clz) {
        Intent intent = new Intent(context, clz);

        context.startActivity(intent);
    }

    /**
     * Puts the six values into extras under the keys tag, tagType, indentId, userId, userHead and
     * userName before starting the activity.
     */
    public void openAppraiseActivity(Class<? extends Activity> clz,int tagType, int tag, int indentId, int userId,String userName,String userHead) {
        Intent intent = new Intent(context, clz);
        intent.putExtra("tag",tag);
        intent.putExtra("tagType",tagType);
        intent.putExtra("indentId",indentId);
        intent.putExtra("userId",userId);
        intent.putExtra("userHead",userHead);
        intent.putExtra("userName",userName);
        context.startActivity(intent);
    }
    /**
     * Sends the order id as a string extra together with an int type.
     */
    public void openActivityWithOrder(Class<? extends Activity> clz, String orderId,int type) {
        Intent intent = new Intent(context, clz);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }


    /**
     * 创建弹窗
     * created pop window
     */

    private PopupWindow createPopupWindow() {

        // Inflates the confirm layout and records the decor view as the anchor for showAtLocation.
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.pop_receive_sure, null);

        anchorView = ((Activity) context).getWindow().getDecorView();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Wrap-content in both directions, with the focusable flag set separately below.
        PopupWindow popupWindow = new PopupWindow(view, width, height, false);
        // The background drawable together with outside-touchable lets a touch outside close the
        // popup, and focusable lets it receive key events such as back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        initPopupButtons(view);
        return popupWindow;
    }

    /**
     * 初始化弹窗按钮
     *
     * @param view pop window
     */
    private void initPopupButtons(View view) {
        // Both buttons call this adapter's onClick, which tells them apart by view id.
        TextView tv_receive = (TextView) view.findViewById(R.id.tv_receive);

        TextView tv_refuse = (TextView) view.findViewById(R.id.tv_refuse);

        tv_receive.setOnClickListener(this);

        tv_refuse.setOnClickListener(this);


    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the popup buttons are given this listener, so popupWindow is already built when
        // this runs. Receive confirms with the stored ids and then dismisses; refuse only
        // dismisses. Dismissing fires the listener that restores the window alpha.
        switch (v.getId()) {
            case R.id.tv_receive:
                confirmOrder();
                popupWindow.dismiss();
                break;
            case R.id.tv_refuse:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the query from the ids stored by the last confirm click, always with status=1. For
     * example, userId 7, tag 2, proid 5 and indentid 9 give
     * "&status=1&userId=7&tag=2&proid=5&indentid=9", which is appended after the key.
     */
    private void confirmOrder() {
        // 确认订单
        String params = "&status=1"
                + "&userId=" + this.userId
                + "&tag=" + tag
                + "&proid=" + proid
                + "&indentid=" + indentId;
        String url = "https://api.server.example/dataapi/user/indent/up/cancel?key=" + loginKey + params;

        // the login key is left out of the log
        Log.i("111111:", params);

        // HttpClient parses the reply into an AttentionBean, and ret 0 counts as success. Both
        // outcomes post their UI work through runOnUiThread before touching the list or showing a
        // toast.
        HttpClient.getInstance().request((Activity) context, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                final AttentionBean bean = (AttentionBean) object;
                final int recode = bean.getRet();

                if (recode == 0) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Setting the status to 30 locally and calling notifyDataSetChanged
                            // rebinds the row into the status 30 branch without reloading the
                            // list.
                            selectedItem.setStatus(30);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, the server's message is shown and the record is left
                            // unchanged.
                            ToastUtil.show(context, bean.getMsg());
                        }
                    });
                }
            }
        });
    }

    /**
     * One holder per inflated row, kept in the view tag. Some fields point at views with other
     * ids: tv_status holds tv_order, tv_appraise holds tv_comment, and tv_agree holds tv_accept.
     */
    public class ViewHolder {
        private TextView tv_place;
        private TextView tv_status;

        private ImageView iv_head_picture;
        private TextView tv_agree;
        private TextView tv_appraise_t;
        private RatingBar ratingbar;
        private TextView tv_hours;
        private TextView tv_hour;
        private TextView tv_appraise_t2;

        private ImageView iv_voice;
        private TextView tv_appraise;
        private RelativeLayout rl_record_item;
        private RelativeLayout rl_status;

    }


}
