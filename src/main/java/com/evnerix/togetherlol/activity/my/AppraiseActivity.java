/*
 * Lets the user rate and review another user after an order. The target user, order id, tag,
 * tagType, name and avatar come from intent extras. tagType 0 or 1 picks the screen titles and the
 * six label texts. Toggling a label appends "label," to selectedTags or removes it, and the rating
 * bar updates defaultStar, which starts at 5. Commit posts the labels in front of the trimmed text
 * together with the anonymous flag and the star count. On ret 0 the screen closes; otherwise the
 * server message is shown. Text input rejects emoji and is cut off at 50 characters.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.message.HxChatActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.widget.MyRatingBar;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppraiseActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView backImg;
    private TextView titleText;
    private CheckBox anonymousCheck;
    private TextView commitText;
    private SharedPreferences sp;
    private String key;
    private Intent intent;
    private EditText contentEdit;
    private MyRatingBar ratingBar;
    /**
     * Taken from the intent and sent back unchanged as the tag post parameter.
     */
    private int tag;
    private int userId;
    private TextView nameText;
    private ImageView headImage;
    private int indentId;
    private String userName;
    private String userHead;
    private TextView contactText;
    private String commentText;
    /**
     * 0 selects the expert wording and labels, and 1 selects the user wording and labels.
     */
    private int tagType;
    private final int TYPE_PERSON = 0;
    private final int TYPE_USER = 1;
    private ToggleButton tagToggle1;
    private ToggleButton tagToggle2;
    private ToggleButton tagToggle3;
    private ToggleButton tagToggle4;
    private ToggleButton tagToggle5;
    private ToggleButton tagToggle6;
    //用来存放已选中的标签
    private String selectedTags;
    private String tagPrefix = "xsl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //进入页面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_appraise);
        sp = getSharedPreferences("tt", 0);
        intent = getIntent();
        initView();
        initData();
        initListener();
    }

    /**
     * 获取控件
     */
    private void initView() {
        backImg = (ImageView) findViewById(R.id.my_appraise_back_img);
        titleText = (TextView) findViewById(R.id.my_appraise_title);
        anonymousCheck = (CheckBox) findViewById(R.id.appraise_checkbox);
        commitText = (TextView) findViewById(R.id.appraise_commit);
        contentEdit = (EditText) findViewById(R.id.appraise_context);
        //过滤表情
        contentEdit.setFilters(new InputFilter[]{emojiFilter});
        // 设置EditText的最大值
        int MAXLENGTH = 50;//字数最大长度
        // Filters run in array order: emoji input is rejected first, then the text is truncated to
        // 50 characters.
        contentEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(MAXLENGTH)});
        ratingBar = (MyRatingBar) findViewById(R.id.my_appraise_star);
        nameText = (TextView) findViewById(R.id.appraise_name);
        headImage = (ImageView) findViewById(R.id.my_appraise_head);
        contactText = (TextView) findViewById(R.id.tv_connct_user);
        tagToggle1 = (ToggleButton) findViewById(R.id.tb_appraise_1);
        tagToggle2 = (ToggleButton) findViewById(R.id.tb_appraise_2);
        tagToggle3 = (ToggleButton) findViewById(R.id.tb_appraise_3);
        tagToggle4 = (ToggleButton) findViewById(R.id.tb_appraise_4);
        tagToggle5 = (ToggleButton) findViewById(R.id.tb_appraise_5);
        tagToggle6 = (ToggleButton) findViewById(R.id.tb_appraise_6);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        key = sp.getString("key", "");
        // Each int extra falls back to -1 when it was not supplied.
        tag = intent.getIntExtra("tag", -1);
        tagType = intent.getIntExtra("tagType", -1);
        userId = intent.getIntExtra("userId", -1);
        indentId = intent.getIntExtra("indentId", -1);
        userName = intent.getStringExtra("userName");
        userHead = intent.getStringExtra("userHead");

        if (tagType == TYPE_PERSON) {
            titleText.setText("评价达人");
            contactText.setText("联系达人");
            tagToggle1.setText("体贴");
            tagToggle2.setText("幽默");
            tagToggle3.setText("很给力");
            tagToggle4.setText("声音好听");
            tagToggle5.setText("社交达人");
            tagToggle6.setText("颜值爆表");
            // Starting from an empty string lets onCheckedChanged append label fragments directly.
            selectedTags = "";
        } else if (tagType == TYPE_USER) {
            titleText.setText("评价用户");
            contactText.setText("联系用户");
            tagToggle1.setText("豪");
            tagToggle2.setText("温柔");
            tagToggle3.setText("体贴");
            tagToggle4.setText("很客气");
            tagToggle5.setText("合作愉快");
            tagToggle6.setText("颜值爆表");
            selectedTags = "";
        }

        nameText.setText(userName);
        // 加载中和加载失败时显示默认头像
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);
        Glide.with(getApplicationContext())
                .load(userHead)
                .apply(options)
                .into(headImage);
    }

    /**
     * 给控件添加监听
     */
    private void initListener() {
        tagToggle1.setOnCheckedChangeListener(this);
        tagToggle2.setOnCheckedChangeListener(this);
        tagToggle3.setOnCheckedChangeListener(this);
        tagToggle4.setOnCheckedChangeListener(this);
        tagToggle5.setOnCheckedChangeListener(this);
        tagToggle6.setOnCheckedChangeListener(this);
        backImg.setOnClickListener(this);
        commitText.setOnClickListener(this);
        contactText.setOnClickListener(this);
        ratingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(float ratingCount) {
                // The rating is truncated to an int, so 3.5 becomes 3. If the bar is never
                // touched, 5 is sent.
                defaultStar = (int) ratingCount;
            }
        });

    }

    private int defaultStar = 5;
    private String currentTagText = "";
    private boolean hasTagSelected = false;

    @Override
    public void onClick(View v) {
        // This initial value is always overwritten in the commit branch before it is used.
        int isAnonymous = 1;
        switch (v.getId()) {
            case R.id.my_appraise_back_img:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.tv_connct_user:
                openChat(HxChatActivity.class, userName, userId + "", userHead);
                break;
            case R.id.appraise_commit:

                if (anonymousCheck.isChecked()) {
                    isAnonymous = 1;
                } else {
                    isAnonymous = 0;
                }

                // 已选标签加上输入的评价内容
                commentText = this.selectedTags + this.contentEdit.getText().toString().trim();
                Map<String, Object> paras = new HashMap<>();
                paras.put("key", key);
                paras.put("userId", userId);
                paras.put("context", commentText);
                paras.put("isAnonymous", isAnonymous);
                paras.put("star", defaultStar);
                paras.put("indentid", indentId);
                paras.put("tag", tag);
                Log.i("tag", "11111111111 userId " + userId + " context " + commentText + " isAnonymous " + isAnonymous + " star " + defaultStar + " indentId " + indentId + " tag " + tag);

                // The response is parsed here, and any UI work is posted with runOnUiThread so
                // views are only touched on the main thread.
                HttpClient.getInstance().post("https://api.gamecompanion.example/dataapi/cg/user/evaluation", paras, new HttpClient.StringCallback() {
                    @Override
                    public void onResponse(String s) {
                        Gson gson = new Gson();
                        Log.i("tag", "11111111111111111111111" + gson.toJson(s));
                        final AttentionBean gsc = gson.fromJson(s, AttentionBean.class);
                        if (gsc.getRet() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AppraiseActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                    ActivityTransition.playExitAnimation(AppraiseActivity.this);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(AppraiseActivity.this, gsc.getMsg());
                                }
                            });
                        }
                    }
                });
                break;
            default:
        }
    }

    /**
     * Extras are keyed partly by the user id. Example: uid "42" produces "42name" and
     * "42headicon", plus a plain "userId" set to "42".
     */
    public void openChat(Class<HxChatActivity> cls, String userName, String uid, String head) {
        Intent intent = new Intent(this, cls);
        //分别为名字、id、头像
        intent.putExtra(uid + "name", userName);
        intent.putExtra("userId", uid);
        intent.putExtra(uid + "headicon", head);
        startActivity(intent);
    }

    /**
     * Matches characters in the listed surrogate-pair blocks or in the U+2600 to U+27FF range. If
     * any inserted character matches, the whole inserted chunk is dropped, so pasting "hi😀"
     * inserts nothing.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);

            if (emojiMatcher.find()) {
                // 这里是过滤、替换动作
                Toast.makeText(AppraiseActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                // Returning "" replaces the inserted text with nothing, while returning null keeps
                // the input as typed.
                return "";
            }

            return null;
        }

    };

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The label text plus a comma is the unit that gets appended or removed.
        currentTagText = String.valueOf(compoundButton.getText()) + ",";

        if (b) {
            selectedTags += this.currentTagText;
        } else {
            //取消选择则去掉该tag标识
            if (selectedTags.contains(this.currentTagText)) {
                // Removes every occurrence of the fragment. Example: with "体贴,幽默," selected,
                // unchecking 幽默 leaves "体贴,".
                this.selectedTags = this.selectedTags.replace(this.currentTagText, "");
            }
        }

    }

}
