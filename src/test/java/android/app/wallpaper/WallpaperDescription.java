// Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 type in its methods, and
// android-all 15 lacks it: without this empty type, WallpaperManager cannot load on SDK 35.
package android.app.wallpaper;

/**
 * Must keep this package and name to satisfy the lookup.
 */
public final class WallpaperDescription {
}
