/*
 * Shows a pull-to-refresh list of the users who praised one item, fetched page by page from the
 * dynamic click endpoint. onCreate reads the stored session key and the intent extras, then loads
 * page 1 into praiseList, which the adapter is built on. Each later response changes that same
 * list and calls notifyDataSetChanged. Pulling down starts again at page 1, and pulling up asks
 * for the next page until a short page sets noMoreData. The callbacks and delayed runnables share
 * page, noMoreData and requestSeq.
 */
package com.evnerix.togetherlol.activity.find;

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
import com.evnerix.togetherlol.adapter.PraisePersonAdapter;
import com.evnerix.togetherlol.bean.PraisePersonBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PraisePersonActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private ListView listView;
    private PraisePersonAdapter adapter;
    /**
     * Backing list given to the adapter: a page-1 reply replaces its contents, and later pages are
     * appended.
     */
    private List<PraisePersonBean.InfoBean> praiseList = new ArrayList<>();
    /**
     * flag picks the query: 1 sends lid, 2 sends dynamicId. Both ids default to -1 when the extra
     * is missing.
     */
    private int flag,lid;
    private final int lidMode = 1;
    private final int dynamicMode = 2;
    private PullToRefreshListView refreshListView;
    private SharedPreferences prefs;
    private String key;
    private Intent intent;
    /**
     * 1-based page number sent with each request. It is stepped back when a later page fails.
     */
    private int page;
    /**
     * Set when a reply holds fewer than 20 entries. Cleared by a pull-down or by the first load.
     */
    private boolean noMoreData;
    private int dynamicId;
    /**
     * Bumped once per paged request, so only the newest request's timeout runnable can act.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_person);
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        key = prefs.getString("key", "");
        intent = getIntent();
        flag = intent.getIntExtra("flag", -1);
        dynamicId = intent.getIntExtra("dynamicId", -1);
        lid = intent.getIntExtra("lid", -1);
        // Binds the views. It must run first because setupAdapter needs listView and
        // setListeners needs backImage and refreshListView.
        initViews();
        loadFirstPage();
        setupAdapter();
        setListeners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reads the key again on return, so later page requests use whatever key is stored now.
        key = prefs.getString("key","");
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.praise_listview);
        listView = refreshListView.getRefreshableView();
        backImage = (ImageView) findViewById(R.id.praiseperson_back_img);
        // BOTH turns on pull-down for refresh and pull-up for the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging, so the reply replaces the list instead of being appended to it.
                page = 1;
                noMoreData = false;
                loadPraisePage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no more pages, no request is sent. The spinning indicator is closed after
                // 500 ms.
                if (noMoreData) {
                    ToastUtil.show(PraisePersonActivity.this, getString(R.string.page_no_data));
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    // Advances before the request. If the reply fails, handleBean steps page back.
                    page++;
                    loadPraisePage();
                }
            }
        });
    }

    /**
     * Builds the URL for the current page and merges the reply. Page 1 clears praiseList first,
     * and later pages append. Example: page 3 returning 12 items appends them and sets noMoreData,
     * because 12 < 20.
     */
    private void loadPraisePage() {
        String url = null;
        if (flag == 1) {
            url = "https://api.app.example/dataapi/nokey/cg/dynamic/click?key=" + key + "&lid=" + lid + "&page=" + page;
        } else if (flag == 2) {
            url = "https://api.app.example/dataapi/nokey/cg/dynamic/click?key=" + key + "&dynamicId=" +dynamicId +"&page=" + page;
        }
        Log.i("", "doGet: flag: " + flag + ", page: " + page);

        HttpClient.getInstance().request(this, url, PraisePersonBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                handleBean((PraisePersonBean) object);
            }

            public void handleBean(PraisePersonBean bean) {
                // A null bean or a non-zero ret counts as failure. For page > 1, page is
                // decremented so the next pull-up asks for the same page again: a failing page 3
                // leaves page at 2, and the next pull-up requests 3. On failure the indicator is
                // left for the 5 s runnable below.
                if (bean != null && bean.getRet() == 0) {
                    if (page == 1) {
                        praiseList.clear();
                    }
                    praiseList.addAll(bean.info);
                    // 20 is treated as a full page. If the last page has exactly 20 entries,
                    // paging stays open; the next pull-up gets 0 entries, and since 0 < 20 it then
                    // stops.
                    if (bean.info.size() < 20) {
                        noMoreData = true;
                    }
                    adapter.notifyDataSetChanged();
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 500);
                } else if (page > 1) {
                    page--;
                }
            }
        });
        // This is posted on every request, whatever the response. After 5 s it closes an indicator
        // that is still spinning, unless a newer request has started since.
        final int seq = ++requestSeq;
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seq == requestSeq && refreshListView.isRefreshing()) {
                    refreshListView.onRefreshComplete();
                }
            }
        }, 5000);
    }

    /**
     * Initial load called from onCreate. It resets paging and fills the list from page 1, and
     * there is no refresh indicator to close. Its callback uses adapter, which setupAdapter
     * assigns in onCreate.
     */
    private void loadFirstPage() {
        page = 1;
        noMoreData = false;
        String url = null;
        if (flag == 1) {
            url = "https://api.app.example/dataapi/nokey/cg/dynamic/click?key=" + key + "&lid=" + lid + "&page=" + page;
        } else if (flag == 2) {
            url = "https://api.app.example/dataapi/nokey/cg/dynamic/click?key=" + key + "&dynamicId="+ dynamicId +"&page=" + page;
        }
        Log.i("", "doGet: flag: " + flag + ", page: " + page);

        HttpClient.getInstance().request(this, url, PraisePersonBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                handleBean((PraisePersonBean) object);
            }

            public void handleBean(PraisePersonBean bean) {
                // Replaces the list with page 1. Fewer than 20 entries means pull-up will not ask
                // for page 2.
                if (bean.getRet() == 0) {
                    praiseList.clear();
                    if (bean.info.size() < 20) {
                        noMoreData = true;
                    }
                    praiseList.addAll(bean.info);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void setupAdapter() {
        // The adapter is given praiseList, which the callbacks later change before calling
        // notifyDataSetChanged.
        adapter = new PraisePersonAdapter(praiseList, this);
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.praiseperson_back_img:
                // Finishes first, then plays the exit transition.
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            default:
                break;
        }

    }
}
