/*
 * Builds and submits a request for a service: the user picks a category, an optional level, a
 * preferred sex, a start day, hour and quarter-hour with a duration, a place when the category
 * needs one, and a note. Clicking a row opens a bottom popup built by createCategoryPopup,
 * createLevelPopup or createTimePopup, and each popup's confirm button writes the choice into that
 * row's TextView. The commit handler reads those TextViews back, together with the fields
 * selectedDay, durationStr and sex, into a map that submitOrder posts. The time popup's listeners
 * share the selectedDay, selectedHour, selectedMinute and durationStr fields, and each listener
 * first calls refreshNow to reset the earliest bookable slot. When the server answers with code 0,
 * the screen opens ChooseGodActivity with the returned id, posts a HaveGrabOrderBean on EventBus
 * and closes itself.
 */
package com.evnerix.togetherlol.activity.find;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.publish.OrderPlaceActivity;
import com.evnerix.togetherlol.bean.BillSetBean;
import com.evnerix.togetherlol.bean.CategoryBean;
import com.evnerix.togetherlol.bean.HaveGrabOrderBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.view.OrderNumPicker;
import com.evnerix.togetherlol.view.PickerView;
import com.evnerix.togetherlol.view.PickerView2;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for every row and the back and commit buttons, as the TextWatcher for
 * the note field's counter, and as the listener for the sex RadioGroup.
 */
public class WantOrderActivity extends BaseActivity implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "WantOrderActivity";
    private ImageView backImg;
    private RelativeLayout categoryLayout;
    private TextView categoryText;
    private RelativeLayout levelLayout;
    private TextView levelText;
    private RadioGroup sexGroup;
    private RelativeLayout timeLayout;
    private TextView timeText;
    private TextView extraTextView, extraTextView2;
    private LinearLayout regionLayout;
    private TextView regionText;
    private TextView commitText;
    private View rootView;

    /**
     * The category popup is built once and reused. The level and time popups are rebuilt on each
     * click, so they always reflect the current category and clock.
     */
    private PopupWindow levelPopup, timePopup, categoryPopup;
    private OrderNumPicker levelPicker, dayPicker, hourPicker, minutePicker, durationPicker;
    private TextView levelOkText, levelCancelText, timeOkText, timeCancelText, categoryCancelText, categoryOkText;
    private PickerView categoryPicker;
    private String selectedCategory;
    private PickerView2 subCategoryPicker;
    private List<CategoryBean> categoryList = new ArrayList<CategoryBean>();
    private List<String> subCategoryList = new ArrayList<String>();
    /**
     * Gets overwritten when the category popup is built, so this initial value only matters if OK
     * is pressed before that happens.
     */
    private String selectedSubCategory = "线上娱乐";
    private String level, typeName, askTime, place;
    /**
     * Replaced in initViews by the code that AppConstants derives from the intent's typeName. It
     * is recomputed from the category text before building levels and before commit.
     */
    private int categoryType = 1;
    /**
     * Sex filter sent to the server: 2 for any, 0 for women, 1 for men, matching onCheckedChanged.
     */
    private int sex = 2;
    private int duration;
    /**
     * The chosen duration is kept as the text of one durations entry and parsed to an int on
     * commit. The default "1" equals durations[0], so a fresh time popup starts at index 0.
     */
    private String durationStr = "1";
    private SharedPreferences preferences;
    /**
     * selectedDay holds one of the days labels; the commit branch and the time OK handler compare
     * it by string equality. selectedDate holds the "MM月dd日" text shown in the time row.
     */
    private String userKey, timeStr, other, todayStr, selectedDay, selectedHour, selectedMinute, selectedDate;
    private Intent intent;
    private SimpleDateFormat dateFormat;
    /**
     * Labels for today, tomorrow and the day after. Both the commit handler and the time OK
     * handler switch on these exact strings.
     */
    final String[] days = new String[]{
            "今天", "明天", "后天"};
    final String[] hours = new String[]{"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21",
            "22", "23"};
    /**
     * Quarter-hour steps. refreshNow rounds the earliest slot onto one of these values.
     */
    final String[] minutes = new String[]{"00", "15", "30", "45"};
    /**
     * Duration choices in the category's time unit. Picker indices map straight into this array,
     * and the durationPicker listener reads durations[newVal].
     */
    final String[] durations = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24",
            "36", "48", "60", "72", "99"};
    private String[] dayOptions, hourOptions, minuteOptions, levels;
    /**
     * bigMonths are the months with 31 days and smallMonths those with 30; February is in neither
     * list. getTomorrow and getDayAfterTomorrow use them to roll over month ends.
     */
    private String[] bigMonths = new String[]{"1", "3", "5", "7", "8", "10", "12"};
    private String[] smallMonths = new String[]{"4", "6", "9", "11"};
    private List<String> bigMonthList, smallMonthList;
    private EditText otherEdit;
    private TextView maxLengthText, priceUnitText;
    private View levelLine;
    private int groupId, extraValue, extraValue2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after intent and preferences are set, because it reads both.
        // bindListeners must run after initViews, because it attaches to the views that initViews
        // looks up.
        setContentView(R.layout.activity_want_order);
        intent = getIntent();
        preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        initViews();
        ActivityTransition.enter(this);
        bindListeners();
    }

    private void initViews() {
        // The user key from the "tt" preferences is sent as "key" with the request. It is empty
        // when nothing is stored.
        userKey = preferences.getString("key", "");
        typeName = intent.getStringExtra("typeName");
        groupId = intent.getIntExtra("groupId", -1);

        backImg = (ImageView) findViewById(R.id.wantorder_back_img);

        categoryLayout = (RelativeLayout) findViewById(R.id.wantorder_category_rl);
        categoryText = (TextView) findViewById(R.id.wantorder_category_tv_right);

        levelLayout = (RelativeLayout) findViewById(R.id.wantorder_level_rl);
        levelLine = findViewById(R.id.level_line);
        levelText = (TextView) findViewById(R.id.wantorder_level_tv_right);
        sexGroup = (RadioGroup) findViewById(R.id.rg_wantorder_sex);
        timeLayout = (RelativeLayout) findViewById(R.id.wantorder_time_rl);
        timeText = (TextView) findViewById(R.id.wantorder_time_tv_right);
        regionLayout = (LinearLayout) findViewById(R.id.wantorder_region_rl);
        regionText = (TextView) findViewById(R.id.wantorder_region_tv_right);
        commitText = (TextView) findViewById(R.id.wantorder_commit);
        otherEdit = (EditText) findViewById(R.id.et_other);
        maxLengthText = (TextView) findViewById(R.id.tv_publish_maxlength);

        // The category code decides the default level, whether the place row shows and whether the
        // level row shows. The category OK handler repeats these same steps.
        categoryType = AppConstants.getCategoryCode(typeName);
        String[] levels = AppConstants.getSubCategories(categoryType);
        // The level row shows the first sub-category until the user confirms another one. Commit
        // sends this text as "level" even when the row is hidden.
        levelText.setText(levels[0]);
        boolean isOnline = AppConstants.isOnlineCategory(categoryType);
        // Online categories hide the place row. The commit check then skips the place requirement,
        // because it only applies while the row is visible.
        int region_visibility = isOnline ? View.GONE : View.VISIBLE;
        regionLayout.setVisibility(region_visibility);
        // A separately inflated copy of the layout, used only as the parent argument to
        // showAtLocation for all three popups.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_want_order, null);
        categoryText.setText(typeName);
        // The level row and its divider are shown only for categories that AppConstants marks as
        // recommended.
        if (AppConstants.isRecommendedCategory(categoryType)) {
            levelLayout.setVisibility(View.VISIBLE);
            levelLine.setVisibility(View.VISIBLE);
        } else {
            levelLine.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        categoryLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        commitText.setOnClickListener(this);
        backImg.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        otherEdit.addTextChangedListener(this);
        sexGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wantorder_back_img:
                // Finishes first and then plays the exit transition, the same order as
                // finishAndReturn.
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.wantorder_category_rl:
                // Built lazily and kept, so the category pickers keep their last position between
                // openings.
                if (categoryPopup == null) {
                    categoryPopup = createCategoryPopup();
                }
                categoryPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                dimBackground(categoryPopup);
                break;
            case R.id.wantorder_level_rl:
                // Both fields are cleared so the popup is always rebuilt. The null check below
                // therefore always passes, and the level list matches the category currently shown
                // in categoryText.
                levels = null;
                levelPopup = null;
                categoryType = AppConstants.getCategoryCode(categoryText.getText().toString().trim());
                if (levelPopup == null) {
                    levelPopup = createLevelPopup(categoryType);
                }
                levelPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                dimBackground(levelPopup);
                break;
            case R.id.wantorder_time_rl:
                // Rebuilt every time so refreshNow recomputes the earliest selectable slot from
                // the current clock.
                timePopup = createTimePopup();
                timePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                dimBackground(timePopup);
                break;
            case R.id.wantorder_region_rl:
                // Request code 22222 is the one onActivityResult accepts. The place screen is
                // expected to return an "address" extra.
                intent = new Intent(this, OrderPlaceActivity.class);
                startActivityForResult(intent, 22222);//获取地点
                break;
            case R.id.wantorder_commit:
                Map<String, Object> map = new HashMap<>();
                categoryType = AppConstants.getCategoryCode(categoryText.getText().toString().trim());
                // A non-empty time row means the time popup's OK ran, so selectedDay has been set.
                // Choosing a new category clears this row, which forces the user to pick a time
                // again.
                if (TextUtils.isEmpty(timeText.getText().toString().trim())) {
                    ToastUtil.show(this, "请选择时间");
                    break;
                }
                // durationStr always comes from the numeric durations array, so parsing it
                // succeeds.
                duration = Integer.parseInt(durationStr);
                timeStr = timeText.getText().toString().trim();
                // The time row uses double spaces as separators: "MM月dd日  HH:mm  N<unit>".
                // Splitting on two spaces gives three parts, and timelist[1] is the "HH:mm" part,
                // for example "14:30".
                String[] timelist = timeStr.split("  ");
                // Replaces the month-day text with a year-month-day string from the matching
                // helper. For example, with "明天" and "14:30", askTime becomes getTomorrow() + "
                // 14:30". If no label matches, askTime keeps whatever value it had before.
                if (selectedDay.equals("今天")) {
                    askTime = getToday() + "  " + timelist[1];
                } else if (selectedDay.equals("明天")) {
                    askTime = getTomorrow() + "  " + timelist[1];
                } else if (selectedDay.equals("后天")) {
                    askTime = getDayAfterTomorrow() + "  " + timelist[1];
                }
                Log.i(TAG, "askTime: " + askTime);

                place = regionText.getText().toString().trim();
                // A place is required only while the place row is visible, that is, for offline
                // categories.
                if ("".equals(place) && regionLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(this, "请选择地点");
                    break;
                }

                other = otherEdit.getText().toString().trim();
                level = levelText.getText().toString().trim();
                // The map keys are the server's field names: "type" is the category code, "time"
                // is the numeric duration and "asktime" is the date-and-time string built above.
                map.put("key", userKey);
                map.put("other", other);
                map.put("type", categoryType);
                map.put("time", duration);
                map.put("asktime", askTime);
                map.put("place", place);
                map.put("sex", sex);
                map.put("level", level);

                submitOrder(map);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the place request with RESULT_OK updates the place row. Any other result leaves the
        // earlier text unchanged.
        if (requestCode == 22222 && resultCode == RESULT_OK) {
            String address = data.getStringExtra("address");
            regionText.setText(address);
        }
    }

    private void dimBackground(PopupWindow window) {
        // Dims the activity window to half opacity while the popup is open. The dismiss listener
        // restores alpha to 1, and it replaces any dismiss listener set earlier on the same popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 点击等级时弹出的popupwindow
     *
     * @param categoryType
     */
    public PopupWindow createLevelPopup(int categoryType) {
        View view = LayoutInflater.from(this).inflate(R.layout.choosenum, null);
        // Starts non-focusable and is then made focusable. Together with the background drawable
        // and outside-touchable setting, this lets a touch outside the popup close it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        levelPicker = (OrderNumPicker) view.findViewById(R.id.numpicker);
        levelOkText = (TextView) view.findViewById(R.id.num_ok);
        // Blocking descendant focus stops the picker's inner text field from opening the keyboard,
        // so values change only by scrolling.
        levelPicker.setDescendantFocusability(OrderNumPicker.FOCUS_BLOCK_DESCENDANTS);
        levelPicker.setVisibility(View.VISIBLE);
        levelCancelText = (TextView) view.findViewById(R.id.num_cancel);
        // Stored in the field because the value-change listener below indexes levels with the
        // picker position. The range 0 to length-1 covers every label.
        levels = AppConstants.getSubCategories(categoryType);
        levelPicker.setMaxValue(levels.length - 1);
        levelPicker.setMinValue(0);
        levelPicker.setDisplayedValues(levels);
        styleDivider(levelPicker);
        levelPicker.setValue(0);

        // Resets the pending choice to the first entry, so pressing OK without scrolling writes
        // levels[0] into the level row.
        level = levels[0];

        levelCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (levelPopup != null && levelPopup.isShowing()) {
                    levelPopup.dismiss();
                }
            }
        });
        levelOkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The level row is what commit reads, so this is the only way a picked level
                // reaches the request.
                levelText.setText(level);
                if (levelPopup != null && levelPopup.isShowing()) {
                    levelPopup.dismiss();
                }
            }
        });
        levelPicker.setOnValueChangedListener(new OrderNumPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                level = levels[newVal];
            }
        });
        return popupWindow;
    }

    private void styleDivider(NumberPicker picker) {
        // Uses reflection on NumberPicker's private fields to recolor the selection divider and
        // set its height to 1 pixel. If a field name is missing on the running platform, its loop
        // simply finds nothing, and any access error is only printed.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(getResources().getColor(R.color.checkboxnormal)));
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        for (Field pf : pickerFields) {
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

    private void refreshNow() {
        // Computes the earliest selectable start time, between 16 and 30 whole minutes after the
        // current minute, rounded up to a quarter-hour. It writes the result into selectedDate,
        // selectedHour and selectedMinute.
        Date nowDate = new Date(System.currentTimeMillis());
        selectedDate = (new SimpleDateFormat("MM月dd日")).format(nowDate);
        selectedHour = DateUtil.getHourOfDay(System.currentTimeMillis()) + "";//获取点数
        selectedMinute = DateUtil.getMinuteOfHour(System.currentTimeMillis()) + "";//获取分钟数
        int minu = Integer.parseInt(selectedMinute);
        // Minutes 0 to 14 round to :30 and minutes 15 to 29 round to :45 of the same hour. For
        // example, 14:10 becomes 14:30.
        if (minu >= 0 && minu < 15) {
            selectedMinute = "30";
        } else if (minu >= 15 && minu < 30) {
            selectedMinute = "45";
        } else if (minu >= 30 && minu < 45) {
            // Adding one hour and subtracting the elapsed minutes lands at the start of the next
            // hour. For example, 14:37 gives 15:00, so the hour becomes 15 and the minute "00". At
            // 23:40 the result falls on the next day, so selectedDate changes as well.
            long later = System.currentTimeMillis() + 60 * 60 * 1000 - minu * 60 * 1000;
            Date laterdate = new Date(later);
            selectedDate = new SimpleDateFormat("MM月dd日").format(laterdate);
            selectedHour = DateUtil.getHourOfDay(later) + "";//获取点数
            selectedMinute = "00";
        } else {
            long later = System.currentTimeMillis() + 60 * 60 * 1000 - minu * 60 * 1000;
            Date laterdate = new Date(later);
            selectedDate = new SimpleDateFormat("MM月dd日").format(laterdate);
            selectedHour = DateUtil.getHourOfDay(later) + "";//获取点数
            selectedMinute = "15";
        }


    }

    /**
     * 点击时间时弹出的popupwindow
     */
    @SuppressWarnings({"rawtypes"})
    public PopupWindow createTimePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.choosewantordertime, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setFocusable(true);
        dayPicker = (OrderNumPicker) view.findViewById(R.id.wantorder_time_day);
        priceUnitText = (TextView) view.findViewById(R.id.tv_map_price_unit);
        priceUnitText.setText(AppConstants.getTimeUnit(categoryType));
        hourPicker = (OrderNumPicker) view.findViewById(R.id.wantorder_time_hours);
        minutePicker = (OrderNumPicker) view.findViewById(R.id.wantorder_time_minute);
        durationPicker = (OrderNumPicker) view.findViewById(R.id.wantorder_time_long);
        timeOkText = (TextView) view.findViewById(R.id.choose_wantorder_ok);
        dayPicker.setDescendantFocusability(OrderNumPicker.FOCUS_BLOCK_DESCENDANTS);//分时选择器禁止弹出输入框
        hourPicker.setDescendantFocusability(OrderNumPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setDescendantFocusability(OrderNumPicker.FOCUS_BLOCK_DESCENDANTS);
        durationPicker.setDescendantFocusability(OrderNumPicker.FOCUS_BLOCK_DESCENDANTS);

        timeCancelText = (TextView) view.findViewById(R.id.choose_wantorder_cancle);
        // Cancel dismisses the popup and drops the reference. onClick builds a new popup on the
        // next open anyway.
        timeCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timePopup != null && timePopup.isShowing()) {
                    timePopup.dismiss();
                    timePopup = null;
                }
            }
        });

        // Must run before the option lists are built, because the filters below compare against
        // the earliest slot it computes.
        refreshNow();

        Date today = new Date(System.currentTimeMillis());
        todayStr = (new SimpleDateFormat("MM月dd日")).format(today);
        dayPicker.setDescendantFocusability(OrderNumPicker.FOCUS_BLOCK_DESCENDANTS);//分时选择器禁止弹出输入框
        // If the earliest slot has rolled past midnight, "today" is dropped and the picker shows
        // only tomorrow and the day after. Indices into dayOptions are then shifted by one
        // compared with days.
        if (!selectedDate.equals(todayStr)) {
            List<String> list_new = Arrays.asList(days);
            List<String> list_final_new = new ArrayList<String>();
            for (int m = 0; m < days.length; m++) {
                if (m != 0) {
                    list_final_new.add(list_new.get(m));
                }
            }
            dayOptions = (String[]) list_final_new.toArray(new String[list_final_new.size()]);
            dayPicker.setMaxValue(dayOptions.length - 1);
            dayPicker.setMinValue(0);
            dayPicker.setDisplayedValues(dayOptions);
            dayPicker.setValue(0);
            selectedDay = dayOptions[0];
        } else {
            dayPicker.setMaxValue(days.length - 1);
            dayPicker.setMinValue(0);
            dayPicker.setDisplayedValues(days);
            dayPicker.setValue(0);
            selectedDay = days[0];
        }
        hourPicker.setDescendantFocusability(OrderNumPicker.FOCUS_BLOCK_DESCENDANTS);

        //要求箭头选择器选的时间为"今天"
        if ("今天".equals(days[dayPicker.getValue()])) {
            // Keeps only hours at or after the earliest slot's hour. For example, an earliest slot
            // of 15:00 leaves "15" through "23", nine entries. selectedHour then becomes the
            // zero-padded first label.
            List<String> list = Arrays.asList(hours);
            List<String> list_final = new ArrayList<String>();
            for (int i = 0; i < hours.length; i++) {
                if (Integer.parseInt(list.get(i)) >= Integer.parseInt(selectedHour)) {
                    list_final.add(list.get(i));
                }
            }
            hourOptions = (String[]) list_final.toArray(new String[list_final.size()]);
            hourPicker.setMaxValue(hourOptions.length - 1);
            hourPicker.setMinValue(0);
            hourPicker.setDisplayedValues(hourOptions);
            hourPicker.setValue(0);
            selectedHour = hourOptions[0];
        } else {
            hourPicker.setMaxValue(hours.length - 1);
            hourPicker.setMinValue(0);
            hourPicker.setDisplayedValues(hours);
            hourPicker.setValue(0);
            selectedHour = hours[0];
        }
        minutePicker.setDescendantFocusability(OrderNumPicker.FOCUS_BLOCK_DESCENDANTS);
        // In the filtered case selectedHour was just set to hourOptions[0], which is the picker's
        // current label, so the minute list is cut to quarters at or after the earliest minute.
        // For example, an earliest minute of "45" leaves only "45".
        String hour = hourOptions[hourPicker.getValue()];
        if (selectedHour.equals(hour)) {
            List<String> list = Arrays.asList(minutes);
            List<String> list_final = new ArrayList<String>();
            for (int i = 0; i < minutes.length; i++) {
                if (Integer.parseInt(list.get(i)) >= Integer.parseInt(selectedMinute)) {
                    list_final.add(list.get(i));
                }
            }
            minuteOptions = (String[]) list_final.toArray(new String[list_final.size()]);
            minutePicker.setMaxValue(minuteOptions.length - 1);
            minutePicker.setMinValue(0);
            minutePicker.setDisplayedValues(minuteOptions);
            minutePicker.setValue(0);
            selectedMinute = minuteOptions[0];
        } else {
            minutePicker.setMaxValue(minutes.length - 1);
            minutePicker.setMinValue(0);
            minutePicker.setDisplayedValues(minutes);
            minutePicker.setValue(0);
            selectedMinute = minutes[0];
        }
        durationPicker.setDescendantFocusability(OrderNumPicker.FOCUS_BLOCK_DESCENDANTS);
        durationPicker.setMaxValue(durations.length - 1);
        durationPicker.setMinValue(0);
        durationPicker.setDisplayedValues(durations);
        // Finds the index of the last chosen duration so a reopened popup keeps it. If the text is
        // not found, the loop ends at durations.length and falls back to index 0.
        int k;
        for (k = 0; k < durations.length; k++) {
            if (durationStr.equals(durations[k])) {
                break;
            }
        }
        if (k >= durations.length) {
            k = 0;
        }
        styleDivider(dayPicker);
        styleDivider(hourPicker);
        styleDivider(minutePicker);
        styleDivider(durationPicker);
        durationPicker.setValue(k);
        durationStr = durations[k];


        dayPicker.setOnValueChangedListener(new OrderNumPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.i("", "onValueChange: i=" + oldVal + ",i1=" + newVal);
                // Recomputes the earliest slot, which also resets selectedHour and selectedMinute
                // before the lists are rebuilt.
                refreshNow();


                // The picker shows either the two-entry dayOptions or the three-entry days array.
                // Comparing lengths picks the matching array to turn newVal into a label.
                if (dayPicker.getDisplayedValues().length != days.length) {
                    selectedDay = dayOptions[newVal];
                } else {
                    selectedDay = days[newVal];
                }


                // Index 0 is the first day shown, today or else tomorrow, and it gets the filtered
                // hours and minutes. The maximum is lowered before the shorter array is set, so
                // the picker's range never exceeds its displayed values.
                if (newVal == 0) {
                    List<String> list = Arrays.asList(hours);
                    List<String> list_final = new ArrayList<String>();
                    for (int j = 0; j < hours.length; j++) {
                        if (Integer.parseInt(list.get(j)) >= Integer.parseInt(selectedHour)) {
                            list_final.add(list.get(j));
                        }
                    }
                    hourOptions = (String[]) list_final.toArray(new String[list_final.size()]);
                    hourPicker.setMaxValue(hourOptions.length - 1);
                    hourPicker.setMinValue(0);
                    hourPicker.setDisplayedValues(hourOptions);
                    hourPicker.setValue(0);
                    List<String> list_s = Arrays.asList(minutes);
                    List<String> list_s_final = new ArrayList<String>();
                    for (int p = 0; p < minutes.length; p++) {
                        if (Integer.parseInt(list_s.get(p)) >= Integer.parseInt(selectedMinute)) {
                            list_s_final.add(list_s.get(p));
                        }
                    }
                    minuteOptions = (String[]) list_s_final.toArray(new String[list_s_final.size()]);
                    minutePicker.setMaxValue(minuteOptions.length - 1);
                    minutePicker.setMinValue(0);
                    minutePicker.setDisplayedValues(minuteOptions);
                    minutePicker.setValue(0);
                } else {
                    // Here the full arrays are set before the range. They are at least as long as
                    // any current range, so the picker's range never exceeds its displayed values.
                    minutePicker.setDisplayedValues(minutes);
                    minutePicker.setMaxValue(minutes.length - 1);
                    minutePicker.setMinValue(0);
                    minutePicker.setValue(0);
                    hourPicker.setDisplayedValues(hours);
                    hourPicker.setMaxValue(hours.length - 1);
                    hourPicker.setMinValue(0);
                    hourPicker.setValue(0);
                }

                // Records the first entry of whichever lists are now shown, because both pickers
                // were just reset to 0.
                if (newVal == 0) {
                    selectedMinute = minuteOptions[0];
                    selectedHour = hourOptions[0];
                } else {
                    selectedMinute = minutes[0];
                    selectedHour = hours[0];
                }
            }
        });

        hourPicker.setOnValueChangedListener(new OrderNumPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // refreshNow resets selectedMinute to the earliest minute, which the filter below
                // needs. It also overwrites selectedHour, which is reassigned at the end of each
                // branch.
                refreshNow();
                // Only the first hour of the first day is restricted to the later quarters. Any
                // other hour offers all four.
                if (newVal == 0 && dayPicker.getValue() == 0) {
                    List<String> list_s = Arrays.asList(minutes);
                    List<String> list_s_final = new ArrayList<String>();
                    for (int p = 0; p < minutes.length; p++) {
                        if (Integer.parseInt(list_s.get(p)) >= Integer.parseInt(selectedMinute)) {
                            list_s_final.add(list_s.get(p));
                        }
                    }
                    minuteOptions = (String[]) list_s_final.toArray(new String[list_s_final.size()]);
                    minutePicker.setMaxValue(minuteOptions.length - 1);
                    minutePicker.setMinValue(0);
                    minutePicker.setDisplayedValues(minuteOptions);
                    minutePicker.setValue(0);
                    selectedMinute = minuteOptions[0];

                    selectedHour = hourOptions[newVal];
                } else {
                    minutePicker.setDisplayedValues(minutes);
                    minutePicker.setMaxValue(minutes.length - 1);
                    minutePicker.setMinValue(0);
                    minutePicker.setValue(0);
                    selectedMinute = minutes[0];

                    // When the day picker is on index 0 the hour picker shows the filtered
                    // hourOptions, so the label must come from that array and not from hours.
                    if (dayPicker.getValue() == 0) {
                        selectedHour = hourOptions[newVal];
                    } else {
                        selectedHour = hours[newVal];
                    }
                }


            }

        });

        minutePicker.setOnValueChangedListener(new OrderNumPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The minute picker shows the filtered minuteOptions only while both the day and
                // hour pickers sit at index 0. These are the same conditions under which that list
                // was installed.
                if (dayPicker.getValue() == 0 && hourPicker.getValue() == 0) {
                    selectedMinute = minuteOptions[newVal];
                } else {
                    selectedMinute = minutes[newVal];
                }

            }

        });

        durationPicker.setOnValueChangedListener(new OrderNumPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                durationStr = durations[newVal];

            }
        });

        timeOkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the day label into "MM月dd日" by adding 0, 24 or 48 hours to the current
                // time. A label that matches none of the cases leaves selectedDate as refreshNow
                // set it.
                switch (selectedDay) {
                    case "今天":
                        Date date = new Date(System.currentTimeMillis());
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
                        selectedDate = simpleDateFormat.format(date);
                        break;
                    case "明天":
                        Date date_1 = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                        SimpleDateFormat simpleDateFormat_1 = new SimpleDateFormat("MM月dd日");
                        selectedDate = simpleDateFormat_1.format(date_1);
                        break;
                    case "后天":
                        Date date_2 = new Date(System.currentTimeMillis() + 48 * 60 * 60 * 1000);
                        SimpleDateFormat simpleDateFormat_2 = new SimpleDateFormat("MM月dd日");
                        selectedDate = simpleDateFormat_2.format(date_2);
                        break;
                }
                // Builds the row text with double-space separators, which the commit handler
                // splits on. For example: date, "  14:30  ", then "2" followed by the category's
                // unit.
                timeText.setText(selectedDate + "  " + selectedHour + ":" + selectedMinute + "  " + durationStr + AppConstants.getTimeUnit(categoryType));
                if (timePopup != null && timePopup.isShowing()) {
                    timePopup.dismiss();
                    timePopup = null;
                }
            }
        });
        return popupWindow;
    }

    /**
     * 点击类型时弹出的popupwindow
     */
    public PopupWindow createCategoryPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.choosecategory, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        categoryCancelText = (TextView) view.findViewById(R.id.category_cancle);
        categoryOkText = (TextView) view.findViewById(R.id.category_ok);
        categoryPicker = (PickerView) view.findViewById(R.id.categorypicker);
        subCategoryPicker = (PickerView2) view.findViewById(R.id.categorypicker2);
        categoryList = buildCategories();
        categoryPicker.setData(categoryList);
        // Preselects index 1 in both pickers. It loads the sub-list of the category name at
        // AppConstants.CATEGORY_NAMES_BRIEF[1], and selectedSubCategory is preset to that list's
        // item 1 so OK works without scrolling.
        subCategoryPicker.setData(getSubCategories(AppConstants.CATEGORY_NAMES_BRIEF[1]));
        categoryPicker.setSelected(1);
        subCategoryPicker.setSelected(1);

        selectedSubCategory = getSubCategories(AppConstants.CATEGORY_NAMES_BRIEF[1]).get(1);

        categoryPicker.setOnSelectListener(new PickerView.OnCategorySelectListener() {

            @Override
            public void onSelect(CategoryBean text) {
                // Refills the sub-list for the chosen top category and preselects index 1 when
                // there are two or more entries, or index 0 when there is one. An unknown name
                // gives an empty list and leaves selectedSubCategory unchanged.
                selectedCategory = text.getCategoryName();
                subCategoryList.clear();
                subCategoryList.addAll(getSubCategories(selectedCategory));
                subCategoryPicker.setData(subCategoryList);
                if (subCategoryList.size() > 1) {
                    subCategoryPicker.setSelected(1);
                    selectedSubCategory = subCategoryList.get(1);
                } else if (subCategoryList.size() == 1) {
                    subCategoryPicker.setSelected(0);
                    selectedSubCategory = subCategoryList.get(0);
                }
            }
        });

        subCategoryPicker.setOnSelectListener(new PickerView2.OnStringSelectListener() {

            @Override
            public void onSelect(String text) {
                selectedSubCategory = text;
                Log.i(TAG, "onSelect: categoryStr2: " + selectedSubCategory);
            }
        });

        categoryCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                }
            }
        });
        categoryOkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick: categoryStr2: " + selectedSubCategory);
                // The category row shows the sub-category, and the code is derived from that text.
                // The time row is cleared because its unit and slot depend on the category, so
                // commit will ask for a time again.
                categoryText.setText(selectedSubCategory);
                timeText.setText("");
                timeText.setHint("选择时间");
                categoryType = AppConstants.getCategoryCode(selectedSubCategory);
                if (AppConstants.isRecommendedCategory(categoryType)) {
                    levelLayout.setVisibility(View.VISIBLE);
                    levelLine.setVisibility(View.VISIBLE);
                } else {
                    levelLayout.setVisibility(View.GONE);
                    levelLine.setVisibility(View.GONE);
                }
                // Repeats initViews' steps for the new category: the default level text, the level
                // row's visibility and the place row's visibility.
                String[] levels = AppConstants.getSubCategories(categoryType);
                levelText.setText(levels[0]);
                boolean isOnline = AppConstants.isOnlineCategory(categoryType);
                int region_visibility = isOnline ? View.GONE : View.VISIBLE;
                regionLayout.setVisibility(region_visibility);
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                }
            }
        });
        return popupWindow;
    }

    private List<CategoryBean> buildCategories() {
        // Builds fifteen top categories in fixed display order, each with an icon and two zero
        // values. The names must match the case labels in getSubCategories, or the sub picker
        // comes up empty.
        List<CategoryBean> categories = new ArrayList<>();
        CategoryBean category1 = new CategoryBean("线下娱乐", R.mipmap.category51, 0, 0);
        CategoryBean category2 = new CategoryBean("线下游戏", R.mipmap.category50, 0, 0);
        CategoryBean category3 = new CategoryBean("声优", R.mipmap.category3, 0, 0);
        CategoryBean category4 = new CategoryBean("线上游戏", R.mipmap.category1, 0, 0);
        CategoryBean category5 = new CategoryBean("线上娱乐", R.mipmap.category4, 0, 0);
        CategoryBean category6 = new CategoryBean("代练", R.mipmap.category2, 0, 0);
        CategoryBean category7 = new CategoryBean("旅游", R.mipmap.category52, 0, 0);
        CategoryBean category8 = new CategoryBean("占星", R.mipmap.category5, 0, 0);
        CategoryBean category9 = new CategoryBean("速配", R.mipmap.category6, 0, 0);
        CategoryBean category10 = new CategoryBean("外语", R.mipmap.category7, 0, 0);
        CategoryBean category11 = new CategoryBean("咨询", R.mipmap.category8, 0, 0);
        CategoryBean category12 = new CategoryBean("文艺生活", R.mipmap.category9, 0, 0);
        CategoryBean category13 = new CategoryBean("借号", R.mipmap.category10, 0, 0);
        CategoryBean category14 = new CategoryBean("运动", R.mipmap.category53, 0, 0);
        CategoryBean category15 = new CategoryBean("宠物", R.mipmap.category54, 0, 0);

        categories.add(category1);
        categories.add(category2);
        categories.add(category3);
        categories.add(category4);
        categories.add(category5);
        categories.add(category6);
        categories.add(category7);
        categories.add(category8);
        categories.add(category9);
        categories.add(category10);
        categories.add(category11);
        categories.add(category12);
        categories.add(category13);
        categories.add(category14);
        categories.add(category15);
        return categories;
    }

    /**
     * 根据一级类型获取不同的二级类型
     *
     * @param categoryStr 一级分类
     * @return 该分类下的二级分类
     */
    public List<String> getSubCategories(String categoryStr) {
        // Maps a top category name to its sub-categories in display order. An unrecognised name
        // returns an empty list, and a null name would throw, because Java switches on String call
        // equals on the value.
        List<String> categories = new ArrayList<String>();
        categories.clear();
        switch (categoryStr) {
            case "线上游戏":
                categories.add("线上LOL");
                categories.add("线上王者");
                categories.add("线上守望");
                categories.add("线上刀塔2");
                categories.add("线上魔兽");
                categories.add("线上球球");
                categories.add("线上CF");
                categories.add("线上QQ飞车");
                categories.add("线上狼人杀");
                categories.add("线上h1z1");
                break;
            case "线下游戏":
                categories.add("线下LOL");
                categories.add("线下王者");
                categories.add("线下守望");
                categories.add("线下刀塔");
                categories.add("线下CF");
                categories.add("线下QQ飞车");
                categories.add("线下h1z1");
                break;
            case "代练":
                categories.add("LOL代练");
                categories.add("王者代练");
                categories.add("守望代练");
                categories.add("其他代练");
                break;
            case "声优":
                categories.add("声优聊天");
                categories.add("叫醒");
                categories.add("提醒");
                categories.add("情感咨询");
                categories.add("asmr");
                categories.add("声音鉴定");
                break;
            case "线下娱乐":
                categories.add("线下K歌");
                categories.add("吃饭饭");
                categories.add("看电影");
                categories.add("桌游");
                categories.add("约拍");
                categories.add("下午茶");
                categories.add("密室逃脱");
                categories.add("小龙虾");
                categories.add("桌球");
                categories.add("现场演奏");
                categories.add("假扮女友");
                categories.add("线下狼人杀");
                break;
            case "旅游":
                categories.add("当地导游");
                break;
            case "线上娱乐":
                categories.add("线上观影");
                categories.add("线上歌手");
                categories.add("视频聊天");
                categories.add("男仆女仆");
                categories.add("虚拟恋人");
                break;
            case "占星":
                categories.add("占卜");
                categories.add("星座");
                break;
            case "速配":
                categories.add("看一眼");
                break;
            case "外语":
                categories.add("外教");
                break;
            case "咨询":
                categories.add("爱情调解师");
                categories.add("心理咨询");
                categories.add("表白大师");
                break;
            case "文艺生活":
                categories.add("签名设计");
                categories.add("形象顾问");
                break;
            case "借号":
                categories.add("借号");
                break;
            case "运动":
                categories.add("健身教练");
                categories.add("跑步健身");
                break;
            case "宠物":
                categories.add("宠爱");
                break;
        }
        return categories;
    }

    /**
     * @desc 点击发布后，提交订单的方法
     */
    private void submitOrder(Map<String, Object> map) {
        // Posts the form map and parses the reply into BillSetBean with Gson. Parse errors are
        // only logged, and a null bean does nothing. The UI work runs through runOnUiThread,
        // because activity and view calls must run on the main thread whichever thread the
        // callback uses.
        HttpClient.getInstance().post("https://api.service.example/dataapi/release/add/order", map,
                new HttpClient.StringCallback() {
                    @Override
                    public void onResponse(String result) {
                        Log.i(TAG, "getString:reuslt " + result);
                        Gson gson = new Gson();
                        try {
                            BillSetBean billSetBean = gson.fromJson(result, BillSetBean.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (billSetBean != null) {
                                        // Return code 0 means success: the new id from info opens
                                        // ChooseGodActivity. A HaveGrabOrderBean with remaining
                                        // time 600 and the current timestamp is broadcast, and
                                        // this screen then closes. Any other code shows the
                                        // server's message.
                                        if (billSetBean.getRet() == 0) {
                                            int proid = billSetBean.info.getProid();
                                            intent = new Intent(WantOrderActivity.this, ChooseGodActivity.class);
                                            intent.putExtra("proid", proid);
                                            startActivity(intent);
                                            HaveGrabOrderBean bean = new HaveGrabOrderBean();
                                            bean.setRemainTime(600);
                                            bean.setHaveOrder(true);
                                            bean.setExid(proid);
                                            bean.setCurrentTime(System.currentTimeMillis());
                                            EventBus.getDefault().post(bean);
                                            finishAndReturn();
                                        } else {
                                            ToastUtil.show(WantOrderActivity.this, billSetBean.getMsg());
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Log.i(TAG, "getString: e = " + e.toString());
                        }

                    }

                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not listed leave sex unchanged. The initial value 2 covers the case where the user
        // never touches the group.
        switch (checkedId) {
            case R.id.wantorder_sex_all:
                sex = 2;
                break;
            case R.id.wantorder_sex_woman:
                sex = 0;
                break;
            case R.id.wantorder_sex_man:
                sex = 1;
                break;
        }
    }

    /**
     * @return 获取今日时间
     */
    private String getToday() {
        // Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so the fifth day
        // of the fifth month gives "<year>-5-5".
        Calendar c = Calendar.getInstance();
        String year = c.get(Calendar.YEAR) + "";
        String month = (c.get(Calendar.MONTH) + 1) + "";
        String day = c.get(Calendar.DAY_OF_MONTH) + "";
        return year + "-" + month + "-" + day;
    }

    /**
     * @return 获取明日时间
     */
    private String getTomorrow() {
        //查询大小月份
        int day = 31;
        int month = 1;
        bigMonthList = Arrays.asList(bigMonths);
        smallMonthList = Arrays.asList(smallMonths);
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        m = m + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        if (d == 30) {
            if (!bigMonthList.contains(String.valueOf(m))) {
                day = d;
            }
            if (smallMonthList.contains(String.valueOf(m))) {
                if (m == 12) {
                    y = y + 1;
                    day = 1;
                } else {
                    day = 1;
                    month = m + 1;
                }

            } else {
                month = m;
            }
        } else if (d == 31) {
            if (m == 12) {
                y = y + 1;
                day = 1;
            } else {
                day = 1;
                month = m + 1;
            }

        } else if (d == c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            day = 1;
            month = m + 1;
        } else {
            day = d + 1;
            month = m;
        }
        return y + "-" + month + "-" + day;

    }

    /**
     * @return 获取后天日期
     */
    private String getDayAfterTomorrow() {
        //查询大小月份
        int month = 1;
        bigMonthList = Arrays.asList(bigMonths);
        smallMonthList = Arrays.asList(smallMonths);
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        m = m + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        if (d == 30) {
            if (bigMonthList.contains(String.valueOf(m))) {
                if (m == 12) {
                    m = 1;
                    y = y + 1;
                    d = 1;
                } else {
                    m = m + 1;
                    d = 1;
                }
                month = m;
            } else if (smallMonthList.contains(String.valueOf(m))) {
                if (m == 12) {
                    y = y + 1;
                    d = 2;
                } else {
                    month = m + 1;
                    d = 2;
                }

            } else {
                month = m;
            }
        } else if (d == 31) {
            if (m == 12) {
                y = y + 1;
                d = 2;
            } else {
                month = m + 1;
                d = 2;
            }

        } else if (d + 2 > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            d = d + 2 - c.getActualMaximum(Calendar.DAY_OF_MONTH);
            month = m + 1;
        } else {
            d = d + 2;
            month = m;
        }
        return y + "-" + month + "-" + d;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Updates the "(n/50)" counter on every edit and keeps the cursor at the end. The toast
        // fires only when the length is exactly 50.
        int number = s.length();
        if (number == 50) {
            ToastUtil.show(WantOrderActivity.this, "最多输入50个字符");
        }
        otherEdit.setSelection(number);
        maxLengthText.setText("(" + number + "/50)");
    }

    protected void finishAndReturn() {
        // Shared by the success path, so leaving after submitting plays the same exit transition
        // as the back button.
        finish();
        ActivityTransition.playExitAnimation(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
