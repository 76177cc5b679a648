/*
 * Lists pending meet applications from a paged HTTP endpoint in a sticky-header list with
 * pull-to-refresh and load-more. onCreate fetches page 1, wires the listeners, attaches the
 * adapter over applyList and marks the "evnerix6" conversation read. page and noMoreData are
 * shared by loadData, refreshData and both listeners. A page with fewer than 20 rows sets
 * noMoreData, and while it is set load-more sends no request. The adapter calls
 * meetApplyAgreeClick back after an agree action, which reloads from page 1.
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
import com.evnerix.togetherlol.adapter.MeetApplyAdapter;
import com.evnerix.togetherlol.bean.MeetApplyBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.interf.MeetApplyAgreeClickListener;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MeetApplyActivity extends BaseActivity implements View.OnClickListener,MeetApplyAgreeClickListener{

    private ImageView backImage;
    private SwipeRefreshView refreshLayout;
    private StickyListHeadersListView listView;
    private MeetApplyAdapter adapter;
    /**
     * Created with the field, so the adapter and every response callback work on this one list
     * instance.
     */
    private List<MeetApplyBean.InfoBean.ListBean> applyList = new ArrayList<>();
    private SharedPreferences preferences;
    private String loginKey;
    private String logTag = "meetapply";
    /**
     * 1-based page number sent to the server; raised before a load-more request and lowered again
     * if that request fails.
     */
    private int page;
    private boolean noMoreData;
    private EMConversation conversation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_apply);
        initViews();
        loadData();
        initListeners();
        initAdapter();
        // getConversation may return null when no messages exist with that user, hence the check
        // before marking them read.
        conversation = EMClient.getInstance().chatManager().getConversation("evnerix6");
        if (conversation != null){
            conversation.markAllMessagesAsRead();
        }
    }

    private void initViews() {
        preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);
        // Empty when no key is stored; the request is still sent with an empty key parameter.
        loginKey = preferences.getString("key", "");
        backImage = (ImageView) findViewById(R.id.meet_apply_back_img);
        refreshLayout = (SwipeRefreshView) findViewById(R.id.refresh_layout);
        listView = (StickyListHeadersListView) findViewById(R.id.meet_apply_list_view);
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 and clears noMoreData so load-more works
                // again afterwards.
                page=1;
                noMoreData = false;
                refreshData();
            }
        });
        refreshLayout.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With no more data, the footer is stopped at once and no request is made.
                if (noMoreData){
                    Toast.makeText(MeetApplyActivity.this,R.string.page_no_data,Toast.LENGTH_SHORT).show();
                    refreshLayout.setLoading(false);
                }else{
                    Log.i("", "onLoad: lllll: "+refreshLayout.getLoading());
                    // Pages advance one at a time, e.g. 1 → 2 → 3; a failed request rolls this
                    // back in refreshData.
                    page++;
                    refreshData();
                }
            }
        });
    }


    private void initAdapter() {
        adapter = new MeetApplyAdapter(this,applyList,this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.meet_apply_back_img:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
        }
    }

    /**
     * Always asks for page 1 and, on ret 0, replaces the list (left empty if info or its list is
     * null). For example, 20 rows keep noMoreData false, while 7 rows set it. It does not touch
     * the refresh or loading indicators.
     */
    private void loadData(){
        page = 1;
        noMoreData = false;
        String url = "https://api.service.example/dataapi/cg/user/order/yueList"+"?key="+loginKey+"&status=0"+"&proid=0"
                +"&page="+page;
        Log.i(logTag, "getData: page: "+page);
        HttpClient.getInstance().request(this, url,
                MeetApplyBean.class, new HttpClient.ResponseCallback() {
                    @Override
                    public void getBean(Object object) {
                        MeetApplyBean bean = (MeetApplyBean)object;
                        // A non-zero ret leaves the current list and page unchanged.
                        if (bean.getRet() == 0){
                            applyList.clear();
                        if (bean.getInfo()!=null && bean.getInfo().getList()!=null){
                            if (bean.getInfo().getList().size() < 20){
                                noMoreData = true;
                            }
                                applyList.addAll(bean.getInfo().getList());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
               );


    }

    /**
     * Reloads from page 1 after an application is agreed to, so the list reflects its new state.
     */
    @Override
    public void meetApplyAgreeClick() {
        loadData();
    }

    private void refreshData(){
        String url = "https://api.service.example/dataapi/cg/user/order/yueList"+"?key="+loginKey+"&status=0"+"&proid=0"
                +"&page="+page;
        Log.i(logTag, "refreshData: page: "+page);
        // Captured so the decision to clear uses the page this request asked for, even if page
        // changes before the response arrives.
        final int requestPage = page;
        HttpClient.getInstance().request(this, url,
                MeetApplyBean.class, new HttpClient.ResponseCallback() {
                    @Override
                    public void getBean(Object obj) {
                        MeetApplyBean bean = (MeetApplyBean)obj;
                        if (bean.getRet() == 0){
                            if (requestPage == 1){
                                applyList.clear();
                            }
                            if (bean.getInfo()!=null && bean.getInfo().getList()!=null){
                                if (bean.getInfo().getList().size() < 20){
                                    noMoreData = true;
                                }
                                applyList.addAll(bean.getInfo().getList());
                                }
                            adapter.notifyDataSetChanged();
                            } else if (page > 1){
                                page--;
                                refreshLayout.setLoading(false);
                            }
                        // Hides the indicator 2 seconds after the response; it reads page at that
                        // time to choose between the pull spinner and the load footer.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                    if (page == 1){
                                        refreshLayout.setRefreshing(false);
                                    }else{
                                        refreshLayout.setLoading(false);
                                    }
                            }
                        },2000);
                        }
                }
               );
        // fallback in case the request never answers
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads page when the timer fires, so after a load-more it stops the footer rather
                // than the pull spinner.
                if (page == 1){
                    refreshLayout.setRefreshing(false);
                }else{
                    refreshLayout.setLoading(false);
                }
            }
        },5000);
    }
}
