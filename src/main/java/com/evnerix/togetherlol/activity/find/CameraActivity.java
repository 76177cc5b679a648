/*
 * Lets the user write a short text post with one picked image or one picked video and publish it,
 * and runs a popup for recording up to 15 seconds of voice. Gallery picks come back in
 * onActivityResult, which sets selectedFile for an image or videoFile for a video and clears the
 * other. To publish a video, uploadVideo sends the file on a background thread and hands the
 * returned URLs to submitDynamic through the main-thread handler; an image post calls
 * submitDynamic directly, which sends the text and file in one request. On success it may share a
 * link to the new post, then finishes. Voice recording is a state machine in voiceState, driven by
 * touch events, VoiceRecorder callbacks and one-second ticker runnables that all report through
 * the handler.
 */
package com.evnerix.togetherlol.activity.find;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.evnerix.togetherlol.bean.PostImageBean;
import com.evnerix.togetherlol.bean.PublishDynamicBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.AudioPlayer;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.ImageCompressor;
import com.evnerix.togetherlol.util.NoDoubleClickListener;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.view.VoiceRecorder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 内容描述:(动态发布,功能添加音频录制)
 */
public class CameraActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher, VoiceRecorder.RecordListener {
    /**
     * Views from the activity layout and from the popups: recordedText, deleteText and cancelText
     * are set by initRecordPopupViews, voiceTimeText by initVoiceViews, the choose and cancel
     * texts by createPicPopup, and loadingText by createLoadingPopup.
     */
    private TextView backButton, chooseVideoText, chooseImageText, countText, recordedText, deleteText, picCancelText,
            cancelText, voiceTimeText, startVoiceTimeText, loadingText;
    /**
     * The voice popup controls are assigned only when createVoicePopup inflates its layout, so
     * they stay null until that popup has been built once.
     */
    private ImageView previewImage, playButton, recordButton, completeButton, closeButton;
    private ToggleButton friendCircleToggle, weixinToggle, qqToggle, qzoneToggle;
    private EditText contentEdit;
    private TextView publishButton;
    private RelativeLayout completeLayout;
    private LinearLayout startLayout;
    /**
     * picPopup, recordPopup and loadingPopup are built on first use and then reused, while
     * voicePopup is rebuilt each time the start layout is tapped.
     */
    private PopupWindow picPopup, loadingPopup, recordPopup, voicePopup;
    /**
     * A separately inflated, detached copy of the activity layout. It serves only as the parent
     * argument to showAtLocation, and createLoadingPopup replaces it with a fresh copy.
     */
    private View rootView;

    /**
     * Message codes read by handler; the tick codes come from the ticker runnables and the others
     * from callbacks and click code.
     */
    private final int MSG_SHOW_IMAGE = 0, MSG_VIDEO_UPLOADED = 1, MSG_RECORD_STARTED = 2, MSG_RECORD_DISCARDED = 3, MSG_RECORD_FINISHED = 4, MSG_RECORD_TICK = 5, MSG_PLAY_TICK = 6, MSG_SHOW_RECORDED = 7;
    /**
     * Created with the no-arg constructor in a field initializer, so it runs on the activity's
     * main looper. Background callbacks post here to touch views. Message codes are MSG_SHOW_IMAGE to
     * MSG_SHOW_RECORDED.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Loads the picked image path into the preview, scaled with fitCenter so it fits
                // inside the view.
                case MSG_SHOW_IMAGE:
                    String strEntry = (String) msg.obj;
                    RequestOptions options = new RequestOptions().fitCenter();
                    Glide.with(getApplicationContext()).load(strEntry).apply(options).into(previewImage);
                    break;
                // Sent from the video upload callback with the parsed response. The URL, size and
                // cover are stored before submitDynamic runs because submitDynamic copies these
                // fields into the request, so the order of these steps matters.
                case MSG_VIDEO_UPLOADED:
                    PostImageBean imageBean = (PostImageBean) msg.obj;
                    videoUrl = imageBean.getInfo().getFurl();
                    videoWidth = imageBean.getInfo().getVideoWidth();
                    videoHeight = imageBean.getInfo().getVideoHeight();
                    coverUrl = imageBean.getInfo().getSurl();
                    submitDynamic();
                    break;
                // Sent from onRecordStart. recordReady lets the touch-up code tell a started take
                // from a long press whose recorder never reported a start. Posting the ticker runs
                // its first pass right away, so the count reads 1 after that pass.
                case MSG_RECORD_STARTED:
                    recordReady = true;
                    handler.post(recordTicker);
                    break;
                // Discarding sets state 2, cancels the take, stops the ticker and shows the
                // complete and rerecord buttons again.
                case MSG_RECORD_DISCARDED:
                    voiceState = 2;
                    //删除
                    voiceRecorder.cancelRecord();
                    playButton.setBackgroundResource(R.mipmap.state_complete);
                    handler.removeCallbacks(recordTicker);
                    completeButton.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.VISIBLE);
                    break;
                // Finishing sets state 3, which the play button treats as ready to replay. It
                // stops the recorder rather than cancelling it, and stops the ticker.
                case MSG_RECORD_FINISHED:
                    voiceState = 3;
                    voiceRecorder.stopRecord();
                    playButton.setBackgroundResource(R.mipmap.state_complete);
                    handler.removeCallbacks(recordTicker);
                    completeButton.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.VISIBLE);
                    break;
                // recordSeconds only ever holds whole numbers, so the cast drops nothing: 7 shows
                // 00:07 and 12 shows 00:12. The sixteenth tick goes past 15, is clamped back to 15
                // and ends the take, so a recording never reports more than 15 seconds.
                case MSG_RECORD_TICK:
                    voiceState = 1;
                    playButton.setBackgroundResource(R.mipmap.state_recording);
                    if (recordSeconds <= 9) {
                        voiceTimeText.setText("00:0" + (int) recordSeconds);
                    } else if (recordSeconds > 9 && recordSeconds <= 15) {
                        voiceTimeText.setText("00:" + (int) recordSeconds);
                    } else {
                        recordSeconds = 15;
                        voiceTimeText.setText("00:" + 15);
                        //消息停止录制
                        handler.sendEmptyMessage(MSG_RECORD_FINISHED);
                    }

                    break;
                // Playback time is only redrawn while it has not passed the recorded length. For a
                // 5-second take, ticks 1 to 5 update the text, and later ticks leave it unchanged
                // until the completion listener removes the ticker.
                case MSG_PLAY_TICK:
                    voiceState = 4;
                    playButton.setBackgroundResource(R.mipmap.state_play);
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
                // Swaps the start prompt for the finished-recording row on the main screen and
                // shows the take length, for example 4 as 00:04 and 15 as 00:15.
                case MSG_SHOW_RECORDED:
                    completeLayout.setVisibility(View.VISIBLE);
                    startLayout.setVisibility(View.GONE);
                    if (recordSeconds <= 9) {
                        startVoiceTimeText.setText("00:0" + (int) recordSeconds);
                    } else {
                        startVoiceTimeText.setText("00:" + (int) recordSeconds);
                    }

                    break;
            }
        }
    };


    /**
     * Image to send with the post, or null when a video is chosen. After a successful pick,
     * exactly one of selectedFile and videoFile is non-null, and the publish button refuses to go
     * on while both are null.
     */
    private File selectedFile;
    private List<LocalMedia> selectedMedia;
    private ArrayList<String> imagePathList;
    private String videoPath;
    private int screenWidth;
    /**
     * Rotation metadata string read from the picked video; uploadVideo sends it as a form field.
     */
    private String rotate;
    private File videoFile;
    private String videoUrl, imageUrl;
    /**
     * Video length in whole seconds, truncated from the picker's milliseconds, and sent as
     * videoLength.
     */
    private long videoDuration;
    private int videoWidth, videoHeight;
    private int userId;
    /**
     * Post id taken from the publish response; prepareShareContent puts it in the share link.
     */
    private int dynamicId;
    private String userKey;
    /**
     * 0 for an image post and 1 for a video post, chosen in submitDynamic by whether videoFile is
     * set.
     */
    private int dynamicType;
    private String coverUrl;
    private String userName;
    private ProgressDialog progressDialog;
    private boolean submitted;
    private String tag;
    private String shareUrl;
    private final int unusedZero = 0, unusedOne = 1, unusedTwo = 2, unusedThree = 3, unusedFour = 4;
    private UMWeb shareWeb;
    private String title;
    /**
     * Share target used after a successful publish; null means no share happens. It starts at the
     * friend-circle platform, so a share follows publishing unless a toggle change clears it.
     */
    private SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
    /**
     * Directory handed to VoiceRecorder.getInstance, chosen in createVoicePopup by whether
     * external storage is mounted.
     */
    private String voiceDirPath;
    /**
     * True once the recorder has reported a start for the current take; resetRecording clears it.
     */
    private boolean recordReady;
    /**
     * Seconds recorded in the current take. It is only ever set to 0, incremented by 1 or clamped
     * to 15, so it holds whole values even though it is a float.
     */
    private float recordSeconds;
    /**
     * Seconds of playback so far, reset to 0 each time playback starts.
     */
    private float playSeconds;
    /**
     * Voice popup state: 0 idle, 1 recording, 2 take discarded, 3 take finished and ready to play,
     * 4 playing back. The touch, click and handler code all branch on these values.
     */
    private int voiceState;
    private Bitmap thumbnail;
    private VoiceRecorder voiceRecorder;
    /**
     * Set by a long press in state 0 and cleared by resetRecording, so a release can tell a held
     * press from a plain tap.
     */
    private boolean longPressed;

    /**
     * Posted to the handler while recording: it adds a second, asks the handler to redraw, then
     * posts itself again for one second later. It stops only when the discard or finish message
     * removes its callbacks.
     */
    private Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            recordSeconds = recordSeconds + 1;
            handler.sendEmptyMessage(MSG_RECORD_TICK);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Works like recordTicker but for playback. It is stopped by the completion listener or by
     * tapping play again in state 4.
     */
    private Runnable playTicker = new Runnable() {
        @Override
        public void run() {
            playSeconds = playSeconds + 1;
            handler.sendEmptyMessage(MSG_PLAY_TICK);
            handler.postDelayed(this, 1000);
        }
    };


    /**
     * Reads the stored key, user id (-1 if absent) and user name, which the upload and share code
     * rely on. initViews must run before bindListeners because the listeners are attached to the
     * fields that initViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_publishing_activity);
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        userKey = prefs.getString("key", "");
        userId = prefs.getInt("USER_ID", -1);
        userName = prefs.getString("USER_NAME", "");

        //获取屏幕信息
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

        initViews();
        bindListeners();
    }


    /**
     * Called after a successful publish to ask for storage write permission. Only onNext acts,
     * passing the grant result to handlePermissionResult; errors and completion are ignored.
     */
    public void showPermissionDialog() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handlePermissionResult(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Attaches listeners to the main layout's views. The popup views get their listeners when each
     * popup is built.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        // Publishing checks run in order: something must be picked, then the network must be up,
        // and only then does an upload start.
        publishButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (selectedFile == null && videoFile == null) {
                    Toast.makeText(CameraActivity.this, "请选择图片或者视频", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isNetworkConnected(CameraActivity.this)) {
                        ToastUtil.show(CameraActivity.this, "请检查网络，稍后发布");
                    } else {
                        // A video goes through uploadVideo first, which shows the loading popup
                        // itself and reaches submitDynamic through the handler. An image post
                        // shows the popup here and submits directly.
                        if (videoFile != null) {
                            uploadVideo(videoFile);
                        } else {
                            showLoading(getString(R.string.posting));
                            submitDynamic();
                        }
                    }
                }
            }
        });

        contentEdit.addTextChangedListener(this);
        friendCircleToggle.setOnCheckedChangeListener(this);
        weixinToggle.setOnCheckedChangeListener(this);
        qqToggle.setOnCheckedChangeListener(this);
        qzoneToggle.setOnCheckedChangeListener(this);
    }

    /**
     * 过滤表情输入
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emojiPattern = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Android calls this with the inserted text in source. Returning an empty string drops
            // the whole insertion and returning null accepts it unchanged, so pasted text with a
            // single matching character is rejected as a whole.
            Matcher matcher = emojiPattern.matcher(source);
            if (matcher.find()) {
                Toast.makeText(CameraActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";

            }

            return null;
        }
    };

    private void initViews() {
        backButton = (TextView) findViewById(R.id.dynamicdetails_back_image);
        previewImage = (ImageView) findViewById(R.id.iv_dynamic_public_img);
        contentEdit = (EditText) findViewById(R.id.et_dynamic);
        // The emoji filter runs before the 50-character length limit, and afterTextChanged relies
        // on that limit for its counter.
        contentEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(50)});
        publishButton = (TextView) findViewById(R.id.dynamicdetail_tv);
        countText = (TextView) findViewById(R.id.tv_et_num);

        friendCircleToggle = (ToggleButton) findViewById(R.id.tb_friendcircle);
        weixinToggle = (ToggleButton) findViewById(R.id.tb_weixin);
        qqToggle = (ToggleButton) findViewById(R.id.tb_qq);
        qzoneToggle = (ToggleButton) findViewById(R.id.tb_qzone);
        // This inflated copy is not the content view; it only gives the popups a parent view for
        // showAtLocation.
        rootView = LayoutInflater.from(this).inflate(R.layout.dynamic_publishing_activity, null);
        completeLayout = (RelativeLayout) findViewById(R.id.camera_complete_rl);
        startVoiceTimeText = (TextView) findViewById(R.id.voice_time);
        startLayout = (LinearLayout) findViewById(R.id.camera_start_ll);
    }


    private SharedPreferences prefs;

    /**
     * One dispatcher, keyed by view id, for the activity's own views and for the views inside the
     * picture, record and voice popups.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamicdetails_back_image:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.btn_playinfo_cancel:
                if (picPopup != null && picPopup.isShowing()) {
                    picPopup.dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (recordPopup != null && recordPopup.isShowing()) {
                    recordPopup.dismiss();
                }
                break;
            case R.id.post_voice_close:
                if (voicePopup != null && voicePopup.isShowing()) {
                    voicePopup.dismiss();
                }
                break;
            // Rerecord puts the voice popup back in idle state 0: it fetches the recorder again,
            // resets the counters and the time text, cancels any take, and hides the complete and
            // rerecord buttons until the next take ends.
            case R.id.post_voice_rrecord:
                voiceRecorder = VoiceRecorder.getInstance(voiceDirPath);
                resetRecording();
                voiceState = 0;
                voiceRecorder.cancelRecord();
                completeButton.setVisibility(View.INVISIBLE);
                recordButton.setVisibility(View.INVISIBLE);
                playButton.setBackgroundResource(R.mipmap.state_normal);
                break;
            // Only states 3 (start playback) and 4 (stop it) act here. In other states a tap does
            // nothing in this method, because recording is driven by the button's long-press and
            // touch listeners.
            case R.id.post_voice_play:
                if (voiceState == 3) {
                    voiceState = 4;
                    playSeconds = 0;
                    handler.post(playTicker);
                    // The completion listener returns the state to 3 and stops the ticker, so the
                    // same take can be played again.
                    AudioPlayer.play(voiceRecorder.getFilePath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // 播放完成
                            voiceState = 3;
                            playButton.setBackgroundResource(R.mipmap.state_complete);
                            handler.removeCallbacks(playTicker);
                        }
                    });
                    playButton.setBackgroundResource(R.mipmap.state_play);
                    Log.i("", "onClick: 播放");
                } else if (voiceState == 4) {
                    voiceState = 3;
                    handler.removeCallbacks(playTicker);
                    AudioPlayer.stop();
                    playButton.setBackgroundResource(R.mipmap.state_complete);
                    Log.i("", "onClick: 暂停");
                }

                break;
            // The popup closes in every case. A take under 3 seconds, for example one released
            // after the second tick with recordSeconds at 2, is refused with a toast; otherwise
            // the handler shows the recorded row.
            case R.id.post_voice_complete:
                if (voicePopup != null && voicePopup.isShowing()) {
                    voicePopup.dismiss();
                }
                if (recordSeconds < 3) {
                    Toast.makeText(CameraActivity.this, "时长不能小于3秒，请重新录制", Toast.LENGTH_SHORT).show();
                } else {
                    Log.i("", "onClick: 音频路径： " + new File(voiceRecorder.getFilePath()).getAbsolutePath());
                    handler.sendEmptyMessage(MSG_SHOW_RECORDED);
                }
                break;
            // Both pickers use single selection and the same request code, and onActivityResult
            // tells them apart by mime type. The image picker compresses its result; the video
            // picker does not.
            case R.id.choose_video:
                if (picPopup != null && picPopup.isShowing()) {
                    picPopup.dismiss();
                }
                PictureSelector.create(CameraActivity.this)
                        .openGallery(PictureConfig.TYPE_VIDEO)
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.choose_image:
                if (picPopup != null && picPopup.isShowing()) {
                    picPopup.dismiss();
                }
                PictureSelector.create(CameraActivity.this)
                        .openGallery(PictureConfig.TYPE_IMAGE)
                        .compress(true)
                        .compressMode(PictureConfig.LUBAN_COMPRESS_MODE)
                        .previewImage(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            // Tapping the recorded row opens a popup offering rerecord, delete or cancel.
            case R.id.camera_complete_rl:
                if (recordPopup == null) {
                    recordPopup = createRecordPopup();
                }
                showPopupDimmed(recordPopup, Gravity.CENTER);
                break;
            // A new voice popup is built on every tap, which also resets voiceState and
            // recordSeconds and registers this activity with the recorder again.
            case R.id.camera_start_ll:
                voicePopup = createVoicePopup();
                voicePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // Dims the activity behind the popup by halving the window alpha; the dismiss
                // listener below puts alpha and dimAmount back to 1.0.
                WindowManager.LayoutParams params8 = getWindow().getAttributes();
                params8.alpha = 0.5f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params8);
                voicePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.dimAmount = 1.0f;
                        getWindow().setAttributes(params);
                        params.alpha = 1.0f;
                        getWindow().setAttributes(params);
                    }
                });
                break;
            // Tapping the preview opens the image or video chooser; it is shown only if not
            // already showing, so repeated taps do not stack it.
            case R.id.iv_dynamic_public_img:
                if (picPopup == null) {
                    picPopup = createPicPopup();
                }
                if (!picPopup.isShowing()) {
                    picPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    WindowManager.LayoutParams params9 = getWindow().getAttributes();
                    params9.alpha = 0.5f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params9);
                    picPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.dimAmount = 1.0f;
                            getWindow().setAttributes(params);
                            params.alpha = 1.0f;
                            getWindow().setAttributes(params);
                        }
                    });
                }

                break;
            // Delete returns the main screen to the start prompt and closes the record popup; the
            // recorder is not called here.
            case R.id.tv_delete:
                completeLayout.setVisibility(View.GONE);
                startLayout.setVisibility(View.VISIBLE);
                if (recordPopup != null && recordPopup.isShowing()) {
                    recordPopup.dismiss();
                }
                break;
            // Rerecord from the record popup reopens the existing voice popup with its previous
            // state, so the earlier take can be played or replaced with the rerecord button.
            case R.id.tv_recorded:
                if (recordPopup != null && recordPopup.isShowing()) {
                    recordPopup.dismiss();
                }
                completeLayout.setVisibility(View.GONE);
                startLayout.setVisibility(View.VISIBLE);
                if (voicePopup == null) {
                    voicePopup = createVoicePopup();
                }
                showPopupDimmed(voicePopup, Gravity.CENTER);
                break;
        }
    }

    /**
     * Builds the full-screen record-or-delete popup. The background drawable, together with
     * outside-touchable and focusable, lets outside touches and back presses dismiss it.
     */
    public PopupWindow createRecordPopup() {
        View popupLayout = LayoutInflater.from(this).inflate(R.layout.record_or_delete_layout, null);
        PopupWindow pop = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        initRecordPopupViews(popupLayout);
        return pop;
    }

    /**
     * Click handling for these three texts goes through onClick by view id.
     */
    private void initRecordPopupViews(View popupLayout) {
        recordedText = (TextView) popupLayout.findViewById(R.id.tv_recorded);
        deleteText = (TextView) popupLayout.findViewById(R.id.tv_delete);
        cancelText = (TextView) popupLayout.findViewById(R.id.tv_cancel);
        recordedText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * voiceDirPath must be set before VoiceRecorder.getInstance so that the recorder receives the
     * chosen directory. Building the popup also resets the state to idle and the count to 0.
     */
    private PopupWindow createVoicePopup() {
        View popupLayout = LayoutInflater.from(this).inflate(R.layout.aptitude_post_voice_layout, null);
        PopupWindow pop = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        initVoiceViews(popupLayout);
        // Uses a folder on external storage when it is mounted, and otherwise a folder under the
        // app's private data path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            voiceDirPath = Environment.getExternalStorageDirectory() + "/Ttbigimage";
        } else {
            voiceDirPath = "/data/data/com.evnerix.togetherlol/Ttbigimage";
        }
        voiceState = 0;
        recordSeconds = 0;
        voiceRecorder = VoiceRecorder.getInstance(voiceDirPath);
        voiceRecorder.setRecordListener(this);
        return pop;
    }

    /**
     * playButton gets three listeners: a long press starts a take, the touch listener handles
     * release, and the click listener handles play and stop.
     */
    private void initVoiceViews(View popupLayout) {
        voiceTimeText = (TextView) popupLayout.findViewById(R.id.post_voice_time);
        playButton = (ImageView) popupLayout.findViewById(R.id.post_voice_play);
        recordButton = (ImageView) popupLayout.findViewById(R.id.post_voice_rrecord);
        completeButton = (ImageView) popupLayout.findViewById(R.id.post_voice_complete);
        closeButton = (ImageView) popupLayout.findViewById(R.id.post_voice_close);
        // Starts recording only from idle state 0. Returning true consumes the long press, so no
        // click follows it.
        playButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (voiceState == 0) {
                    longPressed = true;
                    voiceRecorder.startRecord();
                }
                return true;
            }
        });
        recordButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Release only matters in states 0 and 1. A release without a long press (a
                    // plain tap in state 0) resets and discards. After a long press, it discards
                    // if the recorder never reported a start or no tick has run yet (recordSeconds
                    // is 0, the only possible value below 0.6); otherwise it finishes the take.
                    case MotionEvent.ACTION_UP:
                        // 播放中、已结束或已录完时松手不处理
                        if (voiceState != 4 && (voiceState != 2 && voiceState != 3)) {
                            if (!longPressed) {
                                Log.i("", "onTouch: 没准备好");
                                //重置
                                resetRecording();
                                handler.sendEmptyMessage(MSG_RECORD_DISCARDED);
                            } else {
                                if (!recordReady || recordSeconds < 0.6f) {
                                    Log.i("", "onTouch: 时间短");
                                    handler.sendEmptyMessage(MSG_RECORD_DISCARDED);
                                } else {
                                    Log.i("", "onTouch: 录制完成");
                                    //录制完成
                                    handler.sendEmptyMessage(MSG_RECORD_FINISHED);
                                }
                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and
                // long-press detection still run.
                return false;
            }
        });
    }

    /**
     * Clears the per-take flags and counter. It writes to voiceTimeText, so it may only run after
     * the voice popup has been built.
     */
    private void resetRecording() {
        recordReady = false;
        recordSeconds = 0;
        longPressed = false;
        voiceTimeText.setText("00:00");
    }

    /**
     * Collects the post's form fields. dynamicType is 0 when no video file is set and 1 otherwise,
     * and the video fields come from the picker and from the MSG_VIDEO_UPLOADED handler.
     */
    private void submitDynamic() {
        Map<String, Object> map = new HashMap<>();
        String dynamic = contentEdit.getText().toString().trim();
        map.put("key", userKey);
        map.put("dynamic", dynamic);
        if (videoFile == null) {
            dynamicType = 0;
        } else {
            dynamicType = 1;
        }
        map.put("dynamicType", dynamicType);
        map.put("videoImg", coverUrl);
        map.put("videoLength", (int) videoDuration);
        map.put("videoUrl", videoUrl);
        map.put("videoHeight", videoHeight);
        map.put("videoWidth", videoWidth);
        Log.i("", "onClick: " + dynamicType);
        Log.i("", "onClick: " + coverUrl);
        Log.i("", "onClick: " + (int) videoDuration);
        Log.i("", "onClick: " + videoUrl);
        uploadDynamic(map);
    }

    /**
     * Assigns picPopup itself and also returns it, so the caller's assignment stores the same
     * object. The popup is as wide as the screen and as tall as its content.
     */
    private PopupWindow createPicPopup() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).
                inflate(R.layout.popup_pic, null);
        picPopup = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        picPopup.setOutsideTouchable(true);
        picPopup.setFocusable(true);
        chooseVideoText = (TextView) contentView.findViewById(R.id.choose_video);
        chooseImageText = (TextView) contentView.findViewById(R.id.choose_image);
        picCancelText = (TextView) contentView.findViewById(R.id.btn_playinfo_cancel);
        chooseVideoText.setOnClickListener(this);
        chooseImageText.setOnClickListener(this);
        picCancelText.setOnClickListener(this);
        return picPopup;
    }


    /**
     * Builds the full-screen loading popup and keeps its text view for showLoading. It also
     * replaces rootView with a fresh inflated copy.
     */
    public void createLoadingPopup() {
        View contentView = LayoutInflater.
                from(this).inflate(R.layout.pop_loading, null);
        rootView = LayoutInflater.from(this).inflate(R.layout.dynamic_publishing_activity, null);
        loadingPopup = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
        loadingPopup.setOutsideTouchable(true);
        loadingPopup.setFocusable(true);
        loadingText = (TextView) contentView.findViewById(R.id.text);
    }


    /**
     * Every share outcome (success, error or cancel) finishes the activity with a matching toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            finish();
            Toast.makeText(CameraActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            finish();
            Toast.makeText(CameraActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            finish();
            Toast.makeText(CameraActivity.this, " 取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The four toggles act as a single choice. Unchecking the others happens before shareMedia is
     * set, because each uncheck that changes a toggle's state re-enters this method with isChecked
     * false and sets shareMedia to null.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.tb_friendcircle:
                    weixinToggle.setChecked(false);
                    qqToggle.setChecked(false);
                    qzoneToggle.setChecked(false);
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case R.id.tb_weixin:
                    friendCircleToggle.setChecked(false);
                    qqToggle.setChecked(false);
                    qzoneToggle.setChecked(false);
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    break;
                case R.id.tb_qq:
                    weixinToggle.setChecked(false);
                    friendCircleToggle.setChecked(false);
                    qzoneToggle.setChecked(false);
                    // These two toggles set no share platform, so checking either one means no
                    // share follows publishing.
                    shareMedia = null;
                    break;
                case R.id.tb_qzone:
                    weixinToggle.setChecked(false);
                    qqToggle.setChecked(false);
                    friendCircleToggle.setChecked(false);
                    shareMedia = null;
                    break;
            }
        } else {
            // Unchecking any toggle, whether by the user or by the unchecking above, clears the
            // platform.
            shareMedia = null;
        }
    }


    /**
     * 准备分享的内容
     */
    public void prepareShareContent() {
        shareUrl = AppConstants.SHARE_URL_INDEX1 +
                userId + "&shareUserId=" + userId +
                "&dynamicId=" + dynamicId + "&" +
                "shareTime=" + System.currentTimeMillis();

        UMImage image = new UMImage(this, imageUrl);
        shareWeb = new UMWeb(shareUrl);
        shareWeb.setTitle(userName + AppConstants.SHARE_INDEX1_TITLE);
        shareWeb.setThumb(image);
        shareWeb.setDescription(AppConstants.SHARE_INDEX1_TEXT);
    }

    /**
     * Sends the form fields together with selectedFile as the img part in one request;
     * selectedFile is null for video posts. Parsing and UI updates are moved onto the main thread
     * with runOnUiThread.
     */
    private void uploadDynamic(Map<String, Object> map) {
        String url = "https://api.upload.example/uploadapi/servlet/upload/adddy";
        HttpClient.getInstance().upload(url, map, "img", "image/*", selectedFile, new HttpClient.StringCallback() {
            @Override
            public void onResponse(final String result) {
                if (result != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            PublishDynamicBean bean = gson.fromJson(result, PublishDynamicBean.class);
                            // A ret of 0 means success. The result is set to RESULT_OK for the
                            // caller, and the image URL (when present) and post id are kept for
                            // sharing.
                            if (bean != null && bean.getRet() == 0) {
                                setResult(RESULT_OK);
                                if (bean.getInfo().getImg() != null) {
                                    imageUrl = bean.getInfo().getImg();
                                }
                                dynamicId = bean.getInfo().getDynamicId();
                                //分享
                                if (shareMedia != null) {
                                    prepareShareContent();
                                    new ShareAction(CameraActivity.this)
                                            .setPlatform(shareMedia)
                                            .withMedia(shareWeb)
                                            .setCallback(shareListener)
                                            .share();
                                    Timer timer = new Timer();
                                    TimerTask timerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            timer.cancel();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (loadingPopup != null && loadingPopup.isShowing()) {
                                                        loadingPopup.dismiss();
                                                    }
                                                    ToastUtil.show(CameraActivity.this, "发布成功");
                                                    finish();
                                                    ActivityTransition.playExitAnimation(CameraActivity.this);
                                                }
                                            });
                                        }
                                    };
                                    timer.schedule(timerTask, 3000);
                                } else {
                                    if (loadingPopup != null && loadingPopup.isShowing()) {
                                        loadingPopup.dismiss();
                                    }
                                    ToastUtil.show(CameraActivity.this, "发布成功");
                                    finish();
                                    ActivityTransition.playExitAnimation(CameraActivity.this);
                                }
                                // Runs after either success branch, asking for storage permission
                                // so that the picker's cache can be cleared.
                                showPermissionDialog();
                            } else {
                                // Any parsed response other than ret 0 closes the loading popup
                                // and leaves the screen open, so the user can try again.
                                if (loadingPopup != null && loadingPopup.isShowing()) {
                                    loadingPopup.dismiss();
                                }
                                ToastUtil.show(CameraActivity.this, "发布失败");
                            }
                        }
                    });
                }
            }
        });
    }


    private String parseProgressRatio(String input) {
        String ratio = "";
        String strReg = "00:\\d{2}:\\d{2}";// 计时的正则表达式
        Pattern p = Pattern.compile(strReg);
        Matcher matcher = p.matcher(input);
        if (matcher.find()) {
            String strTimer = matcher.group(0);
            String[] timers = strTimer.split(":");
            Double currSecond = Double.parseDouble(timers[1]) * 60 + Double.parseDouble(timers[2]);
            Log.v("", "current second = " + currSecond);
            // 计算进度比率
            if (0 != videoDuration)
                ratio = currSecond / videoDuration + "";
            else
                ratio = "0";
        }
        return ratio;
    }

    private String formatFileSize(String videoPath) {
        File video = new File(videoPath);
        if (!video.exists()) {
            return "0 MB";
        }

        return video.length() / 1024f / 1024f + "MB";
    }

    /**
     * Only successful picks with the picker's request code are handled; a cancelled pick leaves
     * the earlier selection as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = null;
                    int mediaType = 0;
                    // Single selection mode yields one item; the loop leaves media and mediaType
                    // set from the last item.
                    for (int i = 0; i < selectedMedia.size(); i++) {
                        media = selectedMedia.get(i);
                        mediaType = media.getMimeType();
                    }
                    if (mediaType == PictureMimeType.ofImage()) {
                        String entryPath;
                        // A compressed copy is preferred when the picker made one; its size in KB
                        // is logged.
                        if (media.isCompressed()) {
                            entryPath = media.getCompressPath();
                            File imgFile = new File(media.getCompressPath());
                            long imgLength = imgFile.length() / 1024;
                            Log.i("compress image result:", imgLength + "k");
                            Log.i("压缩地址::", media.getCompressPath());
                        } else {
                            entryPath = media.getPath();
                        }
                        // An image pick clears the video path and file, so publishing takes the
                        // image path.
                        if (!TextUtils.isEmpty(entryPath)) {
                            selectedFile = new File(entryPath);
                            Message msg = Message.obtain();
                            msg.what = MSG_SHOW_IMAGE;
                            msg.obj = entryPath;
                            handler.sendMessage(msg);
                            videoPath = null;
                            videoFile = null;
                        } else {
                            ToastUtil.show(this, "图片加载失败");
                        }
                    }

                    if (mediaType == PictureMimeType.ofVideo()) {
                        // getDuration is in milliseconds and the division truncates: 60900 ms
                        // becomes 60 and is accepted, while 61000 ms becomes 61 and is refused
                        // with a toast, which keeps the earlier selection.
                        videoDuration = media.getDuration() / 1000;
                        if (videoDuration > 60) {
                            ToastUtil.show(this, "视频时间不能超过60秒");
                        } else {
                            videoPath = media.getPath();
                            if (!TextUtils.isEmpty(videoPath)) {
                                videoFile = new File(videoPath);
                                Log.i("", "onActivityResult: media: " + media.toString());
                                // Reads the rotation metadata for the upload and a frame to use as
                                // the preview thumbnail.
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(videoPath);
                                rotate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                                Log.i("", "onActivityResult: lllll: " + media.getDuration());
                                Bitmap bitmap = retriever.getFrameAtTime();
                                // Any exception from release is logged, so the preview can still
                                // be set.
                                try {
                                    retriever.release();
                                } catch (Exception e) {
                                    Log.i("", "onActivityResult: release: " + e.getMessage());
                                }
                                previewImage.setImageBitmap(bitmap);
                                // Clearing selectedFile makes publishing take the video path and
                                // sends no image part.
                                selectedFile = null;
                            } else {
                                ToastUtil.show(this, "视频加载失败");
                            }
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Shows the loading popup on the calling thread, then uploads on a new thread. On ret 0 the
     * parsed bean goes to the handler as MSG_VIDEO_UPLOADED, so submitDynamic continues on the
     * main thread; any other ret closes the popup and shows the server's message.
     */
    private void uploadVideo(File filePath) {
        showLoading(getString(R.string.posting));
        final String url = "https://api.upload.example/uploadapi/servlet/upload/vi";
        final Map<String, Object> params = new HashMap<>();
        params.put("key", userKey);
        params.put("rotate", rotate);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().upload(url, params, "video", "video/*", filePath, new HttpClient.StringCallback() {
                    @Override
                    public void onResponse(final String result) {
                        Log.i("", "getString: reuslt';;'" + result);
                        Log.i("", "getString: filepath: " + videoPath);
                        Gson gson = new Gson();
                        final PostImageBean bean = gson.fromJson(result, PostImageBean.class);
                        if (bean.getRet() == 0) {
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_VIDEO_UPLOADED;
                            msg.obj = bean;
                            handler.sendMessage(msg);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingPopup != null && loadingPopup.isShowing()) {
                                        loadingPopup.dismiss();
                                    }
                                    ToastUtil.show(CameraActivity.this, bean.getMsg());
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * A granted permission deletes the picture selector's cache files; a denial only shows a
     * toast.
     */
    private void handlePermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            PictureFileUtils.deleteCacheDirFile(CameraActivity.this);
        } else {
            Toast.makeText(CameraActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the loading popup on first use, shows it dimmed if it is not already showing, and
     * puts the given text in it. Calling it again while the popup shows only updates the text.
     */
    private void showLoading(String tips) {
        if (loadingPopup == null) {
            createLoadingPopup();
        }
        if (loadingPopup != null && !loadingPopup.isShowing()) {
            loadingPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            WindowManager.LayoutParams params9 = getWindow().getAttributes();
            params9.alpha = 0.5f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params9);
            loadingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.dimAmount = 1.0f;
                    getWindow().setAttributes(params);
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            });
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(tips);
        }

    }

    private Bitmap createCompressedBitmap(Uri sourceUri, int maxWidth, int maxHeight) {
        ImageCompressor compressor = new ImageCompressor();
        ImageCompressor.CompressConfig config = new ImageCompressor.CompressConfig();
        config.sourceUri = sourceUri;
        config.maxWidth = maxWidth;
        config.maxHeight = maxHeight;
        return compressor.compress(this, config);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The length filter keeps s at 50 characters or fewer, so the counter runs from (0/50) to
     * (50/50) and the toast appears only when the limit is reached.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int textNum = s.length();
        countText.setText("(" + textNum + "/50)");
        if (textNum == 50) {
            ToastUtil.show(this, "最多输入50个字符");
        }
    }

    /**
     * If the activity stops while the loading popup is showing, the popup is dismissed and the
     * activity finishes, so a publish in progress does not leave a stale popup behind.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
            finish();
        }
    }

    /**
     * The first call creates and shows an indeterminate dialog that cannot be cancelled. Later
     * calls update the title and message only while it is showing, then show it.
     */
    public void showProgress(String title, String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * Closes only the progress dialog; the loading popup is closed separately by the publish code.
     */
    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * VoiceRecorder callback, forwarded through the handler so that the state change and the
     * ticker start happen on the main thread.
     */
    @Override
    public void onRecordStart() {
        handler.sendEmptyMessage(MSG_RECORD_STARTED);
    }


    /**
     * Does nothing if the popup is null or already showing. Otherwise it shows the popup at the
     * given gravity, halves the window alpha with FLAG_DIM_BEHIND set, and on dismiss sets
     * dimAmount and alpha back to 1.0.
     */
    public void showPopupDimmed(PopupWindow popup, int gravity) {
        if (popup != null && !popup.isShowing()) {
            popup.showAtLocation(rootView, gravity, 0, 0);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.dimAmount = 1.0f;
                    getWindow().setAttributes(params);
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            });
        }
    }
}
