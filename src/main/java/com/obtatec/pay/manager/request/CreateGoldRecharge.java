/*
 * Request that creates a gold-coin recharge. The constructor captures channel, amount, token and
 * strategy id, and prepareDateToJson packs them with the url under the RequestKey names.
 * parseResponseToMap flattens the server reply and unpacks the nested trade_data, renaming some
 * keys, so readers of the map must use the new names such as orderInfo, spId and sysProvider.
 */
package com.obtatec.pay.manager.request;

import com.obtatec.pay.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 创建金币充值
 */
public class CreateGoldRecharge extends PayHttpRequest {
	private static final String TAG = "CreateGoldRecharge";

	public String rechargeChannel;
	public String amount;
	public String strategyId;

	/**
	 * Key names used in the JSON request body; these include url, which goes into the body as well
	 * as onto the inherited field.
	 */
	public class RequestKey {
		public static final String url = "url";
		public static final String amount = "amount";
		public static final String user_token = "user_token";
		public static final String recharge_channel = "recharge_channel";
		public static final String strategyId = "strategyId";
	}

	public CreateGoldRecharge(final String url, String rechargeChannel,
			String amount, String userToken, String strategyId) {
		this.url = url;
		this.rechargeChannel = rechargeChannel;
		this.amount = amount;
		this.userToken = userToken;
		this.strategyId = strategyId;
	}

	@Override
	public JSONObject prepareDateToJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(RequestKey.url, url);
			jsonObj.put(RequestKey.recharge_channel, rechargeChannel);
			jsonObj.put(RequestKey.amount, amount);
			jsonObj.put(RequestKey.user_token, userToken);
			jsonObj.put(RequestKey.strategyId, strategyId);
		} catch (JSONException e) {
			// On a JSONException the object built so far is still returned, holding whatever keys
			// were put before the failure.
			e.printStackTrace();
		}

		return jsonObj;
	}

	@Override
	public Map<String, String> prepareDateToMap() {
		return null;
	}

	/**
	 * 创建充值信息的返回结果的处理,返回map集合
	 * 
	 * @throws JSONException
	 */
	@Override
	public Map<String, String> parseResponseToMap(final String response)
			throws JSONException {
		Map<String, String> result = new HashMap<String, String>();
		LogUtil.d(TAG, LogUtil.getFunctionName() + "payment channel info: "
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
		if (jsonObj.has("rechargeNo")) {
			result.put(
					"rechargeNo",
					jsonObj.getString("rechargeNo"));
		}
		if (jsonObj
				.has("recharge_channel")) {
			result.put(
					"recharge_channel",
					jsonObj.getString("recharge_channel"));
		}
		if (jsonObj
				.has("trade_data")) {

			String tradeData = jsonObj
					.getString("trade_data");
			// getString yields the text "null" for a JSON null value, so this skips a trade_data
			// that is null as well as one that is the literal string.
			if (!tradeData.equals("null")) {
				JSONObject msg = new JSONObject(tradeData);
				// order_info takes priority: when it is present, token_id and bargainor_id are not
				// copied even if the reply holds them. Those two are only ever copied as a pair.
				if (msg.has("order_info")) {
					result.put("orderInfo",
							msg.getString("order_info"));
				} else if (msg.has("token_id")
						&& msg.has("bargainor_id")) {
					result.put("token_id",
							msg.getString("token_id"));
					result.put("bargainor_id",
							msg.getString("bargainor_id"));
				}
				if (msg.has("sp_id")) {
					result.put("spId",
							msg.getString("sp_id"));
				}
				if (msg.has("sys_provider")) {
					result.put("sysProvider",
							msg.getString("sys_provider"));
				}
			}
		}
		return result;
	}
}
