/*
 * Edits a chat room's notice, made of a title, a text and up to 4 images, and publishes it.
 * onCreate reads the key, "roomId", "title" and "text", prefills the two fields, and sets up a
 * horizontal image strip fed by a picker. Publishing first validates the title and shows a loading
 * overlay. It then uploads the selected images one at a time through uploadNextImage, joining the
 * returned urls with commas. Finally submitNotice posts the key, roomId, text, title and that url
 * string. uploadIndex and uploadedUrls carry upload progress between publishes and are reset only
 * when the picker returns a new selection.
 */
package com.evnerix.togetherlol.activity.chatroom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.GridImageAdapter;
import com.evnerix.togetherlol.bean.PostImageBean;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoomAbstractActivity extends BaseActivity implements
        View.OnClickListener, GridImageAdapter.ItemClickListener {

    private ImageView backImageView;
    private TextView titleTextView, publishTextView;
    private RecyclerView imageRecyclerView;
    private EditText titleEditText, contentEditText;
    private FrameLayout loadingLayout;

    private GridImageAdapter imageAdapter;

    private SharedPreferences prefs;
    private String accessKey;
    private int roomId;

    private List<String> imagePaths = new ArrayList<>(5);
    /**
     * The current picker selection. onActivityResult replaces it wholesale, and it is passed back
     * to the picker so the picker opens with these images preselected.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * Index of the next image to upload. It advances only after a successful upload, so a failed
     * image is retried first on the next publish.
     */
    private int uploadIndex;
    /**
     * Per-upload state set in uploadNextImage; currentFile is read inside the upload thread.
     */
    private LocalMedia currentMedia;
    private String currentPath;
    private File currentFile;
    /**
     * Comma-joined urls of the images uploaded so far, e.g. "u1,u2" after two successes.
     */
    private StringBuffer uploadedUrls = new StringBuffer();

    /**
     * Prefilled from the intent and overwritten with the field text on publish.
     */
    private String noticeTitle, noticeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_abstract);
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        accessKey = prefs.getString("key", "");
        Intent intent = getIntent();
        roomId = intent.getIntExtra("roomId", 0);
        noticeTitle = intent.getStringExtra("title");
        noticeText = intent.getStringExtra("text");
        initViews();
        initRecyclerView();
        bindListeners();
    }

    private void initViews() {
        backImageView = findViewById(R.id.iv_back);
        titleTextView = findViewById(R.id.tv_title);
        publishTextView = findViewById(R.id.tv_save);

        publishTextView.setVisibility(View.VISIBLE);
        titleTextView.setText("编辑公告");
        publishTextView.setText("发布");
        loadingLayout = findViewById(R.id.load_fl);
        loadingLayout.setVisibility(View.GONE);

        titleEditText = findViewById(R.id.abstract_title_et);
        // The title is capped at 15 characters and the content at 50, and both pass through the
        // shared character filter first.
        titleEditText.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(15)});
        if (!TextUtils.isEmpty(noticeTitle)) {
            titleEditText.setText(noticeTitle);
        }
        contentEditText = findViewById(R.id.abstract_content_et);
        contentEditText.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(50)});
        if (!TextUtils.isEmpty(noticeText)) {
            contentEditText.setText(noticeText);
        }
        imageRecyclerView = findViewById(R.id.img_rv);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(layoutManager);

        imageAdapter = new GridImageAdapter(this, photoPickListener);
        imageAdapter.setList(selectedMedia);
        // Matches maxSelectNum(4) in the picker call.
        imageAdapter.setSelectMax(4);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    private GridImageAdapter.PickerListener photoPickListener = new GridImageAdapter.PickerListener() {
        @Override
        public void onAddPicClick() {
            // The picked images come back through onActivityResult under request code 188.
            PictureSelector.create(RoomAbstractActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(4)
                    .selectionMode(2)
                    .previewImage(true)
                    .compressGrade(4)
                    .compressMode(1)
                    .isCamera(true)
                    .compress(true)
                    .previewEggs(true)
                    .hideBottomControls(false)
                    .freeStyleCropEnabled(true)
                    .selectionMedia(selectedMedia)
                    .forResult(188);
        }
    };

    private void bindListeners() {
        backImageView.setOnClickListener(this);
        publishTextView.setOnClickListener(this);
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Warns once the length reaches the 15-character cap set by the title's length
                // filter.
                if (length >= 15) {
                    ToastUtil.show(RoomAbstractActivity.this, "最多输入15个字");
                }
            }
        });
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Warns once the length reaches the 50-character cap set by the content's length
                // filter.
                if (length >= 50) {
                    ToastUtil.show(RoomAbstractActivity.this, "最多输入50个字");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_save://发布
                // The title must be non-empty and at least 4 characters after trimming: "  ab  "
                // trims to "ab" (2 characters) and is rejected. The text has no check and may be
                // empty.
                noticeTitle = titleEditText.getText().toString();
                noticeText = contentEditText.getText().toString();
                if (TextUtils.isEmpty(noticeTitle)) {
                    ToastUtil.show(this, "标题不能为空");
                    return;
                }
                if (noticeTitle.trim().length() < 4) {
                    ToastUtil.show(this, "标题字数不能低于4个");
                    return;
                }
                // The overlay stays up until the upload chain or the notice post ends, and every
                // failure path hides it again.
                loadingLayout.setVisibility(View.VISIBLE);
                Log.i("TAG", "onClick: " + selectedMedia.size());
                // With images, submitNotice is reached from the end of the upload chain; without
                // images, it is called directly with the current uploadedUrls.
                if (selectedMedia.size() > 0) {
                    uploadNextImage();
                } else {
                    submitNotice();
                }
                break;
        }
    }

    @Override
    public void onItemClick(int position, View itemView) {
        switch (itemView.getId()) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous selection and the upload progress untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    // A new selection restarts uploads from the first image and drops urls
                    // gathered from earlier uploads.
                    uploadIndex = 0;
                    uploadedUrls.setLength(0);
                    Log.i("", "onActivityResult: " + selectedMedia.size());
                    imageAdapter.setList(selectedMedia);
                    imageAdapter.notifyDataSetChanged();
            }
        }
    }

    // Uploads the selected images one after another, then submits the notice
    private void uploadNextImage() {
        // Stop case, reached when every image is done. The uploadIndex > 0 check keeps an empty
        // selection from posting the notice here.
        if (uploadIndex >= selectedMedia.size()) {
            if (uploadIndex > 0) {
                submitNotice();
            }
            return;
        }
        currentMedia = selectedMedia.get(uploadIndex);

        // Prefers the compressed file when the picker produced one.
        if (currentMedia.isCompressed()) {
            currentPath = currentMedia.getCompressPath();
        } else {
            currentPath = currentMedia.getPath();
        }
        currentFile = new File(currentPath);
        // Each image gets its own thread. The next upload starts only from inside this response
        // callback, so uploads run strictly one after another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("key", accessKey);
                HttpClient.getInstance().upload("https://api.voiceroom.example/uploadapi/servlet/upload/vi",
                        params, "img", "image/*", currentFile, new HttpClient.StringCallback() {
                            @Override
                            public void onResponse(String result) {
                                PostImageBean uploadIconBean;
                                // A response that fails to parse as JSON is treated like a failed
                                // upload.
                                try {
                                    uploadIconBean = new Gson().fromJson(result, PostImageBean.class);
                                } catch (JsonParseException e) {
                                    uploadIconBean = null;
                                }
                                if (uploadIconBean != null && uploadIconBean.getRet() == 0) {
                                    // A comma goes only between entries: after u1 and u2 upload,
                                    // uploadedUrls is "u1,u2".
                                    if (uploadIndex > 0) {
                                        uploadedUrls.append(",");
                                    }
                                    uploadedUrls.append(uploadIconBean.getInfo().getFurl());
                                    // The index advances before the recursive call, so that call
                                    // picks the following image or, once past the end, submits the
                                    // notice.
                                    uploadIndex++;
                                    uploadNextImage();
                                } else {
                                    // uploadIndex is left unchanged here, so pressing publish
                                    // again resumes at this image and keeps the urls already
                                    // gathered.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingLayout.setVisibility(View.INVISIBLE);
                                            ToastUtil.show(RoomAbstractActivity.this, "提交失败，请重试");
                                        }
                                    });
                                }
                            }
                        });
            }
        }).start();

    }

    /**
     * Reused across submits; each call overwrites the same five keys.
     */
    Map<String, String> params = new HashMap<>();

    /**
     * Posts on a background thread and handles the result on the main thread. If this post fails
     * after all images have uploaded, uploadIndex equals the selection size, so the next publish
     * comes straight back here without uploading again.
     */
    private void submitNotice() {

        params.put("key", accessKey);
        params.put("roomId", String.valueOf(roomId));
        params.put("noticeText", noticeText);
        params.put("noticeTitle", noticeTitle);
        params.put("img", uploadedUrls.toString());
        Log.i("", "submit: " + uploadedUrls.toString());

        new Thread(new Runnable() {
            @Override
            public void run() {
                final PostImageBean uploadIconBean = HttpClient.getInstance()
                        .post("https://api.voiceroom.example/dataapi/chatroom/changeNotice", params, PostImageBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only ret 0 closes the screen; a null or other response keeps the form
                        // open for another try.
                        if (uploadIconBean != null && uploadIconBean.getRet() == 0) {
                            finish();
                        } else {
                            ToastUtil.show(RoomAbstractActivity.this, "提交失败，请重试");
                        }
                        loadingLayout.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }).start();

    }

    /**
     * Rejects the whole inserted text, with a toast, if any character in it matches the pattern's
     * ranges; returning null keeps the insert unchanged.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern pattern = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                Toast.makeText(RoomAbstractActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };
}
