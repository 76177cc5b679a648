/*
 * Plain holder for the order that an integrating app passes to SWRechargeHelper.pay. pay rejects
 * the order when money is zero or below, and logs toString, which prints every field.
 */
package com.evredex.rechargesdk.entity;

/**
 * 充值订单信息：接入方交给 SWRechargeHelper.pay 的金额、商品名、商家用户名和可用的支付方式
 */
public class RechargeData {
	private double money;// 订单金额（元）
	private String goodName;// 商品名称
	private String userName;// 商家用户名
	private String payTypes;// 支付方式，多个以 '|' 分隔，如 "10010|10011"；为空时使用默认的全部方式

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPayTypes() {
		return payTypes;
	}

	public void setPayTypes(String payTypes) {
		this.payTypes = payTypes;
	}

	@Override
	public String toString() {
		return "RechargeData [money=" + money + ", goodName=" + goodName + ", userName=" + userName
				+ ", payTypes=" + payTypes + "]";
	}
}
