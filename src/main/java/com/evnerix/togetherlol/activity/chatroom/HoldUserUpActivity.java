/*
 * Shows a chat room's user list and lets the user pick one user to return to the calling screen.
 * onCreate reads the stored key and the "roomId" extra, then fills the list through
 * loadOnlineUsers with user id 0. A search popup reloads the list with a typed numeric id. Tapping
 * a row records that row's user id and shows a confirm popup over a dimmed window. Confirming
 * returns the id as the "userId" extra with RESULT_OK. One click handler serves the activity's
 * buttons and the buttons of both popups, switching on view id.
 */
package com.evnerix.togetherlol.activity.chatroom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.AdminListAdapter;
import com.evnerix.togetherlol.bean.AdminListBean;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class HoldUserUpActivity extends BaseActivity implements View.OnClickListener {

    private ListView userListView;
    private ImageView backImageView;
    private ImageView searchImageView;
    private ImageView closePopImageView;
    private EditText searchIdEditText;
    private TextView cancelTextView, okTextView;

    private SharedPreferences prefs;
    /**
     * Stored "key" preference, or "-1" when it is absent; it is sent as the key query parameter on
     * every list load.
     */
    private String accessKey;
    /**
     * Taken from the "roomId" extra, 0 when absent.
     */
    private int roomId;

    /**
     * A separately inflated copy of the layout, used only as the anchor view passed to
     * showAtLocation for both popups.
     */
    private View rootView;
    /**
     * searchPopupWindow is rebuilt on each search click, while receivePopupWindow is built once on
     * the first row tap and then reused.
     */
    private PopupWindow searchPopupWindow, receivePopupWindow;

    /**
     * Backing list shared with userAdapter. It is refilled in place, so the adapter keeps seeing
     * the same list object.
     */
    private List<AdminListBean.InfoBean> userList = new ArrayList<>();
    private AdminListAdapter userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hold_user_up);
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        accessKey = prefs.getString("key", "-1");
        roomId = getIntent().getIntExtra("roomId", 0);
        initViews();
        setupAdapter();
        bindListeners();
        // The first load passes user id 0; a search reloads with the typed id instead.
        loadOnlineUsers(0);
    }

    private void initViews() {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_hold_user_up, null);
        userListView = findViewById(R.id.hold_user_up_lv);
        backImageView = findViewById(R.id.iv_back);
        searchImageView = findViewById(R.id.search_user_iv);
    }

    private void bindListeners() {
        backImageView.setOnClickListener(this);
        searchImageView.setOnClickListener(this);

        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes userList directly, which matches the rows shown because the
                // adapter was given this same list.
                selectedUserId = userList.get(i).getUserId();
                // Built lazily on the first tap; later taps reuse it, with its buttons already
                // wired in setupReceiveViews.
                if(receivePopupWindow == null){
                    receivePopupWindow = createReceivePopup();
                }
                // Skips showing again while the popup is visible, so a second tap does not reapply
                // the dimming.
                if(receivePopupWindow != null&&!receivePopupWindow.isShowing()){
                    receivePopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    // Halves the window alpha while the confirm popup is up.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(lp);
                    // Restores alpha and dimAmount to 1 however the popup closes: refuse, confirm
                    // or an outside touch.
                    receivePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
            }
        });
    }

    private void setupAdapter() {
        userAdapter = new AdminListAdapter(userList, this);
        userListView.setAdapter(userAdapter);
    }

    /**
     * Overwritten on each row tap and read when the confirm button is pressed, so it always holds
     * the last tapped row's id.
     */
    private int selectedUserId;

    @Override
    public void onClick(View v) {
        // Buttons from both popups also arrive here, because showSearchPopup and setupReceiveViews
        // register this activity as their listener.
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.search_user_iv://搜索
                showSearchPopup();
                break;
            case R.id.close_pop_iv://关闭搜索框
                searchPopupWindow.dismiss();
                break;
            case R.id.cancel_tv://取消搜索
                searchPopupWindow.dismiss();
                break;
            case R.id.ok_tv://搜索
                // Empty input does nothing and leaves the popup open. Text that does not parse as
                // an int, e.g. "12a", hits the catch and also leaves it open without sending a
                // request.
                String userId = searchIdEditText.getText().toString();
                if(!TextUtils.isEmpty(userId)){
                    int id;
                    try {
                        id = Integer.parseInt(userId);
                    } catch (NumberFormatException e) {
                        break;
                    }
                    // Only a parsed id reloads the list and closes the search popup.
                    loadOnlineUsers(id);
                    searchPopupWindow.dismiss();
                }
                break;
            case R.id.tv_refuse://拒绝抱用户上麦
                receivePopupWindow.dismiss();
                break;
            case R.id.tv_receive://同意抱用户上麦
                // Hands the tapped row's id back to the caller; dismiss runs before finish so the
                // dismiss listener restores the window alpha.
                Intent intent = new Intent();
                intent.putExtra("userId", selectedUserId);
                setResult(RESULT_OK, intent);
                receivePopupWindow.dismiss();
                finish();
                break;
        }
    }

    /**
     * Inflates a fresh popup and rebinds the close, cancel and ok views each time, so those fields
     * always point at the popup now showing.
     */
    public void showSearchPopup(){
        View popupLayout = LayoutInflater.from(this).inflate(R.layout.pop_hold_user_search,null);

        searchPopupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
        //点击空白处时，隐藏掉pop窗口
        searchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        searchPopupWindow.setOutsideTouchable(true);
        // Focusable so the id field inside the popup can take keyboard input.
        searchPopupWindow.setFocusable(true);

        closePopImageView = popupLayout.findViewById(R.id.close_pop_iv);
        searchIdEditText = popupLayout.findViewById(R.id.search_id_et);
        cancelTextView = popupLayout.findViewById(R.id.cancel_tv);
        okTextView = popupLayout.findViewById(R.id.ok_tv);

        closePopImageView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        okTextView.setOnClickListener(this);

        searchPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Assigns the field itself, in addition to the caller assigning the returned value.
     */
    private PopupWindow createReceivePopup(){
        View popupLayout = LayoutInflater.from(this).inflate(R.layout.pop_receive_sure,null);

        receivePopupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        //点击空白处时，隐藏掉pop窗口
        receivePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        receivePopupWindow.setOutsideTouchable(true);
        receivePopupWindow.setFocusable(true);

        setupReceiveViews(popupLayout);

        return receivePopupWindow;
    }

    private void setupReceiveViews(View popupLayout) {
        TextView okTextView = popupLayout.findViewById(R.id.tv_receive);
        TextView cancelTextView = popupLayout.findViewById(R.id.tv_refuse);
        TextView titleTextView = popupLayout.findViewById(R.id.tv_hint);

        titleTextView.setText("是否抱Ta上麦？");
        cancelTextView.setText("取消");
        okTextView.setText("确定");

        okTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }

    /**
     * Puts key, roomId and userId in the url's query string. The callback casts its object to
     * AdminListBean, so the class passed to request must stay AdminListBean. Only ret 0 replaces
     * userList; any other ret leaves the current rows shown.
     */
    private void loadOnlineUsers(int userId) {
        String url = "https://api.voiceroom.example/dataapi/chatroom/getUnlineUser?key="
                + accessKey + "&roomId=" + roomId + "&userId=" + userId;
        Log.i("initData", "抱用户上麦: roomId=" + roomId + "&userId=" + userId);
        HttpClient.getInstance().request(this, url, AdminListBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object obj) {
                onBeanLoaded((AdminListBean) obj);
            }
            public void onBeanLoaded(AdminListBean adminListBean){
                if(adminListBean.getRet() == 0){
                    userList.clear();
                    userList.addAll(adminListBean.getInfo());
                    userAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
