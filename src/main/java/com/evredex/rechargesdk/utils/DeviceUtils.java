package com.evredex.rechargesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 设备信息
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/**
	 * 日志用的设备描述：厂商 型号|Android 版本|应用包名 版本名
	 */
	public static String getDeviceDesc(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(Build.MANUFACTURER).append(' ').append(Build.MODEL);
		sb.append("|Android ").append(Build.VERSION.RELEASE);
		sb.append('|').append(context.getPackageName());
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sb.append(' ').append(info.versionName);
		} catch (Exception e) {
			// The version is left out when the package manager cannot tell it.
		}
		return sb.toString();
	}
}
