/*
 * Publishes a meet request: it loads the user's service categories, lets the user pick a category,
 * a start slot and a duration in a picker popup, a place (skipped for online categories) and an
 * optional note, then posts the form and closes on success. loadServers preselects the first
 * category, setting serverType and price, which the publish path and the price text depend on. The
 * popup's confirm button is what fills durationValue, askTime and the time and duration texts that
 * publish validates. hourValue and minuteValue are shared state: refreshCurrentDate writes the
 * earliest bookable hour and minute into them, the picker lists filter against those thresholds,
 * and then the same fields are overwritten with the user's selection.
 */
package com.evnerix.togetherlol.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.MeetTypeAdapter;
import com.evnerix.togetherlol.bean.PublishBean;
import com.evnerix.togetherlol.bean.PublishMeetBean;
import com.evnerix.togetherlol.bean.SendMeetBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.interf.OnMeetTypeClickListener;
import com.evnerix.togetherlol.view.OrderNumPicker;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener, text watcher for the note field and category-click callback
 * for the grid adapter, so every user input lands back on this one instance.
 */
public class PublishMeetActivity extends BaseActivity implements TextWatcher, View.OnClickListener,OnMeetTypeClickListener {

    private SharedPreferences prefs;
    private String userKey;
    /**
     * Zero means no category has been loaded or chosen yet. Publishing is refused while it is
     * zero, and loadServers or onMeetTypeClick replace it with a category's server type.
     */
    private int serverType=0;
    private Intent placeIntent;
    private String timeText;
    /**
     * Start time sent as "asktime", built on confirm as an unpadded year-month-day date, two
     * spaces, then HH:mm.
     */
    private String askTime;
    /**
     * Both labels use the "MM月dd日" pattern. They differ only when the earliest bookable slot has
     * rolled past midnight into the next day.
     */
    private String todayLabel;
    private String currentDateLabel;
    private PopupWindow timePopup;
    private OrderNumPicker hourPicker;
    private OrderNumPicker dayPicker;
    private OrderNumPicker minutePicker;
    private OrderNumPicker durationPicker;
    private OrderNumPicker sparePicker;
    private TextView confirmTimeButton;
    private TextView cancelTimeButton;
    private SendMeetBean meetBean;
    /**
     * The adapter holds these two lists by reference, so filling them here and calling
     * notifyDataSetChanged is how the grid is updated.
     */
    private List<PublishBean.InfoBean> meetInfos=new ArrayList<>();
    private List<Boolean> selectedFlags=new ArrayList<>();
    private MeetTypeAdapter meetTypeAdapter;
    /**
     * Reused for every publish attempt and cleared at its start, so values from a rejected attempt
     * do not linger.
     */
    private Map<String, Object> params = new HashMap<>();
    private ImageView backButton;
    private TextView titleText;
    private GridView categoryGrid;
    private RelativeLayout timeLayout;
    private TextView timeRightText;
    private TextView durationText;
    private TextView timeRight3Text;
    private RelativeLayout placeLayout;
    private TextView placeText;
    private View publishView;
    private TextView priceText;
    private EditText otherInput;
    private TextView maxLengthText;
    private TextView publishButton;
    private EditText spareEditText;
    private TextView chooseTimeHint;
    private TextView spareTextView2;
    private TextView spareTextView3;
    private String spareText;
    private String spareString1;
    private String spareString2;
    private int spareInt;
    private String[] spareStrings;
    /**
     * Today, tomorrow and the day after. The confirm handler maps whichever label is chosen to a
     * concrete date string.
     */
    String[] dayLabels ={"今天","明天","后天"};
    String[] hourLabels={"00","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23"};
    /**
     * Quarter-hour steps, matching the quarter-hour rounding in refreshCurrentDate, so the
     * earliest minute is always one of these labels.
     */
    String[] minuteLabels ={"00","15","30","45"};
    /**
     * Duration choices. The chosen label is parsed as an integer and multiplied by the per-unit
     * price, so every entry must stay numeric.
     */
    String[] durationLabels={"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15" ,"16","17","18","19","20","21","22","23","24","36","48","60","72","99"};
    List<String> dayList= Arrays.asList(dayLabels);
    List<String> hourList = Arrays.asList(hourLabels);
    List<String> minuteList=Arrays.asList(minuteLabels);
    /**
     * createTimePopup appends to these lists, and onClick clears them before each popup is built.
     */
    ArrayList<String> dayChoices=new ArrayList<String>();
    ArrayList<String> hourChoices=new ArrayList<String>();
    ArrayList<String> minuteChoices=new ArrayList<String>();
    /**
     * Month numbers with 31 days and with 30 days, used to roll day 30 and day 31 over to the next
     * month in the date helpers.
     */
    private String[] longMonths={"1","3","5","7","8","10","12"};
    private String[] shortMonths={"4","6","9","11"};
    private List<String> longMonthList;
    private List<String> shortMonthList;
    private PopupWindow loadingPopup;
    /**
     * Selected day, hour, minute and duration labels. Right after refreshCurrentDate, hourValue
     * and minuteValue hold the earliest bookable slot instead.
     */
    private String dayValue;
    private String hourValue;
    private String minuteValue;
    private String durationValue;
    /**
     * Arrays the pickers currently display. The listeners index them with the picker's new value,
     * so they must match what each picker shows.
     */
    private String[] dayValues;
    private String[] hourValues;
    private String[] minuteValues;
    private TextView priceUnitText;
    /**
     * Per-unit price of the selected category, multiplied by the chosen duration for both the
     * displayed and the submitted price.
     */
    private int price;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_meet);
        prefs = getSharedPreferences("tt", Activity.MODE_PRIVATE);
        meetBean=new SendMeetBean();
        // bindViews must run before loadServers, because it reads userKey for the request URL and
        // finds the views that the response callback shows or hides. The callback also uses
        // meetTypeAdapter, which initAdapter creates right after the request is issued.
        bindViews();
        loadServers();
        initTitle();
        bindListeners();
        initAdapter();
    }

    private void bindViews() {
        // An empty string is used when no key has been stored, and it is sent as is with both
        // requests.
        userKey = prefs.getString("key", "");
        backButton =(ImageView) findViewById(R.id.iv_back);
        titleText =(TextView) findViewById(R.id.tv_title);
        categoryGrid=(GridView) findViewById(R.id.gv_meet_category);
        timeLayout= (RelativeLayout) findViewById(R.id.rl_choose_time);
        timeRightText= (TextView) findViewById(R.id.tv_time_right);
        durationText = (TextView) findViewById(R.id.tv_time_right2);
        chooseTimeHint = (TextView) findViewById(R.id.tv_time_right3);
        placeLayout = (RelativeLayout) findViewById(R.id.rl_choose_place);
        publishView = findViewById(R.id.publishmeet_view);
        placeText= (TextView) findViewById(R.id.tv_choose_place);
        priceText=(TextView) findViewById(R.id.tv_choose_price);
        otherInput=(EditText) findViewById(R.id.et_publishmeet_other);
        maxLengthText =(TextView) findViewById(R.id.tv_publish_maxlength);
        publishButton=(TextView) findViewById(R.id.btn_publish);
    }

    private void initTitle() {
        titleText.setText("发布求约");
        meetBean.setKey(userKey);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        placeLayout.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        otherInput.addTextChangedListener(this);
    }

    private void initAdapter() {
        // The adapter receives both lists by reference and this activity as its category click
        // callback.
        meetTypeAdapter =new MeetTypeAdapter(meetInfos,this,this,selectedFlags);
        categoryGrid.setAdapter(meetTypeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // The exit animation is requested right after finish so the closing transition
                // applies to this screen.
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.rl_choose_time:
                // The choice lists are fields that createTimePopup appends to, so they are
                // emptied before each popup is built to avoid duplicated entries.
                dayChoices.clear();
                hourChoices.clear();
                minuteChoices.clear();
                timePopup=createTimePopup();
                // The popup is anchored at the bottom of the tapped row's parent. dimWindow then
                // halves the window alpha and restores it when the popup is dismissed.
                timePopup.showAtLocation((View) v.getParent(), Gravity.BOTTOM, 0, 0);
                dimWindow(timePopup);
                break;
            case R.id.rl_choose_place:
                placeIntent=new Intent(this,OrderPlaceActivity.class);
                // The request code 22222 is the one onActivityResult checks before reading the
                // returned address.
                startActivityForResult(placeIntent,22222);
                break;
            case R.id.btn_publish:
                // Fields are checked in a fixed order: type, duration, time, place (non-online
                // only), then price. The first one missing shows a toast and returns before any
                // request is made.
                params.clear();
                params.put("key",userKey);
                if (serverType==0) {
                    ToastUtil.show(this,"请选择服务类型");
                    return;
                }
                params.put("type",serverType);
                // The duration and time texts are set only by the popup's confirm button, so an
                // empty text means confirm was never pressed for the current category.
                if (TextUtils.isEmpty(durationText.getText().toString())) {
                    ToastUtil.show(this,"请选择时长");
                    return;
                }
                params.put("time",durationValue);
                if (TextUtils.isEmpty(timeRightText.getText().toString().trim())) {
                    ToastUtil.show(this,"请选择时间");
                    return;
                }
                params.put("asktime",askTime);
                if (!AppConstants.isOnlineCategory(serverType)) {//不是线上服务才要判断是否输入位置
                    if (TextUtils.isEmpty(placeText.getText())) {
                        ToastUtil.show(this,"请设置地点");
                        return;
                    }
                    params.put("place",placeText.getText().toString());
                }
                if (TextUtils.isEmpty(priceText.getText())) {
                    ToastUtil.show(this,"请设置价格");
                    return;
                }
                // The submitted price is the total, for example a unit price of 50 with duration
                // "3" sends 150.
                params.put("price", price *Integer.parseInt(durationValue));
                params.put("other",otherInput.getText().toString());
                // The loading popup is built once and shown by showLoadingPopup on the first
                // publish. Later publishes reuse it and show it again only if it is not already
                // showing.
                if(loadingPopup==null){
                    showLoadingPopup();
                }
                // On the first publish, showLoadingPopup has already shown the popup, so this
                // block is skipped. On later publishes it re-shows the existing popup and dims the
                // window again.
                if(loadingPopup!=null&&!loadingPopup.isShowing()){
                    loadingPopup.showAtLocation((View) findViewById(R.id.ll_publish_meet), Gravity.CENTER, 0, 0);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(lp);
                    loadingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.dimAmount = 1f;
                            getWindow().setAttributes(lp);
                            lp.alpha =1.0f;
                            getWindow().setAttributes(lp);
                        }
                    });
                }
                // Sent whether or not the popup was shown here, after every validation has passed.
                submitRelease(params);
        }
    }

    /**
     * Posts the form and handles the reply. A ret of 0 closes the screen, and any other ret shows
     * the server's message and leaves the form filled in for another attempt.
     */
    private void submitRelease(Map<String,Object> params) {
        HttpClient.getInstance().post("https://api.meetup-service.example/dataapi/release/add/ask", params, new HttpClient.StringCallback()
        {
            @Override
            public void onResponse(String json)
            {
                // The reply is parsed with Gson into PublishMeetBean, whose ret and msg decide
                // which branch runs.
                final PublishMeetBean bean = new Gson().fromJson(json, PublishMeetBean.class);
                if (bean.getRet() == 0) {
                    // Posting to the UI thread lets the popup be dismissed and the activity
                    // finished whichever thread delivers the response.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ((loadingPopup != null) && (loadingPopup.isShowing())) {
                                loadingPopup.dismiss();
                            }
                            // Closing the screen on success returns the user to the previous
                            // screen with the exit animation.
                            finish();
                            ActivityTransition.playExitAnimation(PublishMeetActivity.this);
                        }
                    }
                    );
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ((loadingPopup != null) && (loadingPopup.isShowing())) {
                                loadingPopup.dismiss();
                            }
                            ToastUtil.show(PublishMeetActivity.this, bean.getMsg());
                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this request code is used. Its "address" extra becomes the place
        // text, which publish later sends as "place".
        if (requestCode==22222&&resultCode==RESULT_OK){
            String address = data.getStringExtra("address");
            placeText.setText(address);
        }
    }

    /**
     * Builds the start-time popup. It computes the earliest slot, fills the day, hour and minute
     * pickers with only the choices at or after it, and wires listeners that keep the displayed
     * arrays and the selected-value fields in step. Confirm writes the summary texts and askTime.
     */
    public PopupWindow createTimePopup() {
        View view=LayoutInflater.from(this).inflate(R.layout.choosewantordertime,null);
        PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        // A background drawable is set so that the outside-touchable setting can dismiss the popup
        // on taps around it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable() );
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        dayPicker = (OrderNumPicker) view.findViewById(R.id.wantorder_time_day);
        hourPicker = (OrderNumPicker)view.findViewById(R.id.wantorder_time_hours);
        minutePicker = (OrderNumPicker)view.findViewById(R.id.wantorder_time_minute);
        durationPicker = (OrderNumPicker)view.findViewById(R.id.wantorder_time_long);
        confirmTimeButton= (TextView)view.findViewById(R.id.choose_wantorder_ok);
        priceUnitText=(TextView) view.findViewById(R.id.tv_map_price_unit);
        // Shows the time unit of the current category next to the duration picker.
        priceUnitText.setText(AppConstants.getTimeUnit(serverType));
        // Blocking descendant focus keeps the pickers' inner edit fields from taking focus, so
        // values are chosen by scrolling rather than typing.
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        durationPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cancelTimeButton = (TextView)view.findViewById(R.id.choose_wantorder_cancle);
        cancelTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the listener set in dimWindow, which restores full window
                // alpha. Nulling the field lets the next tap build a fresh popup.
                if (timePopup!=null&&timePopup.isShowing()){
                    timePopup.dismiss();
                    timePopup=null;
                }
            }
        });

        // Must run before the lists are built, because the day, hour and minute filtering below
        // compares against the thresholds it writes.
        refreshCurrentDate();

        //最早可约时间已到明天时，只能选明天或后天
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
        todayLabel = dateFormat.format(date);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Example: at 23:50 the earliest slot is 00:15 the next day, so currentDateLabel differs
        // from todayLabel. The day picker then offers only tomorrow and the day after.
        if (!currentDateLabel.equals(todayLabel)){
            for (int i = 0; i <dayLabels.length; i++) {
                if (!(i==0)){
                    dayChoices.add(dayList.get(i));}
            }
            dayValues = dayChoices.toArray(new String[dayChoices.size()]);
            dayPicker.setMaxValue(dayValues.length - 1);
            dayPicker.setMinValue(0);
            dayPicker.setDisplayedValues(dayValues);
            dayPicker.setValue(0);
            dayValue=dayValues[0];
        }else {
            dayPicker.setMaxValue(dayLabels.length - 1);
            dayPicker.setMinValue(0);
            dayPicker.setDisplayedValues(dayLabels);
            dayPicker.setValue(0);
            dayValue=dayLabels[0];
        }
            hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Keeps only hours at or after the earliest hour. For example, an earliest slot of
            // 14:45 leaves "14" through "23", which is 10 entries, with "14" preselected.
            if ("今天".equals(dayLabels[dayPicker.getValue()])) {
                for (int j = 0; j <hourLabels.length ; j++) {
                    if (Integer.parseInt(hourList.get(j))>=Integer.parseInt(hourValue)) {
                        hourChoices.add(hourList.get(j));
                    }
                }
                hourValues = hourChoices.toArray(new String[hourChoices.size()]);
                hourPicker.setMaxValue(hourValues.length - 1);
                hourPicker.setMinValue(0);
                hourPicker.setDisplayedValues(hourValues);
                hourPicker.setValue(0);
                hourValue=hourValues[0];
            }else{
                hourPicker.setMaxValue(hourLabels.length - 1);
                hourPicker.setMinValue(0);
                hourPicker.setDisplayedValues(hourLabels);
                hourPicker.setValue(0);
                hourValue=hourLabels[0];
            }

            minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Keeps only minutes at or after the earliest minute. For example, a threshold of "45"
        // leaves just "45".
        if (hourValue.equals(hourValues[hourPicker.getValue()])){
                for (int j = 0; j <minuteLabels.length; j++) {
                    if (Integer.parseInt(minuteList.get(j))>=Integer.parseInt(minuteValue)) {
                        minuteChoices.add(minuteList.get(j));
                    }
                }
                minuteValues = minuteChoices.toArray(new String[minuteChoices.size()]);
                minutePicker.setMaxValue(minuteValues.length - 1);
                minutePicker.setMinValue(0);
                minutePicker.setDisplayedValues(minuteValues);
                minutePicker.setValue(0);
                minuteValue=minuteValues[0];
            }else{
                minutePicker.setMaxValue(minuteLabels.length - 1);
                minutePicker.setMinValue(0);
                minutePicker.setDisplayedValues(minuteLabels);
                minutePicker.setValue(0);
                minuteValue=minuteLabels[0];
            }
        durationPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        durationPicker.setMaxValue(durationLabels.length- 1);
        durationPicker.setMinValue(0);
        durationPicker.setDisplayedValues(durationLabels);

        styleNumberPicker(dayPicker);
        styleNumberPicker(hourPicker);
        styleNumberPicker(minutePicker);
        styleNumberPicker(durationPicker);
            //用时长度
        durationPicker.setValue(0);
        durationValue=durationLabels[0];

        //如果时间变了
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                Log.i("", "onValueChange: i="+i+",i1="+i1);
                refreshCurrentDate();
                if (!currentDateLabel.equals(todayLabel)){
                    dayValue=dayValues[i1];
                }else{
                    dayValue=dayLabels[i1];
                }
                //如果选今天,小时数 视当前时间定，后面的分钟数也视当前时间定
                if (i1==0){
                    List<String> hourSource = Arrays.asList(hourLabels);
                    List<String> hoursNeed = new ArrayList<String >();
                    for (int j = 0; j <hourLabels.length; j++) {
                        if (Integer.parseInt(hourSource.get(j))>=Integer.parseInt(hourValue)) {
                            hoursNeed.add(hourSource.get(j));
                        }
                    }
                    hourValues = hoursNeed.toArray(new String[hoursNeed.size()]);
                    hourPicker.setMaxValue(hourValues.length -1);
                    hourPicker.setMinValue(0);
                    hourPicker.setDisplayedValues(hourValues);
                    hourPicker.setValue(0);
                    List<String> minuteSource=Arrays.asList(minuteLabels);
                    List<String > minuteNeeded=new ArrayList<String >();
                    for (int k = 0; k <minuteLabels.length; k++) {
                        if (Integer.parseInt(minuteSource.get(k))>=Integer.parseInt(minuteValue)){
                            minuteNeeded.add(minuteSource.get(k));
                        }
                    }
                    minuteValues = minuteNeeded.toArray(new String[minuteNeeded.size()]);
                    minutePicker.setMaxValue(minuteValues.length-1);
                    minutePicker.setMinValue(0);
                    minutePicker.setDisplayedValues(minuteValues);
                    minutePicker.setValue(0);
                }else {
                    minutePicker.setDisplayedValues(minuteLabels);
                    minutePicker.setMaxValue(minuteLabels.length-1);
                    minutePicker.setMinValue(0);
                    minutePicker.setValue(0);
                    hourPicker.setDisplayedValues(hourLabels);
                    hourPicker.setMaxValue(hourLabels.length - 1);
                    hourPicker.setMinValue(0);
                    hourPicker.setValue(0);
                }

                // After the lists are rebuilt, the selected hour and minute reset to the first
                // entry actually displayed, matching the pickers set to 0 above.
                if (i1==0){
                    minuteValue=minuteValues[0];
                    hourValue=hourValues[0];

                }else {
                    minuteValue=minuteLabels[0];
                    hourValue=hourLabels[0];
                }
            }
        });

        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                refreshCurrentDate();
                if (i1 == 0&&dayPicker.getValue()==0) {
                    List<String> minuteSource=Arrays.asList(minuteLabels);
                    List<String > minuteNeeded=new ArrayList<String >();
                    for (int i2 = 0; i2 <minuteLabels.length; i2++) {
                        if (Integer.parseInt(minuteSource.get(i2))>=Integer.parseInt(minuteValue)){
                            minuteNeeded.add(minuteSource.get(i2));
                        }
                    }
                    minuteValues = minuteNeeded.toArray(new String[minuteNeeded.size()]);
                    minutePicker.setMaxValue(minuteValues.length-1);
                    minutePicker.setMinValue(0);
                    minutePicker.setDisplayedValues(minuteValues);
                    minutePicker.setValue(0);
                    minuteValue=minuteValues[0];
                    hourValue=hourValues[i1];
                } else {
                    minutePicker.setDisplayedValues(minuteLabels);
                    minutePicker.setMaxValue(minuteLabels.length-1);
                    minutePicker.setMinValue(0);
                    minutePicker.setValue(0);
                    minuteValue=minuteLabels[0];
                    // On the first day the hour picker shows the filtered hourValues, so the index
                    // must be read from that array. Other days show the full labels.
                    if (dayPicker.getValue()==0){
                        hourValue=hourValues[i1];
                    }else {
                        hourValue = hourLabels[i1];
                    }
                }
            }
        });
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // The filtered minute array is on screen only when both the day and hour pickers
                // are at index 0. Otherwise the full minute labels are indexed.
                if (dayPicker.getValue() == 0&&hourPicker.getValue()==0) {
                    minuteValue=minuteValues[i1];
                } else {
                    minuteValue = minuteLabels[i1];
                }
            }
        });
        durationPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // Stores the label rather than the index, since confirm and publish parse it as a
                // number of units.
                durationValue=durationLabels[i1];
                Log.i("totalStr", "onValueChange: "+durationValue);
            }
        });
        confirmTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTimeHint.setVisibility(View.GONE);
                // The fields are separated by two spaces, so trimming and splitting on two spaces
                // yields the day label and HH:mm. For example, "明天  09:30  " becomes ["明天",
                // "09:30"].
                timeRightText.setText(dayValue + "  " + hourValue + ":" + minuteValue + "  ");
                durationText.setText(durationValue + AppConstants.getTimeUnit(serverType));
                timeText = timeRightText.getText().toString().trim();
                String[] split = timeText.split("  ");
                // The day label becomes a date from the helper for today, tomorrow or the day
                // after, and the HH:mm part is appended after two spaces.
                if (split[0].equals("今天")) {
                    askTime = todayDate() + "  " + split[1];
                } else if (split[0].equals("明天")) {
                    askTime = tomorrowDate() + "  " + split[1];
                } else if (split[0].equals("后天")) {
                    askTime = dayAfterTomorrowDate() + "  " + split[1];
                }
                if (timePopup != null && timePopup.isShowing()) {
                    timePopup.dismiss();
                    timePopup = null;
                }
                // The total is shown only once a category exists, for example price 80 with
                // duration "2" shows "160元".
                if (serverType!=0) {
                    priceText.setText(price * Integer.parseInt(durationValue)+"元");}
                    }
                }
        );
        return popupWindow;
    }

    //取当前时间往后至少15分钟的整刻钟，作为最早可约时间
    private void refreshCurrentDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
        currentDateLabel = dateFormat.format(date);
        hourValue = DateUtil.getHourOfDay(System.currentTimeMillis())+"";
        minuteValue= DateUtil.getMinuteOfHour(System.currentTimeMillis())+"";
        int minute = Integer.parseInt(minuteValue);
        if (minute>=0&&minute<15){
            minuteValue="30";
        }else if(minute>=15&&minute<30){
            minuteValue="45";
        }else if (minute>=30&&minute<45){
            // Subtracting the current minutes and adding an hour lands in the next hour. The date
            // label is recomputed from that time, so at 23:40 it moves to the next day with hour
            // 0.
            long currentTime=System.currentTimeMillis()-minute*60*1000+60*60*1000;
            Date date2 = new Date(currentTime);
            currentDateLabel = dateFormat.format(date2);
            hourValue = DateUtil.getHourOfDay(currentTime)+"";
            minuteValue="00";
        }else {
            long currentTime=System.currentTimeMillis()-minute*60*1000+60*60*1000;
            Date date2 = new Date(currentTime);
            currentDateLabel = dateFormat.format(date2);
            hourValue = DateUtil.getHourOfDay(currentTime)+"";
            minuteValue="15";

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTransition.playExitAnimation(this);
    }

    /**
     * Halves the window alpha while the given popup is open and sets it back to 1 when the popup
     * is dismissed, whether by cancel, confirm or an outside tap.
     */
    private void dimWindow(PopupWindow popupWindow) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Fetches the categories for userKey. The list is cleared first so the grid never shows
     * entries twice.
     */
    private void loadServers(){
        meetInfos.clear();
        String url = "https://api.meetup-service.example/dataapi/cg/user/getServers?key="+userKey;
        HttpClient.getInstance().request(PublishMeetActivity.this, url, PublishBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object obj) {
                PublishBean bean= (PublishBean) obj;
                // On a non-zero ret or an empty list nothing changes, serverType stays 0, and
                // publishing is refused with the choose-a-service-type toast.
                if (bean.getRet()==0&&bean.getInfo().size()>0) {
                    meetInfos.addAll(bean.getInfo());
                    for (int i = 0; i < meetInfos.size(); i++) {
                        // The first category is marked selected, and its server type and price
                        // become the form's defaults below.
                        if (i==0){
                            selectedFlags.add(i,true);
                        }else {
                            selectedFlags.add(i,false);
                        }
                    }
                    serverType = meetInfos.get(0).getServerType();
                    // Online categories need no place, so the place row and its divider are hidden
                    // and publish skips the place check.
                    if (AppConstants.isOnlineCategory(serverType)){
                        placeLayout.setVisibility(View.GONE);
                        publishView.setVisibility(View.GONE);
                    }else{
                        placeLayout.setVisibility(View.VISIBLE);
                        publishView.setVisibility(View.VISIBLE);
                    }
                    price=meetInfos.get(0).getPrice();
                    meetTypeAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Updates the counter on every edit, for example "(12/50)". A toast appears when the
        // length reaches exactly 50.
        int length = s.length();
        if (length == 50) {
            ToastUtil.show(this,"最多输入50个字符");
        }
        // Moves the cursor to the end of the text after each change.
        otherInput.setSelection(length);
        maxLengthText.setText("("+length+"/50)");

    }

    /**
     * Builds year-month-day with no zero padding. Calendar months start at 0, hence the +1, so
     * month 3 day 5 appears as "3-5" after the year.
     */
    private String todayDate() {
        Calendar cal1 = Calendar.getInstance();
        String today="";
        String year = cal1.get(Calendar.YEAR) + "";//获取年
        String month = (cal1.get(Calendar.MONTH) + 1) + "";//获取月
        String day = cal1.get(Calendar.DATE) + "";//获取日
        today = year + "-" + month + "-" + day;
        return today;
    }

    /**
     * Ordinary days use Calendar.add to roll over. Day 31 gives the 1st of the next month, or
     * January 1 of the next year in December, since tMonth defaults to 1. Day 30 gives the 31st of
     * a 31-day month or the 1st of the month after a 30-day one.
     */
    private String tomorrowDate() {
        String tomorrow="";
        int tMonth=1;
        int tDay=31;

        longMonthList = Arrays.asList(longMonths);
        shortMonthList = Arrays.asList(shortMonths);
        Calendar cal = Calendar.getInstance();
        int varYear =  cal.get(Calendar.YEAR);
        int varMonth = cal.get(Calendar.MONTH) +1;
        int varDay = cal.get(Calendar.DATE);
        // For a 31-day month the first check is skipped, so tDay keeps its default of 31 and
        // tMonth stays the current month. A 30-day month resets tDay to 30 and then to 1 of the
        // next month.
        if (varDay==30){
            if (!longMonthList.contains(String.valueOf(varMonth))){
                tDay=varDay;
            }
            if (shortMonthList.contains(String.valueOf(varMonth))){
                if (varMonth==12){
                    varYear=varYear+1;
                    tDay=1;
                }else {
                    tMonth=varMonth+1;
                    tDay=1;
                }
            }else {
                tMonth=varMonth;
            }
        }else if (varDay==31){
            if (varMonth==12){
                varYear=varYear+1;
                tDay=1;
            }else {
                tMonth=varMonth+1;
                tDay=1;
            }
        }else {
            cal.add(Calendar.DATE, 1);
            tMonth=cal.get(Calendar.MONTH)+1;
            tDay=cal.get(Calendar.DATE);
        }
        tomorrow=varYear+"-"+tMonth+"-"+tDay;
        return tomorrow;
    }

    /**
     * Ordinary days add two days with Calendar. Day 30 gives the 1st of the next month in a 31-day
     * month (January 1 of the next year for December) or the 2nd after a 30-day month. Day 31
     * gives the 2nd of the next month, or January 2 of the next year.
     */
    private String dayAfterTomorrowDate() {
        String dayAfterTomorrow="";
        int tMonth=1;

        longMonthList = Arrays.asList(longMonths);
        shortMonthList = Arrays.asList(shortMonths);
        Calendar cal = Calendar.getInstance();
        int varYear =  cal.get(Calendar.YEAR);
        int varMonth = cal.get(Calendar.MONTH) + 1;
        int varDay = cal.get(Calendar.DATE);
        if (varDay==30){
            if (longMonthList.contains(String.valueOf(varMonth))){
                if (varMonth==12){
                    tMonth=1;
                    varYear=varYear+1;
                    varDay=1;
                }else{
                    tMonth=varMonth+1;
                    varDay=1;
                }

            }else if (shortMonthList.contains(String.valueOf(varMonth))){
                if (varMonth==12){
                    varYear=varYear+1;
                    varDay=2;
                }else {
                    tMonth=varMonth+1;
                    varDay=2;
                }
            }else {
                tMonth=varMonth;
            }
        }else if (varDay==31){
            if (varMonth==12){
                varYear=varYear+1;
                varDay=2;
            }else {
                tMonth=varMonth+1;
                varDay=2;
            }
        }else {
            cal.add(Calendar.DATE, 2);
            varDay=cal.get(Calendar.DATE);
            tMonth=cal.get(Calendar.MONTH)+1;
        }
        dayAfterTomorrow=varYear+"-"+tMonth+"-"+varDay;
        return dayAfterTomorrow;
    }

    @Override
    public void onMeetTypeClick(int position) {
        serverType= meetInfos.get(position).getServerType();
        price = meetInfos.get(position).getPrice();
        chooseTimeHint.setVisibility(View.VISIBLE);
        timeRightText.setText("");
        durationText.setText("");
        // The same online check as in loadServers decides whether the place row is shown for the
        // new category.
        if (AppConstants.isOnlineCategory(serverType)){
            placeLayout.setVisibility(View.GONE);
            publishView.setVisibility(View.GONE);
        }else{
            placeLayout.setVisibility(View.VISIBLE);
            publishView.setVisibility(View.VISIBLE);
        }
        priceText.setText("");
        priceText.setHint("求约价格");
        for (int i = 0; i < meetInfos.size(); i++) {
            if (i==position){
                selectedFlags.add(i,true);
            }else {
                selectedFlags.add(i,false);
            }
        }
        meetTypeAdapter.notifyDataSetChanged();
    }

    //通过反射修改NumberPicker分割线的颜色和高度
    private void styleNumberPicker(NumberPicker numberPicker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable =new ColorDrawable(getResources().getColor(R.color.checkboxnormal));
                    pf.set(numberPicker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        for (Field pf : pickerFields) {
            // The second pass sets the divider height field, found by name in the same way and
            // likewise skipped if it is absent.
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    // 分割线高度设为1
                    pf.set(numberPicker, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
    /**
     * Builds the full-screen loading popup (-1 is MATCH_PARENT for both sizes) and shows it right
     * away over the root layout with the window dimmed. It stays in the field for reuse on later
     * publishes.
     */
    public void showLoadingPopup() {
        View localView = LayoutInflater.from(this).inflate(R.layout.pop_loading, null);
        this.loadingPopup = new PopupWindow(localView, -1, -1, false);
        this.loadingPopup.setOutsideTouchable(true);
        this.loadingPopup.setFocusable(true);
        this.loadingPopup.showAtLocation((View) findViewById(R.id.ll_publish_meet), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        this.loadingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dismissing resets the dim amount and then the alpha, so the screen returns to
                // full brightness once the reply has been handled.
                lp.dimAmount = 1f;
                getWindow().setAttributes(lp);
                lp.alpha =1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }
}
