/*
 * Reports the wallpaper feature as enabled, and the answer is fixed.
 */
package com.mivorio.dev623844.app663795;

public final class FeatureFlags {
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
