/*
 * Mutable holder for one order's values: app id, external order number, submit time, coin amount,
 * total price, product, pay money and an integer process state. Every value except the state is a
 * string stored exactly as given, with no parsing or checks. String fields that are never set stay
 * null.
 */
package com.obtatec.pay.domain;

public class Order {

	/**
	 * Defaults to 0 until setInnerProcessState is called; this class gives the values no meaning
	 * of its own.
	 */
	private int innerProcessState = 0;
	private String mAppId;
	private String mOutOrderNO;
	private String mSubmitTime;
	private String mCoins;
	private String mTotalPrice;
	private String mProduct;

	public int getInnerProcessState() {
		return innerProcessState;
	}

	public void setInnerProcessState(int innerProcessState) {
		this.innerProcessState = innerProcessState;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String mAppId) {
		this.mAppId = mAppId;
	}

	public String getSubmitTime() {
		return mSubmitTime;
	}

	public void setSubmitTime(String mSubmitTime) {
		this.mSubmitTime = mSubmitTime;
	}

	public String getOutOrderNO() {
		return mOutOrderNO;
	}

	public void setOutOrderNO(String mOutOrderNO) {
		this.mOutOrderNO = mOutOrderNO;
	}

	public String getCoins() {
		return mCoins;
	}

	public void setCoins(String coins) {
		mCoins = coins;
	}

	public void setTotalPrice(String totalPrice) {
		mTotalPrice = totalPrice;
	}

	public String getTotalPrice() {
		return mTotalPrice;
	}

	public void setProduct(String product) {
		this.mProduct = product;
	
	}

	public String getProduct() {
		return mProduct;
	}

	private String mPayMoney;

	public String getPayMoney() {
		return mPayMoney;
	}

	public void setPayMoney(String payMoney) {
		this.mPayMoney = payMoney;
	}

}
