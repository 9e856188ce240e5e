/*
 * Loads images from URLs into ImageViews on a background pool and keeps decoded bitmaps in a
 * memory cache keyed by URL and requested size. The cache and the five-thread pool are static, so
 * all instances share them. Each instance maps every ImageView to the key it last requested and
 * checks that key before showing a finished download, so a reused view only shows its latest
 * request.
 */
package com.dordadex.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static final int THUMB_SIZE = 80;
    // Larger sizes are not pixel sizes (a caller passes a resource id): decode those at full size.
    private static final int MAX_SIZE = 2048;

    /**
     * Bounded by bytes rather than entry count: one eighth of the maximum heap, with each entry
     * weighed by its bitmap's byte count.
     */
    private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    /**
     * Weak keys, so the mapping does not keep views alive.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private static ExecutorService executorService = Executors.newFixedThreadPool(5);
    private Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(String url, int placeholder, ImageView imageView) {
        DisplayImage(url, placeholder, imageView, THUMB_SIZE, THUMB_SIZE, -1);
    }

    public void DisplayImage(final String url, int placeholder, final ImageView imageView, int width, int height, int x) {
        final int reqWidth = width > MAX_SIZE ? 0 : width;
        final int reqHeight = height > MAX_SIZE ? 0 : height;
        final String key = url + "_" + reqWidth + "x" + reqHeight;
        imageViews.put(imageView, key);
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // On a cache miss the placeholder shows until the download finishes. A failed download
        // leaves the placeholder and caches nothing.
        imageView.setImageResource(placeholder);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url, reqWidth, reqHeight);
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the result if the view has since been given another URL or size.
                        if (key.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap download(String url, int width, int height) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int scale = 1;
            // Doubles the sample size while the next halving still covers the requested size. For
            // example, 1000x800 requested at 80x80 stops at 8 (125x100), because 16 would give
            // only 62 wide. A requested size of 0 keeps full resolution.
            while (width > 0 && height > 0
                    && options.outWidth / (scale * 2) >= width && options.outHeight / (scale * 2) >= height) {
                scale *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
