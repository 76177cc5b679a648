/*
 * Creates a chat channel from a name, a cropped square avatar and a chosen channel type, then
 * offers to open the new room. Pressing create uploads the avatar on a background thread; every
 * network callback reports back through the main-thread handler by message code. A successful
 * upload starts room creation with the returned image URL, and a successful creation shows a popup
 * with the room number and reward rate, while failures show a toast and re-enable the button. From
 * the popup, entering the room joins the RTC channel directly, or first leaves the current channel
 * and waits for onRtcStats when the floating service is bound.
 */
package com.evnerix.togetherlol.activity.chatroom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hyphenate.chat.EMClient;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.HallTitleAdapter;
import com.evnerix.togetherlol.agora.RtcStatsListener;
import com.evnerix.togetherlol.application.MyApplication;
import com.evnerix.togetherlol.bean.AddSuccessBean;
import com.evnerix.togetherlol.bean.HallBean;
import com.evnerix.togetherlol.bean.PostImageBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.PreferenceListStore;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.view.AllGridView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements RtcStatsListener so that, after leaving an existing RTC channel, the stats callback
 * can continue the join into the newly created room.
 */
public class AddChannelActivity extends BaseActivity implements View.OnClickListener, RtcStatsListener {
    private static final String TAG = "AddChannelActivity";
    private static final int REQUEST_CODE_SECOND = 124;
    private static final int REQUEST_CODE_FIRST = 123;
    private ImageView backButton;
    private TextView titleText;
    private ImageView addChannelImage;
    private EditText channelNameEdit;
    private AllGridView channelTypeGrid;
    private ImageView agreeImage;
    private TextView statementText;
    private TextView addChannelButton;
    private List<LocalMedia> selectedMedia;
    /**
     * Toggled by the agreement image; creation is refused while false.
     */
    private boolean agreed;
    private Uri imageUri;
    private Uri cropUri;
    /**
     * Set only after a picked image yields a non-empty path; a null value blocks creation.
     */
    private File avatarFile;
    private SharedPreferences preferences;
    private RequestOptions imageOptions;
    /**
     * Read once in onCreate with an empty-string default and sent by createRoom, while uploadIcon
     * reads the same preference again with a null default.
     */
    private String sessionKey;
    private HallTitleAdapter channelTypeAdapter;
    /**
     * Replaced by initAdapter, so the list the adapter holds is the one loadHallTitles fills and
     * the click handler marks.
     */
    private List<HallBean.InfoBean.TitleListBean> hallTitles = new ArrayList<>();
    /**
     * Id of the selected channel type, sent as the "type" of the create request; the value 20
     * selects the personal room screen, roomType 2 and role 1.
     */
    private int hallId;
    private String hallTitle;
    private PreferenceListStore jsonHelper;
    /**
     * Inflated copy of the activity layout that serves as the anchor for the loading popup.
     */
    private View rootView;
    private TextView goodWordText;
    private TextView roomIdText;
    private TextView warnWordText;
    private TextView goRoomText;
    /**
     * Taken from the name field when create is pressed and reassigned from the success bean, which
     * createRoom fills with that same name.
     */
    private String roomName;
    private ImageView closePopButton;
    private String roomIcon;
    private PopupWindow loadingPopup;
    /**
     * Read from preferences with default 0 and used as the uid when joining the RTC channel.
     */
    private int userId;
    /**
     * 2 when hallId is 20, otherwise 1; passed to startFloatService when entering the room.
     */
    private int roomType; //房间类型
    /**
     * Written by the create callback before the success message is sent, then used as the RTC
     * channel name and room extra.
     */
    private int roomId;

    /**
     * Sets the client role on the application's RTC worker; the enter-room step calls it before
     * joining.
     */
    private void setUserRole(int role) {
        ((MyApplication) getApplication()).getRtcWorker().setClientRole(role);
    }

    /**
     * Message codes for the handler; every network callback reports through one of them so UI work
     * happens on the main thread.
     */
    private final int MSG_UPLOAD_SUCCESS = 1;
    private final int MSG_SHOW_ERROR = 2;
    private final int MSG_CREATE_SUCCESS = 3;
    private final int MSG_CREATE_FAIL = 4;
    private final int MSG_ENTER_ROOM = 5;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // obj holds the uploaded image URL, which is kept for the room screen and passed
                // on to create the room.
                case MSG_UPLOAD_SUCCESS: //上传头像成功后
                    roomIcon = (String) msg.obj;
                    // The name is the value checked when the button was pressed, not read again
                    // from the field at this moment.
                    createRoom(roomIcon, roomName, hallId);
                    break;
                // Upload failure: obj is the server message or a fallback text; the button is
                // re-enabled so the user can retry.
                case MSG_SHOW_ERROR:
                    String obj = (String) msg.obj;
                    ToastUtil.show(AddChannelActivity.this, obj);
                    addChannelButton.setEnabled(true);
                    break;
                case MSG_CREATE_SUCCESS: //创建频道成功后
                    AddSuccessBean bean = (AddSuccessBean) msg.obj;
                    // Built once and reused; it must exist before showCreateSuccess, which writes
                    // into its text views.
                    if (successPopup == null) {
                        successPopup = createSuccessPopup();
                    }
                    // Global flag that other screens can read to learn a channel was created.
                    AppConstants.channelCreated = true;
                    String rate = bean.getInfo().getRate();
                    int showRoomId = bean.getInfo().getShowRoomId();
                    roomName = bean.getInfo().getRoomName();
                    // Kept in a field so the enter-room step can pass it to the room screen.
                    groupRoomId = bean.getInfo().getRoomGroupId();
                    String strType = bean.getInfo().getStrType();
                    Log.i(TAG, "handleMessage: rate: " + rate);
                    Log.i(TAG, "handleMessage: roomid: " + showRoomId);
                    Log.i(TAG, "handleMessage: roomName: " + roomName);
                    Log.i(TAG, "handleMessage: strType: " + strType);
                    Log.i(TAG, "handleMessage: groupRoomId: " + groupRoomId);
                    showCreateSuccess(strType, showRoomId + "", rate);
                    successPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    // Halves the activity window's alpha while the popup shows; the dismiss
                    // listener below restores alpha to 1.
                    final WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(lp);
                    successPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.dimAmount = 1f;
                            getWindow().setAttributes(lp);
                            lp.alpha = 1.0f;
                            getWindow().setAttributes(lp);

                        }
                    });
                    break;
                case MSG_CREATE_FAIL:
                    Log.i(TAG, "handleMessage: strType: " + hallId);
                    ToastUtil.show(AddChannelActivity.this, (String) msg.obj);
                    addChannelButton.setEnabled(true);
                    break;
                // arg1 carries the role; it is set on the RTC worker before joining so the join
                // uses it.
                case MSG_ENTER_ROOM:
                    int role = msg.arg1;
                    setUserRole(role);
                    ((MyApplication) getApplication()).getRtcWorker().joinChannel(String.valueOf(roomId), userId);
                    ((MyApplication) getApplication()).startFloatService(roomType);
                    Intent intent = null;
                    // Hall id 20 opens the personal room screen, any other type the regular one.
                    if (hallId == 20) {
                        intent = new Intent(AddChannelActivity.this, PersonalChatRoomActivity.class);
                    } else {
                        intent = new Intent(AddChannelActivity.this, ChatRoomActivity.class);
                    }
                    if (intent != null) {
                        intent.putExtra("C_Role", role);
                        intent.putExtra("room_name", roomName);
                        intent.putExtra("ecHANEL", roomId);
                        intent.putExtra("roomIcon", roomIcon);
                        // The online count is passed as a fixed 1.
                        intent.putExtra("onlineNum", 1);
                        intent.putExtra("groupRoomId", groupRoomId);
                        startActivity(intent);
                        // Finishing removes the creation form, so going back from the room skips
                        // it.
                        finish();
                    }
                    break;
            }
        }
    };
    private PopupWindow successPopup;
    private String groupRoomId;

    /**
     * Dismisses a popup still showing so its window is not left attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (successPopup != null && successPopup.isShowing()) {
            successPopup.dismiss();
        }
    }

    /**
     * Colours the reward text in three spans: prefix, rate, suffix. With rate "5%" the prefix is 9
     * characters and the suffix 31, giving spans [0,9), [9,11) and [11,42). Requires
     * createSuccessPopup to have set the text views first.
     */
    private void showCreateSuccess(String strType, String showRoomId, String rate) {
        goodWordText.setText("恭喜您成功创建一间" + strType + "聊天室");
        roomIdText.setText(showRoomId);
        String warnword = "本频道所有人消费的" + rate + "将作为奖励返还到您的账户，快拉身边的小伙伴一起来游戏、聊天吧!";
        int length1 = "本频道所有人消费的".length();
        int length2 = rate.length();
        int length3 = "将作为奖励返还到您的账户，快拉身边的小伙伴一起来游戏、聊天吧!".length();
        SpannableStringBuilder style = new SpannableStringBuilder(warnword);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.status_color)), 0, length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.chat_room_text_color)), length1, length1 + length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.status_color)), length1 + length2, length1 + length2 + length3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        warnWordText.setText(style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens preferences "tt", reads the session key and user id, then wires views; the adapter
        // is set before loadHallTitles because that method fills the adapter's list and notifies
        // it.
        setContentView(R.layout.activity_add_channel);
        preferences = getSharedPreferences("tt", MODE_PRIVATE);
        sessionKey = preferences.getString("key", "");
        userId = preferences.getInt("USER_ID", 0);
        // The default add-image is both placeholder and error image, so a failed load leaves the
        // preview as it was.
        imageOptions = new RequestOptions().error(R.mipmap.add_channel_img).placeholder(R.mipmap.add_channel_img);
        initViews();
        bindListeners();
        initAdapter();
        loadHallTitles();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("创建频道");
        addChannelImage = findViewById(R.id.add_channel_iv);
        channelNameEdit = findViewById(R.id.channel_name_et);
        channelTypeGrid = findViewById(R.id.channel_type_gv);
        agreeImage = findViewById(R.id.is_ok_iv);
        statementText = findViewById(R.id.check_service_statement_tv);
        addChannelButton = findViewById(R.id.add_channel_tv);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        addChannelImage.setOnClickListener(this);
        agreeImage.setOnClickListener(this);
        statementText.setOnClickListener(this);
        addChannelButton.setOnClickListener(this);
        // Marks exactly the tapped entry checked and clears the rest, then copies its id, title
        // and derived roomType into the fields createRoom and the enter-room step read.
        channelTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                Log.i("", "onItemClick: addd: " + hallTitles.toString());
                for (int i = 0; i < hallTitles.size(); i++) {
                    if (position == i) {
                        hallTitles.get(i).setCheck(true);
                        hallId = hallTitles.get(i).getHallId();
                        roomType = hallId == 20 ? 2 : 1;
                        hallTitle = hallTitles.get(i).getHallTitle();
                    } else {
                        hallTitles.get(i).setCheck(false);
                    }
                }
                // Redraws the grid so the checked state matches the list.
                channelTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initAdapter() {
        hallTitles = new ArrayList<>();
        channelTypeAdapter = new HallTitleAdapter(this, hallTitles);
        channelTypeGrid.setAdapter(channelTypeAdapter);
    }

    /**
     * Parses the type list passed in the intent extra "toJson" and drops the "全部" and "我的"
     * entries. For [全部, A, 我的, B] the loop removes 全部 at 0, rechecks A at 0, removes 我的 at 1,
     * rechecks B at 1, leaving [A, B].
     */
    private void loadHallTitles() {
        jsonHelper = new PreferenceListStore(this, "tt");
        String stringExtra = getIntent().getStringExtra("toJson");
        Log.i("", "onCreate: tojson: " + stringExtra);
        List<HallBean.InfoBean.TitleListBean> titleListBeans =
                jsonHelper.parseList(stringExtra, HallBean.InfoBean.TitleListBean.class);
        if (titleListBeans.size() != 0) {
            hallTitles.addAll(titleListBeans);
            for (int i = 0; i < hallTitles.size(); i++) {
                if ("全部".equals(hallTitles.get(i).getHallTitle()) ||
                        "我的".equals(hallTitles.get(i).getHallTitle())) {
                    hallTitles.remove(i);
                    // 删除后下一项移到当前位置，需重新检查
                    i--;
                }
            }
            // Preselects the first remaining entry so a type is set even if the user never taps
            // the grid.
            hallTitles.get(0).setCheck(true);
            hallId = hallTitles.get(0).getHallId();
            hallTitle = hallTitles.get(0).getHallTitle();
            channelTypeAdapter.notifyDataSetChanged();
            // Same mapping as the click handler: hall id 20 gives roomType 2, others 1.
            if (hallId== 20){
                roomType = 2;
            }else {
                roomType = 1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the activity's views and the popup's close and go buttons, which
        // createSuccessPopup also wires to this listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.add_channel_iv:
                // 进入相册
                PictureSelector.create(AddChannelActivity.this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .isZoomAnim(false)// 图片列表点击 缩放效果 默认true
                        .circleDimmedLayer(true)
                        .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .enableCrop(true)// 是否裁剪 true or false
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .compress(true)// 是否压缩 true or false
                        .compressMode(PictureConfig.SYSTEM_COMPRESS_MODE)// 系统自带 or 鲁班压缩 PictureConfig.SYSTEM_COMPRESS_MODE or LUBAN_COMPRESS_MODE
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .compressMode(PictureConfig.SYSTEM_COMPRESS_MODE)// 系统自带 or 鲁班压缩 PictureConfig.SYSTEM_COMPRESS_MODE or LUBAN_COMPRESS_MODE
                        .selectionMode(PictureConfig.SINGLE)// 单选或多选 PictureConfig.SINGLE PictureConfig.MULTIPLE
                        .forResult(188);// 结果回调onActivityResult code
                break;
            case R.id.add_channel_tv:
                // Checks name, then avatar, then agreement, and shows only the first missing item.
                roomName = channelNameEdit.getText().toString();
                if (TextUtils.isEmpty(roomName)) {
                    ToastUtil.show(this, "请填写房间名称");
                    return;
                } else if (avatarFile == null) {
                    ToastUtil.show(this, "请上传频道头像");
                    return;
                } else if (!agreed) {
                    ToastUtil.show(this, "请阅读并同意服务声明");
                    return;
                }else {
                    Log.i("", "onClick: type: " + hallId);
                    // Disabled to block repeated submits; the error and create-failure messages
                    // re-enable it.
                    addChannelButton.setEnabled(false);
                    // An upload or create that gets no answer (no network) sends no message, so the
                    // button comes back after the longest a request can take.
                    addChannelButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addChannelButton.setEnabled(true);
                        }
                    }, 30000);
                    // Only the upload is started here; room creation follows from the
                    // upload-success message.
                    uploadIcon(avatarFile);
                }
                break;
            case R.id.is_ok_iv:
                // Flips the flag and swaps the icon to match.
                agreed = !agreed;
                agreeImage.setImageResource(agreed ?
                        R.mipmap.add_channel_choosed : R.mipmap.add_channel_unchoosed);
                break;
            case R.id.check_service_statement_tv:
                Intent intent = new Intent(this, ServiceStatementActivity.class);
                intent.putExtra("flag", "serviceStatement");
                startActivity(intent);
                break;

            // Dismisses the success popup, closes this screen and plays the exit animation.
            case R.id.close_pop_iv:
                if (successPopup != null && successPopup.isShowing()) {
                    successPopup.dismiss();
                }
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.go_room_tv:
                // Leaves the chat room recorded in AppConstants.currentChatRoomId and clears the
                // id before entering the new room.
                if (!"".equals(AppConstants.currentChatRoomId)) {
                    EMClient.getInstance().chatroomManager().leaveChatRoom(AppConstants.currentChatRoomId);
                    AppConstants.currentChatRoomId = "";
                }
                // Same role mapping as onRtcStats: hall id 20 gives role 1, any other gives role
                // 2.
                if (hallId == 20) {
                    enterRoom(1);
                } else {
                    enterRoom(2);
                }
                break;
        }
    }

    /**
     * Builds a full-screen focusable loading popup over its own inflated copy of the activity
     * layout as anchor.
     */
    public void createLoadingPopup() {
        View loadingView = LayoutInflater.from(this).inflate(R.layout.pop_loading, null);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_add_channel, null);
        loadingPopup = new PopupWindow(loadingView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        loadingPopup.setOutsideTouchable(true);
        loadingPopup.setFocusable(true);

    }

    /**
     * Creates the loading popup on first use and shows it only if it is not already showing.
     */
    private void showLoading() {
        if (loadingPopup == null) {
            createLoadingPopup();
        }
        if (loadingPopup != null && !loadingPopup.isShowing()) {
            loadingPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    public void uploadIcon(File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> paramsMap = new HashMap<>();
                String key = preferences.getString("key", null);
                paramsMap.put("key", key);
                HttpClient.getInstance().upload("https://api.chatapp.example/uploadapi/servlet/upload/vi", paramsMap, "img", "image/*", file, new HttpClient.StringCallback() {

                    @Override
                    public void onResponse(String result) {
                        PostImageBean uploadIconBean;
                        try {
                            uploadIconBean = new Gson().fromJson(result, PostImageBean.class);
                        } catch (JsonParseException e) {
                            uploadIconBean = null;
                        }
                        if (uploadIconBean != null && uploadIconBean.getRet() == 0) {
                            String furl = uploadIconBean.getInfo().getFurl();
                            Message msg = Message.obtain();
                            msg.what = MSG_UPLOAD_SUCCESS;
                            msg.obj = furl;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = MSG_SHOW_ERROR;
                            msg.obj = uploadIconBean != null ? uploadIconBean.getMsg() : "上传失败";
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Called from the handler after upload; sends key, icon URL, name and the hall id as type.
     */
    private void createRoom(String roomIcon, String roomName, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", sessionKey);
        map.put("roomIcon", roomIcon);
        map.put("roomName", roomName);
        map.put("type", type);
        Log.i("", "createRoom: roomIcon: " + roomIcon + ", roomName: " + roomName + ", type: " + type);
        HttpClient.getInstance().post("https://api.chatapp.example/dataapi/chatroom/create", map, new HttpClient.StringCallback() {

            @Override
            public void onResponse(String result) {
                Log.i("", "getString: result : " + result);
                Gson gson = new Gson();
                AddSuccessBean bean = gson.fromJson(result, AddSuccessBean.class);
                // On ret 0 the bean's name and type label are overwritten with the local name and
                // the hall title current when the reply arrives, so the popup shows what the user
                // chose; roomId is stored before the message so the join can read it.
                if (bean.getRet() == 0) {
                    bean.getInfo().setRoomName(roomName);
                    bean.getInfo().setStrType(hallTitle);
                    roomId = bean.getInfo().getRoomId();
                    Message msg = handler.obtainMessage();
                    msg.obj = bean;
                    msg.what = MSG_CREATE_SUCCESS;
                    handler.sendMessage(msg);
                } else {
                    // On failure the server message becomes the toast text and the button is
                    // re-enabled by the handler.
                    Message msg = handler.obtainMessage();
                    msg.obj = bean.getMsg();
                    msg.what = MSG_CREATE_FAIL;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    LocalMedia media = null;
                    // The loop keeps the last selected item and its mime type; with single
                    // selection that is the only one, and only images are accepted.
                    int mimeType = 0;
                    for (int i = 0; i < selectedMedia.size(); i++) {
                        media = selectedMedia.get(i);
                        mimeType = media.getMimeType();
                    }
                    if (mimeType == PictureMimeType.ofImage()) {
                        String path = "";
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
                        Log.i("", "onAcvityResult: path: " + path);
                        // A non-empty path sets avatarFile, which unlocks creation, and loads the
                        // preview; an empty one shows a toast instead.
                        if (!TextUtils.isEmpty(path)) {
                            avatarFile = new File(path);
                            Glide.with(this).load(path).apply(imageOptions).into(addChannelImage);
                        } else {
                            ToastUtil.show(this, "图片加载失败");
                        }

                    }
                    break;
            }
        }

    }

    // 加入房间
    public void enterRoom(int role) {
        // When the floating service is bound, registers this activity for stats and leaves the
        // current RTC channel; the join then continues in onRtcStats. Otherwise the enter-room
        // message is sent at once.
        if (AppConstants.floatServiceBound) {
            ((MyApplication) getApplication()).getFloatBinder().setStatsListener(AddChannelActivity.this);
            ((MyApplication) getApplication()).getRtcWorker().leaveChannel(((MyApplication) getApplication()).getRtcState().channel);
        } else {
            Message msg = handler.obtainMessage();
            msg.what = MSG_ENTER_ROOM;
            msg.arg1 = role;
            handler.sendMessage(msg);
        }
    }

    /**
     * Inflates the success popup, stores its text views for showCreateSuccess and routes its close
     * and go buttons to onClick; the background drawable lets outside touches dismiss it.
     */
    public PopupWindow createSuccessPopup() {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_add_channel, null);
        View menuView = LayoutInflater.from(this).inflate(R.layout.pop_add_channel_success, null);
        successPopup = new PopupWindow(menuView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        successPopup.setBackgroundDrawable(new BitmapDrawable());
        successPopup.setFocusable(true);
        successPopup.setOutsideTouchable(true);

        closePopButton = menuView.findViewById(R.id.close_pop_iv);
        goodWordText = menuView.findViewById(R.id.good_word_tv);
        roomIdText = menuView.findViewById(R.id.room_id_tv);
        warnWordText = menuView.findViewById(R.id.warn_word_tv);
        goRoomText = menuView.findViewById(R.id.go_room_tv);

        goRoomText.setOnClickListener(this);
        closePopButton.setOnClickListener(this);
        return successPopup;
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats) {
        // Stops the floating service if it is still bound before the join, which startFloatService
        // later restarts with the new roomType.
        if (AppConstants.floatServiceBound) {
            ((MyApplication) getApplication()).stopFloatService();
        }
        // Recomputes the role from hallId with the go-button's mapping and queues the join through
        // the handler so it runs on the main thread.
        int role = hallId == 20 ? 1 : 2;
        Message msg = handler.obtainMessage();
        msg.what = MSG_ENTER_ROOM;
        msg.arg1 = role;
        handler.sendMessage(msg);
    }

}
