/*
 * Shows three ranking fragments in a ViewPager under a three-button tab bar and keeps the tabs and
 * pages in step both ways. Tapping a button resets all three, highlights the tapped one at size 17
 * in AppConstants.COLOR_BLUE and moves the pager. Swiping the pager applies the same highlight to
 * the RadioGroup child at the new page index. The fragment list is built once in onCreate before
 * the adapter is attached, and the adapter serves those same instances by position.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.fragment.ContributionFragment;
import com.evnerix.togetherlol.fragment.ManitoFragment;
import com.evnerix.togetherlol.fragment.PopularityFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 名人堂
 */
public class HallOfFameActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv,explainIv;
    private RadioGroup tabGroup;
    private RadioButton contributionRadio, manitoRadio, popularityRadio;
    private ViewPager viewPager;
    private PagerAdapter2 pagerAdapter;
    /**
     * The order here is the page order and must match the order of the tab buttons, because
     * onPageSelected maps a page index straight to a RadioGroup child index.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_halloffame);
        initViews();
        // initFragments must run before initPager, because attaching the adapter reads getCount
        // from this list.
        initFragments();
        initPager();
        initClicks();
    }

    private void initViews() {
        backIv = (ImageView) findViewById(R.id.hall_of_fame_back_iv);
        explainIv = (ImageView) findViewById(R.id.iv_halloffame_explain);
        tabGroup = (RadioGroup) findViewById(R.id.hall_of_fame_group);
        contributionRadio = (RadioButton) findViewById(R.id.hall_of_fame_contribution);
        manitoRadio = (RadioButton) findViewById(R.id.hall_of_fame_manito);
        popularityRadio = (RadioButton) findViewById(R.id.hall_of_fame_popularity);
        viewPager = (ViewPager) findViewById(R.id.hall_of_fame_vp);
        // With three pages, a limit of 2 keeps both other pages alive from any position.
        viewPager.setOffscreenPageLimit(2);//防止ViewPager销毁Fragment
    }

    private void initFragments() {
        fragments.add(new ContributionFragment());
        fragments.add(new ManitoFragment());
        fragments.add(new PopularityFragment());
    }

    private void initPager() {
        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new PagerAdapter2(fm);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                resetTabs();
                // This assumes the RadioGroup's children are exactly the three buttons in page
                // order; for example, page 1 checks and highlights child 1, the second button.
                tabGroup.check(tabGroup.getChildAt(arg0).getId());
                RadioButton button = (RadioButton) tabGroup.getChildAt(arg0);
                button.setTextSize(17);
                button.setTextColor(AppConstants.COLOR_BLUE);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initClicks() {
        backIv.setOnClickListener(this);
        explainIv.setOnClickListener(this);
        contributionRadio.setOnClickListener(this);
        manitoRadio.setOnClickListener(this);
        popularityRadio.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hall_of_fame_back_iv:
                this.finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.iv_halloffame_explain:
                launchActivity(HallOfFameExplainActivity.class);
                break;
            case R.id.hall_of_fame_contribution:
                // Each button applies the highlight itself and then moves the pager; if the page
                // actually changes, onPageSelected applies the same highlight again.
                resetTabs();
                contributionRadio.setChecked(true);
                contributionRadio.setTextSize(17);
                contributionRadio.setTextColor(AppConstants.COLOR_BLUE);
                viewPager.setCurrentItem(0);
                break;
            case R.id.hall_of_fame_manito:
                resetTabs();
                manitoRadio.setChecked(true);
                manitoRadio.setTextSize(17);
                manitoRadio.setTextColor(AppConstants.COLOR_BLUE);
                viewPager.setCurrentItem(1);
                break;
            case R.id.hall_of_fame_popularity:
                resetTabs();
                popularityRadio.setChecked(true);
                popularityRadio.setTextSize(17);
                popularityRadio.setTextColor(AppConstants.COLOR_BLUE);
                viewPager.setCurrentItem(2);
                break;
        }
    }


    /**
     * Unchecks all three buttons and returns each label to size 15 and gray, so only the button
     * highlighted next looks selected.
     */
    private void resetTabs() {
        contributionRadio.setChecked(false);
        contributionRadio.setTextSize(15);
        contributionRadio.setTextColor(Color.parseColor("#999999"));
        manitoRadio.setChecked(false);
        manitoRadio.setTextSize(15);
        manitoRadio.setTextColor(Color.parseColor("#999999"));
        popularityRadio.setChecked(false);
        popularityRadio.setTextSize(15);
        popularityRadio.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Plain start with no extras and no result; here it opens the explanation screen.
     */
    public void launchActivity(Class<? extends Activity> clzz) {
        Intent intent = new Intent(this, clzz);
        startActivity(intent);
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and asks getItem only
     * for a page that has none yet; getItem then returns the prebuilt instance at that index.
     */
    class PagerAdapter2 extends FragmentPagerAdapter {

        public PagerAdapter2(FragmentManager fm) {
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
