/*
 * Stand-in for the phone's account app (sign-in service, not rebuilt): a GNAccountInterface for
 * one signed-in account. getAccountStatus() gives {"tel_no": ...}; getInfo(appId) gives the
 * account's JSON with the "token" the pay server knows, or none once logged out (token null).
 * Its authentication screen is not rebuilt: the test or the start plays its answer.
 */
package com.obtatec.pay.hosts;

import com.obtatec.account.aidl.GNAccountInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountStub extends GNAccountInterface.Stub {
    public static final String PACKAGE = "com.obtatec.account";
    public static final String AUTHENTICATION_ACTIVITY =
        "com.obtatec.account.activity.AuthenticationActivity";
    public final String telNo;
    public volatile String token;

    public AccountStub(String telNo, String token) {
        this.telNo = telNo;
        this.token = token;
    }

    @Override
    public String getInfo(String appId) {
        try {
            JSONObject info = new JSONObject().put("app_id", appId).put("tel_no", telNo);
            return token == null ? info.toString() : info.put("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getAccountStatus() {
        return "{\"tel_no\":\"" + telNo + "\"}";
    }
}
