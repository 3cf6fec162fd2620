/*
 * Request that cancels a gold-coin trade: it sends the trade number and user token as JSON and
 * reduces the reply to a flat map. The url passed in is kept on the inherited field but is not put
 * into the JSON body. prepareDateToMap always returns null.
 */
package com.obtatec.pay.manager.request;

import com.obtatec.pay.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 取消交易
 */
public class CancelGoldTransaction extends PayHttpRequest {
    private static final String TAG = "CancelOrder";

    String tradeNo = "";

    public CancelGoldTransaction(final String url, String tradeNo, String userToken) {
        this.url = url;
        this.tradeNo = tradeNo;
        this.userToken = userToken;
    }

    @Override
    public JSONObject prepareDateToJson() {

        LogUtil.d(TAG, LogUtil.getThreadName());
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("trade_no", tradeNo);
            jsonObj.put("user_token", userToken);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the method returns null instead of a partly filled object.
            jsonObj = null;
        }
        return jsonObj;
    }

    @Override
    public Map<String, String> prepareDateToMap() {
        return null;
    }

    /**
     * 取消交易的返回结果的处理,返回map集合
     * 
     * @throws JSONException
     */
    @Override
    public Map<String, String> parseResponseToMap(final String response) throws JSONException {
        Map<String, String> result = new HashMap<String, String>();
        LogUtil.d(TAG, LogUtil.getFunctionName() + "payment channel info: " + response);
        // A malformed response throws JSONException to the caller. Keys missing from the reply are
        // also missing from the map, so a reply of {"status":"0"} gives a map with one entry.
        JSONObject jsonObj = new JSONObject(response);

        if (jsonObj.has("status")) {
            result.put("status", jsonObj.getString("status"));

        }
        if (jsonObj.has("description")) {
            result.put("description", jsonObj
                .getString("description"));
        }
        if (jsonObj.has("gold_coin")) {
            result.put("gold_coin", jsonObj
                .getString("gold_coin"));
        }
        return result;
    }

}
