/*
 * Lets the user pick a reason for cancelling an order, optionally add text, and send the
 * cancellation to the server. Which preset reasons appear depends on the orderType extra: a value
 * of 1 shows five reasons, and anything else shows four with the fifth button hidden. The radio
 * group copies the chosen button's text into cancelReason. Submitting appends the typed text and
 * sends a single GET with the ids from the intent. On success a CancelOrderEvent(true) is posted
 * on EventBus and the screen closes.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.BillSetBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.event.CancelOrderEvent;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class GodCancelOrderActivity extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ImageView backView;
    private RadioGroup reasonGroup;
    private TextView submitView;// 提交取消原因
    private RadioButton reasonButton0;
    private RadioButton reasonButton1;
    private RadioButton reasonButton2;
    private RadioButton reasonButton3;
    private RadioButton reasonButton4;
    private EditText reasonEdit;
    private SharedPreferences prefs;
    private String userKey;
    private Intent intent;
    private int userId;
    private int proId;
    /**
     * tag, proId, userId and indentId come only from the intent and are passed through to the
     * cancel URL unchanged.
     */
    private int tag;

    private int indentId;
    private int orderType;
    private String cancelReason;
    /**
     * An orderType equal to this value selects godCancelReasons and shows the fifth reason button.
     */
    private int godOrderType = 1;
    /**
     * The four reasons shown for any orderType other than 1, one per button from reasonButton0 to
     * reasonButton3.
     */
    private String[] cancelReasons = new String[]{"时间或距离冲突无法赴约",
            "身体不适无法接单", "同时段已有其他订单", "订单信息有误已和用户协商重新下单",};
    private String[] godCancelReasons = new String[]{"大神未响应", "大神要求取消订单",
            "订单信息填写有误", "我临时有事", "我就试试"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_godcancel_order);
        intent = getIntent();
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        // Reads the intent extras and looks up the views. It must run before setupReasons,
        // which reads orderType and the buttons. Missing int extras become -1 and are still sent.
        initViews();
        setupReasons();
        setListeners();
    }

    private void initViews() {
        userKey = prefs.getString("key", "");
        proId = intent.getIntExtra("proid", -1);
        userId = intent.getIntExtra("userId", -1);
        tag = intent.getIntExtra("tag", -1);
        orderType = intent.getIntExtra("orderType", -1);

        indentId = intent.getIntExtra("indentid", -1);

        reasonButton0 = findViewById(R.id.cancle_order_rb00);
        reasonButton1 = findViewById(R.id.cancle_order_rb01);
        reasonButton2 = findViewById(R.id.cancle_order_rb02);
        reasonButton3 = findViewById(R.id.cancle_order_rb03);
        reasonButton4 = findViewById(R.id.cancle_order_rb04);
        backView = findViewById(R.id.cancle_order_back_image);
        reasonGroup = findViewById(R.id.tip_group);
        submitView = findViewById(R.id.iv_cancel_order_submit);
        reasonEdit = findViewById(R.id.et_godcancel_order);
        // The free text is capped at 200 characters and refuses emoji.
        reasonEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(200)});// 过滤表情,最多输入200字符
    }

    private void setupReasons() {
        // The first reason of the active set is preselected, so submitting without touching the
        // group still sends a reason.
        if (orderType == godOrderType) {
            cancelReason = godCancelReasons[0];
            reasonButton4.setVisibility(View.VISIBLE);
            reasonButton0.setText(godCancelReasons[0]);
            reasonButton1.setText(godCancelReasons[1]);
            reasonButton2.setText(godCancelReasons[2]);
            reasonButton3.setText(godCancelReasons[3]);
            reasonButton4.setText(godCancelReasons[4]);

        } else {
            cancelReason = cancelReasons[0];
            // This set has only four entries, so the fifth button is hidden and cannot be checked.
            reasonButton4.setVisibility(View.GONE);
            reasonButton0.setText(cancelReasons[0]);
            reasonButton1.setText(cancelReasons[1]);
            reasonButton2.setText(cancelReasons[2]);
            reasonButton3.setText(cancelReasons[3]);
        }
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        reasonGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_order_back_image:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.iv_cancel_order_submit:// 点击确定提交取消原因
                String trim = reasonEdit.getText().toString().trim();// 描述
                // The base reason is saved and restored so that repeated submits do not keep
                // appending text to cancelReason. For example, "我就试试" plus "abc" is sent as
                // "我就试试。abc", and cancelReason then returns to "我就试试".
                String baseReason = cancelReason;
                // The separator is added even when the text is empty, which gives "我就试试。".
                cancelReason = cancelReason + "。" + trim;// 拼接到原因
                // submitCancel builds the URL right away, so restoring cancelReason afterwards
                // does not change what is sent.
                submitCancel();
                cancelReason = baseReason;
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The reason comes from the button text, which setupReasons set from whichever array
        // applies.
        switch (checkedId) {
            case R.id.cancle_order_rb00:
                cancelReason = reasonButton0.getText().toString();
                break;
            case R.id.cancle_order_rb01:
                cancelReason = reasonButton1.getText().toString();
                break;
            case R.id.cancle_order_rb02:
                cancelReason = reasonButton2.getText().toString();
                break;
            case R.id.cancle_order_rb03:
                cancelReason = reasonButton3.getText().toString();
                break;
            case R.id.cancle_order_rb04:
                cancelReason = reasonButton4.getText().toString();
                break;
        }
    }

    private void submitCancel() {
        // The cancel is sent as a single request using the reason and the ids read in
        // initViews.
        String getUrl = "https://api.service.example/dataapi/user/indent/up/cancel?key="
                + userKey + "&cancel=" + Uri.encode(cancelReason) + "&status=2" + "&userId=" + userId + "&tag=" + tag + "&proid=" + proId + "&indentid=" + indentId;
        // 请求取消订单
        HttpClient.getInstance().request(this, getUrl, BillSetBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object responseBean) {
                handleResult((BillSetBean) responseBean);
            }

            // The event is posted from the callback's own thread; only the toast and finish are
            // moved onto the UI thread.
            public void handleResult(final BillSetBean billSetBean) {
                if (billSetBean.getRet() == 0) {
                    // Tells listeners elsewhere that the cancellation went through.
                    EventBus.getDefault().post(new CancelOrderEvent(true));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(GodCancelOrderActivity.this, "取消成功");
                            finish();
                            ActivityTransition.playExitAnimation(GodCancelOrderActivity.this);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the screen stays open and shows the server's msg, so the
                            // user can try again.
                            ToastUtil.show(GodCancelOrderActivity.this, billSetBean.getMsg());
                        }
                    });
                }
            }
        });
    }

    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher emojiMatcher = emoji.matcher(source);

            if (emojiMatcher.find()) {
                Toast.makeText(GodCancelOrderActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";// 是表情符号就将文本替换为空
            }
            return null;  // null表示该输入有效
        }

    };
}
