package com.dalsanex.arocklite.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 共用一个 AsyncHttpClient：头、超时、cookie 在之后的请求中一直有效。
 * 设置了 http.proxyHost/http.proxyPort 时经该代理发送。
 */
public class LYHttpUtil {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    private static AsyncHttpClient client() {
        String host = System.getProperty("http.proxyHost");
        if (host != null && host.length() > 0) {
            client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
        return client;
    }

    /**
     * value 为 null 时不再发送该头
     */
    public static void addHeader(String name, String value) {
        if (value == null) {
            client.removeHeader(name);
        } else {
            client.addHeader(name, value);
        }
    }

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
        DefaultHttpClient httpClient = new DefaultHttpClient();
        String host = System.getProperty("http.proxyHost");
        if (host != null && host.length() > 0) {
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(host, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
        }
        return httpClient;
    }
}
