/*
 * Downloads an image, decodes it subsampled so its longer side lands near the target size for its
 * ImageTypes kind, and caches the bitmap under kind and URL. The bytes are decoded twice, first
 * only for bounds, then for pixels; every call blocks on the network.
 */
package com.beltara.hoood.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.beltara.hoood.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads notification images from their URL, scaled down for their kind, and keeps them in a
 * memory cache so a message shown again does not download its images again. Loads block, so
 * callers run off the main thread.
 */
public class BeltaraLruImageLoader {

    private static final String TAG = "BeltaraLruImageLoader";
    private static final int TIMEOUT_MS = 15000;
    private static final int ICON_SIZE_DP = 64;
    private static final int BANNER_WIDTH_DP = 450;

    /**
     * The 8 MiB limit counts pixel bytes through sizeOf, not entries; the least recently used
     * bitmaps are evicted first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Null when the URL is empty or the image cannot be loaded.
     */
    public Bitmap loadBitmap(Context context, String url, int type) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        // The same URL loaded as icon and as banner decodes to different sizes, so the kind is
        // part of the key.
        String key = type + "|" + url;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        try {
            byte[] bytes = download(url);
            float density = context.getResources().getDisplayMetrics().density;
            // On a density 2 screen this is 128 px for an icon and 900 px for a banner.
            int maxSize = (int) ((type == ImageTypes.ICON ? ICON_SIZE_DP : BANNER_WIDTH_DP) * density);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample while one more halving still stays at or above maxSize: a 1000 px
            // image with maxSize 128 checks 500 and 250, stops at 125, so inSampleSize is 4.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // A null decode is not cached, so the next call tries again.
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            Logger.warn(TAG, "loadBitmap: " + url + " " + e);
            return null;
        }
    }

    private static byte[] download(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }
}
