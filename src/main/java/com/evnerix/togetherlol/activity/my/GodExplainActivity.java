/*
 * Edits a short explanation of up to 50 characters, prefilled from the "explain" extra, and
 * returns it to the caller. A counter shows the current length as "(n/50)". findViews sets it for
 * the prefilled text, and afterTextChanged updates it on every edit. Submitting sets RESULT_OK
 * with the text under "instructions"; the back button finishes without setting a result.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Intent;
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
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GodExplainActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private ImageView backView;
    private TextView submitView;
    private EditText explainEdit;
    private TextView maxLengthView;
    private String explain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_god_explain);
        explain = getIntent().getStringExtra("explain");
        findViews();
        setListeners();
    }

    private void findViews() {
        backView = findViewById(R.id.god_explain_back_image);
        submitView = findViewById(R.id.god_explain_submit_bar);
        explainEdit = findViewById(R.id.god_explain_et);
        // Text beyond 50 characters, whether typed or pasted, is truncated.
        explainEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        maxLengthView = findViewById(R.id.tv_godexplain_maxlength);
        explainEdit.setText(explain);
        // The watcher is added later, in setListeners, so the prefilled length needs this
        // explicit update.
        maxLengthView.setText("(" + explainEdit.getText().length() + "/" + 50 + ")");
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        explainEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.god_explain_back_image:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.god_explain_submit_bar:
                Intent intent = new Intent();
                // The text is returned exactly as typed, without trimming.
                intent.putExtra("instructions", explainEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        maxLengthView.setText("(" + s.length() + "/" + 50 + ")");
        // Because of the 50-character filter, the length can reach 50 but never exceed it, so this
        // toast fires whenever an edit leaves the text at exactly 50.
        if (s.length() == 50) {
            ToastUtil.show(this, "最多输入50个字符");
        }
    }

    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher emojiMatcher = emoji.matcher(source);

            if (emojiMatcher.find()) {
                Toast.makeText(GodExplainActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";// 是表情符号就将文本替换为空
            }
            return null;  // null表示该输入有效
        }

    };
}
