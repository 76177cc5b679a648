/*
 * Binds order records to list rows, using each order's status to pick which of two action buttons
 * appear, their labels and their click handlers. Handlers open other screens with order fields as
 * extras, pass the position to the host's popup listener, or send GET requests through HttpClient.
 * Completing an order takes two steps: the button copies the order's ids into adapter fields and
 * shows one shared confirmation popup, whose confirm button, routed to this adapter's onClick,
 * sends a request built from those fields. The context is cast to Activity throughout, so it must
 * be one.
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
import com.evnerix.togetherlol.activity.find.PaymentOrderActivity;
import com.evnerix.togetherlol.activity.firstpage.OrdersActivity;
import com.evnerix.togetherlol.activity.message.ReceiveOrderActivity;
import com.evnerix.togetherlol.activity.my.AppraiseActivity;
import com.evnerix.togetherlol.bean.OrderMessageBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.interf.OnImageViewClickListener;
import com.evnerix.togetherlol.interf.OnshowPopupClickListener;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener only for the two buttons of the confirmation popup; row buttons
 * get their own anonymous listeners.
 */
public class OrderCenterAdapter2 extends BaseAdapter implements View.OnClickListener {
    /**
     * Held by reference, not copied; getCount and every click handler read it live, so a click
     * looks up whatever order sits at the captured position when the click fires.
     */
    private List<OrderMessageBean.InfoBean.ListBean> orders;
    private Context context;
    private String logTag = "order center";
    private SharedPreferences preferences;
    private String sessionKey;
    private OnshowPopupClickListener showPopupListener;

    /**
     * Reused for every navigation click; each handler replaces it with a new Intent before
     * starting the activity.
     */
    private Intent intent;
    /**
     * Created on the first complete-order click and reused afterwards; onClick dismisses it, so
     * the popup buttons can only fire once it exists.
     */
    private PopupWindow popupWindow;
    /**
     * Set by createPopup to the activity's decor view; showAtLocation centres the popup over it.
     */
    private View anchorView;
    /**
     * userId, tag, proId and indentId are shared between handlers: the complete-order button and
     * the row click write them, and sendCompleteRequest reads the values left by the most recent
     * complete-order click.
     */
    private int userId;
    private int tag;
    private int proId;
    private int indentId;
    private final int noneValue = 0;

    private OnImageViewClickListener imageClickListener;
    /**
     * Overwritten on every getView call and read only within that call.
     */
    private int serverType;
    /**
     * Fixed at construction and forwarded as the balance extra to the detail and payment screens.
     */
    private double balance;

    /**
     * 订单类型
     */
    private int orderType;
    /**
     * Copied into orderType and sent as the orderType extra whenever a row is tapped.
     */
    private int receiveType = 1;
    /**
     * Overwritten on every getView call with the bound order's status and used only there.
     */
    private int currentStatus;


    /**
     * The context must be an Activity: click handlers, the popup and both requests cast it, and
     * any other Context would throw ClassCastException there.
     */
    public OrderCenterAdapter2(List<OrderMessageBean.InfoBean.ListBean> orders, Context context, OnshowPopupClickListener showPopupListener, OnImageViewClickListener imageClickListener, double balance) {
        super();
        this.orders = orders;
        this.context = context;
        this.showPopupListener = showPopupListener;
        this.imageClickListener = imageClickListener;
        preferences = context.getSharedPreferences("tt", Activity.MODE_PRIVATE);
        // The session key is read once, from the private preferences file "tt", and appended as
        // the key parameter of both requests; a key saved later is not seen by this adapter
        // instance.
        sessionKey = preferences.getString("key", "");
        this.balance = balance;
    }

    @Override
    public int getCount() {
        // Reads the list size live, so added or removed orders show up once the host calls
        // notifyDataSetChanged.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled: a new row inflates the layout and stores a ViewHolder in its tag,
        // while a reused row gets its holder back, so findViewById runs once per inflated row.
        if (convertView == null) {
            //填充布局
            convertView = LayoutInflater.from(context).inflate(R.layout.ordercenter_listview_item, parent, false);
            holder = new ViewHolder(convertView);
            //设置缓存
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //为组件赋值
        final OrderMessageBean.InfoBean.ListBean bean = orders.get(position);
        currentStatus = bean.getStatus();
        // Each case sets both buttons' visibility, binds handlers to the visible buttons, and sets
        // the status text, its colour and the payment label; because rows are reused, every case
        // also sets the rating bar's visibility.
        switch (currentStatus) {
            // Only the right button shows, as a pay button that opens the payment screen.
            case 0://待支付
                setImg1andImag2(holder, View.GONE, View.VISIBLE);
                bindPayClick(position, holder);
                holder.statusText.setText("待支付");
                holder.payText.setText("待支付: ");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.secondButton.setText("立即支付");
                holder.ratingBar.setVisibility(View.GONE);
                break;

            case 10://已支付待确认
                setImg1andImag2(holder, View.GONE, View.GONE);
                holder.statusText.setText("待确认");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.payText.setText("已支付: ");
                holder.ratingBar.setVisibility(View.GONE);
                break;

            case 22://取消
                setImg1andImag2(holder, View.GONE, View.GONE);
                holder.statusText.setText("已取消");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.checkboxnormal));
                // payStatus 0 labels the price unpaid; any other value labels it refunded.
                holder.payText.setText(bean.getPayStatus() == 0 ? "未支付: " : "已退款: ");
                holder.ratingBar.setVisibility(View.GONE);
                break;
            case 23://已过期
                setImg1andImag2(holder, View.GONE, View.GONE);
                holder.statusText.setText("已过期");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.checkboxnormal));
                holder.payText.setText(bean.getPayStatus() == 0 ? "未支付: " : "已退款: ");
                holder.ratingBar.setVisibility(View.GONE);
                break;
            // Only the right button shows, and it completes the order through the confirmation
            // popup.
            case 30://待服务
                setImg1andImag2(holder, View.GONE, View.VISIBLE);
                bindReceiveClick(position, holder.secondButton);
                holder.secondButton.setText("完成订单");
                holder.statusText.setText("待服务");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.payText.setText("已支付: ");
                holder.ratingBar.setVisibility(View.GONE);
                break;
            // The left button completes the order; the right button hands the position to the host
            // to show its refund popup.
            case 40://服务中
                setImg1andImag2(holder, View.VISIBLE, View.VISIBLE);
                bindReceiveClick(position, holder.firstButton);
                bindShowPopupClick(position, holder);
                holder.statusText.setText("服务中");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.payText.setText("已支付: ");
                holder.firstButton.setText("完成订单");
                holder.secondButton.setText("申请退款");
                holder.ratingBar.setVisibility(View.GONE);

                break;
            case 60://申请退款中
                setImg1andImag2(holder, View.GONE, View.GONE);
                holder.statusText.setText("申请退款中");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.payText.setText("已支付: ");
                holder.ratingBar.setVisibility(View.GONE);
                break;
            case 61://已退款
                setImg1andImag2(holder, View.GONE, View.GONE);
                holder.statusText.setText("已退款");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.checkboxnormal));
                holder.payText.setText("已退款: ");
                holder.ratingBar.setVisibility(View.GONE);
                break;
            // Same as status 40, except the right button sends an appeal request instead of asking
            // the host for a popup.
            case 62://服务中，可申诉
                setImg1andImag2(holder, View.VISIBLE, View.VISIBLE);
                bindReceiveClick(position, holder.firstButton);
                bindAppealClick(position, holder);
                holder.statusText.setText("服务中");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.payText.setText("已支付: ");
                holder.firstButton.setText("完成订单");
                holder.secondButton.setText("申诉订单");
                holder.ratingBar.setVisibility(View.GONE);
                break;
            case 70://申诉中
                setImg1andImag2(holder, View.GONE, View.GONE);
                holder.statusText.setText("申诉中");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.payText.setText("已支付: ");
                holder.ratingBar.setVisibility(View.GONE);
                break;
            // The left button places the order again; the right button opens the review screen.
            case 150://待评价
                setImg1andImag2(holder, View.VISIBLE, View.VISIBLE);
                holder.statusText.setText("待评价");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.applypayback_noselect));
                holder.payText.setText("已支付: ");
                holder.secondButton.setText("评论达人");
                holder.firstButton.setText("再次下单");
                bindOrdersClick(position, holder.firstButton);
                bindAppraiseClick(position, holder);
                holder.ratingBar.setVisibility(View.GONE);
                break;
            // Only the right button shows, to order again, and the rating bar displays the order's
            // star value.
            case 200://订单完成
                setImg1andImag2(holder, View.GONE, View.VISIBLE);
                bindOrdersClick(position, holder.secondButton);
                holder.statusText.setText("已完成");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.checkboxnormal));
                holder.payText.setText("已支付: ");
                holder.secondButton.setText("再次下单");
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.ratingBar.setRating(bean.getStar());
                break;
        }
        // The default icon shows while loading and if loading fails; the application context ties
        // the request to the application rather than to the activity.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);
        Glide.with(context.getApplicationContext()).load(bean.getHeadIcon()).apply(options).into(holder.headIcon);
        // Formats the start time, which Date reads as epoch milliseconds, in the device's default
        // time zone with an underscore between date and time, then splits on it, so split[0] is
        // the month-day part and split[1] the hours and minutes.
        String timeF = "MM月dd日_HH:mm";
        String startTime = new SimpleDateFormat(timeF).format(new Date(bean.getStartTime()))
                .trim();
        String[] split = startTime.split("_");
        holder.dateText.setText(split[0]);
        holder.timeText.setText(split[1]);
        serverType = bean.getServerType();

        //线上类服务不显示地点
        boolean isNoTimeType = AppConstants.isOnlineCategory(serverType);
        holder.placeText.setVisibility(isNoTimeType ? View.GONE : View.VISIBLE);
        holder.placeText.setText(bean.getPlace());
        // The duration is the order's time value followed by the unit string AppConstants gives
        // for its server type.
        String durtionS = bean.getTime() + AppConstants.getTimeUnit(orders.get(position).getServerType());
        holder.durationText.setText(durtionS);
        holder.priceText.setText(bean.getTotalPrice() + "元");
        // Tapping anywhere on the row opens the order detail screen with the fixed receive type,
        // the order id, its tag and the balance.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indentId = orders.get(position).getIndentid();
                tag = orders.get(position).getTag();
                orderType = receiveType;
                intent = new Intent(context, ReceiveOrderActivity.class);//接单详情
                intent.putExtra("orderType", orderType);
                intent.putExtra("indentid", indentId);
                intent.putExtra("tag", tag);
                intent.putExtra("balance", balance);
                context.startActivity(intent);

            }
        });
        // Builds a mipmap name from the server type, e.g. server type 3 gives "orderbig3", and
        // resolves it to a resource id through AppConstants before Glide loads it.
        StringBuilder name = new StringBuilder();
        name.append("orderbig").append(bean.getServerType());
        int resourceId = AppConstants.getMipmapResId(name.toString());
        Glide.with(context.getApplicationContext()).load(resourceId).into(holder.lolIcon);
        return convertView;
    }

    /**
     * 设置支付点击事件
     */
    private void bindPayClick(final int position, ViewHolder holder) {
        // Passes the order's head icon, nickname, price, time and id, plus the balance and the
        // server type as typeId, to the payment screen.
        holder.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, PaymentOrderActivity.class);
                intent.putExtra("headIcon", orders.get(position).getHeadIcon());
                intent.putExtra("nickName", orders.get(position).getNickName());
                intent.putExtra("price", orders.get(position).getPrice());
                intent.putExtra("timelong", orders.get(position).getTime());
                intent.putExtra("indentid", orders.get(position).getIndentid());
                intent.putExtra("balance", balance);
                intent.putExtra("typeId", orders.get(position).getServerType());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 完成订单操作
     */
    private void bindReceiveClick(final int position, TextView view) {
        // The position is captured when the row is bound, but the ids are copied into fields only
        // at click time, so sendCompleteRequest uses the ids of the order clicked last.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userId = orders.get(position).getUserId();
                tag = orders.get(position).getTag();
                proId = orders.get(position).getProid();
                indentId = orders.get(position).getIndentid();
                // The popup is built once; later clicks reuse it.
                if (popupWindow == null) {
                    popupWindow = createPopup();
                }
                // Showing is skipped while the popup is already visible.
                if (null != popupWindow && !popupWindow.isShowing()) {
                    popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                    //设置背景
                    WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    ((Activity) context).getWindow().setAttributes(lp);


                    //添加PopupWindow销毁事件监听器
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                            lp.dimAmount = 1.0f;
                            ((Activity) context).getWindow().setAttributes(lp);

                            lp.alpha = 1.0f;
                            ((Activity) context).getWindow().setAttributes(lp);
                        }
                    });
                }
            }
        });
    }

    private PopupWindow createPopup() {
        // Inflated without a parent, so the layout's root params are not applied; the popup itself
        // wraps its content.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_receive_sure, null);
        // The anchor is the hosting activity's decor view, which is attached to its window.
        anchorView = ((Activity) context).getWindow().getDecorView();
        PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable together with outside touchability lets a touch outside the popup
        // dismiss it, which also runs the dismiss listener.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        // Focusable so the popup takes input, including the back key, while it is shown.
        pop.setFocusable(true);

        bindPopupButtons(view);
        return pop;
    }

    /**
     * 绑定监听
     */
    private void bindPopupButtons(View view) {
        // Both buttons route to this adapter's onClick, which tells them apart by view id; the
        // hint of the shared layout is set to the complete-order question.
        TextView sureText = (TextView) view.findViewById(R.id.tv_receive);
        TextView refuseText = (TextView) view.findViewById(R.id.tv_refuse);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        tvHint.setText("是否完成订单？");
        sureText.setOnClickListener(this);
        refuseText.setOnClickListener(this);
    }

    /**
     * 处理点击确认事件
     */
    @Override
    public void onClick(View v) {
        // The refuse button only dismisses; confirm sends the request and then dismisses, and the
        // dismiss listener restores the window. Any other view id is ignored.
        switch (v.getId()) {
            case R.id.tv_refuse:
                popupWindow.dismiss();
                break;
            case R.id.tv_receive://确定
                sendCompleteRequest();
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * 发送用户确认完成订单请求
     */
    private void sendCompleteRequest() {
        // The query carries the session key, status=1 and the userId, tag, proid and indentid
        // stored by the last complete-order click.
        StringBuilder url = new StringBuilder("https://api.orders.example/dataapi/user/indent/up/cancel");
        url.append("?key=").append(sessionKey)
                .append("&status=1")
                .append("&userId=").append(userId)
                .append("&tag=").append(tag)
                .append("&proid=").append(proId)
                .append("&indentid=").append(indentId);
        Log.i(logTag, "completeOrderDoGet: indentid: " + indentId);
        // HttpClient parses the reply as OrderMessageBean; ret 0 signals the host through
        // imageClickListener, any other ret shows the server's message. The toast is posted with
        // runOnUiThread so it appears on the main thread whichever thread delivers getBean.
        HttpClient.getInstance().request((Activity) context, url.toString(), OrderMessageBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object obj) {
                final OrderMessageBean result = (OrderMessageBean) obj;
                if (result.getRet() == 0) {
                    imageClickListener.onImageViewClick();
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(context, result.getMsg());
                        }
                    });
                }
            }
        });
    }

    /**
     * 评论-->该接口用于用户进行评论
     */
    private void bindAppraiseClick(final int position, ViewHolder holder) {
        // Opens the review screen with tagType 0 and the order's tag, id, userId, nickname and
        // head icon.
        holder.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, AppraiseActivity.class);
                intent.putExtra("tagType", 0);
                intent.putExtra("tag", orders.get(position).getTag());
                intent.putExtra("indentId", orders.get(position).getIndentid());
                intent.putExtra("userId", orders.get(position).getUserId());
                intent.putExtra("userName", orders.get(position).getNickName());
                intent.putExtra("userHead", orders.get(position).getHeadIcon());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 再次下单
     */
    private void bindOrdersClick(final int position, TextView view) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reorder screen gets the category name for the order's server type, the
                // order's userId as onUserId and its price as godPrice.
                intent = new Intent(context, OrdersActivity.class);
                String typeName = AppConstants.getCategoryName(orders.get(position).getServerType());
                intent.putExtra("typeName", typeName);
                intent.putExtra("onUserId", orders.get(position).getUserId());
                intent.putExtra("godPrice", orders.get(position).getPrice());
                Log.i("", "onClick: -------" + orders.get(position).getUserId());
                Log.i("", "onClick: -------" + orders.get(position).getPrice());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 申请退款
     */
    private void bindShowPopupClick(final int position, ViewHolder holder) {
        // Only the row position is passed to the host listener; this adapter builds no refund
        // popup itself.
        holder.secondButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupListener.onShowPopupClick(position);
            }
        });
    }

    /***
     * 申诉订单
     */
    private void bindAppealClick(final int position, ViewHolder holder) {
        holder.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local indentId and tag shadow the fields, so an appeal leaves the values
                // used by the complete-order request untouched.
                int indentId = orders.get(position).getIndentid();
                int tag = orders.get(position).getTag();
                StringBuilder url = new StringBuilder("https://api.orders.example/dataapi/user/indent/appeal");
                url.append("?key=").append(sessionKey)
                        .append("&indentid=").append(indentId)
                        .append("&tag=").append(tag);
                // On ret 0 the host is notified and a success toast follows; otherwise the
                // server's message is shown, both toasts posted to the main thread.
                HttpClient.getInstance().request((Activity) context, url.toString(), OrderMessageBean.class, new HttpClient.ResponseCallback() {
                    @Override
                    public void getBean(Object obj) {
                        final OrderMessageBean result = (OrderMessageBean) obj;
                        if (result.getRet() == 0) {
                            imageClickListener.onImageViewClick();
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(context, "申诉成功,等待处理");
                                }
                            });

                        } else {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(context, result.getMsg());
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * @param firstVisibility  左边按钮的可见性
     * @param secondVisibility 右边按钮的可见性
     */
    private void setImg1andImag2(ViewHolder holder, int firstVisibility, int secondVisibility) {
        holder.firstButton.setVisibility(firstVisibility);
        holder.secondButton.setVisibility(secondVisibility);
    }

    /**
     * Holds the row's views, found once in the constructor; getView stores it in the row's tag and
     * reads it back for reused rows.
     */
    public class ViewHolder {
        TextView statusText;//订单状态显示
        TextView payText;//是否支付
        TextView priceText;//价格
        TextView placeText;//地点
        TextView durationText;//时长
        ImageView headIcon;//头像图片
        TextView dateText;
        TextView timeText;
        TextView firstButton;//左边按钮
        TextView secondButton;//右边按钮
        RatingBar ratingBar;//评级显示
        RelativeLayout itemLayout;
        ImageView lolIcon;


        public ViewHolder(View view) {
            statusText = (TextView) view.findViewById(R.id.ordercenter_complete_status);
            ratingBar = (RatingBar) view.findViewById(R.id.ordercenter_ratingbar);
            headIcon = (ImageView) view.findViewById(R.id.ordercenter_head);
            dateText = (TextView) view.findViewById(R.id.ordercenter_data);
            timeText = (TextView) view.findViewById(R.id.ordercenter_time);
            durationText = (TextView) view.findViewById(R.id.ordercenter_durtion);
            payText = (TextView) view.findViewById(R.id.ordercenter_pay);
            priceText = (TextView) view.findViewById(R.id.ordercenter_price);
            firstButton = (TextView) view.findViewById(R.id.ordercenter_img1);
            secondButton = (TextView) view.findViewById(R.id.ordercenter_img2);
            // Shows the mipmap that getView resolves from the order's server type.
            lolIcon = view.findViewById(R.id.ordercenter_lol);
            itemLayout = view.findViewById(R.id.order_item_rl);
            placeText = view.findViewById(R.id.tv_place);
        }
    }
}
