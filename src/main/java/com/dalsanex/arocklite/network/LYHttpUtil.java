/*
 * Wraps one shared AsyncHttpClient in static get/post/put/delete helpers. Headers come from two
 * maps. One is a synchronized shared map that persists across requests. The other is a per-thread
 * map holding only what that thread set since its last request. The client's sendRequest override
 * merges the two, with thread values winning, and then clears the thread map. Every helper fetches
 * the client through client(), which first applies the JVM proxy properties.
 */
package com.dalsanex.arocklite.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 共用一个 AsyncHttpClient：头、超时、cookie 在之后的请求中一直有效。
 * 每个请求带上它发出时的头，本线程自上次请求后设的头优先，所以并发的请求各带各的头。
 * 设置了 http.proxyHost/http.proxyPort 时经该代理发送。
 */
public class LYHttpUtil {
    /**
     * Guarded by its own monitor. It is read only as a copy inside sendRequest.
     */
    private static final Map<String, String> headers = new HashMap<String, String>();
    /**
     * Per-thread overrides, including null values that suppress a header on this thread's next
     * request.
     */
    private static final ThreadLocal<Map<String, String>> threadHeaders = new ThreadLocal<Map<String, String>>() {
        @Override
        protected Map<String, String> initialValue() {
            return new HashMap<String, String>();
        }
    };
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest,
                                            String contentType, ResponseHandlerInterface responseHandler, Context context) {
            Map<String, String> sent;
            synchronized (headers) {
                sent = new HashMap<String, String>(headers);
            }
            // Thread entries overwrite shared ones with the same name, and clearing afterwards
            // limits them to one request. Example: shared TOKEN=a, this thread sets TOKEN=b, then
            // another thread sets TOKEN=c. The copy holds c, the overlay restores b, and b is
            // sent.
            sent.putAll(threadHeaders.get());
            threadHeaders.get().clear();
            for (Map.Entry<String, String> header : sent.entrySet()) {
                // A null value, left by addHeader(name, null), sends nothing for that name.
                if (header.getValue() != null) {
                    // setHeader replaces any header of the same name already on the request.
                    uriRequest.setHeader(header.getKey(), header.getValue());
                }
            }
            return super.sendRequest(httpClient, httpContext, uriRequest, contentType, responseHandler, context);
        }
    };

    private static AsyncHttpClient client() {
        String host = System.getProperty("http.proxyHost");
        if (host != null && host.length() > 0) {
            // The proxy is reapplied on every call, so property changes take effect on the next
            // request. A missing port defaults to 80, and a non-numeric port throws
            // NumberFormatException.
            client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
        return client;
    }

    /**
     * value 为 null 时不再发送该头
     */
    public static void addHeader(String name, String value) {
        synchronized (headers) {
            if (value == null) {
                headers.remove(name);
            } else {
                headers.put(name, value);
            }
        }
        // The value is also recorded per thread, null included, so this thread's next request uses
        // it even if another thread changes the shared map meanwhile.
        threadHeaders.get().put(name, value);
    }

    /**
     * Timeout in milliseconds, applied on the shared client to requests sent after this call.
     */
    public static void addTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    public static void setCookieStore(CookieStore cookieStore) {
        client.setCookieStore(cookieStore);
    }

    public static void get(String url, ResponseHandlerInterface handler) {
        client().get(url, handler);
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client().get(url, params, handler);
    }

    public static void post(String url, ResponseHandlerInterface handler) {
        client().post(url, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client().post(url, params, handler);
    }

    public static void post(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface handler) {
        client().post(context, url, entity, contentType, handler);
    }

    /**
     * Sends the same request as get(url, handler).
     */
    public static void getRoom(String url, ResponseHandlerInterface handler) {
        client().get(url, handler);
    }

    public static void postRoom(String url, RequestParams params, ResponseHandlerInterface handler) {
        client().post(url, params, handler);
    }

    public static void put(String url, ResponseHandlerInterface handler) {
        client().put(url, handler);
    }

    public static void put(String url, RequestParams params, ResponseHandlerInterface handler) {
        client().put(url, params, handler);
    }

    public static void put(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface handler) {
        client().put(context, url, entity, contentType, handler);
    }

    public static void delete(String url, ResponseHandlerInterface handler) {
        client().delete(url, handler);
    }

    public static void delete(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client().delete(url, params, handler);
    }

    public static void delete(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface handler) {
        client().delete(context, url, entity, contentType, handler);
    }

    /**
     * 独立的同步 HttpClient，同样走代理设置
     */
    public static HttpClient getNewHttpClient() {
        // Makes a fresh client on each call that shares no headers, cookies or timeouts with the
        // async client. Only the proxy comes from the same properties.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        String host = System.getProperty("http.proxyHost");
        if (host != null && host.length() > 0) {
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(host, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
        }
        return httpClient;
    }
}
