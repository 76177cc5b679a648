/*
 * Pulls the resultStatus value out of a semicolon-separated result string. The constructor splits
 * on ";" and keeps the braced value of any part that starts with resultStatus. getResultCode
 * returns that value, or null for empty input or input without such a part.
 */
package com.evredex.rechargesdk.config;

import android.text.TextUtils;

/**
 * 解析支付宝返回的结果串，形如 resultStatus={9000};memo={...};result={...}
 */
public final class PayResultParser {

	private String resultCode;

	public PayResultParser(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				// When several parts start with resultStatus, the last one wins.
				resultCode = valueOf(part, "resultStatus");
			}
		}
	}

	/**
	 * Takes the text between the braces after "key=".
	 */
	private String valueOf(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// Searches within the single part, so a value containing "}" is kept up to the part's
		// final brace.
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return null;
		}
		return content.substring(start + prefix.length(), end);
	}

	/**
	 * resultStatus 的值，如 "9000"；结果串中没有时为 null
	 */
	public String getResultCode() {
		return resultCode;
	}
}
