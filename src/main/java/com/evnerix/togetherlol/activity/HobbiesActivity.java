/*
 * Shows up to seven interest labels from a JSON array passed in the intent, marks the ones already
 * chosen, lets the user toggle them and posts the chosen labels to the server. onCreate reads the
 * stored sex and user key from the tt preferences before initViews, because the seventh item's
 * visibility depends on sex. showHobbies runs last because it writes into the views. Each item's
 * checkmark image holds its selection on screen; the OK handler reads those visibilities, joins
 * the labels with slashes and posts them with the key. Cancel and a successful save both leave the
 * screen through the same where-based navigation.
 */
package com.evnerix.togetherlol.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.my.EditPersonActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣爱好
 */
public class HobbiesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Item N is made of hobbyFrameN as the tap target, hobbyTextN as its label and hobbyImageN as
     * its checkmark.
     */
    private FrameLayout hobbyFrame1;
    private FrameLayout hobbyFrame2;
    private FrameLayout hobbyFrame3;
    private FrameLayout hobbyFrame4;
    private FrameLayout hobbyFrame5;
    private FrameLayout hobbyFrame6;
    private FrameLayout hobbyFrame7;
    private TextView hobbyText1;
    private TextView hobbyText2;
    private TextView hobbyText3;
    private TextView hobbyText4;
    private TextView hobbyText5;
    private TextView hobbyText6;
    private TextView hobbyText7;
    private ImageView hobbyImage1;
    private ImageView hobbyImage2;
    private ImageView hobbyImage3;
    private ImageView hobbyImage4;
    private ImageView hobbyImage5;
    private ImageView hobbyImage6;
    private ImageView hobbyImage7;
    private TextView tvCancel;//取消选择
    private TextView tvOk;//完成选择

    /**
     * Toggle state for item N, set by showHobbies for preselected labels and flipped on each tap,
     * always together with hobbyImageN's visibility.
     */
    private boolean item1Selected = false;//是否选中，默认值为false
    private boolean item2Selected = false;//是否选中，默认值为false
    private boolean item3Selected = false;//是否选中，默认值为false
    private boolean item4Selected = false;//是否选中，默认值为false
    private boolean item5Selected = false;//是否选中，默认值为false
    private boolean item6Selected = false;//是否选中，默认值为false
    private boolean item7Selected = false;//是否选中，默认值为false

    private ImageView ivBack;//标题栏返回

    private ImageView hobbyShape1;
    private ImageView hobbyShape2;
    private ImageView hobbyShape3;
    private ImageView hobbyShape4;
    private ImageView hobbyShape5;
    private ImageView hobbyShape6;
    private ImageView hobbyShape7;

    /**
     * Name of the calling screen from the where extra; only FillInformationActivity and
     * EditPersonActivity lead to another screen when leaving.
     */
    private String whereFrom;

    private SharedPreferences prefs;

    /**
     * Read from prefs under key, empty when absent, and sent as the key parameter of the save
     * request.
     */
    private String userKey;

    /**
     * Both are JSON array strings from the intent extras and are null when an extra is missing.
     */
    private String tasteArray;//全部兴趣
    private String myTasteArray;//已选中兴趣

    private String TAG = "HobbiesActivity";
    /**
     * Read with a default of -1; only the values 0 and 1 change the seventh item's visibility.
     */
    private int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobbies);
        // Preferences load first because initViews and showHobbies both depend on sex.
        prefs = getSharedPreferences("tt",MODE_PRIVATE);
        sex = prefs.getInt(AppConstants.KEY_SEX, -1);
        userKey = prefs.getString("key","");

        whereFrom = getIntent().getStringExtra("where");
        tasteArray = getIntent().getStringExtra("tasteArrayStr");
        myTasteArray = getIntent().getStringExtra("myTasteArrayStr");

        // Views must be looked up before setListeners and showHobbies use them.
        initViews();
        //选项点击监听
        setListeners();

        //显示兴趣列表及已选中项
        showHobbies(tasteArray, myTasteArray);
    }

    /**
     * 界面显示初始化
     */
    private void initViews() {
        hobbyFrame1 = (FrameLayout) findViewById(R.id.hobbies_frameLayout1);
        hobbyFrame2 = (FrameLayout) findViewById(R.id.hobbies_frameLayout2);
        hobbyFrame3 = (FrameLayout) findViewById(R.id.hobbies_frameLayout3);
        hobbyFrame4 = (FrameLayout) findViewById(R.id.hobbies_frameLayout4);
        hobbyFrame5 = (FrameLayout) findViewById(R.id.hobbies_frameLayout5);
        hobbyFrame6 = (FrameLayout) findViewById(R.id.hobbies_frameLayout6);
        hobbyFrame7 = (FrameLayout) findViewById(R.id.hobbies_frameLayout7);
        hobbyText1 = (TextView) findViewById(R.id.hobbies1);
        hobbyText2 = (TextView) findViewById(R.id.hobbies2);
        hobbyText3 = (TextView) findViewById(R.id.hobbies3);
        hobbyText4 = (TextView) findViewById(R.id.hobbies4);
        hobbyText5 = (TextView) findViewById(R.id.hobbies5);
        hobbyText6 = (TextView) findViewById(R.id.hobbies6);
        hobbyText7 = (TextView) findViewById(R.id.hobbies7);
        hobbyImage1 = (ImageView) findViewById(R.id.hobbies1_image);
        hobbyImage2 = (ImageView) findViewById(R.id.hobbies2_image);
        hobbyImage3 = (ImageView) findViewById(R.id.hobbies3_image);
        hobbyImage4 = (ImageView) findViewById(R.id.hobbies4_image);
        hobbyImage5 = (ImageView) findViewById(R.id.hobbies5_image);
        hobbyImage6 = (ImageView) findViewById(R.id.hobbies6_image);
        hobbyImage7 = (ImageView) findViewById(R.id.hobbies7_image);
        hobbyShape1 = (ImageView) findViewById(R.id.hobbies1_shape);
        hobbyShape2 = (ImageView) findViewById(R.id.hobbies2_shape);
        hobbyShape3 = (ImageView) findViewById(R.id.hobbies3_shape);
        hobbyShape4 = (ImageView) findViewById(R.id.hobbies4_shape);
        hobbyShape5 = (ImageView) findViewById(R.id.hobbies5_shape);
        hobbyShape6 = (ImageView) findViewById(R.id.hobbies6_shape);
        hobbyShape7 = (ImageView) findViewById(R.id.hobbies7_shape);
        ivBack = (ImageView) findViewById(R.id.hobbies_iv_back);
        tvCancel = (TextView) findViewById(R.id.hobbies_cancel);
        tvOk = (TextView) findViewById(R.id.hobbies_ok);

        //第七项只在sex为1时显示
        if (sex == 0) {
            hobbyFrame7.setVisibility(View.GONE);
        } else if (sex == 1) {
            hobbyFrame7.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示兴趣标题及已选中的项
     */
    private void showHobbies(String tasteArrayStr, String myTasteArrayStr) {
        // list keeps the JSON order, so index i maps to item i + 1.
        List<String> list = new ArrayList<>();//全部兴趣集合，用于显示
        List<String> myList = new ArrayList<>();//已选中兴趣集合，用于判断
        JSONArray jsonArray;
        // A null or empty string skips parsing and leaves list empty, which also means nothing is
        // marked selected below.
        if (tasteArrayStr != null && !"".equals(tasteArrayStr)) {
            try {
                jsonArray = new JSONArray(tasteArrayStr);
                for (int i = 0; i < jsonArray.length(); i ++) {
                    list.add(jsonArray.getString(i));
                }
                Log.i(TAG, "showUi: list: " + list.toString());
                // Expects at least six entries, seven when sex is 1; a shorter list makes get
                // throw IndexOutOfBoundsException, which the JSONException catch does not handle.
                hobbyText1.setText(list.get(0));
                hobbyText2.setText(list.get(1));
                hobbyText3.setText(list.get(2));
                hobbyText4.setText(list.get(3));
                hobbyText5.setText(list.get(4));
                hobbyText6.setText(list.get(5));
                // The seventh label is written only when sex is 1, the case where initViews shows
                // the seventh frame.
                if (sex == 1) {
                    hobbyText7.setText(list.get(6));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The selected array is parsed the same way; null or empty means no item starts out
        // selected.
        if (myTasteArrayStr != null && !"".equals(myTasteArrayStr)) {
            try {
                jsonArray = new JSONArray(myTasteArrayStr);
                for (int i = 0; i < jsonArray.length(); i ++) {
                    myList.add(jsonArray.getString(i));
                }
                Log.i(TAG, "showUi: myList: " + myList.toString());

                //标题集合与选中集合进行比对，相同则标记为选中
                for (int i = 0; i < list.size(); i ++) {
                    for (int j = 0; j < myList.size(); j ++) {
                        String title = list.get(i);
                        String num = myList.get(j);
                        if (title.equals(num)) {
                            // Indexes past 6 match no case, so labels beyond the seventh are
                            // ignored.
                            switch (i) {
                                case 0:
                                    hobbyImage1.setVisibility(View.VISIBLE);
                                    item1Selected = true;
                                    break;
                                case 1:
                                    hobbyImage2.setVisibility(View.VISIBLE);
                                    item2Selected = true;
                                    break;
                                case 2:
                                    hobbyImage3.setVisibility(View.VISIBLE);
                                    item3Selected = true;
                                    break;
                                case 3:
                                    hobbyImage4.setVisibility(View.VISIBLE);
                                    item4Selected = true;
                                    break;
                                case 4:
                                    hobbyImage5.setVisibility(View.VISIBLE);
                                    item5Selected = true;
                                    break;
                                case 5:
                                    hobbyImage6.setVisibility(View.VISIBLE);
                                    item6Selected = true;
                                    break;
                                case 6:
                                    hobbyImage7.setVisibility(View.VISIBLE);
                                    item7Selected = true;
                                    break;
                            }
                            // Leaves the inner loop at the first match for this label, so a label
                            // repeated in myList is marked only once.
                            break;
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选项监听
     */
    private void setListeners() {
        // All items and buttons route to onClick, which tells them apart by view id.
        hobbyFrame1.setOnClickListener(this);
        hobbyFrame2.setOnClickListener(this);
        hobbyFrame3.setOnClickListener(this);
        hobbyFrame4.setOnClickListener(this);
        hobbyFrame5.setOnClickListener(this);
        hobbyFrame6.setOnClickListener(this);
        hobbyFrame7.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * 按钮监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.hobbies_iv_back:
                // Back only finishes this screen, with no save, navigation or exit animation.
                finish();
                break;
            case R.id.hobbies_frameLayout1:
                // Each tap flips the flag and shows or hides the checkmark; INVISIBLE keeps the
                // item's layout from shifting.
                item1Selected = !item1Selected;
                if (item1Selected) {
                    hobbyImage1.setVisibility(View.VISIBLE);
                } else {
                    hobbyImage1.setVisibility(View.INVISIBLE);
                }
                break;
            // Items 2 to 7 repeat the same toggle, each with its own flag and checkmark.
            case R.id.hobbies_frameLayout2:
                item2Selected = !item2Selected;
                if (item2Selected) {
                    hobbyImage2.setVisibility(View.VISIBLE);
                } else {
                    hobbyImage2.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.hobbies_frameLayout3:
                item3Selected = !item3Selected;
                if (item3Selected) {
                    hobbyImage3.setVisibility(View.VISIBLE);
                } else {
                    hobbyImage3.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.hobbies_frameLayout4:
                item4Selected = !item4Selected;
                if (item4Selected) {
                    hobbyImage4.setVisibility(View.VISIBLE);
                } else {
                    hobbyImage4.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.hobbies_frameLayout5:
                item5Selected = !item5Selected;
                if (item5Selected) {
                    hobbyImage5.setVisibility(View.VISIBLE);
                } else {
                    hobbyImage5.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.hobbies_frameLayout6:
                item6Selected = !item6Selected;
                if (item6Selected) {
                    hobbyImage6.setVisibility(View.VISIBLE);
                } else {
                    hobbyImage6.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.hobbies_frameLayout7:
                item7Selected = !item7Selected;
                if (item7Selected) {
                    hobbyImage7.setVisibility(View.VISIBLE);
                } else {
                    hobbyImage7.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.hobbies_cancel:

                // Cancel sends nothing, and the where extra decides which screen comes next.
                if ("FillInformationActivity".equals(whereFrom)) {
                    // needStartDefault is a shared static flag, cleared right after use so the
                    // default screen is started only once.
                    if (AppConstants.needStartDefault) {
                        AppConstants.startDefaultActivity(this);
                        AppConstants.needStartDefault = false;
                    } else {
                        startActivity(new Intent(HobbiesActivity.this,HomeActivity.class));
                    }
                } else if ("EditPersonActivity".equals(whereFrom)) {
                    startActivity(new Intent(HobbiesActivity.this,EditPersonActivity.class));
                }
                // Any other or missing where value just closes this screen.
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.hobbies_ok:
                // Selection is read from checkmark visibility in item order 1 to 7, not from the
                // itemNSelected flags.
                StringBuffer buffer = new StringBuffer();
                if (hobbyImage1.getVisibility() == View.VISIBLE) {
                    buffer.append(hobbyText1.getText() + "/");
                }
                if (hobbyImage2.getVisibility() == View.VISIBLE) {
                    buffer.append(hobbyText2.getText() + "/");
                }
                if (hobbyImage3.getVisibility() == View.VISIBLE) {
                    buffer.append(hobbyText3.getText() + "/");
                }
                if (hobbyImage4.getVisibility() == View.VISIBLE) {
                    buffer.append(hobbyText4.getText() + "/");
                }
                if (hobbyImage5.getVisibility() == View.VISIBLE) {
                    buffer.append(hobbyText5.getText() + "/");
                }
                if (hobbyImage6.getVisibility() == View.VISIBLE) {
                    buffer.append(hobbyText6.getText() + "/");
                }
                if (hobbyImage7.getVisibility() == View.VISIBLE) {
                    buffer.append(hobbyText7.getText() + "/");
                }
                String substring;
                // Drops the trailing slash: with items 1 and 3 selected and labels A and C, the
                // buffer holds A/C/ and the sent value is A/C; no selection sends an empty string.
                if (buffer.length() == 0) {
                    substring = "";
                } else {
                    substring = buffer.substring(0, buffer.length() - 1);
                }
                Log.i(TAG, "onClick: substring" + substring);
                //请求接口
                String url = "https://api.appservice.example/dataapi/cg/user/taste";
                Log.i(TAG, "onClick: url: " + url);
                // key identifies the user from preferences, and taste carries the joined labels.
                Map<String,String> map = new HashMap<>();
                map.put("key",userKey);
                map.put("taste",substring);
                Log.i(TAG, "onClick: taste: " + substring);
                // The post is asynchronous, and every step in the callback that touches views or
                // starts screens goes through runOnUiThread.
                HttpClient.getInstance().post(url, map, new HttpClient.StringCallback() {
                    @Override
                    public void onResponse(final String result) {
                        Log.i(TAG, "getString: rellll: 0" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A response without ret is ignored without any message; only a ret of
                            // 0 counts as saved.
                            if (jsonObject.has("ret")) {
                                int ret = jsonObject.getInt("ret");
                                if (ret == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Success follows the same where-based navigation as
                                            // cancel, including clearing needStartDefault after
                                            // using it.
                                            if ("FillInformationActivity".equals(whereFrom)) {
                                                if (AppConstants.needStartDefault) {
                                                    AppConstants.startDefaultActivity(HobbiesActivity.this);
                                                    AppConstants.needStartDefault = false;
                                                } else {
                                                    Intent intent = new Intent(HobbiesActivity.this, HomeActivity.class);
                                                    startActivity(intent);
                                                }
                                            } else if ("EditPersonActivity".equals(whereFrom)) {
                                                Intent intent = new Intent(HobbiesActivity.this, EditPersonActivity.class);
                                                startActivity(intent);
                                            }
                                            finish();
                                            ActivityTransition.playExitAnimation(HobbiesActivity.this);
                                        }
                                    });
                                } else {
                                    // A failure message is shown only when the response carries
                                    // msg; otherwise nothing is shown.
                                    if (jsonObject.has("msg")) {
                                        final String msg = jsonObject.getString("msg");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.show(HobbiesActivity.this,msg);
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON, or whose fields have unexpected
                            // types, ends here and shows 保存失败 on the main thread.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(HobbiesActivity.this, "保存失败");
                                }
                            });
                        }
                    }
                });
                break;
        }
    }
}
