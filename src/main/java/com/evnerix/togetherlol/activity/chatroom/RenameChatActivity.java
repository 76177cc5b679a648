/*
 * Edits a chat room's name and posts it to the server. onCreate reads the "roomId" extra (-1 if
 * absent) and the "roomName" extra, shows the name in an edit field capped at 8 characters, and
 * keeps a "(n/8)" counter in step with edits. A character filter rejects any insert that contains
 * a character from its pattern. Saving posts the key, roomId and trimmed name on a background
 * thread. On ret 0 it returns the name as "currentRoom" with RESULT_OK and closes; on any other
 * ret it shows a failure toast.
 */
package com.evnerix.togetherlol.activity.chatroom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenameChatActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private ImageView backImageView;
    private TextView titleTextView, saveTextView, countTextView;
    private EditText nameEditText;

    private SharedPreferences prefs;
    private String accessKey;
    private int roomId;

    private String roomName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename);
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        roomId = getIntent().getIntExtra("roomId", -1);
        roomName = getIntent().getStringExtra("roomName");
        initViews();
        initTitle();
        bindListeners();
    }

    private void initViews() {
        // Stored "key" preference, or an empty string when it is absent.
        accessKey = prefs.getString("key", "");
        backImageView = findViewById(R.id.iv_back);
        titleTextView = findViewById(R.id.tv_title);
        saveTextView = findViewById(R.id.tv_save);
        countTextView = findViewById(R.id.tv_et_num);
        nameEditText = findViewById(R.id.et_rename);
        // The name is set before the filters are attached and before the text watcher is added, so
        // the initial value is neither filtered nor counted.
        nameEditText.setText(roomName);
        nameEditText.requestFocus();
        // The character filter runs first, then the length filter trims whatever remains so the
        // total stays within 8 characters.
        nameEditText.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(8)});
    }

    /**
     * Rejects the whole inserted text, with a toast, if any part of it matches the pattern's
     * ranges; returning null keeps the insert unchanged. For example, pasting "abc" together with
     * one matching character inserts nothing.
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
                Toast.makeText(RenameChatActivity.this,"暂不支持输入表情",Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    private void initTitle() {
        titleTextView.setText("修改房间名称");
        saveTextView.setVisibility(View.VISIBLE);
        saveTextView.setText("保存");
    }

    private void bindListeners() {
        backImageView.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        nameEditText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                // finish is called before the exit animation call.
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.tv_save://保存
                submitRename();
                break;
        }
    }

    private void submitRename() {
        Map<String,String> params = new HashMap<>();
        params.put("key", accessKey);
        params.put("roomId", roomId + "");
        // Trimmed before sending. The result intent carries this same value, so the caller gets the
        // name that was posted.
        final String newName = nameEditText.getText().toString().trim();
        params.put("roomName", newName);

        new Thread(new Runnable() {
            @Override
            public void run() {
                AttentionBean attentionBean = HttpClient.getInstance().post("https://api.voiceroom.example/dataapi/chatroom/updatepInfo",
                        params, AttentionBean.class);
                // A null response shows no toast and leaves the screen open.
                if(attentionBean != null){
                    if(attentionBean.getRet() == 0){
                        // Setting the result, showing the toast and finishing all go back to the
                        // main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                // Returns the name captured when the request was sent, so edits
                                // made during the request are not returned.
                                intent.putExtra("currentRoom",newName);
                                setResult(RESULT_OK,intent);
                                ToastUtil.show(RenameChatActivity.this,"保存成功");
                                ActivityTransition.playExitAnimation(RenameChatActivity.this);
                                finish();
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(RenameChatActivity.this,"保存失败失败，稍后再试");
                            }
                        });
                    }
                }

            }
        }).start();

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter shows the current length; the toast fires whenever an edit leaves exactly 8
        // characters, the cap set by the length filter.
        int num = editable.length();
        countTextView.setText("(" + num + "/8)");
        if (num == 8) {
            ToastUtil.show(this,"最多输入8个字符");
        }
    }
}
