/*
 * Lists the user's appointment records in a pull-to-refresh list, with OrderCenterAdapter over the
 * records list. loadFirstPage fills page 1 on create. After that, pulling down reloads page 1, and
 * pulling up asks loadData for page+1. A response with fewer than 20 entries sets noMoreData,
 * after which pulling up only shows a toast. Each loadData call also schedules a 5-second check
 * that ends any spinner its response left running.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.OrderCenterAdapter;
import com.evnerix.togetherlol.bean.MeetRecordBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class MeetRecordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIcon;
    private TextView titleText;

    private PullToRefreshListView refreshListView;
    private ListView listView;

    private OrderCenterAdapter recordAdapter;
    /**
     * page is the last page that loaded successfully, counted from 1.
     */
    private int recordType, page;
    private boolean noMoreData;

    /**
     * Both load methods fill this list in place and then call notifyDataSetChanged on the adapter
     * built over it.
     */
    private List<MeetRecordBean.InfoBean.ListBean> records = new ArrayList<>();

    private String userKey;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetrecord);

        preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = preferences.getString("key", "");

        recordType = getIntent().getIntExtra("type", 0);

        // initViews must come first, since initAdapter needs listView from getRefreshableView, and
        // the adapter must exist before the first load's callback notifies it.
        initViews();
        initAdapter();
        loadFirstPage();
        bindListeners();
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts paging and clears the end flag, so pulling up works again
                // after the reload.
                page = 1;
                noMoreData = false;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (noMoreData) {
                    Toast.makeText(MeetRecordActivity.this, R.string.page_no_data, Toast.LENGTH_SHORT).show();
                    // No request is made here, so the pull-up spinner is ended after half a
                    // second.
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 500);

                } else {
                    // The next page is requested; the page number stays advanced only once it loads.
                    ++page;
                    loadData();
                    --page;
                }
            }
        });

    }

    private void loadData() {
        // The page is captured here because the pull-up caller restores page before the response
        // arrives.
        final int requestedPage = page;

        String url = "https://api.service.example/dataapi/cg/user/getAppointment?key=" + userKey + "&page=" + page;
        // the session key is masked in the log
        Log.i("求约记录", "initData: url " + url.replace("key=" + userKey, "key=***"));
        HttpClient.getInstance().request(this, url, MeetRecordBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleBean((MeetRecordBean) o);
            }

            public void handleBean(MeetRecordBean bean) {
                if (bean != null && bean.getRet() == 0) {
                    page = requestedPage;
                    // Page 1 replaces the list; later pages are appended.
                    if (requestedPage == 1) {
                        records.clear();
                    }
                    records.addAll(bean.getInfo().getList());
                    // Fewer than 20 entries marks the end. A final page of exactly 20 keeps paging
                    // on, so one more pull-up fetches a short or empty page and sets the flag
                    // then.
                    if (bean.getInfo().getList().size() < 20) {
                        noMoreData = true;
                    }
                    recordAdapter.notifyDataSetChanged();

                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 500);

                } else if (bean != null) {
                    Toast.makeText(MeetRecordActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Scheduled on every request, whether or not the response ever ends the refresh.
        scheduleRefreshTimeout();
    }

    private void scheduleRefreshTimeout() {
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Acts only when a refresh is still running, so it leaves alone a spinner the
                // response already ended.
                if (refreshListView.isRefreshing()) {
                    refreshListView.onRefreshComplete();
                }
            }
        }, 5000);
    }

    private void initAdapter() {
        recordAdapter = new OrderCenterAdapter(this, records);
        listView.setAdapter(recordAdapter);
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        refreshListView = (PullToRefreshListView) findViewById(R.id.meet_record_lv);
        // BOTH enables pull-down (reload) and pull-up (next page).
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();

        titleText.setText("求约记录");
    }

    private void loadFirstPage() {
        page = 1;
        noMoreData = false;

        String url = "https://api.service.example/dataapi/cg/user/getAppointment?key=" + userKey + "&page=" + page;
        // the session key is masked in the log
        Log.i("求约记录", "initData: url " + url.replace("key=" + userKey, "key=***"));
        HttpClient.getInstance().request(this, url, MeetRecordBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleBean((MeetRecordBean) o);
            }

            public void handleBean(MeetRecordBean bean) {
                // It runs without a pull gesture, so unlike loadData it ends no spinner, and it
                // always replaces the list.
                if (bean.getRet() == 0) {
                    records.clear();
                    records.addAll(bean.getInfo().getList());
                    if (bean.getInfo().getList().size() < 20) {
                        noMoreData = true;
                    }
                    recordAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(MeetRecordActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
        }
    }
}
