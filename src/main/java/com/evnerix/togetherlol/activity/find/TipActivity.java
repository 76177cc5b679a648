/*
 * Lets the user report another user or a chat room. It fetches the report causes and shows them as
 * radio buttons, takes one cropped photo from the gallery plus an optional note, and uploads
 * everything as one multipart request after a confirm popup. The chosen cause goes from
 * onCheckedChanged into causeId, and the photo goes from onActivityResult into photoFile. The
 * popup's confirm button reads both. roomId > 0 reports the room; otherwise onUserId is reported.
 * isChatRoom picks the cause list, the button texts and the popup text.
 */
package com.evnerix.togetherlol.activity.find;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.GetReportCauseBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.CacheUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ImageCompressor;
import com.evnerix.togetherlol.util.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TipActivity extends BaseActivity implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView backImage, addPhotoImage;
    private RadioButton causeButton;
    private TextView cancelView, commitView;
    private TextView popupContent, sureView;
    private EditText causeInput;
    private LayoutInflater inflater;
    private View popupAnchor;
    private ArrayList<String> photoPaths;
    private Uri photoUri, cropUri;
    /**
     * Image to upload, set from the picker result. The confirm button will not upload while it is
     * null.
     */
    private File photoFile;
    private PopupWindow blackPopup;
    private RadioGroup causeGroup;
    private TextView nicknameView;
    private int screenWidth;
    /**
     * Ids default to -1 when missing, and isChatRoom defaults to 0. The value 1 switches texts and
     * causes to chat-room mode.
     */
    private int userId, roomId, isChatRoom;
    private Intent intent;
    private String key;
    private String nickName;
    private List<GetReportCauseBean.InfoBean> causeList = new ArrayList<>();
    private SharedPreferences prefs;
    /**
     * rcId sent as the report cause. onCheckedChanged sets it from the checked button's position.
     */
    private int causeId;
    /**
     * rcId of the first loaded cause. addCauseButton uses it to pre-check the matching button.
     */
    private int selectedCauseId;
    private List<LocalMedia> selectedMedia;
    private String pendingCause = null;
    /**
     * A message with what 1 carries the picked image path in obj and loads it into addPhotoImage
     * as the preview. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                Glide.with(getApplicationContext()).load(msg.obj).into(addPhotoImage);
                break;
            }
        }
    };

    private static final int CODE_ONE = 1;
    private static final int CODE_TWO = 2;
    private static final int CODE_THREE = 3;
    private static final int CODE_DEFAULT = CODE_ONE;

    /**
     * Rejects any inserted text that contains a surrogate pair with high surrogate U+D83C or
     * U+D83D, or a char in U+2600–U+27FF. Returning "" drops the whole insertion, including the
     * non-matching chars in it; returning null keeps the text as typed.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(TipActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        key = prefs.getString("key", "");
        intent = getIntent();
        userId = intent.getIntExtra("onUserId", -1);
        nickName = intent.getStringExtra("nickName");
        roomId = intent.getIntExtra("roomId", -1);
        isChatRoom = intent.getIntExtra("isChatRoom", 0);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        initViews();
        bindListeners();
        loadCauses();
    }

    private void initViews() {
        inflater = LayoutInflater.from(this);
        // The window's decor view of the screen, used only as the anchor for
        // showAtLocation.
        popupAnchor = getWindow().getDecorView();
        backImage = (ImageView) findViewById(R.id.tip_back_image);
        nicknameView = (TextView) findViewById(R.id.tv_tip_nickname);
        causeGroup = (RadioGroup) findViewById(R.id.tip_group);
        causeInput = (EditText) findViewById(R.id.et_replenish_cause);
        // Filters run in array order, so text rejected by the emoji filter never reaches the
        // 50-char length cap.
        causeInput.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(50)});
        addPhotoImage = (ImageView) findViewById(R.id.iv_replenish_cause);
        commitView = (TextView) findViewById(R.id.tv_tip_commit);
    }

    private void bindListeners() {
        nicknameView.setText(nickName);
        backImage.setOnClickListener(this);
        addPhotoImage.setOnClickListener(this);
        commitView.setOnClickListener(this);
        causeGroup.setOnCheckedChangeListener(this);
        causeInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tip_back_image:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.iv_replenish_cause://添加照片
                // Opens the picker for one image, cropped to cropAspectX:cropAspectY (1:1 here)
                // and compressed. 188 is the request code that onActivityResult matches.
                PictureSelector.create(TipActivity.this)
                        .openGallery(1)
                        .isZoomAnim(false)//图片列表点击 缩放效果
                        .enableCrop(true)//是否裁剪 true or false
                        .withAspectRatio(cropAspectX, cropAspectY)//裁剪比例
                        .compress(true)//是否压缩 true or false
                        .compressMode(1)//压缩模式
                        .showCropGrid(false)  // 是否显示裁剪矩形网格
                        .selectionMode(1)// 选择模式
                        .forResult(188);//结果回调onActivityResult code
                break;
            case R.id.tv_tip_commit://举报理由提交
                // The popup is built on the first submit and reused after that.
                if (blackPopup == null) {
                    blackPopup = createPopup();
                }
                showPopup(blackPopup);
                break;
            case R.id.tv_addtoblack_cancel:
                blackPopup.dismiss();
                break;
            case R.id.tv_addtoblack_sure:
                // Form fields: roomId when it is positive, otherwise onUserId, never both.
                // Example: roomId -1 and userId 42 sends onUserId=42 with rcId, key and the note.
                Map<String, Object> params = new HashMap<>();
                if (roomId > 0) {
                    params.put("roomId", roomId);
                } else {
                    params.put("onUserId", userId);
                }
                params.put("rcId", causeId);
                params.put("key", key);
                String replenishCause = causeInput.getText().toString();
                params.put("supplementCause", replenishCause);
                Log.i("","roomId: " + roomId + ",rcId=" + causeId + ",supplementCause=" + replenishCause);
                // Without a picked photo nothing is sent, and a toast asks for an image.
                if (photoFile != null) {
                    uploadReport(photoFile, params);
                } else {
                    ToastUtil.show(this, "请添加图片");
                }
                break;
        }
    }

    /**
     * Fetches the causes for the current mode. On ret 0 it replaces causeList, records the first
     * cause's rcId as the default, and builds one radio button per cause. Any other ret leaves the
     * group empty.
     */
    private void loadCauses() {
        String url = "https://api.app.example/uploadapi/servlet/report/getCause?isChatRoom=" +isChatRoom;
        Log.i("", "getData: url: " + url);

        HttpClient.getInstance().request(this, url, GetReportCauseBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                handleCauses((GetReportCauseBean) object);
            }

            public void handleCauses(GetReportCauseBean causeBean) {
                if (causeBean.getRet() == 0) {
                    causeList.clear();
                    causeList.addAll(causeBean.getInfo());
                    selectedCauseId = causeList.get(0).getRcId();
                    addCauseButtons(causeList, causeGroup);

                }
            }
        });
    }

    //设置举报理由的单选列表
    private void addCauseButtons(List<GetReportCauseBean.InfoBean> causeList, RadioGroup causeGroup) {
        // Buttons are added in list order, so each button's position matches its index in
        // causeList.
        for (int i = 0; i < causeList.size(); i++) {
            addCauseButton(i, causeList, causeGroup);
        }
    }

    /**
     * Inflates one 42dp-high button for causeList[i]. Its id is i, so onCheckedChanged can index
     * causeList, and its tag is the cause's rcId. A lone cause is checked and made unclickable.
     * Otherwise, the button whose rcId equals selectedCauseId starts checked. Only the last button
     * gets tip_rb_selector on its right; with 3 causes, that is i = 2.
     */
    private void addCauseButton(int i, List<GetReportCauseBean.InfoBean> causeList, RadioGroup causeGroup) {
        // The causeButton field is overwritten on every call, so it only holds the most recently
        // built button.
        causeButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.tip_cause_radiobutton, null);
        int height = DensityUtils.dp2px(this, 42);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, height);
        causeButton.setLayoutParams(params);
        causeButton.setId(i);
        if (isChatRoom == 1) {
            causeButton.setText(causeList.get(i).getChatRoomCause());
        } else {
            causeButton.setText(causeList.get(i).getCause());
        }
        causeButton.setTag(causeList.get(i).getRcId());
        if (causeList.size() == 1) {
            causeButton.setChecked(true);
            causeButton.setClickable(false);
        } else {
            int flag = selectedCauseId;
            if (flag == causeList.get(i).getRcId()) {
                causeButton.setChecked(true);
            } else {
                causeButton.setChecked(false);
            }
            causeButton.setClickable(true);
        }
        if (causeList.size() == i + 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.tip_rb_selector);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            causeButton.setCompoundDrawables(null, null, drawable, null);
        }
        causeGroup.addView(causeButton);
    }

    //提交举报
    private void uploadReport(File photoFile, Map<String, Object> params) {
        HttpClient.getInstance().upload("https://api.app.example/uploadapi/servlet/report/addReport",
                params, "img", "image/*", photoFile, new HttpClient.StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            final GetReportCauseBean bean = new Gson().fromJson(response, GetReportCauseBean.class);
                            // ret 0: close the popup, finish with the exit animation, show a
                            // success toast, then request storage permission so the picker cache
                            // can be cleared. Any other ret is shown in a toast with its code.
                            if (bean.getRet() == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (blackPopup != null && blackPopup.isShowing()) {
                                            blackPopup.dismiss();
                                        }
                                        finish();
                                        ActivityTransition.playExitAnimation(TipActivity.this);
                                        ToastUtil.show(TipActivity.this, "举报成功");
                                        showPermissionDialog();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(TipActivity.this, "服务器繁忙 " + bean.getRet());
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the button's position to the rcId of the cause at that position in causeList.
        int index = checkedId;
        // Example: checking the third button gives checkedId 2, so causeId becomes
        // causeList.get(2).getRcId().
        causeId = causeList.get(index).getRcId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, and only request 188 from the picker is handled.
        if (resultCode == RESULT_OK) {
            int mimeType = 0;
            String path = null;
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = null;
                    // The loop leaves media and mimeType set from the last item. With single
                    // selection, that is the one picked.
                    for (int i = 0; i < selectedMedia.size(); i++) {
                        media = selectedMedia.get(i);
                        mimeType = media.getMimeType();
                    }
                    // Only images are accepted. Path choice: cut but not compressed uses the crop
                    // path; neither cut nor compressed uses the original path; any compressed
                    // result uses the compress path. Example: cut and compressed goes to
                    // getCompressPath().
                    if (mimeType == PictureMimeType.ofImage()) {
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            path = media.getCutPath();
                        } else if (!media.isCompressed() && (!media.isCut() || !media.isCompressed())) {
                            // 没裁剪，没压缩，或者两者都没有
                            path = media.getPath();
                        } else {
                            // 压缩过,或者裁剪同时压缩过
                            path = media.getCompressPath();
                        }
                        Log.i("","onAcvityResult: path: " + path);
                        if (!TextUtils.isEmpty(path)) {
                            // photoFile now names the image the confirm button will upload. The
                            // same path goes to the handler for the preview.
                            photoFile = new File(path);
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = path;
                            handler.sendMessage(message);
                        } else {
                            ToastUtil.show(this,"图片加载失败");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Passes sourceUri and the target size as max bounds to ImageCompressor and returns the Bitmap
     * it produces.
     */
    private Bitmap createThumbnail(Uri sourceUri, int targetWidth, int targetHeight) {
        ImageCompressor compressor = new ImageCompressor();
        ImageCompressor.CompressConfig config = new ImageCompressor.CompressConfig();
        config.sourceUri = sourceUri;
        config.maxWidth = targetWidth;
        config.maxHeight = targetHeight;
        return compressor.compress(this, config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cropUri != null) {
            CacheUtil.deleteFilesInDirectory(photoFile);
        }
        // A popup still on screen is dismissed so it does not outlive the activity's window.
        if (blackPopup != null && blackPopup.isShowing()) {
            blackPopup.dismiss();
        }
    }

    /**
     * Shows pw centred over the whole window and dims the activity by setting window alpha to 0.5
     * and adding FLAG_DIM_BEHIND. The dismiss listener, attached again on each show, sets
     * dimAmount and alpha back to 1.0. A null or already showing popup is left alone.
     */
    private void showPopup(PopupWindow pw) {
        if (pw != null && !pw.isShowing()) {
            pw.showAtLocation(popupAnchor, Gravity.CENTER, 0, 0);
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            pw.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.dimAmount = 1.0f;
                    getWindow().setAttributes(lp);
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
        }
    }

    /**
     * Inflates the confirm popup, sized to its content. Its cancel and confirm views send clicks
     * to this activity's onClick. The text asks to confirm reporting the room when isChatRoom is
     * 1, and the user otherwise.
     */
    private PopupWindow createPopup() {
        View contentPopupWindow = inflater.inflate(R.layout.playinfo_addblack, null);
        PopupWindow pw = new PopupWindow(contentPopupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background is set so that, with outside touch enabled, a touch outside the popup can
        // close it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        cancelView = (TextView) contentPopupWindow.findViewById(R.id.tv_addtoblack_cancel);//弹窗取消
        popupContent = (TextView) contentPopupWindow.findViewById(R.id.tv_pop_content);//弹窗内容
        sureView = (TextView) contentPopupWindow.findViewById(R.id.tv_addtoblack_sure);//弹窗确定
        if (isChatRoom == 1) {
            popupContent.setText("确认举报该直播间？");
        } else {
            popupContent.setText("确认举报该用户？");
        }
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        return pw;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The length filter caps input at 50 chars, so reaching 50 shows the limit toast. The
        // cursor is then moved to the end after every change.
        int length = editable.length();
        if (length == 50) {
            ToastUtil.show(this, "最多输入50个字符");
        }
        causeInput.setSelection(length);
    }

    /**
     * 1:1 crop ratio handed to the picker in onClick.
     */
    private int cropAspectX = 1;
    private int cropAspectY = 1;

    /**
     * Requests WRITE_EXTERNAL_STORAGE. A grant clears the picture picker's cache directory, and a
     * refusal shows the picture_jurisdiction toast. Errors and completion are ignored.
     */
    public void showPermissionDialog() {
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new io.reactivex.Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean bool) {
                        onPermissionResult(bool);
                    }


                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onPermissionResult(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(TipActivity.this);
                        } else {
                            Toast.makeText(TipActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                });
    }
}
