package android.support.wearable.watchface;

/**
 * Stand-in for the wearable watch-face library's style, which no registry serves: how the host
 * draws its own UI (cards, system time, status bar, hotword indicator) over the face.
 */
public class WatchFaceStyle {
    public final int cardPeekMode;
    public final int backgroundVisibility;
    public final boolean showSystemUiTime;
    public final int statusBarGravity;
    public final int hotwordIndicatorGravity;

    WatchFaceStyle(int cardPeekMode, int backgroundVisibility, boolean showSystemUiTime,
            int statusBarGravity, int hotwordIndicatorGravity) {
        this.cardPeekMode = cardPeekMode;
        this.backgroundVisibility = backgroundVisibility;
        this.showSystemUiTime = showSystemUiTime;
        this.statusBarGravity = statusBarGravity;
        this.hotwordIndicatorGravity = hotwordIndicatorGravity;
    }
}
