/*
 * Shows a chat list with a back arrow. initViews finds the views and wires the arrow to close the
 * screen with the exit animation, then initAdapter attaches a ChatAdapter to the list.
 */
package com.evnerix.togetherlol.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.ChatAdapter;
import com.evnerix.togetherlol.control.ActivityTransition;

public class StayServiceChatActivity extends BaseActivity {
    private ListView chatListView;
    private ChatAdapter chatAdapter;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stayservicechat);

        // initViews finds the list and back views; initAdapter needs chatListView
        // to be set first.
        initViews();
        initAdapter();
    }

    private void initViews() {
        chatListView = (ListView) findViewById(R.id.chatlistview);
        backButton = (ImageView) findViewById(R.id.iv_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StayServiceChatActivity.this.finish();
                ActivityTransition.playExitAnimation(StayServiceChatActivity.this);
            }
        });
    }

    private void initAdapter() {
        // The null check creates the adapter only once, so a repeated call reattaches the same
        // adapter instead of building a new one.
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(this, 0);
        }

        chatListView.setAdapter(chatAdapter);
    }
}
