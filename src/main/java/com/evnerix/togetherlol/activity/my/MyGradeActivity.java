/*
 * Shows a web page in an in-app WebView, choosing the address from the launching Intent. When flag
 * is none of adver, offical or systemnotify, roomFlag picks one of three fixed pages built from
 * the stored user key, with the room id added for chatRoom. Otherwise the page address and the
 * title come from the webUrl and remarks extras. onCreate settles pageUrl before findViews and
 * configureWebView run, because findViews repeats the same mode test for the title and
 * configureWebView loads pageUrl. The page gets JavaScript, DOM storage and a JsGradeDetail object
 * named redirect, while links to other hosts are handed to an outside app.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.interf.JsGradeDetail;

public class MyGradeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private String userKey;
    private String pageUrl;//当前访问页面的url
    private String flag;//页面来源标识
    private String roomFlag;
    private String remarks;
    /**
     * Set to -1 when the Intent carries no roomId extra; that value is still placed in the
     * chatRoom address.
     */
    private int roomId;//房间号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_grade);
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        // Defaults to "-1" when no key is stored, and that text goes into the page address.
        userKey = prefs.getString("key", "-1");
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        roomFlag = intent.getStringExtra("roomFlag");
        roomId = intent.getIntExtra("roomId", -1);
        // For example, a null flag with roomFlag chatRoom and roomId 12 builds the rank page with
        // the key and roomId=12. A flag of offical ignores roomFlag and loads the webUrl extra.
        if (!"adver".equals(flag) && !"offical".equals(flag)&& !"systemnotify".equals(flag)) {
            if ("chatRoom".equals(roomFlag)) {
                pageUrl = "https://h5.sample.example/wan/rank.html?key=" + userKey + "&roomId=" + roomId;
            } else if ("allChatRoom".equals(roomFlag)) {
                pageUrl = "https://h5.sample.example/wan/rank1.html?key=" + userKey;
            } else {
                pageUrl = "https://h5.sample.example/wan/myLevel.html?key=" + userKey;
            }
        } else {
            pageUrl = intent.getStringExtra("webUrl");
            remarks = intent.getStringExtra("remarks");
        }
        findViews();
        setListeners();
        configureWebView();
    }

    private void findViews() {
        webView = (WebView) findViewById(R.id.grade_webview);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        // This is the same test as in onCreate, so the title matches the page chosen there.
        if (!"adver".equals(flag) && !"offical".equals(flag) && !"systemnotify".equals(flag)) {
            if ("chatRoom".equals(roomFlag)) {
                titleView.setText("贡献榜");
            } else if ("allChatRoom".equals(roomFlag)) {
                titleView.setText("排行榜");
            } else {
                titleView.setText("我的等级");
            }
        } else {
            // The title comes from the remarks extra read in onCreate.
            titleView.setText(remarks);
        }
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
        }
    }

    private void configureWebView() {
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setBuiltInZoomControls(true);//设置原始比例的缩放
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setJavaScriptEnabled(true);//允许js使用
        // Runs before loadUrl so the cache and storage settings are already in place for the first
        // load.
        configureCache();
        webView.loadUrl(pageUrl);
        webView.setWebViewClient(webClient);
        // Exposes the JsGradeDetail object to page scripts as window.redirect; this relies on
        // JavaScript being enabled above.
        webView.addJavascriptInterface(new JsGradeDetail(this), "redirect");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows it again if it was hidden and moves
                // it, so a later load inside the page brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    private void configureCache() {
        //设置缓存，js可以用localStorage 来存储信息
        if (isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//有网络从网络上获取
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//没网络用缓存
        }
        webSettings.setDatabaseEnabled(true);//设置数据库缓存
        webSettings.setDomStorageEnabled(true);
        String cacheDir = getCacheDir().getAbsolutePath();
        Log.i("tag", cacheDir);
        webSettings.setAppCachePath(cacheDir);
        webSettings.setDatabasePath(cacheDir);
        webSettings.setAppCacheEnabled(true);
    }

    /**
     * 处理重定向
     */
    WebViewClient webClient = new WebViewClient() {
        //当重定向时
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Pages of the same site still load here; other sites open in the browser, away from the JS bridge.
            String host = Uri.parse(url).getHost();
            // A URL without a host fails this test and is sent to an outside app.
            if (host != null && host.equals(Uri.parse(pageUrl).getHost())) {
                view.loadUrl(url);
            } else {
                // ACTION_VIEW lets the system choose which installed app handles the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            // Returning true in both branches tells the WebView that this method has already dealt
            // with the URL.
            return true;
        }

        //处理https请求
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            handler.cancel();// 证书校验失败时取消加载
        }
    };

    /**
     * 判断网络
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network; otherwise the network must be both
        // available and connected or connecting.
        return info != null ? info.isAvailable() && info.isConnectedOrConnecting() : false;
    }

}
