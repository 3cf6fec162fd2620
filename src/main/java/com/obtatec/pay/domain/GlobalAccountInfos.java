/*
 * Holds one process-wide set of account values as strings: a phone number, gold and silver coin
 * amounts, and used gold and silver amounts. Callers reach it through getInstance, fill it with
 * the setters and read it back elsewhere. clearInstanceData resets every field to null but keeps
 * the same instance.
 */
package com.obtatec.pay.domain;

public class GlobalAccountInfos {

	/**
	 * Created on the first getInstance call and never replaced after that.
	 */
	private static GlobalAccountInfos sAccountInfos = null;
	private String mTelNum;
	private String mGoldCoin;
	private String mSilverCoin;
	private String mUsedGoldCoin;
	private String mUsedSilverCoin; 

	public static GlobalAccountInfos getInstance() {
		if (null == sAccountInfos) {
			sAccountInfos = new GlobalAccountInfos();
		}
		return sAccountInfos;
	}

	public String getmTelNum() {
		return mTelNum;
	}

	public void setmTelNum(String mTelNum) {
		this.mTelNum = mTelNum;
	}

	public String getmGoldCoin() {
		return mGoldCoin;
	}

	public void setmGoldCoin(String mGoldCoin) {
		this.mGoldCoin = mGoldCoin;
	}

	public String getmSilverCoin() {
		return mSilverCoin;
	}

	public void setmSilverCoin(String mSilverCoin) {
		this.mSilverCoin = mSilverCoin;
	}

	public String getmUsedSilverCoin() {
		return mUsedSilverCoin;
	}

	public void setmUsedSilverCoin(String mUsedSilverCoin) {
		this.mUsedSilverCoin = mUsedSilverCoin;
	}

	public String getmUsedGoldCoin() {
		return mUsedGoldCoin;
	}

	public void setmUsedGoldCoin(String mUsedGoldCoin) {
		this.mUsedGoldCoin = mUsedGoldCoin;
	}
	
	public void clearInstanceData() {
		mTelNum = null;
		mGoldCoin = null;
		mSilverCoin = null;
		mUsedGoldCoin = null;
		mUsedSilverCoin = null;
	}

}
