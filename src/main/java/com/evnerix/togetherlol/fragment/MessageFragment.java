package com.evnerix.togetherlol.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.message.SayHelloActivity;
import com.evnerix.togetherlol.activity.my.IntValueHolder;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.event.SayHelloEvent;
import com.evnerix.togetherlol.event.SkipToMessageEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Message tab. It shows a conversation list or a contact list in R.id.message_frame_layout, chosen
 * by a radio group, plus a hello icon whose visibility follows helloState.
 */
public class MessageFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView helloIcon;

    private Context context;
    private RadioGroup messageGroup;
    private RadioButton messageButton;
    private RadioButton contactButton;
    private FragmentManager fragmentManager;
    private ConversationListFragment conversationFragment;
    private ContactFragment contactFragment;
    private EditText searchInput;
    private TextView titleText;
    private TextView subtitleText;

    private SharedPreferences preferences;
    private String userKey;


    private List<Fragment> fragments = new ArrayList<>();
    private String logTag = "messageFragment";
    private int helloState;
    private AlertDialog dialog;
    private int unreadCount;
    private static final int REQUEST_SAY_HELLO = 31;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // This is the activity's fragment manager, so the child fragments are added through it
        // into the container inside this fragment's layout.
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = preferences.getString("key", "");
        // Both child fragments are created once per instance, before any view exists.
        initFragments();


    }


    /**
     * 事件总线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMode(SkipToMessageEvent event) {
        Log.i(logTag, "setMode: -------" + event.isSkipMessage());
        if (event.isSkipMessage()) {
            // Checking the first child goes through onCheckedChanged, which only runs if the
            // selection actually changes.
            messageGroup.check(messageGroup.getChildAt(0).getId());
        }
    }

    /**
     * Sticky, so the last posted SayHelloEvent is delivered right at registration. helloState 1
     * hides the icon; any other value shows it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void isSayHello(SayHelloEvent event) {
        helloState = event.getIsSayHello();
        Log.i(logTag, "isSayHello: " + helloState);
        if (helloState == 1) {
            helloIcon.setVisibility(View.INVISIBLE);
        } else {
            helloIcon.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void isHelloSuccess(IntValueHolder event) {
        helloState = event.getValue();
        Log.i(logTag, "isSayHello: " + helloState);
        if (helloState == 1) {
            helloIcon.setVisibility(View.INVISIBLE);
        } else {
            helloIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragments() {
        conversationFragment = new ConversationListFragment();
        contactFragment = new ContactFragment();
        fragments.add(conversationFragment);
        fragments.add(contactFragment);
        ChatManager.getInstance().init(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        helloIcon = (ImageView) view.findViewById(R.id.message_near_hello);

        // Registered after helloIcon is bound, because the sticky subscribers use it as soon as
        // registration delivers them. setMode needs messageGroup, which is bound just below, and
        // it only receives non-sticky events.
        EventBus.getDefault().register(this);

        messageGroup = (RadioGroup) view.findViewById(R.id.message_group);
        messageButton = (RadioButton) view.findViewById(R.id.message_rbtn);
        contactButton = (RadioButton) view.findViewById(R.id.contact_rbtn);
        messageGroup.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the conversation list is added at first. The contact list is added on the first tab
        // change.
        fragmentManager.beginTransaction().add(R.id.message_frame_layout, conversationFragment).commit();
        bindHelloClick();
    }

    private void bindHelloClick() {
        helloIcon.setOnClickListener(this);
    }



    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {


        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Log.i(logTag, "onCheckedChanged: 0000-=====");
        // Hides both children in its own transaction, committed before the show below, so only the
        // chosen one stays visible.
        refreshFragmentVisibility();

        resetTabTextSizes();

        switch (checkedId) {
            case R.id.message_rbtn:
                // The hello icon returns on the messages tab only while helloState is 0. The
                // contacts tab always hides it.
                if (helloState == 0) {
                    helloIcon.setVisibility(View.VISIBLE);
                }
                messageButton.setTextSize(17);
                transaction.show(conversationFragment);
                break;

            case R.id.contact_rbtn:
                helloIcon.setVisibility(View.INVISIBLE);
                contactButton.setTextSize(17);
                transaction.show(contactFragment);
                break;

            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏添加的fragment，未添加的先添加再隐藏
     */
    private void refreshFragmentVisibility() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!contactFragment.isAdded()) {
            transaction.add(R.id.message_frame_layout, contactFragment);
        }
        transaction.hide(contactFragment);

        if (!conversationFragment.isAdded()) {
            transaction.add(R.id.message_frame_layout, conversationFragment);
        }
        transaction.hide(conversationFragment);

        transaction.commit();
    }

    /**
     * 恢复所有按钮样式
     */
    private void resetTabTextSizes() {
          messageButton.setTextSize(15);
          contactButton.setTextSize(15);


    }

    /**
     * 获取未读消息数目，去掉聊天室消息
     */
    public int getUnreadCount() {
        // Example: 10 unread in total with 3 of them in chat rooms returns 7.
        int unreadMsgCount = EMClient.getInstance().chatManager().getUnreadMessageCount();
        int chatroomUnreadMsgCount = 0;
        
        Map<String, EMConversation> chatroomConversations = EMClient.getInstance().chatManager().getAllConversations();
        
        for (EMConversation conversationItem : chatroomConversations.values()) {
            if (conversationItem.getType() == EMConversation.EMConversationType.ChatRoom) {
                chatroomUnreadMsgCount += conversationItem.getUnreadMsgCount();
            }
        }
        return unreadMsgCount - chatroomUnreadMsgCount;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SAY_HELLO && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK from the hello page hides the icon the same way helloState 1 from the
            // events does.
            helloState = 1;
            helloIcon.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        int clickedViewId = v.getId();
        switch (clickedViewId) {
            case R.id.message_near_hello: // 一起嗨
                Intent intent = new Intent(context, SayHelloActivity.class);
                // Started from the fragment so the result reaches this fragment's onActivityResult
                // under REQUEST_SAY_HELLO.
                startActivityForResult(intent, REQUEST_SAY_HELLO);
                break;
        }
    }
}
