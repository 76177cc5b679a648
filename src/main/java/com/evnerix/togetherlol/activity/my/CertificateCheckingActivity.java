/*
 * Shows that a V certification is still being checked and lets the user resubmit. The "click"
 * extra chooses whether resubmitting opens AuthenticationActivity or SinaCertificationActivity.
 * The back icon and the back key both go to AddVCertificationActivity. The screen finishes itself
 * in onStop, so it closes whenever another screen covers it.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.control.ActivityTransition;

public class CertificateCheckingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Possible values of the "click" extra; any other value, including the default -1, makes
     * resubmit do nothing.
     */
    private static final int TYPE_AUTHENTICATION=0;
    private static final int TYPE_SINA=1;
    private ImageView backImage;
    private TextView resubmitText, titleText;
    private int clickType;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_checking);
        intent = getIntent();
        initView();
        initListener();
    }

    private void initView() {
        clickType = intent.getIntExtra("click", -1);
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        resubmitText = (TextView) findViewById(R.id.tv_resubmit);
    }

    private void initListener() {
        titleText.setText("加V认证");
        backImage.setOnClickListener(this);
        resubmitText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                goToAddVCertification();
                break;
            case R.id.tv_resubmit:
                if(clickType==TYPE_AUTHENTICATION){
                    intent = new Intent(this, AuthenticationActivity.class);
                    startActivity(intent);
                }else if(clickType==TYPE_SINA){
                    intent = new Intent(this, SinaCertificationActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Finishing on every stop means opening a resubmit screen also closes this one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
        ActivityTransition.playExitAnimation(this);
    }

    @Override
    public void onBackPressed() {
        // The base class finishes the activity first, and then AddVCertificationActivity is
        // opened.
        super.onBackPressed();
        goToAddVCertification();
    }

    private void goToAddVCertification() {
        intent = new Intent(this, AddVCertificationActivity.class);
        startActivity(intent);
        finish();
        ActivityTransition.playExitAnimation(this);
    }
}
