/*
 * Shows one provider's profile for a single service type, with a comment list under it. onCreate
 * reads the login token and user id from the "tt" preferences and the target user and type from
 * the intent, then builds the list with an inflated header and sends two HTTP requests: one fills
 * the header through fillData, the other fills the comment list. The header can hold a video
 * player, set up only when the profile has a video URL, and a voice clip played by its own
 * MediaPlayer while a Runnable and Handler pair count down the seconds left. The follow, share,
 * chat, gift and order actions first check AppConstants.needLogin; when it is set they record the
 * return target in AppConstants and start login instead. Shares go through the Umeng ShareAction
 * with one shared listener, which dismisses the popup and reports each successful share to the
 * server.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.find.GiftPopActivity;
import com.evnerix.togetherlol.activity.imageBrowser.ImagePagerActivity;
import com.evnerix.togetherlol.activity.message.HxChatActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.CommentAdapter2;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.CommentAndGiftBean;
import com.evnerix.togetherlol.bean.GodSeniorityBean;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoManager;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoPlayer;
import com.evnerix.togetherlol.gsyVideoPlayer.listener.DanmakuVideoListener;
import com.evnerix.togetherlol.gsyVideoPlayer.listener.LockClickListener;
import com.evnerix.togetherlol.gsyVideoPlayer.utils.OrientationUtils;
import com.evnerix.togetherlol.gsyVideoPlayer.video.StandardGSYVideoPlayer;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.view.RoundImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback to bind audioPlayer to a display surface. It is also the
 * single View.OnClickListener for the header, the bottom bar and the share popup buttons,
 * switching on the view id.
 */
public class GodSeniorityActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private ImageView backButton, shareButton, thumbImage, voiceIcon, attentionIcon, verifiedIcon, unusedBadgeIcon;
    private TextView nameText, sexText, levelText, certifiedText, cityText, distanceText, orderCountText, voiceTimeText, diamondText;
    private TextView signText, commentCountText, gradeText, typeNameText, priceText, priceUnitText, hotPeopleText, freeOrderText;
    private RoundImageView headIcon;
    private ListView commentList;
    private CommentAdapter2 commentAdapter;
    private View headerView;
    private LinearLayout weixinLayout, friendLayout, giftLayout, chatLayout, orderLayout, myOrderLayout, unusedShareLayout, unusedCancelLayout;
    private LinearLayout contentLayout;
    private RelativeLayout headerLayout, voiceLayout;
    private StandardGSYVideoPlayer videoPlayer;
    private Button cancelButton;
    private PopupWindow sharePopup, unusedPopup;

    private SharedPreferences prefs;
    /**
     * token is read again in onRestart, so requests made after returning from login carry the new
     * key.
     */
    private String token, videoUrl, voiceUrl, headIconUrl, shareUrl, userName, userAvatar, nickName;
    /**
     * isFollow is 1 when the viewer already follows the provider. shareTarget is 1 or 2, depending
     * on the share platform. voiceSeconds is the countdown shown next to the voice clip.
     */
    private int serverType, godUserId, shareTarget, voiceSeconds, isFollow, myUserId, isQualification;
    private OrientationUtils orientationUtils;
    private GodSeniorityBean.InfoBean godInfo;
    /**
     * The adapter is built on this same list instance, so the comment callback clears and refills
     * it in place instead of replacing it.
     */
    private List<CommentAndGiftBean.InfoBean.ListBean.CommentsBean> comments = new ArrayList<>();
    /**
     * audioPlayer is created in onCreate and tied to the surface callbacks. voicePlayer is created
     * on the first voice tap and released again on error, on onPause while playing, and in
     * onDestroy.
     */
    private MediaPlayer audioPlayer, voicePlayer;
    private SurfaceHolder surfaceHolder;
    /**
     * voicePlaying flips on every voice tap, and voiceStopped halts the ticker. videoPrepared and
     * activityPaused gate onConfigurationChanged. isInfo hides the identity block and leaves its
     * views unlooked-up.
     */
    private boolean voicePlaying, voiceStopped, videoPrepared, activityPaused, isInfo;
    private ProgressBar loadingBar;
    /**
     * Taken from voiceIcon's background after the animated drawable is set on it, and stopped
     * whenever playback resets.
     */
    AnimationDrawable voiceAnimation;
    //计时相关
    private final int TICK_WHAT = 10000;
    /**
     * Each run, while voiceStopped is false, takes one second off voiceSeconds, asks the handler
     * to redraw, and reposts itself 1000 ms later. Because post runs it at once, a 15-second clip
     * shows 14 right away, then 13, 12 and so on. Playback stops remove it with removeCallbacks.
     */
    private Runnable voiceTicker = new Runnable() {
        @Override
        public void run() {
            if (!voiceStopped) {
                voiceSeconds--;
                tickHandler.sendEmptyMessage(TICK_WHAT);
                tickHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Created as a field, so it binds to the looper of the thread that builds the activity;
     * handleMessage runs there and can write voiceTimeText directly.
     */
    private Handler tickHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case TICK_WHAT:
                    // Any positive count is shown as it is, for example 7 shows 7''. Zero or a
                    // negative value, which the ticker reaches if it outruns the clip, shows 1''.
                    if (voiceSeconds <= 9 && voiceSeconds > 0) {
                        voiceTimeText.setText(voiceSeconds + "''");
                    } else if (voiceSeconds > 9) {
                        voiceTimeText.setText(voiceSeconds + "''");
                    } else {
                        voiceTimeText.setText("1''");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadData, because the response callbacks write into the header
        // views. The comment callback also calls commentAdapter, which initAdapter creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_god_seniority);
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        // An empty token and a USER_ID of -1 are the defaults when nothing is stored; both go into
        // request URLs as they are.
        token = prefs.getString("key", "");
        myUserId = prefs.getInt("USER_ID", -1);
        userName = prefs.getString("USER_NAME", "");
        userAvatar = prefs.getString(AppConstants.KEY_HX_HEAD, "");
        Intent intent = getIntent();
        // Missing extras give -1 for the type and the user, and those values are sent to the
        // server unchanged.
        serverType = intent.getIntExtra("typeId", -1);
        godUserId = intent.getIntExtra("userId", -1);
        isInfo = intent.getBooleanExtra("isInfo", false);
        // audioPlayer is released and set to null in releaseAudioPlayer and onDestroy; every later
        // use checks it for null.
        audioPlayer = new MediaPlayer();
        initViews();
        loadData();
        initAdapter();
        bindClicks();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        token = prefs.getString("key", "");
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.god_seniority_back_img);
        commentList = (ListView) findViewById(R.id.god_seniority_list_view);
        giftLayout = (LinearLayout) findViewById(R.id.god_seniority_gift_ll);
        chatLayout = (LinearLayout) findViewById(R.id.god_seniority_chat_ll);
        orderLayout = (LinearLayout) findViewById(R.id.god_seniority_order_ll);
        shareButton = (ImageView) findViewById(R.id.god_able_share);
        myOrderLayout = (LinearLayout) findViewById(R.id.myself_talk_order);

        // Viewing one's own profile hides the order bar. The check compares the intent's user id
        // with the stored USER_ID.
        if (godUserId == prefs.getInt("USER_ID", -1)) {
            myOrderLayout.setVisibility(View.GONE);
        }
        // Inflated with no parent and added as a list header, so the profile scrolls with the
        // comments. It is added before initAdapter sets the adapter, the order older ListView
        // versions require.
        headerView = LayoutInflater.from(this).inflate(R.layout.god_seniority_header, null);
        initHeader(headerView);
        commentList.addHeaderView(headerView);


    }

    private void initHeader(View headerView) {
        videoPlayer = (StandardGSYVideoPlayer) headerView.findViewById(R.id.video_player);
        thumbImage = (ImageView) headerView.findViewById(R.id.player_thumb);
        headerLayout = (RelativeLayout) headerView.findViewById(R.id.god_seniority_header_rl);
        // With isInfo set, headIcon, nameText, sexText, certifiedText and levelText are never
        // looked up and stay null. fillData tests isInfo before it touches them.
        if (isInfo) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headIcon = (RoundImageView) headerView.findViewById(R.id.god_seniority_header_icon_iv);
            nameText = (TextView) headerView.findViewById(R.id.god_seniority_header_name_tv);
            sexText = (TextView) headerView.findViewById(R.id.god_seniority_header_sex_tv);
            certifiedText = (TextView) headerView.findViewById(R.id.god_seniority_header_certification_iv);
            levelText = (TextView) headerView.findViewById(R.id.god_seniority_header_consume_level_tv);
        }

        cityText = (TextView) headerView.findViewById(R.id.god_seniority_header_city_tv);
        distanceText = (TextView) headerView.findViewById(R.id.god_seniority_header_distance_iv);
        orderCountText = (TextView) headerView.findViewById(R.id.god_seniority_header_order_tv);
        diamondText = (TextView) headerView.findViewById(R.id.god_seniority_header_diamond_tv);
        voiceLayout = (RelativeLayout) headerView.findViewById(R.id.god_seniority_header_voice_rl);
        voiceTimeText = (TextView) headerView.findViewById(R.id.voice_time);
        signText = (TextView) headerView.findViewById(R.id.god_seniority_header_sign_tv);
        commentCountText = (TextView) headerView.findViewById(R.id.god_seniority_header_comment_tv);
        gradeText = (TextView) headerView.findViewById(R.id.god_seniority_header_grade_tv);
        hotPeopleText = (TextView) headerView.findViewById(R.id.god_seniority_header_hotpeople);
        hotPeopleText.setVisibility(View.GONE);
        typeNameText = (TextView) headerView.findViewById(R.id.god_header_type_name);
        priceText = (TextView) headerView.findViewById(R.id.god_seniority_header_price_tv);
        attentionIcon = (ImageView) headerView.findViewById(R.id.god_seniority_header_attention_iv);
        priceUnitText = (TextView) headerView.findViewById(R.id.god_tv_price_unit);
        verifiedIcon = (ImageView) headerView.findViewById(R.id.iv_add_v);
        contentLayout = (LinearLayout) headerView.findViewById(R.id.ll_god_seniority);
        // Kept invisible until the profile request returns ret 0, so empty placeholders never
        // show.
        contentLayout.setVisibility(View.INVISIBLE);

        attentionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConstants.needLogin) {
                    AppConstants.returnUserId = godUserId;
                    AppConstants.returnTypeId = serverType;
                    AppConstants.defaultActivityClass = GodSeniorityActivity.class;
                    AppConstants.startLoginActivity(GodSeniorityActivity.this);
                } else {
                    // The request carries the login token and the target's id. On ret 0 the icon
                    // is hidden and made unclickable, which prevents a second follow. Any other
                    // ret leaves the icon as it was.
                    String followUrl = "https://api.service.example/dataapi/follow/add?key=" + token + "&onkey=" + godUserId;
                    Log.i("", "onClick: follow " + godUserId);
                    HttpClient.getInstance().request(GodSeniorityActivity.this, followUrl, AttentionBean.class,
                            new HttpClient.ResponseCallback<AttentionBean>() {
                                @Override
                                public void getBean(AttentionBean data) {
                                    if (0 == data.getRet()) {
                                        attentionIcon.setVisibility(View.GONE);
                                        attentionIcon.setClickable(false);
                                        ToastUtil.show(GodSeniorityActivity.this, "已成功关注");
                                    }
                                }
                            });
                }
            }
        });

        voiceLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cleared on every tap so that the ticker, stopped by an earlier completion or
                // error, keeps counting again.
                voiceStopped = false;
                voicePlaying = !voicePlaying;

                // On the first tap the player is built from voiceUrl. MediaPlayer.create returns
                // null when it cannot prepare the source; the toggle is then undone and the tap
                // does nothing else.
                if (voicePlayer == null) {
                    voicePlayer = new MediaPlayer();
                    Uri uri = Uri.parse(voiceUrl);
                    voicePlayer = MediaPlayer.create(GodSeniorityActivity.this, uri);
                    if (voicePlayer == null) {
                        voicePlaying = false;
                        return;
                    }
                    // On error the player is released and set to null, and the countdown, position
                    // and icon go back to the full clip. The next tap then builds a new player
                    // that starts from zero.
                    voicePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            tickHandler.removeCallbacks(voiceTicker);
                            mediaPlayer.release();
                            voicePlayer = null;
                            voiceSeconds = godInfo.getVtime();
                            voiceStopped = true;
                            voicePosition = 0;
                            voicePlaying = false;
                            voiceTimeText.setText(godInfo.getVtime() + "''");
                            if (voiceAnimation != null) {
                                voiceAnimation.stop();
                            }
                            if (voiceIcon != null) {
                                voiceIcon.setBackgroundResource(R.mipmap.post_voice_3);
                            }
                            return true;
                        }
                    });
                }
                try {
                    // Set on every tap. On completion the count goes back to the full duration and
                    // the position to 0, but the player is kept, so the next tap replays it from
                    // the start.
                    voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            voiceSeconds = godInfo.getVtime();
                            voiceStopped = true;
                            voicePosition = 0;
                            voiceAnimation.stop();
                            voicePlaying = false;
                            voiceTimeText.setText(godInfo.getVtime() + "''");
                            voiceIcon.setBackgroundResource(R.mipmap.post_voice_3);
                        }
                    });
                    // Pausing saves the current position into voicePosition, and the next start
                    // seeks back to that point.
                    if (!voicePlaying) {
                        voicePlayer.pause();
                        tickHandler.removeCallbacks(voiceTicker);
                        voicePosition = voicePlayer.getCurrentPosition();
                        voiceIcon.setBackgroundResource(R.mipmap.post_voice_3);
                    } else {
                        // The video is paused before the voice starts, so the two never play
                        // together. voiceIcon is first looked up here, which is why the error
                        // listener checks it for null.
                        GSYVideoManager.onPause();
                        voiceIcon = (ImageView) headerView.findViewById(R.id.voice_one);
                        voiceIcon.setBackgroundResource(R.drawable.play_anim_god_voice);
                        voiceAnimation = (AnimationDrawable) voiceIcon.getBackground();
                        voiceAnimation.start();

                        // voicePosition is 0 after a completion or an error, and the saved offset
                        // after a pause.
                        voicePlayer.seekTo(voicePosition);
                        voicePlayer.start();

                        tickHandler.post(voiceTicker);
                    }
                } catch (Exception r) {
                }
            }
        });
    }

    private void initAdapter() {
        // The adapter receives the shared comments list; later notifyDataSetChanged calls pick up
        // what loadData puts into it.
        commentAdapter = new CommentAdapter2(this, comments);
        commentList.setAdapter(commentAdapter);
    }


    private void bindClicks() {
        // All of these clicks go to this activity's onClick, which picks the action by view id.
        orderLayout.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        thumbImage.setOnClickListener(this);
    }



    /**
     * Called from fillData only when the profile has a non-empty video URL. Rotation stays
     * disabled here and is only enabled in onPrepared, once playback has begun.
     */
    private void initVideo(GodSeniorityBean.InfoBean bean) {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        orientationUtils = new OrientationUtils(this, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        videoPlayer.setIsTouchWiget(true);

        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setLockLand(false);
        videoPlayer.setShowFullAnimation(false);
        //设置是否需要全屏锁定屏幕功能
        videoPlayer.setNeedLockFull(true);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                if (bean.getVideoWidth() > bean.getVideoHeight()) {
                    orientationUtils.resolveByClick();
                }
                videoPlayer.startWindowFullscreen(GodSeniorityActivity.this, true, true);
            }
        });
        videoPlayer.setStandardVideoAllCallBack(new DanmakuVideoListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
                // videoPrepared lets onConfigurationChanged react to rotation from this point on.
                videoPrepared = true;
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                super.onClickResume(url, objects);
                Log.i("", "videoPlayer onClickResume: ");
                // Resuming the video pauses any voice clip and saves its position, so the two
                // never play at once.
                if (voicePlayer != null) {
                    voicePlayer.pause();
                    voicePlaying = false;
                    tickHandler.removeCallbacks(voiceTicker);
                    voicePosition = voicePlayer.getCurrentPosition();
                    voiceIcon.setBackgroundResource(R.mipmap.post_voice_3);
                }
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
                Log.i("", "videoPlayer onClickStartIcon: ");
                // Same pause-and-save as onClickResume, for when playback starts from the start
                // icon.
                if (voicePlayer != null) {
                    voicePlayer.pause();
                    voicePlaying = false;
                    tickHandler.removeCallbacks(voiceTicker);
                    voicePosition = voicePlayer.getCurrentPosition();
                    voiceIcon.setBackgroundResource(R.mipmap.post_voice_3);
                }
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);

                // Leaving fullscreen restores portrait through orientationUtils.
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }
        });

        videoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // While the fullscreen lock is on, orientation handling is disabled, so turning
                // the device does not leave fullscreen.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activityPaused goes false again so that rotation changes are handled.
        activityPaused = false;
        GSYVideoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before the players stop, so that configuration changes arriving while paused are
        // ignored.
        activityPaused = true;
        GSYVideoManager.onPause();
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
        }
        // A voice clip that is playing is released rather than paused, and its state is reset to
        // the full duration. After returning, the clip starts from zero with a new player. A clip
        // that is only paused keeps its player.
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                tickHandler.removeCallbacks(voiceTicker);
                voicePlayer.release();
                voicePlayer = null;
                voiceSeconds = godInfo.getVtime();
                voiceStopped = true;
                voicePosition = 0;
                voiceAnimation.stop();
                voicePlaying = false;
                voiceTimeText.setText(godInfo.getVtime() + "''");
                voiceIcon.setBackgroundResource(R.mipmap.post_voice_3);
            }
        }
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Sets up the surfaceHolder field with the push-buffer type and keep-screen-on, and registers
     * this activity as its callback.
     */
    private void setupSurface() {
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(this);
    }

    private void loadData() {
        // The profile request sends the token, the service type, the target id and the stored
        // coordinates. The comment request is independent of it, and the two may complete in
        // either order.
        final String url = "https://api.service.example/dataapi/web/god/qualification/get?key=" + token + "&type=" + serverType + "&onkey=" + godUserId +
                "&longitude=" + AppConstants.longitude + "&latitude=" + AppConstants.latitude;
        Log.i("TAG", "doGet:达人技能Url -----");
        HttpClient.getInstance().request(this, url, GodSeniorityBean.class,
                new HttpClient.ResponseCallback<GodSeniorityBean>() {
                    @Override
                    public void getBean(GodSeniorityBean data) {
                        // Any ret other than 0 leaves godInfo null and the content hidden; chat
                        // and order then only show a not-loaded toast.
                        if (0 == data.getRet()) {
                            contentLayout.setVisibility(View.VISIBLE);
                            godInfo = data.info;
                            fillData(godInfo);
                        }
                    }
                });

        final String commentUrl = "https://api.service.example/dataapi/comments/all?key=" + token + "&type=1&typeId=" + serverType + "" +
                "&userId=" + godUserId;
        Log.i("TAG", "doGet:commentUrl -----");
        HttpClient.getInstance().request(this, commentUrl, CommentAndGiftBean.class,
                new HttpClient.ResponseCallback<CommentAndGiftBean>() {
                    @Override
                    public void getBean(CommentAndGiftBean data) {
                        if (0 == data.getRet()) {
                            // The list is cleared and then rebuilt. Response entries without a
                            // comments object are skipped, so the list can be shorter than the
                            // response.
                            comments.clear();
                            for (int i = 0; i < data.getInfo().getList().size(); i++) {
                                if (data.getInfo().getList().get(i).getComments() != null) {
                                    comments.add(data.getInfo().getList().get(i).getComments());
                                }
                            }
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void fillData(GodSeniorityBean.InfoBean bean) {
        // imageUrls is cleared first and then gets only the image URL below, so the image browser
        // always opens a single image.
        imageUrls.clear();
        nickName = bean.getNickName();
        isFollow = bean.getIsFollow();
        voiceSeconds = bean.getVtime();
        headIconUrl = bean.getHeadIcon();
        isQualification = bean.getIsQualification();

        // The follow icon shows only when the viewer does not follow yet (isFollow is not 1) and
        // the profile is not the viewer's own. onActivityResult applies the same rule.
        if (1 != isFollow && (godUserId != prefs.getInt("USER_ID", -1))) {
            attentionIcon.setVisibility(View.VISIBLE);
            attentionIcon.setClickable(true);
        } else {
            attentionIcon.setVisibility(View.GONE);
            attentionIcon.setClickable(false);
        }

        // An isAuthen of 0 hides the verified badge; any other value shows it.
        if (bean.getIsAuthen() == 0) {
            verifiedIcon.setVisibility(View.GONE);
        } else {
            verifiedIcon.setVisibility(View.VISIBLE);
        }

        // Runs only when the identity views were looked up, which means isInfo is false.
        if (!isInfo) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.default_icon)
                    .error(R.mipmap.default_icon);
            Glide.with(getApplicationContext()).load(bean.getHeadIcon()).apply(options)
                    .into(headIcon);
            nameText.setText(nickName);
            // A sex value of 0 picks the women background; any other value picks the man
            // background.
            sexText.setBackgroundResource(bean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
            sexText.setText(bean.getAge() + "");
            // Only an age of exactly 100 gets 10dp of left padding. Every other age, including
            // ones above 100, gets 14dp.
            if (bean.getAge() == 100) {
                sexText.setPadding(DensityUtils.dp2px(this, 10), 2, 0, 0);
            } else {
                sexText.setPadding(DensityUtils.dp2px(this, 14), 2, 0, 0);
            }
            int consumptionLevel = bean.getConsumptionLevel();
            // Levels below 10 get 16dp of left padding and levels from 10 up get 14dp, so level 10
            // takes 14dp with the 6-10 background.
            if (consumptionLevel < 10) {
                levelText.setPadding(DensityUtils.dp2px(this, 16), 2, 0, 0);
            } else {
                levelText.setPadding(DensityUtils.dp2px(this, 14), 2, 0, 0);
            }

            // 0 hides the badge, and 1 to 40 pick a background in bands of five; for example, 17
            // shows level_16_20 with the text 17. A negative level or one above 40 matches no
            // branch and keeps whatever visibility, background and text the view already has.
            if (consumptionLevel == 0) {
                levelText.setVisibility(View.GONE);
            } else if (consumptionLevel >= 1 && consumptionLevel <= 5) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setBackgroundResource(R.mipmap.level_1_5);
                levelText.setText(consumptionLevel + "");
            } else if (consumptionLevel >= 6 && consumptionLevel <= 10) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setBackgroundResource(R.mipmap.level_6_10);
                levelText.setText(consumptionLevel + "");
            } else if (consumptionLevel >= 11 && consumptionLevel <= 15) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setBackgroundResource(R.mipmap.level_11_15);
                levelText.setText(consumptionLevel + "");
            } else if (consumptionLevel >= 16 && consumptionLevel <= 20) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setBackgroundResource(R.mipmap.level_16_20);
                levelText.setText(consumptionLevel + "");
            } else if (consumptionLevel >= 21 && consumptionLevel <= 25) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setBackgroundResource(R.mipmap.level_21_25);
                levelText.setText(consumptionLevel + "");
            } else if (consumptionLevel >= 26 && consumptionLevel <= 30) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setBackgroundResource(R.mipmap.level_26_30);
                levelText.setText(consumptionLevel + "");
            } else if (consumptionLevel >= 31 && consumptionLevel <= 35) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setBackgroundResource(R.mipmap.level_31_35);
                levelText.setText(consumptionLevel + "");
            } else if (consumptionLevel >= 36 && consumptionLevel <= 40) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setBackgroundResource(R.mipmap.level_36_40);
                levelText.setText(consumptionLevel + "");
            }

            // An isQualification of 0 hides the certified label; any other value shows it.
            if (isQualification == 0) {
                certifiedText.setVisibility(View.GONE);
            } else {
                certifiedText.setVisibility(View.VISIBLE);
            }
        }

        typeNameText.setText(AppConstants.getCategoryName(bean.getType()));
        voiceTimeText.setText(bean.getVtime() + "''");
        voiceUrl = bean.getVurl();
        // The voice row appears only when the clip has a positive length and a non-empty URL.
        if (bean.getVtime() > 0 && !TextUtils.isEmpty(voiceUrl)) {
            voiceLayout.setVisibility(View.VISIBLE);
        } else {
            voiceLayout.setVisibility(View.GONE);
        }


        videoUrl = bean.getSurl();

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_img)
                .dontAnimate();
        // Both branches load the same image into thumbImage with the same options.
        imageUrls.add(bean.getIurl());
        if (!TextUtils.isEmpty(videoUrl)) {
            Glide.with(getApplicationContext()).load(bean.getIurl()).apply(options).into(thumbImage);
        } else {
            Glide.with(getApplicationContext()).load(bean.getIurl()).apply(options).into(thumbImage);
        }

        // With a video, thumbImage is taken out of its parent, since a view can have only one
        // parent, and handed to the player as its cover. Without a video it stays in the header,
        // and tapping it opens the image browser.
        if (!TextUtils.isEmpty(videoUrl)) {
            //增加封面
            if (thumbImage.getParent() != null) {
                ViewGroup parent = (ViewGroup) thumbImage.getParent();
                parent.removeView(thumbImage);
            }
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setThumbImageView(thumbImage);
            videoPlayer.setUp(videoUrl, true, null, "");
            initVideo(bean);
        }

        diamondText.setText(bean.getLevel());
        if (AppConstants.isRecommendedCategory(bean.getType())) {
            diamondText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the diamond slot keeps its space for types that are
            // not recommended.
            diamondText.setVisibility(View.INVISIBLE);
        }

        priceText.setText("" + bean.getPrice());
        // The unit after the price depends on the service type, through AppConstants.getTimeUnit.
        priceUnitText.setText("元/" + AppConstants.getTimeUnit(bean.getType()));
        // Distance status 1 shows the hidden text. A region that is non-null, differs from the
        // stored location and does not contain it (or none is stored) is shown as the region
        // name, with a fixed city name when it is empty. Otherwise the user counts as nearby and
        // the distance in km is shown. A null region also shows the distance.
        if (bean.getDistanceStatus() == 1) {
            cityText.setText("隐身");
        } else if ((!prefs.getString(AppConstants.KEY_MY_LOCATION, "").equals(bean.getRegion()) &&
                bean.getRegion() != null && (prefs.getString(AppConstants.KEY_MY_LOCATION, "").isEmpty() ||
                !bean.getRegion().contains(prefs.getString(AppConstants.KEY_MY_LOCATION, ""))))) {
            // Also reached when the region is an empty string and a location is stored, since ""
            // neither equals nor contains it; that case shows the fixed city. With both empty, the
            // equality test fails and the distance is shown instead.
            if (!TextUtils.isEmpty(bean.getRegion())) {
                cityText.setText(bean.getRegion());
            } else {
                cityText.setText("上海");
            }
        } else {
            cityText.setText(bean.getDistance() + "km");
        }
        // Shows the last login as a short relative time, through DateUtil.
        distanceText.setText(DateUtil.formatTimeAgoShort(bean.getLastLoginTime()));
        orderCountText.setText("被约" + bean.getNum() + "次");
        signText.setText(bean.getInstructions());
        commentCountText.setText("全部评论(" + bean.getCommentNum() + "次)");
        // The rating text is clamped to 0..5: a star of 7 shows 5.0 and -1 shows 0.0.
        if (bean.getStar() < 0) {
            gradeText.setText("0.0");
        } else if (bean.getStar() > 5) {
            gradeText.setText("5.0");
        } else {
            gradeText.setText("" + bean.getStar());
        }
    }

    /**
     * Holds the image URLs passed to the image browser; fillData resets it to one entry.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A fresh UMWeb is built before each share, so the shareTime parameter holds the
            // current time.
            case R.id.ll_playinfo_weixin:
                //分享到微信
                buildShareWeb();
                new ShareAction(GodSeniorityActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(shareWeb)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.ll_playinfo_friend:
                //分享到朋友圈
                buildShareWeb();
                new ShareAction(GodSeniorityActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(shareWeb)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.btn_playinfo_cancel:
                //取消分享
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                break;
            case R.id.god_seniority_back_img:
                //退出当前页面
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.god_able_share:
                //分享的弹出页面
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = GodSeniorityActivity.class;
                    AppConstants.returnUserId = godUserId;
                    AppConstants.returnTypeId = serverType;
                    AppConstants.startLoginActivity(this);
                } else {
                    showSharePopup();
                }
                break;
            case R.id.god_seniority_chat_ll:
                //私聊的,跳转到chat界面
                if (AppConstants.needLogin) {
                    AppConstants.returnUserId = godUserId;
                    AppConstants.returnTypeId = serverType;
                    AppConstants.defaultActivityClass = GodSeniorityActivity.class;
                    AppConstants.startLoginActivity(this);
                } else if (godInfo != null) {
                    startChatActivity(HxChatActivity.class, godInfo.getNickName(), godInfo.getUserId() +
                            "", godInfo.getHeadIcon());
                } else {
                    Toast.makeText(this, "数据未加载。。", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.god_seniority_gift_ll:
                //礼物页面  需要直接跳转到礼物页面
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = GodSeniorityActivity.class;
                    AppConstants.returnUserId = godUserId;
                    AppConstants.returnTypeId = serverType;
                    AppConstants.startLoginActivity(this);
                } else {
                    Intent intent = new Intent(this, GiftPopActivity.class);
                    intent.putExtra("userId", godUserId);
                    intent.putExtra("tag", 3);
                    startActivity(intent);
                }
                break;
            case R.id.god_seniority_order_ll:
                //下单页面
                if (AppConstants.needLogin) {
                    AppConstants.returnUserId = godUserId;
                    AppConstants.returnTypeId = serverType;
                    AppConstants.defaultActivityClass = GodSeniorityActivity.class;
                    AppConstants.startLoginActivity(this);
                } else if (godInfo != null) {
                    Intent intent = new Intent(this, OrdersActivity.class);
                    intent.putExtra("godPrice", godInfo.getPrice());
                    intent.putExtra("onUserId", godUserId);
                    intent.putExtra("typeName", AppConstants.getCategoryName(godInfo.getType()));
                    intent.putExtra("consumptionLevel", godInfo.getConsumptionLevel());
                    startActivity(intent);
                } else {
                    startActivityWithUserId(OrdersActivity.class, godUserId);
                    Toast.makeText(this, "数据未加载。。", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.god_seniority_header_rl:
                // Started for a result with request code 10, which onActivityResult uses to
                // refresh the follow icon.
                Intent intent = new Intent(this, PlayerInfoActivity.class);
                intent.putExtra("userId", godUserId);
                intent.putExtra("typeId", serverType);
                intent.putExtra("userName", nickName);
                startActivityForResult(intent, 10);
                break;
            case R.id.player_thumb:
                //展示大图
                if (TextUtils.isEmpty(videoUrl)) {
                    openImageBrowser(0, imageUrls);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens ImagePagerActivity with the URL list and the index of the first image to show.
     */
    protected void openImageBrowser(int position, ArrayList<String> imageUrls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    //友盟
    private int shareTimes = 0;
    private boolean isShared = false;
    private UMWeb shareWeb;
    /**
     * Every outcome dismisses the share popup if it is still showing; only a successful share
     * reports to the server.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (null != sharePopup && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (null != sharePopup && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(GodSeniorityActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

            // WEIXIN maps to 1 and WEIXIN_CIRCLE maps to 2. Any other platform leaves shareTarget
            // at its previous value, which starts at 0.
            if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                shareTarget = 1;
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                shareTarget = 2;
            }

            // This local shareUrl shadows the field. The request reports the share count, and its
            // response is not used.
            String shareUrl = "https://api.service.example/dataapi/rednet/shareCount?key=" + token + "&serverType=" + serverType +
                    "&type=" + shareTarget;
            HttpClient.getInstance().request(
                    GodSeniorityActivity.this, shareUrl, AttentionBean.class,
                    new HttpClient.ResponseCallback<AttentionBean>() {
                        @Override
                        public void getBean(AttentionBean data) {

                        }
                    });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (null != sharePopup && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(GodSeniorityActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            if (null != t) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (null != sharePopup && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(GodSeniorityActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };
    private static String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
    };
    private static final int PERMISSION_REQUEST_CODE = 1;

    // Builds the web page shared to WeChat
    public void buildShareWeb() {
        // The link joins SHARE_URL_INDEX3, the target id, the sharer's id, the current time in
        // milliseconds and the service type. headIconUrl and nickName are set by fillData, so they
        // are null until the profile has loaded.
        shareUrl = AppConstants.SHARE_URL_INDEX3 + godUserId + "&shareUserId=" + myUserId + "&shareTime=" +
                System.currentTimeMillis() + "&serverType=" + serverType;
        UMImage headImage = new UMImage(this, headIconUrl);
        shareWeb = new UMWeb(shareUrl);
        shareWeb.setTitle(AppConstants.SHARE_INDEX3_TITLE + nickName + AppConstants.SHARE_INDEX3_TITLE_SUFFIX);
        shareWeb.setThumb(headImage);
        shareWeb.setDescription(AppConstants.SHARE_INDEX3_TEXT);
    }

    private void showSharePopup() {
        // The popup is created once and then reused; only the dismiss listener is set again on
        // each show.
        if (null == sharePopup) {
            sharePopup = createSharePopup();
        }

        if (null != sharePopup && !sharePopup.isShowing()) {
            sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            // Fades the window to half alpha behind the popup; the dismiss listener sets alpha
            // back to 1.
            params.alpha = 0.5f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params1 = getWindow().getAttributes();
                    params1.dimAmount = 1f;
                    getWindow().setAttributes(params1);
                    params1.alpha = 1f;
                    GodSeniorityActivity.this.getWindow().setAttributes(params1);
                }
            });
        }
    }

    /**
     * The window's decor view, assigned in createSharePopup and used by showSharePopup as the
     * anchor; it is null until the popup has been created.
     */
    private View rootView;

    private PopupWindow createSharePopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // This local rootView is the popup's content, which is not the same as the rootView field
        // assigned on the next line.
        View rootView = inflater.inflate(R.layout.pop_god_able_share, null);
        this.rootView = getWindow().getDecorView();
        PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT, false);
        // A non-null background lets touches outside the popup dismiss it on older Android
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        bindSharePopup(rootView);

        return popupWindow;
    }

    private void bindSharePopup(View rootView) {
        // The free-first-order label is always hidden in this popup; the two share rows and the
        // cancel button route to onClick.
        freeOrderText = (TextView) rootView.findViewById(R.id.free_first_order);
        freeOrderText.setVisibility(View.GONE);

        weixinLayout = (LinearLayout) rootView.findViewById(R.id.ll_playinfo_weixin);
        friendLayout = (LinearLayout) rootView.findViewById(R.id.ll_playinfo_friend);
        cancelButton = (Button) rootView.findViewById(R.id.btn_playinfo_cancel);
        weixinLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    /**
     * Puts the user id under "userId" and prefixes the id to the name and icon keys, as in the
     * chat example above.
     */
    public void startChatActivity(Class<? extends Activity> clazz, String userName, String onUserId, String onUserIcon) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra(onUserId + "name", userName);
        intent.putExtra("userId", onUserId);
        intent.putExtra(onUserId + "headicon", onUserIcon);
        startActivity(intent);
    }

    /**
     * Passes only the target id under onUserId; the order screen uses this path when the profile
     * is not loaded.
     */
    public void startActivityWithUserId(Class<? extends Activity> clazz, int userId) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("onUserId", userId);
        startActivity(intent);
    }

    /**
     * Passes the id, the nickname and the icon URL under the onUserId, onNickName and onUserIcon
     * keys.
     */
    public void startActivityWithUserInfo(Class<? extends Activity> clazz, int userId, String userNickName,
                                          String userIconUrl) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("onUserId", userId);
        intent.putExtra("onNickName", userNickName);
        intent.putExtra("onUserIcon", userIconUrl);
        startActivity(intent);
    }

    /**
     * Offset in milliseconds where the voice clip was paused; 0 means the clip starts from the
     * beginning.
     */
    private int voicePosition = 0;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Sets up the holder before attaching audioPlayer's display to it.
        setupSurface();
        audioPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseAudioPlayer();
    }

    /**
     * Stops only while playing, then releases the player and sets it to null, so a second call
     * does nothing.
     */
    public void releaseAudioPlayer() {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        // Stops audioPlayer without releasing it; releasing happens in releaseAudioPlayer and
        // onDestroy.
        super.onStop();
        if (null != audioPlayer) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation is ignored until the video is prepared and while the activity is paused.
        // Landscape enters fullscreen if it is not already active. Portrait leaves fullscreen and
        // enables orientation again, undoing a lock.
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if(!videoPrepared||activityPaused)
            return;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!videoPlayer.isIfCurrentIsFullscreen()) {
                videoPlayer.startWindowFullscreen(this, true, true);
            }
        } else {
            if (videoPlayer.isIfCurrentIsFullscreen()) {
                StandardGSYVideoPlayer.backFromWindowFull(this);
            }
            if (orientationUtils != null) {
                orientationUtils.setEnable(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both MediaPlayers, every GSY video and the orientation listener, and sets the
        // player fields to null.
        super.onDestroy();

        if (null != audioPlayer) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (null != voicePlayer) {
            voicePlayer.release();
            voicePlayer = null;
        }
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    public void startAudioPlayer() {
        // Starts audioPlayer only if it exists and is not already playing.
        if (audioPlayer != null && !audioPlayer.isPlaying()) {
            audioPlayer.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the PlayerInfoActivity result.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // A missing extra reads as -1, which counts as not followed and so shows the icon on
            // someone else's profile. This local variable shadows the isFollow field, which keeps
            // its value.
            int isFollow = data.getIntExtra("isFollow", -1);
            if (1 != isFollow && (godUserId != prefs.getInt("USER_ID", -1))) {
                attentionIcon.setVisibility(View.VISIBLE);
                attentionIcon.setClickable(true);
            } else {
                attentionIcon.setVisibility(View.GONE);
                attentionIcon.setClickable(false);
            }
        }
    }
}
