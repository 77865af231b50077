package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 type in a method
 * signature, so on the SDK 35 runtime WallpaperManager cannot load without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
