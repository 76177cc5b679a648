/*
 * Shows a two-stage share prompt. A first panel offers a reward for sharing, and tapping it swaps
 * in a row of share targets. Choosing WeChat or WeChat Moments builds a web link card with
 * prepareShare and hands it to the Umeng ShareAction, with shareListener receiving the outcome. On
 * a reported success the listener calls the share-reward endpoint with the stored user key; if the
 * server answers ret 0, it posts a ShareGetMoneyEvent(true) on the default EventBus for other
 * screens to react to. Each listener outcome closes the activity.
 */
package com.evnerix.togetherlol.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.event.ShareGetMoneyEvent;
import com.evnerix.togetherlol.util.HttpClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;

// 分享赚钱
public class ShareGetMoneyActivity extends Activity implements View.OnClickListener {
    private TextView shareMoneyText;
    private ImageView closeButton;
    private LinearLayout shareMoneyLayout;
    private LinearLayout shareLayout;

    private TextView firstOrderText;
    private TextView firstOrderLabel;
    private LinearLayout weixinLayout;
    private LinearLayout friendLayout;
    private LinearLayout qqLayout;
    private LinearLayout qzoneLayout;
    private TextView cancelButton;

    private String shareUrl;
    private UMWeb webMedia;

    private SharedPreferences preferences;
    private String userKey;
    private String headIconUrl;
    private int shareType;
    private String logTag = ShareGetMoneyActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations makes the screen appear with no transition, so the prompt
        // pops in over the previous screen.
        overridePendingTransition(0, 0);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_get_money);

        // The "tt" preferences hold the login key. When none is stored, the default empty string
        // is used and later becomes an empty key parameter in the reward request.
        preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = preferences.getString("key", "");
        // The avatar URL comes from the launching intent's "headIcon" extra and is used only as
        // the thumbnail of the shared card.
        headIconUrl = getIntent().getStringExtra("headIcon");

        initViews();
        initListeners();
    }

    private void initViews() {
        shareMoneyText = (TextView) findViewById(R.id.tv_share_money);
        closeButton = (ImageView) findViewById(R.id.iv_share_close);
        shareMoneyLayout = (LinearLayout) findViewById(R.id.ll_share_money);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);

        firstOrderText = (TextView) findViewById(R.id.free_first_order);
        // Both fields refer to the same view, so hiding it here also hides firstOrderText.
        firstOrderLabel = firstOrderText;
        firstOrderLabel.setVisibility(View.GONE);
        weixinLayout = (LinearLayout) findViewById(R.id.ll_playinfo_weixin);
        friendLayout = (LinearLayout) findViewById(R.id.ll_playinfo_friend);
        qqLayout = (LinearLayout) findViewById(R.id.ll_playinfo_qq);
        qzoneLayout = (LinearLayout) findViewById(R.id.ll_playinfo_qzone);
        cancelButton = (TextView) findViewById(R.id.btn_playinfo_cancel);

        // The share-target and cancel views are wired here, while the reward panel's views are
        // wired in initListeners; all of them route to the single onClick switch.
        weixinLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void initListeners() {
        shareMoneyText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_close: // 关闭
                finish();
                break;
            case R.id.tv_share_money: // 分享赚钱
                // INVISIBLE rather than GONE keeps the reward panel's space in the layout while
                // the share row is shown in its place.
                shareMoneyLayout.setVisibility(View.INVISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_playinfo_weixin:
                // prepareShare must run first because webMedia is null until it is built; each tap
                // rebuilds it, so the card always carries the current avatar URL.
                prepareShare();
                new ShareAction(ShareGetMoneyActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(webMedia).setCallback(shareListener).share();
                break;
            case R.id.ll_playinfo_friend:
                prepareShare();
                new ShareAction(ShareGetMoneyActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(webMedia).setCallback(shareListener).share();
                break;
            case R.id.btn_playinfo_cancel: // 取消
                finish();
                break;
            default:
                break;
        }
    }

    public void prepareShare() {
        // The card's link, title and description are fixed constants; only the thumbnail varies,
        // taken from headIconUrl.
        shareUrl = AppConstants.SHARE_URL_RMB;
        UMImage mImage = new UMImage(ShareGetMoneyActivity.this,headIconUrl);
        webMedia = new UMWeb(shareUrl);
        webMedia.setTitle(AppConstants.SHARE_RMB_TITLE);
        webMedia.setThumb(mImage);
        webMedia.setDescription(AppConstants.SHARE_RMB_TEXT);
    }

    // 分享监听
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // The activity finishes as soon as the share starts, so the prompt is gone while the
            // user is in the target app. The later callbacks still run on this listener and use
            // the finished activity as their context.
            finish();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            Toast.makeText(ShareGetMoneyActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            ShareGetMoneyActivity.this.finish();

            // WEIXIN maps to 1 and WEIXIN_CIRCLE to 2; any other platform leaves the previous
            // value, which is 0 on the first share.
            if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                shareType = 1;
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                shareType = 2;
            }
            // The reward call carries only the user key, so key=abc gives
            // shareEarnMoneySuccess?key=abc; shareType is not part of this URL.
            String url = "https://api.sample-host.example/dataapi/askskin/shareEarnMoneySuccess?key=" + userKey;
            Log.i(logTag, "onResult: shareEarnMoneySuccess");

            HttpClient.getInstance().request(ShareGetMoneyActivity.this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
                @Override
                public void getBean(Object bean) {
                    handleBean((AttentionBean) bean);
                }

                public void handleBean(AttentionBean bean) {
                    // A null bean or any non-zero ret is dropped without feedback, so subscribers
                    // only hear about rewards the server confirmed.
                    if (bean != null && bean.getRet() == 0) {
                        EventBus.getDefault().post(new ShareGetMoneyEvent(true));
                    }
                }
            });
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure and cancel also close the activity, each with its own short toast; the
            // throwable's message is logged only when one is supplied.
            ShareGetMoneyActivity.this.finish();
            Toast.makeText(ShareGetMoneyActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ShareGetMoneyActivity.this.finish();
            Toast.makeText(ShareGetMoneyActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };
}
