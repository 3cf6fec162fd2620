/*
 * Base for payment channels, holding the calling activity and the handler that receives results;
 * subclasses start a payment from an order map and react to the activity resuming.
 */
package com.obtatec.pay.payer;

import android.app.Activity;
import android.os.Handler;

import java.util.Map;

public abstract class Payer {

    protected Activity mActivity;
    protected Handler mCallbackHandler;

    /**
     * 调用支付
     * 
     * @param activity
     * @param payMsgMap 订单信息
     * @return 是否调用成功,代表是否接受了订单请求
     */
    public abstract boolean pay(Activity activity, Map<String, String> payMsgMap);

    public abstract void onResume();
}
