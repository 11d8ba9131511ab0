/*
 * An LRU memory cache for decoded bitmaps keyed by URL, serving as Volley's ImageLoader cache.
 */
package com.velvavio.babylisten.utils.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's memory cache for decoded images, sized in bytes.
 */
public class ImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public ImageCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Each entry is weighed by its bitmap's byte size, so maxBytes caps total bytes and least
        // recently used bitmaps are evicted first.
        return ImageUtils.getBitmapSize(value);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
