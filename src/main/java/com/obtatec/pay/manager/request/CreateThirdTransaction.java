/*
 * Request that creates a trade paid through an outside pay channel. Unlike the gold-coin requests,
 * the url is not put in the JSON body, while pay_channel is. parseResponseToMap never throws:
 * every failure is caught, and whatever entries were added before it are returned.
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
public class CreateThirdTransaction extends PayHttpRequest {
	private static final String TAG = "CreateThirdTransaction";

	public String submitTime;
	public String payChannel;

	public CreateThirdTransaction(final String url, String outOrderNo,
			String appId, String userToken, String submitTime,
			String payChannel) {
		this.url = url;
		this.outOrderNumber = outOrderNo;
		this.appId = appId;
		this.userToken = userToken;
		this.submitTime = submitTime;
		this.payChannel = payChannel;
	}

	@Override
	public JSONObject prepareDateToJson() {
		JSONObject jsonObj = new JSONObject();

		try {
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
			jsonObj.put(
					"pay_channel",
					payChannel);
		} catch (JSONException e) {
			// A JSONException here still returns the object, holding the keys put before the
			// failure.
			e.printStackTrace();
		}
		return jsonObj;
	}

	@Override
	public Map<String, String> prepareDateToMap() {
		return null;
	}

	/**
	 * 创建交易信息的返回结果的处理,返回map集合
	 */
	@Override
	public Map<String, String> parseResponseToMap(final String jsonString) {

		LogUtil.d(TAG, LogUtil.getThreadName() + "response:" + jsonString);
		Map<String, String> result = new HashMap<String, String>();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj
					.has("pay_channel")) {
				result.put(
						"payChannel",
						jsonObj.getString("pay_channel"));
			}
			if (jsonObj
					.has("submit_time")) {
				result.put(
						"submit_time",
						jsonObj.getString("submit_time"));
			}

			if (jsonObj
					.has("status")) {
				// getInt accepts a number or numeric text, so 200 and "200" both become "200". A
				// non-numeric status throws into the catch, leaving only payChannel and
				// submit_time, and description is read only when status exists.
				result.put(
						"status",
						String.valueOf(jsonObj.getInt("status")));

				if (jsonObj
						.has("description")) {
					result.put(
							"description",
							jsonObj.getString("description"));

				}
			}

			if (jsonObj.has("trade_data")) {
				String tradeData = jsonObj
						.getString("trade_data");
				if (!tradeData.equals("null")) {
					JSONObject msg = new JSONObject(tradeData);
					if (msg.has("order_info")) {
						result.put(
								"orderInfo",
								msg.getString("order_info"));
					} else if (msg.has("token_id")
							&& msg.has("bargainor_id")) {
						result.put(
								"token_id",
								msg.getString("token_id"));
						result.put(
								"bargainor_id",
								msg.getString("bargainor_id"));
					} else {
						// This lands in the catch below, so a trade_data without order_info or the
						// token pair also leaves the map without spId and sysProvider.
						throw new JSONException("has not orderInfo");
					}
					if (msg.has("sp_id")) {
						result.put(
								"spId",
								msg.getString("sp_id"));
					}
					if (msg.has("sys_provider")) {
						result.put(
								"sysProvider",
								msg.getString("sys_provider"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
