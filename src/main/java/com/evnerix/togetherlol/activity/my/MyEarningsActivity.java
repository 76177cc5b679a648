/*
 * Shows the user's income records in a pull-to-refresh list, twenty per page. onCreate reads the
 * stored key, binds the views and adapter, and then loadFirstPage fills the list. Pulling down
 * reloads page 1, and pulling up fetches the next page through loadPage. The incomes list is
 * shared with the adapter, so each load changes it in place and then calls notifyDataSetChanged.
 * The page and noMoreData fields carry the paging state between calls: a reply with fewer than 20
 * entries marks the end, and a failed later page steps page back so the next pull retries it.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.EarningAdapter;
import com.evnerix.togetherlol.bean.MyEarningBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.ActivityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的收益
 */

public class MyEarningsActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private String userKey;
    private ListView listView;
    private SharedPreferences prefs;
    private PullToRefreshListView pullListView;
    private EarningAdapter adapter;
    /**
     * Handed to EarningAdapter by reference. It is cleared and appended to rather than replaced,
     * so the adapter keeps seeing the same list.
     */
    private List<MyEarningBean.InfoBean.ListBean>incomes=new ArrayList<>();
    /**
     * Page number sent in the request, starting at 1.
     */
    private int page;
    /**
     * Set once a page returns fewer than 20 entries; only a pull-down or loadFirstPage resets it.
     */
    private boolean noMoreData;
    private TextView monthView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earning);
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        userKey = prefs.getString("key", "");
        findViews();
        initAdapter();
        bindListeners();
        loadFirstPage();
    }
    @Override
    protected void setStatusBarColor() {
        ActivityUtils.setStatusBarColor(this, 0, null);
    }

    private void findViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.my_earnings_lv);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);//默认上下都可以刷新
        listView = pullListView.getRefreshableView();
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        monthView= (TextView) findViewById(R.id.tv_month);
        // Calendar.MONTH counts from 0, so the +1 gives the calendar month: in March get returns 2
        // and the label shows 3.
        int month= Calendar.getInstance().get(Calendar.MONTH)+1;
        monthView.setText(month+"月收益（元）");
        titleView.setText("我的收益");
    }
    private void initAdapter() {
        adapter=new EarningAdapter(incomes,this);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts over from page 1, and loadPage clears the list when page is
                // 1.
                page=1;
                noMoreData=false;
                loadPage();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once the data has run out, no request is made, but the spinner is still ended
                // after 500 ms so the pull gesture does not stay stuck.
                if (noMoreData) {
                    ToastUtil.show(MyEarningsActivity.this, getString(R.string.page_no_data));
                    pullListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullListView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    // Advanced before the request; loadPage steps it back if the reply fails.
                    page++;
                    loadPage();
                }
            }
        });
    }
    /**
     * The initial load happens without a pull gesture, so unlike loadPage it does not end a
     * refresh state.
     */
    private void loadFirstPage() {
        page=1;
        noMoreData=false;
        String url="https://api.sample.example/dataapi/wallet/agent/income?key="+userKey+"&page="+page;
        HttpClient.getInstance().request(this,url, MyEarningBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleBean((MyEarningBean) o);
            }

            public void handleBean(MyEarningBean bean) {
                if (bean.getRet() == 0) {
                    incomes.clear();
                    incomes.addAll(bean.getInfo().getList());
                    // A short page is taken as the last one. With 20 per page, a reply of 13
                    // entries sets noMoreData. A reply of exactly 20 leaves it false, so the next
                    // pull-up asks for the following page, which may come back empty.
                    if (bean.getInfo().getList().size()<20){
                        noMoreData=true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    private void loadPage() {
        String url="https://api.sample.example/dataapi/wallet/agent/income?key="+userKey+"&page="+page;
        HttpClient.getInstance().request(this, url, MyEarningBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleBean((MyEarningBean) o);
            }

            public void handleBean(MyEarningBean bean) {
                // A null bean or a nonzero ret keeps the list as it was.
                if (bean != null && bean.getRet() == 0) {
                    if (page == 1) { incomes.clear();}
                    incomes.addAll(bean.getInfo().getList());
                    if (bean.getInfo().getList().size() < 20) {
                        noMoreData = true;
                    }
                    adapter.notifyDataSetChanged();
                    // 完成下拉刷新操作，最好是在列表刷新完成后再添加该方法结束刷新状态
                    pullListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullListView.onRefreshComplete();
                        }
                    }, 500);
                } else if (page > 1) {
                    // Undoes the increment from onPullUpToRefresh. If page goes from 3 to 4 and
                    // the request fails, page returns to 3, so the next pull-up asks for 4 again.
                    // When page is 1, it is not lowered.
                    page--;
                }
            }
            });
        // This fallback runs whether or not the reply has come, ending the refresh state 500 ms
        // after the request is sent. The isRefreshing check skips the call when the success path
        // has already ended it.
        pullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 完成下拉刷新操作，最好是在列表刷新完成后再添加该方法结束刷新状态
                if (pullListView.isRefreshing()) {
                    pullListView.onRefreshComplete();
                }
            }
        }, 500);

    }
        @Override
        public void onClick (View v){
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    ActivityTransition.playExitAnimation(this);
                    break;
            }
        }
    }
