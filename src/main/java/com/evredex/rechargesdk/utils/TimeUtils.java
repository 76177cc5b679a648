/*
 * Formats the current device time in two patterns: a readable one for logs and a digits-only
 * timestamp for requests. Each call builds its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.evredex.rechargesdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public final class TimeUtils {

	private TimeUtils() {
	}

	/**
	 * 当前时间，如 2024-05-01 12:30:00
	 */
	public static String getCurrentTime() {
		// Uses the device's default time zone; Locale.CHINA only fixes how the fields are written.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 请求时间戳，如 20240501123000
	 */
	public static String getTimestamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}
}
