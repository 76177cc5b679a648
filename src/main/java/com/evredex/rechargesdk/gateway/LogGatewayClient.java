/*
 * Sends three kinds of signed request to the recharge gateway: a log-upload switch check, a log
 * upload and a pay-mode query. Each one fills a request object, sets md5_key, builds a signing
 * string, signs it with MD5, builds the sorted parameter string, posts it through NetworkManager,
 * parses the reply with PullParser and closes the stream. checkLogOpenStatus sets the static
 * logUploadOpen flag that uploadLog reads for type-3 logs. queryPayWays reads from rechargeData,
 * so setRechargeData must be called first, and it keeps the filtered pay modes for getPayWays.
 */
package com.evredex.rechargesdk.gateway;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.entity.LogOpenStatusRequest;
import com.evredex.rechargesdk.entity.LogRequest;
import com.evredex.rechargesdk.entity.LogStatusResult;
import com.evredex.rechargesdk.entity.PaywayRequestData;
import com.evredex.rechargesdk.entity.PaywayResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.Constants;
import com.evredex.rechargesdk.utils.NetworkManager;
import com.evredex.rechargesdk.utils.PullParser;
import com.evredex.rechargesdk.utils.TimeUtils;
import com.zaltedex.smc.sdk.utils.MD5Util;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: LogGatewayClient
 * 
 */
public class LogGatewayClient {

	/**
	 * Created once by getInstance; an Activity passed to later calls is ignored.
	 */
	private static LogGatewayClient instance;
	private RechargeData rechargeData;
	private Activity activity;
	private int flags = 0x0010 | 0x1000;
	/**
	 * Starts false, so type-3 logs are dropped until checkLogOpenStatus sees an open status. A
	 * non-zero reply code sets it back to false, but a missing reply, a null parse result or an
	 * exception leaves it unchanged.
	 */
	private static boolean logUploadOpen = false;// 日志上传开关，由后台检测结果决定
	private Result result = new Result();
	/**
	 * Null until queryPayWays gets a reply with code 0.
	 */
	private List<ItemInfo> payWays;

	private LogGatewayClient(Activity activity) {
		this.activity = activity;
	}

	public static LogGatewayClient getInstance(Activity activity) {
		// The second null check inside the lock stops a thread that waited for the lock from
		// creating another instance.
		if (instance == null) {
			synchronized (LogGatewayClient.class) {
				if (instance == null) {
					instance = new LogGatewayClient(activity);
				}
			}
		}
		return instance;
	}

	private List<ItemInfo> filterPayWays(List<ItemInfo> payways) {
		// Keeps the gateway's pay modes in their original order. With no payTypes, only a fixed
		// set of five keys is kept. Otherwise a key is kept if it matches, ignoring case, any
		// '|'-separated entry. For example, payTypes "10008|10010" and gateway keys 10010, 10013,
		// 10008 give 10010 then 10008. A key that appears twice in payTypes is added twice.
		List<ItemInfo> list = new ArrayList<ItemInfo>();

		String types = rechargeData.getPayTypes();
		if (TextUtils.isEmpty(types)) {
			for (ItemInfo payway : payways) {
				String key = payway.getKey();
				if (key.equals("10013")
						|| key.equals("10008")
						|| key.equals("10010")
						|| key.equals("10018")
						|| key.equals("10011")) {
					list.add(payway);
				}
			}
		} else {
			// split takes a regex, so the pipe is escaped; unescaped, it would split between every
			// character.
			String[] temp = types.split("\\|");
			for (int i = 0; i < payways.size(); i++) {
				ItemInfo payway = payways.get(i);
				String key = payway.getKey();
				for (int j = 0; j < temp.length; j++) {
					if (key.equalsIgnoreCase(temp[j])) {
						list.add(payway);
					}
				}
			}
		}
		return list;
	}

	public final void await() {
		// Blocks until notifyWaiter is called on this instance. An interrupt is logged and the
		// method simply returns.
		synchronized (this) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				CommonUtils.log(Log.ERROR, e.toString());
			}
		}
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final void setRechargeData(RechargeData rechargeData) {
		this.rechargeData = rechargeData;
	}

	/**
	 * 用于日志上传
	 */
	public final boolean uploadLog(LogRequest request) {
		// Only type "3" logs depend on the switch; other types are always sent. The result is true
		// only when a reply is parsed and its code is 0.
		boolean uploadResult = false;
		if (!logUploadOpen
				&& "3".equals(request.getLogType())) {
			CommonUtils.log(Log.ERROR, "日志上传开关未打开，不进行上传日志操作");
		} else {
			// sign is still null when the signing string is built, and it is set only afterwards.
			request.setMd5_key(Constants.SW_MD5_KEY);
			String paramString = CommonUtils.sortParamForSign(request, false);
			CommonUtils.log(Log.INFO, "签名前:" + paramString);
			String signature = MD5Util.encryptMD5(paramString);
			request.setSign(signature);
			CommonUtils.log(Log.INFO, "签名:" + signature);

			// The string built after sign is set is the body that gets posted.
			paramString = CommonUtils.sortParam(request);
			CommonUtils.log(Log.INFO, "排序后：" + paramString);

			String urlString = "https://pay.recharge.example/gateway.do";

			InputStream is = null;

			NetworkManager nManager = new NetworkManager(activity);
			is = nManager.sendRequest(urlString, paramString);
			if (is == null) {
				CommonUtils.log(Log.ERROR, "日志上传:服务器未返回结果");
			} else {
				PullParser parser = new PullParser();
				try {
					LogStatusResult result = parser.parseToLog(is);

					CommonUtils.log(Log.DEBUG, String.valueOf(result));
					if (result != null) {
						// parseInt throws on a null or non-numeric code; the catch below turns
						// that into a false return.
						int code = Integer.parseInt(result.getCode());
						if (code == 0) {// request when success.
							uploadResult = true;
							CommonUtils.log(Log.ERROR, "日志上传成功");
						}
					} else {
						CommonUtils.log(Log.ERROR, "日志上传失败：" + result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtils.log(Log.ERROR, "日志上传失败：" + this.result);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return uploadResult;
	}

	/**
	 * Wakes one thread blocked in await. If no thread is waiting, the signal is lost.
	 */
	public final void notifyWaiter() {
		try {
			synchronized (this) {
				this.notify();
			}
		} catch (Exception e) {
			CommonUtils.log(Log.ERROR, e.toString());
		}
	}

	/**
	 * 用于查询支付方式
	 */
	public final PaywayResult queryPayWays() {

		// Returns the parsed reply, or null when no reply arrives or the parser throws. payWays
		// changes only when the code is 0.
		PaywayResult data = null;
		PaywayRequestData request = new PaywayRequestData();
		request.setMd5_key(Constants.SW_MD5_KEY);
		request.setUserName(rechargeData.getUserName());
		// Appending "" turns the amount into its string form for the balance field.
		request.setBalance(rechargeData.getMoney() + "");
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
		request.setTime(dateformat.format(new Date()));

		String paramString = CommonUtils.sortParamForSign(request, false);
		CommonUtils.log(Log.INFO, "签名前" + paramString);
		String signature = MD5Util.encryptMD5(paramString);
		request.setSign(signature);
		CommonUtils.log(Log.INFO, "签名:" + signature);

		paramString = CommonUtils.sortParam(request);
		CommonUtils.log(Log.INFO, "排序后：" + paramString);

		String urlString = "https://pay.recharge.example/gateway.do";

		InputStream is = null;

		NetworkManager nManager = new NetworkManager(activity);
		is = nManager.sendRequest(urlString, paramString);

		if (is != null) {

			PullParser parser = new PullParser();
			try {
				data = parser.parseToPaywayData(is);
				CommonUtils.log(Log.DEBUG, data.toString());
				if (data != null) {
					int code = Integer.parseInt(data.getCode());
					if (code == 0) {// 请求成功获取支付方式
						payWays = filterPayWays(data.getPayways());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return data;
	}

	/**
	 * 检测日志上传开关
	 */
	public final boolean checkLogOpenStatus() {
		// Returns true only for code 0 with status "open" in any letter case, and keeps the static
		// logUploadOpen in step.
		boolean openStatus = false;
		CommonUtils.log(Log.ERROR, "开始检测日志上传开关");
		LogOpenStatusRequest request = new LogOpenStatusRequest();
		request.setMd5_key(Constants.SW_MD5_KEY);
		request.setTime(TimeUtils.getTimestamp());
		String paramString = CommonUtils.sortParamForSign(request, false);
		CommonUtils.log(Log.INFO, "签名前:" + paramString);
		String signature = MD5Util.encryptMD5(paramString);
		request.setSign(signature);
		CommonUtils.log(Log.INFO, "签名:" + signature);

		paramString = CommonUtils.sortParam(request);
		CommonUtils.log(Log.INFO, "排序后：" + paramString);

		String urlString = "https://pay.recharge.example/gateway.do";

		InputStream is = null;

		NetworkManager nManager = new NetworkManager(activity);
		is = nManager.sendRequest(urlString, paramString);
		if (is == null) {
			CommonUtils.log(Log.ERROR, "日志上传开关:服务器未返回结果");
		} else {
			PullParser parser = new PullParser();
			try {
				LogStatusResult result = parser.parseToLogStatus(is);

				CommonUtils.log(Log.DEBUG, String.valueOf(result));
				if (result != null) {
					int code = Integer.parseInt(result.getCode());
					if (code == 0) {// request when success.
						// Calling equalsIgnoreCase on the literal means a null status does not
						// throw and is treated as closed.
						if ("open".equalsIgnoreCase(result.getStatus())) {
							CommonUtils.log(Log.ERROR, "日志上传开关是打开状态");
							openStatus = true;
							logUploadOpen = true;
						} else {
							CommonUtils.log(Log.ERROR, "日志上传开关未打开");
							logUploadOpen = false;
						}
					} else {
						CommonUtils.log(Log.ERROR, "日志开关检测失败：" + result);
						logUploadOpen = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtils.log(Log.ERROR, "日志开关检测失败" + this.result);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return openStatus;
	}

	public final Context getContext() {
		// This is the Activity passed to the first getInstance call.
		return activity;
	}

	public final int getFlags() {
		return flags;
	}

	public final List<ItemInfo> getPayWays() {
		// Returns the list built by filterPayWays itself, or null before a successful
		// queryPayWays.
		return payWays;
	}

	public final RechargeData getRechargeData() {
		return rechargeData;
	}
}
