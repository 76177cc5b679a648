/*
 * Runs the real-name verification screen: the user enters a name and ID number and picks a front
 * and a back ID photo, each uploaded on its own. Tapping a photo sets isFrontSide and opens the
 * picture picker. onActivityResult sends the chosen path to messageHandler, and the message's what
 * tells uploadImage which URL field and ImageView to fill. Commit submits only when both text
 * fields are non-empty and both URLs are set. submitRealName posts on a worker thread, and on
 * success it shows the checking layout and clears the picker cache if storage permission is
 * granted. At start, loadNameStatus fetches the status, saves it in preferences and shows one of
 * three layouts.
 */
package com.evnerix.togetherlol.activity.my;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.IdentifyBean;
import com.evnerix.togetherlol.bean.PostImageBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicInformationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImg, frontIdImg, backIdImg;
    private EditText nameEdit, idNumberEdit;
    private TextView commitBtn, resubmitTv;
    private SharedPreferences prefs;
    /**
     * Nullable, and set just before the picker opens. It is saved in the instance state so a
     * picker result that arrives after recreation still knows which side was picked.
     */
    private Boolean isFrontSide;
    /**
     * frontImgUrl and backImgUrl stay null until their upload succeeds. Commit refuses to submit
     * while either is null.
     */
    private String userKey, unusedText, frontImgUrl, backImgUrl;
    private LinearLayout homeLayout, checkingLayout, successLayout;

    private List<LocalMedia> selectedMedia;
    /**
     * The same map is reused, and it is cleared at the start of each commit tap.
     */
    private Map<String, String> submitParams = new HashMap<>();
    /**
     * Kept in a field so the OK button's listener can dismiss the dialog that show() returned.
     */
    private AlertDialog warningDialog;

    /**
     * Sends the file as the "img" part together with a "key" form field. On ret 0 it stores the
     * returned furl for the matching side and loads it into that ImageView. The view work is
     * posted with runOnUiThread.
     */
    private void uploadImage(String path, final int type) {
        File file = new File(path);
        Map<String, Object> formMap = new HashMap<>();
        formMap.put("key", userKey);

        HttpClient.getInstance().upload("https://api.app-backend.example/uploadapi/servlet/upload/vi",
                formMap, "img", "image/*", file, new HttpClient.StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        final PostImageBean bean;
                        try {
                            // Malformed JSON ends the callback here with nothing shown.
                            bean = new Gson().fromJson(response, PostImageBean.class);
                        } catch (JsonSyntaxException e) {
                            return;
                        }
                        // An answer that is not the bean (empty, or a page) shows nothing.
                        if (bean != null && bean.getRet() == 0) {
                            final RequestOptions options = new RequestOptions().fitCenter();
                            switch (type) {
                                // frontType and backType are final ints set from constants, so
                                // Java lets them serve as case labels.
                                case frontType:
                                    frontImgUrl = bean.getInfo().getFurl();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Glide is given the application context, so the load
                                            // is tied to the application's lifetime rather than
                                            // this activity's.
                                            Glide.with(getApplicationContext())
                                                    .load(frontImgUrl)
                                                    .apply(options)
                                                    .into(frontIdImg);
                                        }
                                    });
                                    break;
                                case backType:
                                    backImgUrl = bean.getInfo().getFurl();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Glide.with(getApplicationContext())
                                                    .load(backImgUrl)
                                                    .apply(options)
                                                    .into(backIdImg);
                                        }
                                    });
                                    break;
                            }
                        } else {
                            // Any ret other than 0 shows the server's message.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(BasicInformationActivity.this, bean.getMsg());
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Used as Message.what to carry the photo side from onActivityResult to uploadImage.
     */
    private final int frontType = 0;
    private final int backType = 1;
    /**
     * Built during construction, so the Handler binds to the looper of the thread that constructs
     * the activity.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = (String) msg.obj;
            // msg.obj carries the local file path, and msg.what selects the side.
            uploadImage(path, msg.what);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_information);
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        // Restores which side was being picked if the activity was recreated while the picker was
        // open.
        if (savedInstanceState != null && savedInstanceState.containsKey("isFrontSide")) {
            isFrontSide = savedInstanceState.getBoolean("isFrontSide");
        }
        bindViews();
        loadNameStatus();
        bindClickListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isFrontSide != null) {
            outState.putBoolean("isFrontSide", isFrontSide);
        }
    }

    private void bindViews() {
        // Defaults to an empty key when none is stored.
        userKey = prefs.getString("key", "");
        backImg = findViewById(R.id.my_basicinfo_back_img);
        nameEdit = findViewById(R.id.et_identitycard_name);
        idNumberEdit = findViewById(R.id.et_identitycard_number);
        frontIdImg = findViewById(R.id.iv_identitycard_front);
        backIdImg = findViewById(R.id.iv_identitycard_back);
        commitBtn = findViewById(R.id.idauthentication_commit);
        resubmitTv = findViewById(R.id.tv_resubmit);

        // Only one of these layouts is made visible, either by applyNameStatus or by the resubmit
        // button.
        homeLayout = findViewById(R.id.ll_realname_authentic_home);
        checkingLayout = findViewById(R.id.ll_realname_authentic_checking);
        successLayout = findViewById(R.id.ll_realname_authentic_success);
    }

    private void bindClickListeners() {
        backImg.setOnClickListener(this);
        frontIdImg.setOnClickListener(this);
        backIdImg.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        resubmitTv.setOnClickListener(this);
    }

    private void loadNameStatus() {
        String urlString = "https://api.app-backend.example/dataapi/cg/user/nameStatus?key=" + userKey;
        HttpClient.getInstance().request(this, urlString, IdentifyBean.class, new HttpClient.ResponseCallback() {

            @Override
            public void getBean(Object o) {//实名认证状态：-1/2 未通过，0 审核中，1 通过
                IdentifyBean bean = (IdentifyBean) o;
                applyIdentify(bean);
            }

            public void applyIdentify(final IdentifyBean bean) {
                // On ret 0 the status is applied on the UI thread. Otherwise the server message is
                // toasted.
                if (bean.getRet() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applyNameStatus(bean);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(BasicInformationActivity.this, bean.getMsg());
                        }
                    });
                }
            }
        });
    }

    private void applyNameStatus(IdentifyBean bean) {
        int nameStatus = bean.getInfo().getNameStatus();
        // commit() writes synchronously, and the status is stored under
        // AppConstants.KEY_NAME_STATUS.
        prefs.edit()
                .putInt(AppConstants.KEY_NAME_STATUS, nameStatus)
                .commit();

        // -1 and 2 open the form and show the warning, 0 shows the checking layout, and 1 shows
        // the success layout. Any other value changes no visibility.
        switch (nameStatus) {
            case -1:
            case 2:
                homeLayout.setVisibility(View.VISIBLE);
                showWarningDialog();
                break;
            case 0:
                checkingLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                successLayout.setVisibility(View.VISIBLE);
                break;

        }
    }

    private void showWarningDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.My_Dialog);
        View dialogView = View.inflate(this, R.layout.pop_realname_warning, null);
        dialogBuilder.setView(dialogView);
        // Not cancelable, so only the OK button closes the dialog.
        dialogBuilder.setCancelable(false);
        TextView okButton = dialogView.findViewById(R.id.tv_warning_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
            }
        });
        warningDialog = dialogBuilder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_basicinfo_back_img:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.iv_identitycard_front://正面照
                // Set before the picker opens, because onActivityResult reads it to tag the
                // upload.
                isFrontSide = true;
                PictureSelector.create(BasicInformationActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)//  是否压缩图片
                        .compressMode(PictureConfig.SYSTEM_COMPRESS_MODE)//  压缩模式
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.iv_identitycard_back://反面照
                isFrontSide = false;
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)//  是否压缩图片
                        .compressMode(PictureConfig.SYSTEM_COMPRESS_MODE)//  压缩模式
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.idauthentication_commit://提交
                submitParams.clear();
                String name = nameEdit.getText().toString().trim();
                String idNumber = idNumberEdit.getText().toString().trim();
                // The checks run in order: empty name, empty ID number, missing front URL, missing
                // back URL. Only the first failure is toasted, and nothing is sent.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(this, "姓名不能为空");
                } else if (TextUtils.isEmpty(idNumber)) {
                    ToastUtil.show(this, "身份证号码不能为空");
                } else if (frontImgUrl == null) {
                    ToastUtil.show(this, "请上传身份证正面照");
                } else if (backImgUrl == null) {
                    ToastUtil.show(this, "请上传身份证反面照");
                } else {
                    submitParams.put("key", userKey);
                    submitParams.put("name", name);
                    submitParams.put("identification", idNumber);
                    submitParams.put("img1", frontImgUrl);
                    submitParams.put("img2", backImgUrl);
                    Log.i("333333", "" + submitParams.keySet());
                    submitRealName(submitParams);
                }
                break;
            case R.id.tv_resubmit:
                // Returns from the checking layout to the form and shows the warning again.
                checkingLayout.setVisibility(View.GONE);
                homeLayout.setVisibility(View.VISIBLE);
                showWarningDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = null;
                    int mimeType = 0;
                    // After the loop, media and mimeType hold the last entry. Single selection
                    // returns one entry.
                    for (int i = 0; i < selectedMedia.size(); i++) {
                        media = selectedMedia.get(i);
                        mimeType = media.getMimeType();
                    }
                    if (mimeType == PictureMimeType.ofImage()) {
                        String path;
                        // The compressed file is preferred when the picker made one, and otherwise
                        // the original path is used.
                        if (media.isCompressed()) {
                            path = media.getCompressPath();
                            Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                            Log.i("压缩地址::", media.getCompressPath());
                        } else {
                            path = media.getPath();
                        }
                        if (!TextUtils.isEmpty(path)) {
                            Message msg = Message.obtain();
                            // isFrontSide decides whether the message is tagged frontType or
                            // backType.
                            if (isFrontSide) {
                                msg.what = frontType;
                                msg.obj = path;
                                messageHandler.sendMessage(msg);
                            } else {
                                msg.what = backType;
                                msg.obj = path;
                                messageHandler.sendMessage(msg);
                            }
                        } else {
                            ToastUtil.show(this, "图片加载失败");
                        }
                    }
                    break;
            }
        }
    }

    private void submitRealName(final Map<String, String> params) {
        // post returns the parsed bean directly, so it runs on a new thread and UI changes go
        // through runOnUiThread. A null bean produces no UI change.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "https://api.app-backend.example/dataapi/user/varify/realName";
                final IdentifyBean bean = HttpClient.getInstance().post(url, params, IdentifyBean.class);
                if (bean != null) {
                    if (bean.getRet() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                homeLayout.setVisibility(View.GONE);
                                checkingLayout.setVisibility(View.VISIBLE);
                                // The picker's cached files are cleared only after a successful
                                // submission.
                                clearCacheWithPermission();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(BasicInformationActivity.this, bean.getMsg());
                            }
                        });
                    }
                }
            }
        }).start();
    }

    //清除图片缓存
    public void clearCacheWithPermission() {
        // Requests write-storage permission, and the granted flag arrives in onNext.
        RxPermissions rxPermission = new RxPermissions(BasicInformationActivity.this);
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onPermissionResult(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void onPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            // Deletes the picture library's cache directory when permission is granted. A denial
            // only shows a toast.
            PictureFileUtils.deleteCacheDirFile(BasicInformationActivity.this);
        } else {
            Toast.makeText(BasicInformationActivity.this,
                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
        }
    }
}
