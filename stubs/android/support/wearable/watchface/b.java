package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceHolder;

/**
 * Stand-in for the wearable watch-face library's canvas engine (obfuscated name b), which no
 * registry serves. It keeps the ambient mode and the style, and draws on the surface it was
 * created with; the host (the watch's system) calls the callbacks a(boolean), a(int), a(Bundle)
 * and b().
 */
public class b extends i {
    private SurfaceHolder holder;
    private boolean ambient;
    private WatchFaceStyle style;

    public b(a service) {
        super(service);
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        this.holder = holder;
    }

    /** Invalidate: draws the face now on the surface handed to onCreate and posts it. */
    public void a() {
        Canvas canvas = holder.lockCanvas();
        try {
            a(canvas, holder.getSurfaceFrame());
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /** Draws the face into bounds. */
    public void a(Canvas canvas, Rect bounds) {
    }

    /** The host reports a change of ambient mode. */
    public void a(boolean inAmbientMode) {
        ambient = inAmbientMode;
    }

    /** The host reports a new interruption filter. */
    public void a(int interruptionFilter) {
    }

    /** The host reports the screen's properties, such as "low_bit_ambient". */
    public void a(Bundle properties) {
    }

    /** The host's once-a-minute time tick. */
    public void b() {
    }

    /** Whether the face is in ambient mode. */
    public final boolean c() {
        return ambient;
    }

    /** Sets the style the host draws its own UI with. */
    public final void a(WatchFaceStyle style) {
        this.style = style;
    }

    public final WatchFaceStyle getWatchFaceStyle() {
        return style;
    }
}
