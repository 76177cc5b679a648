/*
 * Shows the earn-cash screen. It has a back arrow, a link to MyEarningsActivity, and an invite
 * button that opens a full-screen share popup. The popup is built on the first tap, and its WEIXIN
 * and WEIXIN_CIRCLE rows route back into the same onClick. There, prepareShareMedia builds a UMWeb
 * link from the userId intent extra and the headIcon thumbnail before a Umeng ShareAction sends
 * it. shareListener closes the popup on each share outcome, and on success reports the share, with
 * the stored key and a platform type code, to a shareCount endpoint.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class MakeMoneyActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backIcon;
    private ImageView mySalaryIcon;
    private ImageView inviteFriendIcon;

    /**
     * userKey comes from the "tt" preferences and is "" when absent. headIcon and userId come from
     * the launching intent; userId is -1 when the extra is missing, which then ends up as pid=-1
     * in the share link.
     */
    private String userKey,headIcon;
    private SharedPreferences preferences;
    /**
     * shareType starts at 0 and is reassigned only when a WEIXIN or WEIXIN_CIRCLE share succeeds,
     * so other platforms report whatever value the previous success left.
     */
    private int userId,shareType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_money);
        preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = preferences.getString("key","");
        headIcon = getIntent().getStringExtra("headIcon");
        userId = getIntent().getIntExtra("userId",-1);
        initViews();
        setListeners();
    }

    private void initViews() {
        inviteFriendIcon = (ImageView)findViewById(R.id.iv_invate_friend);
        mySalaryIcon = (ImageView)findViewById(R.id.iv_my_salary);
        titleText = (TextView)findViewById(R.id.tv_title);
        backIcon = (ImageView)findViewById(R.id.iv_back);
        titleText.setText("赚现金");
    }

    private void setListeners() {
        inviteFriendIcon.setOnClickListener(this);
        mySalaryIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One switch serves both the screen's views, registered in setListeners, and the popup's
        // rows, registered in initPopupViews, so the ids from both layouts must stay distinct.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            //分享
            case R.id.iv_invate_friend:
                // The popup and its child views are created once and reused; later taps only show
                // it again if it is not already visible.
                if (sharePopup == null) {
                    sharePopup = createPopup();
                }
                if(sharePopup != null && !sharePopup.isShowing()){
                    sharePopup.showAtLocation(popupAnchor, Gravity.CENTER,0,0);

                    // Halving the window alpha fades the activity behind the popup. The dismiss
                    // listener restores alpha 1.0, so every dismissal path (cancel button, outside
                    // touch, share callback) brings the screen back to full opacity.
                    final WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.alpha = 0.5f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(attrs);

                    // A new listener is set on each show and replaces the one set before, so only
                    // one restore runs per dismissal.
                    sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss () {
                            WindowManager.LayoutParams attrs = getWindow().getAttributes();
                            attrs.dimAmount = 1.0f;
                            getWindow().setAttributes(attrs);
                            attrs.alpha = 1.0f;
                            getWindow().setAttributes(attrs);
                        }
                    });
                }
                break;
            case R.id.iv_my_salary:
                startActivity(new Intent(MakeMoneyActivity.this,MyEarningsActivity.class));
                break;
            //微信好友客户端分享
            case R.id.ll_playinfo_weixin:
                // The share media is rebuilt on every tap, so it always carries the current userId
                // and headIcon.
                prepareShareMedia();
                new ShareAction(MakeMoneyActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(shareWeb)
                        .setCallback(shareListener)
                        .share();
                break;
            //朋友圈客户端分享
            case R.id.ll_playinfo_friend:
                prepareShareMedia();
                new ShareAction(MakeMoneyActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(shareWeb)
                        .setCallback(shareListener)
                        .share();
                break;
            //弹窗取消
            case R.id.btn_playinfo_cancel:
                if (sharePopup != null && sharePopup.isShowing()){
                    sharePopup.dismiss();
                }
                break;
        }
    }
    /**
     * sharePopup stays null until the first invite tap; createPopup and initPopupViews fill it and
     * the view fields below.
     */
    private PopupWindow sharePopup;
    private View popupAnchor;
    private TextView freeFirstOrderText;
    private LinearLayout weixinLayout;
    private LinearLayout qqLayout;
    private LinearLayout friendLayout;
    private LinearLayout qzoneLayout;
    private Button cancelButton;
    private PopupWindow createPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popView = inflater.inflate(R.layout.pop_god_able_share, null);
        // popupAnchor is a fresh, separate inflation of the activity layout, and its only use is
        // as the anchor for showAtLocation.
        popupAnchor = inflater.inflate(R.layout.activity_make_money, null);
        PopupWindow popup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT, false);
        // With a background drawable set, outside-touchable and focusable let an outside touch or
        // the back key dismiss the popup, which fires the dismiss listener.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        initPopupViews(popView);
        return popup;
    }
    private void initPopupViews(View view) {
        freeFirstOrderText = (TextView) view.findViewById(R.id.free_first_order);
        // The shared popup layout has a free-first-order label, which this screen hides.
        freeFirstOrderText.setVisibility(View.GONE);

        weixinLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_weixin);
        friendLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_friend);
        qqLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_qq);
        qzoneLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_qzone);
        cancelButton = (Button) view.findViewById(R.id.btn_playinfo_cancel);

        weixinLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        // The qq and qzone rows get this listener too, but onClick has no case for their ids, so
        // their taps fall through the switch.
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }
    //当前分享目标页面的链接
    private String shareUrl;
    private UMWeb shareWeb;
    public void prepareShareMedia () {
        // The constant is used directly as the prefix with no separator added; for userId 42 the
        // link is SHARE_URL_INDEX followed by "pid=42".
        shareUrl = AppConstants.SHARE_URL_INDEX + "pid=" + userId;
        UMImage thumb = new UMImage(this, headIcon);
        shareWeb = new UMWeb(shareUrl);
        shareWeb.setTitle(AppConstants.SHARE_INDEX_TITLE);
        shareWeb.setThumb(thumb);
        shareWeb.setDescription(AppConstants.SHARE_INDEX_TEXT);
    }

    /**
     * Each of the four callbacks dismisses the popup if it is still showing, so the faded screen
     * never outlives a share attempt.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart (SHARE_MEDIA platform) {
            //分享开始的回调
            if (sharePopup != null && sharePopup.isShowing()){
                sharePopup.dismiss();
            }
        }

        @Override
        public void onResult (SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(MakeMoneyActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

            if (sharePopup != null && sharePopup.isShowing()){
                sharePopup.dismiss();
            }

            // Maps the platform to the reported type: WEIXIN gives 1 and WEIXIN_CIRCLE gives 2.
            if (SHARE_MEDIA.WEIXIN.equals(platform)){
                shareType = 1;
            }else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                shareType = 2;
            }
            // For a WEIXIN_CIRCLE success the query ends "earnCash=1&type=2". The response is
            // parsed as AttentionBean, and handleBean does nothing with it.
            String url = "https://api.service.example/dataapi/rednet/shareCount?"+
                    "key="+userKey+"&earnCash=1"+"&type="+shareType;
            HttpClient.getInstance().request(MakeMoneyActivity.this, url, AttentionBean.class, new HttpClient
                    .ResponseCallback() {
                @Override
                public void getBean(Object o) {
                    handleBean((AttentionBean) o);
                }

                public void handleBean(AttentionBean bean) {}
            });
        }

        @Override
        public void onError (SHARE_MEDIA platform, Throwable t) {
            if (sharePopup != null && sharePopup.isShowing()){
                sharePopup.dismiss();
            }
            Toast.makeText(MakeMoneyActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel (SHARE_MEDIA platform) {
            if (sharePopup != null && sharePopup.isShowing()){
                sharePopup.dismiss();
            }
            Toast.makeText(MakeMoneyActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    public void onBackPressed() {
        // Only defers to BaseActivity, so the system back key skips the exit animation that the
        // iv_back arrow plays.
        super.onBackPressed();
    }
}
