/*
 * Request that creates a gold-coin trade for an external order. The constructor stores url, order
 * number, app id, token and submit time on inherited and own fields, and prepareDateToJson sends
 * all five. parseResponseToMap copies the reply's top-level fields into a map under their own
 * names. prepareDateToMap always returns null, so only the JSON form carries data.
 */
package com.obtatec.pay.manager.request;

import com.obtatec.pay.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 创建交易信息
 */
public class CreateGoldTransaction extends PayHttpRequest {
	private static final String TAG = "CreateGoldTransaction";

	public String submitTime;

	public CreateGoldTransaction(final String url, String outOrderNo,
			String appId, String userToken, String submitTime) {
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
			// Any JSONException while filling the body makes the method return null rather than a
			// partial object.
			jsonObj = null;
		}
		return jsonObj;
	}

	@Override
	public Map<String, String> prepareDateToMap() {
		return null;
	}

	/**
	 * 创建交易信息的返回结果的处理,返回map集合
	 * 
	 * @throws JSONException
	 */
	@Override
	public Map<String, String> parseResponseToMap(final String response)
			throws JSONException {
		Map<String, String> result = new HashMap<String, String>();
		LogUtil.d(TAG, LogUtil.getFunctionName() + "payment channel info: "
				+ response);
		// Parsing failures propagate as JSONException. Each field below is copied only when
		// present, so a reply holding just status and description gives a two-entry map with no
		// trade_no.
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
		if (jsonObj
				.has("trade_no")) {
			result.put(
					"trade_no",
					jsonObj.getString("trade_no"));
		}
		if (jsonObj
				.has("total_fee")) {
			result.put(
					"total_fee",
					jsonObj.getString("total_fee"));
		}
		if (jsonObj
				.has("gold_coin")) {
			// getString turns numeric values into their decimal text, so a gold_coin of 100 is
			// stored as "100".
			result.put("gold_coin",
					jsonObj.getString("gold_coin"));
		}
		if (jsonObj.has("tel_num")) {
			result.put(
					"tel_num",
					jsonObj.getString("tel_num"));
		}
		if (jsonObj.has("note")) {
			result.put("note",
					jsonObj.getString("note"));
		}
		return result;
	}
}
