/*
 * Request for the payment channels open to an app and user. It sends url, app id and user token.
 * parseResponseToMap flattens the reply, lifting the nested top channel's fields and the list of
 * supported channels to the top level of the map. Parsing errors are thrown to the caller, not
 * caught.
 */
package com.obtatec.pay.manager.request;

import com.obtatec.pay.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取支付渠道
 * 
 */
public class GetPayChannel extends PayHttpRequest {
    private static final String TAG = "GetPayChannel";

    public GetPayChannel(final String url, String appId, String userToken) {
        this.url = url;
        this.appId = appId;
        this.userToken = userToken;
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
                "app_id",
                appId);
            jsonObj.put(
                "user_token",
                userToken);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException returns null in place of a partly filled body.
            jsonObj = null;
        }
        return jsonObj;
    }

    @Override
    public Map<String, String> prepareDateToMap() {
        return null;
    }

    /**
     * 获取支付渠道返回结果的处理,返回map集合
     * 
     * @throws JSONException
     */
    @Override
    public Map<String, String> parseResponseToMap(final String response) throws JSONException {
        Map<String, String> result = new HashMap<String, String>();
        LogUtil.d(TAG, LogUtil.getFunctionName() + "payment channel info: " + response);
        JSONObject jsonObj = new JSONObject(response);

        if (jsonObj.has("status")) {
            result.put("status", jsonObj
                .getString("status"));

        }
        if (jsonObj.has("description")) {
            result.put(
                    "description",
                    jsonObj.getString("description"));
        }
        if (jsonObj.has("gold_coin")) {
            result.put("gold_coin", jsonObj
                .getString("gold_coin"));
        }
        if (jsonObj.has("pay_channel")) {
            // getJSONObject throws JSONException when pay_channel is present but not an object. A
            // null pay_channel therefore fails the whole parse, even though status has already
            // been read.
            JSONObject paychannel = jsonObj
                    .getJSONObject("pay_channel");
            if (paychannel.has("topChannel")) {
                JSONObject topChannelInfos = paychannel
                        .getJSONObject("topChannel");
                if (topChannelInfos
                        .has("channel")) {
                    // The top channel's channel and msg are stored under the plain keys channel
                    // and msg, next to status and description.
                    result.put("channel",
                            topChannelInfos.getString("channel"));
                }
                if (topChannelInfos.has("msg")) {
                    result.put("msg",
                            topChannelInfos.getString("msg"));

                }
            }
            if (paychannel
                    .has("supportChannel")) {
                // The array is kept as its JSON text, for example ["a","b"], so readers must parse
                // it again to get the entries.
                result.put("supportChannel", paychannel
                    .getJSONArray("supportChannel").toString());
            }
        }
        return result;
    }

}
