/*
 * Shows a tabbed chat hall. On creation it asks for the draw-over-other-apps permission if it is
 * missing, binds a ViewPager and SlidingTabLayout to an adapter backed by titleList, then posts
 * one hall request. The JSON reply is parsed with Gson and passed to messageHandler as a what-0
 * message, which refills titleList in place and refreshes the adapter and the tabs, so each tab
 * shows a ChatHallFragment for one hall id. The header buttons close the screen, open room
 * creation with the current titles as JSON, or open MyGradeActivity. Room creation is refused
 * while AppConstants.hasCreatedRoom is set by the last response.
 */
package com.evnerix.togetherlol.activity.chatroom;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.my.MyGradeActivity;
import com.evnerix.togetherlol.bean.HallBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.fragment.ChatHallFragment;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.PreferenceListStore;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天大厅页面
 */
public class ChatHallActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayoutManager layoutManager;
    private String logTag = "ChatHallActivity";
    private final int firstTab = 0, secondTab = 1;
    private final int thirdTab = 3, fourthTab = 2;
    //分页标题列表，标题id 标题名称
    private List<HallBean.InfoBean.TitleListBean> titleList = new ArrayList<>();
    /**
     * Opened on the "tt" file, the same file name given to PreferenceListStore in onCreate.
     */
    private SharedPreferences preferences;
    /**
     * sessionKey is read once in onCreate from "key", defaulting to an empty string, and sent
     * unchanged as the "key" request parameter.
     */
    private String sessionKey, title;
    private ChatHallPagerAdapter adapter;
    //将标题列表转换为JSON
    private PreferenceListStore hallJsonHelper;
    //添加悬浮窗权限
    private String[] permissions = new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW};
    private ImageView backImage, hallImage, contributionImage;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private View headerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_hall);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        preferences = getSharedPreferences("tt", MODE_PRIVATE);
        sessionKey = preferences.getString("key", "");
        /**
         * 主动添加弹出窗权限
         */
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 10);
                ToastUtil.show(this, "为了正常使用聊天室，请打开此权限~");
            }
        }
        // Binds the tab layout, pager and image views. It must run before initTabs and
        // setListeners, which dereference these fields.
        initViews();
        initTabs();
        setListeners();
        // Built before loadHallData; onClick needs it when the hall_iv button is pressed.
        hallJsonHelper = new PreferenceListStore(this, "tt");
        loadHallData();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.room_tab_tl);
        viewPager = findViewById(R.id.chat_hall_vp);
        contributionImage = findViewById(R.id.contribution_iv);
        backImage = findViewById(R.id.back_image);
        hallImage = findViewById(R.id.hall_iv);
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        hallImage.setOnClickListener(this);
        contributionImage.setOnClickListener(this);

    }

    /**
     * 初始化Tabs
     */
    private void initTabs() {
        // The adapter keeps the same list object as titleList, so the handler's in-place clear and
        // addAll are seen without a new adapter. Until the first response the list is empty,
        // getCount is 0 and no pages exist.
        adapter = new ChatHallPagerAdapter(getSupportFragmentManager(), titleList);

        viewPager.setAdapter(adapter);
        // Called after setAdapter because the tab strip takes its titles and count from the
        // pager's adapter.
        tabLayout.setViewPager(viewPager);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.hall_iv:
                // hasCreatedRoom reflects the last hall response handled, so it is stale until loading
                // finishes.
                if (AppConstants.hasCreatedRoom) {
                    ToastUtil.show(this, "你已创过建房间，不能再次创建");
                    return;
                } else {
                    // Serializes whatever titles are loaded at click time; pressed before the
                    // response arrives, AddChannelActivity gets an empty list's JSON.
                    String toJson = hallJsonHelper.toJson(titleList);
                    Intent intent = new Intent(ChatHallActivity.this, AddChannelActivity.class);
                    intent.putExtra("toJson", toJson);
                    startActivity(intent);
                }
                break;
            case R.id.contribution_iv:
                Intent intent = new Intent(ChatHallActivity.this, MyGradeActivity.class);
                intent.putExtra("roomFlag", "allChatRoom");
                startActivity(intent);
                break;
        }
    }

    //分页Adapter
    private class ChatHallPagerAdapter extends FragmentPagerAdapter {
        public List<HallBean.InfoBean.TitleListBean> titles;
        public List<HallBean.InfoBean.RoomListBean> roomList;

        public ChatHallPagerAdapter(FragmentManager fragmentManager, List<HallBean.InfoBean.TitleListBean> titles) {
            super(fragmentManager);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer titleList rather than titles; both point to the list passed in
            // initTabs, so positions match.
            return titleList.get(position).getHallTitle();
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of a NullPointerException.
            return titles == null ? 0 : titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built from its title's hall id, e.g. titles with ids [2, 5] make
            // position 1 ChatHallFragment.newInstance(5). FragmentPagerAdapter reuses a fragment
            // it already made for a position, so getItem runs once per position.
            int hallType = titles.get(position).getHallId();
            Log.i(logTag, "hallType: " + hallType);
            return ChatHallFragment.newInstance(hallType);
        }
    }

    /**
     * Created in a field initializer, this Handler binds to the thread that builds the activity,
     * the main thread, so handleMessage may touch views whichever thread the HTTP callback posts
     * from.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //获取数据
                case 0:
                    HallBean hallBean = (HallBean) msg.obj;
                    // Only ret 0 with non-null info is applied; any other reply shows the server's
                    // msg as a toast. A success with a null title list changes neither the tabs
                    // nor hasCreatedRoom.
                    if (hallBean.getRet() == 0 && hallBean.getInfo() != null) {
                        //判断是否已创建房间
                        if (hallBean.getInfo().getTitleList() != null) {
                            // A msg of "0" clears hasCreatedRoom. Any other value, including null, sets it
                            // and blocks creating another room.
                            if ("0".equals(hallBean.getMsg())) {
                                AppConstants.hasCreatedRoom = false;
                            } else {
                                AppConstants.hasCreatedRoom = true;
                            }
                            // Refilling the same list keeps the adapter's reference valid; both
                            // the adapter and the tab layout are notified so the page count and
                            // tab strip agree.
                            titleList.clear();
                            titleList.addAll(hallBean.getInfo().getTitleList());
                            //更新适配器
                            adapter.notifyDataSetChanged();
                            tabLayout.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.show(ChatHallActivity.this, hallBean.getMsg());
                    }
                    break;
            }
        }
    };
    private void loadHallData() {
        Map<String, Object> params = new HashMap<>();
        params.put("key", sessionKey);
        // The request is fixed to hallType 0 and page 0, and only onCreate sends it, so later
        // pages are never fetched here.
        params.put("hallType", 0);
        params.put("page", 0);
        Log.i(logTag, "getData: hallType: " + params.get("hallType") + ", page: " + params.get("page"));
        HttpClient.getInstance().post("https://api.chatroom.example/dataapi/chatroom/hall", params, new HttpClient.StringCallback() {
            @Override
            public void onResponse(String s) {
                // A null or empty body is dropped with no toast, leaving the tabs as they were.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                Log.i(logTag, "getString:result " + s);
                try {
                    // Malformed JSON makes Gson throw; the catch only logs it, so the screen keeps
                    // its current tabs.
                    HallBean hallBean = new Gson().fromJson(s, HallBean.class);
                    if (hallBean != null) {
                        // Message.obtain takes a pooled message; what 0 is the only case
                        // handleMessage acts on.
                        Message message = Message.obtain();
                        message.obj = hallBean;
                        message.what = 0;
                        messageHandler.sendMessage(message);
                    }
                } catch (Exception t) {
                    Log.i(logTag, "getString: t: " + t.toString());
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay request from onCreate uses code 10. The grant is rechecked with
        // canDrawOverlays instead of reading resultCode; if still denied, a warning toast is shown
        // and the activity stays open.
        if (requestCode == 10) {
            //权限不允许
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "权限不允许，可能会异常退出", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
