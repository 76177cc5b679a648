/*
 * Extends the library conversation list so that tapping a row opens the right screen,
 * long-pressing offers deletion, and an empty-state view replaces the list when there are no
 * conversations. initView adds an error row and an empty-message view into containers the base
 * class provides. setUpView hides the search box and installs click, delete and no-message
 * callbacks on conversationListView. EventBus handlers, registered in onCreate and removed in
 * onDestroy, refresh the list, log say-hello events or scroll to the top. Deletions go through the
 * chat SDK and a local ConversationRecords store, then update the unread badge on the host, which
 * is cast to HomeActivity.
 */
package com.evnerix.togetherlol.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.util.NetUtils;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.activity.message.GiftsRecordActivity;
import com.evnerix.togetherlol.activity.message.GrabCenterActivity;
import com.evnerix.togetherlol.activity.message.HxChatActivity;
import com.evnerix.togetherlol.activity.message.MeetApplyActivity;
import com.evnerix.togetherlol.activity.message.OrderMessageActivity;
import com.evnerix.togetherlol.data.ConversationRecords;
import com.evnerix.togetherlol.event.SayHelloEvent;
import com.evnerix.togetherlol.event.TopEvent;
import com.evnerix.togetherlol.event.UpdateConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationListFragment extends EaseConversationListFragment {
    private TextView connectErrorText;
    private SharedPreferences preferences;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts the whole fragment lifetime and is matched by the unregister in
        // onDestroy, so the subscriber methods below can receive events whenever the fragment
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Inflated with no parent, so it must be added to errorItemContainer by hand;
        // connectErrorText is kept because onConnectionDisconnected rewrites its message later.
        LinearLayout errorView = (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        errorItemContainer.addView(errorView);
        connectErrorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
        View messageView = View.inflate(getActivity(), R.layout.nomessage_fragment, null);
        noMessageContainer.addView(messageView);

        preferences = getActivity().getSharedPreferences("tt",Context.MODE_PRIVATE);

    }
    /**是否要打招呼*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isSayHello(SayHelloEvent sayHelloEvent) {
        // Only logs the event's flag; nothing in the list changes.
        Log.i("", "isSayHello: " + sayHelloEvent.getIsSayHello());
    }



    @Override
    protected void setUpView() {
        super.setUpView();
        // Hides the search field and its clear button that the base class sets up.
        query.setVisibility(View.GONE);
        clearSearch.setVisibility(View.GONE);
        // Enables long-press on rows, which leads to onCreateContextMenu and onContextItemSelected
        // below.
        registerForContextMenu(conversationListView);
        conversationListView.setConversationOnclickHelper(new EaseConversationList.ConversationClickHelper() {
            @Override
            public void onClickConversation(int position) {
                Log.i("", "onClickConversation: " + position);
                EMConversation conversation = conversationListView.getItem(position);
                String username = conversation.conversationId();
                // Four fixed conversation IDs open their own activities instead of a chat, and
                // each is marked read at once. For example, tapping the conversation whose ID is
                // "evnerix3" opens OrderMessageActivity and clears its unread count. Any other ID
                // goes to startSingleChat.
                switch (username) {
                    case "evnerix2":
                        Intent intent = new Intent(getActivity(), GiftsRecordActivity.class);
                        getActivity().startActivity(intent);
                        conversation.markAllMessagesAsRead();
                        break;
                    case "evnerix3":
                        Intent intent1 = new Intent(getActivity(), OrderMessageActivity.class);
                        getActivity().startActivity(intent1);
                        conversation.markAllMessagesAsRead();
                        break;
                    case "evnerix4":
                        Intent intent2 = new Intent(getActivity(), GrabCenterActivity.class);
                        getActivity().startActivity(intent2);
                        conversation.markAllMessagesAsRead();
                        break;
                    case "evnerix6":
                        Intent intent3 = new Intent(getActivity(), MeetApplyActivity.class);
                        getActivity().startActivity(intent3);
                        conversation.markAllMessagesAsRead();
                        break;
                    default:
                        Log.i("", "onClickConversation: " + conversation + "----------" + username);
                        startSingleChat(conversation, username);
                        break;
                }
            }
        });
        // After the list removes a conversation itself, the host's unread label is recomputed; the
        // cast requires the fragment to live in HomeActivity.
        conversationListView.setConversationsDeleteHelper(new EaseConversationList.ConversationDeleteHelper() {
            @Override
            public void onDeleteConversation() {
                ((HomeActivity) getActivity()).updateUnreadLabel();
            }
        });

        // The list reports a value here, and showNoMessageView chooses between the list and the
        // empty view from it.
        conversationListView.setNoMessageListener(new EaseConversationList.NoMessageListener() {
            @Override
            public void onNoMessageListener(int s) {
                showNoMessageView(s);
            }
        });
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListView(UpdateConversationEvent updateConversationEvent) {
        // Events whose flag is false are ignored, so posting one never reloads the list.
        if (updateConversationEvent.isFlag()) {
            refresh();
        }


    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onTop(TopEvent topEvent) {
       // Only a TopEvent with value 3 scrolls the list to its first row; any other value is
       // ignored.
       if (topEvent.getTop()==3){
           conversationListView.setSelectionFromTop(0, 0);//滑动到第一条
       }
    }

    /**
     * open chat page
     */
    private void startSingleChat(EMConversation conversation, String username) {
        // Opening a chat with the logged-in user only shows a toast and starts nothing.
        if (username.equals(EMClient.getInstance().getCurrentUser())) {
            Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), HxChatActivity.class);
            // A chatType extra is added only for group conversations (3 for chat rooms, 2 for
            // other groups); one-to-one chats carry no chatType, so the receiver falls back to its
            // own default.
            if (conversation.isGroup()) {
                if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                    // chat room
                    intent.putExtra("chatType", 3);
                } else {
                    // group chat
                    intent.putExtra("chatType", 2);
                }
            }
            // Nickname and avatar come from EaseUserUtils, not from the conversation, and are
            // passed on so the chat screen can show them.
            EaseUser userInfo = EaseUserUtils.getUserInfo(username);
            String nickname = userInfo.getNick();
            String headIcon = userInfo.getAvatar();
            Log.i("", "singleChat: nickname: " + nickname);
            Log.i("", "singleChat: headIcon: " + headIcon);
            // Extra keys are prefixed with the conversation ID, so for ID "u1" the keys are
            // "u1name" and "u1headicon"; HxChatActivity must build the same keys to read them.
            intent.putExtra(username+"name", nickname);
            intent.putExtra(username+"headicon", headIcon);
            Log.i("", "singleChat: singlechat: " + username+"headicon");
            intent.putExtra("userId", username);//userid
            startActivity(intent);
        }
    }

    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // Tells apart a device that has a network but can't reach the chat server from a device
        // that has no network at all.
        if (NetUtils.hasNetwork(getActivity())) {
            connectErrorText.setText(R.string.can_not_connect_chat_server_connection);
        } else {
            connectErrorText.setText(R.string.the_current_network);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Inflates the menu that holds the delete_message and delete_conversation items handled
        // below.
        getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // true asks the SDK to also delete the stored messages (delete_message);
        // delete_conversation or any other item leaves it false.
        boolean deleteMessage = false;
        if (item.getItemId() == R.id.delete_message) {
            deleteMessage = true;
        } else if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = false;
        }
        // The row position comes from the AdapterContextMenuInfo that the long-pressed list view
        // attached to the item.
        EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        if (tobeDeleteCons == null) {
            return true;
        }
        // For group chats the @-me record for that group is removed too, so it doesn't outlive the
        // conversation.
        if (tobeDeleteCons.getType() == EMConversation.EMConversationType.GroupChat) {
            EaseAtMessageHelper.get().removeAtMeGroup(tobeDeleteCons.conversationId());
        }
        // Exceptions from the SDK or the local store are printed and swallowed; the refresh and
        // badge update after the block still run.
        try {
            // delete conversation
            EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.conversationId(), deleteMessage);
            // The local record is deleted only after the SDK call returns; if that call throws,
            // the local record stays.
            ConversationRecords conversationRecord = new ConversationRecords(getActivity());
            conversationRecord.deleteByConversationId(tobeDeleteCons.conversationId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        refresh();
        ((HomeActivity) getActivity()).updateUnreadLabel();
        // Returning true marks the menu item as handled.
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    private void showNoMessageView(int s) {
        // 0 shows the empty-message container and hides the list; any other value does the
        // reverse.
        if (s==0){
            Log.i("", "setUpView: s-----0");
            noMessageContainer.setVisibility(View.VISIBLE);
            conversationListView.setVisibility(View.GONE);
        }else {
            Log.i("", "setUpView: s+++++不是0");
            noMessageContainer.setVisibility(View.GONE);
            conversationListView.setVisibility(View.VISIBLE);

        }
    }
}
