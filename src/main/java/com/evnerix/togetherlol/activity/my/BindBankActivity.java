/*
 * Lets the user view and edit the bank account used for withdrawals. On create it reads a session
 * key and mobile number from private preferences, fetches the current binding on a background
 * thread, and fills the form on the UI thread. Tapping a row opens either a bank picker popup or a
 * separate edit activity; each edit activity starts with the row's current text and returns the
 * new value through onActivityResult. Requesting a verification code starts a 60-second resend
 * countdown driven by the handler. Submit checks each field in order, posts them with the code on
 * a worker thread, and on success returns the card's last four digits and the bank name to the
 * caller.
 */
package com.evnerix.togetherlol.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.BalanceBean;
import com.evnerix.togetherlol.bean.OldBankBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the one click listener for every tappable row and button, and onClick picks
 * the action by view id.
 */
public class BindBankActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView titleView;
    private ImageView backButton;
    private TextView saveView;
    private TextView myNameView;
    private LinearLayout myNameLayout;
    private LinearLayout bankNameLayout;
    private TextView bankNameView;
    private LinearLayout cityLayout;
    private TextView cityView;
    private LinearLayout branchLayout;
    private TextView branchView;
    private SharedPreferences sp;
    private LinearLayout numberLayout;
    private TextView numberView;
    private LinearLayout phoneLayout;
    private TextView phoneView;
    private LinearLayout confirmLayout;
    private TextView sendCodeView;
    /**
     * Message code the handler loops on; each delivery shows the remaining seconds and schedules
     * the next one a second later.
     */
    private final int MSG_COUNTDOWN = 100;
    /**
     * Seconds left before the code button re-enables. Shown values run from 60 down to 0
     * inclusive, so there are 61 one-second ticks. The next tick sees -1 and resets the value to
     * 60 for the next send.
     */
    private int countdown = 60;
    /**
     * Request codes passed to startEditForResult and matched in onActivityResult to tell which
     * edit screen answered.
     */
    private final int REQUEST_BANK_NUMBER = 200;
    private final int REQUEST_BANK_CITY = 201;
    private final int REQUEST_BANK_BRANCH = 202;
    private String sixCode;
    private EditText codeEdit;
    private PopupWindow bankPopup;
    private NumberPicker bankPicker;
    private TextView bankOkView;
    private TextView bankCancelView;
    /**
     * Created with the no-arg constructor while the activity is built, so it delivers on that
     * thread's looper and handleMessage can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // While countdown is non-negative, it shows the number, keeps the button
                    // disabled and reschedules. For example, at 60 it shows 60 and leaves 59 for
                    // the next tick.
                    if (countdown >= 0) {
                        sendCodeView.setText("(" + countdown + "秒)可重发");
                        sendCodeView.setBackgroundResource(R.drawable.filter_title_choosed_gray_shape);
                        sendCodeView.setEnabled(false);
                        countdown--;
                        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else {
                        sendCodeView.setText("获取验证码");
                        sendCodeView.setBackgroundResource(R.drawable.filter_title_choosed_shape);
                        sendCodeView.setEnabled(true);
                        countdown = 60;
                    }
                    break;
            }
        }
    };
    /**
     * Bank currently under the picker's wheel; it is copied to bankNameView only when OK is
     * tapped.
     */
    private String selectedBank;
    /**
     * Display names fed to the NumberPicker; picker value i maps to bankList[i].
     */
    private final String[] bankList = {"招商银行", "中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "中国民生银行", "中信银行", "浦东发展银行", "兴业银行"};
    /**
     * Body of the detail request, holding just the session key.
     */
    private Map<String, String> queryParams = new HashMap<>();
    private String sessionKey;
    private String mobileNum;
    /**
     * Text of the row being edited, captured in onClick right before startEditForResult puts it in
     * the content extra.
     */
    private String pendingValue;
    private String realName;
    private String accountName;
    private String bankNumber;
    private String city;
    private String branch;
    /**
     * Form fields for the bind request. The map is reused across submits, so keys are overwritten
     * rather than cleared.
     */
    Map<String, String> bindParams = new HashMap<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank);
        // Session key and mobile number fall back to empty strings when nothing is stored.
        sp = getSharedPreferences("tt", MODE_PRIVATE);
        sessionKey = sp.getString("key", "");
        mobileNum = sp.getString(AppConstants.KEY_MOBILE_NUM, "");
        Intent intent = getIntent();
        realName = intent.getStringExtra("realName");
        initView();
        initListener();
        // Called after initView, so fillBankInfo finds the views already bound when the response
        // arrives.
        loadBankDetail();
    }
    
    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so no message updates this activity's views after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    private void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("提现设置");
        saveView = (TextView) findViewById(R.id.tv_save);
        saveView.setVisibility(View.VISIBLE);
        saveView.setText("提交");
        // Resource id 0 removes any background from the save button.
        saveView.setBackgroundResource(0);
        myNameLayout = (LinearLayout) findViewById(R.id.bind_bank_my_name_layout);
        myNameView = (TextView) findViewById(R.id.bind_bank_my_name_tv);
        bankNameLayout = (LinearLayout) findViewById(R.id.bind_bank_name_layout);
        cityView = (TextView) findViewById(R.id.bind_bank_city_tv);
        cityLayout = (LinearLayout) findViewById(R.id.bind_bank_city_layout);
        bankNameView = (TextView) findViewById(R.id.bind_bank_name_tv);
        branchLayout = (LinearLayout) findViewById(R.id.bind_branch_bank_name_layout);
        branchView = (TextView) findViewById(R.id.bind_branch_bank_name_tv);
        numberLayout = (LinearLayout) findViewById(R.id.bind_bank_number_layout);
        numberView = (TextView) findViewById(R.id.bind_bank_number_tv);
        phoneLayout = (LinearLayout) findViewById(R.id.bind_phone_number_layout);
        phoneView = (TextView) findViewById(R.id.bind_phone_number_tv);
        confirmLayout = (LinearLayout) findViewById(R.id.get_phone_confirm_number_layout);
        sendCodeView = (TextView) findViewById(R.id.get_phone_confirm_number_tv);
        codeEdit = (EditText) findViewById(R.id.phone_confirm_number_et);
    }
    
    private void initListener() {
        backButton.setOnClickListener(this);
        saveView.setOnClickListener(this);
        bankNameLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        branchLayout.setOnClickListener(this);
        numberLayout.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
    }
    
    /**
     * Fetches the existing binding with a blocking post on a new thread, then switches to the UI
     * thread to fill the form or show the server message. A null response is ignored with no
     * feedback.
     */
    private void loadBankDetail() {
        queryParams.put("key", sessionKey);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final OldBankBean bankDetail = HttpClient.getInstance().post("https://api.app.example/dataapi/wallet/bank/detail", queryParams, OldBankBean.class);
                if (bankDetail != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // ret 0 means success here and in every other response this activity
                            // handles.
                            if (bankDetail.getRet() == 0) {
                                fillBankInfo(bankDetail.getInfo());
                            } else {
                                ToastUtil.show(BindBankActivity.this, "网络加载失败:" + bankDetail.getMsg());
                            }
                        }
                    });
            }
        }).start();
    }
    
    /**
     * Pre-fills the rows from the stored binding. submitBind later reads these same views, so rows
     * left unchanged are sent again as they are.
     */
    private void fillBankInfo(OldBankBean.InfoBean infoBean) {
        myNameView.setText(infoBean.getBankUserName());
        bankNameView.setText(infoBean.getBankName());
        cityView.setText(infoBean.getBankCity());
        numberView.setText(infoBean.getBankNo());
        branchView.setText(infoBean.getBankCityBranch());
        phoneView.setText(infoBean.getMobileNum());
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                submitBind();
                break;
            // The popup is built on the first tap and reused afterwards, so the picker keeps its
            // last position.
            case R.id.bind_bank_name_layout:
                if (bankPopup == null){
                    bankPopup = createBankPopup();
                }
                // myNameLayout supplies only the window token; the popup is full screen and
                // anchored with Gravity.BOTTOM.
                bankPopup.showAtLocation(myNameLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.bind_bank_city_layout:
                // Each edit row stores its current text in pendingValue before launching, so the
                // edit screen opens with the existing value.
                pendingValue = cityView.getText().toString();
                startEditForResult(EditBankCityActivity.class, REQUEST_BANK_CITY);
                break;
            case R.id.bind_branch_bank_name_layout:
                pendingValue = branchView.getText().toString();
                startEditForResult(EditBankBranchActivity.class, REQUEST_BANK_BRANCH);
                break;
            case R.id.bind_bank_number_layout:
                pendingValue = numberView.getText().toString();
                startEditForResult(EditBankNumberActivity.class, REQUEST_BANK_NUMBER);
                break;
            case R.id.get_phone_confirm_number_tv:
                sendVerifyCode();
                break;
        }
    }
    
    /**
     * Requests a withdrawal code, sending the key in the query string. The countdown starts only
     * when ret is 0, so after a failure the button stays enabled for another try.
     */
    private void sendVerifyCode() {
        String url = "https://api.app.example/dataapi/user/send/tixianCode?key=" + sessionKey;
        HttpClient.getInstance().request(this, url, BalanceBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object obj) {
                handleResponse((BalanceBean) obj);
            }
            
            public void handleResponse(BalanceBean balanceBean) {
                if (balanceBean.getRet() == 0) {
                    // Sending through the handler keeps the countdown's view updates on the main
                    // thread, whatever thread this callback runs on.
                    handler.sendEmptyMessage(MSG_COUNTDOWN);
                    ToastUtil.show(BindBankActivity.this, "验证码发送成功，请注意查收");
                } else {
                    ToastUtil.show(BindBankActivity.this, "验证码发送失败，请重试");
                }
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves both the row and its field untouched. submitBind reads the
        // values back from the views anyway, so the view text is what gets sent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BANK_CITY:
                    cityView.setText(data.getStringExtra("bankCity"));
                    city = data.getStringExtra("bankCity");
                    break;
                case REQUEST_BANK_BRANCH:
                    branchView.setText(data.getStringExtra("bankBranch"));
                    branch = data.getStringExtra("bankBranch");
                    break;
                case REQUEST_BANK_NUMBER:
                    numberView.setText(data.getStringExtra("bankNumber"));
                    bankNumber = data.getStringExtra("bankNumber");
                    break;
            }
        }
    }
    
    /**
     * Checks bank, city, branch, card number and code in that order, and stops with a toast at the
     * first empty one. Every value is read from its view, so values returned by the edit screens
     * and pre-filled data are treated the same way.
     */
    private void submitBind() {
        // The key is added first, so it is present on every submit attempt, including ones that
        // stop during validation.
        bindParams.put("key", sessionKey);
        accountName = bankNameView.getText().toString();
        if (TextUtils.isEmpty(accountName)) {
            ToastUtil.show(this, "请选择银行");
            return;
        }
        bindParams.put("bankName", accountName);
        city = cityView.getText().toString();
        if (TextUtils.isEmpty(city)) {
            ToastUtil.show(this, "请输入开户城市");
            return;
        }
        bindParams.put("bankCity", city);
        branch = branchView.getText().toString();
        if (TextUtils.isEmpty(branch)) {
            ToastUtil.show(this, "请输入开户支行");
            return;
        }
        bindParams.put("bankCityBranch", branch);
        bankNumber = numberView.getText().toString();
        if (TextUtils.isEmpty(bankNumber)) {
            ToastUtil.show(this, "请输入银行卡号");
            return;
        }
        bindParams.put("bankNo", bankNumber);
        sixCode = codeEdit.getText().toString();
        if (TextUtils.isEmpty(sixCode)) {
            ToastUtil.show(this, "请输入验证码");
            return;
        }
        bindParams.put("sixCode", sixCode);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread because post blocks. The result is handled back
                // on the main thread.
                final BalanceBean result = HttpClient.getInstance().post("https://api.app.example/dataapi/wallet/bind/bank", bindParams, BalanceBean.class);
                // A null result gives no toast and leaves the activity open for another try.
                if (result == null) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getRet() == 0) {
                            ToastUtil.show(BindBankActivity.this, "绑定成功");
                            Intent data = new Intent();
                            // The caller receives only the last four characters of the number. For
                            // example, 6222000012341234 yields 1234.
                            data.putExtra("bankNumber", bankNumber.substring(bankNumber.length() - 4, bankNumber.length()));
                            data.putExtra("bankName", accountName);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            ToastUtil.show(BindBankActivity.this, "绑定失败：" + result.getMsg());
                        }
                    }
                });
            }
        }).start();
    }
    
    /**
     * Builds the full-screen bank chooser: a NumberPicker over bankList, a cancel button that only
     * dismisses, and an OK button that writes selectedBank to the bank row. It also assigns the
     * bankPopup field before returning the same instance.
     */
    public PopupWindow createBankPopup() {
        // 获取银行选择弹窗布局的视图
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_choose_bank, null);
        // 创建全屏的PopupWindow实例
        bankPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        // A final local copy so the anonymous listeners below can capture the popup.
        final PopupWindow popup = bankPopup;
        // 点击其他地方消失
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 触摸点不是窗口区域并且设置了 popupwindow 设置背景才有效
        popup.setOutsideTouchable(true);
        //设置可以获得焦点
        popup.setFocusable(true);
        
        bankPicker = (NumberPicker) contentView.findViewById(R.id.bank_picker);
        // Blocking descendant focus stops the picker's inner text field from taking focus and
        // raising the soft keyboard.
        bankPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        bankPicker.setVisibility(View.VISIBLE);
        bankOkView = (TextView) contentView.findViewById(R.id.bank_ok);
        bankCancelView = (TextView) contentView.findViewById(R.id.bank_cancel);
        bankCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing())
                    popup.dismiss();
            }
        });
        // Matches the picker's initial value of 0, so tapping OK without scrolling picks
        // bankList[0].
        selectedBank = bankList[0];
        bankPicker.setDisplayedValues(bankList);
        bankPicker.setValue(0);
        // The index range runs from 0 to bankList.length - 1, here 0 to 9, so newVal in the change
        // listener always indexes bankList.
        bankPicker.setMaxValue(bankList.length - 1);
        bankPicker.setMinValue(0);
        // With wrapping off, scrolling stops at the first and last bank instead of cycling.
        bankPicker.setWrapSelectorWheel(false);
        setDividerStyle(bankPicker);
        bankPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedBank = bankList[newVal];
            }
        });
        bankOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankNameView.setText(selectedBank);
                if (bankPopup != null && bankPopup.isShowing()) bankPopup.dismiss();
            }
        });
        return popup;
    }
    
    /**
     * Uses reflection on NumberPicker's private fields to recolor the selection divider and change
     * its thickness. Each loop stops at the first field whose name matches. If a field is not
     * found, that step is skipped, and if setting it fails the stack trace is printed.
     */
    private void setDividerStyle(NumberPicker numberPicker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // The color resource is wrapped in a ColorDrawable that replaces the picker's
                    // own divider drawable.
                    pf.set(numberPicker,
                            new ColorDrawable(getResources().getColor(R.color.checkboxnormal)));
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
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    // 设置分割线的高度为1
                    pf.set(numberPicker, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
    
    /**
     * Sends pendingValue as the content extra, so callers must set pendingValue first, as onClick
     * does. The result comes back to onActivityResult under the given request code.
     */
    public void startEditForResult(Class<? extends Activity> targetClass, int requestCode) {
        Intent intent = new Intent(this, targetClass);
        intent.putExtra("content", pendingValue);
        startActivityForResult(intent, requestCode);
    }
}
