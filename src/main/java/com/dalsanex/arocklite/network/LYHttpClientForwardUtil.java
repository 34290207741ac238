/*
 * Sends HTTP requests through LYHttpUtil to a forwarding endpoint and names the real target in url
 * and method headers. Most request methods first call setRequestDateToHeader and
 * LYHttpUtil.addTimeout. They then pass a handler from LYHttpClientUtil.getJsonHttpResponseHandler
 * to the matching LYHttpUtil post, get, put or delete, and the result reaches the caller only
 * through OnRequestSuccess. JSONObject and JSONArray bodies are serialized to UTF-8 bytes in a
 * ByteArrayEntity. The Thread variants build the handler on the calling thread, then set headers
 * and send from a new thread, some after a sleep in milliseconds.
 */
package com.dalsanex.arocklite.network;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class LYHttpClientForwardUtil {
    private static final String TAG = "HttpClientUtil";
    /**
     * Handed to LYHttpUtil.addTimeout on every request made here: 10 * 1000 = 10000. It is public
     * and mutable and is read when each request is sent, so a change also reaches threads already
     * started but still sleeping.
     */
    public static int timeout = 10 * 1000;

    /**
     * Bodyless POST; LYHttpUtil.post gets only the url and handler, so the forward headers reach
     * the request only through the LYHttpUtil calls made before it.
     */
    public static void post(Context context, final String url, final String headerUrl, final String headerMethod, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.post(url, jsonHttpResponseHandler);
    }

    public static void postThread(final Context context, final String url, final String headerUrl, final String headerMethod, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        // The handler is created on the calling thread before the new thread starts; only header
        // setup and the send run on the new thread.
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        // Returns at once; the request starts when the new thread runs, and any exception thrown
        // inside run surfaces on that thread, not the caller's.
        new Thread() {
            public void run() {
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.post(url, jsonHttpResponseHandler);
            }
        }.start();
    }

    public static void postThread(final Context context, final String url, final String headerUrl, final String headerMethod, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess, final int sleep) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                try {
                    // this.sleep calls the static Thread.sleep, so it pauses the new thread, not
                    // the caller, for sleep milliseconds; a negative value throws
                    // IllegalArgumentException, which is not caught, so the request is never sent.
                    this.sleep(sleep);
                } catch (InterruptedException e) {
                    // On interrupt the trace is printed and the request still goes out, just
                    // earlier than the delay asked for.
                    e.printStackTrace();
                }
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.post(url, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Posts param as a JSON body; a null param throws NullPointerException at param.toString()
     * after the headers were already added, and nothing is sent.
     */
    public static void post(Context context, final String url, final String headerUrl, final String headerMethod, final JSONObject param, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        ByteArrayEntity entity = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice; if it were, entity would stay null and be passed on as is.
            entity = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        // application/json is given here as the entity's content type and also added as a header
        // by setRequestDateToHeader.
        LYHttpUtil.post(context, url, entity, "application/json", jsonHttpResponseHandler);
    }

    public static void postThread(final Context context, final String url, final String headerUrl, final String headerMethod, final JSONObject param, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                ByteArrayEntity entity = null;
                try {
                    // Serialization runs inside the thread, so param is read when the thread runs;
                    // changes the caller makes to it after the call but before then are what gets
                    // sent.
                    entity = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LYHttpUtil.post(context, url, entity, "application/json", jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Same steps as the JSONObject post; a JSONArray's toString also yields JSON text, e.g. an
     * array of 1 and 2 becomes the five bytes of [1,2].
     */
    public static void post(Context context, final String url, final String headerUrl, final String headerMethod, final JSONArray param, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.post(context, url, entity, "application/json", jsonHttpResponseHandler);
    }

    public static void postThread(final Context context, final String url, final String headerUrl, final String headerMethod, final JSONArray param, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LYHttpUtil.post(context, url, entity, "application/json", jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * LYHttpUtil.post gets the url, params and handler with no explicit content type for the body;
     * the Content-Type header from setRequestDateToHeader is still added.
     */
    public static void post(Context context, final String url, final String headerUrl, final String headerMethod, final RequestParams params, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.post(url, params, jsonHttpResponseHandler);
    }

    public static void postThread(final Context context, final String url, final String headerUrl, final String headerMethod, final RequestParams params, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.post(url, params, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Like the RequestParams postThread, but it waits sleep milliseconds first; headers are added
     * after the wait, just before the send.
     */
    public static void postThread(final Context context, final String url, final String headerUrl, final String headerMethod, final RequestParams params, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess, final int sleep) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                try {
                    this.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.post(url, params, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * headerUrl and headerMethod travel only as headers, while url is the address actually
     * requested.
     */
    public static void get(Context context, final String url, final String headerUrl, final String headerMethod, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.get(url, jsonHttpResponseHandler);
    }

    /**
     * Delayed GET; context is used only on the calling thread to build the handler, so it need not
     * be final.
     */
    public static void getThread(Context context, final String url, final String headerUrl, final String headerMethod, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess, final int sleep) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                try {
                    this.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.get(url, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Adds the forward headers and timeout here, then hands the same url and params to
     * LYHttpClientUtil.getNoHeader, so the handler is built there rather than in this method.
     */
    public static void get(Context context, final String url, final String headerUrl, final String headerMethod, final RequestParams params, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        LYHttpClientUtil.getNoHeader(context, url, params, onRequestSuccess);
    }

    /**
     * Adds only a Content-Encoding gzip header, not the url, method and Content-Type headers that
     * setRequestDateToHeader adds for the other methods.
     */
    public static void getNoHeader(Context context, String url, String headerUrl, String headerMethod, RequestParams params, LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        LYHttpUtil.addHeader("Content-Encoding", "gzip");
        LYHttpUtil.addTimeout(timeout);
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.get(url, params, jsonHttpResponseHandler);
    }

    /**
     * Delayed GET with query params; params are captured and read when the thread sends, after the
     * sleep.
     */
    public static void getThread(Context context, final String url, final String headerUrl, final String headerMethod, final RequestParams params, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess, final int sleep) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                try {
                    this.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.get(url, params, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * PUT with a JSON body under the caller's contentType; the Content-Type header added by
     * setRequestDateToHeader stays application/json whatever contentType says.
     */
    public static void put(Context context, final String url, final String headerUrl, final String headerMethod, final JSONObject param, final String contentType, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.put(context, url, entity, contentType, jsonHttpResponseHandler);
    }

    /**
     * Same steps as the JSONObject put, with the array serialized by its toString.
     */
    public static void put(Context context, final String url, final String headerUrl, final String headerMethod, final JSONArray param, final String contentType, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.put(context, url, entity, contentType, jsonHttpResponseHandler);
    }

    /**
     * PUT of RequestParams through LYHttpUtil.put(url, params, handler), with no entity or context
     * passed.
     */
    public static void put(Context context, final String url, final String headerUrl, final String headerMethod, final RequestParams params, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.put(url, params, jsonHttpResponseHandler);
    }

    /**
     * Bodyless PUT; only the headers, timeout and url reach LYHttpUtil.
     */
    public static void put(Context context, final String url, final String headerUrl, final String headerMethod, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.put(url, jsonHttpResponseHandler);
    }

    /**
     * DELETE with a JSON array body; LYHttpUtil.delete gets context, entity and contentType, the
     * same argument shape the JSON put uses.
     */
    public static void delete(Context context, final String url, final String headerUrl, final String headerMethod, final JSONArray param, final String contentType, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.delete(context, url, entity, contentType, jsonHttpResponseHandler);
    }

    /**
     * Same as the JSONArray delete; a null param throws before any request is sent.
     */
    public static void delete(Context context, final String url, final String headerUrl, final String headerMethod, final JSONObject param, final String contentType, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.delete(context, url, entity, contentType, jsonHttpResponseHandler);
    }

    /**
     * DELETE whose RequestParams are passed as params rather than built into an entity.
     */
    public static void delete(Context context, final String url, final String headerUrl, final String headerMethod, final RequestParams params, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.delete(url, params, jsonHttpResponseHandler);
    }

    /**
     * Bodyless DELETE; only the headers, timeout and url reach LYHttpUtil.
     */
    public static void delete(Context context, final String url, final String headerUrl, final String headerMethod, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        setRequestDateToHeader(headerUrl, headerMethod);
        LYHttpUtil.addTimeout(timeout);
        JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        LYHttpUtil.delete(url, jsonHttpResponseHandler);
    }

    /**
     * The body is serialized before the headers are added, the reverse of the postThread order;
     * both still happen on the new thread before the send, and serialization touches no headers,
     * so the request is the same.
     */
    public static void putThread(final Context context, final String url, final String headerUrl, final String headerMethod, final JSONObject param, final String contentType, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.put(context, url, entity, contentType, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Same as the JSONObject putThread; a null param makes param.toString() throw on the new
     * thread, and no request is sent.
     */
    public static void putThread(final Context context, final String url, final String headerUrl, final String headerMethod, final JSONArray param, final String contentType, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.put(context, url, entity, contentType, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * context is used only on the calling thread to build the handler, which is why it is not
     * declared final.
     */
    public static void putThread(Context context, final String url, final String headerUrl, final String headerMethod, final RequestParams params, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.put(url, params, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Bodyless PUT from a new thread with no delay; headers and timeout are set there just before
     * the send.
     */
    public static void putThread(Context context, final String url, final String headerUrl, final String headerMethod, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.put(url, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * A null param makes param.toString() throw on the new thread after the handler already
     * exists, so no request is sent.
     */
    public static void deleteThread(final Context context, final String url, final String headerUrl, final String headerMethod, final JSONArray param, final String contentType, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.delete(context, url, entity, contentType, jsonHttpResponseHandler);
            }
        }.start();
    }

    public static void deleteThread(final Context context, final String url, final String headerUrl, final String headerMethod, final JSONObject param, final String contentType, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                ByteArrayEntity entity = null;
                try {
                    entity = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.delete(context, url, entity, contentType, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Params are captured by the thread and passed unchanged to LYHttpUtil.delete when it runs.
     */
    public static void deleteThread(Context context, final String url, final String headerUrl, final String headerMethod, final RequestParams params, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.delete(url, params, jsonHttpResponseHandler);
            }
        }.start();
    }

    /**
     * Bodyless DELETE from a new thread with no delay.
     */
    public static void deleteThread(Context context, final String url, final String headerUrl, final String headerMethod, final LYHttpClientUtil.OnRequestSuccess onRequestSuccess) {
        final JsonHttpResponseHandler jsonHttpResponseHandler = LYHttpClientUtil.getJsonHttpResponseHandler(context, onRequestSuccess);
        new Thread() {
            public void run() {
                setRequestDateToHeader(headerUrl, headerMethod);
                LYHttpUtil.addTimeout(timeout);
                LYHttpUtil.delete(url, jsonHttpResponseHandler);
            }
        }.start();
    }

    // Headers naming the target url and method for the forwarding server
    public static void setRequestDateToHeader(String url, String method) {
        // Content-Type is fixed to application/json for every request that passes through here,
        // whatever body type or contentType the caller used.
        LYHttpUtil.addHeader("Content-Type", "application/json");
        // Both values are added as given, so a null url or method is passed straight to
        // LYHttpUtil.addHeader.
        LYHttpUtil.addHeader("url", url);
        LYHttpUtil.addHeader("method", method);
    }
}
