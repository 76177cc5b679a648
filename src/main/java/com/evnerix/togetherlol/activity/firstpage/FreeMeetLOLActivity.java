/*
 * Shows a paged, pull-to-refresh list of posts fetched from the server for one of two tab values
 * (nature 0 or 1). It keeps each row's like, comment, gift, view and follow state in step with
 * what other screens and events report. getData builds the request from nature, the stored key,
 * the page and the AppConstants coordinates; its reply either replaces dataList (page 1) or
 * appends to it. The adapter renders dataList directly, so every change to the list is followed by
 * notifyDataSetChanged. A row tap records selectedPosition first, and later activity results and
 * EventBus events write back through that index.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.find.GiftPopActivity;
import com.evnerix.togetherlol.activity.my.NotifyActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.FreeMeetAdapter;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.FreeMeetLolBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.event.CommentAndGiftEvent;
import com.evnerix.togetherlol.event.MyTidMsgEvent;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.interf.AdapterClickListener;
import com.evnerix.togetherlol.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreeMeetLOLActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterClickListener {

    private ImageView backIv, plusIv;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private ListView extraListView;
    private RadioGroup tabGroup;
    private RadioButton girlRadio;
    private RadioButton godRadio;
    private android.content.SharedPreferences preferences;
    private String userKey;
    /**
     * Compared against each post's user id in getData; posts whose author matches are marked as
     * followed.
     */
    private int userId;
    private int nature;//性别：0女神，1大神
    private FreeMeetAdapter adapter;
    /**
     * The adapter gets this same list object, so the list is always cleared, appended to or edited
     * in place and never reassigned.
     */
    private List<FreeMeetLolBean.InfoBean> dataList = new ArrayList<>();
    private String requestUrl;
    private Intent intent;
    private int selectedLid;
    private int selectedUserId;
    /**
     * noMoreData is set once a page returns fewer than 20 posts; a pull-up then only shows a toast
     * instead of sending a request.
     */
    private boolean noMoreData,isLoading;
    /**
     * Request codes that tell onActivityResult which screen returned: publish, post detail or
     * player profile.
     */
    private static final int REQUEST_PUBLISH = 100;
    private static final int REQUEST_DETAIL = 101;
    private static final int REQUEST_FOLLOW = 210;
    private Handler handler = new Handler();
    private String praiseUrl;
    private LinearLayout unreadLayout;
    private RoundImageView unreadIcon;
    private TextView unreadNumText;
    /**
     * Index of the last tapped row, set in adapterOnclick; onCommentAndGift, onCommentEvent and
     * the detail and follow results all apply their updates to this index.
     */
    private int selectedPosition;
    private int totalCount;
    private boolean hasLoaded;
    /**
     * Last page number whose reply was accepted; a pull-up asks for page + 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_meet_lol);
        // The key and user id are read before the first request because getData puts the key into
        // the URL and compares userId against each post.
        preferences = getSharedPreferences("tt", MODE_PRIVATE);
        userKey = preferences.getString("key", "");
        userId = preferences.getInt("USER_ID",0);
        initView();
        initListener();
        initAdapter();
        // nature is set before getData(1) because the request reads the field, so the first load
        // asks for nature 0.
        nature = 0;
        getData(1);
        // This is a sticky subscriber, so a MyTidMsgEvent posted before this screen opened is
        // delivered here at registration and shows the unread banner.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The key and id are re-read when the user comes back to this screen, so the next request
        // uses any login done elsewhere; the list itself is not reloaded here.
        userKey = preferences.getString("key", "");
        userId = preferences.getInt("USER_ID",0);
    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.free_lol_back_iv);
        plusIv = (ImageView) findViewById(R.id.free_lol_plus_iv);
        refreshListView = (PullToRefreshListView) findViewById(R.id.free_meet_lol_girl_lv);
        // BOTH enables the pull-down gesture (reload page 1) and the pull-up gesture (next page).
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();
        tabGroup = (RadioGroup) findViewById(R.id.free_meet_lol_group);
        girlRadio = (RadioButton) findViewById(R.id.free_meet_lol_girl_rbtn);
        godRadio = (RadioButton) findViewById(R.id.free_meet_lol_god_rbtn);
        unreadLayout = (LinearLayout) findViewById(R.id.unread_notify_ll);
        unreadIcon = (RoundImageView) findViewById(R.id.unread_notify_icon_iv);
        unreadNumText = (TextView) findViewById(R.id.unread_notify_num_tv);
    }

    private void initAdapter() {
        // Passing this activity as the listener routes taps on a row's sub-views back to
        // adapterOnclick with the row position.
        adapter = new FreeMeetAdapter(dataList, this, this);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        unreadLayout.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        plusIv.setOnClickListener(this);
        backIv.setOnClickListener(this);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the last page has already been seen, no request is sent, but the refresh
                // indicator is still closed after 500 ms so the spinner does not stay on screen.
                if (noMoreData) {
                    ToastUtil.show(FreeMeetLOLActivity.this, getString(R.string.page_no_data));
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    // page moves forward when the reply is accepted. A reply for page 1 resets it to 1.
                    getData(page + 1);
                }
            }
        });
    }

    /**
     * Any checked button other than the first sets nature to 1. The chosen label is enlarged to 14
     * against 13 for the other, and page 1 is reloaded. getData ignores replies whose nature no
     * longer matches, so a late reply for the old tab cannot fill the new one.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.free_meet_lol_group) {
            resetTextSize();
            if (checkedId == girlRadio.getId()) {
                nature = 0;
                girlRadio.setTextSize(14);
            } else {
                nature = 1;
                godRadio.setTextSize(14);
            }
            getData(1);
        }
    }

    /**
     * The banner count comes from AppConstants.unreadMsgCount, not from the event; the event
     * supplies only the head icon.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MyTidMsgEvent event) {
        if (event != null) {
            unreadLayout.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_icon);
            Glide.with(getApplicationContext()).load(event.getHeadIcon()).apply(options).into(unreadIcon);
            unreadNumText.setText("查看" + AppConstants.unreadMsgCount + "条消息");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This only hides the banner when the shared count is zero; within this class the banner
        // is made visible only by onEvent.
        if (AppConstants.unreadMsgCount == 0) {
            unreadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 点赞、评论、关注、送礼通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAndGift(CommentAndGiftEvent event){
        // thumbTimes 1 marks the post liked, 2 marks it unliked, and any other value leaves the
        // flag alone. thumbNums always overwrites the like count. times adds to the comments and
        // gifts replaces the gift count, but only when each is positive. Example: 3 comments with
        // times 2 gives 5.
        int thumbTimes = event.getThumbTimes();
        int times = event.getTimes();
        int isFollow = event.getIsFollow();
        int gifts = event.getGifts();
        int thumbNums = event.getThumbNums();
        if (thumbTimes == 1){
            dataList.get(selectedPosition).setIsClick(1);
        }else if (thumbTimes == 2){
            dataList.get(selectedPosition).setIsClick(0);
        }

        dataList.get(selectedPosition).setThumbNum(thumbNums);

        if (times > 0){
            dataList.get(selectedPosition).setComments(dataList.get(selectedPosition).getComments() + times);
        }
        if (gifts > 0){
            dataList.get(selectedPosition).setGiftNum(gifts);
        }
        // The follow state is copied to every row by the same author, since one user can have
        // several posts in the list.
        for (int i = 0;i < dataList.size();i++){
            if (dataList.get(selectedPosition).getUserId() == dataList.get(i).getUserId()){
                dataList.get(i).setIsFollow(isFollow);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 查询帖子 和 翻页
     */
    private void getData(final int pageNum) {
        // Every request carries nature, the key, the page number and the shared coordinates;
        // before login the key is whatever was stored, possibly the empty default.
        requestUrl = "https://api.backend.example/dataapi/nokey/invitation/click/get?nature=" + nature + "&key=" + userKey + "&page=" + pageNum + "&longitude=" + AppConstants.longitude + "&latitude=" + AppConstants.latitude;
        Log.i("TAG", "getData: <<<< nature=" + nature + "&page=" + pageNum);
        // Captures the tab at send time; the reply is applied only if nature is still the same
        // when it arrives.
        final int requestNature = nature;
        HttpClient.getInstance().request(this, requestUrl, FreeMeetLolBean.class, new HttpClient.ResponseCallback<FreeMeetLolBean>() {
            @Override
            public void getBean(FreeMeetLolBean bean) {
                if (bean != null && bean.getRet() == 0 && requestNature == nature) {
                    // page advances only on an accepted reply, so after a failed pull-up the next
                    // pull-up asks for the same page again.
                    page = pageNum;
                    // Page 1 replaces the list and clears noMoreData, while later pages append.
                    // Example: page 1 returns 20 posts and a pull-up asks for page 2. If page 2
                    // returns 7 posts, 7 < 20 sets noMoreData and the list holds 27. A full last
                    // page is detected one request later, when the next reply has 0 posts.
                    if (pageNum == 1){
                        dataList.clear();
                        page = 1;
                        noMoreData = false;
                    }
                    if (bean.getInfo().size() < 20){
                        noMoreData = true;
                    }
                    for (int i = 0 ; i < bean.getInfo().size();i++){
                        // Posts written by the viewer are marked as followed before they reach the
                        // list.
                        if (bean.getInfo().get(i).getUserId() == userId){
                            bean.getInfo().get(i).setIsFollow(1);
                        }
                    }
                    dataList.addAll(bean.getInfo());
                    adapter.notifyDataSetChanged();
                }

                // The indicator is closed 500 ms after any reply, accepted or not.
                refreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                }, 500);
            }
        });
        // Scheduled at send time, independent of the reply: this closes the indicator after 5 s
        // even if the callback never runs.
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }
        }, 5000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.free_lol_back_iv:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.free_lol_plus_iv:
                // When needLogin is set, this class is stored in AppConstants.defaultActivityClass
                // before the login screen opens, and the publish screen is not opened.
                if (AppConstants.needLogin){
                    AppConstants.defaultActivityClass = FreeMeetLOLActivity.class;
                    AppConstants.startLoginActivity(this);
                }else {
                    intent = new Intent(this, PublishInviteActivity.class);
                    // Started for a result: onActivityResult switches to the tab of the returned
                    // nature and reloads page 1.
                    startActivityForResult(intent, REQUEST_PUBLISH);
                }
                break;
            case R.id.unread_notify_ll:
                intent = new Intent(this, NotifyActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Both labels go back to 13 before the checked one is raised to 14.
     */
    private void resetTextSize() {
        girlRadio.setTextSize(13);
        godRadio.setTextSize(13);
    }

    @Override
    public void adapterOnclick(BaseAdapter adapter, View view, int position) {
        // The selection fields are set before the switch, so every branch, and any later result or
        // event, refers to this row.
        selectedLid = dataList.get(position).getLid();
        selectedUserId = dataList.get(position).getUserId();
        selectedPosition = position;
        switch (view.getId()) {
            case R.id.free_meet_lol_item_comment_layout:
            case R.id.meet_lol_detail_people_layout:
                startActivityWithLid(MeetLOLDetailActivity.class,selectedLid,selectedUserId);
                // The view count is raised locally as soon as the detail screen opens.
                dataList.get(position).setViews(dataList.get(position).getViews() + 1);
                this.adapter.notifyDataSetChanged();
                break;
            case R.id.free_meet_lol_item_praise_layout:
                if (AppConstants.needLogin){
                    AppConstants.defaultActivityClass = FreeMeetLOLActivity.class;
                    AppConstants.startLoginActivity(this);
                }else {
                    // isClick 1 means the post is already liked, so the tap sends status=1 to
                    // withdraw the like; otherwise it sends status=0 to add one. The flag and
                    // count change only after a reply with ret 0.
                    if (dataList.get(position).getIsClick() == 1){
                        praiseUrl = "https://api.backend.example/dataapi/invitation/click/add?key=" + userKey + "&lid=" + dataList.get(position).getLid() + "&status=1";
                        Log.i("", "adapterOnclick:取消点赞 lid: " + dataList.get(position).getLid());
                        doCancelPraise(praiseUrl,position);
                    }else {
                        praiseUrl = "https://api.backend.example/dataapi/invitation/click/add?key=" + userKey + "&lid=" + dataList.get(position).getLid() + "&status=0";
                        Log.i("", "adapterOnclick: 点赞 lid: " + dataList.get(position).getLid());
                        doPraise(praiseUrl,position);
                    }
                }

                break;
            case R.id.free_meet_lol_item_gift_layout:
                if (AppConstants.needLogin){
                    AppConstants.defaultActivityClass = FreeMeetLOLActivity.class;
                    AppConstants.startLoginActivity(this);
                }else {
                    // The gift screen gets the author's id, the post id under "did" and tag 8.
                    // onCommentEvent acts only on an Integer event equal to 8.
                    Intent intent = new Intent(this, GiftPopActivity.class);
                    intent.putExtra("userId",selectedUserId);
                    intent.putExtra("did",selectedLid);
                    intent.putExtra("tag",8);//自由匹配的tag为8
                    startActivity(intent);
                }

                break;
            case R.id.meet_lol_top_item_head:
                // Opened for a result, so a follow change made on the profile screen is copied
                // back to this author's rows.
                startActivityWithUserId(PlayerInfoActivity.class,selectedUserId);
                break;
        }
    }

    /**
     * 跳转
     */
    public void startActivityWithUserId(Class<? extends Activity> clzz, int userId) {
        // Uses REQUEST_FOLLOW, so a RESULT_OK reply is read as a follow state for the author of
        // the row at selectedPosition.
        Intent intent = new Intent(this, clzz);
        intent.putExtra("userId", userId);
        startActivityForResult(intent,REQUEST_FOLLOW);
    }

    /**
     * 点赞
     */
    private void doPraise(String url,final int position) {
        // Only a reply with ret 0 changes the row; any other reply leaves the flag and count
        // unchanged.
        final FreeMeetLolBean.InfoBean item = dataList.get(position);
        HttpClient.getInstance().request(this, url, AttentionBean.class, new HttpClient.ResponseCallback<AttentionBean>() {
            @Override
            public void getBean(AttentionBean bean) {
                if (bean.getRet() == 0) {
                    item.setIsClick(1);
                    // The post is fixed when the request is sent. That post is updated
                    // when the reply arrives.
                    item.setThumbNum(item.getThumbNum() + 1);
                    adapter.notifyDataSetChanged();
                    ToastUtil.show(FreeMeetLOLActivity.this, "已赞");
                }
            }
        });
    }

    /**
     * 取消点赞
     */
    private void doCancelPraise(String url,final int position) {
        // Mirrors doPraise with the count lowered by one; a non-zero ret only logs the server
        // message. Example: a liked post with 12 likes becomes unliked with 11.
        final FreeMeetLolBean.InfoBean item = dataList.get(position);
        HttpClient.getInstance().request(this, url, AttentionBean.class, new HttpClient.ResponseCallback<AttentionBean>() {
            @Override
            public void getBean(AttentionBean bean) {
                if (bean.getRet() == 0) {
                    ToastUtil.show(FreeMeetLOLActivity.this, "已取消");
                    item.setIsClick(0);
                    item.setThumbNum(item.getThumbNum() -1);
                    adapter.notifyDataSetChanged();
                }else {
                    Log.i("TAG", "getBean: doCancelPraise" + bean.getMsg());
                }
            }
        });
    }

    /**
     * Uses REQUEST_DETAIL; a RESULT_OK from the detail screen removes the selected row in
     * onActivityResult.
     */
    public void startActivityWithLid(Class<? extends Activity> clzz, int lid,int userId) {
        Intent intent = new Intent(this, clzz);
        intent.putExtra("lid",lid);
        intent.putExtra("userId",userId);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The published post's nature picks the tab, and any value other than 0, including the -1
        // default, selects the second tab. tabGroup.check also triggers onCheckedChanged whenever
        // the checked button changes.
        if (requestCode == REQUEST_PUBLISH && resultCode == RESULT_OK) {
            nature = data.getIntExtra("nature", -1);
            if (nature == 0) {
                tabGroup.check(R.id.free_meet_lol_girl_rbtn);
            } else {
                tabGroup.check(R.id.free_meet_lol_god_rbtn);
            }
            getData(1);
        } else if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK){
            // RESULT_OK from the detail screen removes that post from the list at the remembered
            // index.
            dataList.remove(selectedPosition);
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_FOLLOW && resultCode == RESULT_OK){
            // The returned follow value, or -1 if it is absent, is copied to every row by the same
            // author as the selected row.
            int isFollow = data.getIntExtra("isFollow", -1);
            for (int i = 0;i < dataList.size();i++){
                if (dataList.get(selectedPosition).getUserId() == dataList.get(i).getUserId()){
                    dataList.get(i).setIsFollow(isFollow);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 送礼物后更新评论数和礼物数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(Integer integer){
        // Only the value 8 is handled; it adds one comment and one gift to the selected post.
        if (integer == 8){
            dataList.get(selectedPosition).setComments(dataList.get(selectedPosition).getComments() + 1);
            dataList.get(selectedPosition).setGiftNum(dataList.get(selectedPosition).getGiftNum() + 1);
            adapter.notifyDataSetChanged();
        }
    }
}
