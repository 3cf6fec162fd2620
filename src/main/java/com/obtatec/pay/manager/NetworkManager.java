/*
 * Sends a request's JSON body to the pay server by HTTP POST and returns the reply body. A
 * connection failure posts message 10 to the handler and an HTTP status other than 200 posts
 * message 11; both return null.
 */
package com.obtatec.pay.manager;

import android.content.Context;
import android.os.Handler;

import com.obtatec.pay.manager.request.PayHttpRequest;
import com.obtatec.pay.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds no state, so one instance can serve any number of requests. sendHttpRequest opens a
 * connection to the request's URL, writes the JSON text as UTF-8, and then reads the status. On
 * 200 it copies the reply stream into memory and decodes it as UTF-8. The connection is released
 * on every exit path. Each call blocks for the whole exchange, so callers run it off the main
 * thread.
 */
public class NetworkManager {
    private static final String TAG = "NetworkManager";
    /**
     * In milliseconds, applied separately to connecting and to each read; a timeout raises an
     * IOException and is reported as a connection failure.
     */
    private static final int TIMEOUT = 15000;

    public NetworkManager(Context context) {
    }

    public String sendHttpRequest(PayHttpRequest request, Handler handler) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(String.valueOf(request.prepareDateToJson()).getBytes("UTF-8"));
            // The body must be written and closed before getResponseCode, which sends the request
            // and waits for the reply.
            out.close();
            // Only exactly 200 counts as success; 201 or 204 also take this failure path.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.d(TAG, request.url + " answered " + connection.getResponseCode());
                handler.obtainMessage(11).sendToTarget();
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096-byte chunks until read returns -1. An empty reply body gives "", not
            // null.
            for (int n; (n = in.read(buffer)) != -1;) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.e(TAG, request.url + ": " + e);
            handler.obtainMessage(10).sendToTarget();
            return null;
        } finally {
            // Reached after every return and after the catch, so the connection is always
            // disconnected.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
