/*
 * Shows an agreement page in a WebView and keeps the agree button disabled until the reader has
 * scrolled to the bottom. onCreate sets the URL, then initWebView configures and loads the page,
 * starts a repeating bottom-of-page check on the shared Handler and ties a progress bar to load
 * progress; bindClickListeners then wires the back and agree buttons. The polling runnable is the
 * only thing that makes the agree text clickable. Agreeing opens ApplayProject2Activity and closes
 * this screen.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import com.evnerix.togetherlol.util.DensityUtils;

/**
 * 资质协议
 */
public class AptitudeProtocolActivity extends BaseActivity implements View.OnClickListener{

    private WebView protocolWebView;
    private ProgressBar progressBar;
    private ImageView backButton;
    private WebSettings webSettings;
    private TextView titleText;
    private TextView agreeProtocolText;
    private View toolLayout;
    private SharedPreferences preferences;
    private String protocolUrl;
    private final int mode = 1;
    /**
     * Runs the scroll-to-bottom poll posted in initWebView; the poll keeps reposting itself on
     * this Handler until the bottom is reached.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aptitude_protocol);
        preferences = getSharedPreferences("tt", MODE_PRIVATE);
        protocolUrl = "https://h5.service.example/wan/deal.html?serverType=0";
        Log.i("", "onCreate: protocol: "+protocolUrl);
        initWebView();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending poll before destruction so the runnable does not run against a
        // destroyed WebView.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
         * 初始化控件并加载协议页面
         */
        private void initWebView(){
            titleText = (TextView) findViewById(R.id.tv_title);
            titleText.setText(getString(R.string.aptitude_protocol));
            backButton = (ImageView) findViewById(R.id.iv_back);
            agreeProtocolText = (TextView) findViewById(R.id.agree_protocol_tv);
            progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
            protocolWebView = (WebView) findViewById(R.id.protocol_webview);
            toolLayout = findViewById(R.id.tool_layout);
            webSettings=protocolWebView.getSettings();
            webSettings.setDefaultTextEncodingName("utf-8");
            // JavaScript is on and may open windows; wide viewport, overview mode and zoom make
            // the page fit the screen width and allow pinch zoom.
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放。
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            webSettings.setBuiltInZoomControls(true);//支持缩放
            webSettings.setSupportZoom(true);
            protocolWebView.loadUrl(protocolUrl);
            protocolWebView.setWebViewClient(webViewClient);
            // 轮询判断是否滑动到底部，到底部后才允许点击同意
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //webView.getContentHeight()内容高度
                    float webContent= protocolWebView.getContentHeight()* protocolWebView.getScale();
                    //WebView的现高度:webView.getHeight()  +     webView.getScrollY()总高度 =顶部卷去高度 + 现高度
                    float webNow= protocolWebView.getHeight()+ protocolWebView.getScrollY();
                    Log.i("", "onScroll: WebView的总高度  "+ webContent);
                    Log.i("", "onScroll: WebView的现高度  "+ webNow);
                    Log.i("", "onScroll: WebView高度  "+protocolWebView.getHeight());
                    Log.i("", "onScroll: getScrollY  "+protocolWebView.getScrollY());
                    // The tolerance is the value DensityUtils.dp2px returns for 1, so small float
                    // rounding from the scale multiply still counts as the bottom.
                    if(Math.abs(webContent- webNow)< DensityUtils.dp2px(AptitudeProtocolActivity.this,1)){
                        Log.i("", "WebVie w滑动到了底端");
                        agreeProtocolText.setBackgroundResource(R.drawable.aptitude_commit_shape);
                        agreeProtocolText.setClickable(true);
                        handler.removeCallbacks(this);
                    }else {
                        handler.postDelayed(this,100);
                    }
                }
            },1000);
            protocolWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden; any lower value shows it again if hidden and sets
                    // its progress, so a new navigation brings the bar back.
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

    /**
     * Uses LOAD_DEFAULT when a network is available and LOAD_CACHE_ELSE_NETWORK when not, and
     * points database and app-cache storage at the app cache directory.
     */
    private void configureCache(){

        if (isNetworkAvailable(this)){
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据。
        }else{
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 没网，则从本地获取，即离线加载
        }
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        String cacheDirPath = this.getCacheDir().getAbsolutePath();
        Log.i("tag", cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDatabasePath(cacheDirPath);
        // 开启 Application Caches 功能,开启H5(APPCache)缓存功能
        webSettings.setAppCacheEnabled(true);

    }
        /**
         * 检查网络是否可用
         *
         * @param context
         * @return
         */
        public boolean isNetworkAvailable(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // True only when an active network exists, is available and is connected or
            // connecting; no active network gives false.
            return (info != null && info.isAvailable() && info.isConnectedOrConnecting());
        }

    /**
     * 条目点击事件
     */
    private void bindClickListeners(){
        backButton.setOnClickListener(this);
        agreeProtocolText.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling has to come after it; the agree
        // text stays inert until the bottom check enables it.
        agreeProtocolText.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.agree_protocol_tv:
                // Finishing after starting the next screen means back from ApplayProject2Activity
                // does not return to the agreement.
                startActivity(new Intent(this, ApplayProject2Activity.class));
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            default:
                break;
        }
    }

    /**
     * Logs navigations and page start and finish; a followed link is loaded into this same
     * WebView.
     */
    WebViewClient webViewClient=new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("tag", url);
            view.loadUrl(url);
            return false;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("tag", "onPageStarted："+url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("tag", "onPageFinished");
            super.onPageFinished(view, url);
        }
    };

}
