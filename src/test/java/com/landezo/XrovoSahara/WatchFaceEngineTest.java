package com.landezo.XrovoSahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Instant;
import java.util.TimeZone;

/**
 * The watch face's jobs, each through the service and engine as the watch's system joins them
 * (WatchHost), with the screen's pixels read back in the placeholder artwork's colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceEngineTest {
    static final int ROUND_BACKGROUND = Color.rgb(230, 200, 140);
    static final int LOW_BIT_ROUND_INACTIVE_BACKGROUND = Color.rgb(0, 0, 100);

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /** Sets the watch's clock, which the engine's Time reads. */
    static void setClock(String instant) {
        SystemClock.setCurrentTimeMillis(Instant.parse(instant).toEpochMilli());
    }

    /** The colour of day's black (interactive) icon. */
    static int blackDayIcon(int day) {
        return Color.rgb(4 * day, 0, 60);
    }

    /** The smallest rectangle that holds every pixel of the colour; empty when there is none. */
    static Rect bounds(Bitmap screen, int colour) {
        Rect bounds = new Rect();
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if (screen.getPixel(x, y) == colour) {
                    bounds.union(x, y, x + 1, y + 1);
                }
            }
        }
        return bounds;
    }

    static void assertHandPaints(WatchFaceEngine engine, boolean antiAlias) {
        for (Paint paint : new Paint[] {engine.hourHandPaint, engine.minuteHandPaint,
                engine.secondHandPaint, engine.tickPaint}) {
            assertEquals(antiAlias, paint.isAntiAlias());
        }
    }

    // Start

    @Test
    public void startSetsTheStyleLoadsTheArtworkAndDrawsTheInteractiveFace() {
        WatchHost host = new WatchHost(400, true, false);
        WatchFaceStyle style = host.engine.getWatchFaceStyle();
        assertFalse(style.showSystemUiTime);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, style.statusBarGravity);

        host.engine.a();
        assertEquals(1, host.frames);
        assertEquals(ROUND_BACKGROUND, host.screen.getPixel(200, 385));
        assertEquals(Color.BLACK, host.screen.getPixel(5, 5));
    }

    // Interactive face

    @Test
    public void dayIconIsCentredOnItsAnchorOnAScaledScreen() {
        setClock("2026-01-01T12:00:00Z");
        WatchHost host = new WatchHost(320, true, false);
        host.engine.a();
        // The anchor x is 203 px of the 400 px background, 162 px at scale 0.8.
        assertEquals(162, bounds(host.screen, blackDayIcon(1)).exactCenterX(), 1);
    }

    // Ambient face

    @Test
    public void lowBitAmbientTurnsAntiAliasingOffInAmbientModeOnly() {
        WatchHost host = new WatchHost(400, true, true);
        host.engine.a(true);
        assertHandPaints(host.engine, false);
        host.engine.a(false);
        assertHandPaints(host.engine, true);
    }

    // Screen shape

    @Test
    public void lowBitAmbientScreenGetsTheLowBitInactiveBackground() {
        WatchHost host = new WatchHost(400, true, true);
        host.engine.a(true);
        assertEquals(LOW_BIT_ROUND_INACTIVE_BACKGROUND, host.screen.getPixel(200, 385));
    }

    // Mute

    @Test
    public void muteDimsTheHandsAndUnmuteRestoresThem() {
        WatchHost host = new WatchHost(400, true, false);
        host.engine.a(3);
        for (Paint hand : new Paint[] {host.engine.hourHandPaint, host.engine.minuteHandPaint,
                host.engine.secondHandPaint}) {
            assertTrue(hand.getAlpha() > 0 && hand.getAlpha() < 255);
        }
        host.engine.a(1);
        assertEquals(255, host.engine.hourHandPaint.getAlpha());
        assertEquals(255, host.engine.minuteHandPaint.getAlpha());
        assertEquals(255, host.engine.secondHandPaint.getAlpha());
    }
}
