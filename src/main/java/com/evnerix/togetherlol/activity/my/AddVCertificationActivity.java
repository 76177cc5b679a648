/*
 * Shows the add-V verification screen, which requires a bound phone and a verified real name
 * before either the normal or the Sina certification button responds. On every start, initdata
 * requests the user's identity status on a worker thread. The success callback stores phoneStatus,
 * nameStatus and status, then updates the two status rows and the two buttons on the UI thread and
 * sets flag. Rows and buttons get this activity as their click listener only inside those update
 * methods. onClick then routes by the overall status, and tappedButton records which button was
 * pressed so the reusable confirm dialog knows which screen to open.
 */
package com.evnerix.togetherlol.activity.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.IdentifyBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

/**
 * 加V认证需要先 绑定手机 和 实名认证 再有选择新浪认证和普通认证
 */
public class AddVCertificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The values of the "click" extra and of tappedButton: 0 is the normal button, 1 is Sina.
     */
    private static final int CLICK_NORMAL = 0;
    private static final int CLICK_SINA = 1;
    private ImageView backImage;
    private TextView titleText;
    private Intent intent;
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them. It
     * is set to true only on the success path of initdata. Both certification branches of onClick
     * ignore taps while it is false.
     */
    private static Boolean flag = false;
    private SharedPreferences sp;
    private ImageView userImag;
    private LinearLayout bindPhone;
    private LinearLayout realnameCertification;
    private ImageView image_phone;
    private TextView tv_phone;
    private ImageView image_near;
    private TextView tv_near;
    private TextView tvNormal;
    private TextView tvSina;
    private String headPhoto;
    private String userKey;
    /**
     * phoneStatus, nameStatus and status are written on the HTTP callback's thread and read on the
     * UI thread. A value of 1 means done for the two row statuses.
     */
    private int phoneStatus;
    private int nameStatus;
    /**
     * Overall verification status from the server. onClick maps 0 to the checking screen, 1 to the
     * confirm dialog and any other value to the application screen.
     */
    private int status;
    private AlertDialog dialog;
    /**
     * Assigned in onClick before any routing, because the dialog's revise listener reads it later,
     * at the moment of that click.
     */
    private int tappedButton;

    /**
     * Status is fetched again on every start, so coming back from the bind-phone or real-name
     * screen refreshes the rows and buttons. userKey is read in onCreate, which runs before this.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initdata();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_v_certification);
        // Must run before initView, which reads the key and the avatar URL from these preferences.
        sp = getSharedPreferences("tt", 0);
        initView();
        initListener();
    }

    private void initView() {
        userKey = sp.getString("key", "");
        headPhoto = sp.getString(AppConstants.KEY_HX_HEAD,"");
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        userImag = (ImageView) findViewById(R.id.add_v_icon);
        bindPhone = (LinearLayout) findViewById(R.id.ll_bind_phone);
        realnameCertification = (LinearLayout) findViewById(R.id.ll_realname_certificate);
        image_phone = (ImageView) findViewById(R.id.iv_bind_phone);
        tv_phone = (TextView) findViewById(R.id.tv_bind_phone);
        image_near = (ImageView) findViewById(R.id.iv_realname_certificate);
        tv_near = (TextView) findViewById(R.id.tv_realname_certificate);
        tvNormal = (TextView) findViewById(R.id.tv_add_v_certification);
        tvSina = (TextView) findViewById(R.id.tv_sina_certification);


    }

    /**
     * Only the back button is wired here. The status rows and certification buttons get listeners
     * later, in the update methods, once the server status is known.
     */
    private void initListener() {
        titleText.setText("加V认证");
        backImage.setOnClickListener(this);

        // The default icon shows while the avatar loads and also if it fails, including when no
        // avatar URL was stored.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);
        // Using the application context ties the load to the application's lifecycle rather than
        // to this activity's.
        Glide.with(getApplicationContext())
                .load(headPhoto)
                .apply(options)
                .into(userImag);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.ll_bind_phone:
                intent = new Intent(AddVCertificationActivity.this, BinderPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_realname_certificate:
                intent = new Intent(AddVCertificationActivity.this, BasicInformationActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_add_v_certification:
                tappedButton = CLICK_NORMAL;
                if (flag) {
                    // Example: status 0 opens CertificateCheckingActivity with click=0. Status 1
                    // shows the confirm dialog. A value such as 2 opens
                    // CertificationExplainActivity directly.
                    switch (status) {
                        case 0:
                            intent = new Intent(AddVCertificationActivity.this, CertificateCheckingActivity.class);
                            intent.putExtra("click", CLICK_NORMAL);
                            startActivity(intent);
                            break;
                        case 1:
                            // The dialog is built once and after that only shown again. Its
                            // listeners read tappedButton at click time, so one instance serves both buttons.
                            if (dialog == null) {
                                popuwindows();
                            } else {
                                dialog.show();
                            }
                            break;
                        default:
                            intent = new Intent(AddVCertificationActivity.this, CertificationExplainActivity.class);
                            startActivity(intent);
                            break;
                    }

                }
                break;
            case R.id.tv_sina_certification:
                // Mirrors the normal branch, but the extra carries 1 and the default case opens
                // SinaCertificationActivity.
                tappedButton = CLICK_SINA;
                if (flag) {
                    switch (status) {
                        case 0:
                            intent = new Intent(AddVCertificationActivity.this, CertificateCheckingActivity.class);
                            intent.putExtra("click", CLICK_SINA);
                            startActivity(intent);
                            break;
                        case 1:
                            if (dialog == null) {
                                popuwindows();
                            } else {
                                dialog.show();
                            }
                            break;
                        default:
                            intent = new Intent(AddVCertificationActivity.this, SinaCertificationActivity.class);
                            startActivity(intent);
                            break;
                    }


                }
                break;
        }
    }

    /**
     * 点击按钮弹出提示框
     */
    private void popuwindows() {
        // Inflates pop_add_v into an AlertDialog whose cancel text only dismisses the dialog. Its
        // revise text opens the screen chosen by tappedButton and then dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.pop_add_v, null);
        builder.setView(view);
        final TextView cancel = (TextView) view.findViewById(R.id.tv_addv_cancel);
        final TextView revise = (TextView) view.findViewById(R.id.tv_addv_revise);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog is non-null here, because builder.show() assigned it before the user
                // could tap anything in it.
                dialog.dismiss();
            }
        });
        revise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: Sina was tapped while status was 1, so tappedButton is 1 and
                // SinaCertificationActivity opens. Any unexpected value only dismisses the dialog.
                switch (tappedButton) {
                    case CLICK_NORMAL:
                        intent = new Intent(AddVCertificationActivity.this, CertificationExplainActivity.class);
                        startActivity(intent);
                        break;
                    case CLICK_SINA:
                        intent = new Intent(AddVCertificationActivity.this, SinaCertificationActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;

                }
                dialog.dismiss();
            }
        });
        // Builder.show() creates and shows the dialog in one step. Keeping the result lets later
        // taps reuse this instance instead of building another.
        dialog = builder.show();

    }

    /**
     * 获取认证状态
     */
    private void initdata() {
        String baseUrl = "https://api.gamecompanion.example/dataapi/cg/user/identityStatus?key=";
        // The key is appended directly as the value of the key query parameter.
        String url = baseUrl + userKey;
        Log.i("", "getAddVStatus: url: " + baseUrl);
        // The request is started from a new worker thread. Each result is handed to the UI thread
        // with runOnUiThread, whatever thread the callback itself runs on.
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpClient.getInstance().request(AddVCertificationActivity.this, url, IdentifyBean.class, new HttpClient.ResponseCallback() {
                    @Override
                    public void getBean(Object bean) {
                        handleBean((IdentifyBean) bean);
                    }

                    public void handleBean(final IdentifyBean bean) {
                        // ret 0 means success. Any other value only shows the server's message,
                        // leaving flag, the rows and the buttons as they were.
                        if (bean.getRet() == 0) {
                            nameStatus = bean.getInfo().getNameStatus();
                            phoneStatus = bean.getInfo().getPhoneStatus();
                            status = bean.getInfo().getStatus();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Rows are updated first, then the buttons, and flag is set
                                    // last, so the certification handlers only act once the
                                    // buttons reflect the current status.
                                    updatePhoneStatus(phoneStatus);   //根据状态更新显示
                                    updateRealnameStatus(nameStatus);
                                    updateCertButtons(phoneStatus, nameStatus);
                                    flag = true;
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(AddVCertificationActivity.this, bean.getMsg());
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    //绑定手机状态
    private void updatePhoneStatus(int phoneStatus) {
        // Status 1 greys the row out and disables it. Any other value shows a blue prompt and
        // makes the row open the binding screen through onClick.
        if (phoneStatus == 1) {
            image_phone.setImageResource(R.mipmap.add_v_binderphone_yes);
            tv_phone.setText("已绑定");
            tv_phone.setTextColor(Color.parseColor("#999999"));
            // setClickable(false) is enough to stop a listener wired on an earlier start, because
            // a view that isn't clickable ignores taps.
            bindPhone.setClickable(false);
        } else {
            image_phone.setImageResource(R.mipmap.add_v_binderphone_no);
            tv_phone.setText("前往绑定");
            tv_phone.setTextColor(Color.parseColor("#0096ff"));
            bindPhone.setOnClickListener(AddVCertificationActivity.this);
        }
    }

    //实名认证状态
    private void updateRealnameStatus(int nameStatus) {
        // Same pattern as the phone row: 1 means verified and the row is disabled, while any other
        // value links the row to BasicInformationActivity.
        if (nameStatus == 1) {
            image_near.setImageResource(R.mipmap.add_v_certifition_yes);
            tv_near.setText("已认证");
            tv_near.setTextColor(Color.parseColor("#999999"));
            realnameCertification.setClickable(false);
        } else {
            image_near.setImageResource(R.mipmap.add_v_certification_no);
            tv_near.setText("前往认证");
            tv_near.setTextColor(Color.parseColor("#0096ff"));
            realnameCertification.setOnClickListener(AddVCertificationActivity.this);
        }
    }

    //根据绑定手机和实名认证的状态决定加v认证和新浪认证的按钮是否可以点击
    private void updateCertButtons(int phoneStatus, int nameStatus) {
        // Both statuses must be exactly 1. Example: phone 1 and name 0 leaves both buttons grey
        // and not clickable.
        if (phoneStatus == 1 && nameStatus == 1) {    //两个认证都已认证，可点击
            tvNormal.setBackgroundResource(R.drawable.add_v_tv_bg_select);
            tvSina.setBackgroundResource(R.drawable.add_v_tv_bg_select);
            tvNormal.setOnClickListener(AddVCertificationActivity.this);
            tvSina.setOnClickListener(AddVCertificationActivity.this);
        } else {
            tvNormal.setBackgroundResource(R.drawable.add_v_tv_bg_normal);  // 灰色的
            tvSina.setBackgroundResource(R.drawable.add_v_tv_bg_normal);
            // Turns off clicks from a listener set on an earlier start, if the status has since
            // changed.
            tvNormal.setClickable(false);
            tvSina.setClickable(false);
        }
    }

}
