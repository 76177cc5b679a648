/*
 * Shows a paged list of the users who gave gifts, either for an invitation (flag 1, using lid) or
 * for a post (flag 2, using dynamicId). refreshGifts loads page 1 when the screen opens. Each
 * pull-up gesture then calls loadGifts for the next page and appends it. A page of fewer than 20
 * items marks the end of the data. The gifts list is shared with the adapter, and page and
 * noMoreData are shared between the refresh listener and the response callbacks.
 */
package com.evnerix.togetherlol.activity.find;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.GiftPersonAdapter;
import com.evnerix.togetherlol.bean.GiftPersonBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftPersonActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private Intent intent;
    private PullToRefreshListView refreshList;
    private ListView listView;
    private GiftPersonAdapter adapter;
    private List<GiftPersonBean.InfoBean> gifts =new ArrayList<>();
    private SharedPreferences prefs;
    private String loginKey;
    private int dynamicId;
    private int lid;

    /**
     * Possible values of the "flag" extra; refreshGifts compares against the literals 1 and 2
     * instead of these fields.
     */
    private final int typeLid = 1;
    private final int typeDynamic = 2;

    /**
     * The 1-based page number of the last request. A pull-up increments it before loading, and a
     * failed load above page 1 decrements it back so the next pull retries the same page.
     */
    private int page;
    private int flag;
    /**
     * Set once a page comes back with fewer than 20 items. After that, pull-up only shows a toast.
     */
    private boolean noMoreData;

    /**
     * initViews must run first because the next steps use listView and refreshList.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_person);
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        loginKey = prefs.getString("key", "");
        intent = getIntent();
        flag = intent.getIntExtra("flag", -1);
        dynamicId = intent.getIntExtra("dynamicId", -1);
        lid = intent.getIntExtra("lid", -1);
        initViews();
        // The request runs before setupAdapter, but its callback calls
        // adapter.notifyDataSetChanged, so it relies on the adapter having been created by the
        // time the response arrives.
        refreshGifts();
        setupAdapter();
        setListeners();
    }

    private void initViews() {
        refreshList = (PullToRefreshListView) findViewById(R.id.gift_listview);
        listView = refreshList.getRefreshableView();
        backImage = (ImageView) findViewById(R.id.giftperson_back_img);
        // Only the pull-from-end gesture is enabled, so loading more pages is the refresh action
        // in use.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                noMoreData = false;
                loadGifts();
            }

            @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (noMoreData) {
                    ToastUtil.show(GiftPersonActivity.this,
                            getString(R.string.page_no_data));
                    // The indicator is ended after 500 ms, and page is left unchanged.
                    refreshList.postDelayed(new Runnable() {
                        @Override public void run() {
                            refreshList.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    page++;
                    loadGifts();
                }
            }
        });
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // The key is read again so requests made after returning to this screen use the current
        // login.
        loginKey = prefs.getString("key", "");
    }


    private void loadGifts() {

        String url = null;
        // With a flag other than 1 or 2, url stays null.
        if (flag == typeLid) {
            url = "https://api.appserver.example/dataapi/nokey/gift/user"
                    + "?key=" + loginKey
                    + "&lid=" + lid
                    + "&page=" + page;
        }else if(flag == typeDynamic){
            url = "https://api.appserver.example/dataapi/nokey/gift/user"
                    + "?dynamicId=" + dynamicId
                    + "&key=" + loginKey
                    + "&page=" + page;
        }
        HttpClient.getInstance().request(this,  url, GiftPersonBean.class,
                new HttpClient.ResponseCallback() {
                    @Override public void getBean(Object bean) {
                        handleBean((GiftPersonBean) bean);
                    }

                    private void handleBean(GiftPersonBean bean) {
                        if (bean != null && bean.getRet() == 0) {

                            // Page 1 replaces the list and later pages append to it. For example,
                            // with 35 gifts, page 1 returns 20 items and page 2 returns 15, which
                            // sets noMoreData.
                            if (page == 1) {
                                gifts.clear();
                            }
                            if (bean.getInfo().size() < 20) {
                                noMoreData = true;
                            }
                            gifts.addAll(bean.getInfo());
                            adapter.notifyDataSetChanged();
                            // The refresh indicator is ended 500 ms after a successful load. The
                            // 5-second check below ends it if no successful response has done so.
                            refreshList.postDelayed(new Runnable() {
                                @Override public void run() {
                                    refreshList.onRefreshComplete();
                                }
                            }, 500);
                        } else if (page > 1) {
                            page--;
                        }
                    }
                });

        // 5秒超时刷新结束
        refreshList.postDelayed(new Runnable() {
            @Override public void run() {
                if (refreshList.isRefreshing()) {
                    refreshList.onRefreshComplete();
                }
            }
        }, 5000);

    }

    private void setupAdapter() {
        adapter = new GiftPersonAdapter(gifts, this);
        listView.setAdapter(adapter);
    }

    private void refreshGifts() {
        // This method always restarts at page 1 and clears the end-of-data mark. On success it
        // replaces the whole list, but it never ends a refresh indicator.
        page = 1;
        noMoreData = false;
        String url = null;
        if (flag == 1) {
            url = "https://api.appserver.example/dataapi/nokey/gift/user"
                    + "?key=" + loginKey
                    + "&lid=" + lid
                    + "&page=" + page;
        }else if(flag == 2){
            url = "https://api.appserver.example/dataapi/nokey/gift/user"
                    + "?dynamicId=" + dynamicId
                    + "&key=" + loginKey
                    + "&page=" + page;
        }
        Log.i("", "getRefreshData: flag " + flag + " page " + page);
        HttpClient.getInstance().request(this,  url, GiftPersonBean.class,
                new HttpClient.ResponseCallback() {
                    @Override public void getBean(Object bean) {
                        handleBean((GiftPersonBean) bean);
                    }

                    private void handleBean(GiftPersonBean bean) {
                        if (bean.getRet() == 0) {
                            gifts.clear();

                            if (bean.getInfo().size() < 20) {
                                noMoreData = true;
                            }

                            gifts.addAll(bean.getInfo());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override public void onClick(View view) {
        switch (view.getId()){
            case R.id.giftperson_back_img:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
        }
    }
}
