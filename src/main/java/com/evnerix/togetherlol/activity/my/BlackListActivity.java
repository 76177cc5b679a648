/*
 * Shows the user's blacklist in a pull-to-refresh list that pages 20 entries at a time from the
 * server. The first page loads on create; pulling down reloads page 1, and pulling up asks for the
 * page after currentPage. The page counter advances only when a response succeeds. A page shorter
 * than 20 sets noMoreData, and further pull-ups then only close the indicator. Every paged request
 * also schedules a 5 s check that closes a refresh still in progress.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.BlackListAdapter;
import com.evnerix.togetherlol.bean.BlackListBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity {

    private ImageView backImage;
    private PullToRefreshListView refreshView;
    private ListView listView;
    private BlackListAdapter blackListAdapter;
    /**
     * The adapter holds this same list, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<BlackListBean.InfoBean> blackList = new ArrayList<>();
    private SharedPreferences prefs;
    private String userKey;
    /**
     * The last page actually loaded; loadNextPage builds its URL from it and sets it again only on
     * success.
     */
    private int currentPage;
    private boolean noMoreData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = prefs.getString("key", "");
        initViews();
        // The first page is requested before the adapter exists; its callback calls
        // notifyDataSetChanged on blackListAdapter.
        loadFirstPage();
        initAdapter();
        setRefreshListener();
    }

    private void setRefreshListener() {
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging so that loadNextPage requests page 1, which clears the list before
                // refilling it.
                currentPage = 1;
                noMoreData = false;
                loadNextPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no pages left, no request is sent; the toast shows and the indicator closes
                // after 500 ms.
                if (noMoreData) {
                    Toast.makeText(BlackListActivity.this, R.string.page_no_data, Toast.LENGTH_SHORT).show();
                    BlackListActivity.this.refreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BlackListActivity.this.refreshView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    // The request is built for the next page; the counter keeps that page only
                    // once its response arrives.
                    currentPage++;
                    loadNextPage();
                    currentPage--;
                }
            }
        });
    }

    private void initAdapter() {
        blackListAdapter = new BlackListAdapter(blackList, this);
        listView.setAdapter(blackListAdapter);
    }

    private void initViews() {
        refreshView = (PullToRefreshListView) findViewById(R.id.my_blacklist_listview);
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshView.getRefreshableView();
        backImage= (ImageView) findViewById(R.id.my_blacklist_back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransition.playExitAnimation(BlackListActivity.this);
            }
        });
    }

    /**
     * 加载第一页黑名单信息
     */
    private void loadFirstPage(){
        currentPage = 1;
        noMoreData = false;
        String url = "https://api.service.example/dataapi/cg/user/black?key=" +
                userKey + "&page=" + currentPage;
        Log.i("", "getData: url_black page: " + currentPage);
        HttpClient.getInstance().request(this, url, BlackListBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleResult((BlackListBean) o);
            }

            public void handleResult(BlackListBean bean) {
                if (bean.getRet() == 0) {
                    blackList.clear();
                    blackList.addAll(bean.getInfo());
                    // A page with fewer than 20 entries is taken as the last; for example, 15
                    // entries set noMoreData.
                    if (bean.getInfo().size() < 20)
                        noMoreData = true;
                    blackListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadNextPage() {
        // The page is captured when the request is sent: with currentPage 2, a pull-up sends page
        // 3, and currentPage returns to 3 only when that response succeeds.
        final int page = currentPage;
        String url = "https://api.service.example/dataapi/cg/user/black?key=" + userKey + "&page=" + currentPage;
        Log.i("", "getData: url_black page: " + currentPage);
        HttpClient.getInstance().request(this, url, BlackListBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleResult((BlackListBean) o);
            }
            public void handleResult(BlackListBean bean) {
                if (bean != null && bean.getRet() == 0) {
                    currentPage = page;
                    // Page 1 replaces the whole list, while later pages are appended.
                    if (page == 1) blackList.clear();
                    blackList.addAll(bean.getInfo());
                    if (bean.getInfo().size() < 20)
                        noMoreData = true;
                    blackListAdapter.notifyDataSetChanged();
                    // The success path closes the indicator 500 ms after the list updates.
                    refreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });
        // Scheduled for every request whatever the outcome; a failed or null response never calls
        // onRefreshComplete, so this 5 s check is what ends that refresh.
        scheduleRefreshTimeout();
    }

    private void scheduleRefreshTimeout() {
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshView.isRefreshing()) {
                    refreshView.onRefreshComplete();
                }
            }
        }, 5000);
    }
}
