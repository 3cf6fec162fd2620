/*
 * Declares the contract of one pay server request: subclasses fill the public fields such as url
 * and userToken, build a JSON or map body, and parse the reply text into a string map.
 */
package com.obtatec.pay.manager.request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayHttpRequest {
    public String info = "";
    public String outOrderNumber;
    public String appId;
    public String userToken;
    public String sign;

    public Map<String, String> map = null;
    public JSONObject jsonObj = null;
    public String url = "";

    public String requestUrl;

    public abstract JSONObject prepareDateToJson();

    public abstract Map<String, String> prepareDateToMap();

    public abstract Map<String, String> parseResponseToMap(String responseResult) throws JSONException;
}
