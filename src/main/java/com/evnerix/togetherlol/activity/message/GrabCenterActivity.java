/*
 * Shows a paged list of published orders from the server, where pull-to-refresh, the reload text
 * and each onStart reload from page 1, and pull-up loading appends the next page. The fields page
 * and noMoreData are shared by those entry points and by the response handler in refreshData,
 * which captures the page it asked for to decide between replacing and appending. A response
 * shorter than 20 entries marks the last page. The blank, no-network and list views are swapped
 * according to the outcome, and opening the screen marks the grab-notice chat conversation as
 * read.
 */
package com.evnerix.togetherlol.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.GrabCenterAdapter;
import com.evnerix.togetherlol.bean.GrabCenterBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.NetworkUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 抢单中心
 */

public class GrabCenterActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backImage;
    private StickyListHeadersListView listView;
    private SwipeRefreshView refreshLayout;
    private ImageView settingsImage;
    /**
     * Backing list handed to the adapter in setupAdapter; refreshData edits it in place and then
     * calls notifyDataSetChanged.
     */
    private List<GrabCenterBean.InfoBean.ListBean> orders = new ArrayList<>();
    private GrabCenterAdapter adapter;
    private int requestCode = 1;
    /**
     * One-based page number: onLoad increments it, every reload resets it to 1, and a failed
     * response for a page above 1 steps it back.
     */
    private int page = 1;
    /**
     * Set once a response holds fewer than 20 orders; while true, pull-up loading shows a toast
     * instead of requesting.
     */
    private boolean noMoreData = false;
    private SharedPreferences prefs;
    private View noContentView;
    /**
     * Read from the "tt" preferences, or an empty string if absent, and placed in every request
     * URL.
     */
    private String key;
    private View noNetView;
    private TextView blankTopText;
    private TextView blankBottomText;
    private TextView reloadText;
    private EMConversation conversation;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_center);
        // Must come before initViews, which reads key from these preferences.
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        // View lookups must run before setListeners, setupAdapter and checkNetwork, which
        // use the fields set here.
        initViews();
        setListeners();
        setupAdapter();
        checkNetwork();

        // The lookup may return null when no such conversation exists, hence the check below.
        conversation = EMClient.getInstance().chatManager().getConversation(
                "grab_notice_user");
        if (conversation != null) {
            //将此会话的所有消息标为已读
           conversation.markAllMessagesAsRead();
        }
    }

    private void checkNetwork() {
        // Only hides the list when offline; the list becomes visible again only through a
        // successful response in refreshData.
        if (!NetworkUtil.isNetworkAvailable()){
            noNetView.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, including coming back from the settings screen,
        // so the list is always rebuilt from page 1.
        page = 1;
        noMoreData = false;
        refreshData();
    }

    private void initViews(){
        noContentView = findViewById(R.id.no_content_view);
        noNetView = findViewById(R.id.no_net_view);
        blankTopText = (TextView) findViewById(R.id.blank_top);
        blankBottomText = (TextView) findViewById(R.id.blank_bottom);
        blankTopText.setText("当前还没有人发布订单呢");
        blankBottomText.setVisibility(View.VISIBLE);
        blankBottomText.setText("过会儿再来看看吧！");
        reloadText = (TextView) findViewById(R.id.tv_reload);

        key = prefs.getString("key","");
        backImage = (ImageView) findViewById(R.id.grab_center_back_img);
        settingsImage = (ImageView) findViewById(R.id.grab_center_settings_img);
        listView = (StickyListHeadersListView) findViewById(R.id.grab_center_list_view);
        refreshLayout = (SwipeRefreshView) findViewById(R.id.grab_center_refresh_layout);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                noMoreData = false;
                refreshData();

            }
        });
        //设置主题颜色
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        //上拉加载
        refreshLayout.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {

            @Override
            public void onLoad() {
                // The loading indicator is cleared here because no request will be sent to clear
                // it.
                if (!noMoreData){
                    Log.i("","onLoad: lllll: "+refreshLayout.getLoading());
                    page++;
                    refreshData();
                }else {
                    Toast.makeText(GrabCenterActivity.this,R.string.page_no_data,Toast.LENGTH_SHORT).show();
                    refreshLayout.setLoading(false);
                }
            }
        });
    }

    private void setListeners(){
        backImage.setOnClickListener(this);
        settingsImage.setOnClickListener(this);
        reloadText.setOnClickListener(this);

    }



    private void setupAdapter(){
        adapter = new GrabCenterAdapter(this,orders);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.grab_center_back_img:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;

            case R.id.grab_center_settings_img:
                // No result is read back; the returning onStart reload is what shows changed
                // settings.
                openActivity(GrabOrderSettingsActivity.class);
                break;

            case R.id.tv_reload:
                page = 1;
                noMoreData = false;
                refreshData();
                break;
                default:
                    break;


        }

    }
    public void openActivity(Class<? extends Activity> cls){
        Intent intent = new Intent(this,cls);

        startActivityForResult(intent,requestCode);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void refreshData(){
        // Group and type ids are fixed at 0; only the key and page vary, e.g. page 3 sends page=3.
        String url = "https://api.app.example/dataapi/release/order/publishList?key="+key+"&groupId="+0+"&typeId="+0+"&page="+page;

        Log.i("","refreshData: 抢单url: "+url.replace("key="+key,"key=***"));

        // Snapshot of the page for this request, so the clear-or-append choice follows the page
        // that was asked for even if page changes before the reply.
        final int requestPage = page;
        HttpClient.getInstance().request(this,url, GrabCenterBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleResponse((GrabCenterBean) bean);
            }
            public void handleResponse(GrabCenterBean bean){
                if (bean.getRet() == 0){
                    if (requestPage == 1){
                        orders.clear();
                    }

                    // Divides each createTime by 1000 and then by 60 before display, e.g. 180000
                    // becomes 3.
                    for (int i=0;i<bean.getInfo().getList().size();i++){
                        bean.getInfo().getList().get(i).setCreateTime( bean.getInfo().getList().get(i).getCreateTime()/1000/60);
                    }
                    // Exactly 20 entries still allows another load, which may then come back empty
                    // and set the flag.
                    if (bean.getInfo().getList().size()<20){
                        noMoreData = true;
                    }
                    orders.addAll(bean.getInfo().getList());
                    // Shows the blank view only when the combined list is empty, which can happen
                    // only for page 1.
                    if (orders.size()<1){
                        noNetView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else {
                        noNetView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    // Rolls back so the next pull-up asks for the same page again.
                    if (page > 1){
                        page--;
                        refreshLayout.setLoading(false);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GrabCenterActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // Clears whichever indicator matches the current page two seconds after any
                // response.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (page == 1){
                            refreshLayout.setRefreshing(false);
                        }else {
                            refreshLayout.setLoading(false);
                        }
                    }
                },2000);
            }
        });
        // Fallback scheduled when the request is sent: after five seconds the indicator is cleared
        // even if no response has arrived.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (page == 1){
                    refreshLayout.setRefreshing(false);
                }else {
                    refreshLayout.setLoading(false);
                }
            }
        },5000);
    }

}
