/*
 * Lets a signed-in user compose and publish an invitation made of a short text, a category value
 * (nature), a game name and one required image. Taps on the labels, radio buttons, toggles and
 * game options only update fields such as nature, gameName and sharePlatform, and the image picker
 * result sets photoFile and previews it through imageHandler. The publish click reads those
 * fields, shows a dimming loading popup and sends a multipart upload. On a successful reply it
 * sets the activity result, optionally shares a web link built from the reply on the chosen
 * platform, and then closes the screen.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.PostImageBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.ImageCompressor;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.NoDoubleClickListener;
import com.evnerix.togetherlol.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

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
 * One instance serves as the click, toggle and radio-group listener for most views, so each
 * callback switches on the view or checked id to tell the sources apart.
 */
public class PublishInviteActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    private TextView publishView;
    private TextView cancelView;
    private EditText contentEdit;
    private ImageView photoView;
    //属性，0 小姑娘，1 大神
    private TextView girlLabel;
    private RadioButton girlButton;
    private TextView godLabel;
    private RadioButton godButton;
    private RadioGroup propertyGroup;
    private TextView contentCounter;
    private ToggleButton friendCircleToggle;
    private ToggleButton weixinToggle;
    private ToggleButton qqToggle;
    private TextView game1View;
    private TextView game2View;
    private TextView game3View;
    private TextView game4View;
    private TextView game5View;
    private TextView game6View;

    private Uri photoUri;
    private ArrayList<String> selectedPaths;
    /**
     * Set only from the picker result in onActivityResult; publishing refuses to upload while it
     * is still null.
     */
    private File photoFile;
    /**
     * mimeType 类型 ：image/*;image/jpeg
     */
    private final String mimeType = "image/*";
    /**
     * 默认的值 == 0
     */
    private final int defaultValue = 0;
    private Uri cropUri = null;
    /**
     * Value of Message.what that imageHandler reacts to; other values are ignored.
     */
    private final int MSG_SHOW_PHOTO = 0;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity, and the Glide call runs there. Message.obj carries the chosen file path
     * as a String.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_SHOW_PHOTO:
                    Glide.with(PublishInviteActivity.this).load(message.obj).into(photoView);
                    break;
            }
        }
    };
    private SharedPreferences preferences;
    private int userId;
    private String userName;
    /**
     * Standard InputFilter contract: returning an empty string drops the whole inserted chunk,
     * while returning null keeps it unchanged. A single match anywhere in the pasted or typed text
     * therefore rejects all of it, not just the matching characters.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(PublishInviteActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };
    /**
     * Trimmed text written by validateContent just before each upload, so it never holds stale
     * input when sent.
     */
    private String content;
    /**
     * Stays 0 until the user picks the other option; it is sent as the "nature" parameter and also
     * returned to the caller in the result intent.
     */
    private int nature;
    private String photoPath;
    private String imageUrl;
    private String shareUrl;
    private UMWeb webMedia;
    /**
     * Platform used after a successful upload; null means no share, and the screen closes right
     * after the upload.
     */
    private SHARE_MEDIA sharePlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
    private PopupWindow loadingPopup;
    /**
     * Sent as "gameName" and replaced by the text of whichever game option was last tapped.
     */
    private String gameName = "LOL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishinvite);
        preferences = this.getSharedPreferences("tt", MODE_PRIVATE);
        // A missing entry yields -1, which then goes into the share URL unchanged.
        userId = preferences.getInt("USER_ID", -1);
        userName = preferences.getString("USER_NAME", "");
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        //实例化各个控件
        initViews();
        //绑定监听
        bindListeners();
    }

    private int screenWidth;
    private int invitationId;
    private Boolean hasShared = false;
    private Boolean hasLoaded = false;
    /**
     * Filled from the picker result; only its last item is used for the preview and upload.
     */
    private List<LocalMedia> selectedMedia;

    private void initViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);//取消按钮
        publishView = (TextView) findViewById(R.id.tv_invite_publish);//发布按钮
        contentEdit = (EditText) findViewById(R.id.et_speak);//内容输入框
        // Both filters run on every edit; the emoji filter comes first, and the length filter caps
        // the text at 50 characters, which the counter in afterTextChanged mirrors.
        contentEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(50)});
        photoView = (ImageView) findViewById(R.id.iv_photo);//图片按钮
        girlLabel = (TextView) findViewById(R.id.tv_girl);//属性，小姑娘
        girlButton = (RadioButton) findViewById(R.id.tb_girl);
        godLabel = (TextView) findViewById(R.id.tv_god);//属性，大神
        godButton = (RadioButton) findViewById(R.id.tb_god);
        propertyGroup = (RadioGroup) findViewById(R.id.rg_property);//属性组
        contentCounter = (TextView) findViewById(R.id.content_num);//内容总数
        friendCircleToggle = (ToggleButton) findViewById(R.id.tb_friendcircle);//朋友圈分享
        weixinToggle = (ToggleButton) findViewById(R.id.tb_weixin);//微信分享
        qqToggle = (ToggleButton) findViewById(R.id.tb_qq);//qq分享
        game1View = (TextView) findViewById(R.id.game1);
        game2View = (TextView) findViewById(R.id.game2);
        game3View = (TextView) findViewById(R.id.game3);
        game4View = (TextView) findViewById(R.id.game4);
        game5View = (TextView) findViewById(R.id.game5);
        game6View = (TextView) findViewById(R.id.game6);

    }

    //绑定监听器和扩展类方法，都是成员内部类
    private void bindListeners() {
        propertyGroup.setOnCheckedChangeListener(this);
        friendCircleToggle.setOnCheckedChangeListener(this);
        weixinToggle.setOnCheckedChangeListener(this);
        qqToggle.setOnCheckedChangeListener(this);
        cancelView.setOnClickListener(this);
        // NoDoubleClickListener routes taps to onSafeClick, which keeps quick repeated taps from
        // starting several uploads.
        publishView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // validateContent also stores the trimmed text in content, so the params map must
                // be built after this call.
                if (validateContent()) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("key", preferences.getString("key", ""));
                    params.put("content", content);
                    params.put("nature", nature);
                    params.put("gameName", gameName);
                    // The params map is built before this check but is only used when an image
                    // exists.
                    if (photoFile == null) {
                        Toast.makeText(PublishInviteActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                    } else {
                        // The first publish creates the popup, and showLoadingPopup also shows it
                        // and dims the window; the isShowing check below then skips a second show.
                        // Later publishes reuse the popup and go through the block below instead.
                        if (loadingPopup == null) {
                            showLoadingPopup();
                        }
                        if (loadingPopup != null && !loadingPopup.isShowing()) {
                            // Lowers the activity window alpha to 0.5 while the popup is visible;
                            // the dismiss listener puts it back to 1.0.
                            loadingPopup.showAtLocation((View) findViewById(R.id.ll_myinvitation), Gravity.CENTER, 0, 0);
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 0.5f;
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            getWindow().setAttributes(lp);
                            loadingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                    lp.dimAmount = 1f;
                                    getWindow().setAttributes(lp);
                                    lp.alpha = 1.0f;
                                    getWindow().setAttributes(lp);
                                }
                            });
                        }
                        // Runs whether the popup was shown just now or was already showing.
                        uploadInvitation(params);
                    }
                }
            }
        });
        photoView.setOnClickListener(this);
        girlLabel.setOnClickListener(this);
        girlButton.setOnClickListener(this);
        godLabel.setOnClickListener(this);
        godButton.setOnClickListener(this);
        game1View.setOnClickListener(this);
        game2View.setOnClickListener(this);
        game3View.setOnClickListener(this);
        game4View.setOnClickListener(this);
        game5View.setOnClickListener(this);
        game6View.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing the twelfth character shows "(12/50)". Because the length filter
                // stops input at 50, the toast appears when the text reaches exactly 50
                // characters.
                int length = s.length();
                contentCounter.setText("(" + length + "/" + 50 + ")");
                if (length == 50) {
                    ToastUtil.show(PublishInviteActivity.this, "最多输入50个字符");
                }
            }

        });
    }

    /**
     * 监听分享按钮
     *
     * @param compoundButton
     * @param isOpen
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
        // The three toggles act as a single choice: turning one on switches the other two off.
        if (isOpen) {
            switch (compoundButton.getId()) {
                case R.id.tb_friendcircle:
                    weixinToggle.setChecked(false);
                    qqToggle.setChecked(false);
                    sharePlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case R.id.tb_weixin:
                    // Switching another toggle off calls this method again with isOpen false,
                    // which clears sharePlatform. The platform is therefore assigned after those
                    // calls, so the cleared value is overwritten.
                    friendCircleToggle.setChecked(false);
                    qqToggle.setChecked(false);
                    sharePlatform = SHARE_MEDIA.WEIXIN;
                    break;
                case R.id.tb_qq:
                    friendCircleToggle.setChecked(false);
                    weixinToggle.setChecked(false);
                    sharePlatform = null;
                    break;
            }
        } else {
            // Switching off the active toggle leaves no platform, so a later upload skips sharing.
            sharePlatform = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                // The exit animation is played right after finish so the activity closes with the
                // project's own transition.
                ActivityTransition.playExitAnimation(PublishInviteActivity.this);
                break;
            case R.id.tv_girl:
                // Checking the radio button also fires the RadioGroup listener, which sets the
                // same value; the direct assignment keeps the label tap effective by itself.
                girlButton.setChecked(true);
                nature = 0;//0 小姑娘
                break;
            case R.id.tv_god:
                godButton.setChecked(true);
                nature = 1;//1 大神
                break;
            // The picker opens for single images with system compression. Its result is handled in
            // onActivityResult only when the request code equals PictureConfig.CHOOSE_REQUEST, so
            // the literal passed to forResult has to match that constant.
            case R.id.iv_photo:
                //选择图片
                PictureSelector.create(PublishInviteActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)// 是否压缩
                        .compressMode(PictureConfig.SYSTEM_COMPRESS_MODE)
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(188);
                break;
            case R.id.game1:
                // Every option is reset first so exactly one game option shows the selected style.
                // The tapped option's visible text becomes gameName, which is the value sent to
                // the server.
                resetGameViews();
                game1View.setBackgroundResource(R.drawable.blue_choosed_shape);
                game1View.setTextColor(Color.parseColor("#ffffff"));
                gameName = game1View.getText().toString();
                break;
            case R.id.game2:
                resetGameViews();
                game2View.setBackgroundResource(R.drawable.blue_choosed_shape);
                game2View.setTextColor(Color.parseColor("#ffffff"));
                gameName = game2View.getText().toString();
                break;
            case R.id.game3:
                resetGameViews();
                game3View.setBackgroundResource(R.drawable.blue_choosed_shape);
                game3View.setTextColor(Color.parseColor("#ffffff"));
                gameName = game3View.getText().toString();
                break;
            case R.id.game4:
                resetGameViews();
                game4View.setBackgroundResource(R.drawable.blue_choosed_shape);
                game4View.setTextColor(Color.parseColor("#ffffff"));
                gameName = game4View.getText().toString();
                break;
            case R.id.game5:
                resetGameViews();
                game5View.setBackgroundResource(R.drawable.blue_choosed_shape);
                game5View.setTextColor(Color.parseColor("#ffffff"));
                gameName = game5View.getText().toString();
                break;
            case R.id.game6:
                resetGameViews();
                game6View.setBackgroundResource(R.drawable.blue_choosed_shape);
                game6View.setTextColor(Color.parseColor("#ffffff"));
                gameName = game6View.getText().toString();
                break;
        }
    }

    private void uploadInvitation(Map<String, Object> params) {
        String url = "https://api.invite-app.example/uploadapi/servlet/upload/addInvitation";
        HttpClient.getInstance().upload(url, params, "img", mimeType,
                photoFile, new HttpClient.StringCallback() {
                    @Override
                    public void onResponse(final String response) {
                        // The callback may arrive off the main thread, so parsing, view work and
                        // finish are all posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PostImageBean bean = new Gson().fromJson(response, PostImageBean.class);
                                // A ret of 0 marks success; any other ret, or a reply Gson parses
                                // to null, goes to the else branch, which only removes the popup
                                // and keeps the screen open.
                                if (bean != null && bean.getRet() == 0) {
                                    Intent data = new Intent();
                                    // The caller receives the nature of the new invitation
                                    // together with RESULT_OK.
                                    data.putExtra("nature", nature);
                                    setResult(RESULT_OK, data);
                                    // imageUrl and invitationId must be set before buildShareWeb,
                                    // which reads both.
                                    imageUrl = bean.getInfo().getImg();
                                    invitationId = bean.getInfo().getLid();
                                    //如果执行这个，说明分享时一定是选了微信或者朋友圈方式
                                    if (sharePlatform != null) {
                                        buildShareWeb();
                                        new ShareAction(PublishInviteActivity.this).setPlatform(sharePlatform)
                                                .withMedia(webMedia)
                                                .setCallback(shareListener)
                                                .share();
                                        // Closes the screen after 3000 ms even if the share SDK
                                        // never calls back. shareListener also calls finish when
                                        // it does respond, so either path can be the one that
                                        // closes the screen.
                                        final Timer closeTimer = new Timer();
                                        closeTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                // Cancelling inside the task stops the Timer's
                                                // background thread after its single run. The UI
                                                // work is posted back because TimerTask runs on that
                                                // background thread.
                                                closeTimer.cancel();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (loadingPopup.isShowing()) {
                                                            loadingPopup.dismiss();
                                                        }
                                                        finish();
                                                        ActivityTransition.playExitAnimation(PublishInviteActivity.this);
                                                    }
                                                });
                                            }
                                        }, 3000);
                                    } else {
                                        // No share platform is selected, so the screen closes as
                                        // soon as the upload succeeds.
                                        loadingPopup.dismiss();
                                        finish();
                                        ActivityTransition.playExitAnimation(PublishInviteActivity.this);
                                    }
                                } else {
                                    // On failure the screen stays open with its input kept so the
                                    // user can retry; the server message is shown only when a
                                    // reply was parsed.
                                    loadingPopup.dismiss();
                                    if (bean != null) {
                                        ToastUtil.show(PublishInviteActivity.this, bean.getMsg());
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 构建分享的网页内容
     */
    public void buildShareWeb() {
        // Example: with userId 7 and invitationId 42, the URL is SHARE_URL_INDEX1 followed by
        // "7&shareUserId=7&lid=42&shareTime=" and the current epoch milliseconds. The same id
        // fills both the first parameter and shareUserId.
        shareUrl = AppConstants.SHARE_URL_INDEX1 + userId + "&shareUserId=" + userId + "&lid=" + invitationId + "&shareTime=" + System.currentTimeMillis();
        // The thumbnail is loaded from the image URL that the server returned, not from the local
        // photoFile.
        UMImage image = new UMImage(PublishInviteActivity.this, imageUrl);
        webMedia = new UMWeb(shareUrl);
        webMedia.setTitle(userName + AppConstants.SHARE_INDEX1_TITLE);
        webMedia.setThumb(image);
        webMedia.setDescription(AppConstants.SHARE_INDEX1_TEXT);
    }

    /**
     * Each outcome (success, error or cancel) shows a toast and closes the screen, and onStart
     * does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        //分享开始的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(PublishInviteActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            finish();
            ActivityTransition.playExitAnimation(PublishInviteActivity.this);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PublishInviteActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            finish();
            ActivityTransition.playExitAnimation(PublishInviteActivity.this);
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PublishInviteActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
            finish();
            ActivityTransition.playExitAnimation(PublishInviteActivity.this);
        }
    };

    /**
     * 将所有游戏名选项恢复为未选中样式
     */
    public void resetGameViews() {
        // Restores the unselected background and dark text on all six options; the click handler
        // then highlights only the tapped one.
        game1View.setBackgroundResource(R.drawable.blue_unchoosed_shape);
        game1View.setTextColor(Color.parseColor("#333333"));
        game2View.setBackgroundResource(R.drawable.blue_unchoosed_shape);
        game2View.setTextColor(Color.parseColor("#333333"));
        game3View.setBackgroundResource(R.drawable.blue_unchoosed_shape);
        game3View.setTextColor(Color.parseColor("#333333"));
        game4View.setBackgroundResource(R.drawable.blue_unchoosed_shape);
        game4View.setTextColor(Color.parseColor("#333333"));
        game5View.setBackgroundResource(R.drawable.blue_unchoosed_shape);
        game5View.setTextColor(Color.parseColor("#333333"));
        game6View.setBackgroundResource(R.drawable.blue_unchoosed_shape);
        game6View.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从图库中选择图片的结果
        if (resultCode != RESULT_OK) {
            // A cancelled or failed pick returns here and leaves any earlier photoFile and preview
            // as they were.
            return;
        }
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                // mediaType stays 0 and media stays null when the returned list is empty.
                int mediaType = 0;
                LocalMedia media = null;
                // The loop keeps only the last item. With single selection mode there is just one,
                // so the last item is the chosen image.
                for (int i = 0; i < selectedMedia.size(); i++) {
                    media = selectedMedia.get(i);
                    mediaType = media.getMimeType();
                }
                if (mediaType == PictureMimeType.ofImage()) {
                    String path;
                    // Example: a picture that was both cut and compressed fails the first test and
                    // passes the second, so the compressed path is used. A cut but uncompressed
                    // picture takes the cut path, and one that was neither cut nor compressed
                    // takes the original path.
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        path = media.getCutPath();
                    } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                        // 压缩过,或者裁剪同时压缩过
                        path = media.getCompressPath();
                    } else {
                        // 原图
                        path = media.getPath();
                    }
                    Log.i("", "onAcvityResult: path: " + path);
                    // An empty path sets nothing; only a non-empty path replaces photoFile and
                    // refreshes the preview.
                    if (!TextUtils.isEmpty(path)) {
                        photoFile = new File(path);
                        //交给Handler展示所选图片
                        Message message = Message.obtain();
                        // The preview goes through imageHandler, which runs it on the handler's
                        // looper.
                        message.what = MSG_SHOW_PHOTO;
                        message.obj = path;
                        imageHandler.sendMessage(message);
                    } else {
                        ToastUtil.show(PublishInviteActivity.this, "图片加载失败");
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

     /**
     * 按照最大边界尺寸压缩图片
     *
     * @param uri    原图uri
     * @param width  最大宽度
     * @param height 最大高度
     */
    private Bitmap decodeScaledBitmap(Uri uri, int width, int height) {
        // Delegates to ImageCompressor with the source uri and the two maximum sizes; the bitmap
        // it returns is passed back as is.
        ImageCompressor imageCompressor = new ImageCompressor();
        ImageCompressor.CompressConfig config = new ImageCompressor.CompressConfig();
        config.sourceUri = uri;
        config.maxWidth = width;
        config.maxHeight = height;
        return imageCompressor.compress(this, config);
    }

    /**
     * 验证邀约内容不为空
     */
    private boolean validateContent() {
        // Whitespace-only input trims to empty and is rejected in the same way as an empty field.
        content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(PublishInviteActivity.this, "邀约内容不能为空");
            return false;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Ids other than the two buttons leave nature unchanged.
        switch (checkedId) {
            case R.id.tb_girl:
                nature = 0;//0 小姑娘
                break;
            case R.id.tb_god:
                nature = 1;//1 大神
                break;
        }
    }

    /**
     * 展示分享加载页
     */
    public void showLoadingPopup() {
        // Inflated without a parent. The popup fills the whole window and takes focus, and it is
        // anchored to the ll_myinvitation view in the centre.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_loading, null);
        loadingPopup = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        loadingPopup.setOutsideTouchable(true);
        loadingPopup.setFocusable(true);
        loadingPopup.showAtLocation((View) findViewById(R.id.ll_myinvitation), Gravity.CENTER, 0, 0);
        // The dimming set up here matches the code in the publish click; both restore full opacity
        // when the popup is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        loadingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Both dimAmount and alpha go back to 1, each applied with setAttributes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.dimAmount = 1f;
                getWindow().setAttributes(lp);
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the activity stops while the loading popup is showing, the popup is dismissed and the
        // screen is finished, so a stop in the middle of publishing or sharing ends this activity.
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Holds no teardown of its own; the base class handles destruction.
        super.onDestroy();
    }
}
