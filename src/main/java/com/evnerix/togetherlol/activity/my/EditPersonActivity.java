/*
 * Lets the signed-in user view and edit a profile. On create it fetches the profile for the key
 * stored in the "tt" preferences and fills each row, showing a hint where a value is empty. Text
 * rows open EditNameActivity for a result keyed by request code, the zodiac and age rows open
 * bottom NumberPicker popups, and tags arrive from LableActivity through an EventBus event.
 * Choosing an avatar runs the picture selector, uploads the file on a background thread and posts
 * the outcome to the main-thread handler, which stores and shows the new URL. Saving checks
 * nickname and age, posts the collected fields off the main thread, then returns nickname and age
 * to the caller and closes.
 */
package com.evnerix.togetherlol.activity.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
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
import com.evnerix.togetherlol.bean.ChooseLableBean;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.MyselfBean;
import com.evnerix.togetherlol.bean.PostImageBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.event.EditLableEvent;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.PreferenceListStore;
import com.evnerix.togetherlol.util.ToastUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改个人资料界面
 */

public class EditPersonActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_save;
    private ImageView iv_edit_headicon;
    private LinearLayout ll_edit_name;
    private TextView tv_name_right;
    private LinearLayout ll_edit_sign;
    private TextView tv_sign_right;

    private LinearLayout edit_sex_ll;
    private TextView edit_sex_right;

    private LinearLayout edit_age_ll;
    private TextView edit_year_right;
    private LinearLayout edit_zodiac_ll;
    private TextView edit_zodiac_right;
    private LinearLayout edit_occupation_ll;
    private TextView edit_occupation_right;
    private LinearLayout edit_school_ll;
    private TextView edit_school_right;
    private LinearLayout edit_interest_ll;
    private TextView edit_interest_right;
    private LinearLayout edit_tag_ll;
    private TextView edit_tag_right;



    private LinearLayout ll_edit_person;
    /**
     * Built once in initImpToolBar and reused on every tap; each one dims the window while it is
     * showing.
     */
    private PopupWindow popupWindow, popupWindowage, popupWindowZodiac;
    /**
     * Read from the "tt" preferences under "key" in initView, empty string when absent; sent with
     * the profile fetch and the save request.
     */
    private String userKey;
    /**
     * Last fetched profile; stays null until a fetch succeeds with ret 0, and while null
     * saveProfile always sends the nickname.
     */
    private MyselfBean.InfoBean info;
    private SharedPreferences prefs;
    /**
     * Shared by the handler and the fetch callback; each write through it is followed by commit.
     */
    private SharedPreferences.Editor edit;
    private Uri imageUri;
    private ArrayList<String> labelList;

    private static final int MAX_SELECT_NUM = 5;
    //数字选择弹窗
    private TextView tvTitlelevel;
    /**
     * Each popup builder reassigns these to its own inflated views, so after initImpToolBar they
     * refer to the age popup, which is built last; the listeners set inside each builder keep
     * their own values array and popup.
     */
    private NumberPicker numpicker;
    private TextView num_ok;
    private TextView num_cancel;
    /**
     * Current choice per popup: set to the first entry when the popup is built, updated on each
     * scroll, and copied to its row by the OK button.
     */
    private String selectedAge, selectedZodiac, selectedSex;
    private String age, sex;
    /**
     * Set in onActivityResult and read by the upload thread.
     */
    private File imageFile;

    private String sixText, nameText, ageText;
    private String zodiacText;
    private List<LocalMedia> selectList;
    /**
     * Written on the upload thread when the server returns a URL, then read by the handler in the
     * MSG_UPLOAD_DONE case.
     */
    private String avatarUrl;
    private String constellation;
    /**
     * Rebuilt as a new map on each saveProfile call, so keys from an earlier attempt don't carry
     * over.
     */
    private Map<String, String> paramsUpdateMyself;

    /**
     * First age in the age picker; entry i shows i + 18.
     */
    private final int GEN_AGE = 18;
    private final int DEFAULT_MAX_VALUE = 99;

    /**
     * Message kinds for handler: upload done, show the fetched avatar, and show an error text in a
     * toast.
     */
    private final int MSG_UPLOAD_DONE = 0;
    private final int MSG_LOAD_HEAD = 1;
    private final int MSG_SHOW_ERROR = 2;
    /**
     * Current text of the row being edited; set just before each startEditForResult call and
     * passed as the "name" extra.
     */
    private String tempValue;


    /**
     * Created during construction on the main thread, so messages sent from the upload thread and
     * the fetch callback are handled on the main thread, where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both image cases show the same placeholder while Glide loads the URL.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.default_icon);

            switch (msg.what) {
                case MSG_UPLOAD_DONE:
                    //上传成功
                    edit.putString(AppConstants.KEY_HX_HEAD, avatarUrl);
                    edit.commit();
                    // The new URL is stored with the chat profile manager as well as in
                    // preferences under KEY_HX_HEAD.
                    ChatManager.getInstance().getUserProfileManager().saveAvatar(avatarUrl);
                    Glide.with(getApplicationContext())
                            .load(msg.obj)
                            .apply(options)
                            .into(iv_edit_headicon);

                    //头像加载完成后要删除调裁剪后的缓存文件
                    deleteCacheFiles();
                    break;
                case MSG_LOAD_HEAD:
                    Glide.with(getApplicationContext())
                            .load(msg.obj)
                            .apply(options)
                            .into(iv_edit_headicon);
                    break;
                // obj carries the server's message text.
                case MSG_SHOW_ERROR:
                    ToastUtil.show(EditPersonActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_person);
        // Preferences must be ready before initView, which reads the user key from them.
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        edit = prefs.edit();

        // Order matters: views are found before the toolbar text and listeners use them, and the
        // fetch fills views that must already exist.
        initView();
        initImpToolBar();
        setListener();
        getPersonData();

        // Receives EditLableEvent from the tag screen; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        userKey = prefs.getString("key", "");
        initLayoutId();
        findViews();
    }

    private void initLayoutId() {
        ll_edit_person = findViewById(R.id.edit_person_ll);
    }

    /**
     * Also builds the three popups once; afterwards they are only shown and dismissed.
     */
    private void initImpToolBar() {
        tv_title.setText("编辑资料");
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("保存");
        popupWindow = createSexPopup();//性别弹窗
        popupWindowZodiac = createZodiacPopup();//星座弹窗
        popupWindowage = createAgePopup();//年龄弹窗
    }


    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_edit_headicon.setOnClickListener(this);
        ll_edit_name.setOnClickListener(this);
        ll_edit_sign.setOnClickListener(this);
        edit_age_ll.setOnClickListener(this);
        edit_zodiac_ll.setOnClickListener(this);
        edit_occupation_ll.setOnClickListener(this);
        edit_school_ll.setOnClickListener(this);
        edit_interest_ll.setOnClickListener(this);
        edit_tag_ll.setOnClickListener(this);
    }

    private void findViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_save = findViewById(R.id.tv_save);
        iv_edit_headicon = findViewById(R.id.iv_edit_headicon);
        ll_edit_name = findViewById(R.id.ll_edit_name);
        tv_name_right = findViewById(R.id.tv_name_right);
        ll_edit_sign = findViewById(R.id.ll_edit_sign);
        tv_sign_right = findViewById(R.id.tv_sign_right);
        edit_age_ll = findViewById(R.id.edit_age_ll);
        edit_year_right = findViewById(R.id.edit_year_right);
        edit_zodiac_ll = findViewById(R.id.edit_zodiac_ll);
        edit_zodiac_right = findViewById(R.id.edit_zodiac_right);
        edit_occupation_ll = findViewById(R.id.edit_occupation_ll);
        edit_occupation_right = findViewById(R.id.edit_occupation_right);
        edit_school_ll = findViewById(R.id.edit_school_ll);
        edit_school_right = findViewById(R.id.edit_school_right);
        edit_interest_ll = findViewById(R.id.edit_interest_ll);
        edit_interest_right = findViewById(R.id.edit_interest_right);
        edit_tag_ll = findViewById(R.id.edit_tag_ll);
        edit_tag_right = findViewById(R.id.edit_tag_right);
    }


    @Override
    public void onClick(View view) {
        // Text rows share EditNameActivity and are told apart by request code: 33333 name, 33334
        // signature, 33335 school, 33336 occupation, 33337 interest.
        switch (view.getId()) {
            case R.id.iv_back:
                // finish is called first, then the exit transition is applied.
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.tv_save:
                saveProfile();
                break;
            // Opens the gallery for one image, cropped 1:1 under a circular dim layer and
            // compressed; the pick comes back to onActivityResult under
            // PictureConfig.CHOOSE_REQUEST.
            case R.id.iv_edit_headicon:
                //设置头像
                PictureSelector.create(EditPersonActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .isZoomAnim(false)
                        //裁剪比例1:1
                        .withAspectRatio(1, 1)
                        //圆形裁剪参数
                        .circleDimmedLayer(true)
                        //是否显示裁剪框
                        .showCropFrame(false)
                        //是否显示裁剪网格
                        .showCropGrid(false)
                        //压缩
                        .compress(true)
                        //参数 裁剪
                        .enableCrop(true)
                        //压缩模式
                        .compressMode(1)

                        .showCropGrid(false)
                        //参数 是否单选
                        .selectionMode(1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.ll_edit_name:
                // The row's current text goes to the editor as its starting value.
                tempValue = tv_name_right.getText().toString();
                startEditForResult(EditNameActivity.class, 33333);
                break;
            case R.id.ll_edit_sign:
                tempValue = tv_sign_right.getText().toString();
                startEditForResult(EditNameActivity.class, 33334);
                break;
            case R.id.edit_age_ll:
                // Shown only if not already visible, but dimWindow runs on every tap.
                if (popupWindowage != null && !popupWindowage.isShowing()) {
                    popupWindowage.showAtLocation(ll_edit_person, Gravity.BOTTOM, 0, 0);
                }
                dimWindow(popupWindowage);
                break;
            case R.id.edit_zodiac_ll:

                if (popupWindowZodiac != null && !popupWindowZodiac.isShowing()) {
                    popupWindowZodiac.showAtLocation(ll_edit_person, Gravity.BOTTOM, 0, 0);
                }
                dimWindow(popupWindowZodiac);
                break;
            case R.id.edit_occupation_ll:
                //我的职业
                tempValue = edit_occupation_right.getText().toString();
                startEditForResult(EditNameActivity.class, 33336);
                break;
            case R.id.edit_school_ll:
                //我的学校
                tempValue = edit_school_right.getText().toString();
                startEditForResult(EditNameActivity.class, 33335);
                break;
            case R.id.edit_interest_ll:
                //我的兴趣
                tempValue = edit_interest_right.getText().toString();

                startEditForResult(EditNameActivity.class, 33337);

                break;
            case R.id.edit_tag_ll:
                // Not started for a result: chosen tags come back as an EditLableEvent handled by
                // setTagTvFromLableActivity. The "where" extra names this screen as the caller.
                Intent tagIntent = new Intent(this, LableActivity.class);
                tagIntent.putExtra("where", "EditPersonActivity");
                startActivity(tagIntent);

        }
    }

    /**
     * Fetches the profile once, on create, and fills every row from it.
     */
    private void getPersonData() {

        final String url = "https://api.appserver.example/dataapi/cg/user/info?key=" + userKey;
        // Logs only the part of the URL before '?', so the key is not written to the log.
        Log.i("", "getPersonData: url = " + url.substring(0, url.indexOf('?')));

        HttpClient.getInstance().request(this, url, MyselfBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object obj) {
                MyselfBean bean = (MyselfBean) obj;
                // A nonzero ret leaves every row as laid out and info stays null.
                if (bean.getRet() == 0) {
                    info = bean.getInfo();
                    if (info != null) {
                        // The avatar is loaded through the handler rather than directly in this
                        // callback.
                        Message message = handler.obtainMessage();
                        message.what = MSG_LOAD_HEAD;
                        message.obj = info.getHeadIcon();
                        handler.sendMessage(message);
                        // Caches the server's sex value in preferences under KEY_SEX.
                        edit.putInt(AppConstants.KEY_SEX, info.getSex()).commit();

                        // Each row shows the server value, or a hint when the value is empty; for
                        // age, 0 counts as empty.
                        if (TextUtils.isEmpty(info.getNickName())) {
                            tv_name_right.setHint(R.string.myself_nickname);
                        } else {
                            tv_name_right.setText(info.getNickName());
                        }
                        if (TextUtils.isEmpty(info.getAutograph())) {
                            // An empty signature gets a default text as well as a hint, so the
                            // hint stays hidden while that text is present.
                            tv_sign_right.setText(R.string.sign_normal);
                            tv_sign_right.setHint(R.string.input_sign);
                        } else {
                            tv_sign_right.setText(info.getAutograph());
                        }
                        if (info.getAge() == 0) {
                            edit_year_right.setHint(R.string.input_year);
                        } else {
                            edit_year_right.setText("" + info.getAge());
                        }
                        if (TextUtils.isEmpty(info.getOccupation())) {
                            edit_occupation_right.setHint(R.string.input_occupation);
                        } else {
                            edit_occupation_right.setText(info.getOccupation());
                        }
                        if (TextUtils.isEmpty(info.getSchool())) {
                            edit_school_right.setHint(R.string.input_school);
                        } else {
                            edit_school_right.setText(info.getSchool());
                        }
                        if (TextUtils.isEmpty(info.getInterest())) {
                            edit_interest_right.setHint(R.string.input_interest);
                        } else {
                            edit_interest_right.setText(info.getInterest());
                        }
                        if (TextUtils.isEmpty(info.getConstellation())) {
                            edit_zodiac_right.setHint(R.string.choose_zodiac);
                        } else {
                            edit_zodiac_right.setText(info.getConstellation());
                        }
                        Log.i("editPerson", "getBean: tag = " + info.getTag());
                        // Tags arrive as a serialized list, which showTags turns into one
                        // slash-separated line.
                        if (TextUtils.isEmpty(info.getTag())) {
                            edit_tag_right.setHint(R.string.choose_tag);
                        } else if (info.getTag() != null) {
                            showTags(info.getTag());
                        } else {
                            edit_tag_right.setHint(R.string.choose_tag);
                        }


                    } else {
                        // Reached when ret is 0 but the profile info is missing; only the server
                        // message is logged.
                        Log.i("TAG", "getBean: " + bean.getMsg());
                    }
                }
            }
        });
    }


    //跳转到编辑界面
    public void startEditForResult(Class<? extends Activity> aClass, int requestCode) {
        Intent intent = new Intent(this, aClass);
        intent.putExtra("tag", requestCode);
        intent.putExtra("name", tempValue);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 性别弹窗
     */
    public PopupWindow createSexPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.choosenum, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // With a background set and outside touch and focus enabled, a tap outside or the back key
        // dismisses the popup, which fires the dismiss listener that dimWindow installs.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置可以点击外部消失
        popupWindow.setOutsideTouchable(true);
        //可获取焦点
        popupWindow.setFocusable(true);

        numpicker = (NumberPicker) contentView.findViewById(R.id.numpicker);
        tvTitlelevel = (TextView) contentView.findViewById(R.id.tv_level);
        num_ok = (TextView) contentView.findViewById(R.id.num_ok);
        // Blocks the picker's inner text field from taking focus, so entries can only be scrolled,
        // not typed.
        numpicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numpicker.setVisibility(View.VISIBLE);
        tvTitlelevel.setText("性别");
        num_cancel = (TextView) contentView.findViewById(R.id.num_cancel);
        //点击取消
        num_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        final String[] values = new String[]{"男", "女",};
        selectedSex = values[0];
        // Displayed strings are indexed by picker value, so min 0 and max length - 1 map each
        // position to one entry.
        numpicker.setDisplayedValues(values);
        numpicker.setValue(0);
//        最大值
        numpicker.setMaxValue(values.length - 1);
//      最小值
        numpicker.setMinValue(0);

        // Recolours and thins the divider lines.
        styleNumberPicker(numpicker);
        numpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                selectedSex = values[newVal];
            }
        });
        num_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_sex_right.setText(selectedSex);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        return popupWindow;
    }

    /**
     * 星座弹窗
     */
    public PopupWindow createZodiacPopup() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.choosenum, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        tvTitlelevel = (TextView) contentView.findViewById(R.id.tv_level);
        tvTitlelevel.setText("星座");
        numpicker = (NumberPicker) contentView.findViewById(R.id.numpicker);
        num_ok = (TextView) contentView.findViewById(R.id.num_ok);
        numpicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numpicker.setVisibility(View.VISIBLE);
        num_cancel = (TextView) contentView.findViewById(R.id.num_cancel);
        num_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        final String[] values = new String[]{"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
        // Pressing OK without scrolling picks the first name.
        selectedZodiac = values[0];
        numpicker.setDisplayedValues(values);
        numpicker.setValue(0);
        numpicker.setMaxValue(values.length - 1);
        numpicker.setMinValue(0);

        styleNumberPicker(numpicker);
        numpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                selectedZodiac = values[newVal];
            }
        });

        num_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_zodiac_right.setText(selectedZodiac);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        return popupWindow;
    }

    /**
     * 年龄弹窗
     */

    private PopupWindow createAgePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.choosenum, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        tvTitlelevel = (TextView) contentView.findViewById(R.id.tv_level);
        tvTitlelevel.setText("年龄");
        numpicker = (NumberPicker) contentView.findViewById(R.id.numpicker);
        num_ok = (TextView) contentView.findViewById(R.id.num_ok);
        numpicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numpicker.setVisibility(View.VISIBLE);

        num_cancel = (TextView) contentView.findViewById(R.id.num_cancel);
        num_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // 可选年龄为18到100岁
        final String[] values = new String[83];
        // 83 entries: i = 0 gives "18" and i = 82 gives "100".
        for (int i = 0; i < 83; i++) {
            values[i] = (i + GEN_AGE) + "";
        }
        // Pressing OK without scrolling sets "18".
        selectedAge = values[0];
        numpicker.setDisplayedValues(values);
        numpicker.setValue(0);
        numpicker.setMaxValue(values.length - 1);
        numpicker.setMinValue(0);
//样式
        styleNumberPicker(numpicker);
        numpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                selectedAge = values[newVal];
            }
        });
        num_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_year_right.setText(selectedAge);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        return popupWindow;
    }

    //保存按钮
    public void saveProfile() {

        paramsUpdateMyself = new HashMap<>();
        paramsUpdateMyself.put("key", userKey);

        // A nickname made only of spaces counts as empty.
        if (TextUtils.isEmpty(tv_name_right.getText().toString().trim())) {
            ToastUtil.show(this, "昵称不能为空");
        } else {
            // The nickname is sent only when it differs from the fetched one or no profile was
            // fetched; the signature is always sent, even when empty.
            if (info == null || !tv_name_right.getText().toString().equals(info.getNickName())) {
                paramsUpdateMyself.put("nickName", tv_name_right.getText().toString());
            }
            paramsUpdateMyself.put("autograph", tv_sign_right.getText().toString());
            ageText = edit_year_right.getText().toString();
            if (!TextUtils.isEmpty(ageText)) {
                // Example: "17" stops here with a toast and "18" passes. The age row is set only
                // by the picker (18 to 100) or the fetch, so a value below 18 can only come from
                // the fetched profile.
                if (Integer.parseInt(ageText) < 18) {
                    ToastUtil.show(this, "最小年龄18");
                } else {
                    paramsUpdateMyself.put("age", ageText);
                    paramsUpdateMyself.put("constellation", edit_zodiac_right.getText().toString());
                    paramsUpdateMyself.put("occupation", edit_occupation_right.getText().toString());
                    paramsUpdateMyself.put("school", edit_school_right.getText().toString());
                    paramsUpdateMyself.put("interest", edit_interest_right.getText().toString());

                    // The post runs off the main thread; anything that touches views or finishes
                    // the activity goes back through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final AttentionBean result = HttpClient.getInstance().post("https://api.appserver.example/dataapi/personal/user/xg", paramsUpdateMyself, AttentionBean.class);

                            // A null result shows nothing and keeps the screen open.
                            if (result != null) {
                                if (result.getRet() == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intentResult = new Intent();
                                            intentResult.putExtra("nickName", tv_name_right.getText().toString());
                                            intentResult.putExtra("age", edit_year_right.getText().toString());
                                            // The caller gets the new nickname and age as extras.
                                            setResult(RESULT_OK, intentResult);
                                            // The trimmed nickname goes to the chat profile and to
                                            // preferences under USER_NAME, while the untrimmed
                                            // text is what was sent to the server and returned to
                                            // the caller.
                                            ChatManager.getInstance().getUserProfileManager().updateNickname(tv_name_right.getText().toString().trim());
                                            prefs.edit().putString("USER_NAME", tv_name_right.getText().toString().trim()).commit();
                                            finish();
                                            ActivityTransition.playExitAnimation(EditPersonActivity.this);
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.show(EditPersonActivity.this, result.getMsg());
                                        }
                                    });
                                }
                            }
                        }
                    }).start();
                }
            } else {
                ToastUtil.show(this, "请设置您的年龄");
            }


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    int ss = 0;
                    LocalMedia media = null;
                    // The loop leaves media and ss at the last item in the list.
                    for (int i = 0; i < selectList.size(); i++) {
                        media = selectList.get(i);
                        ss = media.getMimeType();
                    }
                    //图片
                    if (ss == PictureMimeType.ofImage()) {
                        String path = null;
                        // Example: cut only gives the cut path; compressed, cut or not, gives the
                        // compressed path; neither gives the original path.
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
                        //图片路径
                        Log.i("", "onAcvityResult: path: " + path);
                        if (!TextUtils.isEmpty(path)) {
                            // Kept in a field so the upload thread can read it.
                            imageFile = new File(path);
                            //上传
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, Object> params = new HashMap<>();
                                    // Reads the key from preferences again instead of using
                                    // userKey; null when absent.
                                    params.put("key", prefs.getString("key", null));
                                    HttpClient.getInstance().upload("https://api.appserver.example/uploadapi/servlet/upload/up", params, "img", "image/*", imageFile, new HttpClient.StringCallback() {
                                        @Override
                                        public void onResponse(String data) {
//                            文件上传成功
                                            Gson gson = new Gson();
                                            // The response body is parsed with Gson; on ret 0 the
                                            // URL goes to the handler for display, otherwise the
                                            // server message goes to it as toast text.
                                            PostImageBean bean = gson.fromJson(data, PostImageBean.class);
                                            if (bean.getRet() == 0) {
                                                avatarUrl = bean.getInfo().getFurl();
                                                Message msgFinish = Message.obtain();
                                                msgFinish.what = MSG_UPLOAD_DONE;
                                                msgFinish.obj = avatarUrl;
                                                handler.sendMessage(msgFinish);
                                            } else {
                                                Message msgError = Message.obtain();
                                                msgError.what = MSG_SHOW_ERROR;
                                                msgError.obj = bean.getMsg();
                                                handler.sendMessage(msgError);
                                            }
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            ToastUtil.show(this, "图片加载失败");
                        }
                    }
                    break;
                case 33333:
                    // The name is set as returned, even if empty; saveProfile then refuses an
                    // empty name.
                    String name = data.getStringExtra("name");
                    tv_name_right.setText(name);
                    break;
                case 33334:
                    String sign = data.getStringExtra("name");
                    // A blank signature is stored as empty text, so "  " becomes "".
                    if (TextUtils.isEmpty(sign.trim())) {
                        tv_sign_right.setText("");
                    } else {
                        tv_sign_right.setText(sign);
                    }

                    break;
                case 33336:
                    //我的职业
                    String occupation = data.getStringExtra("name");
                    // Same blank handling as the signature: spaces alone become empty text.
                    if (TextUtils.isEmpty(occupation.trim())) {
                        edit_occupation_right.setText("");
                    } else {
                        edit_occupation_right.setText(occupation);
                    }

                    break;
                case 33335:
                    //我的学校
                    String school = data.getStringExtra("name");
                    // Same blank handling: spaces alone become empty text.
                    if (TextUtils.isEmpty(school.trim())) {
                        edit_school_right.setText("");
                    } else {
                        edit_school_right.setText(school);
                    }
                    break;
                case 33337:
                    String inttestString = data.getStringExtra("name");
                    // Unlike the other rows, interest is checked without trimming, so a value of
                    // only spaces is kept as is.
                    if (TextUtils.isEmpty(inttestString)) {
                        edit_interest_right.setText("");
                    } else {
                        edit_interest_right.setText(inttestString);
                    }
                    break;

            }
        }
    }

    //标签
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTagTvFromLableActivity(EditLableEvent editLableEvent) {

        if (editLableEvent.getLable() == 1) {
            String tag = editLableEvent.getTag();
            showTags(tag);
        }
    }

    /**
     * Parses the tag JSON into label groups and joins the user's tags from groups with a nonzero
     * max count, each followed by '/'. Example: groups holding ["a","b"] and ["c"] build "a/b/c/",
     * and the last slash is cut to give "a/b/c". If nothing is collected, the row keeps its
     * current text.
     */
    private void showTags(String tag) {
        Log.i("", "onActivityResult: tag:" + tag);
        PreferenceListStore mPrefListStore = new PreferenceListStore();
        List<ChooseLableBean> ChooseLableBeanList = mPrefListStore.parseList(tag, ChooseLableBean.class);
        Log.i("", "showMyTag: tags = " + ChooseLableBeanList.toString());
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < ChooseLableBeanList.size(); i++) {
            if (ChooseLableBeanList.get(i).getMaxNum() != 0) {
                List<String> strings = ChooseLableBeanList.get(i).getUserTagList();
                Log.i("editPerson", "showMyTag: userTagList " + strings.size());
                for (int j = 0; j < strings.size(); j++) {

                    stringBuffer.append(strings.get(j) + "/");
                }

            }

        }
        //拼接后的字符串
        String s = stringBuffer.toString();
        Log.i("editPerson", "showMyTag: s = s   " + s);

        if (s != null && !"".equals(s)) {
            Log.i("", "showMyTag: sL " + s);
            String trim = s.substring(0, s.length() - 1);
            Log.i("", "onActivityResult: trim" + trim.length());
            Log.i("", "onActivityResult: trim2222:" + trim);
            edit_tag_right.setText(trim);
        }


    }

    /**
     * 全屏变暗
     *
     * @param pw pop实例化对象
     */
    private void dimWindow(PopupWindow pw) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        //窗口消失监听事件，恢复全屏原状
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Sets the divider drawable and then its height through reflection on NumberPicker's declared
     * fields, matched by name; if a name is not found the loop ends without change, and any
     * failure is only printed.
     */
    private void styleNumberPicker(NumberPicker numberPicker) {
        /*分割线颜色*/
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(getResources().getColor(R.color.checkboxnormal)));
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    // The height is written as the raw int 1.
                    pf.set(numberPicker, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Cache cleanup and EventBus unregistration run on every destroy.
        super.onDestroy();
        deleteCacheFiles();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests storage write permission, then handlePermission deletes the picture selector's
     * cache dir if it is granted; called after an avatar upload and on destroy.
     */
    public void deleteCacheFiles() {
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handlePermission(aBoolean);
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
     * Denial shows a toast and leaves the cache in place.
     */
    private void handlePermission(Boolean aBoolean) {
        if (aBoolean) {
            PictureFileUtils.deleteCacheDirFile(this);
        } else {
            Toast.makeText(EditPersonActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
        }
    }

}
