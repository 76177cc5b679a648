/*
 * Shows the user's order messages from the order-list endpoint, with pull-down refresh and
 * load-more paging through SwipeRefreshView. onStart reloads page 1 each time the screen becomes
 * visible. Pull-down resets page to 1 and load-more increments it, and both call loadOrders, which
 * clears the list for page 1 and appends for later pages. The page and noMoreData fields are
 * shared by the listeners and the response callbacks; a page with fewer than 20 entries sets
 * noMoreData, and further load-more attempts then get a toast instead of a request. Opening the
 * screen also marks the order-message chat conversation as read.
 */
package com.evnerix.togetherlol.activity.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.OrderMessageAdapter;
import com.evnerix.togetherlol.bean.OrderMessageBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 订单消息界面
 */
public class OrderMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private SwipeRefreshView refreshView;
    private StickyListHeadersListView listView;
    private List<OrderMessageBean.InfoBean.ListBean> orders = new ArrayList<>();
    private OrderMessageAdapter adapter;
    /**
     * Set when a page returns fewer than 20 entries; cleared on pull-down refresh and on the
     * first-page load.
     */
    private boolean noMoreData;
    /**
     * page is the number of the last page requested, starting at 1.
     */
    private int page, orderStatus;
    private SharedPreferences preferences;
    private String userKey;
    private EMConversation conversation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_message);
        // preferences must be set before findViews reads the user key from it.
        preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);
        //初始化控件
        findViews();
        //初始化adapter
        initAdapter();
        // setListeners() — 设置监听规则
        setListeners();
        //得到订单消息的会话
        conversation = EMClient.getInstance().chatManager().getConversation("evnerix3");
        if(conversation != null) {
            //清除未读信息
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * This must follow findViews, which finds listView.
     */
    private void initAdapter() {
        // The adapter shares the orders list, so clear and addAll in the callbacks show up after
        // notifyDataSetChanged.
        adapter = new OrderMessageAdapter(this, orders);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running in onStart means that returning from another screen reloads page 1 and resets
        // the paging state.
        loadFirstPage();
    }

    private void findViews() {
        userKey = preferences.getString("key", "");
        backButton = (ImageView) findViewById(R.id.order_message_back_img);
        refreshView = (SwipeRefreshView) findViewById(R.id.order_message_refresh_layout);
        refreshView.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        listView = (StickyListHeadersListView) findViewById(R.id.order_message_list_view);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 before loading makes loadOrders clear the list instead of
                // appending.
                page = 1;
                noMoreData = false;
                loadOrders();
            }
        });
        refreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Once a short page has been seen, no request is sent; setLoading(false) stops the
                // load-more footer straight away.
                if (noMoreData) {
                    Toast.makeText(OrderMessageActivity.this, R.string.page_no_data, Toast.LENGTH_SHORT).show();
                    refreshView.setLoading(false);
                } else {
                    Log.i("", "onLoad: lllll: " + refreshView.getLoading());
                    // page is incremented before the request; if it fails, loadOrders rolls it
                    // back.
                    page++;
                    loadOrders();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_message_back_img:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
        }
    }

    private void loadFirstPage() {
        page = 1;
        noMoreData = false;
        // orderStatus -1 matches the status=-1 sent in the URL.
        orderStatus = -1;
        String url = "https://api.gamehub.example/dataapi/cg/user/order/list?key=" + userKey + "&status=-1&type=3&page=" + page;
        Log.i("TAG", "getData: page: " + page);
        HttpClient.getInstance().request(this, url, OrderMessageBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                handleResult((OrderMessageBean) object);
            }

            public void handleResult(OrderMessageBean bean) {
                if (bean.getRet() == 0) {
                    orders.clear();
                    int i = 0;
                    // Each createTime is divided by 60000 before display; for example, 180000
                    // becomes 3.
                    while (i < bean.getInfo().getList().size()) {
                        bean.getInfo().getList().get(i)
                                .setCreateTime(bean.getInfo().getList().get(i).getCreateTime() / 60000L);
                        i++;
                    }
                    // Fewer than 20 entries marks the last page; for example, 7 entries set
                    // noMoreData.
                    if (bean.getInfo().getList().size() < 20) {
                        noMoreData = true;
                    }
                    orders.addAll(bean.getInfo().getList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadOrders() {
        String url = "https://api.gamehub.example/dataapi/cg/user/order/list?key=" + userKey + "&status=-1&type=3&page=" + page;
        Log.i("TAG", "getData: page: " + page);
        // The page number is captured at request time, so the decision to clear depends on the
        // page that was asked for even if page changes before the response arrives.
        final int requestPage = page;
        HttpClient.getInstance().request(this, url, OrderMessageBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                handleResult((OrderMessageBean) object);
            }

            public void handleResult(OrderMessageBean bean) {
                if (bean != null && bean.getRet() == 0) {
                    if (requestPage == 1) {
                        orders.clear();
                    }
                    int i = 0;
                    while (i < bean.getInfo().getList().size()) {
                        bean.getInfo().getList().get(i)
                                .setCreateTime(bean.getInfo().getList().get(i).getCreateTime() / 60000L);
                        i++;
                    }
                    if (bean.getInfo().getList().size() < 20) {
                        noMoreData = true;
                    }
                    orders.addAll(bean.getInfo().getList());
                    adapter.notifyDataSetChanged();
                    // After a successful response the indicator stops 2000 ms later; page is read
                    // when the runnable runs, to choose between the refresh spinner and the
                    // load-more footer.
                    refreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (page == 1) {
                                refreshView.setRefreshing(false);
                            } else {
                                refreshView.setLoading(false);
                            }
                        }
                    }, 2000);
                } else if (page > 1) {
                    page--;
                    refreshView.setLoading(false);
                }
            }
        });
        // Posted when the request is sent, this stops the matching indicator 5000 ms later even if
        // no successful response arrives, including for a failed page 1.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (page == 1) {
                    refreshView.setRefreshing(false);
                } else {
                    refreshView.setLoading(false);
                }
            }
        }, 5000);
    }
}
