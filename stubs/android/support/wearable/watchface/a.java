package android.support.wearable.watchface;

import android.service.wallpaper.WallpaperService;

/**
 * Stand-in for the wearable watch-face library's service base (obfuscated name a), which no
 * registry serves: a WallpaperService that declares the two engine factories its subclass fills.
 */
public abstract class a extends WallpaperService {
    /** Creates the canvas engine. */
    public abstract b a();

    /** Creates an engine of the base kind. */
    public abstract i b();
}
