/*
 * Lists received gifts page by page in a sticky-header list with pull-to-refresh and load-more.
 * onCreate reads the stored key, finds the views and sets both swipe listeners, requests page 1,
 * attaches the adapter to records, and marks the gift_notice2 chat conversation as read. Refresh
 * resets page to 1 and reloads; load-more moves to the next page unless an earlier page came back
 * with fewer than 20 items. Each response rescales createTime, merges into records and refreshes
 * the adapter, while delayed posts turn off the refresh or loading spinner.
 */
package com.evnerix.togetherlol.activity.message;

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
import com.evnerix.togetherlol.adapter.GiftRecordAdapter2;
import com.evnerix.togetherlol.bean.MessageGiftRecordBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GiftsRecordActivity extends BaseActivity implements View.OnClickListener{

    private StickyListHeadersListView recordListView;
    private ImageView backButton;
    private GiftRecordAdapter2 adapter;
    private EMConversation chatConversation;
    private List<MessageGiftRecordBean.InfoBean> records = new ArrayList<>();
    private SwipeRefreshView refreshLayout;
    /**
     * One-based page number sent to the server; onLoad increments it before requesting, and
     * refresh and loadFirstPage reset it to 1.
     */
    private int page;
    private SharedPreferences preferences;
    private String key;
    /**
     * Set once a page returns fewer than 20 items, which the server page size implied by that
     * check; later load-more attempts then only show a toast.
     */
    private boolean noMoreData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifts_record);

        preferences = getSharedPreferences("tt",MODE_PRIVATE);
        key = preferences.getString("key","");

        // initViews finds the views first. loadFirstPage then uses refreshLayout, and
        // setupAdapter uses recordListView.
        initViews();

        loadFirstPage();

        setupAdapter();

        bindBackListener();

        chatConversation = EMClient.getInstance().chatManager().getConversation("gift_notice2");
        if(chatConversation!=null){
            chatConversation.markAllMessagesAsRead();
        }
    }

    private void initViews() {
        recordListView = (StickyListHeadersListView) findViewById(R.id.gift_record_list_view);
        backButton = (ImageView) findViewById(R.id.gift_record_back_img);
        refreshLayout = (SwipeRefreshView) findViewById(R.id.gift_record_refresh_layout);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                noMoreData = false;
                loadGifts();
            }
        });
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        refreshLayout.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With no more data, the load spinner is switched off at once, since no request
                // will end it.
                if(noMoreData){
                    Toast.makeText(GiftsRecordActivity.this, R.string.page_no_data, Toast.LENGTH_SHORT).show();
                    refreshLayout.setLoading(false);
                }else {
                    Log.i("", "onLoad: lllll: "+refreshLayout.getLoading());
                    page+=1;
                    loadGifts();
                }
            }
        });
    }

    /**
     * Requests whatever page currently holds: page 1 replaces records, any later page is appended.
     */
    private void loadGifts(){

        String url = "https://api.service.example/dataapi/gift/receiving/gifts?key="+key+"&"+"page="+page;
        Log.i("", "initData: url: "+url);

        HttpClient.getInstance().request(this, url, MessageGiftRecordBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleGifts((MessageGiftRecordBean) o);
            }

            public void handleGifts(MessageGiftRecordBean entity){
                for (int i=0;i<entity.getInfo().size();i++){
                    // Divides each createTime by 60*1000 before storing it, so 180000 becomes 3.
                    entity.getInfo().get(i).setCreateTime(entity.getInfo().get(i).getCreateTime()/(60*1000));
                }

                if(page==1){
                    records.clear();
                }
                records.addAll(entity.getInfo());
                Log.i("", "getBean: shulauingalgj : "+entity.getInfo().size());
                // A short page, for example 13 items, marks the end of the data.
                if(entity.getInfo().size()<20){
                    noMoreData = true;
                }
                adapter.notifyDataSetChanged();
                // Two seconds after a response, stops the spinner that matches the request:
                // refresh for page 1, load-more otherwise.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(page == 1){
                            refreshLayout.setRefreshing(false);
                        }else {
                            refreshLayout.setLoading(false);
                        }
                    }
                },2000);
            }
        });

        // Five-second fallback posted with the request, so the spinner stops even if no response
        // comes; it may run after the two-second one.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(page == 1){
                    refreshLayout.setRefreshing(false);
                }else {
                    refreshLayout.setLoading(false);
                }
            }
        },5000);
    }

    private void setupAdapter() {
        adapter = new GiftRecordAdapter2(this, records);
        recordListView.setAdapter(adapter);
    }

    private void bindBackListener(){
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
        ActivityTransition.playExitAnimation(this);
    }

    /**
     * Unlike loadGifts, this clears records before checking the response, so a null response
     * leaves the list empty, and it always fetches page 1.
     */
    public void loadFirstPage(){
        page = 1;
        noMoreData = false;
        String url = "https://api.service.example/dataapi/gift/receiving/gifts?key="+key+"&"+"page="+page;
        Log.i("", "initData: url: "+url);

        HttpClient.getInstance().request(this, url, MessageGiftRecordBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleGifts((MessageGiftRecordBean) o);
            }

            public void handleGifts(MessageGiftRecordBean entity){
                records.clear();
                if(entity != null){
                    for (int i=0;i<entity.getInfo().size();i++){
                        entity.getInfo().get(i).setCreateTime(entity.getInfo().get(i).getCreateTime()/(60*1000));
                    }
                    Log.i("gifts", "getBean: e: "+entity.getInfo().size());
                    records.addAll(entity.getInfo());
                    if(entity.getInfo().size()<20){
                        noMoreData = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        stopRefreshDelayed();
    }

    /**
     * Stops only the refresh spinner, and only if it is still showing after five seconds; the
     * load-more spinner is left alone.
     */
    private void stopRefreshDelayed(){
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        },5000);
    }
}
