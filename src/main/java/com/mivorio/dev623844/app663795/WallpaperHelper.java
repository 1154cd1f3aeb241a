package com.mivorio.dev623844.app663795;

import android.app.Activity;

/**
 * How a photo is set as the wallpaper: the system's chooser from Android 2.3 on, with no call
 * for it before, and no screen of this app's own to fall back on when no app takes the photo.
 */
public final class WallpaperHelper {
    /**
     * Always false, so the chooser path is not taken.
     */
    public static boolean useChooser() {
        return false;
    }

    /**
     * There is no fallback screen: this is false and showFallback does nothing.
     */
    public static boolean hasFallback() {
        return false;
    }

    public static void showFallback(Activity activity) {
    }
}
