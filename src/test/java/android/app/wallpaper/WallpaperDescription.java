package android.app.wallpaper;

/**
 * Test harness only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
 * method signatures, and the SDK 35 runtime lacks it, so any WallpaperManager use fails to load the
 * shadow. This empty type lets the shadow load; no test calls it.
 */
public final class WallpaperDescription {
}
