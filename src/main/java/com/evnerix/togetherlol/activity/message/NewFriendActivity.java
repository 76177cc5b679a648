/*
 * Shows the user's new-friend list from the friend/new endpoint and lets the user search that
 * endpoint by numeric id or by nickname. onCreate reads the user key from the "tt" preferences,
 * starts the first load, and then wires the listeners and the adapter. Every loader writes into
 * the one friends list that the adapter displays: it either replaces the list's contents or
 * appends to them, then notifies the adapter. A pull-down refresh reloads the full list when the
 * search box is blank and reruns the search otherwise, and clearing the box brings the full list
 * back. Follow events, whether from EventBus or from adapter rows, reload the list, and tapping a
 * row opens that user's player info.
 */
package com.evnerix.togetherlol.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.NewFriendAdapter;
import com.evnerix.togetherlol.bean.BaseInfoBean;
import com.evnerix.togetherlol.bean.ContactPersonBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.event.AttentionEvent;
import com.evnerix.togetherlol.event.NewFriendAttentClickEvent;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.interf.OnNewFriendAttentClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新朋友界面
 */
public class NewFriendActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, OnNewFriendAttentClickListener {
    private ImageView backButton,searchButton;
    private EditText searchEditText;
    private ListView friendListView;
    private PullToRefreshListView refreshListView;
    private NewFriendAdapter adapter;
    //联系人列表
    private List<BaseInfoBean> friends = new ArrayList<>();
    /**
     * Handler on the main thread, used only to delay stopping the pull-down indicator.
     */
    private Handler handler = new Handler();
    private SharedPreferences preferences;
    /**
     * searchUrl holds the URL built by the most recent search.
     */
    private String userKey, logTag = "NewFriendActivity", searchUrl;
    private TextView emptyView;
    private LinearLayout searchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        // Registered here and unregistered in onDestroy, so AttentionEvent is delivered on the
        // main thread only while this screen exists.
        EventBus.getDefault().register(this);
        preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);
        // With no stored key this is an empty string, and every request URL below is built with it
        // as is.
        userKey = preferences.getString("key", "");
        //初始化控件
        findViews();
        //loadFriends() — 下载并显示联系人信息
        loadFriends();
        //设置监听
        setListeners();
        //initAdapter() — 初始化adapter
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttentionEvent attentionEvent) {
        // Only an event whose attention flag is true triggers a reload; a false flag is ignored.
        if (attentionEvent.getAttention()) {
            Log.i(logTag, "onEvent: 关注");
            loadFriends();
        }
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.new_friend_back_img);
        refreshListView = (PullToRefreshListView) findViewById(R.id.contact_new_friend_listview);
        // The adapter and item clicks go on the inner ListView, while the refresh listener goes on
        // the PullToRefreshListView wrapper.
        friendListView = refreshListView.getRefreshableView();
        searchEditText = (EditText) findViewById(R.id.et_newfriend_search);
        //表情过滤并限制可输入的字符数
        searchEditText.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(8)});
        searchButton = (ImageView) findViewById(R.id.iv_newfriend_search);
        emptyView = (TextView) findViewById(R.id.search_new_friend_no_tv);
        searchLayout = (LinearLayout) findViewById(R.id.new_friend_search_ll);
    }

    /**
     * This must run after findViews, since every listener here is attached to a view
     * found there.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        //点击搜索栏时获取焦点并弹出软键盘
        searchLayout.setOnClickListener(this);
        // OnRefreshListener2 reports pull-down and pull-up separately; pull-up does nothing here.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The text is trimmed first, so a box holding only spaces counts as no search and
                // reloads the full list.
                if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    Log.i(logTag, "onPullDownToRefresh: 不是搜索");
                    refreshFriends();
                } else {
                    Log.i(logTag, "onPullDownToRefresh: 搜索");
                    searchFriendsOnRefresh();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        friendListView.setOnItemClickListener(this);
    }

    /**
     * This does the same reload as loadFriends and then stops the pull-down indicator 500 ms after
     * the response.
     */
    private void refreshFriends() {
        String url = "https://api.gamehub.example/dataapi/friend/new?key=" + userKey;
        HttpClient.getInstance().request(this, url, ContactPersonBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                handleResult((ContactPersonBean) object);
            }

            public void handleResult(ContactPersonBean bean) {
                // The list is replaced only when getRet() is 0; otherwise the old rows stay, but
                // the indicator below is still stopped.
                if (bean.getRet() == 0) {
                    friends.clear();
                    friends.addAll(bean.info);
                    adapter.notifyDataSetChanged();
                }
                //延时结束下拉刷新
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                }, 500);
            }
        });
    }

    /**
     * The adapter is given the friends list itself, so later clear and addAll calls show up after
     * notifyDataSetChanged; the second this is the row follow-click listener.
     */
    private void initAdapter() {
        //初始化adapter
        adapter = new NewFriendAdapter(friends, this , this);
        //将得到的数据绑定到friendListView
        friendListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_friend_back_img:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;

            case R.id.new_friend_search_ll:
                searchEditText.requestFocus();
                // toggleSoftInput shows the keyboard if it is hidden and hides it if it is
                // showing.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case R.id.iv_newfriend_search:
                searchFriends();
                break;
        }
    }

    private void searchFriends() {
        String keyword = searchEditText.getText().toString().trim();
        // A keyword that is empty after trimming only shows a toast and sends no request.
        if (TextUtils.isEmpty(keyword.toString())) {
            //如果输入框为空，提示“搜索内容不能为空”
            ToastUtil.show(this, "搜索内容不能为空");
        } else {
            //清空联系人信息列表
            friends.clear();
            //提示adapter更新列表数据
            adapter.notifyDataSetChanged();
            // The list was emptied above because loadSearchResult appends rather than replaces;
            // these lines undo the empty-state view that an earlier fruitless search may have
            // left.
            friendListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            String regexStr = "[0-9]*";//纯数字字符串的正则表达式
            // A digits-only keyword is sent as onkey and anything else as nickName; for example
            // "1024" gives onkey=1024, and "007" parses to onkey=7.
            if (Pattern.compile(regexStr).matcher(keyword).matches()) {
                // The length filter caps input at 8 characters, so the largest possible value is
                // 99999999, which fits in an int.
                int id = Integer.parseInt(keyword);
                searchUrl = "https://api.gamehub.example/dataapi/friend/new?key=" + userKey + "&onkey=" + id;
            } else {
                // Uri.encode escapes spaces, reserved characters and non-ASCII text, so the
                // nickname arrives as one query value.
                searchUrl = "https://api.gamehub.example/dataapi/friend/new?key=" + userKey + "&nickName=" + Uri.encode(keyword);
            }
            //下载并显示搜索结果信息
            loadSearchResult(searchUrl);
        }
    }

    /**
     * Builds the same URL as searchFriends but loads it through loadSearchResultWithRefresh, so
     * the pull-down indicator is stopped afterwards.
     */
    private void searchFriendsOnRefresh() {
        String keyword = searchEditText.getText().toString();
        if (TextUtils.isEmpty(keyword.toString())) {
            //如果输入框为空，提示“搜索内容不能为空”
            ToastUtil.show(this, "搜索内容不能为空");
        } else {
            //清空联系人信息列表
            friends.clear();
            //提示adapter更新列表数据
            adapter.notifyDataSetChanged();
            friendListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            String regexStr = "[0-9]*";//纯数字字符串的正则表达式
            if (Pattern.compile(regexStr).matcher(keyword).matches()) {
                int id = Integer.parseInt(keyword);
                searchUrl = "https://api.gamehub.example/dataapi/friend/new?key=" + userKey + "&onkey=" + id;
            } else {
                searchUrl = "https://api.gamehub.example/dataapi/friend/new?key=" + userKey + "&nickName=" + Uri.encode(keyword);
            }
            //下载并显示搜索结果信息
            loadSearchResultWithRefresh(searchUrl);
        }
    }

    /**
     * Replaces the whole list when getRet() is 0 and does not touch the refresh indicator;
     * onCreate, follow events and clearing the search box all use it.
     */
    private void loadFriends() {
        String url = "https://api.gamehub.example/dataapi/friend/new?key=" + userKey;
        Log.i(logTag, "getData");
        HttpClient.getInstance().request(this, url, ContactPersonBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleResult((ContactPersonBean) bean);
            }

            public void handleResult(ContactPersonBean bean) {
                if (bean.getRet() == 0) {
                    friends.clear();
                    friends.addAll(bean.info);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Appends the results to friends and depends on the caller having cleared the list first.
     */
    private void loadSearchResult(String compUrl) {
        HttpClient.getInstance().request(this, compUrl, ContactPersonBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                handleResult((ContactPersonBean) object);
            }

            public void handleResult(ContactPersonBean bean) {
                if (bean.getRet() == 0) {
                    friends.addAll(bean.info);
                    //运行在UI线程
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The caller emptied the list, so a size of 0 here means the search
                            // found nobody, and the empty-state text replaces the list.
                            if ((friends).size() == 0) {
                                friendListView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * This works like loadSearchResult, and also stops the pull-down indicator 500 ms after the
     * response.
     */
    private void loadSearchResultWithRefresh(String compUrl) {
        HttpClient.getInstance().request(this, compUrl, ContactPersonBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                handleResult((ContactPersonBean) object);
            }

            public void handleResult(ContactPersonBean bean) {
                if (bean.getRet() == 0) {
                    friends.addAll(bean.info);
                    //运行在UI线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ((friends).size() == 0) {
                                friendListView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    adapter.notifyDataSetChanged();
                }
                // This is posted whether or not getRet() is 0, so the pull-down indicator always
                // stops 500 ms after a response.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every edit, but only an empty box resets: the list is cleared, the views
        // are switched back, and the full list is reloaded.
        if (s.length() == 0) {
            Log.i(logTag, "afterTextChanged: 搜索条件被清空");
            //清空联系人列表
            friends.clear();
            //adapter更新列表
            adapter.notifyDataSetChanged();
            //界面元素切换
            friendListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            //界面列表显示全部好友
            loadFriends();
        }
    }

    @Override
    public void OnNewFriendAttentClick() {
        // Tells other subscribers that a follow was made from this screen, then reloads this
        // screen's own list.
        EventBus.getDefault().post(new NewFriendAttentClickEvent(true));
        loadFriends();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(logTag, "onItemClick: item:   -----" + id);
        Intent intent = new Intent(this, PlayerInfoActivity.class);
        // The row id, cast to int, is used as the index into friends to find the user id passed to
        // PlayerInfoActivity.
        intent.putExtra("userId", friends.get((int) id).getUserId());
        startActivity(intent);
    }

    /**
     * 限制输入表情
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // find() scans the whole inserted text, so if any character of it falls in the
            // pattern's ranges, all of it is rejected; pasting "ab" plus one emoji inserts
            // nothing.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(NewFriendActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            // Returning null keeps the inserted text unchanged.
            return null;
        }
    };
}
