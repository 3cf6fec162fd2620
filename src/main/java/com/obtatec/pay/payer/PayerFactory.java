/*
 * Maps a PayModel to a new Payer for that channel, passing the result handler through unchanged.
 */
package com.obtatec.pay.payer;

import android.os.Handler;

import com.obtatec.pay.payer.mobilesecurepay.MobileSecurePayer;
import com.obtatec.pay.payer.tenpay.TenpayPayer;
import com.obtatec.pay.payer.unionpay.UnionPayPayer;

public class PayerFactory {

	/**
	 * 通过payModel参数取得对应的payer对象
	 * 
	 * @param payModel
	 * @param callBackHandler
	 */
	public static Payer getPayer(PayModel payModel, Handler callBackHandler) {
		Payer payer;
		switch (payModel) {
		case ALIPAY:
			payer = new MobileSecurePayer(callBackHandler);
			break;
		case UPPAY:
			payer = new UnionPayPayer(callBackHandler);
			break;
		case TENPAY:
			payer = new TenpayPayer(callBackHandler);
			break;
		// Unmatched values fall back to MobileSecurePayer; a null payModel throws
		// NullPointerException at the switch instead.
		default:
			payer = new MobileSecurePayer(callBackHandler);
			break;
		}
		return payer;
	}
}
