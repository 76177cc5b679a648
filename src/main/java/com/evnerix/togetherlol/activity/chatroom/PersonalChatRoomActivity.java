/*
 * Runs the screen for one live voice room. A worker thread posts the enter request and copies the
 * room, notice and income data into fields, then hands off to messageHandler; its MSG_ROOM_INIT
 * branch fills the header, blurs the room icon into the background, joins or reuses the EM chat
 * room and starts a one-second elapsed-time loop. Incoming chat and command messages arrive
 * through emMessageListener and go back through the same handler to update mute state, rank,
 * notice images, income, gift animations and the end-of-live prompt. Tapping a name in the chat
 * list loads that user's profile into a card popup, from which follow, report, gift, rank and mute
 * requests are sent for targetUserId. onCreate must run bindViews, initAdapters and
 * setClickListeners in that order, because the card's list view and the chat adapter have to exist
 * before listeners and requests use them.
 */
package com.evnerix.togetherlol.activity.chatroom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.find.AccountPopActivity;
import com.evnerix.togetherlol.activity.find.TipActivity;
import com.evnerix.togetherlol.activity.firstpage.GodSeniorityActivity;
import com.evnerix.togetherlol.activity.imageBrowser.ImagePagerActivity;
import com.evnerix.togetherlol.activity.my.AccountActivity;
import com.evnerix.togetherlol.activity.my.MyGradeActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.AdverViewAdapter;
import com.evnerix.togetherlol.adapter.ChatMessageAdapter;
import com.evnerix.togetherlol.adapter.GiftAdapter;
import com.evnerix.togetherlol.adapter.GiftNameAdapter;
import com.evnerix.togetherlol.adapter.MyViewPagerAdapter;
import com.evnerix.togetherlol.adapter.PlayerServiceAdapter;
import com.evnerix.togetherlol.agora.AgoraConstants;
import com.evnerix.togetherlol.application.MyApplication;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.BalanceBean;
import com.evnerix.togetherlol.bean.ChangeRankType;
import com.evnerix.togetherlol.bean.ChangeRankTypeBean;
import com.evnerix.togetherlol.bean.ChatBigGiftBean;
import com.evnerix.togetherlol.bean.EnterRoomBean;
import com.evnerix.togetherlol.bean.GiftDataBean;
import com.evnerix.togetherlol.bean.GiftNameBean;
import com.evnerix.togetherlol.bean.NoticeChangeBean;
import com.evnerix.togetherlol.bean.PlayerInfo;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.gift.GiftBean;
import com.evnerix.togetherlol.gift.GiftQueue;
import com.evnerix.togetherlol.gift.GiftRelativeLayout;
import com.evnerix.togetherlol.util.ActivityUtils;
import com.evnerix.togetherlol.util.BitmapBlur;
import com.evnerix.togetherlol.util.BitmapUtils;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.NoDoubleClickListener;
import com.evnerix.togetherlol.util.SoftKeyboardListener;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.view.CustomViewpager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

//个人直播间页面
public class PersonalChatRoomActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "PersonChatRoomActivity";
    /**
     * Room number from the "ecHANEL" intent extra. It is sent as roomId in the enter, follow,
     * rank, mute, gift, share-count and personal-data requests, and it is compared with myUserId
     * before the end-of-live popup is shown.
     */
    private int roomId;   //房间号

    //背景图
    private RelativeLayout ll;

    //公告viewpager
    private CustomViewpager personalCvp;

    /**
     * Window decor view used as the anchor for every showAtLocation call. It is set near the end
     * of bindViews, so popups can only be shown after that method has run.
     */
    private View mRootView;

    //公告展示栏
    private FrameLayout personTopFL;

    //返回键
    private ImageView backIv;
    /**
     * Tapping this view toggles the header controls on and off through the showfl flag in onClick.
     */
    private ImageView backgroupIv;
    //人数
    private TextView personNum;

    private ImageView attentionIv;
    private String userKey;
    /**
     * Room-follow state from the enter response. 1 shows the cancel-follow icon and 0 the follow
     * icon; any other value leaves the icon unchanged in MSG_ATTENTION_UPDATE. A tap on the icon
     * sends the opposite state to setFollowState.
     */
    private int followState;
    /**
     * Preferences file "tt", holding the session key, USER_ID and USER_NAME that onCreate and
     * sendTextMessage read.
     */
    private SharedPreferences sp;

    /**
     * Set to 1 when the intent's groupRoomId equals the chat room already recorded in
     * AppConstants.currentChatRoomId, otherwise 0. It is sent to the server as buttonInto in the
     * enter request.
     */
    private int sameFlag;
    /**
     * Logged-in user's id from preferences, 0 if absent. It keeps the user from opening their own
     * card and is matched against the ids carried in mute and rank command messages.
     */
    private int myUserId;

    //房间详情
    private ImageView personDetailIv;

    //收起公告
    private ImageView upIv;
    //公告
    private ImageView leftArrowIv;
    //公告
    private ImageView rightArrowIv;
    private boolean hasNotice;   //是否有公告
    private boolean hasNextNotice;   //是否有下一张公告
    /**
     * Set together with hasNextNotice by updateNoticeArrows. Backgroup taps and
     * switchInputMode(true) use both flags to bring back only the arrows that apply to the current
     * notice page.
     */
    private boolean hasPrevNotice;
    /**
     * True after the user collapses the notice panel with the up button and false after expanding
     * it with the down button. While it is true, switchInputMode(true) does not reopen the panel.
     */
    private boolean userScrolledDown;
    private int noticeIndex;    //公告图片下标
    private View viewEmpty;//空界面
    //滑动公告
    private ImageView downIv;

    /**
     * One ImageView per notice URL, passed to adverViewAdapter when the adapter is built.
     * updateNoticeImages clears and refills this same list before the adapter is notified.
     */
    private List<ImageView> noticeViews = new ArrayList<>();
    private List<String> pics = new ArrayList<>();
    /**
     * Notice image URLs in display order. The enter response fills it and skips blank URLs, while
     * a noticeChange command replaces it entirely. It is also handed to the full-screen image
     * viewer.
     */
    private ArrayList<String> picList = new ArrayList<>();
    private AdverViewAdapter adverViewAdapter;

    //全屏显示图片
    private ImageView fullScreen;

    //房间图标
    private ImageView roomIconIv;
    //房间名字
    private TextView roomNameText;
    //房间开始时间
    private TextView startTimeText;

    private ImageView rankingIv;
    private TextView incomeTv;

    //聊天记录
    private ListView personChatLv;
    //播放或暂停
    private ImageView playIv;


    //聊天键盘
    private ImageView chatIv;
    //分享键盘
    private ImageView shareIv;
    //礼物键盘
    private ImageView giftIv;
    private String ownerNickName;

    private ChatMessageAdapter mAdapter;
    /**
     * The current user's rank in this room, from the enter response and updated by
     * userRankTypeChange. A value of 60 makes isOwnerRoom true. getDifManagerPop picks the admin
     * rows from it, and updateMingpianVisibility compares it with the target's onRank.
     */
    private int rankType;    //等级
    /**
     * Room owner's user id. It is the default gift target, part of the share URL, and the remote
     * audio stream that a non-owner's play/pause tap mutes or unmutes.
     */
    private int ownerUserId;
    private String roomIconUrl;
    private String roomName;
    /**
     * Taken from the intent, -1 if missing. It is shown as the online count only once, in
     * MSG_ROOM_INIT.
     */
    private int onlineNum;

    private FrameLayout detailFl;  //按钮栏
    private LinearLayout inputLayout;
    private ImageView sendIv;
    private EditText editText;
    private RelativeLayout editText_rl;
    /**
     * Set from the enter response, forced to 1 by a type-3 chat message naming this user, and set
     * back to 0 by deleteUserCanInput. The send button refuses to send while it is 1.
     */
    private int canInput;   //是否禁言   1禁言   0 不禁言

    /**
     * Chat-room id. It starts as the intent extra and is overwritten from the enter response
     * before MSG_ROOM_INIT. It is used to join or reuse the chat room and as the target of sent
     * messages. The chat adapter is built earlier, with the intent's value.
     */
    private String groupRoomId;
    private RelativeLayout inputBottomView;

    //第一次请求数据
    private EnterRoomBean enterRoomInfo;
    /**
     * Set by a successful enter response and cleared after the MSG_ROOM_INIT view setup, so the
     * join, header fill and blurred background run once per successful enter.
     */
    private boolean pendingRoomInit;

    /**
     * Last value passed to onVisibleHeightChanged; 0 means nothing has been reported yet. A rise
     * above it ends input mode.
     */
    private int lastScreenTop;   //键盘动画
    /**
     * User that the card, report, rank, mute and gift actions apply to. It starts as the room
     * owner, is replaced when a chat name is tapped, and the bottom gift button resets it to the
     * owner.
     */
    private int targetUserId;

    private GiftRelativeLayout giftLayout1;
    private GiftRelativeLayout giftLayout2;
    private ImageView bigAnimImage;
    /**
     * Gift banner queue spread over the two GiftRelativeLayouts. MSG_GIFT_ANIM feeds it gifts and
     * MSG_GIFT_TICK, posted by giftTimer, calls its dispatchPending.
     */
    private GiftQueue giftMarquee;
    private Timer giftTimer;

    /**
     * Live start time from the enter response. It is subtracted from System.currentTimeMillis(),
     * so it is treated as epoch milliseconds.
     */
    private long liveStartTime;
    /**
     * Seeded in MSG_ROOM_INIT as the current time minus liveStartTime. After that, each
     * timerRunnable tick adds a fixed 1000 instead of reading the clock again.
     */
    private long elapsedMillis;
    private String elapsedTimeText;

    /**
     * What-codes for messageHandler. Worker threads, chat SDK callbacks and timers post these so
     * that all view changes run on the handler's thread.
     */
    private final int MSG_ATTENTION_UPDATE = 1;
    private final int MSG_ROOM_INIT = 2;
    private final int MSG_JOIN_SUCCESS = 3;
    private final int MSG_PERSONAL_INFO = 4;
    private final int MSG_GIFT_ANIM = 5;
    private final int MSG_GIFT_TICK = 6;
    private final int MSG_BIG_GIFT = 7;
    private final int MSG_NOTICE = 8;
    private final int MSG_INCOME = 9;
    private final int MSG_EXIT = 10;

    /**
     * Seconds since the header controls were last shown. timerRunnable hides the controls when the
     * count reaches exactly 5; backgroup taps and switchInputMode(true) reset it to 0.
     */
    private int autoHideCounter;
    /**
     * Built with the no-argument constructor while the activity is being constructed, so it
     * dispatches on the main looper. Every branch below touches views and depends on that.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ATTENTION_UPDATE:
                    if (followState == 1) {
                        attentionIv.setImageResource(R.mipmap.chat_room_cancel_attention_img);
                    } else if (followState == 0) {
                        attentionIv.setImageResource(R.mipmap.chat_room_attention_img);
                    }
                    break;
                case MSG_ROOM_INIT:
                    // Only the first MSG_ROOM_INIT after a successful enter runs this block. The
                    // playback icon, income and timer steps after the block run on every
                    // MSG_ROOM_INIT.
                    if (pendingRoomInit) {
                        Log.i(TAG, "handleMessage:--------- " + picList.size());
                        // The views are rebuilt only when there are notice URLs; otherwise the
                        // existing noticeViews are kept and only re-notified.
                        if (picList.size() > 0) {
                            updateNoticeImages();
                        }
                        adverViewAdapter.notifyDataSetChanged();
                        ((MyApplication) getApplication()).getFloatBinder().bindRoomInfo(enterRoomInfo.getInfo().getChatRoom());
                        // If this chat room is already joined (the id recorded by joinChatRoom
                        // matches), only the conversation listener is set up. Otherwise the room
                        // is joined first, and MSG_JOIN_SUCCESS then calls initConversation.
                        if (AppConstants.currentChatRoomId.equals(groupRoomId)) {
                            initConversation();
                        } else {
                            Log.i(TAG, "handleMessage: 进入连接环信");
                            joinChatRoom();
                        }

                        Glide.with(PersonalChatRoomActivity.this).load(roomIconUrl).apply(imgOptions).into(roomIconIv);
                        roomNameText.setText(roomName);
                        personNum.setText(onlineNum + "人在线");

                        // A single notice page hides the right arrow. With no notice, the panel
                        // and the down button are hidden and the empty placeholder view takes
                        // their place.
                        if (hasNotice) {
                            if (picList.size() > 1) {
                                rightArrowIv.setVisibility(View.VISIBLE);
                            } else {
                                rightArrowIv.setVisibility(View.INVISIBLE);
                            }
                            personTopFL.setVisibility(View.VISIBLE);
                            viewEmpty.setVisibility(View.GONE);
                        } else {
                            viewEmpty.setVisibility(View.VISIBLE);
                            personTopFL.setVisibility(View.GONE);
                            downIv.setVisibility(View.GONE);
                        }
                        sendEmptyMessage(MSG_ATTENTION_UPDATE);

                        pendingRoomInit = false;

                        // Loads the room icon as a bitmap to build the blurred page background.
                        // The raw SimpleTarget passes an Object, hence the cast in
                        // onResourceReady.
                        Glide.with(PersonalChatRoomActivity.this).asBitmap().load(enterRoomInfo.getInfo().getChatRoom().getRoomIcon()).into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object o, Transition transition) {
                                setBlurredBackground((Bitmap) o, transition);
                            }

                            public void setBlurredBackground(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // Passes the icon through BitmapUtils with the screen size, then
                                // keeps only the top-left quarter. If the scaled bitmap is
                                // 1080x1920, the crop starts at (0,0) and is 540x960; that crop is
                                // then blurred with radius 150.
                                Bitmap bitmap2 = BitmapUtils.scaleBitmap(BitmapUtils.toPngBytes(bitmap, false), screenWidth, screenHeight);
                                Bitmap bmp = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);
                                bmp = BitmapBlur.blurWithJava(PersonalChatRoomActivity.this, bmp, 150);
                                BitmapDrawable drawable = new BitmapDrawable(bmp);
                                // setBackground needs API 16 (JELLY_BEAN); on older versions the
                                // background stays as it was.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    ll.setBackground(drawable);
                                }
                            }
                        });
                    }

                    // Owners start with the open_ma_img icon and everyone else with person_pause.
                    // Both icons match isPlaying being false, the state the play/pause tap toggles
                    // from.
                    if (isOwnerRoom) {
                        playIv.setImageResource(R.mipmap.open_ma_img);
                    } else {
                        playIv.setImageResource(R.mipmap.person_pause);
                    }

                    // Shows the income that came with the enter response.
                    messageHandler.sendEmptyMessage(MSG_INCOME);

                    // Example: with liveStartTime 1,000,000 and a current time of 1,330,000,
                    // elapsedMillis is 330,000 ms (5.5 minutes). The first one-second tick follows
                    // after 1000 ms.
                    elapsedMillis = System.currentTimeMillis() - liveStartTime;
                    elapsedTimeText = DateUtil.formatDuration(elapsedMillis);
                    startTimeText.setText(elapsedTimeText);
                    messageHandler.postDelayed(timerRunnable, 1000);
                    break;

                case MSG_JOIN_SUCCESS:
                    EMChatRoom room = (EMChatRoom) msg.obj;
                    // Drops the join result if the activity is finishing or if the joined room's
                    // id is not the current groupRoomId.
                    if (isFinishing() || !groupRoomId.equals(room.getId())) {
                        return;
                    }
                    // The lookup only feeds the debug log; the conversation is set up either way.
                    EMChatRoom emChatRoom = EMClient.getInstance().chatroomManager().getChatRoom(groupRoomId);
                    if (emChatRoom != null) {
                        EMLog.d(TAG, "join room success : " + emChatRoom.getName());
                    }
                    initConversation();
                    break;

                case MSG_PERSONAL_INFO:
                    PlayerInfo.InfoBean infoBean = (PlayerInfo.InfoBean) msg.obj;
                    bindInfoData(infoBean);
                    break;

                // MSG_GIFT_ANIM adds one gift banner. MSG_GIFT_TICK, posted every 500 ms by
                // giftTimer, calls dispatchPending on the queue.
                case MSG_GIFT_ANIM:
                    GiftBean gift = (GiftBean) msg.obj;
                    giftMarquee.dispatch(gift);
                    break;
                case MSG_GIFT_TICK:
                    giftMarquee.dispatchPending();
                    break;

                case MSG_BIG_GIFT:
                    // The head of bigGiftQueue is peeked, not removed, so the listener's size
                    // check sees a show in progress and does not start a second chain. The head is
                    // polled only after it has been shown for its showTime or has failed to load;
                    // this case then runs again for the next gift. An empty queue hides the image.
                    final ChatBigGiftBean nextGift;
                    synchronized (bigGiftQueue) {
                        nextGift = bigGiftQueue.peek();
                    }
                    if (nextGift == null) {
                        bigAnimImage.setVisibility(View.GONE);
                        return;
                    }
                    bigAnimImage.setVisibility(View.VISIBLE);
                    // Loaded with the application context; onDestroy clears it through the same
                    // context.
                    Glide.with(getApplicationContext())
                            .load(nextGift.getGiftGif())
                            .apply(options)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    Log.i(TAG, "onResourceReady:333 ");
                                    // Example: a gift with showTime 3000 stays on screen for 3 s
                                    // after its resource is ready, then the next queued gift
                                    // starts.
                                    messageHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            synchronized (bigGiftQueue) {
                                                bigGiftQueue.poll();
                                            }
                                            messageHandler.sendEmptyMessage(MSG_BIG_GIFT);
                                        }
                                    }, nextGift.getShowTime());
                                    // Returning false lets Glide still place the drawable into
                                    // bigAnimImage.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    synchronized (bigGiftQueue) {
                                        bigGiftQueue.poll();
                                    }
                                    messageHandler.sendEmptyMessage(MSG_BIG_GIFT);
                                    return false;
                                }
                            })
                            .into(bigAnimImage);
                    break;

                case MSG_NOTICE:
                    NoticeChangeBean noticeChangeBean = (NoticeChangeBean) msg.obj;
                    // A null image list and an empty one both hide the panel. A non-null list
                    // replaces picList entirely, blank URLs included, unlike the enter path, which
                    // skips them.
                    List<NoticeChangeBean.NoticeImgListBean> noticeImgList = noticeChangeBean.getNoticeImgList();
                    if (noticeImgList != null) {
                        picList.clear();
                        for (int j = 0; j < noticeImgList.size(); j++) {
                            String noticeImgUrl = noticeImgList.get(j).getNoticeImgUrl();
                            picList.add(noticeImgUrl);
                        }

                        hasNotice = noticeImgList.size() > 0;
                        if (noticeImgList.size() == 0) {
                            Log.i(TAG, "handleMessage: jklfjalkdfjalk");
                            personTopFL.setVisibility(View.GONE);
                            viewEmpty.setVisibility(View.VISIBLE);
                            downIv.setVisibility(View.INVISIBLE);

                        } else {
                            personTopFL.setVisibility(View.VISIBLE);
                            viewEmpty.setVisibility(View.GONE);
                            downIv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        hasNotice = false;
                        personTopFL.setVisibility(View.GONE);
                        viewEmpty.setVisibility(View.VISIBLE);
                        downIv.setVisibility(View.INVISIBLE);
                    }
                    // The pager restarts at the first image. The arrows are reset for index 0, the
                    // views are rebuilt, and the adapter is re-attached and notified so the pager
                    // loads pages from the new list.
                    noticeIndex = 0;
                    updateNoticeArrows(noticeIndex);
                    updateNoticeImages();
                    Log.i(TAG, "handleMessage: imglist: " + picList.size());
                    Log.i(TAG, "handleMessage: viewlist" + noticeViews.size());
                    personalCvp.setAdapter(adverViewAdapter);
                    adverViewAdapter.notifyDataSetChanged();

                    //信息传递
                    noticeCreateTime = noticeChangeBean.getNoticeDetail().getNoticeCreateTime();
                    noticeText = noticeChangeBean.getNoticeDetail().getNoticeText();
                    noticeTitle = noticeChangeBean.getNoticeDetail().getNoticeTitle();
                    if (noticePopup != null) {
                        if (!TextUtils.isEmpty(noticeTitle)) {
                            noticeTitleText.setText(noticeTitle);
                        }
                        if (!TextUtils.isEmpty(noticeText)) {
                            noticeContentText.setText(noticeText);
                        }
                        if (noticeCreateTime != 0) {
                            String s = DateUtil.formatMonthDayTime12(noticeCreateTime);
                            noticeTimeText.setText(s);
                        }
                    }
                    break;

                case MSG_INCOME:
                    // The (int) cast drops the fraction: 1234567.8 becomes "1234567", which is
                    // shown as "1,234,567".
                    String s = String.valueOf((int) roomIncome);
                    String s1 = addThousandsSeparators(s);
                    incomeTv.setText(s1);
                    break;

                case MSG_EXIT:
                    // The end-of-live prompt is skipped when the room number equals the user's own
                    // id. Otherwise a new confirm popup is built each time and shown centred.
                    if (roomId != myUserId) {
                        receiveConfirmPopup = createExitPopup();
                        showPopupAt(receiveConfirmPopup, Gravity.CENTER);
                    }
                    break;
            }
        }
    };

    /**
     * One-second loop started by MSG_ROOM_INIT and stopped by removeCallbacks in onDestroy; each
     * run posts itself again.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedMillis += 1000;
            autoHideCounter++;

            // On the fifth tick since the last reset, the arrows, the collapse and full-screen
            // buttons and the panel background are hidden. showfl becomes true so the next
            // backgroup tap brings them back. Later ticks skip this until the counter is reset.
            if (autoHideCounter == 5) {
                leftArrowIv.setVisibility(View.INVISIBLE);
                rightArrowIv.setVisibility(View.INVISIBLE);
                personTopFL.setBackgroundResource(0);
                upIv.setVisibility(View.INVISIBLE);
                fullScreen.setVisibility(View.INVISIBLE);

                // When there are notices and the panel is visible, the detail button and online
                // count are hidden too.
                if (picList.size() > 0) {   //有公告
                    if (personTopFL.getVisibility() == View.VISIBLE) {
                        personDetailIv.setVisibility(View.INVISIBLE);
                        personNum.setVisibility(View.INVISIBLE);
                    }
                }
                showfl = true;
            }

            elapsedTimeText = DateUtil.formatDuration(elapsedMillis);
            startTimeText.setText(elapsedTimeText);
            messageHandler.postDelayed(timerRunnable, 1000);
        }
    };
    private int screenWidth;
    private int screenHeight;
    /**
     * True when the enter response reports rank type 60. It switches play/pause between
     * client-role changes and remote muting, and changes which options the room-detail popup
     * offers.
     */
    private boolean isOwnerRoom;
    /**
     * Flipped on every play/pause tap; starts false.
     */
    private boolean isPlaying;
    /**
     * True while the header controls are hidden. The next backgroup tap shows them when it is true
     * and hides them when it is false.
     */
    private boolean showfl;
    /**
     * Options for big-gift animations. Error and placeholder resource 0 mean no drawable while
     * loading or on failure, centreInside keeps the whole frame visible, and only the decoded
     * resource is disk-cached.
     */
    private RequestOptions options = new RequestOptions()
            .error(0)
            .placeholder(0)
            .centerInside()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    /**
     * Order-service entries of the user whose card is open, replaced by bindInfoData. A tap on a
     * card list item opens GodSeniorityActivity with that entry's type.
     */
    private List<PlayerInfo.InfoBean.OrdersNumBean> serviceList = new ArrayList<>();
    private PlayerServiceAdapter serviceAdapter;

    private View mingpian;
    private PopupWindow cardPopup;
    private TextView managerText;
    private TextView reportText;
    private ImageView closeIv;
    private ImageView headIcon;
    private ImageView addV;
    private TextView namePhone;
    private TextView sex;
    private TextView diamond;
    private TextView level;
    private TextView attent;
    private TextView attentNum;
    private ListView proListView;
    private TextView attentionTv;
    private TextView giftTv;
    private TextView personTv;
    private View line3;
    private String headIconUrl;
    private String nickName;

    /**
     * Name of the card's user, shown in the gift popup and passed to the report screen.
     */
    private String targetNickName;

    /**
     * Centre-cropped, with default_icon as both placeholder and error image; used for the room
     * icon and the card avatar.
     */
    private RequestOptions imgOptions;
    private Gson gson = new Gson();

    /**
     * Pending full-screen gift animations. Access is guarded by the list's own monitor because the
     * message listener appends to it while handler code peeks and polls.
     */
    private LinkedList<ChatBigGiftBean> bigGiftQueue = new LinkedList<>();
    /**
     * Attributes of the last big gift read from a type-4 message. They are overwritten for each
     * message and only used to build the queued ChatBigGiftBean.
     */
    private String giftUrl;
    private long showTime;

    /**
     * Registered in setClickListeners and removed in onDestroy.
     */
    EMMessageListener emMessageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            Log.i(TAG, "onMessageReceived: ======");
            for (int i = 0; i < list.size(); i++) {
                EMMessage.ChatType chatType = list.get(i).getChatType();
                // Only chat-room messages are checked for custom attributes. The chat list is
                // refreshed once after the whole batch, whatever the types.
                if (chatType.equals(EMMessage.ChatType.ChatRoom)) {
                    Log.i(TAG, "onMessageReceived: 聊天室");
                    // Type 3 naming this user mutes them locally and skips the rest of that
                    // message. Other type-3 messages fall through; type 4 carries a gift.
                    int type = list.get(i).getIntAttribute("type", 0);
                    if (type == 3) {
                        String userId = list.get(i).getStringAttribute("userId", "");
                        if (String.valueOf(myUserId).equals(userId)) {
                            canInput = 1;
                            continue;
                        }
                    }
                    if (type == 4) {
                        giftUrl = list.get(i).getStringAttribute("giftGif", "");
                        showTime = list.get(i).getLongAttribute("showTime", 0);
                        int giftNum = list.get(i).getIntAttribute("giftNum", 0);
                        String nackname = list.get(i).getStringAttribute("nickname", "");
                        String headIcon = list.get(i).getStringAttribute("headIcon", "");
                        String giftReceiver = list.get(i).getStringAttribute("giftReceiver", "");
                        String giftImageUrl = list.get(i).getStringAttribute("giftUrl", "");
                        int gId = list.get(i).getIntAttribute("giftId", 0);
                        int sendId = list.get(i).getIntAttribute("userId", 0);
                        // The banner key joins gift id and sender: gift 12 from user 345 gives
                        // "12|345". Each message has a combo count of 1.
                        GiftBean gift = new GiftBean(headIcon, nackname, giftReceiver, giftImageUrl, giftNum);
                        gift.setUserId(gId + "|" + sendId);
                        gift.setCombo(1);
                        Message message = messageHandler.obtainMessage();
                        message.what = MSG_GIFT_ANIM;
                        message.obj = gift;
                        messageHandler.sendMessage(message);

                        Log.i(TAG, "onMessageReceived: 聊天室" + gId);
                        // Only gifts with an animation URL enter the big-gift queue. The first one
                        // into an empty queue starts the display chain; later ones wait behind it.
                        if (!TextUtils.isEmpty(giftUrl)) {
                            ChatBigGiftBean chatBigGiftBean = new ChatBigGiftBean(giftUrl, showTime);
                            synchronized (bigGiftQueue) {
                                if (bigGiftQueue.size() > 0) {
                                    bigGiftQueue.add(chatBigGiftBean);
                                } else {
                                    bigGiftQueue.add(chatBigGiftBean);
                                    messageHandler.sendEmptyMessage(MSG_BIG_GIFT);
                                }
                            }
                        }
                    }


                } else {
                    Log.i(TAG, "onMessageReceived: 非聊天室");
                }
            }
            refreshChatAdapter();    //刷新聊天界面
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            for (EMMessage msg : list) {

                EMCmdMessageBody cmdBody = (EMCmdMessageBody) msg.getBody();
                String action = cmdBody.action();//获取自定义action
                // Every action carries its payload as a string in the "msg" attribute: a user id,
                // a JSON object or a number, depending on the action.
                String msguserId = msg.getStringAttribute("msg", "");
                String roomID = msg.getStringAttribute("roomId", "");
                Log.i(TAG, "onCmdMessageReceived: msg: " + msguserId);
                Log.i(TAG, "onCmdMessageReceived: action: " + action);
                Log.i(TAG, "onCmdMessageReceived: roomId " + roomID);

                // Commands are ignored until the enter response has arrived, and also unless their
                // roomId matches the entered room's id as text, for example "1024" against room
                // 1024.
                if (enterRoomInfo == null || !roomID.equals(String.valueOf(enterRoomInfo.getInfo().getChatRoom().getRoomId()))) {
                    continue;
                }
                switch (action) {

                    // Unmutes this user when the payload parses to their id. A payload that is not
                    // an integer is logged and ignored.
                    case "deleteUserCanInput":
                        Log.i(TAG, "onCmdMessageReceived: userId : " + myUserId);
                        try {
                            if (Integer.parseInt(msguserId) == myUserId) {
                                Log.i(TAG, "onCmdMessageReceived: 11111");
                                canInput = 0;
                            }
                        } catch (Exception e) {
                            Log.i(TAG, "onCmdMessageReceived: e: " + e.toString());
                        }
                        break;

                    case "userRankTypeChange":
                        // Only a change for this user updates the local rank, the stored enter
                        // response (which sendTextMessage reads for the "mj" attribute) and
                        // EventBus subscribers.
                        ChangeRankTypeBean changeRankTypeBean = gson.fromJson(msguserId, ChangeRankTypeBean.class);
                        if (changeRankTypeBean != null) {
                            if (changeRankTypeBean.getUserId() == myUserId) {
                                rankType = changeRankTypeBean.getRankType();
                                EventBus.getDefault().post(new ChangeRankType(changeRankTypeBean.getRankType()));
                                if (enterRoomInfo != null) {
                                    enterRoomInfo.getInfo().getChatRoom().setRankType(changeRankTypeBean.getRankType());
                                }
                            }
                        }
                        break;

                    case "noticeChange":
                        // The parsed notice goes to the handler, because the panel and pager have
                        // to be rebuilt on its thread.
                        NoticeChangeBean noticeBean = gson.fromJson(msguserId, NoticeChangeBean.class);
                        if (noticeBean != null) {
                            Message message = new Message();
                            message.what = MSG_NOTICE;
                            message.obj = noticeBean;
                            messageHandler.sendMessage(message);
                        }
                        break;

                    case "updateChatRoomIncome":
                        try {
                            // The payload is a delta added to the running total: 100.0 plus "25.5"
                            // gives 125.5, shown as "125". A payload that cannot be parsed leaves
                            // the total unchanged.
                            double v = Double.valueOf(msguserId);
                            roomIncome = v + roomIncome;
                            messageHandler.sendEmptyMessage(MSG_INCOME);
                            Log.i(TAG, "onCmdMessageReceived: updateChatRoomIncome  income: " + roomIncome);
                        } catch (Exception e) {
                            Log.i(TAG, "onCmdMessageReceived: updateChatRoomIncome" + e.toString());
                        }
                        break;

                    case "exitChatRoom":

                        messageHandler.sendEmptyMessage(MSG_EXIT);
                        break;
                }
            }

        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {
            Log.i(TAG, "onMessageChanged: ");
        }
    };

    /**
     * Creates the chat adapter for the intent's groupRoomId, the gift banner queue over its two
     * layouts, a timer, and the card's service adapter. It needs bindViews to have run, because
     * proListView is bound there.
     */
    private void initAdapters() {
        mAdapter = new ChatMessageAdapter(groupRoomId, 3, personChatLv, this);
        personChatLv.setAdapter(mAdapter);
        giftMarquee = new GiftQueue(giftLayout1, giftLayout2);


        //定时刷新礼物动画队列
        giftTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts to the handler: the first
        // post comes after 1000 ms, then one every 500 ms. onDestroy cancels the timer.
        giftTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(MSG_GIFT_TICK);
            }
        }, 1000, 500);

        serviceAdapter = new PlayerServiceAdapter(serviceList, this);
        proListView.setAdapter(serviceAdapter);


    }

    /**
     * Finds the page views, attaches the notice pager adapter over noticeViews and picList,
     * narrows the chat list, captures the decor view as the popup anchor and builds the card
     * popup.
     */
    private void bindViews() {
        ll = (RelativeLayout) findViewById(R.id.person_ll);

        personalCvp = (CustomViewpager) findViewById(R.id.img_vp);
        adverViewAdapter = new AdverViewAdapter(PersonalChatRoomActivity.this, noticeViews, picList);
        personalCvp.setAdapter(adverViewAdapter);

        personTopFL = (FrameLayout) findViewById(R.id.person_top_fl);

        backIv = (ImageView) findViewById(R.id.iv_back);

        backgroupIv = (ImageView) findViewById(R.id.backgroup);

        personNum = (TextView) findViewById(R.id.person_num);

        personDetailIv = (ImageView) findViewById(R.id.personal_chatroom_detail);

        leftArrowIv = (ImageView) findViewById(R.id.person_arrow_left);
        rightArrowIv = (ImageView) findViewById(R.id.person_arrow_right);

        upIv = (ImageView) findViewById(R.id.perosn_up);

        fullScreen = (ImageView) findViewById(R.id.person_full_screen);

        roomIconIv = (ImageView) findViewById(R.id.room_icon_iv);
        roomNameText = (TextView) findViewById(R.id.room_name_tv);
        startTimeText = (TextView) findViewById(R.id.room_time_tv);
        attentionIv = (ImageView) findViewById(R.id.room_add_attention_iv);

        rankingIv = (ImageView) findViewById(R.id.room_rank_iv);
        incomeTv = (TextView) findViewById(R.id.person_money);

        personChatLv = (ListView) findViewById(R.id.person_chat_listview);
        // The chat list is 70% of the display width: 1080 px gives 756 px.
        int window = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = personChatLv.getLayoutParams();
        layoutParams.width = (int) (window * 0.7);
        personChatLv.setLayoutParams(layoutParams);

        playIv = (ImageView) findViewById(R.id.person_play_or_pause);

        chatIv = (ImageView) findViewById(R.id.person_chat);
        shareIv = (ImageView) findViewById(R.id.person_share);
        giftIv = (ImageView) findViewById(R.id.person_gift);

        downIv = (ImageView) findViewById(R.id.person_down);
        detailFl = (FrameLayout) findViewById(R.id.bottom_fl);

        giftLayout1 = (GiftRelativeLayout) findViewById(R.id.gift_layout1);
        giftLayout2 = (GiftRelativeLayout) findViewById(R.id.gift_layout2);
        bigAnimImage = (ImageView) findViewById(R.id.big_gift_iv);

        inputLayout = (LinearLayout) findViewById(R.id.input_ll);
        sendIv = (ImageView) findViewById(R.id.iv_comment_send);
        editText = (EditText) findViewById(R.id.et_dyamic_comment);
        editText_rl = (RelativeLayout) findViewById(R.id.rl_edittext_layout);

        inputBottomView = (RelativeLayout) findViewById(R.id.person_bottom_rl);

        viewEmpty = findViewById(R.id.view);
        mRootView = getWindow().getDecorView();
        //名片
        initMingpianPopup();
    }

    /**
     * Built once and reused for every user whose card is opened. Its views are bound before
     * setMingpianListeners runs, because that method reads those fields.
     */
    private void initMingpianPopup() {
        mingpian = LayoutInflater.from(this).inflate(R.layout.pop_mingpian, null);
        cardPopup = new PopupWindow(mingpian, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        cardPopup.setBackgroundDrawable(new BitmapDrawable());//支持点击Back消失
        cardPopup.setOutsideTouchable(true); // 设置是否允许点击弹出window 之外的地方取消当前 Pop Window
        cardPopup.setFocusable(true);//解决EditText无法弹出键盘

        bindMingpianViews(mingpian);
        setMingpianListeners();
    }

    private void setMingpianListeners() {
        managerText.setOnClickListener(this);  //设置管理员
        reportText.setOnClickListener(this);   //举报
        closeIv.setOnClickListener(this);      //关闭名片
        attentionTv.setOnClickListener(this);
        giftTv.setOnClickListener(this);
        personTv.setOnClickListener(this);
    }

    /**
     * Routes most page buttons to onClick, opens service details from the card list, and registers
     * the chat message listener that onDestroy removes.
     */
    private void setClickListeners() {
        backIv.setOnClickListener(this);
        upIv.setOnClickListener(this);
        backgroupIv.setOnClickListener(this);

        fullScreen.setOnClickListener(this);
        attentionIv.setOnClickListener(this);
        rankingIv.setOnClickListener(this);
        chatIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        giftIv.setOnClickListener(this);
        downIv.setOnClickListener(this);
        sendIv.setOnClickListener(this);
        personDetailIv.setOnClickListener(this);
        playIv.setOnClickListener(this);

        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes serviceList directly, so the list must match what
                // serviceAdapter shows. targetUserId is the user whose card is open.
                int typeId = serviceList.get(position).getType();
                Log.i(TAG, "onItemClick: typeId: " + typeId);
                Log.i(TAG, "onItemClick: userId: " + targetUserId);

                Intent intent = new Intent(PersonalChatRoomActivity.this, GodSeniorityActivity.class);
                intent.putExtra("typeId", typeId);
                intent.putExtra("isInfo", true);
                intent.putExtra("userId", targetUserId);
                startActivity(intent);
            }
        });

        //添加聊天消息的监听
        EMClient.getInstance().chatManager().addMessageListener(emMessageListener);
        leftArrowIv.setOnClickListener(this);
        rightArrowIv.setOnClickListener(this);

    }


    /**
     * Reads identity from preferences and room data from the intent, wires the views, decides
     * sameFlag, starts the enter request and installs a layout listener that reacts to the
     * keyboard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_chat_room);

        //保持屏幕唤醒状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        sp = getSharedPreferences("tt", Context.MODE_APPEND);
        userKey = sp.getString("key", "-1");
        myUserId = sp.getInt("USER_ID", 0);

        roomName = intent.getStringExtra("room_name");
        roomId = intent.getIntExtra("ecHANEL", 0);
        groupRoomId = intent.getStringExtra("groupRoomId");
        onlineNum = intent.getIntExtra("onlineNum", -1);

        imgOptions = new RequestOptions()
                .placeholder(R.mipmap.default_icon)
                .error(R.mipmap.default_icon)
                .centerCrop();

        // The display size is cached for scaling the blurred background and for the notice popup
        // height, which is half the screen.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        bindViews();
        initAdapters();
        setClickListeners();

        // Counts as the same room only when the recorded current chat room equals the intent's
        // non-empty groupRoomId; a missing or empty id counts as a different room.
        if (AppConstants.currentChatRoomId.equals(groupRoomId) && groupRoomId != null && !"".equals(groupRoomId)) {
            Log.i(TAG, "onViewCreated: 相同房间");
            sameFlag = 1;
        } else {
            Log.i(TAG, "onViewCreated: 不同房间");
            sameFlag = 0;
        }

        enterChatRoom(roomId, sameFlag);

        final View decorView = getWindow().getDecorView();
        // Runs on every global layout. It ends input mode when the reported value rises, and it
        // pads the input bar so it sits above the keyboard.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new SoftKeyboardListener(decorView) {
            @Override
            public void onVisibleHeightChanged(int keyboardHeight, int screenTop) {
                // A rise above the last nonzero reported value switches back to the button bar
                // through switchInputMode(true). The first report only seeds lastScreenTop.
                if (lastScreenTop != 0 && lastScreenTop - keyboardHeight < 0) {
                    switchInputMode(true);
                }
                lastScreenTop = keyboardHeight;

                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = getWindow().getDecorView().getContext().getResources().getDisplayMetrics().heightPixels;
                // The keyboard height is the screen height minus the bottom of the visible frame.
                // With 1920 and 1200, the bar gets 720 px of bottom padding plus 8 dp at the top;
                // a height of 0 removes the padding.
                int softInputHeight = screenHeight - rect.bottom;

                if (softInputHeight != 0) {
                    // Padding is set only when it changes, because setPadding requests a new
                    // layout, which fires this listener again.
                    if (inputLayout.getPaddingBottom() != softInputHeight) {
                        inputLayout.setPadding(0, DensityUtils.dp2px(PersonalChatRoomActivity.this, 8), 0, softInputHeight);
                    }
                } else {
                    if (inputLayout.getPaddingBottom() != 0) {
                        inputLayout.setPadding(0, 0, 0, 0);
                    }
                }

            }
        });

        //初始化rtcwork
        ((MyApplication) getApplication()).getRtcWorker().enableVolumeIndication(2000, 3);
    }

    /**
     * Posts the enter request on a new thread and copies the response into fields there, leaving
     * all view work to messageHandler. ret 0 leads to MSG_ROOM_INIT, ret 500 to the end-of-live
     * prompt, and any other code to a toast of the server message. A null response does nothing.
     */
    public void enterChatRoom(int roomId, int flag) {
        String enterUrl = "https://api.voiceroom.example/dataapi/chatroom/enter";
        Map<String, String> map = new HashMap<>();
        map.put("key", userKey);
        map.put("roomId", String.valueOf(roomId));
        map.put("buttonInto", String.valueOf(flag));
        Log.i(TAG, "enterChatRoom: buttonInto=" + flag);
        Log.i(TAG, "enterChatRoom: roomId=" + roomId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                enterRoomInfo = HttpClient.getInstance().post(enterUrl, map, EnterRoomBean.class);
                if (enterRoomInfo != null) {
                    if (enterRoomInfo.getRet() == 0) {
                        pendingRoomInit = true;
                        // Rank type 60 marks the user as the room owner for this page.
                        if (enterRoomInfo.getInfo().getChatRoom().getRankType() == 60) {
                            isOwnerRoom = true;
                        } else {
                            isOwnerRoom = false;
                        }
                        // groupRoomId is replaced by the server's value before MSG_ROOM_INIT
                        // compares it with the current chat room.
                        groupRoomId = enterRoomInfo.getInfo().getChatRoom().getRoomGroupId();
                        rankType = enterRoomInfo.getInfo().getChatRoom().getRankType();
                        canInput = enterRoomInfo.getInfo().getChatRoom().getIsCanInput();
                        ownerUserId = enterRoomInfo.getInfo().getChatRoom().getUserId();
                        targetUserId = ownerUserId;
                        ownerNickName = enterRoomInfo.getInfo().getChatRoom().getNickName();
                        roomIconUrl = enterRoomInfo.getInfo().getChatRoom().getRoomIcon();
                        followState = enterRoomInfo.getInfo().getChatRoom().getIsFollow();
                        messageHandler.sendEmptyMessage(MSG_ATTENTION_UPDATE);

                        // Blank URLs are skipped, so hasNotice becomes true only when at least one
                        // usable URL exists. picList is cleared only when the response carries a
                        // non-empty list.
                        if (enterRoomInfo.getInfo().getNoticeImgList() != null && enterRoomInfo.getInfo().getNoticeImgList().size() > 0) {
                            picList.clear();
                            for (int i = 0; i < enterRoomInfo.getInfo().getNoticeImgList().size(); i++) {
                                String noticeImgUrl = enterRoomInfo.getInfo().getNoticeImgList().get(i).getNoticeImgUrl();
                                if (!TextUtils.isEmpty(noticeImgUrl)) {
                                    hasNotice = true;
                                    picList.add(noticeImgUrl);
                                }
                            }
                        } else {
                            hasNotice = false;
                        }
                        // More than one image means a next page exists from the first one.
                        if (picList.size() > 1) {
                            hasNextNotice = true;
                        }
                        noticeCreateTime = enterRoomInfo.getInfo().getChatRoom().getNoticeCreateTime();
                        noticeText = enterRoomInfo.getInfo().getChatRoom().getNoticeText();
                        noticeTitle = enterRoomInfo.getInfo().getChatRoom().getNoticeTitle();
                        liveStartTime = enterRoomInfo.getInfo().getChatRoom().getStartTime();
                        Log.i(TAG, "run: starttime: " + liveStartTime);
                        roomIncome = enterRoomInfo.getInfo().getChatRoom().getIncome();
                        messageHandler.sendEmptyMessage(MSG_ROOM_INIT);
                    } else if (enterRoomInfo.getRet() == 500) {
                        messageHandler.sendEmptyMessage(MSG_EXIT);

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(PersonalChatRoomActivity.this, enterRoomInfo.getMsg());
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Reverses the digits, cuts them into groups of three joined by commas, drops a trailing comma
     * and reverses back. "12345" becomes "54321", then "543,21", then "12,345". "123456" produces
     * "654,321,"; the trailing comma is removed, giving "123,456". An empty string returns empty.
     */
    private String addThousandsSeparators(String str) {
        StringBuilder stringBuilder = new StringBuilder(str).reverse();
        String val = "";
        for (int i = 0; i < stringBuilder.length(); i++) {
            if (i * 3 + 3 > stringBuilder.length()) {
                val += stringBuilder.substring(i * 3, stringBuilder.length());
                break;
            }
            val += stringBuilder.substring(i * 3, i * 3 + 3) + ",";
        }
        if (val.endsWith(",")) {
            val = val.substring(0, val.length() - 1);
        }
        String s = new StringBuilder(val).reverse().toString();
        Log.i(TAG, "addComma: lll: " + s);
        return s;
    }

    /**
     * Rebuilds noticeViews from picList: one inflated item per URL, loaded fit-centre with
     * default_img as placeholder and error image. Tapping an image toggles the whole panel between
     * visible and invisible. Callers notify or re-attach adverViewAdapter afterwards. The returned
     * list is the noticeViews field itself.
     */
    private List<ImageView> updateNoticeImages() {
        noticeViews.clear();
        RequestOptions options = new RequestOptions().fitCenter()
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img);

        //循环加入图片
        for (int i = 0; i < picList.size(); i++) {
            View layout = LayoutInflater.from(this).inflate(R.layout.adver_item, null);    //初始化view
            ImageView imageView = (ImageView) layout.findViewById(R.id.adver_item_iv);

            Glide.with(getApplicationContext()).load(picList.get(i))
                    .apply(options).into(imageView);
            noticeViews.add(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (personTopFL.getVisibility() == View.VISIBLE) {
                        personTopFL.setVisibility(View.INVISIBLE);
                    } else {
                        personTopFL.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return noticeViews;
    }

    //加入环信聊天室
    protected void joinChatRoom() {
        // Joins asynchronously. On success the id is recorded as the current room, so a later
        // entry to the same room takes the initConversation path, and the room is handed to
        // MSG_JOIN_SUCCESS. Failures are only logged, and the name-click listener is then never
        // installed.
        EMClient.getInstance().chatroomManager().joinChatRoom(groupRoomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                onRoomJoined(value);
            }

            public void onRoomJoined(EMChatRoom room) {
                AppConstants.currentChatRoomId = groupRoomId;
                Message message = messageHandler.obtainMessage();
                message.what = MSG_JOIN_SUCCESS;
                message.obj = room;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onError(int error, String errorMsg) {
                EMLog.d(TAG, "join room failure : " + error);
            }
        });
    }


    //初始化聊天会话并监听点击用户名
    protected void initConversation() {
        // Scrolls the chat list to the end and installs the name-click listener. A non-empty id
        // becomes targetUserId, and any other user's id loads a profile card; id 0 shows a "not in
        // room" toast, and the user's own name does nothing. An empty id keeps the previous
        // target, whose card is then loaded.
        Log.i(TAG, "onConversationInit: groupRoomId: " + groupRoomId);
        refreshChatAdapter();
        mAdapter.setListener(new ChatMessageAdapter.ChatItemListener() {
            @Override
            public void onUserClicked(String userId, String nickname, int position) {
                Log.i(TAG, "onClickName: id: " + userId);
                clickedUserIndex = -1;
                if (userId != null && !"".equals(userId)) {
                    targetUserId = Integer.parseInt(userId);
                }
                Log.i(TAG, "onClickName: onUserId: " + targetUserId);
                Log.i(TAG, "onClickName: userId: " + myUserId);
                if (targetUserId != 0 && targetUserId != myUserId) {
                    loadPersonalData("" + targetUserId, roomId);
                }
                if (targetUserId == 0) {
                    ToastUtil.show(PersonalChatRoomActivity.this, "用户不在房间内");
                }
            }
        });
    }

    /**
     * Full-screen loading overlay created on first use and dismissed when the personal data
     * arrives.
     */
    private PopupWindow loadingPopup;

    //显示加载条
    private void showLoadingPopup() {
        if (loadingPopup == null) {
            createLoadingPopup();
        }

        if (loadingPopup != null && !loadingPopup.isShowing()) {
            loadingPopup.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        }
    }

    public void createLoadingPopup() {
        View viewLoading = LayoutInflater.from(this).inflate(R.layout.pop_loading, null);
        loadingPopup = new PopupWindow(viewLoading, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        loadingPopup.setOutsideTouchable(true);
        loadingPopup.setFocusable(true);

    }

    /**
     * Shows the loading overlay and requests the profile of onkey in room id. The callback
     * dismisses the overlay. For ret 0 with info present, it stores name, avatar, onRank and lock
     * before MSG_PERSONAL_INFO fills and opens the card; any other result shows no card.
     */
    private void loadPersonalData(String onkey, int id) {
        showLoadingPopup();
        String getPersonalDataUrl = "https://api.voiceroom.example/dataapi/web/personal/space?onkey=" + onkey + "&key=" + userKey + "&roomId=" + id;
        Log.i(TAG, "getPersonalData: onkey=" + onkey + "&roomId=" + id);

        HttpClient.getInstance().request(this, getPersonalDataUrl, PlayerInfo.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                onPlayerInfoResult((PlayerInfo) bean);
            }

            public void onPlayerInfoResult(PlayerInfo playerInfo) {
                if (loadingPopup != null) {
                    if (loadingPopup.isShowing()) {
                        loadingPopup.dismiss();
                    }
                }
                if (playerInfo.getRet() == 0) {
                    PlayerInfo.InfoBean info = playerInfo.getInfo();
                    if (info != null) {
                        headIconUrl = info.getHeadIcon();
                        nickName = info.getNickName();
                        targetNickName = info.getNickName();
                        // onRank and lock are the target's rank and mute state. The admin popup
                        // labels and the toggle requests are based on them.
                        onRank = info.getRankType();
                        lock = info.getIsCanInput();

                        Message message = messageHandler.obtainMessage();
                        message.what = MSG_PERSONAL_INFO;
                        message.obj = info;
                        messageHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    private void bindMingpianViews(View view) {
        managerText = (TextView) view.findViewById(R.id.tv_management);
        reportText = (TextView) view.findViewById(R.id.tv_report);
        closeIv = (ImageView) view.findViewById(R.id.iv_close);
        headIcon = (ImageView) view.findViewById(R.id.iv_mingpian_headicon);
        addV = (ImageView) view.findViewById(R.id.iv_add_v);
        namePhone = (TextView) view.findViewById(R.id.mingpian_name);
        sex = (TextView) view.findViewById(R.id.tv_item_sex);
        diamond = (TextView) view.findViewById(R.id.tv_item_diamond);
        level = (TextView) view.findViewById(R.id.tv_item_game);
        attent = (TextView) view.findViewById(R.id.mingpian_fans);
        attentNum = (TextView) view.findViewById(R.id.mingpian_lable);
        proListView = (ListView) view.findViewById(R.id.mingpian_service_list);
        attentionTv = (TextView) view.findViewById(R.id.mingpian_attent);
        giftTv = (TextView) view.findViewById(R.id.mingpian_gift);
        personTv = (TextView) view.findViewById(R.id.mingpian_person_page);

        line3 = view.findViewById(R.id.v1);

    }

    /**
     * Fills the card from a profile: avatar, verification badge, sex background with age,
     * qualification icon, consumption-level badge, fan count, signature, follow button and service
     * list. It then shows the card through updateMingpianVisibility.
     */
    private void bindInfoData(PlayerInfo.InfoBean info) {
        Log.i(TAG, "bindInfoData: info: " + info.toString());
        if (info != null) {
            Glide.with(getApplicationContext()).load(info.getHeadIcon())
                    .apply(imgOptions).into(headIcon);

            if (info.getIsAuthen() == 1) {
                addV.setVisibility(View.VISIBLE);
            } else {
                addV.setVisibility(View.GONE);
            }
            namePhone.setText(info.getNickName());
            sex.setBackgroundResource(info.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
            sex.setText(info.getAge() + "");
            // An age of exactly 100 gets 10 dp of left padding; any other age gets 14 dp.
            if (info.getAge() == 100) {
                sex.setPadding(DensityUtils.dp2px(this, 10), 2, 0, 0);
            } else {
                sex.setPadding(DensityUtils.dp2px(this, 14), 2, 0, 0);
            }

            diamond.setVisibility(info.getIsQualification() == 0 ? View.GONE : View.VISIBLE);

            int consumptionLevel = info.getConsumptionLevel();

            level.setVisibility(View.VISIBLE);
            // Levels below 10 get 16 dp of padding and the rest 14 dp. The range branches below
            // pick the badge image in steps of five; level 0, negative levels and anything above
            // 40 hide the badge. Example: level 23 uses level_21_25 with 14 dp.
            if (consumptionLevel < 10) {
                level.setPadding(DensityUtils.dp2px(this, 16), 2, 0, 0);
            } else {
                level.setPadding(DensityUtils.dp2px(this, 14), 2, 0, 0);
            }
            if (consumptionLevel == 0) {
                level.setVisibility(View.GONE);
            } else if (consumptionLevel >= 1 && consumptionLevel <= 5) {
                level.setBackgroundResource(R.mipmap.level_1_5);
                level.setText(consumptionLevel + "");
                level.setVisibility(View.VISIBLE);
            } else if (consumptionLevel >= 6 && consumptionLevel <= 10) {
                level.setBackgroundResource(R.mipmap.level_6_10);
                level.setText(consumptionLevel + "");
                level.setVisibility(View.VISIBLE);
            } else if (consumptionLevel >= 11 && consumptionLevel <= 15) {
                level.setBackgroundResource(R.mipmap.level_11_15);
                level.setText(consumptionLevel + "");
                level.setVisibility(View.VISIBLE);
            } else if (consumptionLevel >= 16 && consumptionLevel <= 20) {
                level.setBackgroundResource(R.mipmap.level_16_20);
                level.setText(consumptionLevel + "");
            } else if (consumptionLevel >= 21 && consumptionLevel <= 25) {
                level.setBackgroundResource(R.mipmap.level_21_25);
                level.setText(consumptionLevel + "");
                level.setVisibility(View.VISIBLE);

            } else if (consumptionLevel >= 26 && consumptionLevel <= 30) {
                level.setBackgroundResource(R.mipmap.level_26_30);
                level.setText(consumptionLevel + "");
                level.setVisibility(View.VISIBLE);

            } else if (consumptionLevel >= 31 && consumptionLevel <= 35) {
                level.setBackgroundResource(R.mipmap.level_31_35);
                level.setText(consumptionLevel + "");
                level.setVisibility(View.VISIBLE);

            } else if (consumptionLevel >= 36 && consumptionLevel <= 40) {
                level.setBackgroundResource(R.mipmap.level_36_40);
                level.setText(consumptionLevel + "");
                level.setVisibility(View.VISIBLE);
            } else {
                level.setVisibility(View.GONE);
            }

            attent.setText("粉丝:" + info.getOnFollowNum());
            if (TextUtils.isEmpty(info.getAutograph())) {
                attentNum.setVisibility(View.GONE);
            } else {
                attentNum.setVisibility(View.VISIBLE);
                attentNum.setText(info.getAutograph());
            }

            Log.i(TAG, "bindInfoData: userId: " + myUserId);
            Log.i(TAG, "bindInfoData: infoBean.getUserId: " + info.getUserId());
            // On one's own profile the follow button and its divider are hidden. Otherwise the
            // button reads follow or followed and can be tapped only while not following.
            if (myUserId == info.getUserId()) {
                attentionTv.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
            } else {
                attentionTv.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                attentionTv.setText(info.getIsFollow() == 0 ? "+ 关注" : "已关注");
                attentionTv.setTextColor(info.getIsFollow() == 0 ?
                        getResources().getColor(R.color.themeColor) :
                        getResources().getColor(R.color.checkboxnormal));
                attentionTv.setClickable(info.getIsFollow() == 0 ? true : false);
            }

            // The service list is replaced. Null or empty data leaves it empty, which later hides
            // the list.
            serviceList.clear();
            if (info.getOrdersNum() != null && info.getOrdersNum().size() != 0) {
                serviceList.addAll(info.getOrdersNum());
            }
            Log.i(TAG, "bindInfoData: mset: " + serviceList.toString());
            Log.i(TAG, "bindInfoData: mservice： " + serviceList.size());
            serviceAdapter.notifyDataSetChanged();
            Log.i(TAG, "bindInfoData: mserv: " + serviceList.size());
            // Compares the current user's rankType with the target's onRank.
            updateMingpianVisibility(rankType, serviceList.size(), onRank);
        }
    }

    /**
     * Shows the card centred. The management entry appears only when the current user's rank is
     * strictly higher than the target's: 60 over 50 shows it, 50 against 50 hides it. No services
     * hides the service list and its divider.
     */
    private void updateMingpianVisibility(int mRankType, int num, int onRank) {
        showPopupAt(cardPopup, Gravity.CENTER);

        if (mRankType > onRank) {
            managerText.setVisibility(View.VISIBLE);
        } else {
            managerText.setVisibility(View.GONE);
        }

        if (num == 0) {
            line3.setVisibility(View.GONE);
            proListView.setVisibility(View.GONE);
        } else {
            line3.setVisibility(View.VISIBLE);
            proListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a popup over mRootView only if it is not already showing, and dims the activity window
     * to alpha 0.5. The dismiss listener it installs sets dimAmount and alpha back to 1; the
     * listener is replaced on every show.
     */
    public void showPopupAt(PopupWindow popupWindow, int gravity) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(mRootView, gravity, 0, 0);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //dim灰度
            getWindow().setAttributes(params);

            //添加pop窗口关闭事件
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.dimAmount = 1f;

                    getWindow().setAttributes(params);
                    // popupWindow隐藏时恢复屏幕正常透明度
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
        }
    }

    /**
     * Does nothing until the chat adapter exists; after that it asks the adapter to scroll to the
     * newest message after a delay.
     */
    public void refreshChatAdapter() {
        if (mAdapter != null) {
            mAdapter.scrollToEndDelayed();
        }
    }

    /**
     * Sends the follow (1) or unfollow (0) request for the room. Only ret 0 updates followState
     * and the icon. A reply without "ret" shows a failure toast, and other ret values or
     * unparsable JSON change nothing visible.
     */
    private void setFollowState(final int state, int roomId) {

        String url = "https://api.voiceroom.example/dataapi/chatroom/addFollow?key=" + userKey + "&roomId=" + roomId + "&type=" + state;
        Log.i(TAG, "onClick: roomId=" + roomId + "&type=" + state);
        HttpClient.getInstance().get(this, url, new HttpClient.StringCallback() {
            @Override
            public void onResponse(String result) {
                Log.i(TAG, "getString: result: " + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("ret")) {
                            if (jsonObject.getInt("ret") == 0) {
                                if (state == 1) {
                                    followState = 1;
                                    attentionIv.setImageResource(R.mipmap.chat_room_cancel_attention_img);
                                } else {
                                    followState = 0;
                                    attentionIv.setImageResource(R.mipmap.chat_room_attention_img);
                                }
                            }
                        } else {
                            ToastUtil.show(PersonalChatRoomActivity.this, "请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    protected void setStatusBarColor() {
        ActivityUtils.setStatusBarColor(this, 0, null);
    }

    /**
     * Posts the new rank for targetUserId on a worker thread and shows the result on the UI
     * thread; success closes the admin popup. onRank keeps its old value until the card is loaded
     * again.
     */
    private void setManagerRank(final int rank) {
        String url = "https://api.voiceroom.example/dataapi/chatroom/updatepRank";
        Map<String, String> map = new HashMap<>();
        map.put("key", userKey);
        map.put("roomId", "" + roomId);
        map.put("userId", "" + targetUserId);
        map.put("rankType", "" + rank);
        Log.i(TAG, "setManagerPost: roomId=" + roomId + ",userId=" + targetUserId + ",rankType=" + rank);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AttentionBean attentionBean = HttpClient.getInstance().post(url, map, AttentionBean.class);
                if (attentionBean != null) {
                    if (attentionBean.getRet() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mgrPop != null && mgrPop.isShowing()) {
                                    mgrPop.dismiss();
                                }
                                ToastUtil.show(PersonalChatRoomActivity.this, "设置成功");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(PersonalChatRoomActivity.this, "设置失败，稍后再试");
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Target user's rank from the last loaded profile.
     */
    private int onRank;

    /**
     * Reset to -1 on every name tap and only logged in getDifManagerPop.
     */
    private int clickedUserIndex = -1;
    /**
     * Share payload built by preShare just before each ShareAction.
     */
    private UMWeb web;
    /**
     * Set to 1 after a WEIXIN share and 2 after WEIXIN_CIRCLE. Any other platform reuses the
     * previous value (0 before the first share) in the share-count request.
     */
    private int shareType;
    /**
     * Every callback first dismisses the share popup. Only onResult reports the share to the
     * server.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }

            Toast.makeText(PersonalChatRoomActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                shareType = 1;
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                shareType = 2;
            }

            // Reports the share with the room and platform type; the reply handler does nothing.
            String url = "https://api.voiceroom.example/dataapi/rednet/shareCount?key=" + userKey + "&roomId=" + roomId + "&type=" + shareType;
            HttpClient.getInstance().request(PersonalChatRoomActivity.this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
                @Override
                public void getBean(Object bean) {
                    onAttentionResult((AttentionBean) bean);
                }

                //分享次数更新
                public void onAttentionResult(AttentionBean attentionBean) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }

            Toast.makeText(PersonalChatRoomActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(PersonalChatRoomActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * One handler for the page buttons and the popup rows. Ids from a popup can only arrive after
     * that popup has been created and its views bound.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.room_add_attention_iv://关注
                if (followState == 1) {
                    setFollowState(0, roomId);
                } else {
                    setFollowState(1, roomId);
                }
                break;
            case R.id.iv_comment_send:
                Log.i(TAG, "onClick: iv_comment_send");
                // Fast repeat taps are ignored and a muted user (canInput 1) gets a toast. Only
                // non-blank trimmed text is sent, with type 0, which also clears the input on
                // success.
                if (!NoDoubleClickListener.isFastClick()) {
                    if (canInput == 1) {
                        ToastUtil.show(this, "您已被禁言");
                        return;
                    }
                    String text = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        sendTextMessage(text, 0);
                    }
                }
                break;

            // preShare must run first so web holds a fresh URL stamped with the current time.
            case R.id.ll_playinfo_weixin: //分享微信
                preShare();
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share();
                break;

            case R.id.ll_playinfo_friend: //分享朋友圈
                preShare();
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umShareListener).share();
                break;

            case R.id.btn_playinfo_cancel:
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                break;

            // When the controls are showing (showfl false), they are hidden. When they are hidden,
            // each arrow comes back only if hasNextNotice or hasPrevNotice allows it, and the
            // auto-hide counter restarts.
            case R.id.backgroup:
                Log.i(TAG, "onClick: showfl: " + showfl);
                if (!showfl) {
                    personTopFL.setBackgroundResource(0);
                    leftArrowIv.setVisibility(View.INVISIBLE);
                    rightArrowIv.setVisibility(View.INVISIBLE);
                    upIv.setVisibility(View.INVISIBLE);
                    fullScreen.setVisibility(View.INVISIBLE);
                    personDetailIv.setVisibility(View.INVISIBLE);
                    personNum.setVisibility(View.INVISIBLE);
                } else {
                    if (hasNextNotice) {
                        rightArrowIv.setVisibility(View.VISIBLE);
                    }
                    if (hasPrevNotice) {
                        leftArrowIv.setVisibility(View.VISIBLE);
                    }
                    personTopFL.setBackgroundResource(R.mipmap.personal_chatroom_backgroup);
                    upIv.setVisibility(View.VISIBLE);
                    fullScreen.setVisibility(View.VISIBLE);
                    personDetailIv.setVisibility(View.VISIBLE);
                    personNum.setVisibility(View.VISIBLE);
                    autoHideCounter = 0;
                }
                showfl = !showfl;

                break;

            // The index moves by one and the arrows follow it. The range 0 to picList.size()-1
            // holds only because updateNoticeArrows hides the arrow at each end.
            case R.id.person_arrow_left: //左箭头
                noticeIndex = noticeIndex - 1;
                updateNoticeArrows(noticeIndex);
                personalCvp.setCurrentItem(noticeIndex);
                break;
            case R.id.person_arrow_right: //右箭头
                noticeIndex = noticeIndex + 1;
                updateNoticeArrows(noticeIndex);
                personalCvp.setCurrentItem(noticeIndex);
                break;

            // Marks the panel as collapsed by the user, so leaving input mode will not reopen it;
            // the empty view fills the space.
            case R.id.perosn_up://收起
                userScrolledDown = true;
                animateTopPanel(true);
                viewEmpty.setVisibility(View.VISIBLE);
                break;
            // Opens the viewer at the current notice page, with all URLs.
            case R.id.person_full_screen://全屏显示
                openImageViewer(noticeIndex, picList);
                break;

            // Opens MyGradeActivity for this room, marked with roomFlag "chatRoom".
            case R.id.room_rank_iv://等级
                Intent rankIntent = new Intent(this, MyGradeActivity.class);
                rankIntent.putExtra("roomId", roomId);
                rankIntent.putExtra("roomFlag", "chatRoom");

                this.startActivity(rankIntent);
                break;
            // For owners, a tap switches the client role between audience (isPlaying true) and
            // speaker. For everyone else it calls muteRemoteAudio for the owner with the new
            // isPlaying value, so a listener's first tap passes true.
            case R.id.person_play_or_pause://播放

                if (!isPlaying) {
                    isPlaying = true;

                    if (isOwnerRoom) {
                        ((MyApplication) getApplication()).getRtcWorker().setClientRole(AgoraConstants.ROLE_AUDIENCE);
                        playIv.setImageResource(R.mipmap.close_ma_img);
                    } else {
                        ((MyApplication) getApplication()).getRtcWorker().muteRemoteAudio(ownerUserId, isPlaying);
                        playIv.setImageResource(R.mipmap.person_play);
                    }

                } else {//暂停
                    isPlaying = false;

                    if (isOwnerRoom) {
                        ((MyApplication) getApplication()).getRtcWorker().setClientRole(AgoraConstants.ROLE_SPEAKER);
                        playIv.setImageResource(R.mipmap.open_ma_img);

                    } else {
                        ((MyApplication) getApplication()).getRtcWorker().muteRemoteAudio(ownerUserId, isPlaying);
                        playIv.setImageResource(R.mipmap.person_pause);
                    }

                }
                break;

            // Enters input mode before requesting the keyboard, so the panel collapse and the
            // input bar appear together with it.
            case R.id.person_chat:    //聊天

                switchInputMode(false);
                showSoftKeyboard(this, editText);
                break;
            case R.id.person_share: //分享
                showSharePopup();
                break;

            // Gifts sent from the bottom bar always go to the room owner. The popup and its gift
            // list are created on first use.
            case R.id.person_gift:    //礼物
                targetUserId = ownerUserId;
                if (giftPopup == null) {
                    giftPopup = createGiftPopup();
                }
                if (giftPopup != null && !giftPopup.isShowing()) {
                    toSendText.setText(ownerNickName);
                    giftPopup.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                }
                giftNameAdapter.notifyDataSetChanged();
                break;
            // Clears the user-collapsed flag and makes the panel visible before the slide-in,
            // because animateTopPanel only animates the translation.
            case R.id.person_down://向下滑动
                userScrolledDown = false;
                downIv.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.GONE);
                personTopFL.setVisibility(View.VISIBLE);
                animateTopPanel(false);
                break;
            // The detail popup offers notice editing to owners, with the report row hidden, and
            // notice viewing plus reporting to everyone else.
            case R.id.personal_chatroom_detail://房间详情

                if (closePopup == null) {
                    closePopup = createRoomClosePopup();
                }
                if (isOwnerRoom) {    //房主
                    imageView6.setImageResource(R.mipmap.notice_edit_img);
                    roomNoticeText.setText("编辑公告/图片");
                    ll5.setVisibility(View.GONE);
                } else {
                    imageView6.setImageResource(R.mipmap.look_room_notice_img);
                    roomNoticeText.setText("查看房间简介");
                    ll5.setVisibility(View.VISIBLE);
                }
                showPopupAt(closePopup, Gravity.BOTTOM);
                break;

            // Toggles the target between rank 50 and 0 based on onRank: a target at 50 is set to
            // 0, and any other rank to 50. The next case does the same with 20.
            case R.id.close_room: //设置/取消副房主
                if (onRank == 50) {
                    myRank = 0;
                } else {
                    myRank = 50;
                }
                setManagerRank(myRank);
                break;
            case R.id.rename_room://设置/取消会员身份
                if (onRank == 20) {
                    myRank = 0;
                } else {
                    myRank = 20;
                }
                setManagerRank(myRank);
                break;
            // lock flips between 0 and 1 and is sent as canInput; any other value is sent
            // unchanged.
            case R.id.lock_room://禁言解禁
                if (lock == 0) {
                    lock = 1;
                } else if (lock == 1) {
                    lock = 0;
                }
                setCanInputState();
                break;

            // The admin popup is also dropped, so the next management tap builds a new one.
            case R.id.room_close_cancel: //取消
                if (mgrPop != null && mgrPop.isShowing()) {
                    mgrPop.dismiss();
                    mgrPop = null;
                }
                break;


            case R.id.iv_close://关闭名片界面
                if (cardPopup != null && cardPopup.isShowing()) {
                    cardPopup.dismiss();
                }
                break;

            // Owners go to the notice editor with the current title, text and room. Everyone else
            // gets the read-only notice popup with its edit icon hidden; empty fields keep their
            // previous text.
            case R.id.admin_list_ll:
                closePopup.dismiss();

                if (isOwnerRoom) {    //房主
                    Intent intent = new Intent(this, RoomAbstractActivity.class);
                    intent.putExtra("title", noticeTitle);
                    intent.putExtra("text", noticeText);
                    intent.putExtra("roomId", roomId);
                    startActivity(intent);
                } else {
                    if (noticePopup == null) {
                        createNoticePopup();
                    }

                    if (noticePopup != null && !noticePopup.isShowing()) {
                        noticeEditIv.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(noticeTitle)) {
                            noticeTitleText.setText(noticeTitle);
                        }
                        if (!TextUtils.isEmpty(noticeText)) {
                            noticeContentText.setText(noticeText);
                        }
                        if (noticeCreateTime != 0) {
                            String s = DateUtil.formatMonthDayTime12(noticeCreateTime);
                            noticeTimeText.setText(s);
                        }
                        showPopupAt(noticePopup, Gravity.BOTTOM);
                    }
                }

                break;

            // Reports the room itself, labelled with the owner's nickname plus the room suffix and
            // isChatRoom 1; tv_report reports the card's user instead.
            case R.id.report_room_ll:
                if (closePopup != null && closePopup.isShowing()) {
                    closePopup.dismiss();
                }
                Intent intent = new Intent(this, TipActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("nickName", ownerNickName + "的直播间");
                intent.putExtra("isChatRoom", 1);

                startActivity(intent);
                break;

            //关闭直播间
            case R.id.close_room_ll:
            // Reached from the room-detail close row or the end-of-live confirm button. The
            // current chat-room record is cleared and the float service stopped before finishing,
            // so the next entry joins again.
            case R.id.tv_receive:
                AppConstants.currentChatRoomId = "";
                ((MyApplication) getApplication()).stopFloatService();
                if (receiveConfirmPopup != null && receiveConfirmPopup.isShowing()) {
                    receiveConfirmPopup.dismiss();
                }
                if (closePopup != null && closePopup.isShowing()) {
                    closePopup.dismiss();
                }

                finish();
                break;


            case R.id.room_close_cancel_tv: //取消
                if (closePopup != null && closePopup.isShowing()) {
                    closePopup.dismiss();
                }

                break;


            // Replaces the card with the admin popup, set up for the current user's rank and the
            // target's rank and mute state.
            case R.id.tv_management: //设置管理员
                if (cardPopup != null && cardPopup.isShowing()) {
                    cardPopup.dismiss();
                }
                if (mgrPop == null) {
                    mgrPop = createAdminPopup();
                }
                getDifManagerPop();
                showPopupAt(mgrPop, Gravity.BOTTOM);
                break;
            case R.id.tv_report://举报
                Intent intent1 = new Intent(this, TipActivity.class);
                intent1.putExtra("onUserId", targetUserId);
                intent1.putExtra("nickName", targetNickName);
                startActivity(intent1);
                break;

            // Follows the card's user; success only changes the button text and colour.
            case R.id.mingpian_attent: //关注
                followUser(targetUserId);
                break;

            // A gift sent from the card goes to the card's user, because the name tap already set
            // targetUserId.
            case R.id.mingpian_gift:
                if (cardPopup != null && cardPopup.isShowing()) {
                    cardPopup.dismiss();
                }

                if (giftPopup == null) {
                    giftPopup = createGiftPopup();
                }

                if (giftPopup != null && !giftPopup.isShowing()) {
                    toSendText.setText(targetNickName);
                    giftPopup.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                }
                giftNameAdapter.notifyDataSetChanged();
                break;

            case R.id.mingpian_person_page:
                Intent intent3 = new Intent(this, PlayerInfoActivity.class);
                intent3.putExtra("userId", targetUserId);
                startActivity(intent3);
                break;

            // A tap on the gift popup's background first closes any open quantity or name list,
            // and only dismisses the popup when neither is open.
            case R.id.rl_all_layout:
                if (nameListView.getVisibility() == View.VISIBLE || numList.getVisibility() == View.VISIBLE) {
                    nameListView.setVisibility(View.GONE);
                    numList.setVisibility(View.GONE);
                } else if (giftPopup != null && giftPopup.isShowing()) {
                    giftPopup.dismiss();
                }
                break;
            // Opens the recharge screen with the current balance.
            case R.id.ll_room_gift_salary://充值
                if (giftPopup != null && giftPopup.isShowing()) {
                    giftPopup.dismiss();
                }
                Intent intent2 = new Intent(this, AccountActivity.class);
                intent2.putExtra("flag", 1);
                intent2.putExtra("coin", balance);
                startActivity(intent2);
                break;
            // Toggles the quantity list, hiding the name list, and rotates the arrow to match.
            case R.id.ll_send_gift_num:
            case R.id.iv_send_gift_num:
                if (nameListView.getVisibility() == View.VISIBLE) {
                    nameListView.setVisibility(View.GONE);
                }

                if (numList.getVisibility() == View.VISIBLE) {
                    numList.setVisibility(View.GONE);
                } else {
                    numList.setVisibility(View.VISIBLE);
                }
                rotateGiftArrow();

                break;

            // Each preset row writes its number into numSendText, which sendGift later parses as
            // the quantity.
            case R.id.room_num_1:
                sendGiftNum = 1;
                numSendText.setText("1");
                numList.setVisibility(View.GONE);
                rotateGiftArrow();
                break;
            case R.id.room_num_2:
                sendGiftNum = 10;
                numSendText.setText("10");
                numList.setVisibility(View.GONE);
                rotateGiftArrow();
                break;
            case R.id.room_num_3:
                sendGiftNum = 66;
                numSendText.setText("66");
                numList.setVisibility(View.GONE);
                rotateGiftArrow();
                break;
            case R.id.room_num_4:
                sendGiftNum = 99;
                numSendText.setText("99");
                numList.setVisibility(View.GONE);
                rotateGiftArrow();
                break;
            case R.id.room_num_5:
                sendGiftNum = 520;
                numSendText.setText("520");
                numList.setVisibility(View.GONE);
                rotateGiftArrow();

                break;

            case R.id.room_num_6:
                sendGiftNum = 1314;
                numSendText.setText("1314");
                numList.setVisibility(View.GONE);
                rotateGiftArrow();
                break;

            case R.id.room_num_7:
                sendGiftNum = 3344;
                numSendText.setText("3344");
                numList.setVisibility(View.GONE);
                rotateGiftArrow();
                break;

            case R.id.room_num_8:
                sendGiftNum = 9999;
                numSendText.setText("9999");
                numList.setVisibility(View.GONE);
                rotateGiftArrow();
                break;

            default:
                break;

        }
    }


    /**
     * Target's mute flag from the profile, flipped by the mute row before setCanInputState sends
     * it.
     */
    private int lock;
    /**
     * Rank value last chosen by a rank toggle and passed to setManagerRank.
     */
    private int myRank;

    /**
     * Posts canInput=lock for targetUserId on a worker thread. As in setManagerRank, success
     * closes the admin popup with a toast, failure shows a toast, and a null reply is silent.
     */
    private void setCanInputState() {
        String url = "https://api.voiceroom.example/dataapi/chatroom/canInput";

        Map<String, String> map = new HashMap<>();

        map.put("key", userKey);
        map.put("roomId", "" + roomId);
        map.put("userId", "" + targetUserId);
        map.put("canInput", "" + lock);
        Log.i(TAG, "setManagerPost: roomId=" + roomId + ",userId=" + targetUserId + ",canInput=" + lock);

        new Thread(new Runnable() {
            @Override
            public void run() {
                AttentionBean attentionBean = HttpClient.getInstance().post(url, map, AttentionBean.class);
                if (attentionBean != null) {
                    if (attentionBean.getRet() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mgrPop != null && mgrPop.isShowing()) {
                                    mgrPop.dismiss();
                                }
                                ToastUtil.show(PersonalChatRoomActivity.this, "设置成功");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(PersonalChatRoomActivity.this, "设置失败，稍后再试");
                            }
                        });
                    }
                }
            }
        }).start();
    }


    private PopupWindow receiveConfirmPopup;

    /**
     * Builds a new full-screen, focusable confirm popup each time MSG_EXIT arrives; bindExitPopup
     * wires its only button.
     */
    private PopupWindow createExitPopup() {
        //用于PopupWindow的View
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_receive_sure, null);
        //创建PopupWindow对象，指定宽度和高度
        receiveConfirmPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        //设置可以获取焦点
        receiveConfirmPopup.setFocusable(true);

        bindExitPopup(contentView);
        return receiveConfirmPopup;
    }

    /**
     * Turns the confirm layout into a one-button notice: the refuse button and divider are hidden,
     * and the confirm button's id leads to the room-closing case in onClick.
     */
    private void bindExitPopup(View view) {
        TextView receiveText = (TextView) view.findViewById(R.id.tv_receive);
        TextView cancelText = (TextView) view.findViewById(R.id.tv_refuse);
        TextView messageText = (TextView) view.findViewById(R.id.tv_hint);
        View line = view.findViewById(R.id.line);

        messageText.setText("直播结束");
        cancelText.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        receiveText.setText("确定");

        receiveText.setOnClickListener(this);
    }

    //----------------------------------------------------管理员----------------------------------------//

    private String noticeTitle;  //通知标题
    private String noticeText;   //通知内容
    private long noticeCreateTime;   //通知时间

    private LinearLayout ll1;   //关闭房间
    private ImageView imageView5;
    private TextView textView9;
    private LinearLayout ll2;   //查看/编辑公告
    private ImageView imageView6;
    private TextView roomNoticeText;   //更改房间公告
    private LinearLayout ll5;   //举报房间
    private ImageView imageView8;
    private TextView textView14;
    private TextView textView15;  //取消

    private PopupWindow closePopup; //关闭房间  取消

    private LinearLayout editCloseRoom;
    private ImageView iv1;
    private TextView tvClose;
    private LinearLayout editRenameRoom;
    private ImageView iv2;
    private TextView tv2;
    private LinearLayout editLockRoom;
    private ImageView iv3;
    private TextView tv3;
    private TextView roomClosedText;
    private PopupWindow mgrPop; //管理员
    private LinearLayout ll3;
    private LinearLayout ll4;

    //房间详情
    private PopupWindow createRoomClosePopup() {
        //用于PopupWindow的View
        final View contentView = LayoutInflater.from(this).inflate(R.layout.personal_room_close_pop, null);
        //创建PopupWindow对象，指定宽度和高度
        closePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        closePopup.setBackgroundDrawable(new BitmapDrawable());//支持点击Back消失
        closePopup.setOutsideTouchable(true); // 设置是否允许点击弹出window 之外的地方取消当前 Pop Window
        //设置可以获取焦点
        closePopup.setFocusable(true);

        bindRoomClosePopup(contentView);
        return closePopup;
    }

    /**
     * Binds the detail rows. Only the three rows and the cancel text get click handling, and their
     * ids pick the cases in onClick.
     */
    private void bindRoomClosePopup(View view) {
        ll1 = (LinearLayout) view.findViewById(R.id.close_room_ll);
        imageView5 = (ImageView) view.findViewById(R.id.close_room_iv);
        textView9 = (TextView) view.findViewById(R.id.close_room_tv);
        ll2 = (LinearLayout) view.findViewById(R.id.admin_list_ll);
        imageView6 = (ImageView) view.findViewById(R.id.look_notice_iv);
        roomNoticeText = (TextView) view.findViewById(R.id.room_notice_tv);
        ll5 = (LinearLayout) view.findViewById(R.id.report_room_ll);
        imageView8 = (ImageView) view.findViewById(R.id.report_room_iv);
        textView14 = (TextView) view.findViewById(R.id.report_room_tv);
        textView15 = (TextView) view.findViewById(R.id.room_close_cancel_tv);


        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll5.setOnClickListener(this);
        textView15.setOnClickListener(this);
    }

    /**
     * Builds a new admin popup whenever mgrPop is null. Its layout's close_room_chat and
     * admin_list rows are hidden here.
     */
    private PopupWindow createAdminPopup() {
        //用于PopupWindow的View
        final View contentView = LayoutInflater.from(this).inflate(R.layout.admin_room_close_pop, null);
        //创建PopupWindow对象，指定宽度和高度
        PopupWindow adminPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        adminPopup.setBackgroundDrawable(new BitmapDrawable());//支持点击Back消失
        adminPopup.setOutsideTouchable(true); // 设置是否允许点击弹出window 之外的地方取消当前 Pop Window
        //设置可以获取焦点
        adminPopup.setFocusable(true);

        bindAdminPopup(contentView);

        return adminPopup;
    }

    private void bindAdminPopup(View contentView) {
        editCloseRoom = (LinearLayout) contentView.findViewById(R.id.close_room);
        iv1 = (ImageView) contentView.findViewById(R.id.iv_close_room);
        tvClose = (TextView) contentView.findViewById(R.id.tv_close_room);
        editRenameRoom = (LinearLayout) contentView.findViewById(R.id.rename_room);
        iv2 = (ImageView) contentView.findViewById(R.id.iv_rename_room);
        tv2 = (TextView) contentView.findViewById(R.id.tv_rename_room);
        editLockRoom = (LinearLayout) contentView.findViewById(R.id.lock_room);
        iv3 = (ImageView) contentView.findViewById(R.id.iv_lock_room);
        tv3 = (TextView) contentView.findViewById(R.id.tv_lock_room);
        roomClosedText = (TextView) contentView.findViewById(R.id.room_close_cancel);
        ll3 = (LinearLayout) contentView.findViewById(R.id.close_room_chat);
        ll4 = (LinearLayout) contentView.findViewById(R.id.admin_list);
        ll3.setVisibility(View.GONE);
        ll4.setVisibility(View.GONE);

        editCloseRoom.setOnClickListener(this);
        editRenameRoom.setOnClickListener(this);
        editLockRoom.setOnClickListener(this);
        roomClosedText.setOnClickListener(this);
    }

    /**
     * Picks the rows by the current user's rank: 20 shows only mute, 50 adds the member row, and
     * 60 adds the deputy row. Any other rank leaves the rows as the layout or an earlier call set
     * them. Labels follow the target: onRank 50 or 20 offers cancel, otherwise set; lock 0 offers
     * mute, otherwise unmute.
     */
    private void getDifManagerPop() {
        Log.i(TAG, "getDifManagerPop: " + clickedUserIndex);
        if (rankType == 20) {
            editCloseRoom.setVisibility(View.GONE);
            editRenameRoom.setVisibility(View.GONE);
            editLockRoom.setVisibility(View.VISIBLE);

            if (lock == 0) {
                iv3.setImageResource(R.mipmap.no_chat_say);
                tv3.setText("禁言");
            } else {
                iv3.setImageResource(R.mipmap.chat_say);
                tv3.setText("取消禁言");
            }

        } else if (rankType == 50) {
            editCloseRoom.setVisibility(View.GONE);
            editRenameRoom.setVisibility(View.VISIBLE);
            editLockRoom.setVisibility(View.VISIBLE);

            iv1.setImageResource(R.mipmap.set_chat_manager);
            iv2.setImageResource(R.mipmap.chat_vip);
            if (onRank == 20) {
                tv2.setText("取消会员身份");
            } else {
                tv2.setText("设为会员身份");
            }

            if (lock == 0) {
                iv3.setImageResource(R.mipmap.no_chat_say);
                tv3.setText("禁言");
            } else {
                iv3.setImageResource(R.mipmap.chat_say);
                tv3.setText("取消禁言");
            }

        } else if (rankType == 60) {
            editCloseRoom.setVisibility(View.VISIBLE);
            editRenameRoom.setVisibility(View.VISIBLE);
            editLockRoom.setVisibility(View.VISIBLE);

            iv1.setImageResource(R.mipmap.set_chat_manager);
            if (onRank == 50) {
                tvClose.setText("取消副房主");
            } else {
                tvClose.setText("设为副房主");
            }

            iv2.setImageResource(R.mipmap.chat_vip);
            if (onRank == 20) {
                tv2.setText("取消会员身份");
            } else {
                tv2.setText("设为会员身份");
            }

            if (lock == 0) {
                iv3.setImageResource(R.mipmap.no_chat_say);
                tv3.setText("禁言");
            } else {
                iv3.setImageResource(R.mipmap.chat_say);
                tv3.setText("取消禁言");
            }

        }
    }


    /**
     * Builds the share link from SHARE_URL_CHAT with the owner id, room, sharer and current time
     * in milliseconds. The title is the owner's name plus SHARE_LIVE_SUFFIX, and the room icon is
     * the thumbnail.
     */
    public void preShare() {
        String shareUrl = AppConstants.SHARE_URL_CHAT + ownerUserId + "&roomId=" + roomId + "&shareUserId=" + myUserId + "&shareTime=" + System.currentTimeMillis();
        Log.i(TAG, "preShare: shl: " + shareUrl);

        UMImage image = new UMImage(this, roomIconUrl);
        web = new UMWeb(shareUrl);
        web.setTitle(ownerNickName + AppConstants.SHARE_LIVE_SUFFIX);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(" ");//描述
    }

    private PopupWindow sharePopup; //分享
    private TextView shareOrderText;
    private LinearLayout weixinShareLl;
    private LinearLayout friendShareLl;
    private Button shareCancelBtn;

    /**
     * Created once, then shown from the bottom with the window dimmed.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = createSharePopup();
        }
        showPopupAt(sharePopup, Gravity.BOTTOM);
    }

    private PopupWindow createSharePopup() {
        // 用于PopupWindow的View
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_god_able_share, null);
        // 创建PopupWindow对象，指定宽度和高度
        sharePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());//支持点击Back消失
        sharePopup.setOutsideTouchable(true); // 设置是否允许点击弹出window 之外的地方取消当前 Pop Window
        sharePopup.setFocusable(true);
        bindSharePopup(contentView);
        return sharePopup;
    }

    /**
     * Hides the first-order text of the shared layout and routes the two platform rows and the
     * cancel button to onClick.
     */
    private void bindSharePopup(View contentView) {
        shareOrderText = (TextView) contentView.findViewById(R.id.free_first_order);
        shareOrderText.setVisibility(View.GONE);
        weixinShareLl = (LinearLayout) contentView.findViewById(R.id.ll_playinfo_weixin);
        friendShareLl = (LinearLayout) contentView.findViewById(R.id.ll_playinfo_friend);
        shareCancelBtn = (Button) contentView.findViewById(R.id.btn_playinfo_cancel);
        weixinShareLl.setOnClickListener(this);
        friendShareLl.setOnClickListener(this);
        shareCancelBtn.setOnClickListener(this);
    }

    /**
     * Only ret 0 changes the card, updating the button text and colour on the UI thread.
     */
    private void followUser(int userId) {
        String url = "https://api.voiceroom.example/dataapi/follow/add?key=" + userKey + "&onkey=" + userId;
        HttpClient.getInstance().request(this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                onAttentionResult((AttentionBean) bean);
            }

            public void onAttentionResult(AttentionBean attentionBean) {
                if (attentionBean.getRet() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(PersonalChatRoomActivity.this, "已成功关注");
                            attentionTv.setText("已关注");
                            attentionTv.setTextColor(getResources().getColor(R.color.checkboxnormal));
                        }
                    });
                }
            }

        });

    }

    // 旋转礼物数量箭头
    private void rotateGiftArrow() {
        // Rotates the arrow 180 degrees about its centre over 500 ms and keeps the end pose, then
        // swaps the image to match the list state. Callers change numList's visibility before
        // calling.
        RotateAnimation animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        numSendIv.startAnimation(animation);
        if (numList.getVisibility() == View.VISIBLE) {
            numSendIv.setImageResource(R.mipmap.room_gift_top);
        } else {
            numSendIv.setImageResource(R.mipmap.room_gift_bottom);
        }
    }

    // 送礼物，余额不足时跳转充值
    private void sendGift() {
        // Checks the balance against unit price times quantity. With balance 100, price "5" and
        // quantity 66, 330 is needed, so the popup closes and the recharge screen opens with the
        // balance. Otherwise the gift record request is sent.
        int num = Integer.parseInt(numSendText.getText().toString().trim());
        double price = Double.parseDouble(priceCoin);
        if (balance < price * num) {
            giftPopup.dismiss();
            Intent intent = new Intent(this, AccountPopActivity.class);
            intent.putExtra("balance", balance);
            startActivity(intent);
        } else {
            String url = "https://api.voiceroom.example/dataapi/gift/add/recordNew?key=" + userKey + "&onkey=" + targetUserId + "&gid=" + sendGiftId
                    + "&num=" + num + "&roomId=" + roomId;
            Log.i("TAG", "sendGiftData: ====onkey=" + targetUserId + "&gid=" + sendGiftId + "&num=" + num + "&roomId=" + roomId);
            HttpClient.getInstance().request(this, url, BalanceBean.class, new HttpClient.ResponseCallback() {
                @Override
                public void getBean(Object bean) {
                    onBalanceResult((BalanceBean) bean);
                }

                public void onBalanceResult(BalanceBean balanceBean) {
                    if (balanceBean != null) {
                        if (balanceBean.getRet() == 0) {
                            balance = balanceBean.getInfo().getBalance();
                            giftSalaryText.setText("玩币：" + balance);
                            for (GiftDataBean.InfoBean.GiftBean g : giftData) {
                                // After a successful send, the balance text is refreshed and the
                                // selected gift's price is read again from giftData. A non-zero
                                // ret shows the server message.
                                if (g.getGid() == sendGiftId) {
                                    priceCoin = "" + g.getPriceCoin();
                                }
                            }
                        } else {
                            Toast.makeText(PersonalChatRoomActivity.this, balanceBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }


    //礼物
    private PopupWindow giftPopup;
    private LinearLayout toSendLayout;
    private TextView toSendText;
    private ImageView toSendIv;
    private ViewPager giftVp;
    private LinearLayout pointsLl;
    private LinearLayout ll6;
    private TextView giftSalaryText;
    private ImageView arrowSalaryTv;

    private LinearLayout countLayout;
    private TextView numSendText;
    private ImageView numSendIv;
    private TextView giftSendText;
    private TextView imageView4;
    private LinearLayout numList;
    private ListView nameListView;
    private LinearLayout ll11;
    private LinearLayout ll12;
    private LinearLayout ll13;
    private LinearLayout ll14;
    private LinearLayout ll15;
    private LinearLayout ll16;
    private LinearLayout ll17;
    private LinearLayout ll18;
    private RelativeLayout allLayout;
    private int sendGiftNum = 1;

    private List<GiftNameBean> giftNames = new ArrayList<>();
    private GiftNameAdapter giftNameAdapter;

    //余额
    private double balance;
    private List<GiftDataBean.InfoBean.GiftBean> giftData = new ArrayList<GiftDataBean.InfoBean.GiftBean>();
    private int sendGiftId = 1;  //礼物id
    /**
     * Unit price as text; set when a gift is chosen and parsed with Double.parseDouble in
     * sendGift.
     */
    private String priceCoin = "1";  //礼物单位价格
    private String sendGiftUrl;
    private String sendGiftUnit;
    private ArrayList<View> pageViews;       // ViewPager中的页数
    private int pageCount;       // 页的总数
    private ImageView[] imageViews;       // 底部指示点对应的显示控件
    private GiftAdapter gridViewAdapter1;
    private GiftAdapter gridViewAdapter2;
    private GiftAdapter gridViewAdapter3;

    private PopupWindow createGiftPopup() {
        // 用于PopupWindow的View
        View contentView = LayoutInflater.from(this).inflate(R.layout.room_gift_pop, null);
        // 创建PopupWindow对象，指定宽度和高度
        giftPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        giftPopup.setBackgroundDrawable(new BitmapDrawable());//支持点击Back消失
        giftPopup.setOutsideTouchable(true); // 设置是否允许点击弹出window 之外的地方取消当前 Pop Window
        giftPopup.setFocusable(true);
        bindGiftPopup(contentView);
        return giftPopup;
    }

    /**
     * Binds the gift popup and routes the quantity rows and recharge to onClick. Sending goes
     * through NoDoubleClickListener so repeat taps are blocked. Loading the gift data starts here
     * and builds the pages asynchronously.
     */
    private void bindGiftPopup(View contentView) {
        toSendLayout = (LinearLayout) contentView.findViewById(R.id.ll_send_gift_name);
        toSendLayout.setOnClickListener(this);

        toSendText = (TextView) contentView.findViewById(R.id.room_gift_send_name);

        toSendIv = (ImageView) contentView.findViewById(R.id.iv_gift_send_name);
        toSendIv.setVisibility(View.GONE);

        giftVp = (ViewPager) contentView.findViewById(R.id.viewpager);
        pointsLl = (LinearLayout) contentView.findViewById(R.id.points);
        ll6 = (LinearLayout) contentView.findViewById(R.id.ll_room_gift_salary);
        ll6.setOnClickListener(this);

        giftSalaryText = (TextView) contentView.findViewById(R.id.tv_room_gift_salary);
        arrowSalaryTv = (ImageView) contentView.findViewById(R.id.iv_room_gift_salary);

        countLayout = (LinearLayout) contentView.findViewById(R.id.ll_send_gift_num);
        countLayout.setOnClickListener(this);

        numSendText = (TextView) contentView.findViewById(R.id.tv_send_gift_num);
        giftSendText = (TextView) contentView.findViewById(R.id.tv_send_gift_unit);

        numSendIv = (ImageView) contentView.findViewById(R.id.iv_send_gift_num);
        numSendIv.setOnClickListener(this);

        imageView4 = (TextView) contentView.findViewById(R.id.tv_room_gift_send);
        numList = (LinearLayout) contentView.findViewById(R.id.ll_gift_num);
        nameListView = (ListView) contentView.findViewById(R.id.lv_gift_name);

        ll11 = (LinearLayout) contentView.findViewById(R.id.room_num_1);
        ll12 = (LinearLayout) contentView.findViewById(R.id.room_num_2);
        ll13 = (LinearLayout) contentView.findViewById(R.id.room_num_3);
        ll14 = (LinearLayout) contentView.findViewById(R.id.room_num_4);
        ll15 = (LinearLayout) contentView.findViewById(R.id.room_num_5);
        ll16 = (LinearLayout) contentView.findViewById(R.id.room_num_6);
        ll17 = (LinearLayout) contentView.findViewById(R.id.room_num_7);
        ll18 = (LinearLayout) contentView.findViewById(R.id.room_num_8);
        allLayout = (RelativeLayout) contentView.findViewById(R.id.rl_all_layout);

        giftNameAdapter = new GiftNameAdapter(this, giftNames);
        nameListView.setAdapter(giftNameAdapter);

        allLayout.setOnClickListener(this);
        imageView4.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onSafeClick(View v) {
                sendGift();
            }
        });

        ll11.setOnClickListener(this);
        ll12.setOnClickListener(this);
        ll13.setOnClickListener(this);
        ll14.setOnClickListener(this);
        ll15.setOnClickListener(this);
        ll16.setOnClickListener(this);
        ll17.setOnClickListener(this);
        ll18.setOnClickListener(this);

        getGiftData();
    }

    /**
     * On ret 0 it stores the balance, replaces giftData and marks the first gift selected as the
     * default id, picture and unit, then builds the pages. Any other result leaves the popup
     * without pages.
     */
    private void getGiftData() {
        String giftUrl = "https://api.voiceroom.example/dataapi/gift/getNew?key=" + userKey + "&roomId=" + roomId;
        Log.i("TAG", "getGiftData: ====roomId=" + roomId);
        HttpClient.getInstance().request(PersonalChatRoomActivity.this, giftUrl, GiftDataBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                onGiftDataResult((GiftDataBean) bean);
            }

            public void onGiftDataResult(GiftDataBean giftDataBean) {
                if (giftDataBean != null) {
                    if (giftDataBean.getRet() == 0) {
                        balance = giftDataBean.getInfo().getBalance();
                        giftData.clear();
                        giftData.addAll(giftDataBean.getInfo().getGift());
                        giftData.get(0).setStatus(true);
                        sendGiftId = giftData.get(0).getGid();
                        sendGiftUrl = giftData.get(0).getGiftUrl();
                        sendGiftUnit = giftData.get(0).getGiftUnits();

                        giftSalaryText.setText("余额：" + balance);
                        giftSendText.setText(sendGiftUnit);

                        setupGiftPages();
                    }
                }
            }
        });
    }

    private void setupGiftPages() {
        // Eight gifts per page, rounded up: 19 gifts give ceil(2.375) = 3 pages.
        pageCount = (int) Math.ceil(giftData.size() * 1.0 / 8);

        pageViews = new ArrayList<View>();
        // Only indices 0, 1 and 2 produce a grid page, each with its own adapter field.
        for (int i = 0; i < pageCount; i++) {
            if (i == 0) {
                GridView first = (GridView) View.inflate(this, R.layout.item_gridview, null);
                gridViewAdapter1 = new GiftAdapter(this, giftData, i, 8);
                first.setAdapter(gridViewAdapter1);
                final int j = i;
                first.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position on the page maps to the list index by adding page times 8,
                        // so position 3 on page 1 is gift 11. The quantity resets to 1, the price,
                        // id and unit follow the chosen gift, and every gift's selected flag is
                        // rewritten so only that one is marked.
                        int pos = position + j * 8;
                        // item点击
                        numSendText.setText("1");
                        priceCoin = "" + giftData.get(pos).getPriceCoin();
                        sendGiftId = giftData.get(pos).getGid();
                        String giftUnits = giftData.get(pos).getGiftUnits();
                        giftSendText.setText(giftUnits);

                        for (int j = 0; j < giftData.size(); j++) {
                            if (j == pos) {
                                giftData.get(j).setStatus(true);
                            } else {
                                giftData.get(j).setStatus(false);
                            }
                        }
                        // All three adapters share giftData, so every adapter that exists is
                        // refreshed to redraw the selection on each page.
                        if (gridViewAdapter1 != null) {
                            gridViewAdapter1.notifyDataSetChanged();
                        }
                        if (gridViewAdapter2 != null) {
                            gridViewAdapter2.notifyDataSetChanged();
                        }
                        if (gridViewAdapter3 != null) {
                            gridViewAdapter3.notifyDataSetChanged();
                        }

                    }
                });

                pageViews.add(first);
            } else if (i == 1) {
                GridView second = (GridView) View.inflate(this, R.layout.item_gridview, null);
                gridViewAdapter2 = new GiftAdapter(this, giftData, i, 8);
                second.setAdapter(gridViewAdapter2);
                final int j = i;
                second.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same selection steps as the first page, with offset 8: position 0 here
                        // is gift 8.
                        int pos = position + j * 8;
                        // item点击
                        numSendText.setText("1");
                        priceCoin = "" + giftData.get(pos).getPriceCoin();
                        sendGiftId = giftData.get(pos).getGid();
                        String giftUnits = giftData.get(pos).getGiftUnits();
                        giftSendText.setText(giftUnits);

                        for (int j = 0; j < giftData.size(); j++) {
                            if (j == pos) {
                                giftData.get(j).setStatus(true);
                            } else {
                                giftData.get(j).setStatus(false);
                            }
                        }
                        if (gridViewAdapter1 != null) {
                            gridViewAdapter1.notifyDataSetChanged();
                        }
                        if (gridViewAdapter2 != null) {
                            gridViewAdapter2.notifyDataSetChanged();
                        }
                        if (gridViewAdapter3 != null) {
                            gridViewAdapter3.notifyDataSetChanged();
                        }

                    }
                });

                pageViews.add(second);
            } else if (i == 2) {
                GridView third = (GridView) View.inflate(this, R.layout.item_gridview, null);
                gridViewAdapter3 = new GiftAdapter(this, giftData, i, 8);
                third.setAdapter(gridViewAdapter3);
                final int j = i;
                third.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Offset 16. This page also stores the unit in sendGiftUnit.
                        int pos = position + j * 8;
                        // item点击
                        numSendText.setText("1");
                        priceCoin = "" + giftData.get(pos).getPriceCoin();
                        sendGiftId = giftData.get(pos).getGid();
                        sendGiftUnit = giftData.get(pos).getGiftUnits();
                        giftSendText.setText(sendGiftUnit);

                        for (int j = 0; j < giftData.size(); j++) {
                            if (j == pos) {
                                giftData.get(j).setStatus(true);
                            } else {
                                giftData.get(j).setStatus(false);
                            }
                        }
                        if (gridViewAdapter1 != null) {
                            gridViewAdapter1.notifyDataSetChanged();
                        }
                        if (gridViewAdapter2 != null) {
                            gridViewAdapter2.notifyDataSetChanged();
                        }
                        if (gridViewAdapter3 != null) {
                            gridViewAdapter3.notifyDataSetChanged();
                        }
                    }
                });
                pageViews.add(third);
            }
        }

        // 设置ViewPager的适配器和监听
        giftVp.setAdapter(new MyViewPagerAdapter(pageViews));

        // 添加底部的点
        imageViews = new ImageView[pageCount];
        // One dot per page, the first selected, with 8 px of padding on each side.
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(this);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setImageResource(R.drawable.dot_selected);
            } else {
                imageViews[i].setImageResource(R.drawable.dot_unselected);
            }
            imageViews[i].setPadding(8, 0, 8, 0);
            pointsLl.addView(imageViews[i]);
        }

        // ViewPager滑动更改指示点

        giftVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Highlights the dot whose index equals the selected page and resets the rest.
                for (int i = 0; i < pageCount; i++) {
                    if (i == arg0) {
                        imageViews[i].setImageResource(R.drawable.dot_selected);
                    } else {
                        imageViews[i].setImageResource(R.drawable.dot_unselected);
                    }
                }

            }
        });
    }

    private View noticePopupView;
    private PopupWindow noticePopup;
    private ImageView noticeEditIv;
    private TextView noticeTitleText;
    private TextView noticeTimeText;
    private TextView noticeContentText;

    /**
     * Read-only notice popup at full width and half the screen height, for example 960 px on a
     * 1920 px screen.
     */
    private void createNoticePopup() {
        noticePopupView = LayoutInflater.from(this).inflate(R.layout.notice_popup, null);

        int height = screenHeight / 2;
        noticePopup = new PopupWindow(noticePopupView, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
        noticePopup.setBackgroundDrawable(new BitmapDrawable());//支持点击Back消失
        noticePopup.setOutsideTouchable(true); // 设置是否允许点击弹出window 之外的地方取消当前 Pop Window
        noticePopup.setFocusable(true);
        bindNoticePopup(noticePopupView);
        setNoticePopupListeners();
    }

    private void bindNoticePopup(View view) {
        noticeEditIv = (ImageView) view.findViewById(R.id.notice_edit);
        noticeTitleText = (TextView) view.findViewById(R.id.notice_title);
        noticeTimeText = (TextView) view.findViewById(R.id.notice_time);
        noticeContentText = (TextView) view.findViewById(R.id.notice_content);
    }

    private void setNoticePopupListeners() {
        noticeEditIv.setOnClickListener(this);
    }

    /**
     * Sets arrow visibility and the next/prev flags. With 3 images, index 0 shows only the right
     * arrow, index 2 only the left, and index 1 both; a single image hides both. An empty list
     * falls to the last branch, which shows both. Callers pass noticeIndex itself, so the argument
     * and the field agree.
     */
    public void updateNoticeArrows(int index) {
        if (index == 0 && picList.size() > 1) {
            Log.i(TAG, "changeImg: 1");
            leftArrowIv.setVisibility(View.INVISIBLE);
            rightArrowIv.setVisibility(View.VISIBLE);
            hasPrevNotice = false;
            hasNextNotice = true;
        } else if (noticeIndex == picList.size() - 1 && index > 0) {
            Log.i(TAG, "changeImg: 2");
            leftArrowIv.setVisibility(View.VISIBLE);
            rightArrowIv.setVisibility(View.INVISIBLE);
            hasPrevNotice = true;
            hasNextNotice = false;
        } else if (picList.size() == 1) {
            Log.i(TAG, "changeImg: 3");
            leftArrowIv.setVisibility(View.INVISIBLE);
            rightArrowIv.setVisibility(View.INVISIBLE);
            hasPrevNotice = false;
            hasNextNotice = false;
        } else {
            Log.i(TAG, "changeImg: 4");
            leftArrowIv.setVisibility(View.VISIBLE);
            rightArrowIv.setVisibility(View.VISIBLE);
            hasPrevNotice = true;
            hasNextNotice = true;
        }
    }

    // 显示软键盘
    public void showSoftKeyboard(Activity activity, EditText editText) {
        // Makes the field focusable and focused, then switches the window to adjust-resize so the
        // layout shrinks above the keyboard. toggleSoftInput toggles, so a keyboard that is
        // already showing would close.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // 设置此参数为了活动的顶部不会被软键盘挡住
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * true leaves input mode. It reopens the notice panel only if the panel is hidden, there are
     * notices, and the user did not collapse it; it then hides the input bar, restores the header
     * controls and resets auto-hide. false enters input mode: a visible panel with notices is
     * collapsed and the input bar replaces the button bar.
     */
    private void switchInputMode(boolean isInputMode) {
        if (isInputMode) {  //收起输入框
            if (personTopFL.getVisibility() == View.GONE && hasNotice && !userScrolledDown) {
                personTopFL.setVisibility(View.VISIBLE);
                downIv.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.GONE);
                animateTopPanel(false);
            }
            inputLayout.setVisibility(View.GONE);
            inputBottomView.setVisibility(View.VISIBLE);

            if (hasNextNotice) {
                rightArrowIv.setVisibility(View.VISIBLE);
            }

            if (hasPrevNotice) {
                leftArrowIv.setVisibility(View.VISIBLE);
            }
            personTopFL.setBackgroundResource(R.mipmap.personal_chatroom_backgroup);
            upIv.setVisibility(View.VISIBLE);
            fullScreen.setVisibility(View.VISIBLE);
            personDetailIv.setVisibility(View.VISIBLE);
            personNum.setVisibility(View.VISIBLE);
            autoHideCounter = 0;
        } else {       //输入模式
            if (personTopFL.getVisibility() == View.VISIBLE && hasNotice) {
                viewEmpty.setVisibility(View.VISIBLE);
                animateTopPanel(true);
            }
            inputLayout.setVisibility(View.VISIBLE);
            inputBottomView.setVisibility(View.GONE);
            personDetailIv.setVisibility(View.VISIBLE);
            personNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the panel up by its current height (0 to minus height) or back down over 300 ms. When
     * a collapse finishes, the panel is set GONE and the down arrow shown. The listener is added
     * right after start, before the animation can end.
     */
    private void animateTopPanel(boolean collapse) {
        int height = personTopFL.getHeight();
        ObjectAnimator animator;
        if (collapse) {
            animator = ObjectAnimator.ofFloat(personTopFL, "translationY", 0, -height);
        } else {
            animator = ObjectAnimator.ofFloat(personTopFL, "translationY", -height, 0);
        }
        animator.setDuration(300).start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (collapse) {
                    personTopFL.setVisibility(View.GONE);
                    downIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * While this page is in the foreground the floating window is hidden; onStop shows it again
     * when the page goes to the background. Both happen only while the float service is bound.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //后台退出到前台
        if (AppConstants.floatServiceBound) {
            ((MyApplication) getApplication()).getFloatBinder().setFloatVisible(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //前台退出到后台
        if (AppConstants.floatServiceBound) {
            ((MyApplication) getApplication()).getFloatBinder().setFloatVisible(true);
        }
    }

    //全屏显示图片
    protected void openImageViewer(int position, ArrayList<String> list) {
        // Passes all URLs, the starting index and flag 1 to ImagePagerActivity.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", list);
        intent.putExtra("image_index", position);
        intent.putExtra("flag", 1);

        startActivity(intent);
    }


    /**
     * Running income total. It is set from the enter response, increased by each
     * updateChatRoomIncome delta, and shown as a whole number.
     */
    private double roomIncome;   //money

    @Override
    protected void onDestroy() {
        // Stops everything that would outlive the page: the big-gift load, the chat listener, open
        // card and admin popups, the elapsed-time loop and the gift timer thread.
        Glide.with(getApplicationContext()).clear(bigAnimImage);
        if (emMessageListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(emMessageListener);
        }

        if (cardPopup != null) {
            if (cardPopup.isShowing()) {
                cardPopup.dismiss();
            }
        }

        if (mgrPop != null && mgrPop.isShowing()) {
            mgrPop.dismiss();
        }
        messageHandler.removeCallbacks(timerRunnable);
        if (giftTimer != null) {
            giftTimer.cancel();
        }
        super.onDestroy();
    }


    //关闭键盘需要
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On touch-down outside the send button, input field and input bar, the keyboard is hidden
        // when the focused view is the comment field. The event is always passed on. getExemptIds
        // returns one id here, so its empty check never triggers.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchInsideViews(getTouchExemptViews(), event)) {
                return super.dispatchTouchEvent(event);
            } else {
                if (getExemptIds() == null || getExemptIds().length == 0) {
                    return super.dispatchTouchEvent(event);
                } else if (isEditTextTarget(getCurrentFocus(), getExemptIds())) {
                    hideSoftKeyboard(this);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * True only for an EditText whose id is in ids; null and every other view give false.
     */
    public boolean isEditTextTarget(View v, int... ids) {
        if (v instanceof EditText) {
            EditText editText = (EditText) v;
            for (int id : ids) {
                if (editText.getId() == id) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    public View[] getTouchExemptViews() {
        return new View[]{sendIv, editText, inputLayout};
    }

    public int[] getExemptIds() {
        return new int[]{R.id.et_dyamic_comment};
    }

    /**
     * Compares the event's x and y with each view's on-screen rectangle, edges excluded. A view at
     * (100, 200) sized 50x40 matches x strictly between 100 and 150 and y strictly between 200 and
     * 240. A null or empty array gives false.
     */
    public boolean isTouchInsideViews(View[] views, MotionEvent event) {
        if (views != null && views.length != 0) {
            for (View view : views) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                int right = left + view.getWidth();
                int bottom = top + view.getHeight();
                if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Does nothing without a focused view, because the window token comes from it.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * send text message to the chat room
     *
     * @param content message content
     * @param chatType value of the "type" attribute
     */
    private void sendTextMessage(String content, final int chatType) {

        // Sends a chat-room text to groupRoomId with the sender's rank ("mj") and consumption
        // level from the stored enter response and the nickname from preferences, so enterRoomInfo
        // must already be set. On success the list is refreshed and, for type 0, the input is
        // cleared on the UI thread; errors are only logged.
        Log.i(TAG, "sendPublicMessage: groupRoomId: " + groupRoomId);
        // create a message
        EMMessage message = EMMessage.createTxtSendMessage(content, groupRoomId);

        // set message chat type
        message.setChatType(EMMessage.ChatType.ChatRoom);
        message.setAttribute("type", chatType);
        message.setAttribute("mj", enterRoomInfo.getInfo().getChatRoom().getRankType());
        message.setAttribute("level", enterRoomInfo.getInfo().getChatRoom().getConsumptionLevel());
        message.setAttribute("nickname", sp.getString("USER_NAME", ""));
        Log.i(TAG, "onClick: " + sp.getString("USER_NAME", ""));
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: ");
                refreshChatAdapter();

                if (chatType == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            editText.setText("");
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String error) {
                Log.i(TAG, "onError: " + error + code);
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.i(TAG, "onProgress: ");
            }
        });

        // The send is asynchronous; the status callback above reports the result.
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
