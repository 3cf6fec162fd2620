/*
 * Constants shared by the screens: the flag file that switches the UnionPay plugin to its test
 * mode, the app id this app uses with the account service, and the pay server's request URLs.
 * The URLs are built from the pay server's base address, read from the system property
 * "gnpay.server"; initServerEnviroment builds them again after the property has changed.
 */
package com.obtatec.pay.constant;

import android.os.Environment;

public class Constant {
    /** When this file exists on external storage, UnionPayPayer starts the plugin in test mode. */
    public static final String FLAG_TEST_ENVIRONMENT = Environment.getExternalStorageDirectory()
            .getPath() + "/gnpay_test_environment";
    public static final String mAppIDFromAccount = "com.obtatec.pay";

    public static String mGetPaymentChannel;
    public static String mURLCreatTrade;
    public static String mURLSendCancel;
    public static String mRequestGoldPayUrl;
    public static String mGoldPayUrl;
    public static String mCancelGoldPayUrl;
    public static String mCommonGoldRechargeUrl;
    public static String mRechargeChannelUrl;
    public static String mConsumeRecordUrl;

    static {
        initServerEnviroment();
    }

    public static void initServerEnviroment() {
        String server = System.getProperty("gnpay.server", "http://localhost:8080") + "/pay/";
        mGetPaymentChannel = server + "getPayChannel";
        mURLCreatTrade = server + "createTrade";
        mURLSendCancel = server + "cancelTrade";
        mRequestGoldPayUrl = server + "createGoldTrade";
        mGoldPayUrl = server + "goldPay";
        mCancelGoldPayUrl = server + "cancelGoldTrade";
        mCommonGoldRechargeUrl = server + "createGoldRecharge";
        mRechargeChannelUrl = server + "getRechargeChannel";
        mConsumeRecordUrl = server + "queryConsumeRecord";
    }
}
