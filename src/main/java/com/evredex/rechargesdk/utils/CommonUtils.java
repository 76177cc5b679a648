/*
 * Logging gate and builder of gateway request strings. fields reads an object's instance fields by
 * reflection into a map sorted by field name, skipping null and empty values. sortParamForSign
 * drops sign and joins the rest as k=v&k=v, URL-encoding values only when asked. sortParam drops
 * md5_key and always encodes.
 */
package com.evredex.rechargesdk.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 日志与请求参数拼接工具
 */
public final class CommonUtils {

	private static final String TAG = "SWPaySDK";

	/**
	 * 调试模式下输出全部级别的日志，否则只输出 WARN 及以上
	 */
	private static volatile boolean debug = false;

	private CommonUtils() {
	}

	static void setDebug(boolean debugMode) {
		debug = debugMode;
	}

	public static void log(int priority, String msg) {
		if (debug || priority >= Log.WARN) {
			// String.valueOf turns a null message into the text "null" before printing.
			Log.println(priority, TAG, String.valueOf(msg));
		}
	}

	/**
	 * 签名前的参数串：对象的所有非空字段（含 md5_key，不含 sign）按字段名升序，以 k=v&k=v 拼接。
	 *
	 * @param encode 为 true 时对值做 UTF-8 URL 编码
	 */
	public static String sortParamForSign(Object obj, boolean encode) {
		Map<String, String> params = fields(obj);
		params.remove("sign");
		return join(params, encode);
	}

	/**
	 * 发送的参数串：对象的所有非空字段（含 sign，不含 md5_key）按字段名升序，值经 URL 编码
	 */
	public static String sortParam(Object obj) {
		Map<String, String> params = fields(obj);
		params.remove("md5_key");
		return join(params, true);
	}

	/**
	 * Instance fields of the object and its superclasses, by name, skipping null and empty values.
	 */
	private static Map<String, String> fields(Object obj) {
		Map<String, String> params = new TreeMap<String, String>();
		// Walks from the object's class up to, but not including, Object. Subclass fields are read
		// first and names already present are skipped, so a subclass field hides a superclass
		// field of the same name.
		for (Class<?> cls = obj.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				// Static fields, synthetic fields and names containing '$' are skipped, leaving
				// only declared instance fields in the string.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
						|| field.getName().indexOf('$') >= 0 || params.containsKey(field.getName())) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(obj);
					// Values go through toString, so a double 1.0 becomes "1.0", and empty strings
					// are left out like nulls.
					if (value != null && value.toString().length() > 0) {
						params.put(field.getName(), value.toString());
					}
				} catch (IllegalAccessException e) {
					log(Log.ERROR, e.toString());
				}
			}
		}
		return params;
	}

	private static String join(Map<String, String> params, boolean encode) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// The '&' goes only between entries: one field gives "a=1", and no fields give "".
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=');
			if (encode) {
				try {
					// URLEncoder turns a space into "+" and each non-ASCII character into its
					// UTF-8 bytes in %XX form.
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append(entry.getValue());
				}
			} else {
				sb.append(entry.getValue());
			}
		}
		return sb.toString();
	}
}
