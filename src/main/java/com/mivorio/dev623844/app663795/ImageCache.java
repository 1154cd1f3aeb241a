package com.mivorio.dev623844.app663795;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The decoded photos, kept up to an eighth of the app's memory.
 */
public final class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache(int maxBytes) {
        drawables = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Sized in bytes, to match the byte limit the cache is given.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // memoryClass is in MB; e.g. 64 gives 64 * 1024 * 1024 / 8 = 8388608 bytes.
            instance = new ImageCache(memoryClass * 1024 * 1024 / 8);
        }
        return instance;
    }

    /**
     * Gives the cached drawable of the asset at path, or null after starting the loader.
     */
    public BitmapDrawable getDrawable(String path, ThumbnailLoader loader) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // A miss only starts the loader: the caller gets null, and the loader sets the view
            // later.
            loader.start(this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
