/*
 * Hosts three tabbed lists for one category, chosen by the typeId intent extra, plus a filter
 * popup. Each ViewPager page is an OnlineFragment built from typeId and its position. Tab clicks
 * move the pager, and page changes restyle and check the matching tab, so the two stay in sync.
 * The popup collects sex, price and level choices into fields. Its send button posts them as an
 * OnlineSkillEvent on the default EventBus, which any subscriber can use to refilter.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.FilterSingleAdapter;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.event.OnlineSkillEvent;
import com.evnerix.togetherlol.fragment.OnlineFragment;
import com.evnerix.togetherlol.view.AllGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// OnlineLOLActivity.java - 线上LOL页面主活动
public class OnlineLOLActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backButton, filterButton;
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton smartTab, weekTab, newTab;
    private TextView titleView;
    /**
     * Category id from the launching intent, default 0; it drives the title, the pages and the
     * popup's option lists.
     */
    private int typeId;
    private PopupWindow filterPopup;
    private TextView sendButton, levelTitle;
    private AllGridView levelGrid, priceGrid;
    private View anchorView;
    private TextView sexAllView, sexBoyView, sexGirlView;
    private OnlinePagerAdapter pagerAdapter;
    private String userKey;
    private SharedPreferences prefs;
    private FilterSingleAdapter levelAdapter, priceAdapter;
    private List<String> levelOptions, priceOptions;
    /**
     * Defaults give an unfiltered query: all levels, price 0 and sex 2 (all).
     */
    private String selectedLevel = "全部";
    private int selectedPrice = 0;
    /**
     * 2 means all, 1 boy and 0 girl, as set by the sex buttons in onClick.
     */
    private int selectedSex = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_lol);

        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        // Falls back to "0" when no key is stored.
        userKey = prefs.getString("key", "0");
        typeId = getIntent().getIntExtra("typeId", 0);

        bindViews();
        initTitle();
        setupViewPager();
        setClickListeners();
    }

    private void initTitle() {
        titleView.setText(AppConstants.getCategoryName(typeId));
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.online_lol_back_iv);
        filterButton = (ImageView) findViewById(R.id.online_lol_filter_iv);
        tabGroup = (RadioGroup) findViewById(R.id.online_lol_group);
        smartTab = (RadioButton) findViewById(R.id.online_lol_smart_tv);
        weekTab = (RadioButton) findViewById(R.id.online_lol_week_tv);
        newTab = (RadioButton) findViewById(R.id.online_lol_new_tv);
        titleView = (TextView) findViewById(R.id.tv_offline);
        viewPager = (ViewPager) findViewById(R.id.vp_online);
    }

    private void setupViewPager() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new OnlinePagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every fragment alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int position) {
                resetTabStyles();
                // Relies on the RadioGroup's children being the three tabs in pager order, so
                // child index equals page position.
                tabGroup.check(tabGroup.getChildAt(position).getId());
                RadioButton checkedTab = (RadioButton) tabGroup.getChildAt(position);
                checkedTab.setTextSize(14);
                checkedTab.setTextColor(AppConstants.COLOR_BLUE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

    /**
     * Unselected tabs are grey at 13sp; the selected one is then raised to 14sp and blue.
     */
    private void resetTabStyles() {
        smartTab.setTextColor(Color.parseColor("#999999"));
        weekTab.setTextColor(Color.parseColor("#999999"));
        newTab.setTextColor(Color.parseColor("#999999"));
        smartTab.setTextSize(13);
        weekTab.setTextSize(13);
        newTab.setTextSize(13);
    }

    private void setClickListeners() {
        filterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        smartTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        newTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_sex_all:
                // Sex buttons clear all three highlights, then mark the tapped one with white text
                // and the chosen background.
                selectedSex = 2;
                resetSexViews();
                sexAllView.setTextColor(Color.parseColor("#ffffff"));
                sexAllView.setBackgroundResource(R.drawable.filter_title_choosed_shape);
                break;
            case R.id.filter_sex_boy:
                resetSexViews();
                selectedSex = 1;
                sexBoyView.setTextColor(Color.parseColor("#ffffff"));
                sexBoyView.setBackgroundResource(R.drawable.filter_title_choosed_shape);
                break;
            case R.id.filter_sex_girl:
                resetSexViews();
                selectedSex = 0;
                sexGirlView.setTextColor(Color.parseColor("#ffffff"));
                sexGirlView.setBackgroundResource(R.drawable.filter_title_choosed_shape);
                break;
            case R.id.game_send:
                // Sends the current selections and closes the popup; dismissing also runs the
                // listener that restores the window.
                EventBus.getDefault().post(new OnlineSkillEvent(selectedSex, selectedPrice, selectedLevel));
                filterPopup.dismiss();
                break;
            case R.id.online_lol_back_iv:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.online_lol_filter_iv:
                // The popup is built once and reused, so earlier selections and adapters survive
                // between openings. Building it also assigns anchorView, which showAtLocation
                // needs next.
                if (filterPopup == null) {
                    filterPopup = createFilterPopup();
                }
                filterPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                WindowManager.LayoutParams windowParams = getWindow().getAttributes();
                // Fades and dims the activity window behind the popup; the dismiss listener resets
                // alpha and dimAmount to 1.
                windowParams.alpha = 0.5f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(windowParams);
                // The listener is replaced on each opening, so only one is ever registered.
                filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.dimAmount = 1f;
                        getWindow().setAttributes(params);
                        params.alpha = 1f;
                        getWindow().setAttributes(params);
                    }
                });
                break;
            case R.id.online_lol_smart_tv:
                resetTabStyles();
                smartTab.setTextSize(14);
                smartTab.setTextColor(AppConstants.COLOR_BLUE);
                // Moving the pager also fires onPageSelected, which applies the same styling
                // again.
                viewPager.setCurrentItem(0);
                break;
            case R.id.online_lol_week_tv:
                resetTabStyles();
                weekTab.setTextSize(14);
                weekTab.setTextColor(AppConstants.COLOR_BLUE);
                viewPager.setCurrentItem(1);
                break;
            case R.id.online_lol_new_tv:
                resetTabStyles();
                newTab.setTextSize(14);
                newTab.setTextColor(AppConstants.COLOR_BLUE);
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Both grids share this handler and are told apart by view id.
        switch (adapterView.getId()) {
            case R.id.game_level:
                selectedLevel = levelOptions.get(position);
                levelAdapter.setSelectedIndex(position);
                levelAdapter.notifyDataSetChanged();
                break;
            case R.id.game_price:
                // The all-prices option maps to 0. Every other price option must be an integer
                // string, or parseInt throws.
                if ("全部".equals(priceOptions.get(position))) {
                    selectedPrice = 0;
                } else {
                    selectedPrice = Integer.parseInt(priceOptions.get(position));
                }
                priceAdapter.setSelectedIndex(position);
                priceAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * -2 is WRAP_CONTENT for both sizes. The empty background drawable with outside-touchable and
     * focusable lets outside taps and the back key dismiss the popup. Also assigns filterPopup and
     * anchorView as side effects.
     */
    public PopupWindow createFilterPopup() {
        View filterView = LayoutInflater.from(this).inflate(R.layout.activity_filter, null);
        anchorView = LayoutInflater.from(this).inflate(R.layout.activity_online_lol, null);
        filterPopup = new PopupWindow(filterView, -2, -2, false);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        filterPopup.setOutsideTouchable(true);
        filterPopup.setFocusable(true);
        initPop(filterView);
        return filterPopup;
    }

    public void initPop(View view) {
        sendButton = (TextView) view.findViewById(R.id.game_send);
        levelGrid = (AllGridView) view.findViewById(R.id.game_level);
        levelTitle = (TextView) view.findViewById(R.id.game_level_tv);
        // The level grid and its title are shown only for categories AppConstants marks as
        // recommended; otherwise selectedLevel stays at its default.
        if (AppConstants.isRecommendedCategory(typeId)) {
            levelGrid.setVisibility(View.VISIBLE);
            levelTitle.setVisibility(View.VISIBLE);
        } else {
            levelGrid.setVisibility(View.GONE);
            levelTitle.setVisibility(View.GONE);
        }
        priceGrid = (AllGridView) view.findViewById(R.id.game_price);
        sexAllView = (TextView) view.findViewById(R.id.filter_sex_all);
        sexBoyView = (TextView) view.findViewById(R.id.filter_sex_boy);
        sexGirlView = (TextView) view.findViewById(R.id.filter_sex_girl);
        // Option lists come from AppConstants per typeId, and each adapter tracks its selected
        // index for highlighting.
        levelOptions = loadLevelOptions(typeId);
        priceOptions = loadPriceOptions(typeId);
        levelAdapter = new FilterSingleAdapter(this, levelOptions);
        levelGrid.setAdapter(levelAdapter);
        priceAdapter = new FilterSingleAdapter(this, priceOptions);
        priceGrid.setAdapter(priceAdapter);
        sexAllView.setOnClickListener(this);
        sexBoyView.setOnClickListener(this);
        sexGirlView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        priceGrid.setOnItemClickListener(this);
        levelGrid.setOnItemClickListener(this);
    }

    /**
     * Copies AppConstants' level array for the type into a new list, also storing it in
     * levelOptions. An empty array gives an empty grid.
     */
    public List<String> loadLevelOptions(int typeId) {
        levelOptions = new ArrayList();
        for (int i = 0; i < AppConstants.getSubCategories(typeId).length; i++) {
            levelOptions.add(AppConstants.getSubCategories(typeId)[i]);
        }
        return levelOptions;
    }

    /**
     * Builds the price option list the same way; onItemClick later parses these strings.
     */
    public List<String> loadPriceOptions(int typeId) {
        priceOptions = new ArrayList();
        for (int i = 0; i < AppConstants.getPriceOptions(typeId).length; i++) {
            priceOptions.add(AppConstants.getPriceOptions(typeId)[i]);
        }
        return priceOptions;
    }

    public void resetSexViews() {
        sexAllView.setTextColor(Color.parseColor("#999999"));
        sexBoyView.setTextColor(Color.parseColor("#999999"));
        sexGirlView.setTextColor(Color.parseColor("#999999"));
        sexAllView.setBackgroundResource(R.drawable.filter_title_unchoosed_shape);
        sexBoyView.setBackgroundResource(R.drawable.filter_title_unchoosed_shape);
        sexGirlView.setBackgroundResource(R.drawable.filter_title_unchoosed_shape);
    }

    /**
     * Page count is fixed at 3 to match the three tabs. FragmentPagerAdapter calls getItem only
     * when the FragmentManager does not already hold that page's fragment.
     */
    private class OnlinePagerAdapter extends FragmentPagerAdapter {
        public OnlinePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return OnlineFragment.newInstance(typeId, position);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
