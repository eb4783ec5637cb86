package android.app.wallpaper;

/**
 * Stands in for Android 16's WallpaperDescription under Robolectric. Robolectric's ShadowWallpaperManager
 * names this class in its fields and methods, and the SDK 35 framework the tests run on does not hold it:
 * without it, WallpaperManager's class fails to load (NoClassDefFoundError) in any test that sets a wallpaper.
 * Nothing calls a member of it on SDK 35.
 */
public final class WallpaperDescription {
}
