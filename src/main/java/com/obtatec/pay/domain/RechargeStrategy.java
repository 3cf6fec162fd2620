/*
 * Value object that pairs a recharge channel with a strategy string and a message. The constructor
 * sets all three together, and each can be replaced later through its own setter. No field is
 * checked or converted, so nulls pass through unchanged.
 */
package com.obtatec.pay.domain;

public class RechargeStrategy {

	private String mRechargeChannel;
	private String mRechargeStrategy;
	private String mMessage;
	
	public RechargeStrategy(String mRechargeChannel, String mRechargeStrategy, String mMessage) {
		this.mRechargeChannel = mRechargeChannel;
		this.mRechargeStrategy = mRechargeStrategy;
		this.mMessage = mMessage;
	}
	
	public String getmRechargeChannel() {
		return mRechargeChannel;
	}
	
	public void setmRechargeChannel(String mRechargeChannel) {
		this.mRechargeChannel = mRechargeChannel;
	}
	
	public String getmRechargeStrategy() {
		return mRechargeStrategy;
	}
	
	public void setmRechargeStrategy(String mRechargeStrategy) {
		this.mRechargeStrategy = mRechargeStrategy;
	}
	
	public String getmMessage() {
		return mMessage;
	}
	
	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}
}
