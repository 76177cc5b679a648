/*
 * Posts form-encoded parameter strings to the payment gateway and returns the whole reply as an
 * in-memory stream. sendRequest checks the activity's connectivity, rewrites the address through
 * resolve, posts the body with a fixed length, and reads the full reply. It returns null when
 * there is no network, on a non-200 status or on any exception. The connection is disconnected in
 * finally whenever one was opened.
 */
package com.evredex.rechargesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与支付网关通讯。JVM 系统属性 togetherlol.backend（如 http://127.0.0.1:34567）设置时，
 * 请求改发到该服务器，保留原地址的路径与参数；未设置时按原地址发送。
 */
public class NetworkManager {

	public static final String BACKEND_PROPERTY = "togetherlol.backend";

	private final Activity activity;

	public NetworkManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 以表单 POST 发送参数串，在调用线程上阻塞到应答读完。
	 *
	 * @return 应答内容；无网络、连接失败或状态码不是 200 时为 null
	 */
	public InputStream sendRequest(String urlString, String body) {
		// Checked before any connection is opened, so a call made while offline returns null at
		// once.
		if (!isConnected()) {
			CommonUtils.log(Log.ERROR, "网络不可用");
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(resolve(urlString)).openConnection();
			// Waits up to 15 seconds to connect and 30 seconds for each read.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// A null body is sent as empty. The declared length is the UTF-8 byte count rather
			// than the character count, since each Chinese character takes three bytes.
			byte[] data = (body == null ? "" : body).getBytes("UTF-8");
			connection.setFixedLengthStreamingMode(data.length);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				CommonUtils.log(Log.ERROR, "网关返回状态码:" + status);
				return null;
			}
			// The answer is read whole so the connection can be released before parsing.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			// Callers get a byte-array stream that stays readable after the connection is
			// disconnected in finally.
			return new ByteArrayInputStream(buffer.toByteArray());
		} catch (Exception e) {
			CommonUtils.log(Log.ERROR, "请求失败:" + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service the check is skipped and the request is tried anyway.
		if (cm == null) {
			return true;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The URL as sent: the backend of the togetherlol.backend setting with the URL's path and
	 * query, or the URL itself when the setting is unset.
	 */
	static String resolve(String url) {
		String backend = System.getProperty(BACKEND_PROPERTY);
		if (backend == null || backend.length() == 0) {
			return url;
		}
		// Example: a URL whose path is "/pay/api?x=1" goes to the backend followed by
		// "/pay/api?x=1". A URL with nothing after the host, or without "://", gets just "/".
		int scheme = url.indexOf("://");
		int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
		String rest = path < 0 ? "/" : url.substring(path);
		// One trailing slash is dropped from the backend so the joined path does not start with
		// "//".
		return (backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend) + rest;
	}
}
