/*
 * Lists the supported payment methods, each pairing a string resource for its label with a
 * drawable for its icon.
 */
package com.obtatec.pay.payer;

import com.obtatec.pay.R;

public enum PayModel {
    ALIPAY(R.string.pay_model_mobilesecurepayer, R.drawable.pay_method_mobilesecurepay_icon),
    UPPAY(R.string.pay_model_unionpaypayer, R.drawable.pay_method_unionpay_icon),
    TENPAY(R.string.pay_model_tenpaypayer, R.drawable.pay_method_unionpay_icon);

    private final int mResId;
    private final int mIconId;

    private PayModel(int resId, int iconId) {
        mResId = resId;
        mIconId = iconId;
    }

    /**
     * valueOf matches the constant name exactly, e.g. "UPPAY"; any other text throws
     * IllegalArgumentException.
     */
    public PayModel getPayModelById(String id) {
        return valueOf(id);
    }

    public int getResId() {
        return mResId;
    }

    public int getIconId() {
        return mIconId;
    }
}
