/*
 * Lets a new user set a nickname, pick a gender and upload an avatar, then saves that profile to
 * the server. Picking an avatar opens a cropping image picker; onActivityResult chooses the best
 * file path and uploads it on a background thread, and uiHandler takes the returned URL or error
 * back onto the main thread. The returned URL is kept in iconUrl, which submitInfo requires before
 * it will send anything. On a successful submit the chat profile and the "tt" preferences are
 * updated and LableActivity is started.
 */
package com.evnerix.togetherlol.activity.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.LableActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.PostImageBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FillInformationActivity extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * The "tt" preferences hold the user key read in onCreate, and they receive the avatar URL,
     * name, gender and first-launch flag written later.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ImageView avatarView;// 头像
    private EditText nameEdit;// 名字
    private TextView tipView;
    private TextView commitView;
     private RadioGroup genderGroup;
     private String nickName;
     /**
      * Read once in onCreate; it is empty when no "key" is stored.
      */
     private String userKey;
     private RadioButton womanButton;
     private RadioButton manButton;
     private HashMap<String, Object> requestParams;
     /**
      * Starts at -1 so submitInfo can tell that no gender has been chosen yet.
      */
     private int sex = -1;// 0=女，1=男
     private File avatarFile;
     private final int sexWoman = 0;
     private final int sexMan = 1;
     private List<LocalMedia> mediaList;
     /**
      * Set only by a successful upload callback. submitInfo refuses to send while it is empty, so
      * the user has to upload an avatar before the profile can be saved.
      */
     private String iconUrl;
     private TextView titleView;
     private ImageView backView;
     /**
      * Created during field initialisation on the main thread, so it is bound to the main looper
      * and upload results sent to it run on the UI thread.
      */
     private Handler uiHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             switch (msg.what) {
                 // Upload succeeded: msg.obj is the same URL already stored in iconUrl.
                 case 0:
                     prefsEditor.putString(AppConstants.KEY_HX_HEAD, iconUrl);
                     prefsEditor.commit();
                     RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.default_icon);// 设置加载图片
                     Glide.with(getApplicationContext())
                             .load(msg.obj)  // 加载图片
                             .apply(requestOptions)// 设置requestOptions
                             .into(avatarView);
                     // The cropped and compressed copies are no longer needed once the URL exists,
                     // so the picker's cache is cleared here.
                     clearCacheWithPermission();
                     break;
                 // Upload failed: msg.obj carries the server's message text.
                 case 1:
                     ToastUtil.show(FillInformationActivity.this, (String) msg.obj);
                     break;
             }
         }
     };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_infomation);
        // Passes the storage and camera permissions to the base class helper with request code 2.
        requestPermission(permissions,2);
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        userKey = prefs.getString("key", "");
        findViews();
        initTitle();
        setListeners();
    }

    private void findViews() {
        avatarView = findViewById(R.id.iv_info);
        nameEdit = findViewById(R.id.et_info_name);
        // Blocks emoji in the nickname; see emojiFilter.
        nameEdit.setFilters(new InputFilter[]{emojiFilter});
        commitView = findViewById(R.id.tv_info_commit);
        genderGroup = findViewById(R.id.rg_wantorder_sex);
        womanButton = findViewById(R.id.rt_sex_woman);
        manButton = findViewById(R.id.rt_sex_man);
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.iv_back);
    }
    // 设置标题
    private void initTitle() {
        titleView.setText("填写资料");
    }

    private void setListeners() {
        avatarView.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        backView.setOnClickListener(this);
        commitView.setOnClickListener(this);
        genderGroup.setOnCheckedChangeListener(this);
    }

    /**
     * A default age tied to the chosen gender; it is sent with the profile because the form has no
     * age field.
     */
    private int age;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Example: checking the man button sets sex to 1 and age to 20, so submitInfo sends sex
        // "1" and age "20".
        switch (checkedId) {
            case R.id.rt_sex_woman:
                sex = sexWoman;
                age = 18;
                break;
            case R.id.rt_sex_man:
                sex = sexMan;
                age = 20;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Finishes before the exit animation runs, so the animation replaces the default close
            // transition.
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            // Single-image picker with a 1:1 crop and compression. CHOOSE_REQUEST is the request code matched
            // in onActivityResult.
            case R.id.iv_info:
                // 进入相册
                PictureSelector.create(this)
                        .openGallery(1)
                        .isZoomAnim(false)
                        .enableCrop(true) // 是否裁剪 true or false
                        .withAspectRatio(1, 1) // 裁剪比例
                        .compress(true)// 是否压缩 true or false
                        .compressMode(1)// 压缩方式
                        .showCropGrid(false) // 是否显示裁剪矩形网格
                        .selectionMode(1)  // 多选 or 单选
                        .forResult(PictureConfig.CHOOSE_REQUEST);  // 结果
                break;
            case R.id.et_info_name:
                nickName = nameEdit.getText().toString().trim();
                break;
            case R.id.tv_info_commit:// 提交资料
                submitInfo();
                break;
        }
    }

    /**
     * Fields are checked in order (nickname, then gender, then avatar), and only the first failing
     * check shows a toast. The request is sent only when all three pass.
     */
    private void submitInfo() {
        requestParams = new HashMap<>();
        requestParams.put("key", userKey);
        String trim = nameEdit.getText().toString().trim();
        // A name made only of spaces trims to empty and is rejected here.
        if (TextUtils.isEmpty(trim)) {
            ToastUtil.show(this, "昵称不能为空");
        } else {
            requestParams.put("nickName", nameEdit.getText().toString().trim());
            // The -1 start value fails this check until a radio button has been checked.
            if (sex == sexWoman || sex == sexMan) {
                requestParams.put("sex", sex + "");
                requestParams.put("age", age + "");// 设置默认年龄
                if (!TextUtils.isEmpty(iconUrl)) {
                    HashMap<String, Object> logParams = new HashMap<>(requestParams);
                    logParams.remove("key");// 日志中不输出用户key
                    Log.i("首页填写资料", "doGet: " + logParams + "iconUrl=" + iconUrl);
                    // The avatar itself is not sent here; iconUrl was uploaded earlier and only
                    // the key, nickname, sex and age are posted.
                    HttpClient.getInstance().post("https://api.service.example/dataapi/personal/user/xg", requestParams, new HttpClient.StringCallback() {
                        @Override
                        public void onResponse(String responseStr) {
                            Gson gson = new Gson();
                            AttentionBean bean = gson.fromJson(responseStr, AttentionBean.class);
                            // A ret of 0 means success. Any other value shows the server's msg.
                            if (bean.getRet() == 0) {
                                // 更新hx用户数据
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("", "run: " + nameEdit.getText().toString().trim());
                                        // The chat profile gets the same trimmed nickname and
                                        // uploaded avatar URL that were sent to the server.
                                        ChatManager.getInstance().getUserProfileManager().updateNickname(nameEdit.getText().toString().trim());
                                        ChatManager.getInstance().getUserProfileManager().saveAvatar(iconUrl);
                                        prefsEditor.putString("USER_NAME", nameEdit.getText().toString().trim());// 环信名称,目前昵称
                                        // Writing false marks the first-run profile step as done.
                                        prefsEditor.putBoolean("isFirstLaunch", false);
                                        prefsEditor.putInt(AppConstants.KEY_SEX, sex);// 设置性别
                                        prefsEditor.commit();
                                        finish();
                                        // The "where" extra tells LableActivity which screen
                                        // opened it.
                                        Intent intent = new Intent(FillInformationActivity.this, LableActivity.class);
                                        intent.putExtra("where", "FillInformationActivity");
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(FillInformationActivity.this, bean.getMsg());
                                    }
                                });
                            }
                        }
                    });
                } else {
                    ToastUtil.show(this, "请上传头像");
                }
            } else {
                ToastUtil.show(this, "性别不能为空");
            }
        }
    }

    /**
     * Handles the result for request code CHOOSE_REQUEST only. The loop keeps just the last list entry; with
     * single selection that is the only one. If the list is empty, imageFormat stays 0 and media
     * stays null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int imageFormat = 0;
        super.onActivityResult(requestCode, resultCode, data);
        LocalMedia media = null;
        // A cancelled picker returns another result code and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:// 头像
                    mediaList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    for (int i = 0; i < mediaList.size(); i++) {
                        media = mediaList.get(i);
                        imageFormat = media.getMimeType();// 获得图像格式
                    }
                    // Only an image result is used, so a list holding anything else changes
                    // nothing.
                    if (imageFormat == PictureMimeType.ofImage()) {
                        String path = "";
                        // The compressed path is used whenever the image was compressed, even if
                        // it was also cropped. The crop path is used only for a crop without
                        // compression, and the original path is used otherwise.
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            path = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = media.getCompressPath();
                        } else {
                            // 原图
                            path = media.getPath();
                        }
                        // 判断path是否为空
                        Log.i("", "onAcvityResult: path: " + path);
                        // An empty path shows a load-failure toast and does not start an upload.
                        if (!TextUtils.isEmpty(path)) {
                            // 上传到服务器
                            avatarFile = new File(path);

                            // The upload runs on its own thread, so its callback must not touch
                            // views directly; results go through uiHandler instead.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, Object> stringObjectMap = new HashMap<>();
                                    stringObjectMap.put("key", prefs.getString("key", null));
                                    HttpClient.getInstance().upload("https://api.service.example/uploadapi/servlet/upload/up", stringObjectMap, "img", "image/*", avatarFile, new HttpClient.StringCallback() {
                                        @Override
                                        public void onResponse(String responseStr) {
                                            Gson gson = new Gson();
                                            PostImageBean bean = gson.fromJson(responseStr, PostImageBean.class);
                                            // On success the URL is stored in the field before the
                                            // message is sent, so the handler and a later
                                            // submitInfo both see it.
                                            if (bean.getRet() == 0) {
                                                // 头像地址
                                                iconUrl = bean.getInfo().getFurl();
                                                Message message = Message.obtain();
                                                message.what = 0;
                                                message.obj = iconUrl;
                                                uiHandler.sendMessage(message);// 放到主线程中
                                            } else {
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                message.obj = bean.getMsg();
                                                uiHandler.sendMessage(message);
                                            }
                                        }
                                    });

                                }
                            }).start();
                        } else {
                            ToastUtil.show(this, "图片加载失败");
                        }
                    }
            }
        }
    }

    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the picker cache again when leaving, in case an upload never reached the
        // handler's clean-up.
        clearCacheWithPermission();
    }

    /**
     * The picker cache is deleted only if write-storage permission is granted; otherwise the user
     * gets a toast and the files stay.
     */
    public void clearCacheWithPermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new io.reactivex.Observer<Object>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // RxPermissions emits one Boolean for the single requested permission.
                        onPermissionResult((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onPermissionResult(Boolean isGranted) {

                        if (isGranted) {
                            // 有权限时清理图片缓存
                            PictureFileUtils.deleteCacheDirFile(FillInformationActivity.this);
                        } else {
                            Toast.makeText(FillInformationActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Matches surrogate pairs whose high half is D83C or D83D, and characters from U+2600 to
     * U+27FF.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The search covers the whole inserted text, so one match rejects the entire
            // insertion. For example, pasting "ab" followed by an emoji inserts nothing.
            Matcher emojiMatcher = emoji.matcher(source);

            if (emojiMatcher.find()) {
                Toast.makeText(FillInformationActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";// 是表情符号就将文本替换为空
            }
            return null;  // null表示该输入有效
        }

    };

}
