package com.evnerix.togetherlol.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.NotifyAdapter;
import com.evnerix.togetherlol.bean.UnreadMsgBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.event.MyTidMsgEvent;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists unread notifications page by page. Pull-up loads the next page, and live MyTidMsgEvents
 * are put at the top while the screen is active.
 */
public class NotifyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private NotifyAdapter adapter;
    private List<MyTidMsgEvent> msgList = new ArrayList<MyTidMsgEvent>();
    /**
     * Set true in onStart and never cleared. A sticky event handed over at registration in
     * onCreate arrives while this is still false, so it is not added.
     */
    private boolean isActive = false;
    private String key;
    private int page=1;
    /**
     * Set when a page holds fewer than 20 items. After that, pull-up only shows the end toast.
     */
    private boolean isEnd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        key = getSharedPreferences("tt", MODE_PRIVATE).getString("key", "");
        initViews();
        setupAdapter();
        initListeners();
        loadData();
        // Registered after the first request is sent, so the first page may arrive before or after
        // any live event.
        EventBus.getDefault().register(this);
    }

    private void initListeners() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isEnd) {
                    ToastUtil.show(NotifyActivity.this, "已经到底啦~");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    loadData();
                }
            }
        });
    }

    private void setupAdapter() {
        adapter = new NotifyAdapter(msgList, this);
        listView.setAdapter(adapter);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MyTidMsgEvent event) {
        //新消息插入列表顶部
        if (isActive) {
            msgList.add(0, event);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
        // Opening this screen counts as reading everything. MyTidingsActivity reads these globals
        // to hide its red dots.
        AppConstants.hasUnreadMsg = false;
        AppConstants.unreadMsgCount = 0;
    }



    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.my_notify_listview);
        listView = refreshListView.getRefreshableView();
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        backImage = (ImageView) findViewById(R.id.my_notify_back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransition.playExitAnimation(NotifyActivity.this);
            }
        });

    }

    public void loadData() {
        String url = "https://api.appserver.example/dataapi/cg/dynamic/getUnReadMsg?key=" + key+"&page="+page;
        Log.i("", "getData: 111" + url);
        HttpClient.getInstance().request(this, url, UnreadMsgBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object obj) {
                UnreadMsgBean bean = (UnreadMsgBean) obj;
                if (page == 1) {
                    msgList.clear();
                }
                // The result code is not checked, so getInfo() and its list must be present in
                // every response.
                msgList.addAll(bean.getInfo().getList());
                // Here the page only advances after a full page of 20 arrives. A failed or short
                // response leaves it unchanged.
                if (bean.getInfo().getList().size() < 20) {
                    isEnd = true;
                } else {
                    page++;
                }

                adapter.notifyDataSetChanged();
                // Only a pull-up sets refreshing, so the initial load in onCreate skips this.
                if (refreshListView.isRefreshing()) {
                   new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           refreshListView.onRefreshComplete();
                       }
                   },500);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
