/*
 * Lets a user fill in a skill certification for one category and send it: a cropped cover image,
 * an optional video of at most 15 seconds, an optional voice clip of 3 to 15 seconds, a level and
 * a written explanation. Each media item is uploaded on its own background thread as soon as it is
 * chosen or recorded. The upload callback posts the parsed reply to the main-thread handler, which
 * stores the returned URL in a field and updates the screen. Submitting only validates those
 * stored fields and posts them as one form, so it sends whatever the uploads, or for flag 1 the
 * server's existing record, have left there. Voice recording is a small state machine driven by
 * touches on the play button, the VoiceRecorder start callback and one-second runnables posted to
 * the same handler.
 */
package com.evnerix.togetherlol.activity.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.GetCertificationBean;
import com.evnerix.togetherlol.bean.MultFileBean;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.PostImageBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.control.AudioPlayer;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.view.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 *         技能资质界面
 */

public class AptitudeActivity extends BaseActivity implements View.OnClickListener, VoiceRecorder.RecordListener {

    private static final int REQUEST_RECORD_PERMISSION = 1;
    /**
     * Asked for in onCreate under REQUEST_RECORD_PERMISSION, before any recording popup exists.
     */
    private static String[] RECORD_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    private RelativeLayout voiceHeaderLayout;
    private ImageView backButton;
    private TextView titleText;
    private ImageView coverImage;
    private ImageView videoImage;
    private ImageView voiceEntryImage;
    private ImageView voiceRecordButton;
    private ImageView voiceCompleteButton;
    private ImageView voiceCloseButton;
    private ImageView voicePlayButton;
    private TextView submitText;
    private Button actionButton;
    private TextView videoTimeText;
    private TextView voiceTimeText;//播放时间长度
    private TextView coverLabel;
    private TextView levelText;
    private TextView instructionsText;
    private RadioGroup typeGroup;
    private RadioButton firstRadio;
    private RadioButton secondRadio;
    private RadioButton thirdRadio;

    private View anchorView;
    private RelativeLayout rootLayout;
    private RelativeLayout levelLayout;
    private RelativeLayout explainLayout;

    private final int TYPE_IMAGE = 1;
    private final int TYPE_VIDEO = 2;
    /**
     * MIME type sent with the cover image upload in onActivityResult.
     */
    private final String IMAGE_MIME = "image/*";
    /**
     * Category id from the "typeId" extra, 1 when absent. It picks the title, hint and level
     * names, decides whether the level row shows, and is sent as "type" when nonzero.
     */
    private int typeID;

    private Intent intent;
    private SharedPreferences prefs;
    /**
     * Read once from the "tt" preferences under "key" and may be null. It goes with every upload
     * and the certification lookup; submit reads the preference again instead of using this copy.
     */
    private String userKey;

    private TextView brassLevelText, silverLevelText, goldLevelText, platinaLevelText, diamondLevelText, masterLevelText, kingLevelText, cancelLevelText;

    private LinearLayout levelLayoutOne, levelLayoutTwo, levelLayoutThree, levelLayoutFour, levelLayoutFive, levelLayoutSix;

    private PopupWindow levelPopup;

    /**
     * These two flags decide whether a tap on the voice or video area opens the recorder or
     * picker, or the record-again/delete menu instead.
     */
    private boolean hasVoice;
    private boolean hasVideo;

    private PopupWindow voiceRecordPopup, voiceMenuPopup;
    private PopupWindow videoMenuPopup;

    private TextView recordVideoButton;
    private TextView deleteVideoButton;
    private TextView cancelVideoButton;

    private TextView recordVoiceButton;
    private TextView deleteVoiceButton;
    private TextView cancelVoiceButton;

    private PopupWindow explainPopup;
    /**
     * Name of the chosen level, taken from a level row's text or from the server record. Null
     * until one is set; submit requires it only for recommended categories.
     */
    private String level;
    private File cacheFile;
    private VoiceRecorder voiceRecorder;
    private Uri photoUri;
    private final int NO_SELECTION = 0;

    /**
     * Registers this activity on the main views and on the voice and video menu buttons. Those
     * menu buttons are bound inside createVoiceMenuPopup and createVideoPopup, so onCreate must
     * build both popups and run findMainViews first; otherwise these calls hit null views.
     */
    private void setClickListeners() {

        backButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        videoImage.setOnClickListener(this);
        voiceEntryImage.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        explainLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);
        recordVoiceButton.setOnClickListener(this);

        deleteVoiceButton.setOnClickListener(this);
        cancelVoiceButton.setOnClickListener(this);
        deleteVideoButton.setOnClickListener(this);
        recordVoiceButton.setOnClickListener(this);
        cancelVideoButton.setOnClickListener(this);

        voiceHeaderLayout.setOnClickListener(this);
        recordVideoButton.setOnClickListener(this);
    }

    /**
     * 录音相关。
     */
    private static final int MSG_RECORD_START = 3;
    /**
     * Every message code, these and the four upload codes further down, is dispatched by one
     * switch in handler, so all values must stay distinct.
     */
    private static final int MSG_RECORD_TICK = 4;
    private static final int MSG_RECORD_CANCEL = 5;
    private static final int MSG_RECORD_DONE = 6;
    private static final int MSG_PLAY_PROGRESS = 7;

    /**
     * voiceState moves IDLE to RECORDING on the first tick, then to RECORDED when a take is kept
     * or CANCELLED when it is dropped. PLAYING lasts only while a kept take plays back. The
     * rerecord button or a new recording popup returns it to IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_CANCELLED = 2;
    private static final int STATE_RECORDED = 3;
    private static final int STATE_PLAYING = 4;

    /**
     * 当前录音时间
     */
    private float recordSeconds;
    /**
     * 当前播放音频时间
     */
    private float playSeconds;
    /**
     * 当前播放状态
     */
    private int voiceState;
    /**
     * 文件夹路径
     */
    private String voiceDir;
    /**
     * 录音状态
     */
    private boolean recordStarted;
    /**
     * Set when a long press started the recorder. On finger lift it tells a hold apart from a
     * plain tap.
     */
    private boolean voiceLongPressed;
    /**
     * 视频音频相关。
     */
    private PopupWindow loadingPopup;
    /**
     * Whole seconds, because the millisecond duration is divided by 1000 with integer division. It
     * is checked against the 15-second limit and divides the time in parseProgress.
     */
    private long videoDuration;//视频时间
    private File videoFile, imageFile;
    private String videoPath, cameraPath;
    private TextView loadingText;
    /**
     * Rotation metadata string read from the picked video and sent as "rotate" with the upload. It
     * can be null if the file carries no rotation entry.
     */
    private String rotateDegree;
    private String audioPath;
    Uri imageUri = null;
    private boolean ready;
    private Uri cropUri;
    private Uri outputUri;
    private boolean unusedFlag;
    private boolean extraFlag;
    private String unusedText;
    private String tempPath;
    private String tempText;

    /**
     * Clears the counter and both press flags and shows 00:00. It leaves voiceState and the
     * recorder alone; callers set those themselves.
     */
    private void resetRecordState() {

        recordStarted = false;
        recordSeconds = 0f;
        voiceLongPressed = false;
        voiceTimeText.setText("00:00");
    }

    /**
     * Created with no Looper argument during construction, so it runs on the main thread. Upload
     * callbacks and the recorder callback send messages here so that every view change happens on
     * that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                // Sent from onRecordStart once the recorder reports it is recording. Only then
                // does the one-second timer begin.
                case MSG_RECORD_START: // 录音开始
                    recordStarted = true;
                    handler.post(recordTimer);
                    break;

                // Shows the elapsed time as mm:ss: 7 gives "00:07" and 12 gives "00:12". At 16 the
                // value is clamped to 15, "00:15" is shown and MSG_RECORD_DONE ends the take, so
                // no take is kept past 15 seconds.
                case MSG_RECORD_TICK: // 录音计时
                    voiceState = STATE_RECORDING;
                    voicePlayButton.setBackgroundResource(R.mipmap.state_recording);
                    if (recordSeconds <= 9) {
                        voiceTimeText.setText("00:0" + (int) recordSeconds);
                    } else if (recordSeconds > 9 && recordSeconds <= 15) {
                        voiceTimeText.setText("00:" + (int) recordSeconds);
                    } else {
                        recordSeconds = 15;
                        voiceTimeText.setText("00:15");
                        handler.sendEmptyMessage(MSG_RECORD_DONE);
                    }
                    break;

                // Discards the take and stops the timer. The complete and rerecord buttons appear
                // so the user can start again.
                case MSG_RECORD_CANCEL: // 录音取消
                    voiceState = STATE_CANCELLED;
                    voiceRecorder.cancelRecord();
                    voicePlayButton.setBackgroundResource(R.mipmap.state_complete);
                    handler.removeCallbacks(recordTimer);
                    voiceCompleteButton.setVisibility(View.VISIBLE);
                    voiceRecordButton.setVisibility(View.VISIBLE);

                    break;
                // Keeps the recorded file. recordSeconds stays at the take's length and is later
                // used for the 3-second check and sent as "vtime".
                case MSG_RECORD_DONE: // 录音结束
                    voiceState = STATE_RECORDED;
                    voiceRecorder.stopRecord();
                    voicePlayButton.setBackgroundResource(R.mipmap.state_complete);
                    handler.removeCallbacks(recordTimer);
                    voiceCompleteButton.setVisibility(View.VISIBLE);
                    voiceRecordButton.setVisibility(View.VISIBLE);

                    break;
                // Shows playback time only while it has not passed the recorded length. The timer
                // itself keeps running until the completion listener or a pause removes it.
                case MSG_PLAY_PROGRESS:
                    voiceState = STATE_PLAYING;
                    voicePlayButton.setBackgroundResource(R.mipmap.state_play);
                    if (playSeconds <= recordSeconds) {
                        if (playSeconds <= 9) {
                            voiceTimeText.setText("00:0" + (int) playSeconds);
                        } else if (playSeconds > 9 && playSeconds <= 15) {
                            voiceTimeText.setText("00:" + (int) playSeconds);
                        } else {
                            voiceTimeText.setText("00:15");
                        }
                    }
                    break;
                // furl becomes imageUrl, which submit requires. The picture selector's cache is
                // cleared after the new cover is loaded.
                case MSG_IMAGE_UPLOADED: {
                    PostImageBean postImageBean = (PostImageBean) msg.obj;
                    imageUrl = postImageBean.getInfo().getFurl();
                    Glide.with(getApplicationContext()).load(imageUrl).into(coverImage);
                    clearPictureCache();

                    if (loadingPopup != null && loadingPopup.isShowing()) {
                        loadingPopup.dismiss();
                    }
                    break;
                }
                // Marks a voice as present and shows its length on the main screen's time view,
                // for example 8 seconds as "00:08" and 12 as "00:12". Takes never exceed 15, so no
                // clamping is needed here.
                case MSG_VOICE_UPLOADED: {
                    PostImageBean postImageBean = (PostImageBean) msg.obj;
                    voiceUrl = postImageBean.getInfo().getFurl();
                    voiceEntryImage.setVisibility(View.INVISIBLE);
                    hasVoice = true;
                    if (recordSeconds <= 9) {
                        videoTimeText.setText("00:0" + (int) recordSeconds);

                    } else {
                        videoTimeText.setText("00:" + (int) recordSeconds);

                    }
                    if (loadingPopup != null && loadingPopup.isShowing()) {
                        loadingPopup.dismiss();
                    }
                    break;
                }
                // furl is the video URL and surl its cover image. Both are sent at submit together
                // with the width and height taken from the same reply.
                case MSG_VIDEO_UPLOADED:
                    PostImageBean postImageBean = (PostImageBean) msg.obj;
                    videoUrl = postImageBean.getInfo().getFurl();
                    videoCoverUrl = postImageBean.getInfo().getSurl();
                    videoHeight = postImageBean.getInfo().getVideoHeight();
                    videoWidth = postImageBean.getInfo().getVideoWidth();
                    Log.i("", "handleMessage: filepath: " + videoPath);
                    RequestOptions requestOptions = new RequestOptions().fitCenter();

                    Glide.with(AptitudeActivity.this).load(videoCoverUrl).apply(requestOptions).into(videoImage);
                    hasVideo = true;
                    if (loadingPopup != null && loadingPopup.isShowing()) {
                        loadingPopup.dismiss();
                    }
                    break;
                // obj holds either the server's message or the generic failure text set by the
                // upload callback.
                case MSG_UPLOAD_FAILED:  //上传失败
                    ToastUtil.show(AptitudeActivity.this, (String) msg.obj);
                    if (loadingPopup != null && loadingPopup.isShowing()) {
                        loadingPopup.dismiss();
                    }
                    break;
            }
        }

    };


    /**
     * handler.post runs this at once, so the counter reads 1 straight after recording starts and
     * then rises by one each second until the runnable is removed.
     */
    private Runnable recordTimer = new Runnable() {
        @Override
        public void run() {

            recordSeconds += 1;
            handler.sendEmptyMessage(MSG_RECORD_TICK);
            handler.postDelayed(this, 1000L);
        }
    };
    /**
     * Same one-second pattern for playback, started from 0 by each play tap. It is removed on
     * completion or pause.
     */
    private Runnable playTimer = new Runnable() {
        @Override
        public void run() {
            playSeconds += 1;
            handler.sendEmptyMessage(MSG_PLAY_PROGRESS);
            handler.postDelayed(this, 1000L);
        }
    };
    /**
     * Filled by the uploads or by the certification lookup. Null or empty ones are left out of the
     * submitted form.
     */
    private String videoUrl, imageUrl, voiceUrl;
    /**
     * 音频相关 end
     */
    private int flag;
    private String[] levelNames;

    private List<MultFileBean> mediaList = new ArrayList<>();

    /**
     * Items from the most recent picker result; onActivityResult reads only the last one.
     */
    private List<LocalMedia> selectedMedia;

    private static final int MSG_IMAGE_UPLOADED = 8;
    private static final int MSG_VOICE_UPLOADED = 9;
    private static final int MSG_VIDEO_UPLOADED = 10;
    private static final int MSG_UPLOAD_FAILED = 11;
    private ArrayList<String> pendingPaths;
    private int videoWidth;
    private int videoHeight;
    private String videoCoverUrl;
    /**
     * Request code for the explanation screen. Its result is read under "instructions" in
     * onActivityResult.
     */
    private static final int REQUEST_SELECT = 1;

    /**
     * 封面图裁剪宽高比
     */
    private int ASPECT_X = 614 + 462;
    /**
     * With ASPECT_X = 1076 the crop ratio is 1076:701, roughly 1.53 wide to 1 tall.
     */
    private int ASPECT_Y = 701;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aptitude);
        // Recording permission is requested before any popup is built, so it can be granted before
        // the first long press on the record button.
        requestPermission(RECORD_PERMISSIONS, REQUEST_RECORD_PERMISSION);

        intent = getIntent();
        typeID = intent.getIntExtra("typeId", 1);
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);//别搞错名字
        userKey = prefs.getString("key", null);
        // 1 means editing an existing certification: the record is loaded and the button reads
        // "提交修改". 2 or 3 means a new one with "提交". Any other value leaves both the label and the
        // form untouched.
        flag = intent.getIntExtra("flag", 0);
        Log.i("", "onCreate: filalllL " + flag);
        // Both menus are built before setClickListeners, which registers clicks on their buttons.
        voiceMenuPopup = createVoiceMenuPopup();
        videoMenuPopup = createVideoPopup();
        findMainViews();
        // Must follow findMainViews because it writes into titleText and coverLabel, and the
        // certification reply fills other main views.
        initHeader();
        setClickListeners();

    }

    private void initHeader() {

        String title = AppConstants.getCategoryName(typeID);
        String hint = AppConstants.getUploadHint(typeID);
        titleText.setText(title);
        coverLabel.setText(hint);
        // Uses the flag read in onCreate; only flag 1 goes to the server.
        loadCertification(flag);
    }


    private void findMainViews() {

        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        coverImage = (ImageView) findViewById(R.id.iv_skill_cover);
        videoImage = (ImageView) findViewById(R.id.iv_skill_video);
        voiceEntryImage = (ImageView) findViewById(R.id.iv_skill_language);
        levelLayout = (RelativeLayout) findViewById(R.id.rl_godcenter_level);
        explainLayout = (RelativeLayout) findViewById(R.id.rl_explain);
        submitText = (TextView) findViewById(R.id.iv_submit);
        if (flag == 2 || flag == 3) {
            submitText.setText("提交");

        } else if (flag == 1) {
            submitText.setText("提交修改");
        }

        coverLabel = (TextView) findViewById(R.id.tv_skill_cover);
        rootLayout = (RelativeLayout) findViewById(R.id.ll_god_aptitude);
        videoTimeText = (TextView) findViewById(R.id.aptitude_time);
        levelText = (TextView) findViewById(R.id.post_level_tv);
        instructionsText = (TextView) findViewById(R.id.post_instructions_tv);
        voiceHeaderLayout = (RelativeLayout) findViewById(R.id.aptitude_header_voice_rl);
        // A second inflation of the activity layout, separate from the content view. showPopup
        // passes it as the parent for showAtLocation.
        anchorView = LayoutInflater.from(this).inflate(R.layout.activity_aptitude, null);
        // The loading popup is built one second later. Until then loadingPopup is null and
        // showPopup ignores it, so an upload started in that first second runs without a spinner.
        // The video branch builds the popup itself when needed.
        if (loadingPopup == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    createLoadingPopup();
                }
            }, 1000);
        }


        //隐藏等级布局
        if (!AppConstants.isRecommendedCategory(typeID)) {
            levelLayout.setVisibility(View.GONE);
        } else {
            levelLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从服务器拿数据
     */
    private void loadCertification(int flag) {
        // Flags 2 and 3 start from an empty form, so nothing is fetched.
        if (flag == 2 || flag == 3) {
            //flag = 1则说明是修改
        } else if (flag == 1) {
            // Key and category are sent as query parameters; a null key becomes the text "null"
            // through string concatenation.
            String url = "https://api.service.example/dataapi/cg/user/getCertification?key=" + userKey + "&typeId=" + typeID;
            Log.i("", "setUiByFlag: typeId: " + typeID);
            HttpClient.getInstance().request(this, url, GetCertificationBean.class, new HttpClient.ResponseCallback() {
                @Override
                public void getBean(Object bean) {
                    handleCertification((GetCertificationBean) bean);
                }

                public void handleCertification(GetCertificationBean certificationInfoBean) {

                    // ret 0 means a record exists. Each field below is applied only when it is
                    // present and not empty, so blank fields keep their placeholders.
                    if (certificationInfoBean.getRet() == 0) {

                        imageUrl = certificationInfoBean.getInfo().getIurl();
                        if (imageUrl != null && !"".equals(imageUrl)) {
                            RequestOptions requestOptions = new RequestOptions()
                                    .fitCenter()
                                    .error(R.mipmap.add_cover)
                                    .placeholder(R.mipmap.add_cover);
                            Glide.with(getApplicationContext()).load(imageUrl).apply(requestOptions).into(coverImage);
                        }
                        // In this reply the cover comes from videoImg and the video URL from surl.
                        // hasVideo is set only when both are present, so a video tap opens the
                        // menu instead of the picker.
                        videoCoverUrl = certificationInfoBean.getInfo().getVideoImg();

                        if (videoCoverUrl != null && !"".equals(certificationInfoBean.getInfo().getSurl())) {
                            videoUrl = certificationInfoBean.getInfo().getSurl();
                            Glide.with(getApplicationContext()).load(videoCoverUrl).into(videoImage);
                            hasVideo = true;

                        } else {
                            hasVideo = false;
                        }
                        // A positive vtime means a stored voice clip. recordSeconds takes that
                        // value, so a submit that does not rerecord sends the same vtime again.
                        // For example, 12 is shown as "00:12".
                        recordSeconds = certificationInfoBean.getInfo().getVtime();
                        if (recordSeconds > 0) {
                            voiceUrl = certificationInfoBean.getInfo().getVurl();
                            voiceEntryImage.setVisibility(View.INVISIBLE);
                            hasVoice = true;
                            if (recordSeconds <= 9) {
                                videoTimeText.setText("00:0" + (int) recordSeconds);

                            } else {
                                videoTimeText.setText("00:" + (int) recordSeconds);

                            }
                        }
                        level = certificationInfoBean.getInfo().getLevel();
                        if (level != null && !"".equals(level)) {

                            levelText.setText(level);
                        }
                        if (certificationInfoBean.getInfo().getInstructions() != null && !"".equals(certificationInfoBean.getInfo().getInstructions())) {

                            instructionsText.setText(certificationInfoBean.getInfo().getInstructions());
                        }

                    } else {
                        ToastUtil.show(AptitudeActivity.this, certificationInfoBean.getMsg());
                    }


                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:

                finish();
                // The exit animation is played right after finish so the screen leaves with the
                // app's own transition.
                ActivityTransition.playExitAnimation(this);

                break;
            // Picks one image, crops it to ASPECT_X:ASPECT_Y and compresses it. The result comes
            // back under request CHOOSE_REQUEST.
            case R.id.iv_skill_cover:

                PictureSelector.create(this)
                        .openGallery(1)
                        .isZoomAnim(false)
                        .enableCrop(true)
                        .withAspectRatio(ASPECT_X, ASPECT_Y)
                        .compress(true)
                        .compressMode(1)
                        .showCropGrid(false)
                        .selectionMode(1)
                        .compressMode(1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);

                break;

            case R.id.iv_skill_video:

                // Without a video the picker opens. With one, the menu offers record again, delete
                // or cancel.
                if (!hasVideo) {
                    PictureSelector.create(this)
                            .openGallery(2)
                            .selectionMode(1)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                } else {
                    showPopup(videoMenuPopup, Gravity.CENTER);
                }

                break;
            case R.id.aptitude_header_voice_rl:
                // The header only reacts once a voice clip exists; before that the entry image
                // handles the tap.
                if (hasVoice) {
                    showPopup(voiceMenuPopup, Gravity.CENTER);
                }

                break;
            case R.id.iv_skill_language:
                if (!hasVoice) {

                    // A new recording popup is built on every tap. That also resets voiceState to
                    // IDLE and recordSeconds to 0 and rebinds the recording views to the new
                    // popup.
                    voiceRecordPopup = createVoicePopup();
                    voiceRecordPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);

                    // Dims the activity to half opacity the same way showPopup does, but anchors
                    // the popup on rootLayout.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(lp);
                    voiceRecordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Restores full opacity once the recording popup closes.
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.dimAmount = 1f;
                            getWindow().setAttributes(lp);
                            lp.alpha = 1f;
                            getWindow().setAttributes(lp);

                        }
                    });
                }

                break;
            case R.id.rl_godcenter_level:

                // Built once and then reused, so the level names are fixed for typeID at the first
                // open.
                if (levelPopup == null) {
                    levelPopup = createLevelPopup();
                }
                showPopup(levelPopup, Gravity.BOTTOM);
                break;
            case R.id.rl_explain:
                Intent intent = new Intent(this, GodExplainActivity.class);
                // The current explanation is passed as "explain" so the editor can start from it.
                if (!TextUtils.isEmpty(instructionsText.getText())) {
                    intent.putExtra("explain", instructionsText.getText().toString().trim());
                }
                startActivityForResult(intent, REQUEST_SELECT);
                break;
            case R.id.iv_submit:

                // The checks run in this order: cover, then level for recommended categories, then
                // explanation whenever a level is set. For example, a recommended category with a
                // cover and a level but a blank explanation shows "缺少说明". A non-recommended
                // category with no level passes straight to posting.
                if (TextUtils.isEmpty(imageUrl)) {
                    Toast.makeText(this, "缺少图片", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(level) && AppConstants.isRecommendedCategory(typeID)) {
                    Toast.makeText(this, "缺少等级", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(level) && TextUtils.isEmpty(instructionsText.getText().toString())) {
                    Toast.makeText(this, "缺少说明", Toast.LENGTH_SHORT).show();
                } else {

                    // Only non-empty or nonzero values are added. vtime is truncated to an int,
                    // for example 12.0 is sent as "12".
                    final Map<String, String> params = new HashMap<>();
                    params.put("key", prefs.getString("key", null));
                    if (typeID != 0) {
                        params.put("type", "" + typeID);
                    }
                    if (!TextUtils.isEmpty(level)) {
                        params.put("level", level);
                    }
                    //录入完停止又会赋值
                    if (recordSeconds != 0f) {
                        params.put("vtime", "" + (int) recordSeconds);
                    }

                    if (!TextUtils.isEmpty(instructionsText.getText().toString())) {
                        params.put("instructions", instructionsText.getText().toString());
                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                        params.put("img", imageUrl);
                    }
                    if (!TextUtils.isEmpty(videoUrl)) {
                        params.put("video", videoUrl);
                    }
                    Log.i("TAG", "onClick: postVideoUrl" + videoUrl);
                    if (!TextUtils.isEmpty(voiceUrl)) {
                        params.put("voice", voiceUrl);
                    }

                    if (!TextUtils.isEmpty(videoCoverUrl)) {
                        params.put("videoImg", videoCoverUrl);
                    }
                    if (videoHeight != 0) {
                        params.put("videoHeight", videoHeight + "");
                    }
                    if (videoWidth != 0) {
                        params.put("videoWidth", videoWidth + "");
                    }

                    Log.i("", "onClick: map>to: " + params.keySet());

                    // post returns the parsed bean directly, so the request runs on its own
                    // thread. A null reply shows nothing and the screen stays open.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AttentionBean post = HttpClient.getInstance().post("https://api.service.example/uploadapi/servlet/cer/addCertification", params, AttentionBean.class);
                            Gson gson = new Gson();
                            System.out.println("bean:" + gson.toJson(post));
                            if (post != null) {
                                // On ret 0 the success toast is posted to the UI thread and the
                                // screen closes. Any other ret shows the server's message and
                                // keeps the form.
                                if (post.getRet() == 0) {
                                    AptitudeActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AptitudeActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    finish();
                                    ActivityTransition.playExitAnimation(AptitudeActivity.this);
                                } else {
                                    final String msg = post.getMsg();
                                    AptitudeActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AptitudeActivity.this, msg, Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                }
                            }
                        }
                    }).start();

                }

                break;

            case R.id.tv_cancel:

                // The menu's cancel button only closes the voice menu.
                if (voiceMenuPopup != null && voiceMenuPopup.isShowing()) {
                    voiceMenuPopup.dismiss();
                }
                break;
            case R.id.post_voice_close:

                // Closing the recording popup also runs its dismiss listener, which restores the
                // window's opacity.
                if (voiceRecordPopup != null && voiceRecordPopup.isShowing()) {
                    voiceRecordPopup.dismiss();
                }
                break;
            case R.id.post_voice_rrecord:
                // Rerecord fetches the recorder for voiceDir, clears the counter and flags, and
                // cancels any take in progress. With the state back at IDLE, a long press can
                // start a new recording.
                voiceRecorder = VoiceRecorder.getInstance(voiceDir);
                resetRecordState();
                voiceState = STATE_IDLE;
                voiceRecorder.cancelRecord();
                voiceCompleteButton.setVisibility(View.INVISIBLE);
                voiceRecordButton.setVisibility(View.INVISIBLE);
                voicePlayButton.setBackgroundResource(R.mipmap.state_normal);

                break;
            case R.id.post_voice_play:  //点击播放语音
                // A tap plays only a kept take and pauses one that is playing. In IDLE, RECORDING
                // or CANCELLED it does nothing.
                if (voiceState == STATE_RECORDED) {
                    voiceState = STATE_PLAYING;

                    playSeconds = 0;
                    handler.post(playTimer);
                    // When playback ends on its own, the timer and any queued progress message are
                    // removed and the state returns to RECORDED, so the next tap plays again.
                    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            voicePlayButton.setBackgroundResource(R.mipmap.state_complete);
                            handler.removeCallbacks(playTimer);
                            handler.removeMessages(MSG_PLAY_PROGRESS);
                            voiceState = STATE_RECORDED;
                        }
                    };
                    AudioPlayer.play(voiceRecorder.getFilePath(), completionListener);
                    voicePlayButton.setBackgroundResource(R.mipmap.state_play);
                    Log.i("", "onClick: 播放");
                } else if (voiceState == STATE_PLAYING) {  //暂停
                    voiceState = STATE_RECORDED;
                    handler.removeCallbacks(playTimer);
                    AudioPlayer.stop();
                    voicePlayButton.setBackgroundResource(R.mipmap.state_complete);
                    Log.i("", "onClick: 暂停");
                }
                break;
            case R.id.post_voice_complete:

                // The popup closes before the length check, so a take that is too short is lost
                // and the user has to open the recorder again.
                if (voiceRecordPopup != null && voiceRecordPopup.isShowing()) {
                    voiceRecordPopup.dismiss();
                }
                // recordSeconds counts whole ticks, so a take showing 00:02 is rejected and one
                // showing 00:03 is uploaded.
                if (recordSeconds < 3f) {
                    Toast.makeText(this, "时长不能小于3秒，请重新录制", Toast.LENGTH_SHORT).show();
                } else {
                    // The recorder's current file is uploaded as the "audio" part with the user
                    // key on a background thread.
                    final File uploadFile = new File(voiceRecorder.getFilePath());
                    Log.i("", "onClick: 音频路径： " + uploadFile.getAbsolutePath());
                    showPopup(loadingPopup, Gravity.CENTER);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            Map<String, Object> param = new HashMap<>();
                            param.put("key", userKey);


                            HttpClient.getInstance().upload("https://api.service.example/uploadapi/servlet/upload/vi", param, "audio", "audio/*", uploadFile, new HttpClient.StringCallback() {
                                @Override
                                public void onResponse(String s) {

                                    Log.i("", "getString: " + s.toString());
                                    try {
                                        Gson gson = new Gson();
                                        PostImageBean postImageBean = gson.fromJson(s, PostImageBean.class);

                                        // A zero ret reaches the handler as uploaded. Any other reply, or
                                        // a reply that fails to parse, is sent as a failure.
                                        if (postImageBean.getRet() == 0) {
                                            Message message = Message.obtain();
                                            message.what = MSG_VOICE_UPLOADED;
                                            message.obj = postImageBean;
                                            handler.sendMessage(message);

                                        } else {
                                            Message message = Message.obtain();
                                            message.what = MSG_UPLOAD_FAILED;
                                            message.obj = postImageBean.getMsg();
                                            handler.sendMessage(message);
                                        }
                                    } catch (Exception e) {
                                        Message message = Message.obtain();
                                        message.what = MSG_UPLOAD_FAILED;
                                        message.obj = "上传失败";
                                        handler.sendMessage(message);
                                    }
                                }

                            });

                        }
                    }).start();
                }
                break;
            case R.id.tv_delete:
                // Clearing recordSeconds and voiceUrl keeps both "vtime" and "voice" out of the
                // next submit, and the entry image shows again so a new take can be recorded.
                voiceEntryImage.setVisibility(View.VISIBLE);
                hasVoice = false;
                recordSeconds = 0f;

                voiceUrl = null;
                if (voiceMenuPopup != null && voiceMenuPopup.isShowing()) {
                    voiceMenuPopup.dismiss();
                }
                break;
            case R.id.god_explain_btn_cancel:
                explainPopup.dismiss();
                break;
            case R.id.tv_brass:
                // The chosen level is the tapped row's display text. That text came from
                // AppConstants.getOnlineSubCategories, so the submitted level is that name.
                level = brassLevelText.getText().toString();
                levelText.setText(brassLevelText.getText());
                dismissLevelPopup();
                break;
            case R.id.tv_silver:
                level = silverLevelText.getText().toString();
                levelText.setText(silverLevelText.getText());
                dismissLevelPopup();

                break;
            case R.id.tv_gold:
                level = goldLevelText.getText().toString();
                levelText.setText(goldLevelText.getText());
                dismissLevelPopup();
                break;
            case R.id.tv_platina:
                level = platinaLevelText.getText().toString();
                levelText.setText(platinaLevelText.getText());
                dismissLevelPopup();
                break;
            case R.id.tv_diamond:
                level = diamondLevelText.getText().toString();
                levelText.setText(diamondLevelText.getText());
                dismissLevelPopup();
                break;
            case R.id.tv_master:

                level = masterLevelText.getText().toString();
                levelText.setText(masterLevelText.getText());
                dismissLevelPopup();
                break;
            // The king row is always shown and holds the last name of the list, whatever its
            // length.
            case R.id.tv_king:

                level = kingLevelText.getText().toString();
                levelText.setText(kingLevelText.getText());
                dismissLevelPopup();
                break;
            case R.id.tv_qualification_cancel:
                // Closes the level list without changing the chosen level.
                dismissLevelPopup();
                break;
            case R.id.tv_recorded:
                //录制
                if (voiceMenuPopup != null && voiceMenuPopup.isShowing()) {
                    voiceMenuPopup.dismiss();
                }
                voiceEntryImage.setVisibility(View.VISIBLE);
                hasVoice = false;
                if (voiceRecordPopup == null) {
                    voiceRecordPopup = createVoicePopup();
                }
                showPopup(voiceRecordPopup, Gravity.CENTER);
                break;
            // Clears the local video file and path before opening the video picker again. The
            // picker's result arrives under request CHOOSE_REQUEST.
            case R.id.tv_recorded_video:
                //拍摄

                if (videoMenuPopup != null && videoMenuPopup.isShowing()) {
                    videoMenuPopup.dismiss();
                }

                hasVideo = false;
                if (!hasVideo) {
                    videoFile = null;
                    videoPath = null;

                    Log.i("", "onClick: opopopopo");
                    PictureSelector.create(this)
                            .openGallery(2)
                            .selectionMode(1)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }


                break;
            case R.id.tv_delete_video:
                //重置视频，默认图片
                videoFile = null;
                videoPath = null;
                hasVideo = false;
                videoImage.setImageResource(R.mipmap.skill_video);
                videoUrl = null;
                videoCoverUrl = null;
                videoWidth = 0;
                videoHeight = 0;
                if (videoMenuPopup != null && videoMenuPopup.isShowing()) {
                    videoMenuPopup.dismiss();
                }

                break;

            case R.id.tv_cancel_video:
                // Closes the video menu and keeps the current video.
                if (videoMenuPopup != null && videoMenuPopup.isShowing()) {
                    videoMenuPopup.dismiss();
                }
                break;
        }
    }

    /**
     * Does nothing for a null popup or one already showing. Otherwise it dims the window to half
     * opacity and installs a dismiss listener that restores it. The listener is replaced on each
     * show.
     */
    public void showPopup(PopupWindow popupWindow, int gravity) {

        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchorView, gravity, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.dimAmount = 1f;
                    getWindow().setAttributes(lp);
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);

                }
            });
        }
    }


    //创建语音弹窗录音
    private PopupWindow createVoicePopup() {
        // Full-screen, focusable and closable by an outside touch. The background drawable is what
        // lets outside touches dismiss it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.aptitude_post_voice_layout, null);

        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        bindVoiceViews(contentView);

        // "mounted" is the value of Environment.MEDIA_MOUNTED. Recordings go to a folder on
        // external storage when it is available and under the app's data directory otherwise.
        if ("mounted".equals(android.os.Environment.getExternalStorageState())) {
            voiceDir = Environment.getExternalStorageDirectory() + "/Ttbigimage";
        } else {
            voiceDir = "/data/data/com.evnerix.togetherlol/Ttbigimage";
        }
        // Every new recording popup starts from IDLE with a zero counter. The activity is
        // registered as the record listener so onRecordStart drives the timer.
        voiceState = STATE_IDLE;
        recordSeconds = 0;
        voiceRecorder = VoiceRecorder.getInstance(voiceDir);
        voiceRecorder.setRecordListener(this);


        return popupWindow;
    }


    //录音界面控件
    private void bindVoiceViews(View view) {

        // These fields are rebound each time a recording popup is created, so the handler and
        // onClick always act on the newest popup's views.
        voiceTimeText = (TextView) view.findViewById(R.id.post_voice_time);
        voicePlayButton = (ImageView) view.findViewById(R.id.post_voice_play);
        voiceRecordButton = (ImageView) view.findViewById(R.id.post_voice_rrecord);//播放里面的重置按钮
        voiceCompleteButton = (ImageView) view.findViewById(R.id.post_voice_complete);
        voiceCloseButton = (ImageView) view.findViewById(R.id.post_voice_close);

        //长按录音
        voicePlayButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Recording starts only from IDLE. Returning true consumes the long press, so it
                // does not also count as a click.
                if (voiceState == STATE_IDLE) {

                    voiceLongPressed = true;
                    voiceRecorder.startRecord();

                }

                return true;
            }
        });

        voiceRecordButton.setOnClickListener(this);
        voiceCompleteButton.setOnClickListener(this);
        voiceCloseButton.setOnClickListener(this);
        voicePlayButton.setOnClickListener(this);
        //开始和停止,播放和开始
        voicePlayButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift, an active press ends here unless the state is already PLAYING,
                // CANCELLED or RECORDED. A lift after a plain tap resets and cancels. A lift after
                // a hold keeps the take only if the recorder reported a start and the counter is
                // at least 0.6, which holds once the first tick has run. A release before
                // onRecordStart fired is cancelled.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        if (voiceState != STATE_PLAYING
                                && (voiceState != STATE_CANCELLED && voiceState != STATE_RECORDED)) {
                            if (!voiceLongPressed) {
                                Log.i("", "onTouch: 没准备好");
                                // 恢复录音前状态，可用录音空文件，将它还原到初始化状态
                                resetRecordState();
                                // The state changes only when handler processes this message, so
                                // the click that follows this lift still sees the old state.
                                handler.sendEmptyMessage(MSG_RECORD_CANCEL);
                            } else {
                                if (recordStarted && !(recordSeconds < 0.6f)) {
                                    Log.i("", "onTouch: 录制完成");
                                    handler.sendEmptyMessage(MSG_RECORD_DONE);

                                } else {
                                    Log.i("", "onTouch: 时间短");
                                    handler.sendEmptyMessage(MSG_RECORD_CANCEL);

                                }

                            }
                        }
                        break;
                }

                // Returning false lets the same touch still reach the click and long-click
                // listeners.
                return false;
            }
        });

    }

    /**
     * Closes the level list when it is open; every level row and the cancel row end here.
     */
    private void dismissLevelPopup() {

        if (levelPopup != null && levelPopup.isShowing()) {
            levelPopup.dismiss();
        }
    }

    //创建等级弹出层
    private PopupWindow createLevelPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.godqualification_lol_level, null);
        // Also stored in levelPopup directly, so the field is set even before the caller assigns
        // the return value.
        levelPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        levelPopup.setBackgroundDrawable(new BitmapDrawable());
        levelPopup.setOutsideTouchable(true);
        levelPopup.setFocusable(true);

        // The names depend on typeID and become the row texts, which onClick then copies into
        // level.
        levelNames = AppConstants.getOnlineSubCategories(typeID);

        bindLevelViews(contentView, levelNames);
        bindLevelClickListeners();


        return levelPopup;

    }

    /**
     * For a list of n names, the first n - 1 go into rows level_l1 onward and the last goes into
     * the king row. For example, three names show level_l1 and level_l2 with names[0] and
     * names[1], and the king row gets names[2]. Lengths outside 1 to 7 match no case and leave the
     * inflated layout as it is.
     */
    private void bindLevelViews(View view, String[] names) {

        levelLayoutOne = view.findViewById(R.id.level_l1);
        brassLevelText = (TextView) view.findViewById(R.id.tv_brass);

        levelLayoutTwo = view.findViewById(R.id.level_l2);
        silverLevelText = (TextView) view.findViewById(R.id.tv_silver);

        levelLayoutThree = view.findViewById(R.id.level_l3);
        goldLevelText = (TextView) view.findViewById(R.id.tv_gold);

        levelLayoutFour = view.findViewById(R.id.level_l4);
        platinaLevelText = (TextView) view.findViewById(R.id.tv_platina);

        levelLayoutFive = view.findViewById(R.id.level_l5);
        diamondLevelText = (TextView) view.findViewById(R.id.tv_diamond);

        levelLayoutSix = view.findViewById(R.id.level_l6);
        masterLevelText = (TextView) view.findViewById(R.id.tv_master);

        kingLevelText = (TextView) view.findViewById(R.id.tv_king);
        cancelLevelText = (TextView) view.findViewById(R.id.tv_qualification_cancel);

        switch (names.length) {
            case 1:
                levelLayoutOne.setVisibility(View.GONE);
                levelLayoutTwo.setVisibility(View.GONE);
                levelLayoutThree.setVisibility(View.GONE);
                levelLayoutFour.setVisibility(View.GONE);
                levelLayoutFive.setVisibility(View.GONE);
                kingLevelText.setVisibility(View.VISIBLE);
                levelLayoutSix.setVisibility(View.GONE);
                kingLevelText.setText(names[0]);
                break;
            case 2:
                levelLayoutOne.setVisibility(View.VISIBLE);
                levelLayoutTwo.setVisibility(View.GONE);
                levelLayoutThree.setVisibility(View.GONE);
                levelLayoutFour.setVisibility(View.GONE);
                levelLayoutFive.setVisibility(View.GONE);
                kingLevelText.setVisibility(View.VISIBLE);
                levelLayoutSix.setVisibility(View.GONE);
                brassLevelText.setText(names[0]);
                kingLevelText.setText(names[1]);
                break;
            case 3:
                levelLayoutOne.setVisibility(View.VISIBLE);
                levelLayoutTwo.setVisibility(View.VISIBLE);
                levelLayoutThree.setVisibility(View.GONE);
                levelLayoutFour.setVisibility(View.GONE);
                levelLayoutFive.setVisibility(View.GONE);
                kingLevelText.setVisibility(View.VISIBLE);
                levelLayoutSix.setVisibility(View.GONE);
                brassLevelText.setText(names[0]);
                silverLevelText.setText(names[1]);
                kingLevelText.setText(names[2]);
                break;
            case 4:
                levelLayoutOne.setVisibility(View.VISIBLE);
                levelLayoutTwo.setVisibility(View.VISIBLE);
                levelLayoutThree.setVisibility(View.VISIBLE);
                levelLayoutFour.setVisibility(View.GONE);
                levelLayoutFive.setVisibility(View.GONE);
                kingLevelText.setVisibility(View.VISIBLE);
                levelLayoutSix.setVisibility(View.GONE);
                brassLevelText.setText(names[0]);
                silverLevelText.setText(names[1]);
                goldLevelText.setText(names[2]);
                kingLevelText.setText(names[3]);
                break;
            case 5:
                levelLayoutOne.setVisibility(View.VISIBLE);
                levelLayoutTwo.setVisibility(View.VISIBLE);
                levelLayoutThree.setVisibility(View.VISIBLE);
                levelLayoutFour.setVisibility(View.VISIBLE);
                levelLayoutFive.setVisibility(View.GONE);
                kingLevelText.setVisibility(View.VISIBLE);
                levelLayoutSix.setVisibility(View.GONE);
                brassLevelText.setText(names[0]);
                silverLevelText.setText(names[1]);
                goldLevelText.setText(names[2]);
                platinaLevelText.setText(names[3]);
                kingLevelText.setText(names[4]);
                break;
            case 6:
                levelLayoutOne.setVisibility(View.VISIBLE);
                levelLayoutTwo.setVisibility(View.VISIBLE);
                levelLayoutThree.setVisibility(View.VISIBLE);
                levelLayoutFour.setVisibility(View.VISIBLE);
                levelLayoutFive.setVisibility(View.VISIBLE);
                kingLevelText.setVisibility(View.VISIBLE);
                levelLayoutSix.setVisibility(View.GONE);
                brassLevelText.setText(names[0]);
                silverLevelText.setText(names[1]);
                goldLevelText.setText(names[2]);
                platinaLevelText.setText(names[3]);
                diamondLevelText.setText(names[4]);
                kingLevelText.setText(names[5]);
                break;
            case 7:
                levelLayoutOne.setVisibility(View.VISIBLE);
                levelLayoutTwo.setVisibility(View.VISIBLE);
                levelLayoutThree.setVisibility(View.VISIBLE);
                levelLayoutFour.setVisibility(View.VISIBLE);
                levelLayoutFive.setVisibility(View.VISIBLE);
                kingLevelText.setVisibility(View.VISIBLE);
                levelLayoutSix.setVisibility(View.VISIBLE);
                brassLevelText.setText(names[0]);
                silverLevelText.setText(names[1]);
                goldLevelText.setText(names[2]);
                platinaLevelText.setText(names[3]);
                diamondLevelText.setText(names[4]);
                masterLevelText.setText(names[5]);
                kingLevelText.setText(names[6]);
                break;

        }
    }


    //添加等级的listener
    private void bindLevelClickListeners() {

        brassLevelText.setOnClickListener(this);
        silverLevelText.setOnClickListener(this);
        goldLevelText.setOnClickListener(this);
        platinaLevelText.setOnClickListener(this);
        diamondLevelText.setOnClickListener(this);
        masterLevelText.setOnClickListener(this);
        kingLevelText.setOnClickListener(this);
        cancelLevelText.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled pick or edit changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                /**
                 *  接受请求图片裁剪成功
                 *
                 */
                case PictureConfig.CHOOSE_REQUEST:
                    // Request CHOOSE_REQUEST is shared by the cover picker and the video picker. Which one
                    // returned is decided by the MIME type of the last selected item; both pickers
                    // use single selection.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    // The loop leaves media and mediaType at the last selected item. For an empty
                    // list, media stays null and mediaType stays 0.
                    LocalMedia media = null;
                    int mediaType = 0;
                    for (int i = 0; i < selectedMedia.size(); i++) {
                        media = selectedMedia.get(i);
                        mediaType = media.getMimeType();
                    }
                    if (mediaType == PictureMimeType.ofImage()) {
                        String path = "";
                        // A crop without compression uses the cut file. Any compressed result uses
                        // the compressed file. Otherwise the original path is used. The cover
                        // picker turns compression on, so its result normally takes the second
                        // branch.
                        if (media.isCut() && !media.isCompressed()) {
                            path = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {

                            path = media.getCompressPath();
                        } else {
                            //原图
                            path = media.getPath();
                        }
                        Log.i("", "onAcvityResult: path: " + path);

                        if (TextUtils.isEmpty(path)) {
                            ToastUtil.show(AptitudeActivity.this, "图片加载失败");

                        } else {
                            // Kept in a field so the upload thread can read it.
                            imageFile = new File(path);
                            final Map<String, Object> rqParams = new HashMap<>();
                            rqParams.put("key", userKey);

                            showPopup(loadingPopup, Gravity.CENTER);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Sent as the "img" part. The reply is parsed into
                                    // PostImageBean and routed to the handler as uploaded, server
                                    // failure or parse failure.
                                    HttpClient.getInstance().upload("https://api.service.example/uploadapi/servlet/upload/vi", rqParams, "img", IMAGE_MIME, imageFile, new HttpClient.StringCallback() {
                                        @Override
                                        public void onResponse(String string) {

                                            Log.i("sss", "getString: " + string.toString());
                                            try {
                                                Gson gson = new Gson();
                                                PostImageBean postImageBean = gson.fromJson(string, PostImageBean.class);
                                                if (postImageBean.getRet() == 0) {
                                                    Message message = Message.obtain();
                                                    message.what = MSG_IMAGE_UPLOADED;
                                                    message.obj = postImageBean;
                                                    handler.sendMessage(message);
                                                } else {

                                                    Message message = Message.obtain();
                                                    message.what = MSG_UPLOAD_FAILED;
                                                    message.obj = postImageBean.getMsg();
                                                    handler.sendMessage(message);
                                                }
                                            } catch (Exception e) {
                                                Message message = Message.obtain();
                                                message.what = MSG_UPLOAD_FAILED;
                                                message.obj = "上传失败";
                                                handler.sendMessage(message);
                                            }
                                        }
                                    });
                                }
                            }).start();

                        }
                    }
                    if (mediaType == PictureMimeType.ofVideo()) {
                        // Integer division truncates: 15999 ms gives 15 and is allowed, while
                        // 16000 ms gives 16 and is rejected with a toast.
                        videoDuration = media.getDuration() / 1000;
                        if (videoDuration > 15) {

                            ToastUtil.show(this, "技能视频不能超过15秒");

                        } else {
                            Log.i("", "onActivityResult: media.getDuration()" + media.getDuration());
                            if (loadingPopup == null) {
                                createLoadingPopup();
                            }
                            showPopup(loadingPopup, Gravity.CENTER);

                            if (loadingText != null) {
                                loadingText.setVisibility(View.VISIBLE);
                                loadingText.setText(getString(R.string.progressing));
                            }
                            videoPath = media.getPath();
                            Log.i("", "onActivityResult: filepath: " + videoPath);
                            // The rotation is read from the file before upload so it can go with
                            // it as "rotate". An error while releasing the retriever is ignored.
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(videoPath);
                            rotateDegree = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);   //旋转角度
                            try {
                                retriever.release();
                            } catch (Exception e) {
                            }

                            Log.i("", "onActivityResult: lll: " + media.getDuration());
                            videoFile = new File(videoPath);
                            // The previous video fields are overwritten only when the new upload's
                            // reply reaches the handler.
                            uploadVideo(videoFile, true);
                        }
                    }

                    break;


                // The result from the explanation screen, which returns its text under
                // "instructions".
                case REQUEST_SELECT:
                    String instructions = data.getStringExtra("instructions");
                    instructionsText.setText(instructions);
                    break;
            }


        }
    }


    private String parseProgress(String text) {
        String durs = "";
        // Takes the first "00:MM:SS" in the text and returns that time as a fraction of
        // videoDuration. For example, "time=00:00:06.40" with a 12-second video gives cc =
        // {"00","00","06"}, 6.0 seconds and "0.5". With no match it returns "", and with a zero
        // duration it returns "0".
        Matcher dur = Pattern.compile("00:\\d{2}:\\d{2}").matcher(text);
        if (dur.find()) {
            String c = dur.group(0);
            String[] cc = c.split(":");
            double s = Double.parseDouble(cc[1]) * 60;
            Double current = s + Double.parseDouble(cc[2]);
            Log.v("", "current second = " + current);
            if (0 != videoDuration) {
                durs = current / videoDuration + "";
            } else {
                durs = 0 + "";
            }
        }

        return durs;

    }

    private String formatFileSize(String filePath) {
        File file_t = new File(filePath);
        if (!file_t.exists()) {
            return "0 MB";
        }
        // Bytes are divided by 1024 twice, so 1572864 bytes gives "1.5MB". A missing file gives "0
        // MB" instead.
        Float size_p = file_t.length() / 1024f / 1024f;
        return (size_p) + "MB";
    }

    private void uploadVideo(File file, boolean isSendVideo) {

        // Replaces the "progressing" text shown in onActivityResult with the "posting" text while
        // the upload runs.
        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(getString(R.string.posting));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("key", userKey);
        params.put("rotate", rotateDegree);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Sends the file as the "video" part together with the key and rotation.
                HttpClient.getInstance().upload("https://api.service.example/uploadapi/servlet/upload/vi", params, "video", "video/*", file, new HttpClient.StringCallback() {
                    @Override
                    public void onResponse(String string) {

                        Log.i("", "getString: reuslt';;'" + string);
                        Log.i("", "getString: filepath: " + videoPath);
                        Gson gson = new Gson();
                        PostImageBean parsed = null;
                        try {
                            // A reply that fails to parse leaves bean null.
                            parsed = gson.fromJson(string, PostImageBean.class);
                        } catch (Exception e) {
                        }
                        final PostImageBean bean = parsed;

                        // A reply that cannot be parsed is reported as a failure, like the image
                        // and voice uploads.
                        if (bean != null && bean.getRet() == 0) {
                            Message message = handler.obtainMessage();
                            message.what = MSG_VIDEO_UPLOADED;
                            message.obj = bean;
                            handler.sendMessage(message);
                        } else {
                            // Failures are shown directly on the UI thread instead of through
                            // MSG_UPLOAD_FAILED. They show the same toast and close the loading
                            // popup, and the existing video fields are left as they were.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(AptitudeActivity.this, bean != null ? bean.getMsg() : "上传失败");
                                    if (loadingPopup != null && loadingPopup.isShowing()) {
                                        loadingPopup.dismiss();
                                    }
                                }
                            });

                        }

                    }

                });
            }
        }).start();

    }

    /**
     * Unlike the other popups, no background drawable is set here. loadingText is the popup's text
     * view, which the video upload uses to show its progress labels.
     */
    public void createLoadingPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_loading, null);

        loadingPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        loadingPopup.setOutsideTouchable(true);
        loadingPopup.setFocusable(true);
        loadingText = (TextView) view.findViewById(R.id.text);
    }

    @Override
    public void onRecordStart() {
        // Routed through handler so the start flag and the timer are handled on the handler's
        // thread.
        handler.sendEmptyMessage(MSG_RECORD_START);
    }


    public PopupWindow createVoiceMenuPopup() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.record_or_delete_layout, null);

        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Binds the record-again, delete and cancel buttons. setClickListeners registers them
        // later, which is why onCreate builds this popup first.
        bindRecordMenuViews(contentView);
        return popupWindow;

    }

    private void bindRecordMenuViews(View view) {

        recordVoiceButton = (TextView) view.findViewById(R.id.tv_recorded);
        deleteVoiceButton = (TextView) view.findViewById(R.id.tv_delete);
        cancelVoiceButton = (TextView) view.findViewById(R.id.tv_cancel);
    }


    private PopupWindow createVideoPopup() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.recorded_video_layout, null);

        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Binds the record-again, delete and cancel buttons for the video, registered later in
        // setClickListeners.
        bindVideoMenuViews(contentView);

        return popupWindow;


    }

    private void bindVideoMenuViews(View view) {

        recordVideoButton = (TextView) view.findViewById(R.id.tv_recorded_video);
        deleteVideoButton = (TextView) view.findViewById(R.id.tv_delete_video);
        cancelVideoButton = (TextView) view.findViewById(R.id.tv_cancel_video);

    }

    /**
     * 清除之前的缓存图片文件
     */
    public void clearPictureCache() {
        // Asks for external storage write permission first. Once it is granted the picture
        // selector's cache folder is deleted; a denial only shows a toast. This runs after each
        // cover upload and again when the screen is destroyed.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    PictureFileUtils.deleteCacheDirFile(AptitudeActivity.this);
                } else {
                    Toast.makeText(AptitudeActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any cropped or compressed files left by the picker when the screen goes away.
        clearPictureCache();
    }
}
