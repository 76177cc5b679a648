package com.evredex.rechargesdk.utils;

import android.content.Context;

/**
 * 按名称查找接入应用中的资源（SDK 不带 R 类）
 */
public final class ResourceUtils {

	private ResourceUtils() {
	}

	/**
	 * @param name 资源名，如 "sw_progressdialog"
	 * @param type 资源类型，如 "layout"、"id"、"anim"、"style"、"dimen"
	 * @return 资源 id，找不到时为 0
	 */
	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
