/*
 * Reads gateway XML replies in one forward pass with an Android pull parser over UTF-8 input.
 * parseToLog delegates to parseToLogStatus, which takes code, msg and status from matching
 * elements anywhere in the document. parseToPaywayData keeps the open payway and bussItem as
 * cursors. Start tags create the cursors, and key, name and defaultPayMode fill the innermost one.
 * End tags attach a bussItem to its payway and a payway to the result, then clear the cursor.
 */
package com.evredex.rechargesdk.utils;

import android.util.Xml;

import com.evredex.rechargesdk.entity.BussItemInfo;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.entity.LogStatusResult;
import com.evredex.rechargesdk.entity.PaywayResult;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * 解析支付网关的 XML 应答。应答形如
 * <pre>
 * &lt;result&gt;
 *   &lt;code&gt;0&lt;/code&gt;&lt;msg&gt;成功&lt;/msg&gt;&lt;status&gt;open&lt;/status&gt;
 *   &lt;payways&gt;
 *     &lt;payway&gt;&lt;key&gt;10010&lt;/key&gt;&lt;name&gt;支付宝&lt;/name&gt;
 *       &lt;bussItems&gt;&lt;bussItem&gt;&lt;key&gt;10010&lt;/key&gt;&lt;name&gt;支付宝&lt;/name&gt;&lt;defaultPayMode&gt;1&lt;/defaultPayMode&gt;&lt;/bussItem&gt;&lt;/bussItems&gt;
 *     &lt;/payway&gt;
 *   &lt;/payways&gt;
 * &lt;/result&gt;
 * </pre>
 * key、name 属于最内层打开的 bussItem 或 payway。
 */
public class PullParser {

	public PullParser() {
	}

	/**
	 * 日志上传应答（code、msg）
	 */
	public LogStatusResult parseToLog(InputStream is) throws XmlPullParserException, IOException {
		return parseToLogStatus(is);
	}

	/**
	 * 日志开关应答（code、msg、status）
	 */
	public LogStatusResult parseToLogStatus(InputStream is) throws XmlPullParserException, IOException {
		LogStatusResult result = new LogStatusResult();
		XmlPullParser parser = newParser(is);
		// Nesting depth is ignored; when a tag repeats, the last occurrence wins.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("code".equals(tag)) {
				// code and status are trimmed, while msg keeps its whitespace.
				result.setCode(parser.nextText().trim());
			} else if ("msg".equals(tag)) {
				result.setMsg(parser.nextText());
			} else if ("status".equals(tag)) {
				result.setStatus(parser.nextText().trim());
			}
		}
		return result;
	}

	/**
	 * 支付方式列表应答（code、msg、payways）
	 */
	public PaywayResult parseToPaywayData(InputStream is) throws XmlPullParserException, IOException {
		PaywayResult result = new PaywayResult();
		ItemInfo item = null;
		BussItemInfo bussItem = null;
		XmlPullParser parser = newParser(is);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// The name is read before the event check because end tags need it too; for text
			// events it is null, which the equals checks tolerate.
			String tag = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				if ("payway".equals(tag)) {
					item = new ItemInfo();
				} else if ("bussItem".equals(tag)) {
					bussItem = new BussItemInfo();
				} else if ("key".equals(tag)) {
					String key = parser.nextText().trim();
					// An open bussItem takes precedence, so in the sample the first key 10010 sets
					// the payway and the one inside bussItem sets the business item. A key outside
					// any payway is dropped.
					if (bussItem != null) {
						bussItem.setKey(key);
					} else if (item != null) {
						item.setKey(key);
					}
				} else if ("name".equals(tag)) {
					String name = parser.nextText();
					if (bussItem != null) {
						bussItem.setName(name);
					} else if (item != null) {
						item.setName(name);
					}
				} else if ("defaultPayMode".equals(tag)) {
					if (bussItem != null) {
						bussItem.setDefaultPayMode(parser.nextText().trim());
					}
				} else if ("code".equals(tag) && item == null) {
					result.setCode(parser.nextText().trim());
				} else if ("msg".equals(tag) && item == null) {
					result.setMsg(parser.nextText());
				}
			} else if (event == XmlPullParser.END_TAG) {
				if ("bussItem".equals(tag) && bussItem != null) {
					// A bussItem closed outside any payway is discarded.
					if (item != null) {
						item.getBussItemList().add(bussItem);
					}
					// Clearing the cursor sends later key and name tags in the same payway back to
					// the payway itself.
					bussItem = null;
				} else if ("payway".equals(tag) && item != null) {
					result.getPayways().add(item);
					item = null;
				}
			}
		}
		return result;
	}

	private XmlPullParser newParser(InputStream is) throws XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		// The input is always decoded as UTF-8.
		parser.setInput(is, "UTF-8");
		return parser;
	}
}
