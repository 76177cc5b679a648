/*
 * Shows one of two fixed web pages, a user agreement or the terms of service, in a WebView with a
 * back button and a load progress bar. onCreate reads the "flag" extra first because initViews
 * uses it to pick the title and the URL. initWebView must run after initViews, since it needs both
 * the WebView and the chosen URL. Cache settings are applied before the page is loaded, and
 * followed links stay inside the same WebView.
 */
package com.evnerix.togetherlol.activity.chatroom;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class ServiceStatementActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private ProgressBar progressBar;
	private WebSettings webSettings;
	private ImageView backButton;
	private TextView titleView;
	/**
	 * Set from the launching intent in onCreate; a missing extra leaves it null.
	 */
	private String pageFlag = "";
	private String url;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_statement);
		intent = getIntent();
		pageFlag = intent.getStringExtra("flag");
		initViews();
		setListeners();
		initWebView();
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.service_webview);
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		// Only the exact string "register" selects the agreement page; null or any other flag
		// falls through to the terms page.
		if ("register".equals(pageFlag)) {
			titleView.setText("用户协议");
			url = "http://h5.example/wan/deal_login.html";
		} else {
			titleView.setText("服务条款");
			url = "http://h5.example/wan/chat_deal.html";
		}
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
	}

	private void initWebView() {
		webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
		// Called before loadUrl so that the cache mode chosen from current connectivity applies to
		// the first load.
		configureCache();
		webView.loadUrl(url);

		Log.i("", "initData: " + url);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value makes it visible again if needed and
				// sets it to that value, e.g. 40 shows the bar at 40.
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

	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel(); // 证书错误时取消加载
		}
	};

	/**
	 * Connectivity is checked once at setup, so the cache mode does not follow network changes
	 * while the page is open. Database and AppCache storage both point at the app's cache
	 * directory.
	 */
	private void configureCache() {
		// 有网络时使用默认缓存策略，否则优先读取缓存
		if (isNetworkAvailable(this)) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		String name = getCacheDir().getAbsolutePath();
		Log.i("tag", name);
		webSettings.setAppCachePath(name);// AppCache
		webSettings.setDatabasePath(name);
		webSettings.setAppCacheEnabled(true);
	}

	// 获取当前的网络状态
	public boolean isNetworkAvailable(Context context) {
		// 获取手机所有连接管理对象
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取NetworkInfo对象
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// NetworkInfo可能为null，所以要判断一下；
		if (networkInfo != null) {
			// NetworkInfo对象不为空 则进行判断
			return networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting();
		} else {
			// 不存在网络连接，返回false
			return false;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Back closes the screen and plays the shared exit transition; clicks from other views are
		// ignored.
		case R.id.iv_back:
			finish();
			ActivityTransition.playExitAnimation(this);
			break;
		default:
			break;
		}
	}
}
