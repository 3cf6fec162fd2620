/*
 * Builds the body of a payment request for one order and turns the server's reply into a string
 * map. The constructor stores the URL, order number and token in fields shared with
 * PayHttpRequest. prepareDateToJson sends them under trade_no and user_token, and
 * parseResponseToMap copies only the status, description and note keys that are present.
 */
package com.obtatec.pay.manager.request;

import com.obtatec.pay.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldPayment extends PayHttpRequest {

	private static final String TAG = "GoldPayment";
	String tradeNo = "";

	public GoldPayment(String requestUrl, String orderNo, String mUserToken) {
		this.url = requestUrl;
		this.tradeNo = orderNo;
		this.userToken = mUserToken;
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
			// A failed put yields null rather than a partly filled object, so callers must check
			// for null.
			jsonObj = null;
		}
		return jsonObj;
	}

	@Override
	public Map<String, String> prepareDateToMap() {
		return null;
	}

	@Override
	public Map<String, String> parseResponseToMap(String responseResult)
			throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		LogUtil.d(TAG, LogUtil.getFunctionName() + "payment channel info: "
				+ responseResult);
		// Malformed reply text throws JSONException out to the caller; nothing here catches it.
		JSONObject jsonObj = new JSONObject(responseResult);

		if (jsonObj.has("status")) {
			map.put("status", jsonObj.getString("status"));
		}
		if (jsonObj.has("description")) {
			map.put("description",
					jsonObj.getString("description"));
		}
		if (jsonObj.has("note")) {
			map.put("note", jsonObj.getString("note"));
		}
		return map;
	}
}
