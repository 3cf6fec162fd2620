/*
 * Requests a consumption record using only the user token and flattens the reply into a string
 * map. The constructor sets url and userToken, and prepareDateToJson sends just user_token.
 * parseResponseToMap copies status, description, out_uid, tel_num and the silver and gold coin
 * values (plain, freeze_ and used_) whenever each key is present.
 */
package com.obtatec.pay.manager.request;

import com.obtatec.pay.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryConsumptionRecord extends PayHttpRequest {

	private static final String TAG = "QueryConsumptionRecord";

	public QueryConsumptionRecord(String requestUrl, String mUserToken) {
		this.url = requestUrl;
		this.userToken = mUserToken;
	}

	@Override
	public JSONObject prepareDateToJson() {
		LogUtil.d(TAG, LogUtil.getThreadName());
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("user_token", userToken);
		} catch (JSONException e) {
			e.printStackTrace();
			// A failed put returns null instead of an object missing the token.
			jsonObj = null;
		}
		return jsonObj;
	}

	@Override
	public Map<String, String> prepareDateToMap() {
		return null;
	}

	@Override
	public Map<String, String> parseResponseToMap(String responseResult) {
		LogUtil.d(TAG, LogUtil.getThreadName() + "Consume record: "
				+ responseResult);
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonObj;
		// Any exception while parsing is caught and printed, so malformed text returns the keys
		// copied before the failure, possibly an empty map, rather than throwing as GoldPayment
		// does.
		try {
			jsonObj = new JSONObject(responseResult);
			if (jsonObj.has("status")) {
				map.put("status", jsonObj.getString("status"));
			}
			if (jsonObj.has("description")) {
				map.put("description",
						jsonObj.getString("description"));
			}

			if (jsonObj.has("out_uid")) {
				map.put("out_uid", jsonObj.getString("out_uid"));
			}
			if (jsonObj.has("tel_num")) {
				map.put("tel_num", jsonObj.getString("tel_num"));
			}
			if (jsonObj.has("silver_coin")) {
				map.put("silver_coin",
						jsonObj.getString("silver_coin"));
			}
			if (jsonObj.has("gold_coin")) {
				map.put("gold_coin", jsonObj.getString("gold_coin"));
			}
			if (jsonObj.has("freeze_silver_coin")) {
				map.put("freeze_silver_coin",
						jsonObj.getString("freeze_silver_coin"));
			}
			if (jsonObj.has("freeze_gold_coin")) {
				map.put("freeze_gold_coin",
						jsonObj.getString("freeze_gold_coin"));
			}
			if (jsonObj.has("used_silver_coin")) {
				map.put("used_silver_coin",
						jsonObj.getString("used_silver_coin"));
			}
			if (jsonObj.has("used_gold_coin")) {
				map.put("used_gold_coin",
						jsonObj.getString("used_gold_coin"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
