/*
 * Process-wide bitmap cache keyed by path, created lazily through a synchronized getInstance. It
 * evicts the least recently used entries once its size limit is reached.
 */
package com.torbelio.dream.chat.model;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 缩略图内存缓存(按路径)
 */
public class EaseImageCache {

	private static EaseImageCache imageCache;
	private LruCache<String, Bitmap> cache;

	private EaseImageCache() {
		// Capacity is one eighth of the max heap in KB, and sizeOf counts each bitmap in KB to
		// match; a 256 MB heap gives 32768 KB.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized EaseImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new EaseImageCache();
		}
		return imageCache;
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}
}
