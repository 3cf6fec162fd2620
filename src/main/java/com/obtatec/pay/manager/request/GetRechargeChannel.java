/*
 * Request for an app's recharge channels. It sends app id, user token and a sign value, all stored
 * on inherited fields, and leaves the url out of the body. parseResponseToMap copies status,
 * description and recharge_channel into a map.
 */
package com.obtatec.pay.manager.request;

import com.obtatec.pay.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取充值渠道
 * 
 */
public class GetRechargeChannel extends PayHttpRequest {
	private static final String TAG = "GetRechargeChannel";

	public GetRechargeChannel(final String url, String appId,
			String userToken, String sign) {
		this.url = url;
		this.appId = appId;
		this.userToken = userToken;
		this.sign = sign;
	}

	@Override
	public JSONObject prepareDateToJson() {

		LogUtil.d(TAG, LogUtil.getThreadName());
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(
					"app_id",
					appId);
			jsonObj.put(
					"user_token",
					userToken);
			jsonObj.put(
					"sign",
					sign);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSONException the body becomes null instead of a partial object.
			jsonObj = null;
		}
		return jsonObj;
	}

	@Override
	public Map<String, String> prepareDateToMap() {
		return null;
	}

	/**
	 * 获取充值渠道返回结果的处理,返回map集合
	 * 
	 * @throws JSONException
	 */
	@Override
	public Map<String, String> parseResponseToMap(final String response)
			throws JSONException {
		Map<String, String> result = new HashMap<String, String>();
		LogUtil.d(TAG, LogUtil.getFunctionName() + "recharge channel info: "
				+ response);
		JSONObject jsonObj = new JSONObject(response);

		if (jsonObj
				.has("status")) {
			result.put(
					"status",
					jsonObj.getString("status"));

		}
		if (jsonObj
				.has("description")) {
			result.put(
					"description",
					jsonObj.getString("description"));
		}
		// recharge_channel is read as a string; if it is a JSON array or object, getString gives
		// its JSON text, which the reader must parse again.
		if (jsonObj
				.has("recharge_channel")) {
			result.put(
					"recharge_channel",
					jsonObj.getString("recharge_channel"));
		}

		return result;
	}

}
