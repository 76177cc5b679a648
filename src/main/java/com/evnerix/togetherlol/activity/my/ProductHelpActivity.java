/*
 * Shows a help screen with the installed version name, opens the feedback screen, and checks a
 * server for a newer build when the version row is tapped. onCreate starts and binds
 * DownloadService, so the binder captured by downloadConnection can later start an APK download.
 * It also registers a receiver that logs package installs and removals until onDestroy unregisters
 * it. checkVersion compares the server's version code with the local one; if the server is newer,
 * it builds a full-screen popup of change notes, dims the window, and restores it on dismiss. The
 * popup's buttons come back through onClick, where updateType decides whether every activity is
 * finished afterwards.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.UpdateLogAdapter;
import com.evnerix.togetherlol.bean.UpdateVersionBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.versionupdate.DownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：帮助页
 */
public class ProductHelpActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backIcon;
    private TextView titleView;
    private RelativeLayout applyModuleLayout,feedbackLayout,contactLayout,versionLayout;
    private TextView versionText;
    private Intent feedbackIntent;
    private View rootView;          // 弹窗显示时所依附的视图
    /**
     * Reused across checks: cleared and refilled on each newer-version response, then handed to
     * the popup's adapter.
     */
    private List<String> updateDescriptions = new ArrayList<>();
    private String apkUrl;
    /**
     * updateType 0 shows the second popup button and leaves the app open; any other value hides
     * that button and finishes all activities after either button. apkVersion holds the server's
     * version code.
     */
    private int updateType,apkVersion;
    private String versionStr;
    private TextView updateVersionText,updateDownText,updateAgainText;
    private ListView updateListView;
    private UpdateLogAdapter updateAdapter;
    private PopupWindow updatePopup;
    /**
     * Only assigned in onServiceConnected, so it stays null until the bind completes.
     */
    private DownloadService.DownloadBinder downloadBinder;
    private MyInstalledReceiver installReceiver;
    private ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on DownloadService handing out a DownloadBinder from its binding;
            // any other binder type would throw ClassCastException here.
            downloadBinder = (DownloadService.DownloadBinder) service;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producthelp);
        findViews();
        setListeners();
        // The same intent is both started and bound, so the service keeps running as a started
        // service beyond this binding.
        Intent intent = new Intent(ProductHelpActivity.this, DownloadService.class);
        startService(intent); // 启动服务
        bindService(intent, downloadConnection, BIND_AUTO_CREATE); // 绑定服务
        registerInstallReceiver();      // 注册安装一个应用监听广播接收者
        // showVersionName throws if the package lookup fails; catching here lets the screen still
        // open, with the version text left unset.
        try {
            showVersionName();      // 显示版本
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        applyModuleLayout = (RelativeLayout) findViewById(R.id.rl_apply_module);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        contactLayout = (RelativeLayout) findViewById(R.id.rl_contact_we);
        versionLayout = (RelativeLayout) findViewById(R.id.rl_version);
        versionText = (TextView) findViewById(R.id.tv_version);
        // 弹窗显示时所依附的视图
        rootView = LayoutInflater.from(ProductHelpActivity.this).inflate(R.layout.activity_producthelp, null);
    }

    private void setListeners() {
        titleView.setText("帮助");
        backIcon.setOnClickListener(this);
        titleView.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Also handles the popup's update_down and update_again buttons, which bindUpdateViews
        // registers with this activity as their listener.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.rl_feedback:
                feedbackIntent = new Intent(this, FeedBackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.rl_version:
                if (isNetworkConnected(this)){      // 网络可用则检查更新
                    checkVersion();
                } else {
                    Log.i("", "onClick: --2222-----");
                    ToastUtil.show(this, "请检查网络，稍后发布");
                }
                break;
            case R.id.update_down:
                // Dismissing first runs the onDismiss listener, which restores the window alpha
                // before the download starts or activities are finished.
                if (updatePopup != null && updatePopup.isShowing()){
                    updatePopup.dismiss();
                }
                // Uses apkUrl from the most recent version response.
                downloadBinder.startDownload(apkUrl);
                // For any updateType other than 0, every activity is finished once the download is
                // requested; the started service is not tied to these activities.
                if (updateType != 0){
                    ActivityTransition.finishAll();
                }
                break;
            case R.id.update_again:
                if (updatePopup != null && updatePopup.isShowing()){
                    updatePopup.dismiss();
                }
                // Choosing the second button has the same closing effect for non-zero types; for
                // type 0 the popup simply goes away.
                if (updateType != 0){
                    ActivityTransition.finishAll();
                }
                break;
        }
    }

    /** 显示版本名称 */
    private void showVersionName() throws Exception {
        PackageManager manager = this.getPackageManager();
        // Flags 0 asks only for basic package info; versionName is the display string, not the
        // numeric code used by checkVersion.
        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
        String version = info.versionName;
        versionText.setText(version);
    }

    /** 注册一个应用程序安装或者卸载监听广播接收者 */
    private void registerInstallReceiver() {
        // Kept in a field so onDestroy can unregister this same instance.
        installReceiver = new MyInstalledReceiver();

        // 注册一个广播接收者接收应用程序安装和卸载的监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);  // 接收安装广播
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);    // 接收卸载广播
        // Package broadcasts carry a package: URI as data, and an IntentFilter with no data scheme
        // would not match intents that have data.
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
    }

    private void checkVersion() {
        // Final because the HTTP callback below reads it; it is -1 if the lookup failed.
        final int versionCode = getVersionCode();
        String url = "https://api.service.example/dataapi/other/android/version?version=" + versionCode;
        Log.i("", "checkApkVersion: url: " + url);

        HttpClient.getInstance().request(ProductHelpActivity.this, url, UpdateVersionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                final UpdateVersionBean result = (UpdateVersionBean) bean;
                // A non-zero ret is ignored silently, with no toast and no popup.
                if (result.getRet() == 0) {
                    apkUrl = result.getInfo().getUrl();
                    apkVersion = result.getInfo().getVersion();   // 服务器版本
                    updateType = result.getInfo().getType();
                    versionStr = result.getInfo().getVersionStr();

                    Log.i("", "onCreate: iii" + versionCode);
                    Log.i("", "onCreate: apkUrl" + apkUrl);
                    Log.i("", "onCreate: apkVersion" + apkVersion);

                    // For example, local 12 and server 13 shows the popup; server 12 or lower
                    // shows the no-update toast. A local value of -1 makes any non-negative server
                    // version count as newer.
                    if (apkVersion > versionCode) {
                        Log.i("", "initInstall: apkurl: " + apkUrl);
                        // Cleared before adding so repeated checks do not stack old notes onto new
                        // ones.
                        updateDescriptions.clear();
                        updateDescriptions.addAll(result.getInfo().getDescription());

                        // 创建弹窗
                        updatePopup = createUpdatePopup(updateDescriptions, versionStr);
                        // A fresh popup is built on every newer-version response, so this check
                        // only guards the popup just returned.
                        if (updatePopup != null && !updatePopup.isShowing()) {
                            updatePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                            final WindowManager.LayoutParams lp = getWindow()
                                    .getAttributes();
                            // alpha 0.5 makes the whole activity window half transparent behind
                            // the popup, and FLAG_DIM_BEHIND is added before the attributes are
                            // applied.
                            lp.alpha = 0.5f;

                            getWindow().addFlags(
                                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            getWindow().setAttributes(lp);
                            updatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                @Override
                                public void onDismiss() {
                                    WindowManager.LayoutParams lp = getWindow()
                                            .getAttributes();
                                    // Resets both dimAmount and alpha to 1.0 so the activity looks
                                    // normal again once the popup is gone, whichever way it was
                                    // dismissed.
                                    lp.dimAmount = 1.0f;
                                    getWindow().setAttributes(lp);
                                    lp.alpha = 1.0f;
                                    getWindow().setAttributes(lp);
                                }
                            });
                        }
                    } else {
                        ToastUtil.show(ProductHelpActivity.this, "暂无版本更新");
                    }
                }
            }
        });
    }

    /** 获取当前版本 */
    public int getVersionCode() {
        // -1 is returned when the package lookup throws, and that value is sent to the server as
        // the current version.
        int versionCode = -1;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    /** 创建升级弹窗 */
    private PopupWindow createUpdatePopup(List<String> updateInfos, String versionStr) {
        View popView = LayoutInflater.from(this).inflate(
                R.layout.update_poplayout, null);
        // Full width and height, created non-focusable and then made focusable below, so the popup
        // takes key input such as back while shown.
        PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        pop.setBackgroundDrawable(null);
        //让窗口以外部分对触摸有反应
        pop.setOutsideTouchable(true);
        // 设置此参数获得焦点。
        pop.setFocusable(true);
        // 绑定数据
        bindUpdateViews(popView, updateInfos, versionStr);
        return pop;
    }

    /** 绑定弹窗上控件的数据 */
    private void bindUpdateViews(View popView, List<String> updateInfos, String versionStr) {
        updateVersionText = (TextView) popView
                .findViewById(R.id.update_version);
        updateDownText = (TextView) popView
                .findViewById(R.id.update_down);
        updateAgainText = (TextView) popView
                .findViewById(R.id.update_again);
        updateListView = (ListView) popView
                .findViewById(R.id.update_listview);
        updateAdapter = new UpdateLogAdapter(this, updateInfos);
        updateListView.setAdapter(updateAdapter);

        // Reads the updateType field, so the caller must set it from the response before building
        // the popup.
        if (updateType == 0){
            updateAgainText.setVisibility(View.VISIBLE);
        } else {
            updateAgainText.setVisibility(View.GONE);
        }
        // Both buttons use the activity as listener and are told apart by view id in onClick.
        updateDownText.setOnClickListener(this);
        updateAgainText.setOnClickListener(this);

        updateVersionText.setText(versionStr + "更新内容：");
        // The list is sized to its content, so every change note is laid out without inner
        // scrolling.
        setListViewHeightBasedOnChildren(updateListView);
        updateAdapter.notifyDataSetChanged();
    }

    /*
    * 根据所有子项的高度动态设置ListView的高度
    * */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // The adapter must already be set; without one the method returns and leaves the height
        // unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Example: three items measuring 40 px each with a 2 px divider give 120 + 2 × 2 = 124 px.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {   // 一行一行的添加所有项的高度
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // without a width constraint.
            listItem.measure(0, 0);  // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }

        // 获取ListView的布局参数
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();

        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        layoutParams.height = totalHeight + (listView.getDividerHeight() *  (listAdapter.getCount() - 1));
        Log.i("", "setListViewHeightBasedOnChildren: heitht: " + layoutParams.height);
        // 设置ListView的布局参数
        listView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from registerInstallReceiver; a receiver left registered past
        // onDestroy would leak this activity.
        unregisterReceiver(installReceiver);
    }

    /** 自定义一个广播接收者接收应用程序的安装和卸载广播 */
    public class MyInstalledReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches only log the package URI; nothing else reacts to installs or removals.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                Log.i("install_receiver", "安装了 :" + intent.getDataString());

            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Log.i("install_receiver", "卸载了 :" + intent.getDataString());
            }
        }
    }
}
