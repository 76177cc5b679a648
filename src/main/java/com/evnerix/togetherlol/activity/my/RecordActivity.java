/*
 * Shows the user's order records as a paged pull-to-refresh list, titled by the "type" extra.
 * Pages are fetched with the user key stored in the "tt" preferences. page and noMoreData are
 * shared by every caller of loadOrders: pull-down, reload and onStart reset to page 1, and pull-up
 * advances a page unless the last page came back short. Each response replaces or extends records,
 * chooses which of the list, empty view and no-network view is visible, and then stops the refresh
 * indicator.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMConversation;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.RecordAdapter;
import com.evnerix.togetherlol.bean.OrderMessageBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.NetworkUtil;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backIcon;
    private TextView titleView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private View emptyView, noNetView;
    private TextView blankTopText,blankBottomText, reloadText;
    private RecordAdapter recordAdapter;
    private SharedPreferences prefs;
    private String userKey,logTag = "record";
    /**
     * Backing list owned by the adapter; it is changed in place, so notifyDataSetChanged is enough
     * to show new rows.
     */
    private List<OrderMessageBean.InfoBean.ListBean>records = new ArrayList<>();
    private EMConversation conversation;
    /**
     * One-based page number; it is incremented before a pull-up request and rolled back if that
     * request fails.
     */
    private int page = 1;
    /**
     * Set when a response holds fewer than 20 items, and cleared by every reset to page 1.
     */
    private boolean noMoreData = false;
    private int recordType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // Mode 0 is MODE_PRIVATE; SettingsActivity clears the "key" entry in this same file on
        // logout.
        prefs = getSharedPreferences("tt", 0);
        // Defaults to an empty string when no key is stored; requests are still sent with it.
        userKey = prefs.getString("key", "");
        // Read before findViews, because findViews picks the title from it.
        recordType = getIntent().getIntExtra("type", 0);
        findViews();
        initAdapter();
        setListeners();
        // Only switches to the no-network view; onStart still requests data, and a successful
        // response then restores the list or empty view.
        updateNoNetView();
    }

    private void updateNoNetView() {
        if (!NetworkUtil.isNetworkAvailable()) {
            noNetView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            pullListView.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        pullListView = (PullToRefreshListView) findViewById(R.id.lv_record);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pullListView.getRefreshableView();
        emptyView = findViewById(R.id.no_content_view);
        noNetView = findViewById(R.id.no_net_view);
        blankTopText = (TextView) findViewById(R.id.blank_top);
        blankBottomText = (TextView) findViewById(R.id.blank_bottom);
        reloadText = (TextView) findViewById(R.id.tv_reload);

        blankBottomText.setVisibility(View.VISIBLE);

        // These texts appear in the empty view shown when a response leaves records with no items.
        blankTopText.setText("你还没有接过单呢");
        blankBottomText.setText("赶紧找个小伙伴给你下单吧！");

        if (recordType == 1){
            titleView.setText("订单消息");
        } else {
            titleView.setText("接单记录");
        }

    }

    private void initAdapter() {
        recordAdapter = new RecordAdapter(this, records);
        listView.setAdapter(recordAdapter);
    }

    private void setListeners() {
        reloadText.setOnClickListener(this);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransition.playExitAnimation(RecordActivity.this);
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                noMoreData = false;
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No request is made here, but the pull-up indicator is already spinning, so it is
                // stopped after 500 ms.
                if (noMoreData){
                    ToastUtil.show(RecordActivity.this, getString(R.string.page_no_data));
                    pullListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullListView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    page++;
                    loadOrders();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, for example on returning from another
        // screen, and reloads from the first page.
        page = 1;
        noMoreData = false;
        loadOrders();
    }

    private void loadOrders() {
        // Only the key and page vary; status and type are fixed for every request.
        String url = "https://api.service.example/dataapi/cg/user/order/list?key="+ userKey + "&status=-1&type=2&page=" + page;
        Log.i(logTag, "initData: url " + url);
        HttpClient.getInstance().request(RecordActivity.this, url, OrderMessageBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                final OrderMessageBean result = (OrderMessageBean) bean;
                if (result.getRet() == 0) {
                    // Page 1 replaces the list, and later pages append to it.
                    if (page == 1){     // 刷新清空原有数据;
                        records.clear();
                    }
                    records.addAll(result.getInfo().getList());
                    // Tests the whole accumulated list, so an empty later page does not hide rows
                    // already loaded.
                    if (records.size() < 1){
                        noNetView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        pullListView.setVisibility(View.GONE);
                    } else {
                        noNetView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        pullListView.setVisibility(View.VISIBLE);
                    }
                    // Page size is taken as 20: a page of 20 items allows another pull-up, while 7
                    // items sets noMoreData so the next pull-up only shows a toast.
                    if (result.getInfo().getList().size() < 20){
                        noMoreData = true;
                    }
                    recordAdapter.notifyDataSetChanged();
                } else {
                    // Rolls back the increment from pull-up so the same page is requested again
                    // next time; for example, a failed page 3 returns page to 2.
                    if (page > 1) {
                        page--;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(RecordActivity.this, result.getMsg());
                        }
                    });
                }
                // The refresh indicator is stopped 500 ms after any response, whether it succeeded
                // or not.
                pullListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullListView.onRefreshComplete();
                    }
                }, 500);
            }
        });
        // Fallback: if the indicator is still spinning 5 s after the request was sent, it is
        // stopped anyway.
        pullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pullListView.isRefreshing()){
                    pullListView.onRefreshComplete();
                }
            }
        }, 5000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_reload:
                // Same reset as pull-down, for the reload text in the no-network view.
                page = 1;
                noMoreData = false;
                loadOrders();
                break;
        }
    }

}
