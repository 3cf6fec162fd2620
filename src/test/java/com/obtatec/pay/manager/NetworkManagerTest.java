/*
 * Checks NetworkManager.sendHttpRequest against a JDK HttpServer on a free local port. An echo
 * endpoint returns the posted body, so the test can read back the JSON that was sent, and a broken
 * endpoint answers 500. Failures reach the test as Message.what codes posted to a main-looper
 * Handler, which send collects by idling the looper. The server is started before each test and
 * stopped after it.
 */
package com.obtatec.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obtatec.pay.manager.request.GoldPayment;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    private HttpServer mServer;
    private String mBase;
    /**
     * Collects each message's what in arrival order; only handleMessage, run on the main looper,
     * adds to it.
     */
    private final List<Integer> mMessages = new ArrayList<Integer>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mMessages.add(msg.what);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build mBase.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/echo", exchange -> {
            // Returns the request body unchanged, so the reply is exactly the JSON that was
            // posted.
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.createContext("/broken", exchange -> {
            // A length of -1 sends a response with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    private String send(String url) {
        String reply = new NetworkManager(RuntimeEnvironment.getApplication())
                .sendHttpRequest(new GoldPayment(url, "T-1", "tok"), mHandler);
        // Runs the messages posted during the request, so mMessages is filled before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void postsTheRequestAsJsonAndReturnsTheReply() throws Exception {
        JSONObject echoed = new JSONObject(send(mBase + "/echo"));
        assertEquals("T-1", echoed.getString("trade_no"));
        assertEquals("tok", echoed.getString("user_token"));
        // A successful request posts no message.
        assertEquals(0, mMessages.size());
    }

    @Test
    public void httpErrorSendsElevenAndConnectionFailureSendsTen() {
        // HTTP 500 returns null and posts code 11. Stopping the server makes the next call fail to
        // connect, which returns null and posts code 10.
        assertNull(send(mBase + "/broken"));
        mServer.stop(0);
        assertNull(send(mBase + "/echo"));
        assertEquals(List.of(11, 10), mMessages);
    }
}
