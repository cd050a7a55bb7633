// Stand-in for the API 36 class that Robolectric's WallpaperManager shadow names; SDK 35 lacks it.
package android.app.wallpaper;

public class WallpaperDescription {
}
