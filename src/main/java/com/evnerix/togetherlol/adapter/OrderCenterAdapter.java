/*
 * Shows the user's own meeting orders in a ListView and lets an order still being published be
 * cancelled. getView fills each recycled row and, depending on order status, switches the buttons
 * and the bottom bar. Tapping cancel stores that row's bean, proid, user id and type in fields,
 * then shows one confirmation popup over a dimmed window; the popup is built on first use and
 * reused. Confirming sends a cancel request built from those fields. On success the stored bean's
 * status becomes 23 and notifyDataSetChanged redraws the row as expired. The context must be an
 * Activity, because the popup, the window dimming and the request all cast it.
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
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.MeetRecordBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderCenterAdapter extends BaseAdapter implements View.OnClickListener {


    private Context context;
    private List<MeetRecordBean.InfoBean.ListBean> records;
    private SharedPreferences preferences;
    private String key;
    private PopupWindow popupWindow;
    private View popupContentView;
    private int userId;
    /**
     * Overwritten on every bind with that row's service type, so it holds the value of the last
     * row bound.
     */
    private int serviceType;
    private int proid;
    private int orderType;
    /**
     * Together with proid, userId and orderType, this is set by the cancel tap and read by
     * requestCancel. A tap on another row replaces all four before its confirmation shows.
     */
    private MeetRecordBean.InfoBean.ListBean selectedBean;

    public OrderCenterAdapter(Context context, List<MeetRecordBean.InfoBean.ListBean> list) {
        this.context = context;
        this.records = list;
        preferences = this.context.getSharedPreferences("tt", Context.MODE_PRIVATE);

        // Read once here and sent with every cancel request.
        key = preferences.getString("key", "");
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
        OrderItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ordercenter_listview_item, parent, false);
            holder = new OrderItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderItemHolder) convertView.getTag();
        }

        RequestOptions option = new RequestOptions().placeholder(R.mipmap.default_icon);
        Glide.with(context.getApplicationContext()).load(records.get(position).getHeadIcon()).apply(option).into(holder.headImage);

        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                intent.putExtra("userId", records.get(position).getUserId());
                context.startActivity(intent);
            }
        });

        holder.payText.setText("费用: ");
        // The underscore splits the formatted text into a date part and a time part. For example,
        // 3 May at 14:05 gives "05月03日" and "14:05". askTime is treated as milliseconds since the
        // epoch and formatted in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日_HH:mm");
        String record = format.format(new Date(records.get(position).getAskTime()));
        String[] datas = record.trim().split("_");

        holder.dataText.setText(datas[0]);
        holder.timeText.setText(datas[1]);
        serviceType = records.get(position).getServerType();
        // Online service types have no meeting place, so the place view is hidden for them.
        boolean onlineCategory = AppConstants.isOnlineCategory(serviceType);
        holder.placeText.setVisibility(onlineCategory ? View.GONE : View.VISIBLE);
        holder.placeText.setText(records.get(position).getPlace());
        holder.durationText.setText(records.get(position).getTime() + AppConstants.getTimeUnit(records.get(position).getServerType()));
        holder.priceText.setText(records.get(position).getPrice() + "元");
        // The icon resource is looked up from "orderbig" plus the service type, then loaded
        // through Glide.
        int icon = AppConstants.getMipmapResId("orderbig" + records.get(position).getServerType());
        Glide.with(context.getApplicationContext()).load(icon).into(holder.lolIcon);
        // Status 0 is publishing and can be cancelled, 40 is booked, and 20 and 23 are expired
        // with the bottom bar hidden. Any other value clears the status text and hides the buttons
        // and the bottom bar.
        switch (records.get(position).getStatus()) {
            case 0:
                holder.statusText.setText("发布中");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.themeColor));

                holder.ratingBar.setVisibility(View.GONE);
                holder.img1Text.setVisibility(View.GONE);
                holder.img2Text.setText("取消约单");
                holder.img2Text.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);

                holder.img2Text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These are saved because the popup buttons go to the adapter's onClick,
                        // which has no row position; requestCancel reads them from the fields.
                        selectedBean = records.get(position);
                        proid = records.get(position).getProid();
                        userId = records.get(position).getUserId();
                        orderType = records.get(position).getType();
                        // The popup and its decor-view parent are created on the first tap and
                        // kept for all later taps.
                        if (popupWindow == null) {
                            // 初始化PopupWindow的布局
                            popupWindow = buildPopup();
                        }
                        if (popupWindow != null && !popupWindow.isShowing()) {
                            //在指定位置显示PopupWindow
                            popupWindow.showAtLocation(popupContentView, Gravity.CENTER, 0, 0);
                            final WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
                            // While the popup shows, the window is half transparent and has
                            // FLAG_DIM_BEHIND set; the dismiss listener sets dimAmount and alpha
                            // back to 1.
                            attributes.alpha = 0.5f;
                            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            ((Activity) context).getWindow().setAttributes(attributes);
                            // Set again on each show, replacing the previous listener.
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
                break;
            case 40:
                holder.statusText.setText("已约单");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.checkboxnormal));

                holder.ratingBar.setVisibility(View.GONE);
                holder.img1Text.setVisibility(View.GONE);
                holder.img2Text.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                break;
            case 20:
            case 23:
                holder.statusText.setText("已过期");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.checkboxnormal));

                holder.ratingBar.setVisibility(View.GONE);
                holder.img1Text.setVisibility(View.GONE);
                holder.img2Text.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                break;
            default:
                holder.statusText.setText("");
                holder.ratingBar.setVisibility(View.GONE);
                holder.img1Text.setVisibility(View.GONE);
                holder.img2Text.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * popupContentView, the parent view passed to showAtLocation, is the hosting activity's decor
     * view, which is attached to its window. A background drawable is set so outside touches can
     * dismiss the popup.
     */
    private PopupWindow buildPopup() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.pop_receive_sure, null);
        // 弹窗显示时所依附的父视图
        popupContentView = ((Activity) context).getWindow().getDecorView();
        // Created non-focusable and then made focusable below, so that the popup receives key
        // events such as back.
        PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        //初始化PopupWindow控件, 并添加监听器等
        bindPopupButtons(layout);
        return popup;
    }

    /**
     * 具体初始化PopupWindow控件的地方。
     */
    private void bindPopupButtons(View layout) {
        //拿到popupWindow布局中的控件
        TextView popSureText = (TextView) layout.findViewById(R.id.tv_receive);
        TextView popCancelText = (TextView) layout.findViewById(R.id.tv_refuse);

        TextView hintText = (TextView) layout.findViewById(R.id.tv_hint);
        hintText.setText("确认取消约单吗？");

        //设置popupWindow两个按钮的监听
        popSureText.setOnClickListener(this);
        popCancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both cases dismiss the popup, which lets the dismiss listener undo the dimming. Only the
        // confirm button sends the request first.
        switch (v.getId()) {
            case R.id.tv_refuse:
                //不取消约单
                popupWindow.dismiss();
                break;
            case R.id.tv_receive:
                //确认取消约单
                requestCancel();
                popupWindow.dismiss();
                break;
        }
    }

    private void requestCancel() {
        String baseUrl = "https://api.meetup.example/dataapi/release/choise/staus?key=%s&status=%s&userId=%s&cancel=%s&proid=%s&type=%s";
        // Fills the placeholders in order: key, status 2, user id, an empty cancel value, proid
        // and order type.
        String formatUrl = String.format(baseUrl, key, 2, userId, "", proid, orderType);
        // Logs the same URL with the key replaced by asterisks.
        Log.i("确认约单", "doGet: " + String.format(baseUrl, "***", 2, userId, "", proid, orderType));
        // The response is parsed into an AttentionBean and handed to getBean.
        HttpClient.getInstance().request((Activity) context, formatUrl, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                handleAttention((AttentionBean) object);
            }

            void handleAttention(AttentionBean attentionBean) {
                // A ret of 0 means success: the stored bean gets status 23, so the redraw shows it
                // as expired with the bottom bar hidden. Any other ret shows the server message in
                // a toast and leaves the list unchanged.
                if (attentionBean.getRet() == 0) {
                    selectedBean.setStatus(23);
                    notifyDataSetChanged();
                } else {
                    ToastUtil.show(context, attentionBean.getMsg());
                }
            }
        });
    }

    /**
     * Holds one row's child views, looked up once per inflated row and reused while the row is
     * recycled.
     */
    public class OrderItemHolder {

        ImageView headImage; // 头像
        ImageView lolIcon; // 服务类型图标
        TextView dataText; // 日期
        TextView timeText; // 时间
        TextView placeText; // 指定地点
        TextView durationText; // 时长
        TextView priceText; // 价格
        TextView payText; // 支付费用
        TextView statusText; // 状态
        TextView img1Text;
        TextView img2Text;
        RelativeLayout itemLayout;
        RatingBar ratingBar;
        RelativeLayout bottomLayout;

        public OrderItemHolder(View view) {
            statusText = (TextView) view.findViewById(R.id.ordercenter_complete_status);
            ratingBar = (RatingBar) view.findViewById(R.id.ordercenter_ratingbar);
            headImage = (ImageView) view.findViewById(R.id.ordercenter_head);
            dataText = (TextView) view.findViewById(R.id.ordercenter_data);
            timeText = (TextView) view.findViewById(R.id.ordercenter_time);
            durationText = (TextView) view.findViewById(R.id.ordercenter_durtion);
            payText = (TextView) view.findViewById(R.id.ordercenter_pay);
            priceText = (TextView) view.findViewById(R.id.ordercenter_price);
            img1Text = (TextView) view.findViewById(R.id.ordercenter_img1);
            img2Text = (TextView) view.findViewById(R.id.ordercenter_img2);
            lolIcon = (ImageView) view.findViewById(R.id.ordercenter_lol);
            itemLayout = (RelativeLayout) view.findViewById(R.id.order_item_rl);
            placeText = (TextView) view.findViewById(R.id.tv_place);
            bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_order_bottom);
        }
    }

}
