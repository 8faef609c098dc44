package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 type,
 * which the SDK 35 jar lacks, so WallpaperManager cannot load under tests without it.
 */
public final class WallpaperDescription {
}
