/*
 * Collects a verification explanation and up to four images, uploads each image, then submits the
 * explanation with the uploaded image URLs. Pressing commit validates the input, shows a dimmed
 * loading popup and posts one message per selected image to messageHandler; each such message
 * starts a thread that uploads the file and records the returned URL. When the recorded count
 * equals the selection size, a second message kind joins the URLs and calls submitIdentify, which
 * opens CertificateCheckingActivity on success or shows the server message otherwise. The image
 * grid is backed by selectedMedia, filled from the picture selector and trimmed through a delete
 * popup.
 */
package com.evnerix.togetherlol.activity.my;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.DebugUtil;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.GridImageAdapter;
import com.evnerix.togetherlol.bean.IdentifyBean;
import com.evnerix.togetherlol.bean.PostImageBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.control.FullyGridLayoutManager;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 认证
 */
public class AuthenticationActivity extends BaseActivity implements TextWatcher, View.OnClickListener{
    private ImageView backImage;
    private EditText explainEdit;
    private TextView maxLengthText;
    private TextView commitText;
    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    private PopupWindow deletePopup;
    private TextView deleteConfirmText;
    private TextView deleteCancelText;

    /**
     * Grid position of the image last tapped; the delete confirm removes this index from
     * selectedMedia.
     */
    private int selectedPosition;
    private View rootView;
    private SharedPreferences preferences;
    private String userKey;
    private String explain;
    /**
     * Request body for the final submit; cleared on each commit and refilled with key, explain and
     * imgs once every upload has returned.
     */
    private Map<String, Object> params = new HashMap<>();
    private static final int DEFAULT_FLAG = 0;
    private PopupWindow loadingPopup;
    /**
     * Current selection: replaced by the picker result, shrunk by deletes, and its size is the
     * count uploadCount must reach before the submit runs.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Server URLs from successful uploads, in the order their responses arrive rather than
     * selection order.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * Message kinds: 0 makes the handler join the URLs and submit, 1 makes it upload the File
     * carried in msg.obj.
     */
    private final int successCode = 0;
    private final int failureCode = 1;
    /**
     * Successful uploads in the current commit; reset to 0 on commit and after the submit
     * response.
     */
    private int uploadCount;
    private String uploadedImageList = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        preferences = getSharedPreferences("tt", MODE_PRIVATE);
        initViews();
        bindListeners();
    }

    private void initViews (){
        // Stored key, empty if absent, sent with every upload and with the submit.
        userKey = preferences.getString("key", "");
        backImage = (ImageView) findViewById(R.id.my_authent_back_img);
        explainEdit = (EditText) findViewById(R.id.et_certified_explain);
        maxLengthText = (TextView) findViewById(R.id.tv_certifi_maxlength);
        commitText = (TextView) findViewById(R.id.iv_authent_commit);
        // A separate, unattached inflation of the layout, used only as the anchor view when
        // showing the loading popup.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_authentication,null);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        // Four columns, matching the picker's limit of four images; pickerListener opens the
        // picker when the adapter calls onAddPicClick.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(AuthenticationActivity.this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, pickerListener);
        recyclerView.setAdapter(adapter);

    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case successCode: // 开始拼接图片链接
                    if (uploadedUrls == null || uploadedUrls.size() == 0){
                        ToastUtil.show(AuthenticationActivity.this,"请添加认证图片");
                        return;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int j = 0; j < uploadedUrls.size(); j++) {
                        String uploadedUrl = uploadedUrls.get(j);
                        stringBuilder.append(uploadedUrl+",");
                        Log.i("", "handleMessage: spspsp"+uploadedUrl);
                    }
                    // Each URL gets a trailing comma and the last comma is cut off, e.g. ["a","b"]
                    // becomes "a,b," and then "a,b"; the non-empty check above keeps length-1 from
                    // going below zero.
                    uploadedImageList = stringBuilder.substring(0,stringBuilder.length()-1);
                    Log.i("", "onClick: substring: "+uploadedImageList);
                    params.put("key",userKey);
                    // explain holds the text read at commit time, not the live contents of the
                    // edit field.
                    params.put("explain",explain);
                    params.put("imgs",uploadedImageList);
                    Log.i("", "handleMessage: map: "+params.toString());
                    submitIdentify(params);
                    break;
                case failureCode:  // 开始上传图片
                    File file = (File) msg.obj;
                    Map<String,Object> map = new HashMap<>();
                    map.put("key",userKey);
                    // Each image message gets its own thread for the upload call; the response
                    // callback updates the shared count and URL list.
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            HttpClient.getInstance().upload("https://api.service.example/uploadapi/servlet/upload/vi", map, "img", "image/*", file, new HttpClient.StringCallback() {
                                @Override
                                public void onResponse(String s) {
                                    Log.i("sss", "getString: "+ s.toString());
                                    //返回数据
                                    try{
                                        PostImageBean bean = new Gson().fromJson(s, PostImageBean.class);
                                        // A non-zero ret or a reply that fails to parse adds
                                        // nothing. The count then stays short of the selection
                                        // size and no submit follows; the failure is shown
                                        // and the loading popup closed.
                                        if (bean.getRet() == 0){
                                            uploadCount++;
                                            uploadedUrls.add(bean.getInfo().getFurl());
                                            Log.i("", "handleMessage: couynt: "+uploadCount);
                                            Log.i("", "handleMessage: size: "+selectedMedia.size());
                                            // Only the response that brings the count up to the
                                            // selection size sends the submit message, e.g. with
                                            // three images the third success sends it, whichever
                                            // image finishes last.
                                            if (uploadCount == selectedMedia.size()){
                                                Message message = Message.obtain();
                                                message.what = successCode;
                                                messageHandler.sendMessage(message);
                                            }
                                        } else {
                                            onUploadFailed();
                                        }
                                    }catch (Exception e){
                                        onUploadFailed();
                                    }

                                }
                            });
                        }
                    }).start();

                    break;
                default:

                    break;
            }
        }
    };

    private void bindListeners (){
        backImage.setOnClickListener(this);
        explainEdit.addTextChangedListener(this);
        commitText.setOnClickListener(this);

        // Tapping a grid image records its position and opens the delete popup.
        adapter.setOnItemClickListener(new GridImageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                selectedPosition = position;
                showDeletePopup();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.my_authent_back_img:
                finishActivity();
                break;
            case R.id.iv_authent_commit:
                // Clears the previous attempt's state before validation, so a retried commit
                // starts counting uploads from zero.
                params.clear();
                uploadedUrls.clear();
                uploadCount = 0;
                explain = explainEdit.getText().toString();
                // An empty explanation or no images stops here with a prompt, before any popup is
                // shown or upload starts.
                if (TextUtils.isEmpty(explain)){
                    ToastUtil.show(AuthenticationActivity.this,"请填写认证说明");
                    break;
                }
                if (selectedMedia.size() == 0){
                    ToastUtil.show(AuthenticationActivity.this,"请添加认证图片");
                    break;
                }
                // The loading popup is built once and reused; it is shown only if not already
                // visible, with the window at half alpha until it is dismissed.
                if (loadingPopup == null){
                    loadingPopup = createLoadingPopup();
                }
                if (loadingPopup != null && !loadingPopup.isShowing()){
                    loadingPopup.showAtLocation(rootView, Gravity.CENTER,0,0);
                    WindowManager.LayoutParams wl = getWindow().getAttributes();
                    wl.alpha = 0.5f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(wl);
                    //添加pop窗口关闭事件
                    loadingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams wl = getWindow().getAttributes();
                            wl.dimAmount = 1f;
                            getWindow().setAttributes(wl);
                            wl.alpha = 1.0f;
                            getWindow().setAttributes(wl);
                        }
                    });
                }
                // 开始上传图片
                for (int i = 0; i < selectedMedia.size(); i++) {
                    String path = "";
                    // Path choice per image: cut but not compressed uses the cut path; compressed,
                    // with or without cutting, uses the compressed path; otherwise the original
                    // path. Example: a cropped and compressed image takes getCompressPath.
                    if (selectedMedia.get(i).isCut() && !selectedMedia.get(i).isCompressed()) {
                        // 裁剪过
                        path = selectedMedia.get(i).getCutPath();
                    } else if (selectedMedia.get(i).isCompressed() || (selectedMedia.get(i).isCut() && selectedMedia.get(i).isCompressed())) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        path = selectedMedia.get(i).getCompressPath();
                    } else {
                        // 原图
                        path = selectedMedia.get(i).getPath();
                    }
                    Log.i("", "onClick: ------------0-0-0");
                    File file = new File(path);
                    // One message per image with its File; the handler, created on the main
                    // thread, takes them in order and starts one upload thread for each.
                    Message msg = messageHandler.obtainMessage();
                    msg.what = failureCode;
                    msg.obj = file;
                    messageHandler.sendMessage(msg);
                }

                break;
            case R.id.tv_deletet_img:
                // Removes the tapped image, then notifies the removal and the range after it so
                // the remaining items rebind with shifted positions.
                if (selectedPosition != -1) {
                    selectedMedia.remove(selectedPosition);
                    adapter.notifyItemRemoved(selectedPosition);
                    adapter.notifyItemRangeChanged(selectedPosition, selectedMedia.size());
                    DebugUtil.i("delete position:", selectedPosition + "--->remove after:" + selectedMedia.size());
                }
                dismissDeletePopup();
                break;
            case R.id.tv_delete_cancel:
                dismissDeletePopup();
                break;
            default:
                break;
        }
    }

    private void dismissDeletePopup(){
        if (deletePopup != null && deletePopup.isShowing()){
            deletePopup.dismiss();
        }
    }

    private void onUploadFailed(){
        // May be reached from the upload response callback, so the toast and popup dismissal are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(AuthenticationActivity.this,"图片上传失败");
                if (loadingPopup != null && loadingPopup.isShowing()){
                    loadingPopup.dismiss();
                }
            }
        });
    }

    /**
     * 删除图片弹框
     */
    private void showDeletePopup(){
        // A new popup and content view are built each time; its confirm and cancel texts route to
        // onClick, where confirm deletes selectedPosition.
        View contentView = LayoutInflater.from(AuthenticationActivity.this).inflate(R.layout.popup_pic_delete, null);
        deletePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        deletePopup.setBackgroundDrawable(new BitmapDrawable());
        deletePopup.setOutsideTouchable(true);
        deletePopup.setFocusable(true);
        View rootView = LayoutInflater.from(AuthenticationActivity.this).inflate(R.layout.activity_authentication,null);
        deletePopup.showAtLocation(rootView, Gravity.BOTTOM, 0,0);
        // Dims the activity window to half alpha while the popup shows; onDismiss sets dimAmount
        // and alpha back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        //添加pop窗口关闭事件
        deletePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.dimAmount = 1f;
                getWindow().setAttributes(wl);
                wl.alpha = 1.0f;
                getWindow().setAttributes(wl);
            }
        });

        deleteConfirmText = (TextView) contentView.findViewById(R.id.tv_deletet_img);
        deleteCancelText = (TextView) contentView.findViewById(R.id.tv_delete_cancel);
        deleteConfirmText.setOnClickListener(this);
        deleteCancelText.setOnClickListener(this);
    }

    private GridImageAdapter.PickerListener pickerListener = new GridImageAdapter.PickerListener() {
        @Override
        public void onAddPicClick() {
            // Opens the gallery for images only, compressed with the system compressor, multiple
            // selection up to four, passing the current selectedMedia in as the starting
            // selection.
            PictureSelector.create(AuthenticationActivity.this)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .compress(true)// 是否压缩 true or false
                    .compressMode(PictureConfig.SYSTEM_COMPRESS_MODE)//系统自带 or 鲁班压缩 PictureConfig.SYSTEM_COMPRESS_MODE or LUBAN_COMPRESS_MODE
                    .maxSelectNum(4)
                    .selectionMedia(selectedMedia)
                    .selectionMode(PictureConfig.MULTIPLE )
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    adapter.setList(selectedMedia);
                    adapter.notifyDataSetChanged();

                    //例如 LocalMedia 里面返回三种path
                    //1.media.getPath(); 为原图path
                    //2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    //3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    //如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩
                    DebugUtil.i("", "onActivityResult:" + selectedMedia.size());
                    break;
            }
        }
    }

    /**
     * 提交认证信息
     */
    private void submitIdentify(Map<String, Object> map){
        HttpClient.getInstance().post("https://api.service.example/dataapi/user/varify/identity", map, new HttpClient.StringCallback() {
            @Override
            public void onResponse(String s) {
                // A ret of 0 opens CertificateCheckingActivity with click=0 and closes this
                // screen; any other ret shows the server msg. Both paths then reset uploadCount
                // and close the loading popup on the UI thread.
                final IdentifyBean identifyBean = new Gson().fromJson(s,IdentifyBean.class);
                if (identifyBean.getRet() == 0){
                    AuthenticationActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(AuthenticationActivity.this, CertificateCheckingActivity.class);
                            intent.putExtra("click", 0);
                            startActivity(intent);
                            finish();
                            ActivityTransition.playExitAnimation(AuthenticationActivity.this);
                        }
                    });
                }else {
                    AuthenticationActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(AuthenticationActivity.this,identifyBean.getMsg());
                        }
                    });
                }
                uploadCount = 0;
                AuthenticationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup != null && loadingPopup.isShowing()){
                            loadingPopup.dismiss();
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, finishActivity calls finish and plays the exit
        // transition.
        finishActivity();
    }

    private void finishActivity(){
        finish();
        ActivityTransition.playExitAnimation(this);
    }

    /**
     * Assigns the field as well as returning it, so onClick and every dismiss check use one
     * full-screen instance.
     */
    public PopupWindow createLoadingPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_loading, null);
        loadingPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
        loadingPopup.setOutsideTouchable(true);
        loadingPopup.setFocusable(true);
        return loadingPopup;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter shows "(n/40)", e.g. 12 characters gives "(12/40)"; the toast fires only
        // when the length is exactly 40.
        int length = editable.length();
        if (length == 40){
            ToastUtil.show(this,"最多输入40个字符");
        }
        maxLengthText.setText("("+length+"/40)");
    }



    /**
     * Requests external storage write permission and, if granted, clears the picture selector's
     * cache directory; a denial shows the permission message instead.
     */
    public void clearCacheWithPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(AuthenticationActivity.this);
                        } else {
                            Toast.makeText(AuthenticationActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible loading popup so it is not left showing after the activity is
        // destroyed.
        if (loadingPopup != null && loadingPopup.isShowing()){
            loadingPopup.dismiss();
        }
    }
}
