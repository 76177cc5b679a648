/*
 * Turns the base chat screen into this app's one-to-one chat: it reads the partner's nickname and
 * id from the fragment arguments, styles the title bar and background per partner, and builds the
 * extended input menu whose taps are routed through one listener to the gallery, camera, call and
 * map screens. Results come back through onActivityResult, where a returned contact card is sent
 * as a text message with custom attributes. Copy and delete requests arrive as EventBus events, so
 * the fragment registers when its view is created and unregisters in onDestroy.
 */
package com.evnerix.togetherlol.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseBaiduMapActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.message.VideoCallActivity;
import com.evnerix.togetherlol.activity.message.VoiceCallActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.event.CopyOrDeleteEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends EaseChatFragment {
    /**
     * One listener is shared by every extended menu item; registerExtendMenuItem passes it with an
     * item id, and onClick switches on that id to choose the action.
     */
    private EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener
            = new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
        @Override
        public void onClick(int itemId, View view) {
            switch (itemId) {
                case ITEM_GALLERY:
                    selectPicFromLocal();
                    Log.i(TAG, "onExtendMenuItemClick: ITEM_GALLERY");
                    break;
                case ITEM_CAMERA:
                    selectPicFromCamera();
                    Log.i(TAG, "onExtendMenuItemClick: ITEM_CAMERA");

                    break;
                case ITEM_VOICE_CALL:
                    startVoiceCall();
                    Log.i(TAG, "onExtendMenuItemClick: ITEM_VOICE_CALL");

                    break;
                case ITEM_VIDEO_CALL:
                    startVideoCall();
                    Log.i(TAG, "onExtendMenuItemClick: ITEM_VIDEO_CALL");

                    break;
                case ITEM_LOCATION:
                    // The map screen's result returns through onActivityResult with
                    // REQUEST_CODE_MAP; this class only handles REQUEST_SEND_CARD itself and hands
                    // everything else to the parent first.
                    startActivityForResult(new Intent(getActivity(), EaseBaiduMapActivity.class), REQUEST_CODE_MAP);
                    Log.i(TAG, "onExtendMenuItemClick: ITEM_LOCATION");

                    break;
                // Card, gift and order only log, and registerExtendMenuItem never registers these
                // three ids, so the menu built here cannot produce them.
                case ITEM_CARD:
                    Log.i(TAG, "onExtendMenuItemClick: ITEM_CARD");

                    break;
                case ITEM_GIFT:
                    Log.i(TAG, "onExtendMenuItemClick: ITEM_GIFT");

                    break;
                case ITEM_ORDER:
                    Log.i(TAG, "onExtendMenuItemClick: ITEM_ORDER");

                    break;
            }
        }
    };

    /**
     * Item ids must be distinct, because the listener's switch tells the items apart only by this
     * number.
     */
    private static final int ITEM_GALLERY = 1;
    private static final int ITEM_CAMERA = 2;
    private static final int ITEM_VOICE_CALL = 3;
    private static final int ITEM_VIDEO_CALL = 4;
    private static final int ITEM_LOCATION = 5;
    private static final int ITEM_CARD = 6;
    private static final int ITEM_GIFT = 7;
    private static final int ITEM_ORDER = 8;
    private String userId;
    private String chatNickName;
    private ScrollView scrollView;
    private SharedPreferences prefs ;
    private String dpPref, hxUserName, userName;
    private static final int REQUEST_SEND_CARD = 9;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent runs first for every request code, including ones this override also matches.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Builds a contact card message from the extras returned for REQUEST_SEND_CARD; it
                // is skipped when the result has no Intent.
                case REQUEST_SEND_CARD:
                    if (data != null) {
                        String cardOwnerNickName = data.getStringExtra("userName");
                        String cardOwnerHeadIcon = data.getStringExtra("userIcon");
                        // Age and sex fall back to 0 when the extra is missing.
                        int cardOwnerAge = data.getIntExtra("userAge", 0);
                        int cardOwnerSex = data.getIntExtra("userSex", 0);
                        // The visible text is the owner's nickname followed by 的名片, so a receiver
                        // that ignores the attributes still shows readable text; for example
                        // "Alex" becomes "Alex的名片".
                        EMMessage message = EMMessage.createTxtSendMessage(cardOwnerNickName + "的名片", toChatUsername);
                        // The myExtType attribute marks the message as a card; the four cardOwner
                        // attributes carry the data needed to draw it.
                        message.setAttribute("myExtType", "mingpianType");//自定义类型
                        message.setAttribute("cardOwnerNickName", cardOwnerNickName);
                        message.setAttribute("cardOwnerHeadIcon", cardOwnerHeadIcon);
                        message.setAttribute("cardOwnerAge", cardOwnerAge);
                        message.setAttribute("cardOwnerSex", cardOwnerSex);
                        EMClient.getInstance().chatManager().sendMessage(message);
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the main thread because it touches the clipboard and the message list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void copyOrDelete(CopyOrDeleteEvent event){
        // Flag 1 copies and flag 2 deletes; any other flag does nothing. Both act on
        // contextMenuMessage, and copy casts its body to EMTextMessageBody, so it expects a text
        // message.
        switch (event.getFlag()){
            case 1:
                //复制
                clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody)contextMenuMessage.getBody()).getMessage()));
                break;
            case 2:
                //删除
                conversation.removeMessage(contextMenuMessage.getMsgId());
                // The list is refreshed after removal so the deleted message disappears from the
                // screen.
                messageList.refresh();
                break;
        }
    }

    protected void startVoiceCall() {
        // Without a server connection only a toast is shown, and neither the call screen nor the
        // menu state changes.
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {

            startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            // The extended menu is closed only after a call screen has been started.
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * start video call
     */
    protected void startVideoCall() {
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {

            // Unlike the voice call, the video call also passes the partner's nickname;
            // isComingCall false marks the call as outgoing.
            startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername).putExtra("nickname",chatNickName)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDestroy, so events are delivered for
        // the whole life of the fragment.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Three stored strings are read from preferences, each defaulting to an empty string when
        // absent.
        prefs = getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        userName= prefs.getString("USER_NAME","");
        dpPref = prefs.getString(AppConstants.KEY_HX_HEAD,"");
        hxUserName = prefs.getString("HXUSERNAME","");

        //显示好友nickname
        fragmentArgs = getArguments();
        // The nickname and user id are set before super.onActivityCreated, so any setup the parent
        // runs there already sees them.
        chatNickName = fragmentArgs.getString("onUserName");
        userId = fragmentArgs.getString("userId");

        super.onActivityCreated(savedInstanceState);


    }

    //注册取消
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * override the parent's method for changing activity's view
     */
    @Override
    protected void setUpView() {
        // The parent sets up its views first, so the scroll view and title bar exist before they
        // are restyled.
        super.setUpView();

        scrollView = (ScrollView) getView().findViewById(R.id.srcoll);
        // Only the evnerix1 chat gets the offical_background color; every other chat uses
        // chat_fragment.
        if("evnerix1".equals(toChatUsername)){
            scrollView.setBackgroundResource(R.color.offical_background);
        }else{
            scrollView.setBackgroundResource(R.color.chat_fragment);
        }

        titleBar = ((EaseTitleBar)getView().findViewById(R.id.title_bar));
        titleBar.setBackgroundColor(Color.WHITE);
        // title text
        if(chatNickName != null && !"".equals(chatNickName)){
            titleBar.setTitle(chatNickName);
        }else{
            titleBar.setTitle(toChatUsername);
        }

        titleBar.setLeftImageResource(R.mipmap.go_back);
        // Resource 0 removes the right icon for these three accounts.
        if ("kefu1".equals(toChatUsername)||"evnerix5".equals(toChatUsername)
                ||"evnerix1".equals(toChatUsername)) {
            titleBar.setRightImageResource(0);
        } else {
            titleBar.setRightImageResource(R.mipmap.chat_right_person);
            
        }
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: onuserid："+userId);
                // The click listener is attached for every chat, so this check repeats the filter:
                // it compares userId with kefu1 and toChatUsername with the other two before
                // opening the player page.
                if(!"kefu1".equals(userId)&&!"evnerix5".equals(toChatUsername)
                        &&!"evnerix1".equals(toChatUsername)) {
                    startActivityWithUserId(PlayerInfoActivity.class,userId);
                }
            }
        });
        //屏蔽聊天
        if("evnerix5".equals(toChatUsername)||"evnerix1".equals(toChatUsername)){
            inputMenu.setVisibility(View.GONE);
        }

    }

    @Override
    protected void registerExtendMenuItem() {

        // A chat whose userId is kefu1 gets only the photo album item; every other chat gets
        // album, camera, voice, video and location.
        if ("kefu1".equals(userId)) {
            inputMenu.registerExtendMenuItem("相册",R.mipmap.chat_photo_album, ITEM_GALLERY, extendMenuItemClickListener);


        } else {
            inputMenu.registerExtendMenuItem("相册",R.mipmap.chat_photo_album, ITEM_GALLERY, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem("拍摄",R.mipmap.chat_camera, ITEM_CAMERA, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem("语音",R.mipmap.chat_voice_chat2, ITEM_VOICE_CALL, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem("视频",R.mipmap.chat_video, ITEM_VIDEO_CALL, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem("位置",R.mipmap.chat_position, ITEM_LOCATION, extendMenuItemClickListener);

        }

    }

    public void startActivityWithUserId(Class<? extends Activity> clz,String userIds) {
        Intent intent = new Intent(getActivity(), clz);

        // The id is sent as an int extra, so userIds must be a decimal number; a null or
        // non-numeric value makes parseInt throw NumberFormatException. For example "1024" is sent
        // as 1024.
        int userId = Integer.parseInt(userIds);
        intent.putExtra("userId",userId);
        startActivity(intent);
    }
}
