/*
 * Request for an order's details: it carries url, external order number, app id, user token and
 * submit time, and prepareDateToJson puts all of them into the JSON body. Both prepareDateToMap
 * and parseResponseToMap return null, so this class turns no response into a map.
 */
package com.obtatec.pay.manager.request;

import com.obtatec.pay.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单详情
 */
public class GetOrderDetails extends PayHttpRequest {

    private static final String TAG = "GetOrderDetails";

    public String submitTime;

    public GetOrderDetails(final String url, String outOrderNo, String appId, String userToken,
            String submitTime) {
        this.url = url;
        this.outOrderNumber = outOrderNo;
        this.appId = appId;
        this.userToken = userToken;
        this.submitTime = submitTime;
    }

    @Override
    public JSONObject prepareDateToJson() {

        LogUtil.d(TAG, LogUtil.getThreadName());
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(
                "url",
                url);
            jsonObj.put(
                "out_order_no",
                outOrderNumber);
            jsonObj.put(
                "app_id",
                appId);
            jsonObj.put(
                "user_token",
                userToken);
            jsonObj.put(
                "submit_time",
                submitTime);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the method returns null rather than a partly filled object.
            jsonObj = null;
        }
        return jsonObj;
    }

    @Override
    public Map<String, String> prepareDateToMap() {
        return null;
    }

    @Override
    public Map<String, String> parseResponseToMap(final String response) {
        // Returns null for every response, including valid JSON.
        return null;
    }

}
