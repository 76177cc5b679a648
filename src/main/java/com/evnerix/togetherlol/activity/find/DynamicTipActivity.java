/*
 * Shows a screen for reporting a post or invitation, with the target's avatar and nickname taken
 * from the intent extras. It fetches the report causes from the server and adds one radio button
 * per cause. It also takes optional extra text of up to 50 characters, with emoji rejected. Commit
 * opens a confirmation popup, and the popup's confirm button posts the report on a background
 * thread. Shared state links the steps: causes is filled by the fetch, reportCauseId is set by
 * radio checks, and popupWindow is built once and reused.
 */
package com.evnerix.togetherlol.activity.find;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.GetReportCauseBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own listener for clicks, text changes and radio checks, so onClick tells the
 * back button, commit button and popup buttons apart by view id.
 */
public class DynamicTipActivity extends BaseActivity implements TextWatcher, View.OnClickListener
        , RadioGroup.OnCheckedChangeListener {

    private ImageView backImage;
    private Intent intent;
    private RoundImageView avatar;
    private TextView nicknameView;
    private RadioGroup causeGroup;
    private RadioButton defaultRadio;
    private EditText causeInput;
    private TextView commitButton;
    private TextView maxLengthView;
    private SharedPreferences prefs;
    private String loginKey;
    private LayoutInflater inflater;
    private View rootView;
    private PopupWindow popupWindow;
    private TextView cancelView;
    private TextView popupContent;
    private TextView sureView;
    /**
     * Filled by loadReportCauses; positions in this list are the ids of the radio buttons built
     * from it.
     */
    private List<GetReportCauseBean.InfoBean> causes = new ArrayList<>();
    private int userId;
    private String nickName;
    private int dynamicId;
    private String imageUrl;
    /**
     * The rcId sent with the report; only onCheckedChanged sets it, so it keeps the int default 0
     * until a button is checked.
     */
    private int reportCauseId;
    /**
     * The rcId of the first fetched cause; addCauseButton only uses it to decide which button
     * starts checked.
     */
    private int selectedCauseId;
    /** 是否从邀约页跳转来的 */
    private boolean fromMeet = false;

    /**
     * Extras must be read before initViews, which loads imageUrl. initViews
     * must run before setListeners, which attaches listeners to the views it finds.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_tip);
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        // Returns an empty string when no key is stored; the value is sent as the "key" parameter
        // of the report.
        loginKey = prefs.getString("key", "");
        intent = getIntent();
        userId = intent.getIntExtra("userId", -1);
        nickName = intent.getStringExtra("nickName");
        // Missing extras give -1 here; the id is sent as "lid" or "did" depending on fromMeet.
        dynamicId = intent.getIntExtra("did", -1);
        imageUrl = intent.getStringExtra("url");
        fromMeet = intent.getBooleanExtra("isMeet", false);
        initViews();
        setListeners();
        loadReportCauses();
    }

    private void initViews() {
        inflater = LayoutInflater.from(this);
        // The window's decor view, used only as the anchor passed to showAtLocation.
        rootView = getWindow().getDecorView();
        backImage = (ImageView) findViewById(R.id.dynamic_tip_back_image);
        nicknameView = (TextView) findViewById(R.id.tv_dynamic_tip_nickname);
        causeGroup = (RadioGroup) findViewById(R.id.dynamic_tip_group);
        causeInput = (EditText) findViewById(R.id.et_dynamic_tip_cause);
        // The filters run in order: emojiFilter rejects any insert that contains emoji, then
        // LengthFilter cuts the text to 50 characters, the same limit that afterTextChanged shows.
        causeInput.setFilters(new InputFilter[] { emojiFilter, new InputFilter.LengthFilter(50) });
        avatar = (RoundImageView) findViewById(R.id.dynamic_tip_img);
        commitButton = (TextView) findViewById(R.id.tv_dynamic_tip_commit);
        maxLengthView = (TextView) findViewById(R.id.tv_tip_maxlength);
        Log.i("TAG", "initView: imgUrl " + imageUrl);
        // Glide shows default_icon while loading and default_img if the load fails.
        RequestOptions options = new RequestOptions().error(R.mipmap.default_img).placeholder(R.mipmap.default_icon);
        Glide.with(getApplicationContext()).load(imageUrl).apply(options).into(avatar);
    }

    private void setListeners() {
        nicknameView.setText(nickName);
        backImage.setOnClickListener(this);
        causeInput.addTextChangedListener(this);
        commitButton.setOnClickListener(this);
        causeGroup.setOnCheckedChangeListener(this);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
        case R.id.dynamic_tip_back_image:
            finish();
            ActivityTransition.playExitAnimation(this);
            break;
        case R.id.tv_dynamic_tip_commit:
            // The popup is built on the first commit and reused afterwards; its cancel and confirm
            // buttons call back into this same onClick.
            if (popupWindow == null) {
                popupWindow = createPopup();
            }
            showPopup(popupWindow);
            break;
        case R.id.tv_addtoblack_cancel:
            popupWindow.dismiss();
            break;
        case R.id.tv_addtoblack_sure:
            Map<String, Object> params = new HashMap<>();
            // The report carries the cause id, the login key, the reported user as "onkey", the
            // target id and the extra text, which may be empty.
            params.put("rcId", reportCauseId);
            params.put("key", loginKey);
            params.put("onkey",userId);
            if (fromMeet){
                params.put("lid",dynamicId);
            }else {
                params.put("did", dynamicId);
            }
            params.put("supplementCause", causeInput.getText().toString());
            submitReport(params);
            break;
        }
    }

    private void showPopup(PopupWindow popupWindow) {
        // The isShowing check keeps a second commit tap from showing the popup twice. Setting
        // window alpha to 0.5 dims the activity behind it. The dismiss listener, which is set
        // again on every show, puts alpha and dimAmount back to 1.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {
                    WindowManager.LayoutParams myParams = getWindow().getAttributes();
                    myParams.dimAmount = 1f;
                    getWindow().setAttributes(myParams);
                    myParams.alpha = 1f;
                    getWindow().setAttributes(myParams);
                }
            });
        }
    }

    private PopupWindow createPopup() {
        View contentView = inflater.inflate(R.layout.playinfo_addblack, null);
        // The background drawable together with outside touch lets a tap outside the popup dismiss
        // it. setFocusable(true) overrides the false passed here, so the popup takes focus while
        // shown.
        PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        cancelView = (TextView) contentView.findViewById(R.id.tv_addtoblack_cancel);
        popupContent = (TextView) contentView.findViewById(R.id.tv_pop_content);
        sureView = (TextView) contentView.findViewById(R.id.tv_addtoblack_sure);
        // Both popup buttons are routed to onClick, where their ids decide between dismiss and
        // submit.
        popupContent.setText("确认举报该动态？");
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        return pop;
    }

    /** 请求举报原因 */
    private void loadReportCauses() {
        String url = "https://api.appserver.example/uploadapi/servlet/report/getCause";
        Log.i("举报", "getData: " + url);
        HttpClient.getInstance().request(this,  url, GetReportCauseBean.class,
                new HttpClient.ResponseCallback() {
                    @Override public void getBean(Object bean) {
                        handleBean((GetReportCauseBean) bean);
                    }

                    private void handleBean(GetReportCauseBean bean) {
                        // The list is cleared before adding so it matches the latest response
                        // exactly, and the first cause becomes the one that starts checked.
                        if (bean.getRet() == 0 && bean.info != null) {
                            causes.clear();
                            causes.addAll(bean.info);
                            selectedCauseId = causes.get(0).getRcId();
                            addCauseButtons(causes, causeGroup);
                        }
                    }
                });
    }

    private void addCauseButtons(List<GetReportCauseBean.InfoBean> causes, RadioGroup causeGroup) {
        for (int i = 0; i < causes.size(); i++) {
            addCauseButton(i, causes, causeGroup);
        }
    }

    /**
     * Button ids are the list indexes 0..n-1, and the tag holds the cause's rcId. onCheckedChanged
     * uses the id as an index into causes to read the rcId.
     */
    private void addCauseButton(int i, List<GetReportCauseBean.InfoBean> causes, RadioGroup causeGroup) {
        RadioButton cb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.tip_cause_radiobutton, null);
        // Each button fills the group's width and is 42dp tall, converted to pixels for the
        // current screen density.
        cb.setLayoutParams(new RadioGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 42.0f)));
        cb.setId(i);
        cb.setText(causes.get(i).getCause());
        cb.setTag(causes.get(i).getRcId());
        // With a single cause, that button is checked and made unclickable. Otherwise only the
        // button whose rcId equals selectedCauseId starts checked.
        if (causes.size() == 1){
            cb.setChecked(true);
            cb.setClickable(false);
        }else {
            if (selectedCauseId == causes.get(i).getRcId()) {
                cb.setChecked(true);
            }else {
                cb.setChecked(false);
            }
            cb.setClickable(true);
        }
        // Only the last button gets the selector drawable on its right. Its bounds are set first
        // because setCompoundDrawables draws with the drawable's own bounds.
        if (causes.size() == i + 1) {
            Drawable nav_up = getResources().getDrawable(R.drawable.tip_rb_selector);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            cb.setCompoundDrawables(null, null, nav_up, null);
        }
        causeGroup.addView(cb);
    }

    private void submitReport(final Map<String, Object> params) {

        // The post is started from a new thread, and every view and activity call in the callback
        // goes through runOnUiThread.
        new Thread(new Runnable() {
            @Override public void run() {
                String url = "https://api.appserver.example/uploadapi/servlet/report/addReport";

                HttpClient.getInstance().post(url, params,new HttpClient.StringCallback() {
                    private GetReportCauseBean bean;

                    @Override public void onResponse(String response) {
                        // The reply is parsed with the cause bean type, and only its ret code is
                        // read.
                        bean = new Gson().fromJson(response, GetReportCauseBean.class);
                        if (bean.getRet() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    // On success the popup is dismissed, the screen closes with
                                    // the exit animation and a toast confirms. On any other ret,
                                    // only a toast with that code is shown, and the popup stays
                                    // open so the user can confirm again.
                                    popupWindow.dismiss();
                                    finish();
                                    ActivityTransition.playExitAnimation(DynamicTipActivity.this);
                                    ToastUtil.show(DynamicTipActivity.this, "举报成功");
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    ToastUtil.show(DynamicTipActivity.this, "服务器繁忙 " + bean.getRet());
                                }
                            });
                        }
                    }
                });

            }
        }).start();

    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Index to cause id: the button id is the list index, so this stores the button's rcId.
        reportCauseId = causes.get(checkedId).getRcId();
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable s) {
        // The length is counted in chars; 50 can only be reached at the LengthFilter cap, so the
        // toast appears when the limit is hit.
        int length = s.length();
        if (length == 50) {
            ToastUtil.show(this, "最多输入50个字符");
        }
        // The caret is moved to the end after every change. The counter reads, for example,
        // "(12/50)" for 12 characters.
        causeInput.setSelection(length);
        maxLengthView.setText("(" + length + "/" + 50 + ")");
    }

    // 表情限制
    InputFilter emojiFilter = new InputFilter() {
        // The first two ranges match surrogate pairs with high surrogate D83C or D83D, which
        // covers code points U+1F000 to U+1F7FF. The third range covers U+2600 to U+27FF. The case
        // flags have no effect on these ranges.
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        // The whole source is searched, so one emoji anywhere in an insert rejects all of it:
        // pasting "ab" plus an emoji inserts nothing. Returning null keeps the insert as typed.
        @Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(DynamicTipActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    @Override protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed if it is still showing, so its window does not outlive the
        // activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
