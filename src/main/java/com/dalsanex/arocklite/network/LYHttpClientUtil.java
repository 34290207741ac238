/*
 * Sends JSON-answering HTTP requests through LYHttpUtil and carries session values from one
 * response to the next request. Each public request method first turns the caller's
 * OnRequestSuccess into a library JsonHttpResponseHandler through getJsonHttpResponseHandler, then
 * passes it to the matching LYHttpUtil call. Before each authenticated request, setHeader reads
 * the four values kept by LYHeaderSave and attaches them as headers. After each response,
 * successful or not, saveHeader reads the same header names back and stores any that came back.
 * The Thread variants do the header setup and body encoding on a new worker thread, some after a
 * delay.
 */
package com.dalsanex.arocklite.network;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state; the only shared state is the mutable timeout and whatever LYHeaderSave
 * keeps for the given Context.
 */
public class LYHttpClientUtil {
    private static final String TAG = "HttpClientUtil";

    /**
     * Read again by every request that sets headers, so changing it affects only requests started
     * after the change; 10 * 1000 gives 10000.
     */
    public static int timeout = 10 * 1000;

    /**
     * Each callback has an empty default body, so callers subclass and override only the cases
     * they need. Any of the three onSuccess forms may fire, depending on how the library parsed
     * the body.
     */
    public static class OnRequestSuccess {
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {}

        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {}

        public void onSuccess(int statusCode, Header[] headers, String responseString) {}

        /**
         * The single failure callback for all three library failure forms; the error body, whether
         * JSON object, array or text, is dropped, and only status, headers and throwable reach the
         * caller.
         */
        public void onFailure(int statusCode, Header[] headers, Throwable throwable) {}
    }

    /**
     * Sends a body-less POST with the stored session headers. setHeader must run first so those
     * headers are in place before postNoHeader sends the request.
     */
    public static void post(Context context, String url, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        // postNoHeader adds the gzip header and timeout again, which setHeader already added, so
        // it also works on its own when called directly.
        postNoHeader(context, url, onRequestSuccess);
    }

    /**
     * Sends a POST without calling setHeader, so LYHeaderSave is not read and the cookie store is
     * not cleared here; only the gzip header and timeout are added.
     */
    public static void postNoHeader(Context context, String url, OnRequestSuccess onRequestSuccess) {
        LYHttpUtil.addHeader("Content-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        LYHttpUtil.post(url, jsonHttpResponseHandler);
    }

    /**
     * Sends the JSON object as the raw body with content type application/json, after attaching
     * the session headers.
     */
    public static void post(Context context, String url, final JSONObject param, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        postNoHeader(context, url, param, onRequestSuccess);
    }

    /**
     * Turns the object into its JSON text and then into UTF-8 bytes as the body; a null param
     * throws NullPointerException from toString before any request is made.
     */
    public static void postNoHeader(Context context, String url, final JSONObject param, OnRequestSuccess onRequestSuccess) {
        LYHttpUtil.addHeader("Content-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);

        ByteArrayEntity se = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; if it did, se would stay null and a null entity would be passed on.
            se = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        // The content type is fixed here, unlike put and delete, where the caller supplies it.
        LYHttpUtil.post(context, url, se, "application/json", jsonHttpResponseHandler);
    }

    /**
     * Same request as post with a JSON object, but the header setup, body encoding and send all
     * happen on a newly started thread, and the method returns at once.
     */
    public static void postThread(final Context context, final String url, final JSONObject param, OnRequestSuccess onRequestSuccess) {
        // The handler is made here, on the calling thread, before the worker starts; the worker
        // thread never sets up a Looper of its own.
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {
                // Called inside run, so the stored values are read when the worker runs, not when
                // postThread was called. Unlike postNoHeader, no second gzip or timeout call
                // follows, since setHeader already adds both.
                setHeader(context);

                ByteArrayEntity se = null;
                try {
                    // A null param throws here on the worker thread, not in the caller, and the
                    // request is never sent.
                    se = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                LYHttpUtil.post(context, url, se, "application/json", jsonHttpResponseHandler);
            }
        }.start();

    }

    /**
     * The JSONArray form of the JSON POST; it behaves the same as the JSONObject form, with the
     * array's JSON text as the body.
     */
    public static void post(Context context, String url, final JSONArray param, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        postNoHeader(context, url, param, onRequestSuccess);
    }

    /**
     * Same steps as the JSONObject postNoHeader: gzip header, timeout, UTF-8 body, fixed
     * application/json type.
     */
    public static void postNoHeader(Context context, String url, final JSONArray param, OnRequestSuccess onRequestSuccess) {
        LYHttpUtil.addHeader("Content-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);

        ByteArrayEntity se = null;
        try {
            se = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        LYHttpUtil.post(context, url, se, "application/json", jsonHttpResponseHandler);
    }

    /**
     * Worker-thread form of the JSONArray POST; the body is encoded inside run, so a null param
     * fails there rather than in the caller.
     */
    public static void postThread(final Context context, final String url, final JSONArray param, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {
                setHeader(context);

                ByteArrayEntity se = null;
                try {
                    se = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                LYHttpUtil.post(context, url, se, "application/json", jsonHttpResponseHandler);
            }
        }.start();

    }

    /**
     * Sends a POST whose body is built by the library from RequestParams, after attaching the
     * session headers.
     */
    public static void post(Context context, String url, RequestParams params, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        postNoHeader(context, url, params, onRequestSuccess);
    }

    /**
     * No JSON entity or content type is passed here; how params are encoded is left to LYHttpUtil
     * and the library.
     */
    public static void postNoHeader(Context context, String url, RequestParams params, OnRequestSuccess onRequestSuccess) {
        LYHttpUtil.addHeader("Content-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        LYHttpUtil.post(url, params, jsonHttpResponseHandler);
    }

    /**
     * Worker-thread form of the RequestParams POST with no delay; it is the same as the sleep
     * overload below called with 0, minus the sleep.
     */
    public static void postThread(final Context context, final String url, final RequestParams params, OnRequestSuccess onRequestSuccess) {

        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {
                setHeader(context);

                LYHttpUtil.post(url, params, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Waits sleep before setting headers and sending, so headers saved by a response that arrives
     * during the wait are the ones this request sends. For example, sleep 500 waits 500 and then
     * reads LYHeaderSave.
     */
    public static void postThread(final Context context, final String url, final RequestParams params,
                                  OnRequestSuccess onRequestSuccess, final int sleep) {

        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {
                try {
                    // Thread.sleep with a negative value throws IllegalArgumentException, which is
                    // not caught here and ends the worker without sending.
                    sleep(sleep);
                } catch (InterruptedException e) {
                    // An interrupt cuts the wait short but does not cancel the request; run goes
                    // on to setHeader and the send.
                    e.printStackTrace();
                }

                setHeader(context);

                LYHttpUtil.post(url, params, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Uses the separate getRoom entry point of LYHttpUtil; only setHeader supplies the gzip header
     * and timeout here.
     */
    public static void getRoom(Context context, String url, OnRequestSuccess onRequestSuccess) {
        setHeader(context);
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.getRoom(url, jsonHttpResponseHandler);
    }

    /**
     * POST counterpart of getRoom through LYHttpUtil.postRoom, with the same header setup and
     * handler.
     */
    public static void postRoom(Context context, String url, RequestParams params, OnRequestSuccess onRequestSuccess) {
        setHeader(context);
        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.postRoom(url, params, jsonHttpResponseHandler);
    }

    /**
     * Sends a GET with the stored session headers; setHeader runs before getNoHeader, which then
     * adds gzip and timeout once more.
     */
    public static void get(Context context, String url, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        getNoHeader(context, url, onRequestSuccess);
    }

    /**
     * Sends a GET without reading LYHeaderSave or clearing the cookie store.
     */
    public static void getNoHeader(Context context, String url, OnRequestSuccess onRequestSuccess) {
        LYHttpUtil.addHeader("Content-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        LYHttpUtil.get(url, jsonHttpResponseHandler);
    }

    /**
     * Delayed GET on a worker thread. The delay, the interrupt handling and the reading of headers
     * after the wait work as in the delayed postThread.
     */
    public static void getThread(final Context context, final String url, OnRequestSuccess onRequestSuccess, final int sleep) {

        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                setHeader(context);

                LYHttpUtil.get(url, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * GET with query parameters from RequestParams; how they are attached to the URL is left to
     * LYHttpUtil.
     */
    public static void get(Context context, String url, RequestParams params, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        getNoHeader(context, url, params, onRequestSuccess);
    }

    /**
     * Same as the param-less getNoHeader except that params are passed on to LYHttpUtil.get.
     */
    public static void getNoHeader(Context context, String url, RequestParams params, OnRequestSuccess onRequestSuccess) {
        LYHttpUtil.addHeader("Content-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        LYHttpUtil.get(url, params, jsonHttpResponseHandler);
    }

    /**
     * Delayed worker-thread GET with RequestParams; the params object is captured by reference, so
     * changes made to it during the sleep are seen when the request is built.
     */
    public static void getThread(final Context context, final String url, final RequestParams params,
                                 OnRequestSuccess onRequestSuccess, final int sleep) {

        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {

                try {
                    sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                setHeader(context);

                LYHttpUtil.get(url, params, jsonHttpResponseHandler);

            }
        }.start();


    }

    /**
     * PUT with a JSON object body in UTF-8; the caller chooses the content type, and no extra gzip
     * or timeout call follows setHeader.
     */
    public static void put(Context context, String url, final JSONObject param, String contentType, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        ByteArrayEntity se = null;
        try {
            se = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        // The context goes along with the entity here, as in the JSON POST, but the body-less and
        // RequestParams PUT forms call LYHttpUtil without it.
        LYHttpUtil.put(context, url, se, contentType, jsonHttpResponseHandler);
    }

    /**
     * JSONArray form of the JSON PUT; a null param throws NullPointerException before the handler
     * is built.
     */
    public static void put(Context context, String url, final JSONArray param, String contentType, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        ByteArrayEntity se = null;
        try {
            se = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        LYHttpUtil.put(context, url, se, contentType, jsonHttpResponseHandler);
    }

    /**
     * PUT with a RequestParams body; only setHeader adds the gzip header and timeout.
     */
    public static void put(Context context, String url, RequestParams params, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        LYHttpUtil.put(url, params, jsonHttpResponseHandler);
    }

    /**
     * PUT with no body at all, only the session headers.
     */
    public static void put(Context context, String url, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        LYHttpUtil.put(url, jsonHttpResponseHandler);
    }

    /**
     * DELETE that carries a JSON array as its body with the caller's content type, built the same
     * way as the JSON PUT.
     */
    public static void delete(Context context, String url, JSONArray param, String contentType, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        ByteArrayEntity se = null;
        try {
            se = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        LYHttpUtil.delete(context, url, se, contentType, jsonHttpResponseHandler);
    }

    /**
     * JSONObject form of the JSON DELETE; the steps and order match the JSONArray form.
     */
    public static void delete(Context context, String url, JSONObject param, String contentType, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        ByteArrayEntity se = null;
        try {
            se = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        LYHttpUtil.delete(context, url, se, contentType, jsonHttpResponseHandler);
    }

    /**
     * DELETE with RequestParams, passed on to LYHttpUtil without the context.
     */
    public static void delete(Context context, String url, RequestParams params, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        LYHttpUtil.delete(url, params, jsonHttpResponseHandler);
    }

    /**
     * DELETE with no body or params, only the session headers.
     */
    public static void delete(Context context, String url, OnRequestSuccess onRequestSuccess) {
        setHeader(context);

        JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        LYHttpUtil.delete(url, jsonHttpResponseHandler);
    }

    /**
     * Worker-thread JSON PUT; the handler is made on the calling thread and the rest runs in the
     * new thread, in the same order as the worker-thread POST.
     */
    public static void putThread(final Context context, final String url, final JSONObject param, final String contentType, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {
                setHeader(context);

                ByteArrayEntity se = null;
                try {
                    se = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                LYHttpUtil.put(context, url, se, contentType, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Worker-thread JSONArray PUT; only the body type differs from the JSONObject form.
     */
    public static void putThread(final Context context, final String url, final JSONArray param, final String contentType, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {
                setHeader(context);

                ByteArrayEntity se = null;
                try {
                    se = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                LYHttpUtil.put(context, url, se, contentType, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Worker-thread PUT with RequestParams and no delay.
     */
    public static void putThread(final Context context, final String url, final RequestParams params, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {
                setHeader(context);

                LYHttpUtil.put(url, params, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Worker-thread PUT with no body.
     */
    public static void putThread(final Context context, final String url, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {
                setHeader(context);

                LYHttpUtil.put(url, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Worker-thread JSON DELETE; a null param fails on the worker, so the caller's callback is
     * never called.
     */
    public static void deleteThread(final Context context, final String url, final JSONArray param, final String contentType, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {
                setHeader(context);

                ByteArrayEntity se = null;
                try {
                    se = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                LYHttpUtil.delete(context, url, se, contentType, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * JSONObject form of the worker-thread JSON DELETE; the steps and order match the JSONArray
     * form.
     */
    public static void deleteThread(final Context context, final String url, final JSONObject param, final String contentType, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {
                setHeader(context);

                ByteArrayEntity se = null;
                try {
                    se = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                LYHttpUtil.delete(context, url, se, contentType, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Worker-thread DELETE with RequestParams, passed on without the context.
     */
    public static void deleteThread(final Context context, final String url, final RequestParams params, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {
                setHeader(context);

                LYHttpUtil.delete(url, params, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Worker-thread DELETE with no body or params.
     */
    public static void deleteThread(final Context context, final String url, OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = getJsonHttpResponseHandler(context, onRequestSuccess);

        new Thread() {
            @Override
            public void run() {
                setHeader(context);

                LYHttpUtil.delete(url, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Builds one handler per request that maps the library's three success and three failure
     * callbacks onto OnRequestSuccess. A null onRequestSuccess is not checked here; it throws
     * NullPointerException only when a callback arrives.
     */
    public static JsonHttpResponseHandler getJsonHttpResponseHandler(final Context context, final OnRequestSuccess onRequestSuccess) {
        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Each override calls super first, then saves headers, then informs the caller;
                // the base class's own handling therefore runs before the caller sees the result.
                super.onSuccess(statusCode, headers, response);
                // Saving before the caller's callback means a request started from inside that
                // callback already sends the values this response returned.
                saveHeader(context, headers);
                onRequestSuccess.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                saveHeader(context, headers);
                onRequestSuccess.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                saveHeader(context, headers);
                onRequestSuccess.onSuccess(statusCode, headers, responseString);
            }

            // Failure responses still go through saveHeader, so session values sent with an error
            // status are kept too.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                saveHeader(context, headers);
                // errorResponse is not passed on; OnRequestSuccess.onFailure has no argument for
                // it.
                onRequestSuccess.onFailure(statusCode, headers, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                saveHeader(context, headers);
                onRequestSuccess.onFailure(statusCode, headers, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                saveHeader(context, headers);
                onRequestSuccess.onFailure(statusCode, headers, throwable);
            }
        };
        return jsonHttpResponseHandler;
    }

    /**
     * Reads the four stored session values, adds them as request headers with the gzip header and
     * timeout, then installs a freshly cleared cookie store. Every request method except the
     * NoHeader ones calls this before sending.
     */
    public static void setHeader(Context context) {
        // The token itself is never written to the log: it is shown as *** when present and null
        // when absent; the other three values are logged as stored.
        Log.i("HttpClientUtil_header", "\n" + "setHeader:"
                + "\n" + "Access-Token => " + (LYHeaderSave.getToken(context) != null ? "***" : null)
                + "\n" + "Uid => " + LYHeaderSave.getUid(context)
                + "\n" + "Client => " + LYHeaderSave.getClient(context)
                + "\n" + "Expiry => " + LYHeaderSave.getExpiry(context));

        // The header names sent here (accessToken, uid, client, expire) are the ones saveHeader
        // looks for, lowercased, in responses, so a value returned by the server is sent back on
        // the next request.
        LYHttpUtil.addHeader("accessToken", LYHeaderSave.getToken(context));
        LYHttpUtil.addHeader("uid", LYHeaderSave.getUid(context));
        LYHttpUtil.addHeader("client", LYHeaderSave.getClient(context));
        LYHttpUtil.addHeader("expire", LYHeaderSave.getExpiry(context));
        LYHttpUtil.addHeader("Content-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);

        // Clearing the store before installing it removes every stored cookie, so each request
        // made after setHeader starts with no saved cookies and its session rests on the headers
        // above.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        myCookieStore.clear();

        LYHttpUtil.setCookieStore(myCookieStore);
    }

    /**
     * Copies the four session headers from a response into LYHeaderSave. A null headers array does
     * nothing, not even the log line.
     */
    public static void saveHeader(Context context, Header[] headers) {
        if (headers != null) {
            String token = null;
            String uid = null;
            String client = null;
            String expiry = null;
            // Names are lowercased before comparing, so accessToken, AccessToken and ACCESSTOKEN
            // all match; if a name appears more than once, the last value wins.
            for (int i = 0; i < headers.length; i++) {
                if (headers[i].getName().toLowerCase().equals("accesstoken")) {
                    token = headers[i].getValue();
                } else if (headers[i].getName().toLowerCase().equals("uid")) {
                    uid = headers[i].getValue();
                } else if (headers[i].getName().toLowerCase().equals("client")) {
                    client = headers[i].getValue();
                } else if (headers[i].getName().toLowerCase().equals("expire")) {
                    expiry = headers[i].getValue();
                }
            }
            // Only values found in this response are written; a missing header leaves the stored
            // value as it was rather than clearing it. For example, a response with only uid
            // changes uid and keeps the old token, client and expiry.
            if (token != null) LYHeaderSave.setToken(context, token);
            if (uid != null) LYHeaderSave.setUid(context, uid);
            if (client != null) LYHeaderSave.setClient(context, client);
            if (expiry != null) LYHeaderSave.setExpiry(context, expiry);
            // Logs the stored values after the update, again showing only whether a token is
            // present.
            Log.i("HttpClientUtil_header", "\n" + "getHeader:"
                    + "\n" + "Access-Token => " + (LYHeaderSave.getToken(context) != null ? "***" : null)
                    + "\n" + "Uid => " + LYHeaderSave.getUid(context)
                    + "\n" + "Client => " + LYHeaderSave.getClient(context)
                    + "\n" + "Expiry => " + LYHeaderSave.getExpiry(context));
        }
    }
}
