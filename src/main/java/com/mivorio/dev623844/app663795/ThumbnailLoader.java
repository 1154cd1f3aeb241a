/*
 * start hands the loader to one background thread shared by every loader, so decodes run one at a
 * time, in the order they were started. run decodes the asset, stores the drawable in the cache
 * that start supplied, then posts back to the view's thread to set it.
 */
package com.mivorio.dev623844.app663795;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Decodes an asset in the background, within MaxTextureSize once that is recorded, caches it, and
 * sets it on the view only if the view's tag still names that path.
 */
public class ThumbnailLoader implements Runnable {
    /**
     * A single thread, shared by every loader.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private final ImageView imageView;
    private final String path;
    private ImageCache imageCache;

    public ThumbnailLoader(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    void start(ImageCache cache) {
        // Must be set before execution, because run puts its result into this cache.
        imageCache = cache;
        executor.execute(this);
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = decode(imageView.getContext().getAssets(), path);
            // Data that cannot be decoded yields null, and then nothing is cached or set.
            if (bitmap == null) {
                return;
            }
            final BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
            imageCache.put(path, drawable);
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    // The view may have been reused for another path in the meantime, so only a
                    // view whose tag still matches gets this drawable.
                    if (path.equals(imageView.getTag())) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap decode(AssetManager assets, String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, which is why the stream is opened twice.
        options.inJustDecodeBounds = true;
        InputStream in = assets.open(path);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        // Halve the size until it fits the largest texture, where one is recorded.
        while ((MaxTextureSize.width > 0 && options.outWidth / options.inSampleSize > MaxTextureSize.width)
                || (MaxTextureSize.height > 0 && options.outHeight / options.inSampleSize > MaxTextureSize.height)) {
            // For example, a photo 4000 px wide with a recorded width of 1024: 4000/1 and 4000/2
            // exceed it, 4000/4 = 1000 fits, so the sample size is 4. While no size is recorded
            // (0), the loop does not run.
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = assets.open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
