/*
 * Lets the user request a game skin and then share that request. The user picks a game with two
 * radio buttons, types a skin name and price (both filtered for emoji and length), and taps share;
 * submitSkin then posts these to the ask-skin endpoint on a background thread. Only a ret 0 answer
 * stores the returned asId and opens a bottom share popup, so a share can only begin after a
 * request has been stored. Picking WeChat or Moments builds a link card, and a successful share
 * reports asId and the platform type to a share-count endpoint.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareGetSkinActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private RadioButton lolRadio;
    private RadioButton pvpRadio;
    private EditText skinNameInput;
    private EditText skinPriceInput;
    private TextView shareButton;

    private SharedPreferences preferences;
    private String userKey;
    private String gameName;
    /**
     * Starts at "200", the same id the pvp radio sets, so a submit without touching either radio
     * sends that game id while gameName stays null.
     */
    private String gameId = "200";
    private String skinName;
    private String skinPrice;
    private int shareType;
    private View rootView;
    private PopupWindow sharePopup;

    private TextView popFirstOrderLabel;
    private LinearLayout popWeixinLayout;
    private LinearLayout popFriendLayout;
    private Button popCancelButton;

    private TextView titleText;
    private ImageView backButton;

    /** 分享时后台需要 */
    private int asId;
    private String headIconUrl;
    /**
     * userId defaults to 0 when not stored, and that 0 then appears in both user parameters of the
     * share link.
     */
    private int userId;
    private String shareUrl;
    private UMWeb webMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharegetskin);

        // The content root is the anchor view the share popup is shown against in showPopup.
        rootView = findViewById(android.R.id.content);

        preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);
        userId = preferences.getInt("USER_ID", 0);
        // The key defaults to null here, so a missing key is concatenated into the share-count URL
        // as the text null.
        userKey = preferences.getString("key", null);
        headIconUrl = preferences.getString(AppConstants.KEY_HX_HEAD, "");

        findViews();
        initListeners();
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("要皮肤");
        backButton = (ImageView) findViewById(R.id.iv_back);
        lolRadio = ((RadioButton) findViewById(R.id.skin_lol));
        pvpRadio = ((RadioButton) findViewById(R.id.skin_pvp));
        skinNameInput = ((EditText) findViewById(R.id.add_skin_style));
        skinPriceInput = ((EditText) findViewById(R.id.add_skin_price));
        // Filters run in array order: emojiFilter rejects the whole insertion first, then
        // LengthFilter caps the name at 20 characters and the price at 10.
        skinNameInput.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(20)});
        skinPriceInput.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(10)});
        shareButton = (TextView) findViewById(R.id.skin_share);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        lolRadio.setOnClickListener(this);
        pvpRadio.setOnClickListener(this);
        skinPriceInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.skin_lol:
                // resetGameSelection greys and shrinks both radios before the chosen one is
                // checked and highlighted, so only one appears selected even though they are
                // toggled by hand here.
                resetGameSelection();
                lolRadio.setChecked(true);
                lolRadio.setTextSize(14);
                lolRadio.setTextColor(Color.parseColor("#0096ff"));
                gameName = "英雄联盟";
                gameId = "100";
                break;
            case R.id.skin_pvp:
                resetGameSelection();
                pvpRadio.setChecked(true);
                pvpRadio.setTextSize(14);
                pvpRadio.setTextColor(Color.parseColor("#0096ff"));
                gameName = "王者荣耀";
                gameId = "200";
                break;
            // These ids belong to views inside the share popup; initPopupViews registers this
            // activity as their click listener, so popup taps arrive in this same switch.
            case R.id.ll_playinfo_weixin:
                prepareShareMedia();
                new ShareAction(ShareGetSkinActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(webMedia)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.ll_playinfo_friend:
                prepareShareMedia();
                new ShareAction(ShareGetSkinActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(webMedia)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.btn_playinfo_cancel:
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                break;
            case R.id.skin_share:
                // Both values are trimmed before the empty check, so input made only of spaces
                // counts as empty and gets a toast instead of a request.
                skinName = skinNameInput.getText().toString().trim();
                skinPrice = skinPriceInput.getText().toString().trim();
                if (TextUtils.isEmpty(skinName)) {
                    ToastUtil.show(ShareGetSkinActivity.this, "皮肤名称不能为空");
                } else if (TextUtils.isEmpty(skinPrice)) {
                    ToastUtil.show(ShareGetSkinActivity.this, "皮肤价格不能为空");
                } else {
                    submitSkin();
                }
                break;
        }
    }

    public void prepareShareMedia() {
        // Each call builds a new link with the current time in shareTime, so two shares a second
        // apart get different URLs; userId fills both the userId and shareUserId parameters.
        shareUrl = "http://h5.sample-host.example/wan/skin_share.html?from=singlemessage&isappinstalled=1" +
                "&userId=" + userId +
                "&shareUserId=" + userId +
                "&shareTime=" + System.currentTimeMillis();
        Log.i("", "shareUrl: " + shareUrl);
        UMImage mImage = new UMImage(ShareGetSkinActivity.this,headIconUrl);
        webMedia = new UMWeb(shareUrl);
        webMedia.setTitle(AppConstants.SHARE_SKIN_TITLE);
        webMedia.setThumb(mImage);
        webMedia.setDescription(AppConstants.SHARE_SKIN_TEXT);
    }

    private void showSharePopup() {
        // The popup is built once on first use and then reused, so its child views and listeners
        // are set up only once.
        if (sharePopup == null) {
            sharePopup = createSharePopup();
        }
        showPopup(sharePopup, Gravity.BOTTOM);
    }

    private PopupWindow createSharePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_god_able_share, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        initPopupViews(view);

        return popupWindow;
    }

    private void initPopupViews(View contentView) {
        popFirstOrderLabel = (TextView) contentView.findViewById(R.id.free_first_order);
        popFirstOrderLabel.setVisibility(View.GONE);
        popWeixinLayout = (LinearLayout) contentView.findViewById(R.id.ll_playinfo_weixin);
        popFriendLayout = (LinearLayout) contentView.findViewById(R.id.ll_playinfo_friend);
        popCancelButton = (Button) contentView.findViewById(R.id.btn_playinfo_cancel);

        popWeixinLayout.setOnClickListener(this);
        popFriendLayout.setOnClickListener(this);
        popCancelButton.setOnClickListener(this);
    }

    public void showPopup(PopupWindow popWindow, int gravity) {
        // An already showing popup is left alone, so repeated successful submits do not stack
        // popups or dim again.
        if (popWindow != null && !popWindow.isShowing()) {
            popWindow.showAtLocation(rootView, gravity, 0, 0);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // A window alpha of 0.5 fades the activity behind the popup; the dismiss listener
            // below sets alpha back to 1, so the screen returns to full opacity however the popup
            // closes.
            params.alpha = 0.5f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);

            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.dimAmount = 1f;
                    getWindow().setAttributes(params);
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
        }
    }

    private void resetGameSelection() {
        lolRadio.setChecked(false);
        lolRadio.setTextSize(12);
        lolRadio.setTextColor(Color.parseColor("#999999"));
        pvpRadio.setChecked(false);
        pvpRadio.setTextSize(12);
        pvpRadio.setTextColor(Color.parseColor("#999999"));
    }

    // 分享监听
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // onStart closes the popup so it is gone by the time the target app opens; the other
            // callbacks repeat the isShowing check because it may already be closed.
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(ShareGetSkinActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

            // WEIXIN maps to 1 and WEIXIN_CIRCLE to 2; any other platform keeps the previous
            // value, which is 0 on the first share.
            if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                shareType = 1;
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                shareType = 2;
            }
            // For example, key k, asId 7 and a Moments share give shareCount?key=k&asId=7&type=2.
            // The response is parsed, but handleBean does nothing with it.
            String url = "https://api.sample-host.example/dataapi/rednet/shareCount?key=" + userKey + "&asId=" + asId + "&type=" + shareType;
            Log.i("", "url: asId=" + asId + "&type=" + shareType);
            HttpClient.getInstance().request(ShareGetSkinActivity.this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
                @Override
                public void getBean(Object bean) {
                    handleBean((AttentionBean) bean);
                }

                public void handleBean(AttentionBean bean) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(ShareGetSkinActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(ShareGetSkinActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // If any matching character is in the inserted text, the whole insertion is replaced
            // by "" and a toast is shown; returning null keeps the insertion as typed. Pasting
            // "ab" plus one emoji drops all three characters, not just the emoji.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(ShareGetSkinActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole trimmed field is checked, not just the change. Typing 0 into an empty field
        // gives "0" with index 0, so it is cleared with a toast, while "10" has index 1 and stays.
        // Clearing calls this method again with "", where indexOf returns -1, so it does not loop.
        String price = skinPriceInput.getText().toString().trim();
        int index = price.indexOf("0");
        if (index == 0) {
            skinPriceInput.setText("");
            ToastUtil.show(ShareGetSkinActivity.this, "首位不能为0");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void submitSkin() {
        // The map is final so the worker thread below can read it; it holds the values trimmed in
        // onClick.
        final Map<String, String> map = new HashMap<>();
        map.put("key", userKey);
        map.put("gameId", gameId);
        map.put("skinName", skinName + "");
        map.put("skinPrice", skinPrice + "");
        Log.i("", "gameId=" + gameId + ",skinName=" + skinName + ",skinPrice=" + skinPrice);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking post runs on a new thread and only UI work goes back through
                // runOnUiThread. A null bean produces no message at all, so the form just stays as
                // it is.
                final AttentionBean bean = HttpClient.getInstance().post("https://api.sample-host.example/dataapi/askskin/userAskSkin",
                        map, AttentionBean.class);
                if (bean != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bean.getRet() == 0) {
                                // asId must be set before the popup opens because the share-count
                                // URL built in onResult reads it.
                                asId = bean.getInfo().getAsId();
                                Log.i("", "asId: " + asId);
                                showSharePopup();
                            } else {
                                ToastUtil.show(ShareGetSkinActivity.this, bean.getMsg());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A popup that is still showing is closed so it does not outlive the activity's window.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }
}
