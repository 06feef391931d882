package android.support.wearable.watchface;

import android.service.wallpaper.WallpaperService;

/**
 * Stand-in for the wearable watch-face library's engine base (obfuscated name i), which no
 * registry serves: a WallpaperService.Engine built from its service.
 */
public class i extends WallpaperService.Engine {
    public i(WallpaperService service) {
        service.super();
    }
}
