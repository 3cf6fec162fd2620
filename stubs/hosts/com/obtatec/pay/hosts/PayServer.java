/*
 * Stand-in for the pay server (a small working replacement): the JDK's HttpServer on 127.0.0.1 and
 * a free port, serving the JSON requests of com.obtatec.pay.manager.request at the paths Constant
 * builds. Accounts, orders, trades and recharges live in memory, seeded from pay-server.json
 * beside this file; each reply is computed from the request and that state. Every reply is HTTP
 * 200 with the outcome in "status"; an unknown path is HTTP 404. Coins are credited only when a
 * billing channel reports payment, which its stand-ins never do.
 */
package com.obtatec.pay.hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the data file and binds a loopback server on a free port in the constructor; start begins
 * serving and returns the base URL, and stop ends it at once. serve strips the path prefix and
 * dispatches by name inside the instance lock, so the maps and the shared trade counter change for
 * one request at a time. A trade starts "open" and ends "paid" or "cancelled", and of all the
 * handlers only goldPay subtracts coins from an account.
 */
public class PayServer {
    public static final String DATA_FILE = "stubs/hosts/pay-server.json";
    private final HttpServer mServer;
    private final JSONObject mMerchant;
    /** token -> account, keeping the fields QueryConsumptionRecord reads. */
    public final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
    /** app_id + "/" + out_order_no -> order. */
    public final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private final JSONObject mPayChannels;
    /** The recharge ways, in the order getRechargeChannel lists them. */
    public final JSONArray rechargeChannels;
    /** trade_no -> {order, token, amount, state: open, paid or cancelled}. */
    public final Map<String, JSONObject> trades = new HashMap<String, JSONObject>();
    /** rechargeNo -> {token, channel, amount, state}. */
    public final Map<String, JSONObject> recharges = new HashMap<String, JSONObject>();
    private int mLastNumber = 0;

    public PayServer() throws IOException, JSONException {
        JSONObject data = new JSONObject(
            new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        mMerchant = data.getJSONObject("merchant");
        JSONArray list = data.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            accounts.put(list.getJSONObject(i).getString("token"), list.getJSONObject(i));
        }
        list = data.getJSONArray("orders");
        for (int i = 0; i < list.length(); i++) {
            JSONObject order = list.getJSONObject(i);
            orders.put(order.getString("app_id") + "/" + order.getString("out_order_no"), order);
        }
        mPayChannels = data.getJSONObject("pay_channels");
        rechargeChannels = data.getJSONArray("recharge_channels");
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/pay/", this::serve);
    }

    /** Starts serving and returns the base address for the gnpay.server setting. */
    public String start() {
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONObject request = new JSONObject(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject answer;
            synchronized (this) {
                // substring(5) drops the "/pay/" prefix of the context made in the constructor, so
                // "/pay/goldPay" becomes "goldPay"; any name the switch does not know, such as
                // "a/b", yields null and an HTTP 404.
                answer = answer(exchange.getRequestURI().getPath().substring(5), request);
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            reply = answer.toString();
        } catch (JSONException e) {
            reply = "{\"status\":\"400\",\"description\":\"Bad request\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "getPayChannel": return getPayChannel(request);
            case "createTrade": return createTrade(request);
            case "createGoldTrade": return createGoldTrade(request);
            case "goldPay": return goldPay(request);
            case "cancelGoldTrade": return cancelGoldTrade(request);
            case "createGoldRecharge": return createGoldRecharge(request);
            case "getRechargeChannel": return getRechargeChannel(request);
            case "queryConsumeRecord": return queryConsumeRecord(request);
            default: return null;
        }
    }

    private JSONObject getPayChannel(JSONObject request) throws JSONException {
        JSONObject account = accounts.get(request.optString("user_token"));
        if (account == null) {
            return error("401", "Unknown user token");
        }
        JSONObject channels = mPayChannels.optJSONObject(request.optString("app_id"));
        if (channels == null) {
            return error("404", "Unknown app");
        }
        return ok().put("gold_coin", account.getInt("gold_coin")).put("pay_channel", channels);
    }

    private JSONObject createTrade(JSONObject request) throws JSONException {
        if (!accounts.containsKey(request.optString("user_token"))) {
            return error("401", "Unknown user token");
        }
        JSONObject order = order(request);
        if (order == null) {
            return error("404", "Unknown order");
        }
        String channel = request.optString("pay_channel");
        JSONArray supported = mPayChannels.getJSONObject(order.getString("app_id"))
            .getJSONArray("supportChannel");
        if (!contains(supported, channel)) {
            return error("407", "This app does not take pay channel " + channel);
        }
        String tradeNo = nextNumber("T");
        trades.put(tradeNo, new JSONObject().put("order", order)
            .put("token", request.getString("user_token"))
            .put("amount", order.getInt("amount")).put("state", "open"));
        return ok().put("pay_channel", channel).put("submit_time", request.optString("submit_time"))
            .put("trade_data", tradeData(channel, tradeNo, order.getInt("amount")));
    }

    private JSONObject createGoldTrade(JSONObject request) throws JSONException {
        // A token may carry MD5(app_id + "true" + out_order_no + submit_time) after it, which says
        // the user confirmed the password for this order; a wrong one asks for it again.
        String token = request.optString("user_token");
        JSONObject account = accounts.get(token);
        // 32 is the length of the hex MD5 suffix; the suffix is checked only when the whole token
        // is not itself an account, so a bare token skips the password check.
        if (account == null && token.length() > 32) {
            account = accounts.get(token.substring(0, token.length() - 32));
            if (account != null && !token.endsWith(md5(request.optString("app_id") + "true"
                + request.optString("out_order_no") + request.optString("submit_time")))) {
                return error("410", "Please confirm your password again");
            }
        }
        if (account == null) {
            return error("401", "Unknown user token");
        }
        JSONObject order = order(request);
        if (order == null) {
            return error("404", "Unknown order");
        }
        int amount = order.getInt("amount");
        // Scans every trade so that an order has at most one open trade; the 405 reply hands back
        // the number of the open one, and == works because each order object comes from the same
        // orders map.
        for (Map.Entry<String, JSONObject> trade : trades.entrySet()) {
            if (trade.getValue().get("order") == order
                && "open".equals(trade.getValue().getString("state"))) {
                return goldTrade(error("405", "This order already has an unpaid trade"),
                    account, amount).put("trade_no", trade.getKey());
            }
        }
        if (account.getInt("gold_coin") < amount) {
            return goldTrade(error("408", "Your gold balance is too low"), account, amount);
        }
        String tradeNo = nextNumber("G");
        trades.put(tradeNo, new JSONObject().put("order", order)
            .put("token", account.getString("token")).put("amount", amount).put("state", "open"));
        return goldTrade(ok(), account, amount).put("trade_no", tradeNo);
    }

    private JSONObject goldPay(JSONObject request) throws JSONException {
        JSONObject trade = trades.get(request.optString("trade_no"));
        JSONObject refusal = refuseTrade(trade, request);
        if (refusal != null) {
            return refusal;
        }
        JSONObject account = accounts.get(trade.getString("token"));
        int amount = trade.getInt("amount");
        if (account.getInt("gold_coin") < amount) {
            return error("408", "Your gold balance is too low");
        }
        account.put("gold_coin", account.getInt("gold_coin") - amount);
        account.put("used_gold_coin", account.getInt("used_gold_coin") + amount);
        trade.put("state", "paid");
        return ok().put("gold_coin", account.getInt("gold_coin"));
    }

    private JSONObject cancelGoldTrade(JSONObject request) throws JSONException {
        JSONObject trade = trades.get(request.optString("trade_no"));
        JSONObject refusal = refuseTrade(trade, request);
        if (refusal != null) {
            return refusal;
        }
        trade.put("state", "cancelled");
        return ok().put("gold_coin", accounts.get(trade.getString("token")).getInt("gold_coin"));
    }

    private JSONObject createGoldRecharge(JSONObject request) throws JSONException {
        if (!accounts.containsKey(request.optString("user_token"))) {
            return error("401", "Unknown user token");
        }
        String amount = request.optString("amount");
        if (!amount.matches("[0-9]+") || new BigInteger(amount).signum() <= 0) {
            return error("406", "The amount must be a whole number above 0");
        }
        JSONObject channel = null;
        for (int i = 0; i < rechargeChannels.length(); i++) {
            if (rechargeChannels.getJSONObject(i).getString("channel")
                .equals(request.optString("recharge_channel"))) {
                channel = rechargeChannels.getJSONObject(i);
            }
        }
        if (channel == null) {
            return error("407", "Unknown recharge channel");
        }
        // A recharge channel without its own "pay_channel" field is billed under its channel id.
        String payChannel = channel.optString("pay_channel", channel.getString("channel"));
        String rechargeNo = nextNumber("R");
        recharges.put(rechargeNo, new JSONObject().put("token", request.getString("user_token"))
            .put("channel", channel.getString("channel")).put("amount", amount)
            .put("state", "open"));
        return ok().put("rechargeNo", rechargeNo).put("recharge_channel", payChannel)
            .put("trade_data", tradeData(payChannel, rechargeNo, Integer.parseInt(amount)));
    }

    private JSONObject getRechargeChannel(JSONObject request) throws JSONException {
        String token = request.optString("user_token");
        if (!accounts.containsKey(token)) {
            return error("401", "Unknown user token");
        }
        if (!md5(request.optString("app_id") + token).equals(request.optString("sign"))) {
            return error("403", "Wrong sign");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < rechargeChannels.length(); i++) {
            JSONObject channel = rechargeChannels.getJSONObject(i);
            list.put(new JSONArray().put(channel.getString("channel"))
                .put(channel.getString("strategy")).put(channel.getString("message")));
        }
        return ok().put("recharge_channel", list);
    }

    private JSONObject queryConsumeRecord(JSONObject request) throws JSONException {
        JSONObject account = accounts.get(request.optString("user_token"));
        if (account == null) {
            return error("401", "Unknown user token");
        }
        JSONObject reply = ok();
        for (Iterator<String> keys = account.keys(); keys.hasNext();) {
            String key = keys.next();
            if (!"token".equals(key)) {
                reply.put(key, account.get(key));
            }
        }
        return reply;
    }

    /** Why the request's user may not pay or cancel the trade, or null when it may. */
    private static JSONObject refuseTrade(JSONObject trade, JSONObject request)
        throws JSONException {
        if (trade == null || !trade.getString("token").equals(request.optString("user_token"))) {
            return error("404", "Unknown trade");
        }
        if (!"open".equals(trade.getString("state"))) {
            return error("409", "This trade is " + trade.getString("state"));
        }
        return null;
    }

    private JSONObject order(JSONObject request) {
        return orders.get(request.optString("app_id") + "/" + request.optString("out_order_no"));
    }

    private JSONObject tradeData(String channel, String number, int amount) throws JSONException {
        if ("103".equals(channel)) {
            return new JSONObject().put("token_id", "tenpay-" + number)
                .put("bargainor_id", mMerchant.getString("bargainor_id"));
        }
        return new JSONObject().put("order_info", "out_trade_no=" + number + "&total_fee=" + amount)
            .put("sp_id", mMerchant.getString("sp_id"))
            .put("sys_provider", mMerchant.getString("sys_provider"));
    }

    private static JSONObject goldTrade(JSONObject reply, JSONObject account, int amount)
        throws JSONException {
        return reply.put("total_fee", amount).put("gold_coin", account.getInt("gold_coin"))
            .put("tel_num", account.getString("tel_num"));
    }

    private String nextNumber(String prefix) {
        // One counter serves all prefixes, so calls made in turn give "T1", "G2", "R3" and no two
        // trades or recharges share a number.
        return prefix + (++mLastNumber);
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "200");
    }

    private static JSONObject error(String status, String description) throws JSONException {
        return new JSONObject().put("status", status).put("description", description);
    }

    static String md5(String text) {
        try {
            // %032x keeps leading zeros, so a digest whose first byte is below 0x10 still gives 32
            // characters.
            return String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
