package android.app.wallpaper;

/**
 * Stand-in: an empty class that Robolectric's wallpaper shadow names and android-all 15 lacks.
 */
public final class WallpaperDescription {
}
