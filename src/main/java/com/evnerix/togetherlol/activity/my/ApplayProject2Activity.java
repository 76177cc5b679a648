/*
 * Hosts a two-page ViewPager, with an online project fragment on page 0 and an offline one on page
 * 1, kept in step with a RadioGroup in both directions. Checking a radio button moves the pager
 * and enlarges that button's text. Swiping the pager checks the matching button, which runs the
 * same handler again. The back image is the only click source and it closes the screen.
 */
package com.evnerix.togetherlol.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.fragment.ProjectOfflineFragment;
import com.evnerix.togetherlol.fragment.ProjectOnlineFragment;

import java.util.ArrayList;
import java.util.List;

public class ApplayProject2Activity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ImageView backImg;
    private ViewPager pager;
    private RadioGroup group;
    private RadioButton rbType1;
    private RadioButton rbType2;
    private final int TYPE_ONE = 1;

    private ProjectOnlineFragment frag1;
    private ProjectOfflineFragment frag2;
    /**
     * List order defines page order. Index 0 is the online fragment and index 1 the offline one,
     * matching the radio ids used in onPageSelected and onCheckedChanged.
     */
    private List<Fragment> fragmentList;
    private MyPagerAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applay_project2);
        initViews();
        initListeners();

    }

    private void initViews() {
        backImg = (ImageView) findViewById(R.id.all_back_img);
        pager = (ViewPager) findViewById(R.id.all_view_pager);
        group = (RadioGroup) findViewById(R.id.all_group);
        rbType1 = (RadioButton) findViewById(R.id.rb_online_type1);
        rbType2 = (RadioButton) findViewById(R.id.rb_offline_type2);

        // 创建两个页卡的Fragment
        frag1 = new ProjectOnlineFragment();
        frag2 = new ProjectOfflineFragment();
        fragmentList = new ArrayList<>();

        // 将两个Fragment放入数组中
        fragmentList.add(frag1);
        fragmentList.add(frag2);


    }

    private void initListeners() {
        backImg.setOnClickListener(this);

        // 注册RadioGroup切换监听
        group.setOnCheckedChangeListener(this);

        // 设置ViewPager适配器
        FragmentManager manager = getSupportFragmentManager();
        // The adapter serves pages from fragmentList through the support FragmentManager.
        adapter = new MyPagerAdapter(manager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here triggers onCheckedChanged, which also restyles the button
                // text and sets the current item to the page already shown.
                switch (position) {
                    case 0:
                        group.check(R.id.rb_online_type1);
                        break;
                    case 1:
                        group.check(R.id.rb_offline_type2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Both buttons are reset to 13 first, so only the checked one ends up at 15. Example:
        // checking offline sets rbType1 to 13, rbType2 to 15 and moves the pager to page 1.
        rbType1.setTextSize(13);
        rbType2.setTextSize(13);
        switch (i) {
            case R.id.rb_online_type1:
                pager.setCurrentItem(0);
                rbType1.setTextSize(15);
                break;
            case R.id.rb_offline_type2:
                pager.setCurrentItem(1);
                rbType2.setTextSize(15);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only backImg is registered with this listener, so any click here closes the screen.
        finish();
        ActivityTransition.playExitAnimation(this);
    }

    /**
     * Returns the same fragment instances held in fragmentList, so the page count is that list's
     * size, which is two.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

}
