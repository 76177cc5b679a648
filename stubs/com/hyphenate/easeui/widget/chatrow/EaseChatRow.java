// Stand-in for the easeui kit's EaseChatRow: one message in the chat list. A subclass inflates its
// content into the row (onInflateView), finds its views (onFindViewById) and fills them
// (onSetUpView); the row sets the time stamp (view id "timestamp") and the sender's avatar (view
// id "iv_userhead") where the content has them, passes bubble and avatar clicks to the list's
// listener, and calls onUpdateView when a message being sent is through.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnerix.togetherlol.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class EaseChatRow extends LinearLayout {
    protected static final String TAG = EaseChatRow.class.getSimpleName();
    /** Messages closer than this to the one before share its time stamp. */
    private static final long TIME_STAMP_GAP_MS = 5 * 60 * 1000;

    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    /** The part that takes bubble clicks; the whole row when a subclass sets none. */
    protected View bubbleLayout;
    /** Shows the sending state of an outgoing message, where a subclass has one. */
    protected TextView statusView;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        initView();
    }

    private void initView() {
        onInflateView();
        if (timeStampView == null) {
            View view = findViewById(R.id.timestamp);
            timeStampView = view instanceof TextView ? (TextView) view : null;
        }
        if (userAvatarView == null) {
            View view = findViewById(R.id.iv_userhead);
            userAvatarView = view instanceof ImageView ? (ImageView) view : null;
        }
        onFindViewById();
    }

    /** Fills the row for the message at the position; called by the message list. */
    public void setUpView(EMMessage message, int position,
                          EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        setUpBaseView();
        onSetUpView();
        setClickListener();
        watchSending();
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            EMMessage previous = null;
            if (position > 0 && position - 1 < adapter.getCount()) {
                Object item = adapter.getItem(position - 1);
                previous = item instanceof EMMessage ? (EMMessage) item : null;
            }
            if (previous == null || message.getMsgTime() - previous.getMsgTime() > TIME_STAMP_GAP_MS) {
                timeStampView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                        .format(new Date(message.getMsgTime())));
                timeStampView.setVisibility(VISIBLE);
            } else {
                timeStampView.setVisibility(GONE);
            }
        }
        if (userAvatarView != null) {
            String avatar = message.getStringAttribute("avatarURLPath", null);
            if (TextUtils.isEmpty(avatar)) {
                EaseUserUtils.setUserAvatar(context, message.getFrom(), userAvatarView);
            } else {
                Glide.with(context.getApplicationContext()).load(avatar).into(userAvatarView);
            }
        }
        updateStatus();
    }

    private void setClickListener() {
        View bubble = bubbleLayout != null ? bubbleLayout : this;
        bubble.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                    onBubbleClick();
                }
            }
        });
        bubble.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            }
        });
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
            userAvatarView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarLongClick(message.getFrom());
                    }
                    return true;
                }
            });
        }
    }

    /** While an outgoing message is on its way, its outcome updates this row (on the main thread). */
    private void watchSending() {
        if (message.direct() != EMMessage.Direct.SEND) {
            return;
        }
        EMMessage.Status status = message.status();
        if (status != EMMessage.Status.INPROGRESS && status != EMMessage.Status.CREATE) {
            return;
        }
        final EMMessage watched = message;
        watched.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                postUpdate(watched);
            }

            @Override
            public void onError(int code, String error) {
                postUpdate(watched);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        status = watched.status();
        if (status == EMMessage.Status.SUCCESS || status == EMMessage.Status.FAIL) {
            postUpdate(watched);
        }
    }

    private void postUpdate(final EMMessage watched) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (message == watched) {
                    updateStatus();
                    onUpdateView();
                }
            }
        });
    }

    private void updateStatus() {
        if (statusView == null) {
            return;
        }
        switch (message.status()) {
            case FAIL:
                statusView.setText("!");
                statusView.setVisibility(VISIBLE);
                break;
            case SUCCESS:
                statusView.setVisibility(GONE);
                break;
            default:
                statusView.setText("…");
                statusView.setVisibility(message.direct() == EMMessage.Direct.SEND ? VISIBLE : GONE);
                break;
        }
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onUpdateView();

    protected abstract void onSetUpView();

    protected abstract void onBubbleClick();
}
