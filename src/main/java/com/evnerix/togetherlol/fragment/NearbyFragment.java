/*
 * Shows a paged, pull-to-refresh list of nearby dynamics fetched from a server, and keeps that
 * list in step with what the user does on other screens. onViewCreated binds the views, builds the
 * adapter over the shared dynamics list, requests the first page and wires the refresh listeners;
 * each response either replaces or extends the list, then switches between the list, empty and
 * no-network views. A tap on an item records its position, user id and dynamic id, then opens a
 * profile, gift or detail screen. Activity results and EventBus events later patch the item at
 * selectedPosition, so they rely on that field still pointing at the tapped item.
 */
package com.evnerix.togetherlol.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.find.DynamicDetailsActivity;
import com.evnerix.togetherlol.activity.find.GiftPopActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.DiscoverListViewAdapter;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.bean.DiscoverBean;
import com.evnerix.togetherlol.bean.GiftDataBean;
import com.evnerix.togetherlol.bean.PlayInfoGiftBean;
import com.evnerix.togetherlol.bean.PlayerInfo;
import com.evnerix.togetherlol.event.DisconverDetailEvent;
import com.evnerix.togetherlol.event.PublishDynamicEvent;
import com.evnerix.togetherlol.event.TopEvent;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.NetworkUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.interf.AdapterClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyFragment extends Fragment implements View.OnClickListener, AdapterClickListener{
    private Context context;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private DiscoverListViewAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is changed in place (clear, addAll, remove);
     * assigning a new list would leave the adapter showing old data.
     */
    private List<DiscoverBean.InfoBean> dynamics = new ArrayList<>();
    /**
     * Refreshes the adapter on any message; loadDynamics also uses this handler to post its
     * refresh-indicator timeout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        };
    };
    private DiscoverBean lastBean;
    private FragmentManager fragmentManager;
    private View noContentView;
    private View noNetView;
    private TextView blankTopView;
    private TextView blankBottomView;
    private List<PlayerInfo.InfoBean.OrdersNumBean> ordersNumList = new ArrayList<>();
    private List<PlayInfoGiftBean.InfoBean> giftList = new ArrayList<>();
    private List<PlayerInfo.InfoBean.DynamicBean> dynamicList = new ArrayList<>();
    private List<GiftDataBean.InfoBean.GiftBean> giftBeanList = new ArrayList<>();
    private SharedPreferences prefs;
    private String loginKey;
    /**
     * 1-based page sent with each request: reset to 1 on pull-down, reload and successful publish,
     * increased on pull-up, and rolled back when that page's request fails.
     */
    private int page = 1;
    private int selectedPosition;
    private int selectedUserId;
    private int selectedDynamicId;
    /**
     * Lets onActivityResult tell a returning detail screen (203) from a returning profile screen
     * (205).
     */
    private final int detailRequestCode = 203;
    private static final int followRequestCode = 205;
    private String requestUrl;
    /**
     * Set once a page returns fewer than 20 items; after that, pull-up only shows a toast and does
     * not request another page.
     */
    private boolean noMoreData = false;
    private String logTag = "nearby";
    private String region;
    /**
     * Mirrors setUserVisibleHint so onTop scrolls only when this tab is the one shown.
     */
    private boolean isUserVisible;
    private TextView reloadView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the intents in adapterOnclick and the start methods.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        fragmentManager = getFragmentManager();
        prefs = getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        // Read once per creation and added to every request URL.
        loginKey = prefs.getString("key", "");
        region = prefs.getString(AppConstants.KEY_MY_LOCATION, "");
        Log.i(logTag, "onCreate: region: " + region);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vp_item_nearby, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the adapter is attached to listView and before loadDynamics
        // and the listeners use them.
        bindViews(view);
        setupAdapter();
        loadDynamics();
        bindListeners();
        // Runs after the request has started; when offline it hides the list and shows the
        // no-network view, and a later successful response hides that view again.
        updateNetworkState();
    }

    private void updateNetworkState(){
        // Only acts when offline; when online the visibility is left as it is.
        if(!NetworkUtil.isNetworkAvailable()){
            noNetView.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
            refreshListView.setVisibility(View.GONE);
        }
    }
    private void bindListeners(){
        reloadView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                noMoreData = false;
                loadDynamics();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(noMoreData){
                    ToastUtil.show(getActivity(),getString(R.string.dynamic_no_data));
                    // The indicator is closed 500 ms later on the list's queue rather than at
                    // once, matching how handleResponse closes it.
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    },500);
                }else{
                    // Example: with page 2 loaded, pull-up sets page to 3 and requests it; if that
                    // response is null or ret is not 0, handleResponse sets page back to 2.
                    page++;
                    loadDynamics();
                }

            }
        });
    }

    private void loadDynamics() {
        //附近
        requestUrl = "https://api.service.example/dataapi/cg/dynamic/nearbybyaddress?key=" + loginKey + "&page=" + page;

        Log.i(logTag, "initDataRefresh: url :" + requestUrl);
        // The callback result is cast to DiscoverBean; handleResponse treats null or a ret other
        // than 0 as a failure.
        HttpClient.getInstance().request(getActivity(), requestUrl, DiscoverBean.class, new HttpClient.ResponseCallback(){
            @Override
            public void getBean(Object object) {
               handleResponse((DiscoverBean) object);
            }

            private void handleResponse(DiscoverBean bean) {
                lastBean = bean;
                if (bean != null && bean.getRet() == 0) {
                    // Page 1 replaces the list, while any later page is appended to it.
                    if (page == 1) {
                        dynamics.clear();
                    }
                    dynamics.addAll(bean.getInfo());
                    // Checked after merging, so the empty view appears only when the whole list is
                    // empty, not when a later page adds nothing.
                    if(dynamics.size() < 1){
                        noNetView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                        blankBottomView.setVisibility(View.VISIBLE);
                        blankTopView.setText("\u9644\u8fd1\u8fd8\u6ca1\u6709\u4eba\u53d1\u52a8\u6001\u5462");
                        blankBottomView.setText("\u4e0d\u5982\u81ea\u5df1\u5148\u53d1\u4e2a\u52a8\u6001\u5427\uff01");
                    }else{
                        noNetView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.VISIBLE);
                    }
                    // A page shorter than 20 is taken as the last one; for example, 20 items keep
                    // paging on, while 7 items turn it off.
                    if(bean.getInfo().size() < 20){
                        noMoreData = true;
                    }
                    adapter.notifyDataSetChanged();
                } else if (page > 1) {
                    page--;
                }
                // Runs in every branch, success or failure, so the indicator is always closed once
                // a response arrives.
                refreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                },500);
            }
        } );
        // Stop the refresh indicator if the request has not finished in time
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closes the indicator only if it is still spinning, which covers a request that
                // never calls back.
                if(refreshListView.isRefreshing()){
                    refreshListView.onRefreshComplete();
                }
            }
        },5000);
    }


    private void setupAdapter(){
        adapter = new DiscoverListViewAdapter(dynamics, getActivity());
        listView.setAdapter(adapter);
        adapter.setOnAdapterClickListener(this);
    }

    private void bindViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.disconver_listview_nearby);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The inner ListView is what the adapter and the scroll-to-top in onTop act on.
        listView = refreshListView.getRefreshableView();
        noContentView = view.findViewById(R.id.no_content_view);
        noNetView = view.findViewById(R.id.no_net_view);
        blankTopView = (TextView) view.findViewById(R.id.blank_top);
        blankBottomView = (TextView) view.findViewById(R.id.blank_bottom);
        // The same blank texts handleResponse sets when the list turns out empty.
        blankBottomView.setVisibility(View.VISIBLE);
        blankTopView.setText("\u9644\u8fd1\u8fd8\u6ca1\u6709\u4eba\u53d1\u52a8\u6001\u5462");
        blankBottomView.setText("\u4e0d\u5982\u81ea\u5df1\u5148\u53d1\u4e2a\u52a8\u6001\u5427\uff01");
        reloadView = (TextView) view.findViewById(R.id.tv_reload);
    }

    @Override
    public void adapterOnclick(BaseAdapter adapter, View view, int position) {
        // Stored before navigating because onActivityResult and the event handlers later find the
        // item by selectedPosition and match follow state by user id.
        selectedPosition = position;
        selectedUserId = dynamics.get(position).getUserId();
        selectedDynamicId =dynamics.get(position).getDid();
        switch (view.getId()) {
            case R.id.disconver_item_head:
                startPlayerInfoActivity(PlayerInfoActivity.class,selectedUserId);
                this.adapter.notifyDataSetChanged();
                break;
            case R.id.disconver_gift_layout:
                Intent intent = new Intent(context,GiftPopActivity.class);
                intent.putExtra("userId",selectedUserId);
                intent.putExtra("did",selectedDynamicId);
                // Tag 10 marks screens started from this list; onDisconverDetailEvent acts only on
                // events that carry tag 10.
                intent.putExtra("tag",10);
                startActivity(intent);
                break;
            case R.id.disconver_bighead:
            case R.id.disconver_comment_layout:
            case R.id.detail:
                startDetailActivity(DynamicDetailsActivity.class,selectedDynamicId,selectedUserId);
                // The view count is raised locally as the detail screen opens, without waiting for
                // the server.
                dynamics.get(position).setViews(dynamics.get(position).getViews() + 1);
                this.adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == detailRequestCode  && resultCode == 
                Activity.RESULT_OK) {
            // A RESULT_OK from the detail screen removes the dynamic at selectedPosition from the
            // list.
            dynamics.remove(selectedPosition);
            adapter.notifyDataSetChanged();
        } else if (requestCode == followRequestCode  && resultCode ==
                Activity.RESULT_OK) {
            // Defaults to -1 when the extra is absent; every post by the selected user gets this
            // follow state, so three posts by one user switch together.
            int follow = data.getIntExtra("isFollow",-1);
            for(int i = 0; i < dynamics.size(); i++){
                if(dynamics.get(selectedPosition).getUserId() == dynamics.get(i).getUserId()){
                    dynamics.get(i).setIsFollow(follow);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses detailRequestCode, so the result reaches the removal branch of onActivityResult.
     */
    public void startDetailActivity(Class<? extends Activity> clazz,int dynamicId,int userId) {
        Intent intent = new Intent(context,clazz);
        intent.putExtra("dynamicId",dynamicId);
        intent.putExtra("userId",userId);
        intent.putExtra("tag",10);
        Log.i("TAG", "jumpActivity: iId: " + dynamicId +" userId: "+userId);
        startActivityForResult(intent, detailRequestCode);
    }
    /**
     * Uses followRequestCode, so the returned isFollow is spread over all of that user's posts.
     */
    public void startPlayerInfoActivity(Class<? extends Activity> clazz,int userId) {
        Intent intent = new Intent(context,clazz);
        intent.putExtra("userId",userId);
        startActivityForResult(intent, followRequestCode);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconverDetailEvent(DisconverDetailEvent event){
        // Tag 10 matches the tag this fragment puts on its detail and gift intents.
        if(event.getTag() == 10) {
            // The like state comes from getThumbTimes, and only 1 or 0 change it; any other value
            // leaves isClick as it is, while the like count from getThumbNums is always copied.
            int isClick = event.getThumbTimes();
            int times = event.getTimes();
            int isFollow = event.getIsFollow();
            int gifts = event.getGifts();
            int thumbTimes = event.getThumbNums();
            Log.i(logTag, "onCommentAndGift: isFollow"+isFollow);
            if (isClick == 1) {
                dynamics.get(selectedPosition).setIsClick(1);
            } else if (isClick == 0) {
                dynamics.get(selectedPosition).setIsClick(0);
            }
            dynamics.get(selectedPosition).setThumbNum(thumbTimes);
            // Comments are added to the current count, so 4 comments with times 2 become 6, and
            // times 0 leaves 4; gifts replace the count only when positive.
            if (times > 0) {
                dynamics.get(selectedPosition).setComments(dynamics.get(selectedPosition).getComments() + times);
            }
            if (gifts > 0) {
                dynamics.get(selectedPosition).setGiftNum(gifts);
            }
            // The follow state is copied to every post whose user id matches the selected item's.
            for(int i = 0; i < dynamics.size(); i++){
                if(dynamics.get(selectedPosition).getUserId() == dynamics.get(i).getUserId()){
                    dynamics.get(i).setIsFollow(isFollow);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishDynamicEvent(PublishDynamicEvent event){
        // A successful publish reloads from page 1 so the new post can appear in the list.
        if(event.isPublicSuccess()){
            page = 1;
            noMoreData = false;
            loadDynamics();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(Integer value){
        // Integer events with value 10 raise the selected item's comment and gift counts by one
        // each; all other values are ignored.
        if(value == 10) {
            dynamics.get(selectedPosition).setComments(dynamics.get(selectedPosition).getComments() + 1);
            dynamics.get(selectedPosition).setGiftNum(dynamics.get(selectedPosition).getGiftNum() + 1);
            adapter.notifyDataSetChanged();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTop(TopEvent event){
        // Only a top value of 2 is handled; other values do nothing.
        if(event.getTop() == 2){
            if(isUserVisible){
                listView.setSelectionFromTop(0, 0);
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Restarts paging from page 1, the same way a pull-down does.
            case R.id.tv_reload:
                page = 1;
                noMoreData = false;
                loadDynamics();
                break;
        }
    }
}
