package com.landezo.XrovoSahara;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the watch system's part, as it binds a watch face: creates the service, takes its engine,
 * hands it a surface over a Bitmap (the screen), the screen's properties and insets, and shows or
 * hides it.
 */
class WatchHost implements SurfaceHolder {
    final Bitmap screen;
    final AnalogWatchFaceService service;
    final WatchFaceEngine engine;
    /** How many frames the engine has posted to the screen. */
    int frames;

    WatchHost(int size, boolean round, boolean lowBitAmbient) {
        // ARGB_8888 keeps each pixel's exact colour, which the tests compare with ==.
        screen = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        service = Robolectric.setupService(AnalogWatchFaceService.class);
        engine = (WatchFaceEngine) service.onCreateEngine();
        // onCreate comes first because the engine keeps this holder and draws every frame into
        // screen.
        engine.onCreate(this);
        Bundle properties = new Bundle();
        properties.putBoolean("low_bit_ambient", lowBitAmbient);
        engine.a(properties);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
    }

    /** The framework sets mReportedVisible before it calls onVisibilityChanged. */
    void setVisible(boolean visible) {
        ReflectionHelpers.setField(engine, "mReportedVisible", visible);
        engine.onVisibilityChanged(visible);
    }

    @Override
    public Canvas lockCanvas() {
        // A fresh Canvas over the same bitmap each time, so each frame is drawn over the last.
        return new Canvas(screen);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        // This only counts the frame; its pixels are already in screen.
        frames++;
    }

    @Override
    public Rect getSurfaceFrame() {
        // These are the bounds handed to the engine's draw: the whole bitmap.
        return new Rect(0, 0, screen.getWidth(), screen.getHeight());
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Surface getSurface() {
        // Drawing goes through lockCanvas only, and there is no real Surface.
        return null;
    }
}
