package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class of a newer SDK than 35; it only has to
 * exist for WallpaperManager to load.
 */
public final class WallpaperDescription {
}
