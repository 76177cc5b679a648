/*
 * Lets the user cancel a published order with a chosen reason. The radio group keeps cancelReason
 * in step with the selected option, and the submit view sends the order id, user id, key and
 * reason to the server in one GET. On ret 0 it returns to HomeActivity, broadcasts through
 * EventBus that no order is held, and closes; other results show the server message.
 */
package com.evnerix.togetherlol.activity.publish;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.bean.BillSetBean;
import com.evnerix.togetherlol.bean.HaveGrabOrderBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class CancleOrderActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup tipGroup;
    private ImageView backImage;
    private TextView submitView;
    private SharedPreferences prefs;
    /**
     * Both default to -1 when the Intent extra or the stored USER_ID is missing, and that -1 is
     * then sent as is.
     */
    private int orderId,userId;
    /**
     * Starts as the first option's text so a submit without touching the group still carries a
     * reason.
     */
    private String cancelReason = "订单内容填写错误";
    private String userKey;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancle_order);
        intent = getIntent();
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        // Reads ids and looks up views; must run before setListeners, which sets listeners on
        // those views.
        initViews();
        setListeners();
    }

    private void initViews() {
        orderId = intent.getIntExtra("proid", -1);
        userKey = prefs.getString("key", "");
        userId = prefs.getInt("USER_ID", -1);
        backImage = (ImageView) findViewById(R.id.cancle_order_back_image);
        tipGroup = (RadioGroup) findViewById(R.id.tip_group);
        submitView = (TextView) findViewById(R.id.iv_cancel_order_submit);
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // Changes in the radio group update cancelReason immediately, so submitCancel simply reads
        // the field.
        tipGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_order_back_image:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.iv_cancel_order_submit:
                submitCancel();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each option maps to a fixed reason string; an id outside these six leaves the previous
        // reason in place.
        switch (checkedId){
            case R.id.cancle_order_rb1:
                cancelReason = "订单内容填写错误";
                break;
            case R.id.cancle_order_rb2:
                cancelReason = "没有满意的大神抢单";
                break;
            case R.id.cancle_order_rb3:
                cancelReason = "临时有事";
                break;
            case R.id.cancle_order_rb4:
                cancelReason = "我就试试";
                break;
            case R.id.cancle_order_rb5:
                cancelReason = "我不想约了";
                break;
            case R.id.cancle_order_rb6:
                cancelReason = "价格太贵";
                break;

        }
    }

    private void submitCancel(){
        // The reason text is appended to the query as it is, after the fixed status parameter.
        String url = "https://api.backend.example/dataapi/release/order/status?key=" + userKey + "&status=2&proid="
                + orderId + "&userId=" + userId + "&cancel=" + cancelReason ;
        // Log only the endpoint so the user key stays out of the log
        Log.i("TAG","doGet:url "+url.substring(0, url.indexOf("?")));
        HttpClient.getInstance().request(this, url, BillSetBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleBillSet((BillSetBean)bean);
            }
            public void handleBillSet(BillSetBean bean) {
                switch (bean.getRet()){
                    case 0:
                        // HomeActivity is started before this activity finishes, so the user lands
                        // there instead of on the screen that opened this one.
                        Intent intent = new Intent(CancleOrderActivity.this,HomeActivity.class);
                        intent.putExtra("tag",1);
                        startActivity(intent);
                        // Subscribers to HaveGrabOrderBean receive haveOrder set to false from the
                        // default EventBus.
                        HaveGrabOrderBean haveGrabOrderBean = new HaveGrabOrderBean();
                        haveGrabOrderBean.setHaveOrder(false);
                        EventBus.getDefault().post(haveGrabOrderBean);
                        finish();
                        break;
                    default:
                        // Failure keeps the screen open so another reason can be chosen and
                        // submitted.
                        ToastUtil.show(CancleOrderActivity.this,bean.getMsg());
                }
            }
        });
    }
}
