/*
 * Shows two fragment pages, an online list and an offline list, in a ViewPager driven by a
 * two-button RadioGroup. The fragments are built once in initViews and served by AllPagerAdapter
 * from the shared fragments list, so initViews must run before initEvents sets the adapter. The
 * pager and the radio group keep each other in step: a swipe checks the matching button, and
 * checking a button moves the pager and enlarges that button's text. The back image finishes the
 * activity and then plays the exit animation.
 */
package com.evnerix.togetherlol.activity.firstpage;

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
import com.evnerix.togetherlol.fragment.AllOfflineFragment;
import com.evnerix.togetherlol.fragment.AllOnlineFragment;

import java.util.ArrayList;
import java.util.List;

//全部界面
public class AllActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    private ImageView backImage;
    private ViewPager viewPager;
    private RadioGroup typeGroup;
    private RadioButton onlineButton;
    private RadioButton offlineButton;
    /**
     * List order is page order: index 0 is the online fragment and index 1 the offline one.
     * onPageSelected and onCheckedChanged hard-code the same 0/1 mapping, so reordering the list
     * means changing all three places.
     */
    private List<Fragment> fragments;
    private AllPagerAdapter pagerAdapter;
    private AllOnlineFragment onlineFragment;
    private AllOfflineFragment offlineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_new);

        initViews();
        initEvents();
    }

    private void initViews(){
        backImage = (ImageView)findViewById(R.id.all_back_img);
        viewPager = (ViewPager)findViewById(R.id.all_view_pager);
        typeGroup = (RadioGroup)findViewById(R.id.all_group);
        onlineButton = (RadioButton)findViewById(R.id.rb_online_type1);
        offlineButton = (RadioButton)findViewById(R.id.rb_offline_type2);

        onlineFragment = new AllOnlineFragment();
        offlineFragment = new AllOfflineFragment();
        fragments = new ArrayList<>();
        fragments.add(onlineFragment);
        fragments.add(offlineFragment);
    }

    private void initEvents(){
        backImage.setOnClickListener(this);
        typeGroup.setOnCheckedChangeListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new AllPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);

        // Keeps the buttons in step with swipes. Checking a button here fires onCheckedChanged,
        // which calls setCurrentItem with the page already shown, so the round trip stops there.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        typeGroup.check(R.id.rb_online_type1);
                        break;
                    case 1:
                        typeGroup.check(R.id.rb_offline_type2);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both buttons drop to 13 first so that only the newly checked one ends at 15. For
        // example, checking offline leaves online at 13 and offline at 15. setTextSize(float)
        // takes scaled pixels.
        onlineButton.setTextSize(13);
        offlineButton.setTextSize(13);
        switch (checkedId){
            case R.id.rb_online_type1:
                viewPager.setCurrentItem(0);
                onlineButton.setTextSize(15);
                break;
            case R.id.rb_offline_type2:
                viewPager.setCurrentItem(1);
                offlineButton.setTextSize(15);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        finish();
        ActivityTransition.playExitAnimation(this);
    }

    /**
     * This is an inner (non-static) class so that getItem and getCount can read the activity's
     * fragments list. FragmentPagerAdapter calls getItem only for pages the FragmentManager does
     * not already hold.
     */
    class AllPagerAdapter extends FragmentPagerAdapter{

        public AllPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
