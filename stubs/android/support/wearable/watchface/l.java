package android.support.wearable.watchface;

import android.app.Service;

/**
 * Stand-in for the wearable watch-face library's style builder (obfuscated name l), which no
 * registry serves. Each setter keeps its value and returns the builder; a() builds the style.
 */
public class l {
    private int cardPeekMode;
    private int backgroundVisibility;
    private boolean showSystemUiTime;
    private int statusBarGravity;
    private int hotwordIndicatorGravity;

    public l(Service service) {
    }

    public l a(int cardPeekMode) {
        this.cardPeekMode = cardPeekMode;
        return this;
    }

    public l b(int backgroundVisibility) {
        this.backgroundVisibility = backgroundVisibility;
        return this;
    }

    public l a(boolean showSystemUiTime) {
        this.showSystemUiTime = showSystemUiTime;
        return this;
    }

    public l c(int statusBarGravity) {
        this.statusBarGravity = statusBarGravity;
        return this;
    }

    public l d(int hotwordIndicatorGravity) {
        this.hotwordIndicatorGravity = hotwordIndicatorGravity;
        return this;
    }

    public WatchFaceStyle a() {
        return new WatchFaceStyle(cardPeekMode, backgroundVisibility, showSystemUiTime,
                statusBarGravity, hotwordIndicatorGravity);
    }
}
