/*
 * Explains the V certification categories in a list and offers a button to start certifying. The
 * categories and their requirements come from two fixed arrays handed to CertificationAdapter. The
 * button opens AuthenticationActivity and closes this screen, while back only closes it.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.CertificationAdapter;
import com.evnerix.togetherlol.control.ActivityTransition;

public class CertificationExplainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleText, instantlyCertifyText;
    /**
     * Paired by index with itemDescriptions, so both arrays must keep the same length and order;
     * each holds seven entries.
     */
    private String[] itemTitles = new String[]{"网红", "车主", "公司高层", "空姐", "模特", "歌手", "演员"};
    private String[] itemDescriptions = new String[]{"在某一互联网平台上粉丝数达到10000的用户",
            "拥有自己的行驶证", "公司经理及以上职位并拥有名片", "拥有某一航空公司空姐姓名牌",
            "有模特经纪公司证明或有相关作品", "有歌曲作品的娱乐业人士", "有影视或相关作品"};
    private ListView explainListView;
    private CertificationAdapter explainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_explain);
        findViews();
        setListeners();
        initAdapter();
    }

    private void findViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        explainListView = (ListView) findViewById(R.id.lv_explain_item);
        instantlyCertifyText = (TextView) findViewById(R.id.tv_instantly_certificate);
    }

    private void setListeners() {
        titleText.setText("认证说明");
        backImage.setOnClickListener(this);
        instantlyCertifyText.setOnClickListener(this);

    }

    private void initAdapter() {
        explainAdapter = new CertificationAdapter(this, itemTitles, itemDescriptions);
        explainListView.setAdapter(explainAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            // Finishes after starting AuthenticationActivity, so going back from there does not
            // return here.
            case R.id.tv_instantly_certificate:
                startActivity(new Intent(this, AuthenticationActivity.class));
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The base class already finishes the activity; the exit animation is then played.
        super.onBackPressed();
        finish();
        ActivityTransition.playExitAnimation(this);
    }
}
