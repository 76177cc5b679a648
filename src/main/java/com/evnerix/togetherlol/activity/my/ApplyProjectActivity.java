/*
 * Lists the project categories a user can apply for. It builds one bean per type id from 1 to 33,
 * skipping 19 to 22, which gives 29 entries. The list is shown through ApplyProjectListAdapter,
 * and tapping a row opens AptitudeActivity with that row's type id.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.ApplyProjectListAdapter;
import com.evnerix.togetherlol.bean.ApplyProjectBean;
import com.evnerix.togetherlol.config.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请项目列表
 */
public class ApplyProjectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private List<ApplyProjectBean> projects = new ArrayList<>();
    private ApplyProjectListAdapter adapter;
    private ImageView backImg;
    private TextView titleText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyproject);
        initView();
        // initData must fill projects before initDatas hands the same list to the adapter.
        // initView runs first because both later steps need listView.
        initData();
        initDatas();
        initListener();
    }

    private void initListener() {
        listView.setOnItemClickListener(this);
        backImg.setOnClickListener(this);
    }

    private void initDatas() {
        adapter = new ApplyProjectListAdapter(projects, this);
        listView.setAdapter(adapter);
    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.applyproject);
        titleText.setText("申请项目");
    }

    /**
     * 获取要显示的项目（跳过类型19到22）
     */
    private void initData() {

        // Example: id 18 is kept, ids 19 through 22 are skipped and id 23 is kept.
        for (int i = 1; i <= 33; i++) {
            if (i < 19 || i > 22) {
                String projectName = AppConstants.getCategoryName(i);
                // The icon is looked up by the category name, not by the id.
                int mipmapResId = AppConstants.getMipmapResId(projectName);
                ApplyProjectBean projectBean = new ApplyProjectBean(mipmapResId, projectName, i);
                projects.add(projectBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AptitudeActivity.class);
        // The extra carries the category id, not the row position. Example: position 18 sends type
        // 23 because of the skipped ids.
        intent.putExtra("type", projects.get(position).getTypeId());
        startActivity(intent);

    }
}
