/*
 * Plain holder for one business item under a payment channel. PullParser fills it from bussItem
 * elements and ItemInfo lists it; toString prints all three fields for logs.
 */
package com.evredex.rechargesdk.entity;

/**
 * 支付方式下的业务项：key 为交给接入方 onPayModeBack 的支付方式编码，
 * defaultPayMode 不为空表示该项是服务器指定的默认方式
 */
public class BussItemInfo {
	private String key;
	private String name;
	/**
	 * Stays null when the reply has no defaultPayMode element for this item.
	 */
	private String defaultPayMode;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefaultPayMode() {
		return defaultPayMode;
	}

	public void setDefaultPayMode(String defaultPayMode) {
		this.defaultPayMode = defaultPayMode;
	}

	@Override
	public String toString() {
		return "BussItemInfo [key=" + key + ", name=" + name + ", defaultPayMode=" + defaultPayMode + "]";
	}
}
