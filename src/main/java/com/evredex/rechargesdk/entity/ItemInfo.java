/*
 * Plain holder for one payment channel parsed from a payway element: its key, display name and the
 * business items nested under it.
 */
package com.evredex.rechargesdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式（渠道）：key 选择支付通道（10010 支付宝，10011 微信，10013 QQ钱包，10008 盛付通，10018 无需第三方）
 */
public class ItemInfo {
	private String key;
	private String name;
	/**
	 * Starts as an empty list so the parser can append without a null check. The getter hands out
	 * this live list, and the setter replaces it.
	 */
	private List<BussItemInfo> bussItemList = new ArrayList<BussItemInfo>();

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

	public List<BussItemInfo> getBussItemList() {
		return bussItemList;
	}

	public void setBussItemList(List<BussItemInfo> bussItemList) {
		this.bussItemList = bussItemList;
	}

	@Override
	public String toString() {
		return "ItemInfo [key=" + key + ", name=" + name + ", bussItemList=" + bussItemList + "]";
	}
}
