/*
 * Shows official announcements in a sticky-header list and marks the official chat conversation as
 * read when the screen opens. The entries are built locally by fillAnnouncements, not fetched,
 * into the announcements list that the adapter shares. onCreate fills the list before initViews
 * creates the adapter. A swipe refresh refills the list after a delay, then stops the spinner and
 * notifies the adapter.
 */
package com.evnerix.togetherlol.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.OfficialAnnouncementAdapter;
import com.evnerix.togetherlol.bean.OfficialBean;
import com.evnerix.togetherlol.control.ActivityTransition;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 官方公告界面
 */
public class OfficialAnnouncementActivity extends BaseActivity {
    private ImageView backButton;
    private StickyListHeadersListView announcementList;
    private SwipeRefreshLayout refreshLayout;
    private OfficialAnnouncementAdapter adapter;
    private List<OfficialBean> announcements = new ArrayList<>();
    /**
     * Conversation "evnerix1" is used only to clear its unread count.
     */
    private EMConversation conversation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.officialannouncement_fragment);
        //填充公告数据
        fillAnnouncements();
        //初始化控件和监听
        initViews();
        //得到官方公告的会话
        conversation = EMClient.getInstance().chatManager().getConversation("evnerix1");
        // The null check skips marking when no conversation is returned for that id.
        if(conversation != null) {
            //清除未读信息
            conversation.markAllMessagesAsRead();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.offical_back_img);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.offical_center_refresh_layout);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransition.playExitAnimation(OfficialAnnouncementActivity.this);
            }
        });
        announcementList = (StickyListHeadersListView) findViewById(R.id.officialannouncement_listview);
        adapter = new OfficialAnnouncementAdapter(this, announcements);
        announcementList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created in onRefresh on the main thread, so after 2000 ms the
                // refill, spinner stop and notify all run there, and the spinner shows for at
                // least that long.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //重新填充公告数据
                        fillAnnouncements();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, 2000L);
            }
        });
    }

    private void fillAnnouncements() {
        // Clearing first means each refresh replaces the three entries instead of adding three
        // more.
        announcements.clear();
        for (int x = 0; x < 3; ++x) {
            OfficialBean officialBean = new OfficialBean();
            // createTime is stored in minutes; for example, 120000 ms divided by 60000 gives 2.
            officialBean.setCreateTime(System.currentTimeMillis() / 60000L);
            officialBean.setHeadIcon("2130903414");
            officialBean.setText("hahahahah");
            officialBean.setTitle("jaj");
            announcements.add(officialBean);
        }
    }
}
