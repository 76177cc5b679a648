/*
 * A settings screen whose rows open sub-screens, clear the cache, or log out, all routed through
 * one onClick by view id. The cache size label is filled in when the views are found and read
 * again right after clearing. Logout stops the float service when it is bound, then logs out of
 * the chat manager. Only on success does it open the login screen, finish every activity, clear
 * the stored key in the "tt" preferences and set the login flags.
 */
package com.evnerix.togetherlol.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.LoginActivity;
import com.evnerix.togetherlol.application.MyApplication;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.CacheUtil;

/**
 * 功能: 设置界面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout bindPhoneLayout, blacklistLayout, nameCertificateLayout,
            stealthLayout, messageAlertLayout, logoutLayout;
    private TextView cacheText;
    private RelativeLayout cacheLayout;
    private ImageView backImage;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seetings);
        // Same "tt" file that RecordActivity reads the user key from; logout writes to it.
        prefs = getSharedPreferences("tt", 0);
        findViews();
        setListeners();
    }

    private void findViews() {
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.setting_bind_phone_rl);
        blacklistLayout = (RelativeLayout) findViewById(R.id.setting_blacklist_rl);
        nameCertificateLayout = (RelativeLayout) findViewById(R.id.setting_name_certificate_rl);
        stealthLayout = (RelativeLayout) findViewById(R.id.setting_stealth_rl);
        messageAlertLayout = (RelativeLayout) findViewById(R.id.setting_message_alert_rl);
        logoutLayout = (RelativeLayout) findViewById(R.id.settings_loginout);
        cacheText = (TextView) findViewById(R.id.cache_tv);
        cacheLayout = (RelativeLayout) findViewById(R.id.cache_rl);
        // Computed once on create; it is refreshed again only after a cache clear.
        cacheText.setText(CacheUtil.getTotalCacheSize(getApplicationContext()));      // 设置缓存大小
        backImage = (ImageView) findViewById(R.id.my_settings_back_img);
    }

    private void setListeners() {
        bindPhoneLayout.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        nameCertificateLayout.setOnClickListener(this);
        stealthLayout.setOnClickListener(this);
        messageAlertLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_settings_back_img:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.setting_bind_phone_rl:
                openActivity(BinderPhoneActivity.class);
                break;
            case R.id.setting_name_certificate_rl:
                openActivity(BasicInformationActivity.class);
                break;
            case R.id.setting_message_alert_rl:
                openActivity(MessageAlertActivity.class);
                break;
            case R.id.setting_stealth_rl:
                openActivity(StealthSettingActivity.class);
                break;
            case R.id.cache_rl:
                // The size is read again after clearing, so the label shows whatever remains.
                CacheUtil.clearAllCache(getApplicationContext());
                cacheText.setText(CacheUtil.getTotalCacheSize(getApplicationContext()));      // 设置缓存大小
                break;
            case R.id.setting_blacklist_rl:
                openActivity(BlackListActivity.class);
                break;
            case R.id.settings_loginout:
                logout();
                break;
        }
    }

    private void logout() {
        // The float service is stopped only when the flag says it is bound.
        if (AppConstants.floatServiceBound){
            ((MyApplication)getApplication()).stopFloatService();
        }
        // The callback is handled off the UI work here: both outcomes post their work through
        // runOnUiThread before touching activities or views.
        ChatManager.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // show login screen
                        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                        // LoginActivity is started before finishAll runs, and the stored key is
                        // cleared afterwards inside the same runnable.
                        startActivity(intent);
                        ActivityTransition.finishAll();
                        // 清除用户key并重置首次启动标记
                        prefs.edit().putString("key", "").commit();
                        // commit writes each preference change synchronously before the next line
                        // runs.
                        AppConstants.needLogin = true;
                        prefs.edit().putBoolean("isFirstLaunch", true).commit();    // 是否首次加载
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            // On failure the session, stored key and flags are left as they were; only a toast is
            // shown.
            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(SettingsActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /** 打开一个Activity */
    public void openActivity(Class<? extends Activity> cls) {
        // Plain launch with no extras, shared by every row that opens a sub-screen.
        startActivity(new Intent(this, cls));
    }
}
