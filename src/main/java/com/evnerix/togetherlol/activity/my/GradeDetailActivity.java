/*
 * Shows the web page named by the "detailUrl" extra in a WebView and offers a back button.
 * JavaScript, zoom, DOM storage and database storage are enabled. configureCache uses the cache
 * only when there is no connection, falling back to the network if nothing is cached. Links the
 * page opens load in the same WebView.
 */
package com.evnerix.togetherlol.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.control.ActivityTransition;

public class GradeDetailActivity extends BaseActivity implements View.OnClickListener {
    private String detailUrl;
    private WebView webView;
    private WebSettings webSettings;
    private ImageView backView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_detail);
        // A missing extra leaves this null; it is passed straight to loadUrl.
        detailUrl = getIntent().getStringExtra("detailUrl");
        findViews();
        setListeners();
        // Needs webView, which findViews looks up, so it must run after it.
        setupWebView();
    }

    private void findViews() {
        webView = findViewById(R.id.grade_webview);
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("等级详情");
    }

    private void setListeners() {
        backView.setOnClickListener(this);
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        webSettings = webView.getSettings();// 得到webview的设置
        // Together with the next setting, this lays the page out at its own width and scales it to
        // fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮,并提供缩放手势
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码
        webSettings.setJavaScriptEnabled(true);
        configureCache();// 配置缓存
        webView.loadUrl(detailUrl);
        webView.setWebViewClient(webViewClient);
    }

    private void configureCache() {
        // 判断网络情况,设置不同的缓存方法
        if (isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDatabaseEnabled(true); // 开启数据库存储
        webSettings.setDomStorageEnabled(true);// 开启DOM storage API 功能
        // The app's cache directory serves as both the app cache path and the database path.
        String cacheDirPath = getCacheDir().getAbsolutePath();// 缓存地址
        Log.i("tag", cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);// app cache 路径
        //设置数据库缓存路径
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);        // 开启 Application Caches功能
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        @SuppressLint("MissingPermission") NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network the method returns false, so configureCache picks the cache-first
        // mode.
        if (netInfo != null) {
            return netInfo.isAvailable() && netInfo.isConnectedOrConnecting();
        }
        return false;
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this view and returning true keeps navigation inside the app's
            // WebView.
            view.loadUrl(url);
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
        }
    }
}
