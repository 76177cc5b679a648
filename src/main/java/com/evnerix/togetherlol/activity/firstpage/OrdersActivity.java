/*
 * Builds the order form for booking one user's service: it loads the types and prices that user
 * offers, lets the buyer pick a type, a start slot, a duration and, for offline types, a place,
 * then submits the order and opens payment. loadOrderInfo fills the shared categories list and
 * posts to updateHandler, which sets the default slot through resetDefaultTime. Both popups write
 * into the same fields (typeId, price, dateText, selectedHour, selectedMinute, count).
 * keepShownTime copies the slot that timeText shows so the commit branch of onClick can restore
 * it. A successful payment result closes the activity.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.find.PaymentOrderActivity;
import com.evnerix.togetherlol.activity.publish.OrderPlaceActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.bean.CategoryBean;
import com.evnerix.togetherlol.bean.OrderBean;
import com.evnerix.togetherlol.bean.PublishMeetBean;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.view.wheelview.adapter.CategoryWheelAdapter;
import com.evnerix.togetherlol.view.wheelview.widget.WheelView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One onClick serves the form rows and also the OK and cancel buttons of the time popup, because
 * initTimePickerListeners registers this activity on those two buttons.
 */
public class OrdersActivity extends BaseActivity implements View.OnClickListener {
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker totalPicker;
    /**
     * Label of the chosen day row, one of dayOptions. The time OK branch maps it to a day offset.
     */
    private String selectedDay;
    private String selectedHour;
    private String selectedMinute;
    /**
     * Address returned by the place picker. It stays null until one comes back, and commit refuses
     * offline types while it is empty.
     */
    private String placeRegion;
    private TextView timeText;
    private TextView timeOkButton;
    private TextView timeCancelButton;
    private TextView priceText;
    /**
     * Unit price in 元, used for totals and sent with the order. It comes from godPrice or from the
     * entry selected on the category wheel.
     */
    private int price;
    private TextView countText;
    /**
     * Category code sent with the order and used to look up the time unit. Several paths recompute
     * it from the category label with AppConstants.getCategoryCode.
     */
    private int typeId;
    private String todayDateText;
    private TextView priceUnitText;
    private TextView placeText;
    private TextView totalPriceText;
    /**
     * Date of the slot as "MM月dd日" text, month then day. resetDefaultTime and the time OK branch
     * overwrite it.
     */
    private String dateText;
    private int year;
    private LinearLayout placeLayout;
    private int isOnline;
    private OrderBean.InfoBean orderInfo;
    private String typeName;
    /**
     * Price passed in by the caller. -1 means none was passed, and loadOrderInfo then takes the
     * price of the user's main service type.
     */
    private int godPrice;
    private int consumptionLevel;
    private String[] unusedArray;
    private ImageView backIcon;
    private TextView titleText;
    private TextView commitButton;
    private View popupAnchorView;
    private ImageView headIconView;
    private TextView nickNameText;
    private RelativeLayout categoryLayout;
    private LinearLayout categoryLinear;
    /**
     * Built on the first tap and never set back to null, so later taps show the same instance.
     */
    private PopupWindow categoryPopup;
    private TextView cancelCategoryText;
    private TextView okCategoryText;
    private WheelView categoryWheel;
    private TextView categoryNameText;
    private String selectedCategoryName;
    private RelativeLayout timeLayout;
    private LinearLayout timeLinear;
    private SharedPreferences prefs;
    private Intent intent;
    private String userKey;
    private int userId;
    /**
     * Rebuilt on the next open after OK or cancel, because both set it to null. createTimePopup
     * then starts again from the current default slot.
     */
    private PopupWindow timePopup;
    /**
     * Copy of the slot that timeText shows. It is null until the first keepShownTime call, and in
     * that case commit uses dateText and the selected fields as they are.
     */
    private String shownDateText;
    private String shownHour;
    private String shownMinute;
    /**
     * Passed to the category wheel's adapter and data. loadOrderInfo clears and refills this same
     * list instance rather than replacing it.
     */
    private List<CategoryBean> categories = new ArrayList<>();
    /**
     * Duration label kept across time popup rebuilds, so the duration picker reopens on the last
     * confirmed row. It starts at one unit.
     */
    private String durationText = "1";
    /**
     * Duration multiplier, sent as the time parameter and multiplied by price for the total. It
     * starts at 1, so the first total equals the unit price.
     */
    private int count = 1;
    private String[] hourOptions = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09",
            "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    private String[] minuteOptions = {"00", "15", "30", "45"};
    /**
     * Labels and values share indexes, so the duration picker's index works for either array. For
     * example, row 24 shows "36" and yields count 36. Both arrays hold 29 entries.
     */
    private String[] durationOptions = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "36", "48", "60", "72", "99"};
    private int[] durationValues = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 36, 48, 60, 72, 99};
    /**
     * Today, tomorrow and the day after. The index equals the day offset while today can still be
     * booked.
     */
    private String[] dayOptions = {"今天", "明天", "后天"};

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. loadOrderInfo posts what 1 here, so the category label, default slot and
     * time text are set through the main message queue.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 1 is handled. Any other code is ignored.
            switch (msg.what) {
                case 1:
                    categoryNameText.setText(typeName);
                    resetDefaultTime();
                    typeId = AppConstants.getCategoryCode(typeName);
                    // Text order is month-day, then hour:minute, then the duration, then the unit
                    // for the type.
                    timeText.setText(dateText + " " + selectedHour + ":" + selectedMinute + " " + durationText + AppConstants.getTimeUnit(typeId));
                    keepShownTime();
                    break;
            }
        }
    };

    // 默认预约时间:当前时间之后至少15分钟,取整到刻钟
    private void resetDefaultTime() {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        dateText = format.format(d);

        selectedHour = "" + DateUtil.getHourOfDay(System.currentTimeMillis());
        selectedMinute = "" + DateUtil.getMinuteOfHour(System.currentTimeMillis());

        // Minutes 0 to 14 round up to :30 and minutes 15 to 29 round up to :45 in the same hour.
        // For example, 10:07 gives 10:30 and 10:20 gives 10:45.
        int theMinute = Integer.parseInt(selectedMinute);
        if (theMinute >= 0 && theMinute < 15) {
            selectedMinute = "30";
        } else if (theMinute >= 15 && theMinute < 30) {
            selectedMinute = "45";
        } else if (theMinute >= 30 && theMinute < 45) {
            // Subtracting the minutes and adding an hour gives a time inside the next hour, so
            // 10:35 becomes 11:00. The date is recomputed too, so 23:40 moves the slot to 00:00 of
            // the next day.
            long millisOfHour = System.currentTimeMillis() - theMinute * 60 * 1000 + 60 * 60 * 1000;

            Date d2 = new Date(millisOfHour);
            SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日");
            dateText = format2.format(d2);

            selectedHour = "" + DateUtil.getHourOfDay(millisOfHour);
            selectedMinute = "00";
        } else {
            // Minutes 45 to 59 land on :15 of the next hour, so 10:50 gives 11:15. The next-hour
            // time carries the date across midnight in the same way.
            long millisOfHour = System.currentTimeMillis() - theMinute * 60 * 1000 + 60 * 60 * 1000;
            Date d3 = new Date(millisOfHour);
            SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日");
            dateText = format2.format(d3);

            selectedHour = "" + DateUtil.getHourOfDay(millisOfHour);
            selectedMinute = "15";

        }
    }

    /**
     * Call this after each change that updates timeText. That way the commit path sees the slot
     * the user last confirmed, not values that the pickers or resetDefaultTime have written since.
     */
    private void keepShownTime() {
        shownDateText = dateText;
        shownHour = selectedHour;
        shownMinute = selectedMinute;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);

        // The "key" entry read from these preferences is sent as the key parameter in both
        // requests.
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        intent = getIntent();

        // initView reads the intent and preferences set just above. It also binds the views that
        // initListeners and the load callback use, so this order matters.
        initView();
        initListeners();
        loadOrderInfo();
    }

    private void initView() {
        // Missing extras fall back to an empty key and to -1 for the id and prices. A godPrice of
        // -1 tells loadOrderInfo to supply the price itself.
        userKey = prefs.getString("key", "");
        userId = intent.getIntExtra("onUserId", -1);
        typeName = intent.getStringExtra("typeName");
        godPrice = intent.getIntExtra("godPrice", -1);
        consumptionLevel = intent.getIntExtra("consumptionLevel", -1);

        headIconView = findViewById(R.id.iv_order_headIcon);
        nickNameText = findViewById(R.id.tv_order_headNick);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.order));
        backIcon = findViewById(R.id.iv_back);

        categoryLayout = findViewById(R.id.order_category_rl);
        commitButton = findViewById(R.id.order_commit);

        timeText = findViewById(R.id.order_time_tv);
        categoryLinear = findViewById(R.id.order_category_ll);
        timeLayout = findViewById(R.id.order_time_rl);
        categoryNameText = findViewById(R.id.order_category_tv);

        priceText = findViewById(R.id.order_price);
        countText = findViewById(R.id.order_count);
        placeText = findViewById(R.id.order_place);
        totalPriceText = findViewById(R.id.totalPrice);

        placeLayout = findViewById(R.id.order_place_rl);

        // When a type is passed in, the place row is hidden for online codes before the network
        // answer arrives. Otherwise loadOrderInfo makes this choice.
        if (!TextUtils.isEmpty(typeName)) {
            categoryNameText.setText(typeName);
            if (AppConstants.isOnlineCategory(AppConstants.getCategoryCode(typeName))) {
                placeLayout.setVisibility(View.GONE);
            } else {
                placeLayout.setVisibility(View.VISIBLE);
            }
        }

        // count is still 1 here, so the total starts equal to the unit price.
        if (godPrice != -1) {
            price = godPrice;
            Log.i("", "initView: orderprice: " + price);
            Log.i("", "initView: godPrice: " + godPrice);
            priceText.setText(godPrice + "元");
            totalPriceText.setText((godPrice * count) + "元");
        }

        // Inflated but not added to the layout. Both popups pass it to showAtLocation and sit at
        // the bottom.
        popupAnchorView = LayoutInflater.from(this).inflate(R.layout.activity_want_order, null);
    }

    private void initListeners() {
        categoryLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        placeLayout.setOnClickListener(this);
    }

    /**
     * Loads the head icon with Glide into headIconView, showing default_icon until the image
     * arrives, and sets the nickname.
     */
    private void showUserInfo(OrderBean.InfoBean info) {
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_icon);
        Glide.with(getApplicationContext()).load(info.getHeadIcon()).apply(options).into(headIconView);
        nickNameText.setText(info.getNickName());
    }

    @Override
    public void onClick(View view) {
        // Branches on view id. The form rows open popups or the place picker, commit sends the
        // order, and the last two cases are the time popup's own buttons.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(OrdersActivity.this);
                break;
            case R.id.order_category_rl:
                // Built lazily, so the wheel is created from categories at the first tap.
                if (categoryPopup == null) {
                    categoryPopup = createCategoryPopup();
                }
                categoryPopup.showAtLocation(popupAnchorView, Gravity.BOTTOM, 0, 0);
                dimBackground(categoryPopup);
                break;
            case R.id.order_time_rl:
                // After any OK or cancel this is null, so a new popup is built with fresh default
                // times. A popup closed by an outside touch stays non-null and is shown again as
                // it was.
                if (timePopup == null) {
                    timePopup = createTimePopup();
                }
                timePopup.showAtLocation(popupAnchorView, Gravity.BOTTOM, 0, 0);
                dimBackground(timePopup);
                break;
            case R.id.order_place_rl:
                Intent placeIntent = new Intent(OrdersActivity.this, OrderPlaceActivity.class);
                // onActivityResult matches request code 22222 and reads the "address" extra into
                // placeRegion.
                startActivityForResult(placeIntent, 22222);
                break;
            case R.id.order_commit:
                Calendar calendar = Calendar.getInstance();
                // The year is read fresh on each commit, because dateText holds no year.
                year = calendar.get(Calendar.YEAR);
                // The order takes the slot that timeText shows, whatever a cancelled or closed
                // time popup left in the fields.
                if (shownDateText != null) {
                    dateText = shownDateText;
                    selectedHour = shownHour;
                    selectedMinute = shownMinute;
                }
                // An empty dateText, meaning no default slot has been set yet, sends nothing. The
                // break still ends the case.
                if (!TextUtils.isEmpty(dateText)) {
                    String date = dateText.replace("月", "-").replace("日", "");
                    // MM gives a two-digit month, so the first two characters parse as the month.
                    // For example, a chosen month of 01 while the current month is 12 is taken as
                    // next year.
                    if (Integer.parseInt(date.substring(0, 2)) < calendar.get(Calendar.MONTH) + 1) {
                        year++;
                    }
                    // Recomputed from the shown label, so the code matches what the user sees
                    // whatever a wheel scroll without OK left in typeId.
                    typeId = AppConstants.getCategoryCode(categoryNameText.getText().toString().trim());
                    if (!AppConstants.isOnlineCategory(typeId)) {
                        // Offline types need a place. The break leaves the switch without sending
                        // the request.
                        if (TextUtils.isEmpty(placeRegion)) {
                            ToastUtil.show(OrdersActivity.this, "请选择地点");
                            break;
                        }
                    }
                    // The date parameter joins the current year to dateText, with "月" turned into
                    // "-" and "日" removed. So "MM月dd日" is sent as "<year>-MM-dd HH:mm". The year
                    // is read at commit time and moves on by one when the chosen month is earlier
                    // than the current month. The time parameter carries
                    // count, the duration multiplier.
                    String urlString = "https://api.orderdemo.example/dataapi/user/indent/add?key=" + userKey + "&onkey=" + userId + "&region=" + placeRegion + "&typeId=" + typeId + "&price=" + price + "&date=" + year + "-" + date + " " + selectedHour + ":" + selectedMinute + "&time=" + count;
                    // HttpClient parses the reply into PublishMeetBean and hands it to getBean,
                    // which casts it back.
                    HttpClient.getInstance().request(OrdersActivity.this, urlString, PublishMeetBean.class, new HttpClient.ResponseCallback() {
                        @Override
                        public void getBean(Object obj) {
                            handlePlaceOrder((PublishMeetBean) obj);
                        }

                        public void handlePlaceOrder(PublishMeetBean placeOrderBean) {
                            // ret 0 means the order was created, and its indentid and typeId go to
                            // the payment screen. Any other ret shows the server's msg as a toast.
                            if (placeOrderBean.getRet() == 0) {
                                Intent go = new Intent(OrdersActivity.this, PaymentOrderActivity.class);
                                go.putExtra("typeId", typeId);
                                go.putExtra("indentid", placeOrderBean.getInfo().getIndentid());
                                // Request code 11100 lets onActivityResult close this form once
                                // payment reports RESULT_OK.
                                startActivityForResult(go, 11100);
                            } else {
                                ToastUtil.show(OrdersActivity.this, placeOrderBean.getMsg());
                            }
                        }
                    });
                }
                break;
            case R.id.category_cancle_time:
                // Dropping the reference makes the next open rebuild the popup.
                if (timePopup != null && timePopup.isShowing()) {
                    timePopup.dismiss();
                    timePopup = null;
                }
                // Puts the default slot back into dateText and the selected fields. timeText and
                // the shown copy are left as they were.
                resetDefaultTime();
                break;
            case R.id.category_ok_time:
                String selectedDate;
                // Maps the chosen day label to an offset in days. A label outside the three falls
                // to -1, which matches no case below and leaves dateText unchanged.
                switch (selectedDay) {
                    case "今天":
                        selectedDate = 0 + "";
                        break;
                    case "明天":
                        selectedDate = 1 + "";
                        break;
                    case "后天":
                        selectedDate = 2 + "";
                        break;
                    default:
                        selectedDate = -1 + "";
                        break;
                }
                switch (selectedDate) {
                    case "0":
                        Date d = new Date(System.currentTimeMillis() + 0);
                        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                        dateText = format.format(d);
                        break;
                    case "1":
                        Date d1 = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                        SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日");
                        dateText = format1.format(d1);
                        break;
                    case "2":
                        // Two days is 172,800,000 ms, which still fits in int arithmetic before it
                        // is added to the long clock value.
                        Date d2 = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000 * 2);
                        SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日");
                        dateText = format2.format(d2);
                        break;
                }
                // The duration picker's index reads both the label and the count from the parallel
                // arrays. For example, index 25 gives "48" and count 48.
                durationText = durationOptions[totalPicker.getValue()];
                count = durationValues[totalPicker.getValue()];
                // selectedHour and selectedMinute already hold what the hour and minute listeners
                // last stored.
                String time = dateText + " " + selectedHour + ":" + selectedMinute + " " + durationText + AppConstants.getTimeUnit(typeId);
                timeText.setText(time);
                keepShownTime();
                countText.setText("x" + count);
                // For example, price 30 and count 4 gives 120元.
                totalPriceText.setText((price * count) + "元");
                // Dismissing fires the listener set by dimBackground, which restores full window
                // alpha. Clearing the field forces a rebuild next time.
                if (timePopup != null && timePopup.isShowing()) {
                    timePopup.dismiss();
                    timePopup = null;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Place picker result. Only a RESULT_OK reply updates the place: its "address" extra
        // becomes placeRegion and the row turns themeColor.
        if (requestCode == 22222 && resultCode == RESULT_OK) {
            placeRegion = data.getStringExtra("address");
            placeText.setText(placeRegion);
            placeText.setTextColor(getResources().getColor(R.color.themeColor));
        }

        // Payment succeeded, so the order form closes as well.
        if (requestCode == 11100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Builds the bottom wheel popup over the shared categories list and preselects the entry named
     * typeName. Scrolling only updates the working fields, and the choice is shown only when OK is
     * tapped.
     */
    public PopupWindow createCategoryPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.single_choosecategory_layout, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        cancelCategoryText = (TextView) view.findViewById(R.id.category_cancle_single);
        okCategoryText = (TextView) view.findViewById(R.id.category_ok_single);
        categoryWheel = (WheelView) view.findViewById(R.id.categorypicker_single);
        // The adapter and the wheel data both get the categories list that loadOrderInfo fills.
        categoryWheel.setWheelAdapter(new CategoryWheelAdapter(categories, OrdersActivity.this));
        categoryWheel.setSkin(WheelView.Skin.Common);
        categoryWheel.setWheelData(categories);

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = getResources().getColor(R.color.editname_select);
        style.textColor = getResources().getColor(R.color.checkboxnormal);
        style.dividerWidth = 1;
        style.dividerColor = getResources().getColor(R.color.checkboxnormal);
        style.selectedTextColor = getResources().getColor(R.color.findlistitem);

        categoryWheel.setStyle(style);

        // selPosition stays 0 when no category name equals typeName, for example when the list is
        // still empty or typeName is null.
        int selPosition = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getCategoryName().equals(typeName)) {
                selPosition = i;
                break;
            }
        }
        categoryWheel.setSelection(selPosition);
        categoryWheel.setVisibility(View.VISIBLE);
        categoryWheel.setWheelClickable(false);

        // Each scroll stores the entry's name, price, type code and online flag. price and typeId
        // change at once, while the labels and totals wait for OK.
        categoryWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<CategoryBean>() {
            @Override
            public void onItemSelected(int position, CategoryBean data) {
                selectedCategoryName = data.getCategoryName();
                price = data.getPrice();
                typeId = data.getTypeId();
                isOnline = data.getIsOnline();
            }
        });

        cancelCategoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                }
            }
        });

        okCategoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the slot first means a type change starts from the default time, shown
                // with the new type's unit.
                resetDefaultTime();
                categoryNameText.setText(selectedCategoryName);
                priceText.setText(price + "元");
                totalPriceText.setText((price * count) + "元");
                typeId = AppConstants.getCategoryCode(selectedCategoryName);
                timeText.setText(dateText + " " + selectedHour + ":" + selectedMinute + " " + durationText + AppConstants.getTimeUnit(typeId));
                keepShownTime();

                // isOnline comes from the last selected entry, and 0 hides the place row.
                updatePlaceVisibility(isOnline);

                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                }
            }
        });
        return popupWindow;
    }

    /**
     * 0 marks an online type, which needs no meeting place. Any other value shows the place row.
     */
    private void updatePlaceVisibility(int isOnline) {
        if (isOnline == 0) {
            placeLayout.setVisibility(View.GONE);
        } else {
            placeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Halves the window alpha while a popup is open and sets alpha back to 1.0 when it is
     * dismissed, whether by a button or an outside touch. Each call replaces the popup's dismiss
     * listener.
     */
    private void dimBackground(PopupWindow popup) {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(wl);
        // FLAG_DIM_BEHIND stays set after dismiss. Only alpha is restored.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 1.0f;
                getWindow().setAttributes(wl);
            }
        });
    }

    /**
     * Opens the given activity with the user's head icon, nickname, price and total as extras,
     * without waiting for a result.
     */
    public void startOrderActivity(Class<? extends Activity> cls, OrderBean.InfoBean info, int price, int total) {
        Intent intent = new Intent(OrdersActivity.this, cls);
        intent.putExtra("headIcon", info.getHeadIcon());
        intent.putExtra("nickName", info.getNickName());
        intent.putExtra("orderPrice", price);
        intent.putExtra("total", total);
        startActivity(intent);
    }

    /**
     * Fetches the user's order info. On ret 0 it fills typeName, price and the categories list,
     * posts what 1 to updateHandler, and shows the head icon and nickname. A non-zero ret only
     * stores orderInfo.
     */
    private void loadOrderInfo() {
        String orderDataUrl = "https://api.orderdemo.example/dataapi/user/indent/get?key=" + userKey + "&onkey=" + userId;
        Log.i("TAG", "doGet: onkey=" + userId);
        HttpClient.getInstance().request(OrdersActivity.this, orderDataUrl, OrderBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object obj) {
                handleOrderResponse((OrderBean) obj);
            }

            public void handleOrderResponse(OrderBean orderBean) {
                // Stored before the ret check, so it is set even when the request reports a
                // failure.
                orderInfo = orderBean.getInfo();
                if (orderBean.getRet() == 0) {
                    // Clearing first keeps a repeated load from adding the entries twice.
                    if (categories != null) {
                        categories.clear();
                    }
                    // When the intent carried no type, the user's main service code names the
                    // default type.
                    if (TextUtils.isEmpty(typeName)) {
                        typeName = AppConstants.getCategoryName(orderBean.getInfo().getMainServer());
                        categoryNameText.setText(typeName);
                        if (AppConstants.isOnlineCategory(AppConstants.getCategoryCode(typeName))) {
                            placeLayout.setVisibility(View.GONE);
                        } else {
                            placeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Scans every offered type for the one whose id equals the main service. If
                    // several match, the last one wins; if none matches, godPrice and price stay
                    // -1.
                    if (godPrice == -1) {
                        for (int i = 0; i < orderBean.getInfo().getType().size(); i++) {
                            if (orderBean.getInfo().getMainServer() == orderBean.getInfo().getType().get(i).getTypeId()) {
                                godPrice = orderBean.getInfo().getType().get(i).getPrice();
                            }
                        }
                        price = godPrice;
                        Log.i("", "initView: orderprice: " + price);
                        Log.i("", "initView: godPrice: " + godPrice);
                        priceText.setText(godPrice + "元");
                        totalPriceText.setText((godPrice * count) + "元");
                    }
                    List<OrderBean.InfoBean.TypeBean> datas = orderBean.getInfo().getType();
                    // Each offered type becomes a wheel entry, and ids not listed below are
                    // skipped. The last CategoryBean argument is 0 for online types and 1 for
                    // offline ones, and it later drives updatePlaceVisibility. The label is passed
                    // back through AppConstants.getCategoryCode when OK is pressed.
                    for (int i = 0; i < datas.size(); i++) {
                        int typeId = datas.get(i).getTypeId();
                        int price = datas.get(i).getPrice();
                        int imgRes = AppConstants.getMipmapResId("orderbig" + typeId);
                        switch (typeId) {
                            case 19:
                                categories.add(new CategoryBean("线上游戏", imgRes, price, typeId, 0));
                                break;
                            case 20:
                                categories.add(new CategoryBean("线下游戏", imgRes, price, typeId, 1));
                                break;
                            case 100:
                                categories.add(new CategoryBean("线上LOL", imgRes, price, typeId, 0));
                                break;
                            case 101:
                                categories.add(new CategoryBean("线上王者", imgRes, price, typeId, 0));
                                break;
                            case 102:
                                categories.add(new CategoryBean("线上守望", imgRes, price, typeId, 0));
                                break;
                            case 103:
                                categories.add(new CategoryBean("线上刀塔2", imgRes, price, typeId, 0));
                                break;
                            case 104:
                                categories.add(new CategoryBean("线上魔兽", imgRes, price, typeId, 0));
                                break;
                            case 105:
                                categories.add(new CategoryBean("线上球球", imgRes, price, typeId, 0));
                                break;
                            case 106:
                                categories.add(new CategoryBean("线上CF", imgRes, price, typeId, 0));
                                break;
                            case 107:
                                categories.add(new CategoryBean("线上QQ飞车", imgRes, price, typeId, 0));
                                break;
                            case 108:
                                categories.add(new CategoryBean("线上狼人杀", imgRes, price, typeId, 0));
                                break;
                            case 109:
                                categories.add(new CategoryBean("线上H1Z1", imgRes, price, typeId, 0));
                                break;
                            case 200:
                                categories.add(new CategoryBean("LOL代练", imgRes, price, typeId, 0));
                                break;
                            case 201:
                                categories.add(new CategoryBean("王者代练", imgRes, price, typeId, 0));
                                break;
                            case 202:
                                categories.add(new CategoryBean("守望代练", imgRes, price, typeId, 0));
                                break;
                            case 203:
                                categories.add(new CategoryBean("其他代练", imgRes, price, typeId, 0));
                                break;
                            case 21:
                                categories.add(new CategoryBean("线上娱乐", imgRes, price, typeId, 0));
                                break;
                            case 22:
                                categories.add(new CategoryBean("线下娱乐", imgRes, price, typeId, 1));
                                break;
                            case 300:
                                categories.add(new CategoryBean("声优聊天", imgRes, price, typeId, 0));
                                break;
                            case 301:
                                categories.add(new CategoryBean("叫醒", imgRes, price, typeId, 0));
                                break;
                            case 302:
                                categories.add(new CategoryBean("提醒", imgRes, price, typeId, 0));
                                break;
                            case 303:
                                categories.add(new CategoryBean("情感咨询", imgRes, price, typeId, 0));
                                break;
                            case 304:
                                categories.add(new CategoryBean("asmr", imgRes, price, typeId, 0));
                                break;
                            case 305:
                                categories.add(new CategoryBean("声音鉴定", imgRes, price, typeId, 0));
                                break;
                            case 400:
                                categories.add(new CategoryBean("线上观影", imgRes, price, typeId, 0));
                                break;
                            case 401:
                                categories.add(new CategoryBean("线上歌手", imgRes, price, typeId, 0));
                                break;
                            case 402:
                                categories.add(new CategoryBean("视频聊天", imgRes, price, typeId, 0));
                                break;
                            case 403:
                                categories.add(new CategoryBean("男仆女仆", imgRes, price, typeId, 0));
                                break;
                            case 404:
                                categories.add(new CategoryBean("虚拟恋人", imgRes, price, typeId, 0));
                                break;
                            case 500:
                                categories.add(new CategoryBean("占卜", imgRes, price, typeId, 0));
                                break;
                            case 501:
                                categories.add(new CategoryBean("星座", imgRes, price, typeId, 0));
                                break;
                            case 600:
                                categories.add(new CategoryBean("看一眼", imgRes, price, typeId, 0));
                                break;
                            case 700:
                                categories.add(new CategoryBean("外教", imgRes, price, typeId, 0));
                                break;
                            case 800:
                                categories.add(new CategoryBean("爱情调解师", imgRes, price, typeId, 0));
                                break;
                            case 801:
                                categories.add(new CategoryBean("心理咨询", imgRes, price, typeId, 0));
                                break;
                            case 802:
                                categories.add(new CategoryBean("表白大师", imgRes, price, typeId, 0));
                                break;
                            case 900:
                                categories.add(new CategoryBean("签名设计", imgRes, price, typeId, 0));
                                break;
                            case 901:
                                categories.add(new CategoryBean("形象顾问", imgRes, price, typeId, 0));
                                break;
                            case 950:
                                categories.add(new CategoryBean("借号", imgRes, price, typeId, 0));
                                break;
                            case 1000:
                                categories.add(new CategoryBean("线下LOL", imgRes, price, typeId, 1));
                                break;
                            case 1001:
                                categories.add(new CategoryBean("线下王者", imgRes, price, typeId, 1));
                                break;
                            case 1002:
                                categories.add(new CategoryBean("线下守望", imgRes, price, typeId, 1));
                                break;
                            case 1003:
                                categories.add(new CategoryBean("线下刀塔2", imgRes, price, typeId, 1));
                                break;
                            case 1004:
                                categories.add(new CategoryBean("线下CF", imgRes, price, typeId, 1));
                                break;
                            case 1005:
                                categories.add(new CategoryBean("线下QQ飞车", imgRes, price, typeId, 1));
                                break;
                            case 1006:
                                categories.add(new CategoryBean("线下H1Z1", imgRes, price, typeId, 1));
                                break;
                            case 1100:
                                categories.add(new CategoryBean("线下K歌", imgRes, price, typeId, 1));
                                break;
                            case 1101:
                                categories.add(new CategoryBean("吃饭饭", imgRes, price, typeId, 1));
                                break;
                            case 1102:
                                categories.add(new CategoryBean("看电影", imgRes, price, typeId, 1));
                                break;
                            case 1103:
                                categories.add(new CategoryBean("桌游", imgRes, price, typeId, 1));
                                break;
                            case 1104:
                                categories.add(new CategoryBean("约拍", imgRes, price, typeId, 1));
                                break;
                            case 1105:
                                categories.add(new CategoryBean("下午茶", imgRes, price, typeId, 1));
                                break;
                            case 1106:
                                categories.add(new CategoryBean("跑步健身", imgRes, price, typeId, 1));
                                break;
                            case 1107:
                                categories.add(new CategoryBean("小龙虾", imgRes, price, typeId, 1));
                                break;
                            case 1108:
                                categories.add(new CategoryBean("桌球", imgRes, price, typeId, 1));
                                break;
                            case 1109:
                                categories.add(new CategoryBean("现场演奏", imgRes, price, typeId, 1));
                                break;
                            case 1110:
                                categories.add(new CategoryBean("假扮女友", imgRes, price, typeId, 1));
                                break;
                            case 1111:
                                categories.add(new CategoryBean("线下狼人杀", imgRes, price, typeId, 1));
                                break;
                            case 1200:
                                categories.add(new CategoryBean("当地导游", imgRes, price, typeId, 1));
                                break;
                            case 1300:
                                categories.add(new CategoryBean("健身教练", imgRes, price, typeId, 1));
                                break;
                            case 1301:
                                categories.add(new CategoryBean("密室逃脱", imgRes, price, typeId, 1));
                                break;
                            case 1400:
                                categories.add(new CategoryBean("宠爱", imgRes, price, typeId, 1));
                                break;
                        }
                    }
                    // handleMessage reads typeName and the other fields, not message.obj, to set
                    // the label and the default slot.
                    Message message = updateHandler.obtainMessage();
                    message.what = 1;
                    message.obj = categories;
                    updateHandler.sendMessage(message);
                    // Head icon and nickname come from the same info stored above.
                    showUserInfo(orderInfo);
                }
            }
        });
    }

    /**
     * Builds the day, hour, minute and duration pickers from the current default slot. Days, hours
     * and minutes earlier than the default are left out, and the duration row returns to
     * durationText.
     */
    public PopupWindow createTimePopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.order_choose_time_layout, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // typeId follows the shown label, so the unit text matches the type on screen.
        typeId = AppConstants.getCategoryCode(categoryNameText.getText().toString().trim());
        findTimePopupViews(popupView);
        // Sets the default slot that the pickers filter against. It also overwrites dateText and
        // the selected fields.
        resetDefaultTime();
        priceUnitText.setText(AppConstants.getTimeUnit(typeId));

        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        todayDateText = format.format(d);

        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // If rounding has carried the default into the next day, today is dropped. For example,
        // 23:40 gives 00:00 of the next day, and the picker then shows tomorrow and the day after
        // as indexes 0 and 1.
        if (!dateText.equals(todayDateText)) {
            List<String> days = Arrays.asList(dayOptions);
            List<String> temp = new ArrayList<>();
            for (int i = 0; i < dayOptions.length; i++) {
                if (i != 0) {
                    temp.add(days.get(i));
                }
            }
            validDays = temp.toArray(new String[temp.size()]);
            dayPicker.setMaxValue(validDays.length - 1);
            dayPicker.setMinValue(0);
            dayPicker.setDisplayedValues(validDays);
            dayPicker.setValue(0);
            selectedDay = validDays[0];
        } else {
            dayPicker.setMaxValue(dayOptions.length - 1);
            dayPicker.setMinValue(0);
            dayPicker.setDisplayedValues(dayOptions);
            dayPicker.setValue(0);
            selectedDay = dayOptions[0];
        }

        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // dayPicker was just set to 0 and dayOptions[0] is today's label, so this branch is taken
        // on each build. Hours below the default hour are left out; for example, a default of
        // 14:30 keeps 14 to 23, which is ten rows.
        if ("今天".equals(dayOptions[dayPicker.getValue()])) {
            List<String> hours = Arrays.asList(hourOptions);
            List<String> temp = new ArrayList<>();
            for (int i = 0; i < hourOptions.length; i++) {
                int hour = Integer.parseInt(hours.get(i));
                if (hour >= Integer.parseInt(selectedHour)) {
                    temp.add(hours.get(i));
                }
            }
            validHours = temp.toArray(new String[temp.size()]);
            hourPicker.setMaxValue(validHours.length - 1);
            hourPicker.setMinValue(0);
            hourPicker.setDisplayedValues(validHours);
            hourPicker.setValue(0);
            selectedHour = validHours[0];
        } else {
            hourPicker.setMaxValue(hourOptions.length - 1);
            hourPicker.setMinValue(0);
            hourPicker.setDisplayedValues(hourOptions);
            hourPicker.setValue(0);
            selectedHour = hourOptions[0];
        }

        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // hourPicker is at 0 and selectedHour was just set to validHours[0], so this test holds.
        // Minutes below the default minute are left out; for example, a default of 14:30 keeps 30
        // and 45.
        if (selectedHour.equals(validHours[hourPicker.getValue()])) {
            List<String> minutes = Arrays.asList(minuteOptions);
            List<String> temp1 = new ArrayList<>();
            for (int i = 0; i < minuteOptions.length; i++) {
                int mintinue = Integer.parseInt(minutes.get(i));
                if (mintinue >= Integer.parseInt(selectedMinute)) {
                    temp1.add(minutes.get(i));
                }
            }
            validMinutes = (String[]) temp1.toArray(new String[temp1.size()]);
            minutePicker.setMaxValue(validMinutes.length - 1);
            minutePicker.setMinValue(0);
            minutePicker.setDisplayedValues(validMinutes);
            minutePicker.setValue(0);
            selectedMinute = validMinutes[0];
        } else {
            minutePicker.setMaxValue(minuteOptions.length - 1);
            minutePicker.setMinValue(0);
            minutePicker.setDisplayedValues(minuteOptions);
            minutePicker.setValue(0);
            selectedMinute = minuteOptions[0];
        }
        totalPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Full duration list. The loop restores the last confirmed row; if durationText matches no
        // label, the picker keeps its current value.
        totalPicker.setMaxValue(durationOptions.length - 1);
        totalPicker.setMinValue(0);
        totalPicker.setDisplayedValues(durationOptions);
        for (int i = 0; i < durationOptions.length; i++) {
            if (durationText.equals(durationOptions[i])) {
                totalPicker.setValue(i);
                break;
            }
        }
        // Resyncs durationText with the row actually selected.
        durationText = durationOptions[totalPicker.getValue()];


        // Recolours each picker's divider before the listeners are attached.
        setPickerDivider(dayPicker);
        setPickerDivider(hourPicker);
        setPickerDivider(minutePicker);
        setPickerDivider(totalPicker);

        initTimePickerListeners();

        return popupWindow;
    }

    /**
     * zeroValue serves as the first index into validHours and hourOptions in the day listener.
     */
    private final int initialSelection = 1;
    private final int zeroValue = 0;
    private final int oneValue = 1;
    /**
     * Filtered rows shown while the day picker is at index 0: hours from the default hour on, and
     * minutes from the default minute on. They start empty and are refilled whenever
     * createTimePopup or the day and hour listeners rebuild the pickers.
     */
    String[] validHours = new String[0];
    String[] validMinutes = new String[0];
    String[] validDays = new String[0];

    /**
     * Attaches the time popup's listeners. The day and hour listeners rebuild the pickers below
     * them. Every listener writes the chosen text into selectedDay, selectedHour or
     * selectedMinute, which the OK branch of onClick reads.
     */
    private void initTimePickerListeners() {
        timeOkButton.setOnClickListener(this);
        timeCancelButton.setOnClickListener(this);

        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                Log.i("", "onValueChange: i=" + i + ",i1=" + i1);
                // Refreshes the default slot from the clock, so the filtering below uses the
                // current time and not the time the popup was built.
                resetDefaultTime();
                // validDays is in use when the default slot is not today, so there the index maps
                // to tomorrow or the day after.
                if (!dateText.equals(todayDateText)) {
                    selectedDay = validDays[i1];
                } else {
                    selectedDay = dayOptions[i1];
                }
                // Index 0 is the earliest day that can be booked, whose hours and minutes start at
                // the default. Other days offer the full lists.
                switch (i1) {
                    case 0:
                        List<String> hours = Arrays.asList(hourOptions);
                        List<String> temp = new ArrayList<>();
                        for (int i2 = 0; i2 < hourOptions.length; i2++) {
                            int hour = Integer.parseInt(hours.get(i2));
                            if (hour >= Integer.parseInt(selectedHour)) {
                                temp.add(hours.get(i2));
                            }
                        }
                        validHours = temp.toArray(new String[temp.size()]);
                        // The range shrinks before the shorter labels are set, because
                        // NumberPicker rejects displayed values fewer than its range. The
                        // full-list branch sets the labels before growing the range for the same
                        // reason.
                        hourPicker.setMaxValue(validHours.length - 1);
                        hourPicker.setMinValue(0);
                        hourPicker.setDisplayedValues(validHours);
                        hourPicker.setValue(0);

                        List<String> minutes = Arrays.asList(minuteOptions);
                        List<String> temp1 = new ArrayList<>();
                        for (int i2 = 0; i2 < minuteOptions.length; i2++) {
                            int mintinue = Integer.parseInt(minutes.get(i2));
                            if (mintinue >= Integer.parseInt(selectedMinute)) {
                                temp1.add(minutes.get(i2));
                            }
                        }
                        validMinutes = temp1.toArray(new String[temp1.size()]);
                        minutePicker.setMaxValue(validMinutes.length - 1);
                        minutePicker.setMinValue(0);
                        minutePicker.setDisplayedValues(validMinutes);
                        minutePicker.setValue(0);
                        break;
                    default:
                        minutePicker.setDisplayedValues(minuteOptions);
                        minutePicker.setMaxValue(minuteOptions.length - 1);
                        minutePicker.setMinValue(0);
                        minutePicker.setValue(0);
                        hourPicker.setDisplayedValues(hourOptions);
                        hourPicker.setMaxValue(hourOptions.length - 1);
                        hourPicker.setMinValue(0);
                        hourPicker.setValue(0);
                        break;
                }

                // Stores the first row of whichever lists the pickers now show, matching their
                // value 0.
                if (i1 == 0) {
                    selectedMinute = validMinutes[0];
                    selectedHour = validHours[zeroValue];
                } else {
                    selectedMinute = minuteOptions[0];
                    selectedHour = hourOptions[zeroValue];
                }
            }
        });
        // Minutes start at the default minute only on the first hour row of the first day. Any
        // other hour offers all four quarters.
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // Refreshes the default slot. This overwrites selectedHour and selectedMinute,
                // which both branches then set again from the pickers.
                resetDefaultTime();
                if (i1 == 0 && dayPicker.getValue() == 0) {
                    List<String> minutes = Arrays.asList(minuteOptions);
                    List<String> temp1 = new ArrayList<>();
                    for (int i2 = 0; i2 < minuteOptions.length; i2++) {
                        int mintinue = Integer.parseInt(minutes.get(i2));
                        if (mintinue >= Integer.parseInt(selectedMinute)) {
                            temp1.add(minutes.get(i2));
                        }
                    }
                    validMinutes = temp1.toArray(new String[temp1.size()]);
                    minutePicker.setMaxValue(validMinutes.length - 1);
                    minutePicker.setMinValue(0);
                    minutePicker.setDisplayedValues(validMinutes);
                    minutePicker.setValue(0);
                    selectedMinute = validMinutes[zeroValue];

                    // For example, with a default of 14:30 on day 0, hour row 0 is 14, the minutes
                    // offered are 30 and 45, and selectedMinute becomes 30.
                    selectedHour = validHours[i1];
                } else {
                    minutePicker.setDisplayedValues(minuteOptions);
                    minutePicker.setMaxValue(minuteOptions.length - 1);
                    minutePicker.setMinValue(0);
                    minutePicker.setValue(0);
                    selectedMinute = minuteOptions[0];
                    // On day 0 the hour rows are the filtered validHours, so the index is read
                    // through them. For example, row 3 of 14 to 23 gives 17.
                    if (dayPicker.getValue() == 0) {
                        selectedHour = validHours[i1];
                    } else {
                        selectedHour = hourOptions[i1];
                    }
                }
            }
        });
        // Reads from validMinutes only when both day and hour are at row 0, the one case where
        // minutes are filtered.
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                if (dayPicker.getValue() == 0 && hourPicker.getValue() == 0) {
                    selectedMinute = validMinutes[i1];
                } else {
                    selectedMinute = minuteOptions[i1];
                }
            }
        });

        totalPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // The chosen row is read when the time is confirmed. count multiplies the unit
                // price, so at 30元 per unit, picking "36" and confirming shows a total of 1080元.
            }
        });
    }

    /**
     * Binds the fields to the views of the popup being built, replacing those of any earlier
     * popup.
     */
    private void findTimePopupViews(View popupView) {
        dayPicker = (NumberPicker) popupView.findViewById(R.id.num_day);
        hourPicker = (NumberPicker) popupView.findViewById(R.id.num_hour);
        minutePicker = (NumberPicker) popupView.findViewById(R.id.num_minute);
        totalPicker = (NumberPicker) popupView.findViewById(R.id.num_total);

        timeOkButton = (TextView) popupView.findViewById(R.id.category_ok_time);
        timeCancelButton = (TextView) popupView.findViewById(R.id.category_cancle_time);
        priceUnitText = (TextView) popupView.findViewById(R.id.pop_price_unit);
    }

    @Override
    protected void onDestroy() {
        // The exit animation is requested after the superclass teardown.
        super.onDestroy();
        ActivityTransition.playExitAnimation(OrdersActivity.this);
    }

    /**
     * Recolours a NumberPicker's selection divider to checkboxnormal and sets its height to 1,
     * through reflection on the private fields mSelectionDivider and mSelectionDividerHeight. If a
     * field is absent, its loop ends without any change. Reflection errors are printed and
     * ignored.
     */
    private void setPickerDivider(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {//反射机制
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    Drawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.checkboxnormal));
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops at the first field with that name.
                break;
            }
        }

        for (Field pf : pickerFields) {//反射机制
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
