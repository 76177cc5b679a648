/*
 * Shows the gifts received by one user in a paged list with pull-to-refresh. The user id comes
 * from the "onUserId" argument and the login key from the "tt" preferences, and loadData's
 * callback appends each page to the gifts list that RePlayInfoGiftAdapter displays. Here the page
 * counter advances inside the response handler, only after a full page of 20, and is reset to 1 by
 * refresh; load-more just requests the current page.
 */
package com.evnerix.togetherlol.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.adapter.RePlayInfoGiftAdapter;
import com.evnerix.togetherlol.bean.PlayInfoGiftBean;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.view.AdapterAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物
 */

public class InfoGiftFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private static final String LOG_TAG = "InfoGiftFragment";

    private Context context;
    /**
     * Id of the user whose gifts are listed, sent as the "onkey" query parameter; -1 when the
     * argument is absent.
     */
    private int userId;
    private String loginKey;
    private SharedPreferences prefs;

    private View contentView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    private RePlayInfoGiftAdapter adapter;
    private LinearLayout footerLayout;
    private View emptyView;

    /**
     * 当前加载数据的页数
     */
    private int page = 1;

    /**
     * Backing list shared with the adapter and mutated in place, so it must stay the same
     * instance.
     */
    private List<PlayInfoGiftBean.InfoBean> gifts = new ArrayList<>();

    /**
     * Set when a page shorter than 20 arrives; loadData and onRefresh clear it.
     */
    private boolean hasNoMore;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        loginKey = prefs.getString("key", "");
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle.
        userId = getArguments().getInt("onUserId", -1);
        Log.i("", "giftUserId :" + userId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the posts list, the view tree is inflated again on every view creation.
        contentView = inflater.inflate(R.layout.fragment_info_gift, container, false);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.gift_recycle);
        swipeRefresh = (SwipeRefreshLayout) contentView.findViewById(R.id.gift_swipe);
        swipeRefresh.setColorSchemeResources(R.color.themeColor);
        swipeRefresh.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The empty-state view is prepared here and attached only when page data comes back empty.
        emptyView = inflater.inflate(R.layout.play_no_data, (ViewGroup) recyclerView.getParent(), false);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadData, since the response callback notifies it; the
        // load-more listener is attached after the first request is sent.
        initAdapter();
        loadData();
        initLoadMore();

    }

    private void initAdapter() {
        adapter = new RePlayInfoGiftAdapter(R.layout.big_gift_list_item, gifts, context);
        adapter.openLoadAnimation(new AdapterAnimation());
        recyclerView.setAdapter(adapter);

    }

    private void initLoadMore() {
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    /**
     * Requests the current page with the login key and user id, and merges the response into
     * gifts.
     */
    private void loadData() {
        hasNoMore = false;
        String url = "https://api.appserver.example/dataapi/nokey/gift/personal" + "?key=" + loginKey + "&onkey=" + userId + "&page=" + page;
        Log.i(LOG_TAG, "getData: " + url.replace("?key=" + loginKey, "?key=***"));

        HttpClient.getInstance().request(getActivity(), url, PlayInfoGiftBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                PlayInfoGiftBean giftBean = (PlayInfoGiftBean) bean;
                // Re-enabled after every response. onLoadMoreRequested turns it off before loading more.
                swipeRefresh.setEnabled(true);
                handleGifts(giftBean);
            }

            private void handleGifts(PlayInfoGiftBean giftBean) {
                if (giftBean != null) {

                    if (giftBean.getRet() == 0) {
                        // A first-page response replaces earlier content, which is what refresh
                        // relies on.
                        if (page == 1) {
                            gifts.clear();
                        }
                        // An empty page installs the empty view; the empty result still passes
                        // through addAll and the short-page branch below, so loading also ends.
                        if (giftBean.getInfo().size() <= 0) {
                            adapter.setEmptyView(emptyView);
                        }

                        gifts.addAll(giftBean.getInfo());
                        adapter.notifyDataSetChanged();
                        if (giftBean.getInfo().size() < 20) {
                            hasNoMore = true;
                            adapter.loadMoreEnd();
                            return;
                        } else {
                            // The page advances here, and only after a full page of 20 arrives, so
                            // onLoadMoreRequested then asks for the next page. A shorter page (say 12) leaves page
                            // unchanged, sets hasNoMore and skips the delayed spinner stop.
                            page++;
                            adapter.loadMoreComplete();
                        }
                    } else {
                        // On a server error the message is shown and load-more is marked failed;
                        // page is not changed, so a retry asks for the same page.
                        ToastUtil.show(context, giftBean.getMsg());
                        adapter.loadMoreFail();
                    }
                    swipeRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 1000);
                } else {
                    // A null bean only marks load-more as failed; page and refresh state are left
                    // as they were.
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Turns load-more off, then after one second resets to page 1, reloads and turns load-more
     * back on; the spinner is stopped here without waiting for the response.
     */
    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setNewData(gifts);
                page = 1;
                hasNoMore = false;
                loadData();
                swipeRefresh.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }, 1000);
    }

    /**
     * Turns refresh off until the response arrives and asks for the current page, which the
     * handler already advanced after the last full page.
     */
    @Override
    public void onLoadMoreRequested() {
        swipeRefresh.setEnabled(false);
        loadData();
    }
}
