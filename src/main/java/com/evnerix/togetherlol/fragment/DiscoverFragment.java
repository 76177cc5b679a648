/*
 * Hosts four discovery pages in a ViewPager under a RadioGroup tab strip and keeps the two in step
 * in both directions: tab clicks in onClick move the pager and restyle the tabs, and swipes
 * restyle through onPageSelected. Page 1 is the only page that switches on the global gift timer
 * in AppConstants and posts a sticky BigGiftBean.InfoBean; leaving it, hiding the fragment or
 * picking another tab turns the timer off. Sticky EventBus events show an unread-notification row
 * and an attention badge. The camera button starts CameraActivity and, on a successful result,
 * jumps to page 3 and posts PublishDynamicEvent.
 */
package com.evnerix.togetherlol.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.find.CameraActivity;
import com.evnerix.togetherlol.activity.my.NotifyActivity;
import com.evnerix.togetherlol.bean.BigGiftBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.event.MyTidMsgEvent;
import com.evnerix.togetherlol.event.PublishDynamicEvent;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoManager;
import com.evnerix.togetherlol.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragment extends Fragment implements View.OnClickListener {
    private RadioButton rbEssence, rbNear, rbAttention, rbVideo;
    private RadioGroup rgDiscovery;
    private ViewPager discoveryVp;
    private DiscoverPagerAdapter discoverPagerAdapter;
    /**
     * The list order fixes the page indices used everywhere below: 0 video, 1 nearby, 2 essence, 3
     * attention.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ImageView discoverCamera;
    /**
     * Checked in onActivityResult to recognise the result of the camera launch.
     */
    private static final int CAMERA_REQUEST_CODE = 203;
    private Context context;
    private LinearLayout unreadNotifyLl;
    private RoundImageView unreadNotifyIcon;
    private TextView unreadNotifyNum;
    private TextView unreadMsg;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building intents and for Glide in onEvent.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initFragments();
        initViewPager();
        bindClickListeners();
        // Registered last because EventBus delivers pending sticky events during registration, and
        // those handlers use unreadNotifyLl, unreadMsg and discoveryVp, which must already be
        // bound.
        EventBus.getDefault().register(this);
    }

    private void initFragments() {
        // The list is a field that outlives the view, so it is cleared before refilling; otherwise
        // a recreated view would hold eight pages.
        fragments.clear();
        fragments.add(new VideoListFragment());
        fragments.add(new NearbyFragment());
        fragments.add(new EssenceFragment());
        fragments.add(new AttenionFragment());

    }

    private void bindClickListeners() {
        rbEssence.setOnClickListener(this);
        rbNear.setOnClickListener(this);
        rbAttention.setOnClickListener(this);
        rbVideo.setOnClickListener(this);
        discoverCamera.setOnClickListener(this);
        unreadNotifyLl.setOnClickListener(this);

    }

    private void initViewPager() {
        // The child manager makes the pages children of this fragment, so they follow its
        // lifecycle.
        FragmentManager fragmentManager = getChildFragmentManager();
        discoverPagerAdapter = new DiscoverPagerAdapter(fragmentManager);
        discoveryVp.setAdapter(discoverPagerAdapter);
        // The pager opens on page 1. The listener is added only afterwards, so this first
        // selection doesn't run the tab and gift logic in onPageSelected.
        discoveryVp.setCurrentItem(1);
        discoveryVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resetTabStyles();
                // Assumes child i of rgDiscovery is the RadioButton for page i, in the same order
                // as the fragments list.
                rgDiscovery.check(rgDiscovery.getChildAt(position).getId());
                RadioButton radioButton = (RadioButton) rgDiscovery.getChildAt(position);
                radioButton.setTextSize(17);
                radioButton.setTextColor(AppConstants.COLOR_BLUE);

                // Sticky posting keeps the last InfoBean, so gift subscribers that register later
                // still receive it.
                if (position == 1) {
                    AppConstants.giftFlag = false;
                    AppConstants.giftTimerEnabled = true;
                    BigGiftBean.InfoBean eventBusMessage = new BigGiftBean.InfoBean();
                    EventBus.getDefault().postSticky(eventBusMessage);
                } else {
                    AppConstants.giftTimerEnabled = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    private void bindViews(View view) {
        rbEssence = (RadioButton) view.findViewById(R.id.rb_essence);
        rbNear = (RadioButton) view.findViewById(R.id.rb_near);
        rbAttention = (RadioButton) view.findViewById(R.id.rb_attention);
        rbVideo = (RadioButton) view.findViewById(R.id.rb_video);
        rgDiscovery = (RadioGroup) view.findViewById(R.id.discovery_group);
        discoveryVp = (ViewPager) view.findViewById(R.id.disconver_vp);
        discoverCamera = (ImageView) view.findViewById(R.id.disconver_camera);
        unreadNotifyLl = (LinearLayout) view.findViewById(R.id.unread_notify_ll);
        unreadNotifyIcon = (RoundImageView) view.findViewById(R.id.unread_notify_icon_iv);
        unreadNotifyNum = (TextView) view.findViewById(R.id.unread_notify_num_tv);
        unreadMsg = (TextView) view.findViewById(R.id.unread_attention_tid_msg);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * 接受MyTidUser 未读粘性事件*/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MyTidMsgEvent myTidMsgEvent) {
        // Shows the row and loads the event's avatar, with default_icon shown while loading and on
        // error.
        if (myTidMsgEvent != null) {
            unreadNotifyLl.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    //错误的时候显示的图片
                    .error(R.mipmap.default_icon)
                    //占位符 加载过程中显示的图片
                    .placeholder(R.mipmap.default_icon);
            // The application context ties the Glide request to the app lifecycle rather than to
            // this fragment.
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(myTidMsgEvent.getHeadIcon())
                    .apply(options)
                    .into(unreadNotifyIcon);
            // The count comes from AppConstants.unreadMsgCount, not from the event. Only the
            // avatar is taken from the event.
            unreadNotifyNum.setText("查看" +(AppConstants.unreadMsgCount) + "条消息");
        }

    }
    /**
     * 接受关注子条目数的粘性事件*/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAttenEvent(String testMsg) {
        // Null or empty strings are ignored; the badge is shown only when the attention page
        // (index 3) isn't the current one.
        if (!TextUtils.isEmpty(testMsg)) {
            int currentItem = discoveryVp.getCurrentItem();
            if (currentItem != 3) {
                unreadMsg.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can only hide the row when the counter is 0; making it visible happens only in
        // onEvent.
        if (AppConstants.unreadMsgCount == 0) {
            unreadNotifyLl.setVisibility(View.GONE);
        }
        // While dynamicPublished is false the attention badge is hidden on each start.
        if (!AppConstants.dynamicPublished) {
            unreadMsg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment on page 1 turns the gift timer back on and reposts the sticky
        // event. Any other case (hidden, or shown on another page) turns the timer off and pauses
        // GSYVideoManager playback.
        if (!hidden && discoveryVp.getCurrentItem() == 1) {
            AppConstants.giftFlag = false;
            AppConstants.giftTimerEnabled = true;
            BigGiftBean.InfoBean eventBusMessage = new BigGiftBean.InfoBean();
            EventBus.getDefault().postSticky(eventBusMessage);
        } else {
            AppConstants.giftTimerEnabled = false;
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unread_notify_ll:
                Intent intent = new Intent(context, NotifyActivity.class);
                startActivity(intent);

                break;
            case R.id.rb_video:
                Log.i("TAG", "onClick:mRbNear ");
                AppConstants.giftTimerEnabled = false;
                resetTabStyles();
                discoveryVp.setCurrentItem(0);
                // Each tab branch clears every tab, then marks its own one checked at 17sp in
                // COLOR_BLUE.
                rbVideo.setChecked(true);
                rbVideo.setTextColor(AppConstants.COLOR_BLUE);
                rbVideo.setTextSize(17);

                break;
            case R.id.rb_near:
                Log.i("TAG", "onClick:mRbNear ");
                // The timer stays on only if the pager is already on page 1. Coming from page 0 it
                // is set false here, and the move to page 1 then reaches onPageSelected, which
                // sets it true again.
                AppConstants.giftTimerEnabled = discoveryVp.getCurrentItem() == 1;
                resetTabStyles();
                discoveryVp.setCurrentItem(1);
                rbNear.setChecked(true);
                rbNear.setTextColor(AppConstants.COLOR_BLUE);
                rbNear.setTextSize(17);
                break;
            case R.id.rb_essence:
                resetTabStyles();
                rbEssence.setChecked(true);
                rbEssence.setTextSize(17);
                rbEssence.setTextColor(AppConstants.COLOR_BLUE);
                Log.i("TAG", "onClick:mRbEssence ");
                AppConstants.giftFlag = false;
                AppConstants.giftTimerEnabled = false;
                // The essence tab also clears giftFlag, which the video and attention tabs leave
                // as it is.
                discoveryVp.setCurrentItem(2);

                break;
            case R.id.rb_attention:
                Log.i("TAG", "onClick:mRbAttention ");
                AppConstants.giftTimerEnabled = false;
                resetTabStyles();
                discoveryVp.setCurrentItem(3);
                rbAttention.setChecked(true);
                rbAttention.setTextSize(17);
                rbAttention.setTextColor(AppConstants.COLOR_BLUE);
                // Opening the attention page hides its unread badge.
                unreadMsg.setVisibility(View.INVISIBLE);
                break;
            case R.id.disconver_camera:
                launchActivityForResult(CameraActivity.class);
                break;
            default:
                break;
        }
    }

    private void resetTabStyles() {

        // Puts all four tabs back to unchecked, 15sp and gray; callers then style the selected
        // tab.
        rbVideo.setChecked(false);
        rbVideo.setTextSize(15);
        rbVideo.setTextColor(Color.parseColor("#999999"));


        rbEssence.setChecked(false);
        rbEssence.setTextSize(15);
        rbEssence.setTextColor(Color.parseColor("#999999"));

        rbNear.setChecked(false);
        rbNear.setTextSize(15);
        rbAttention.setTextColor(Color.parseColor("#999999"));

        rbAttention.setChecked(false);
        rbAttention.setTextSize(15);
        rbNear.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Every launch uses CAMERA_REQUEST_CODE, so a successful result from any activity started here
     * is handled as a camera result.
     */
    public void launchActivityForResult(Class<? extends Activity> clz) {
        Intent intent = new Intent(getActivity(), clz);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the camera request acts; a cancelled result changes nothing.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            AppConstants.giftTimerEnabled = false;
            resetTabStyles();
            discoveryVp.setCurrentItem(3);
            unreadMsg.setVisibility(View.INVISIBLE);
            // Setting dynamicPublished stops onStart from hiding the attention badge on later
            // starts.
            AppConstants.dynamicPublished = true;
            rbAttention.setChecked(true);
            rbAttention.setTextColor(AppConstants.COLOR_BLUE);
            rbAttention.setTextSize(17);
            // A plain post, not sticky, so only subscribers registered at this moment get the
            // event.
            EventBus.getDefault().post(new PublishDynamicEvent(true));

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onViewCreated, so no events reach the fragment while it has no
        // view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the outer fragments list. FragmentPagerAdapter reuses page fragments already held by
     * the manager and calls getItem only for positions it doesn't have yet.
     */
    class DiscoverPagerAdapter extends FragmentPagerAdapter {
        public DiscoverPagerAdapter(FragmentManager fm) {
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
