package com.mivorio.dev649829.app775532;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded photos, keyed by asset path and bounded to an eighth of the
 * memory the app may use.
 */
public final class ImageCache {
    private static ImageCache instance = null;

    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache() {
    }

    /**
     * The context is not read. synchronized keeps two threads from creating two caches.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * @return the cached drawable, or null after starting the task that loads it into the cache
     */
    public BitmapDrawable get(String assetPath, ImageLoadTask task) {
        // A hit never starts the task. A miss starts it, and an AsyncTask executes only once, so
        // each call needs a fresh task.
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            task.execute(this);
        }
        return drawable;
    }

    /**
     * Package-private, so entries come from ImageLoadTask.
     */
    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
