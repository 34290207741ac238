/*
 * Downloads images with HttpURLConnection on a new thread per download and hands results back
 * through a main-looper Handler. showImage puts the bitmap straight into an ImageView and uses the
 * view's tag to drop results for a URL the view no longer shows. getImage scales the bitmap down,
 * saves it as a JPEG temp file and reports both. Both paths go through load, which fills a shared
 * 20-entry LRU cache. Only showImage reads from that cache.
 */
package com.dalsanex.arocklite.loadimg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载：后台下载、内存缓存，结果在主线程交付
 */
public class LYImageManager {
    private static LYImageManager instance;
    /**
     * LruCache counts each entry as 1 by default, so this holds at most 20 bitmaps whatever their
     * byte size.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
    /**
     * Bound to the main looper, so posted runnables touch views and listeners on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized LYImageManager getInstance() {
        if (instance == null) {
            instance = new LYImageManager();
        }
        return instance;
    }

    /**
     * 先显示默认图，下载成功后换成网络图片
     */
    public static void showImage(final String url, final ImageView imageView, int defaultResId) {
        // Tagging first lets a later call for another URL on the same view win over this call's
        // download.
        imageView.setTag(url);
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(defaultResId);
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null url never reaches equals, because load returns null for it. A tag
                        // mismatch means the view has since been given another URL.
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 下载图片，按 size 等比缩小，存为临时文件，回调中 image 为 null 表示失败
     */
    public void getImage(final ImageManagerParams params) {
        new Thread() {
            @Override
            public void run() {
                final ImageManagerResult result = new ImageManagerResult();
                Bitmap bitmap = load(params.url);
                if (bitmap != null) {
                    // Shrink-only fit: the scale is the smaller of the two ratios, capped at 1. An
                    // 800x600 bitmap with size 400x400 gives min(0.5, 0.667) = 0.5 and becomes
                    // 400x300. A smaller bitmap keeps its size.
                    float scale = Math.min(1f, Math.min(params.size.width / bitmap.getWidth(), params.size.height / bitmap.getHeight()));
                    if (scale < 1f) {
                        // Math.max keeps each side at least 1 pixel when the scale is tiny.
                        bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                    }
                    try {
                        File file = File.createTempFile("ly_img_", ".jpg");
                        FileOutputStream out = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                        result.image = bitmap;
                        result.fileSaveFullPath = file.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        params.listener.onReceiveImage(result);
                    }
                });
            }
        }.start();
    }

    private static Bitmap load(String url) {
        if (url == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null) {
                cache.put(url, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class ImageManagerParams {
        String url;
        ImageManagerListener listener;
        ImageSize size;

        public ImageManagerParams(String url, ImageManagerListener listener, ImageSize size) {
            this.url = url;
            this.listener = listener;
            this.size = size;
        }
    }

    public interface ImageManagerListener {
        void onReceiveImage(ImageManagerResult result);
    }

    public static class ImageManagerResult {
        public Bitmap image;
        public String fileSaveFullPath;
    }

    public static class ImageSize {
        float width;
        float height;

        public ImageSize(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }
}
