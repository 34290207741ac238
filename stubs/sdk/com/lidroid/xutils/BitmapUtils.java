// Stand-in for xUtils 2 com.lidroid.xutils.BitmapUtils: loads an http(s) URL or a local file off the main thread, with a small memory cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
    /**
     * Holds up to 32 bitmaps, counted one per entry by LruCache's default size, and keeps no disk
     * cache, unlike xUtils, which also caches downloads on disk.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
    private static final ExecutorService loader = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils");
            t.setDaemon(true);
            return t;
        }
    });
    private final BitmapDisplayConfig config;

    public BitmapUtils(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        config = new BitmapDisplayConfig(dm.widthPixels, dm.heightPixels);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        Bitmap cached = uri == null ? null : cache.get(uri);
        if (cached != null) {
            callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        // Only onLoadCompleted or onLoadFailed is ever called; xUtils also calls onLoadStarted
        // before a load begins.
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            callBack.onLoadFailed(container, uri, null);
                        } else {
                            cache.put(uri, bitmap);
                            callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
                        }
                    }
                });
            }
        });
    }

    public void clearCache(String uri) {
        if (uri != null) {
            cache.remove(uri);
        }
    }

    private Bitmap load(String uri) {
        try {
            byte[] data;
            if (uri == null) {
                return null;
            } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                try {
                    if (c.getResponseCode() != 200) {
                        return null;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = c.getInputStream()) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    data = out.toByteArray();
                } finally {
                    c.disconnect();
                }
            } else {
                // Anything not http(s) is read as a file path, so the assets/ URIs that xUtils
                // accepts fail here.
                File file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
                if (!file.isFile()) {
                    return null;
                }
                data = java.nio.file.Files.readAllBytes(file.toPath());
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            opts.inSampleSize = 1;
            while (opts.outWidth / (opts.inSampleSize * 2) >= config.getMaxWidth()
                    && opts.outHeight / (opts.inSampleSize * 2) >= config.getMaxHeight()) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            Log.w("BitmapUtils", "load " + uri + ": " + e);
            return null;
        }
    }
}
