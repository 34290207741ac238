/*
 * Robolectric tests for the library's HTTP helpers against a local JDK HttpServer acting as proxy.
 * The http.proxyHost and proxyPort properties send requests for the unresolvable example host to
 * it, and it sees the full URL as the request URI. The handler records the last headers, URI and
 * body, numbers responses to issue tokens T1, T2 and so on, and answers 500 for paths ending in
 * /fail. Tests check that the stored token and uid go out as headers, returned ones are saved,
 * errors reach onFailure, and forward calls carry target and method headers.
 */
package com.dalsanex.arocklite.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dalsanex.arocklite.utils.LYPreferencesUtils;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LYHttpClientTest {
    /**
     * Never resolved. The proxy properties route it to the local server.
     */
    private static final String BASE = "http://ly.api.example";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Volatile because the server thread writes these and the test thread reads them.
     */
    private volatile Headers lastHeaders;
    private volatile String lastUri;
    private volatile String lastBody;
    /**
     * Counts responses per test instance, so the first reply returns token T1 and the second T2.
     */
    private final AtomicInteger served = new AtomicInteger();
    /**
     * Maps request URI to its url header. lastHeaders alone would be overwritten when forwards run
     * back to back.
     */
    private final Map<String, String> forwardedTo = new ConcurrentHashMap<String, String>();

    /** Collects the first callback: a response object, or the failure status. */
    static class Result extends LYHttpClientUtil.OnRequestSuccess {
        /**
         * Null until a callback runs. It then holds a JSONObject on success or an Integer status
         * on failure.
         */
        volatile Object value;

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            value = response;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
            value = statusCode;
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads the whole body before answering so lastBody is complete.
                for (int b; (b = in.read()) != -1; ) {
                    body.write(b);
                }
                lastHeaders = ex.getRequestHeaders();
                lastUri = ex.getRequestURI().toString();
                lastBody = body.toString("UTF-8");
                // Only forward requests carry a url header, so plain calls add nothing.
                if (lastHeaders.getFirst("url") != null) {
                    forwardedTo.put(lastUri, lastHeaders.getFirst("url"));
                }
                int n = served.incrementAndGet();
                boolean fail = lastUri.endsWith("/fail");
                byte[] out = (fail ? "{\"error\":\"boom\"}" : "{\"success\":true}").getBytes("UTF-8");
                ex.getResponseHeaders().add("Content-Type", "application/json");
                // Each response sends a new token, so each test can check the client saved the
                // latest one.
                ex.getResponseHeaders().add("accessToken", "T" + n);
                ex.getResponseHeaders().add("uid", "42");
                ex.sendResponseHeaders(fail ? 500 : 200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        server.start();
        // Sends requests through this server as proxy, which is why lastUri is absolute and Host
        // stays ly.api.example.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Seeds stored token T0 and uid 7 so the first request has known headers to send.
        LYHeaderSave.setToken(ctx, "T0");
        LYHeaderSave.setUid(ctx, "7");
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        // the forward headers stay on the shared client; later test classes use it for plain calls
        for (String h : new String[] {"Content-Type", "url", "method"}) {
            LYHttpUtil.addHeader(h, null);
        }
    }

    private static Object await(Result r) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 s, idling the main looper each time so callbacks
        // posted there run.
        for (int i = 0; i < 200 && r.value == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", r.value);
        return r.value;
    }

    @Test
    public void postsCarryStoredHeadersAndSaveReturnedOnes() throws Exception {
        RequestParams params = new RequestParams();
        params.put("name", "Ann");
        Result form = new Result();
        LYHttpClientUtil.post(ctx, BASE + "/form", params, form);
        assertTrue(((JSONObject) await(form)).getBoolean("success"));
        assertEquals(BASE + "/form", lastUri);
        assertEquals("ly.api.example", lastHeaders.getFirst("Host"));
        // The first post carries the seeded T0 and 7.
        assertEquals("T0", lastHeaders.getFirst("accessToken"));
        assertEquals("7", lastHeaders.getFirst("uid"));
        assertTrue(lastBody.contains("name=Ann"));
        // The reply's T1 and uid 42 are saved. The token is also readable from preferences under
        // TOKEN.
        assertEquals("T1", LYHeaderSave.getToken(ctx));
        assertEquals("42", LYHeaderSave.getUid(ctx));
        assertEquals("T1", LYPreferencesUtils.getResquestHeaders(ctx, "TOKEN"));

        Result json = new Result();
        LYHttpClientUtil.post(ctx, BASE + "/json", new JSONObject().put("a", 1), json);
        await(json);
        // The JSON post sends the saved T1 and its reply's T2 is stored in turn.
        assertEquals("T1", lastHeaders.getFirst("accessToken"));
        assertEquals("42", lastHeaders.getFirst("uid"));
        assertTrue(lastHeaders.getFirst("Content-Type").startsWith("application/json"));
        assertEquals(1, new JSONObject(lastBody).getInt("a"));
        assertEquals("T2", LYHeaderSave.getToken(ctx));
    }

    @Test
    public void serverErrorReachesOnFailureAndForwardSendsTarget() throws Exception {
        Result failed = new Result();
        LYHttpClientUtil.get(ctx, BASE + "/fail", failed);
        // The 500 reaches onFailure, so value holds the status as an Integer.
        assertEquals(500, await(failed));

        Result forwarded = new Result();
        LYHttpClientForwardUtil.post(ctx, BASE + "/forward", "http://backend.example/orders", "GET", forwarded);
        await(forwarded);
        // The forward request itself goes to BASE/forward. The real target travels only in the url
        // and method headers.
        assertEquals(BASE + "/forward", lastUri);
        assertEquals("http://backend.example/orders", lastHeaders.getFirst("url"));
        assertEquals("GET", lastHeaders.getFirst("method"));

        Result a = new Result(), b = new Result(), c = new Result();
        // Three forwards back to back, one through postThread. Per-request records check that each
        // carried its own target despite the shared client.
        LYHttpClientForwardUtil.post(ctx, BASE + "/forward/a", "http://backend.example/a", "GET", a);
        LYHttpClientForwardUtil.postThread(ctx, BASE + "/forward/b", "http://backend.example/b", "GET", b);
        LYHttpClientForwardUtil.post(ctx, BASE + "/forward/c", "http://backend.example/c", "GET", c);
        await(a);
        await(b);
        await(c);
        for (String t : new String[] {"a", "b", "c"}) {
            assertEquals("http://backend.example/" + t, forwardedTo.get(BASE + "/forward/" + t));
        }
    }
}
