/*
 * Hosts a chat room screen: it reads the room's identity from the launch intent, shows a header
 * with icon, name, ID and online count, and places one ChatRoomFragment in a ViewPager. EventBus
 * subscribers keep the online count, the chat-lock flag, rankType and the user's room nickname
 * current, and these fields decide which more-menu layout is built and how its items read. The
 * fragment reports the follow state back through setFollowState, after which the attention button
 * toggles follow with an HTTP GET. Menu actions start the rename, admin-list or report screens,
 * post a chat-lock change from a background thread, or confirm exit, which stops the floating
 * window service. Lifecycle callbacks tell the float binder whether the room is in view.
 */
package com.evnerix.togetherlol.activity.chatroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.find.TipActivity;
import com.evnerix.togetherlol.application.MyApplication;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.ChangeRankType;
import com.evnerix.togetherlol.bean.ChatRoomPushBean;
import com.evnerix.togetherlol.bean.RoomNickName;
import com.evnerix.togetherlol.bean.StopInput;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.fragment.ChatRoomFragment;
import com.evnerix.togetherlol.util.ActivityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RoomFollowCallback so the fragment can hand back the room's follow state; the
 * activity is also the one click listener for the header views and for every popup item, and
 * onClick dispatches on view ID.
 */
public class ChatRoomActivity extends BaseActivity implements View.OnClickListener, ChatRoomFragment.RoomFollowCallback{

    private ImageView backButton, attentionButton, closeButton, closeChatIcon;
    private RoundImageView roomIcon;
    private ViewPager viewPager;
    private ChatViewPager pagerAdapter;
    private ChatRoomFragment chatFragment;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * roomName is replaced after a successful rename; nickName stays null until a RoomNickName
     * event arrives.
     */
    private String logTag = "chatroom", roomIconUrl, roomName, nickName;

    private SharedPreferences prefs;
    private String token;
    private TextView roomNameText, roomIdText, peopleNumText, closeChatText;
    /**
     * All of these start at 0 until set. followState is set to 1 or 0 only from the follow type
     * that succeeded in requestFollow or from setFollowState; stopInputState is toggled between 0
     * and 1 and sent as the stopInput parameter; rankType 50 or 60 selects the admin menu layout.
     */
    private int roomId, onlineNum, followState, rankType, stopInputState;
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, the main thread; setFollowState posts through it so the icon changes on that
     * thread. A followState other than 0 or 1 leaves the icon as it is.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case followMessageWhat:
                    if (followState == 1) {
                        attentionButton.setImageResource(R.mipmap.chat_room_cancel_attention_img);
                    } else if (followState == 0) {
                        attentionButton.setImageResource(R.mipmap.chat_room_attention_img);
                    }
                    break;
            }
        }
    };
    /**
     * A compile-time constant, which is what lets it serve as the case label in handleMessage
     * above.
     */
    private final int followMessageWhat = 1;
    private RequestOptions imageOptions;
    /**
     * Both popups are built lazily. moreMenuPopup is set to null after most menu actions and on a
     * rankType change, so the next open rebuilds it; closeRoomPopup is built once and afterwards
     * only dismissed.
     */
    private PopupWindow moreMenuPopup, closeRoomPopup;
    private LinearLayout closeRoomLayout, closeRoomItem, reportRoomItem, renameRoomItem, closeChatItem, lockRoomItem, adminListItem;
    private TextView cancelText;
    /**
     * Reassigned to a freshly inflated copy of the activity layout each time either popup is
     * built, and passed as the anchor to showAtLocation.
     */
    private View popupParent;
    private String unusedText, groupRoomId;
    private boolean muted;
    /**
     * Lets onActivityResult pick out the result of the rename screen.
     */
    private static final int RENAME_REQUEST_CODE = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The stored token is read once here and sent as the key parameter of both room requests;
        // it is null if nothing is stored under that name.
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        token = prefs.getString("key", null);
        // Shared Glide options: the default icon shows while loading and on failure, and the image
        // is center-cropped into the round view.
        imageOptions = new RequestOptions()
                .placeholder(R.mipmap.default_icon)
                .error(R.mipmap.default_icon)
                .centerCrop();
        // This reads the launch extras and builds the screen. The order matters:
        // initViews assigns the views that bindClickListeners uses, the fragment must be in
        // the list before the adapter is set, and EventBus registration comes last so events only
        // arrive once peopleNumText exists.
        initUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initUI() {
        // Missing extras fall back to defaults: role and roomId 0, onlineNum -1 (so the header
        // shows -1 before any push), muted true, and null for the strings.
        Intent i = getIntent();
        int role = i.getIntExtra("C_Role", 0);
        roomName = i.getStringExtra("room_name");
        roomId = i.getIntExtra("ecHANEL", 0);
        groupRoomId = i.getStringExtra("groupRoomId");
        Log.i(logTag, "initUI: roomId: "+roomId);
        roomIconUrl = i.getStringExtra("roomIcon");
        onlineNum = i.getIntExtra("onlineNum", -1);
        muted = i.getBooleanExtra("isMute", true);
        initViews();
        addChatFragment(role);
        bindClickListeners();
        initViewPager();
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setStatusBarColor() {
        ActivityUtils.setStatusBarColor(this, 0, null);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        roomIcon = (RoundImageView) findViewById(R.id.room_icon_iv);
        Glide.with(this).load(roomIconUrl).apply(imageOptions).into(roomIcon);
        roomNameText = (TextView) findViewById(R.id.room_name_tv);
        roomNameText.setText(roomName);
        roomIdText = (TextView) findViewById(R.id.room_id_tv);
        // For a roomId of 1024 the header reads ID:1024.
        roomIdText.setText("ID:" + roomId);
        attentionButton = (ImageView) findViewById(R.id.room_add_attention_iv);
        closeButton = (ImageView) findViewById(R.id.room_close_iv);
        peopleNumText = (TextView) findViewById(R.id.room_people_num_tv);
        // The first count comes from the intent; later pushes in onNumEvent overwrite only the
        // text, not onlineNum.
        peopleNumText.setText(onlineNum + "人");
        viewPager = (ViewPager) findViewById(R.id.chat_room_vp);
    }

    /**
     * Role, roomId, mute flag and groupRoomId reach the fragment as arguments. This is the only
     * fragment added, so the pager has a single page.
     */
    private void addChatFragment(int role) {
        //向fragment传递角色数值
        chatFragment = new ChatRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("C_Role", role);
        bundle.putInt("roomId", roomId);
        bundle.putBoolean("isMute", muted);
        bundle.putString("groupRoomId", groupRoomId);
        chatFragment.setArguments(bundle);
        fragments.add(chatFragment);
    }

    /**
     * The attention button is left out here; it gets its listener only in setFollowState, so taps
     * on it do nothing until the fragment reports a follow state.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        roomIcon.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void initViewPager() {
        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new ChatViewPager(fm);
        viewPager.setAdapter(pagerAdapter);
    }

    //在线人数更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNumEvent(ChatRoomPushBean o) {
        Log.i(logTag, "onNumEvent: "+o.getOnlineNum());
        // Runs on the main thread, so the header text can be set directly from the push.
        peopleNumText.setText(o.getOnlineNum()+ "人");
    }

    //关闭公屏聊天
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopEvent(StopInput o) {
        // Keeps the latest lock flag from the push, so the menu label and the next toggle start
        // from the server's value.
        stopInputState = o.getStopInput();
        Log.i(logTag, "stopInput: "+stopInputState);
    }

    //rankType事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeRankTypeEvent(ChangeRankType o) {
        // A different rankType means a cached menu was inflated with the wrong layout, so it is
        // dismissed and dropped. For example, going from 0 to 60 makes the next tap on the close
        // icon build the admin layout with the admin list shown; an equal value keeps the cached
        // menu.
        if (o.getRankType() != rankType && moreMenuPopup != null) {
            if (moreMenuPopup.isShowing()) {
                moreMenuPopup.dismiss();
            }
            moreMenuPopup = null;
        }
        rankType = o.getRankType();
    }

    //roomUserInfo.nickname
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserIdEvent(RoomNickName o) {
        // nickName feeds the report screen's title; until this event arrives it is null, which
        // string concatenation renders as the text null.
        nickName = o.getRoomNickName();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.room_add_attention_iv:
                // followState 1 sends type 0 to unfollow; any other value, including the initial
                // 0, sends type 1.
                if (followState == 1) {
                    requestFollow(0);
                } else {
                    requestFollow(1);
                }
                break;

            case R.id.room_close_iv:
                // The menu is built once and reused until a handler sets it to null. Its
                // layout is fixed by rankType at build time. A dismissal by touching outside keeps
                // the same instance.
                if (moreMenuPopup == null) {
                    moreMenuPopup = createMoreMenuPopup();
                }
                // closeChatIcon and closeChatText exist only in the admin layout, so the label
                // refresh uses the same rankType test that chose the layout; the reset in
                // onChangeRankTypeEvent keeps the two in step.
                if(rankType == 50 || rankType == 60) {
                    if (stopInputState == 0) {
                        closeChatIcon.setImageResource(R.mipmap.close_room_chat);
                        closeChatText.setText("关闭公屏聊天");
                    } else {
                        closeChatIcon.setImageResource(R.mipmap.open_room_chat);
                        closeChatText.setText("开启公屏聊天");
                    }
                }
                // Showing dims the activity window to half alpha; the dismiss listener, attached
                // again on each show, sets alpha back to 1.
                if (moreMenuPopup != null && !moreMenuPopup.isShowing()) {
                    moreMenuPopup.showAtLocation(popupParent, Gravity.BOTTOM, 0, 0);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(lp);
                    moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.dimAmount = 1.0f;
                            getWindow().setAttributes(lp);
                            lp.alpha = 1f;
                            getWindow().setAttributes(lp);
                        }
                    });
                }
                break;

            case R.id.close_room:
                // The menu is dismissed and dropped before the confirm dialog shows, so only one
                // popup is on screen.
                if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                    moreMenuPopup.dismiss();
                    moreMenuPopup = null;
                }
                if (closeRoomPopup == null) {
                    closeRoomPopup = createExitPopup();
                }
                if (closeRoomPopup != null && !closeRoomPopup.isShowing()) {
                    closeRoomPopup.showAtLocation(popupParent, Gravity.CENTER, 0, 0);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(lp);
                    closeRoomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.dimAmount = 1.0f;
                            getWindow().setAttributes(lp);
                            lp.alpha = 1f;
                            getWindow().setAttributes(lp);
                        }
                    });
                }
                break;

            case R.id.rename_room:
                // The rename screen reports the new name back through onActivityResult under
                // RENAME_REQUEST_CODE.
                Intent intent = new Intent(this, RenameChatActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("roomName", roomName);
                startActivityForResult(intent, RENAME_REQUEST_CODE);
                if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                    moreMenuPopup.dismiss();
                    moreMenuPopup = null;
                }
                break;

            case R.id.close_room_chat:
                // The flag is flipped before the request so toggleStopInput sends the new state: 0
                // becomes 1 and stopInput=1 is posted, and the next tap posts 0.
                if (stopInputState == 0) {
                    stopInputState = 1;
                } else {
                    stopInputState = 0;
                }
                toggleStopInput();
                break;

            case R.id.admin_list:
                intent = new Intent(this, AdminListActivity.class);
                intent.putExtra("roomId", roomId);
                startActivity(intent);
                if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                    moreMenuPopup.dismiss();
                    moreMenuPopup = null;
                }
                break;


            case R.id.room_close_cancel:
                if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                    moreMenuPopup.dismiss();
                    moreMenuPopup = null;
                }
                break;

            case R.id.report_room:
                intent = new Intent(this, TipActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("nickName", nickName + "的聊天室");
                intent.putExtra("isChatRoom", 1);
                startActivity(intent);
                if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                    moreMenuPopup.dismiss();
                    moreMenuPopup = null;
                }
                break;

            case R.id.tv_refuse:
                // Cancel only dismisses; the dialog instance is kept for the next exit request.
                if (closeRoomPopup != null && closeRoomPopup.isShowing()) {
                    closeRoomPopup.dismiss();
                }
                break;

            case R.id.tv_receive:
                //主动隐藏聊天悬浮窗,清除静态房间标识
                AppConstants.currentChatRoomId = "";
                ((MyApplication)getApplication()).stopFloatService();
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * A wrap-content confirm dialog; the background drawable together with the outside-touchable
     * and focusable settings lets a touch outside or the back key dismiss it.
     */
    private PopupWindow createExitPopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_receive_sure, null);
        popupParent = LayoutInflater.from(this).inflate(R.layout.activity_chat_room, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        setupExitPopup(popupView);
        return popupWindow;
    }

    /**
     * Sets the dialog's hint and button labels and routes both buttons to onClick, where
     * tv_receive exits and tv_refuse dismisses.
     */
    private void setupExitPopup(View popupView) {
        TextView receive = (TextView) popupView.findViewById(R.id.tv_receive);
        TextView refuse = (TextView) popupView.findViewById(R.id.tv_refuse);
        TextView hint = (TextView) popupView.findViewById(R.id.tv_hint);
        hint.setText("是否退出房间？");
        refuse.setText("取消");
        receive.setText("确定");

        // 绑定监听器
        receive.setOnClickListener(this);
        refuse.setOnClickListener(this);
    }

    /**
     * Posts the current stopInputState for this room on a new thread, because HttpClient.post is
     * called here as a blocking call that returns the parsed AttentionBean. A null result ends the
     * thread with no UI change; otherwise the menu is dismissed and dropped on the UI thread and a
     * toast names the state just sent.
     */
    private void toggleStopInput() {
        // The parameters are built before the thread starts, so the values sent are those at click
        // time even if a push changes stopInputState meanwhile.
        Map<String, String> params = new HashMap<>();
        params.put("key", token);
        params.put("roomId", ""+roomId);
        params.put("stopInput", ""+stopInputState);
        Log.i(logTag, "stopInput: "+stopInputState);

        new Thread(new Runnable() {
            @Override
            public void run() {
                AttentionBean result = HttpClient.getInstance().post("https://api.chatapp.example/dataapi/chatroom/updatepInfo",
                        params, AttentionBean.class);
                if (result == null)
                    return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                            moreMenuPopup.dismiss();
                            moreMenuPopup = null;
                        }
                        if(stopInputState == 0) {
                            ToastUtil.show(ChatRoomActivity.this, "开启公屏聊天");
                        } else {
                            ToastUtil.show(ChatRoomActivity.this, "关闭公屏聊天");
                        }
                    }
                });
            }
        }).start();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(logTag, "11122onResume: "+AppConstants.floatServiceBound);
        // The float binder is told the room is in the foreground here and in the background in
        // onStop. Both are gated on AppConstants.floatServiceBound.
        if(AppConstants.floatServiceBound){
            ((MyApplication)getApplication()).getFloatBinder().setFloatVisible(false);
        }
    }

    @Override
    protected void onStop() {
        Log.i(logTag, "11122onStop: " + AppConstants.floatServiceBound);
        if(AppConstants.floatServiceBound){
            ((MyApplication)getApplication()).getFloatBinder().setFloatVisible(true);
        }

        super.onStop();
    }

    //关注
    private void requestFollow(final int follow) {

        final String url = "https://api.chatapp.example/dataapi/chatroom/addFollow?key=" + token + "&roomId=" + roomId + "&type=" + follow;
        Log.i(logTag, "onClick: roomId: " + roomId + ", type: " + follow);
        HttpClient.getInstance().get(this, url, new HttpClient.StringCallback() {
            @Override
            public void onResponse(String result) {
                Log.i(logTag, "getString: result: " + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.has("ret")) {
                            int ret = jsonObject.getInt("ret");
                            if (ret == 0) {//操作成功
                                if (follow == 1) {//操作是关注
                                    followState = 1;
                                    attentionButton.setImageResource(R.mipmap.chat_room_cancel_attention_img);
                                } else {//操作是取消关注
                                    followState = 0;
                                    attentionButton.setImageResource(R.mipmap.chat_room_attention_img);
                                }
                            }
                        } else {
                            ToastUtil.show(ChatRoomActivity.this, "请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Uses the admin layout when rankType is 50 or 60 and the plain one otherwise, shown full
     * width along the bottom.
     */
    private PopupWindow createMoreMenuPopup() {
        View popupView;
        if(rankType == 50 || rankType == 60) {
            popupView = LayoutInflater.from(this).inflate(R.layout.admin_room_close_pop, null);
        } else {
            popupView = LayoutInflater.from(this).inflate(R.layout.room_close_pop, null);
        }
        popupParent = LayoutInflater.from(this).inflate(R.layout.activity_chat_room, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        setupMoreMenu(popupView);
        return popupWindow;
    }

    /**
     * Must use the same rankType test as createMoreMenuPopup, because each branch looks up IDs
     * found only in its own layout. In the admin branch the admin list item is hidden first and
     * only rankType 60 shows it and makes it clickable.
     */
    private void setupMoreMenu(View popupView) {

        if(rankType == 50 || rankType == 60) {
            closeRoomLayout = (LinearLayout) popupView.findViewById(R.id.ll_close_room);
            renameRoomItem = (LinearLayout) popupView.findViewById(R.id.rename_room);
            closeChatItem = (LinearLayout) popupView.findViewById(R.id.close_room_chat);
            closeChatIcon = (ImageView) popupView.findViewById(R.id.iv_close_room_chat);
            closeChatText = (TextView) popupView.findViewById(R.id.tv_close_room_chat);
            lockRoomItem = (LinearLayout) popupView.findViewById(R.id.lock_room);
            closeRoomItem = (LinearLayout) popupView.findViewById(R.id.close_room);
            adminListItem = (LinearLayout) popupView.findViewById(R.id.admin_list);
            adminListItem.setVisibility(View.GONE);
            cancelText = (TextView) popupView.findViewById(R.id.room_close_cancel);

            renameRoomItem.setOnClickListener(this);
            closeChatItem.setOnClickListener(this);
            lockRoomItem.setOnClickListener(this);
            closeRoomItem.setOnClickListener(this);
            cancelText.setOnClickListener(this);
            if(rankType == 60) {
                adminListItem.setVisibility(View.VISIBLE);
                adminListItem.setOnClickListener(this);
            }
        } else {
            closeRoomItem = (LinearLayout) popupView.findViewById(R.id.close_room);
            reportRoomItem = (LinearLayout) popupView.findViewById(R.id.report_room);
            closeRoomLayout = (LinearLayout) popupView.findViewById(R.id.ll_close_room);
            cancelText = (TextView) popupView.findViewById(R.id.room_close_cancel);
            cancelText.setOnClickListener(this);
            reportRoomItem.setOnClickListener(this);
            closeRoomItem.setOnClickListener(this);
        }
    }


    @Override
    public void setFollowState(int state) {
        attentionButton.setClickable(true);
        attentionButton.setOnClickListener(this);
        followState = state;
        Log.i(logTag, "sendIsFollow: "+state);
        handler.sendEmptyMessage(followMessageWhat);
    }

    @Override
    protected void onDestroy() {
        // Any popup still showing is dismissed so its window does not outlive the activity.
        super.onDestroy();

        if (closeRoomPopup != null && closeRoomPopup.isShowing()) {
            closeRoomPopup.dismiss();
        }
        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
            moreMenuPopup.dismiss();
        }
        // This pairs with the register call made in initUI.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RENAME_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                roomName = data.getStringExtra("currentRoom");
                roomNameText.setText(roomName);
            }
        }
    }

    /**
     * Reads the fragments list directly, so the pager shows exactly the fragments added in
     * addChatFragment.
     */
    public class ChatViewPager extends FragmentPagerAdapter {

        public ChatViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    // Define an interface for touch event handling
    public interface TouchInterceptor {
        /**
         * Return true to send the touch through the normal activity dispatch unchanged; return
         * false to have the keyboard hidden before the view tree sees the touch.
         */
        boolean intercept(MotionEvent ev);
    }

    // Sets the touch interceptor
    public TouchInterceptor touchInterceptor;
    /**
     * Only one interceptor is held; a later call replaces it, and null turns the check off.
     */
    public void setTouchInterceptor(TouchInterceptor interceptor) {
        this.touchInterceptor = interceptor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // When the interceptor returns true the event goes straight to super. Otherwise, with no
        // interceptor or one that returned false, the window's view tree gets the event first,
        // after hiding the keyboard in the false case, and super handles it only if no view
        // consumed it.
        if (touchInterceptor != null) {
            if (touchInterceptor.intercept(ev)) {
                return super.dispatchTouchEvent(ev);
            } else {
                hideKeyboard(this);
            }
        }
        Window window = getWindow();
        if (window.superDispatchTouchEvent(ev)) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Returns early when there is no focused view, since its window token is what
     * hideSoftInputFromWindow needs; HIDE_NOT_ALWAYS leaves open a keyboard that was forced open.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
