/*
 * Robolectric tests for the watch face. Each test builds a WatchHost, which creates the service
 * and engine and gives the engine a 400 or 320 px Bitmap as its screen. The test then sets the
 * clock, drives the engine's callbacks (a(), a(boolean), a(int), b(), visibility, onDestroy) and
 * checks exact pixel colours, frame counts, pending handler messages or registered receivers. The
 * colour constants and the day-icon formulas are the exact colours the artwork is expected to
 * contain. bounds() finds where a colour landed on the screen.
 */
package com.landezo.XrovoSahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.time.Instant;
import java.util.TimeZone;

/**
 * The watch face's jobs, each through the service and engine as the watch's system joins them
 * (WatchHost), with the screen's pixels read back in the placeholder artwork's colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceEngineTest {
    /**
     * Pixels are compared as exact ARGB ints with alpha 255, so anti-aliased edge pixels never
     * match; only solid interiors count.
     */
    static final int ROUND_BACKGROUND = Color.rgb(230, 200, 140);
    static final int SQUARE_BACKGROUND = Color.rgb(200, 160, 100);
    static final int ROUND_INACTIVE_BACKGROUND = Color.rgb(40, 40, 40);
    static final int SQUARE_INACTIVE_BACKGROUND = Color.rgb(30, 50, 30);
    static final int LOW_BIT_ROUND_INACTIVE_BACKGROUND = Color.rgb(0, 0, 100);
    static final int HOUR_HAND = Color.rgb(30, 60, 200);
    static final int MINUTE_HAND = Color.rgb(20, 140, 40);
    static final int SECOND_HAND = Color.rgb(220, 30, 30);
    static final int INACTIVE_HOUR_HAND = Color.rgb(230, 230, 230);
    static final int INACTIVE_MINUTE_HAND = Color.rgb(170, 200, 255);

    @Before
    public void setUp() {
        // With UTC as the default zone, the instant passed to setClock is also the wall-clock
        // time. For example, 03:00Z puts the hour hand at three. This also undoes any zone an
        // earlier test left as the default.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /** Sets the watch's clock, which the engine's Time reads. */
    static void setClock(String instant) {
        SystemClock.setCurrentTimeMillis(Instant.parse(instant).toEpochMilli());
    }

    /** The colour of day's black (interactive) icon. */
    static int blackDayIcon(int day) {
        // Red is 4 * day, so day 31 gives rgb(124, 0, 60), and every day of the month gets its own
        // colour.
        return Color.rgb(4 * day, 0, 60);
    }

    /** The colour of day's white (ambient) icon. */
    static int whiteDayIcon(int day) {
        // Blue is 128 + 4 * day, so day 31 gives 252, which stays within 255.
        return Color.rgb(255, 255, 128 + 4 * day);
    }

    /** The smallest rectangle that holds every pixel of the colour; empty when there is none. */
    static Rect bounds(Bitmap screen, int colour) {
        int width = screen.getWidth();
        // A 400 px screen gives 160000 pixels, read row by row.
        int[] pixels = new int[width * screen.getHeight()];
        screen.getPixels(pixels, 0, width, 0, 0, width, screen.getHeight());
        Rect bounds = new Rect();
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == colour) {
                // Index i maps to x = i % width and y = i / width; with width 400, i = 801 is (1,
                // 2). Rect.union replaces an empty rect and grows a non-empty one.
                bounds.union(i % width, i / width, i % width + 1, i / width + 1);
            }
        }
        return bounds;
    }

    static int registeredReceivers() {
        // Counts receivers registered on the application, which Robolectric creates fresh for each
        // test.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
    }

    static void assertHandPaints(WatchFaceEngine engine, boolean antiAlias) {
        // tickPaint is checked as well as the three hand paints.
        for (Paint paint : new Paint[] {engine.hourHandPaint, engine.minuteHandPaint,
                engine.secondHandPaint, engine.tickPaint}) {
            assertEquals(antiAlias, paint.isAntiAlias());
        }
    }

    // Start

    @Test
    public void startSetsTheStyleLoadsTheArtworkAndDrawsTheInteractiveFace() {
        // A 400 px round screen without low-bit ambient; the style is read straight after creation
        // with no draw.
        WatchHost host = new WatchHost(400, true, false);
        WatchFaceStyle style = host.engine.getWatchFaceStyle();
        assertFalse(style.showSystemUiTime);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, style.statusBarGravity);

        // a() draws once and posts, so frames goes to 1. (200, 385) lies inside the round face
        // near its bottom, and (5, 5) lies in a corner outside the circle.
        host.engine.a();
        assertEquals(1, host.frames);
        assertEquals(ROUND_BACKGROUND, host.screen.getPixel(200, 385));
        assertEquals(Color.BLACK, host.screen.getPixel(5, 5));
    }

    // Interactive face

    @Test
    public void interactiveFaceShowsTodaysIconAndTheHandsOfTheTime() {
        setClock("2026-12-31T03:00:00Z");
        WatchHost host = new WatchHost(400, true, false);
        host.engine.a();
        assertFalse(bounds(host.screen, blackDayIcon(31)).isEmpty());
        Rect hourHand = bounds(host.screen, HOUR_HAND);
        // At 03:00 the hour hand points right, past x = 300, and is thin vertically. The minute
        // hand at twelve reaches above y = 50 and is thin horizontally.
        assertTrue(hourHand.right > 300 && hourHand.height() < 20);
        Rect minuteHand = bounds(host.screen, MINUTE_HAND);
        assertTrue(minuteHand.top < 50 && minuteHand.width() < 20);
    }

    @Test
    public void dayIconIsCentredOnItsAnchorOnAScaledScreen() {
        setClock("2026-01-01T12:00:00Z");
        WatchHost host = new WatchHost(320, true, false);
        host.engine.a();
        // The anchor x is 203 px of the 400 px background, 162 px at scale 0.8.
        assertEquals(162, bounds(host.screen, blackDayIcon(1)).exactCenterX(), 1);
    }

    // Per-second tick

    @Test
    public void tickRedrawsAndRepostsItselfForTheNextWholeSecond() {
        WatchHost host = new WatchHost(400, true, false);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long before = System.currentTimeMillis();
        host.setVisible(true);
        looper.idle();
        long after = System.currentTimeMillis();
        assertEquals(1, host.frames);
        // The delay is taken from the machine's clock: the next tick falls on its whole second.
        long delay = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        // The next tick is between 1 ms and one full second away.
        assertTrue(delay > 0 && delay <= 1000);
        // A whole-second boundary must lie between before + delay and after + delay, so the tick
        // lands on a second boundary whatever time passed during setVisible.
        assertTrue((after + delay) / 1000 * 1000 >= before + delay);
        looper.idleFor(Duration.ofMillis(delay));
        assertEquals(2, host.frames);
        // The tick redrew the face and queued message 0 again for the next second.
        assertTrue(host.engine.tickHandler.hasMessages(0));
    }

    @Test
    public void tickStopsInAmbientModeWhenHiddenAndOnDestroy() {
        WatchHost host = new WatchHost(400, true, false);
        Handler tick = host.engine.tickHandler;
        host.setVisible(true);
        // Entering ambient mode drops the pending tick, and leaving it while visible queues it
        // again.
        host.engine.a(true);
        assertFalse(tick.hasMessages(0));
        host.engine.a(false);
        assertTrue(tick.hasMessages(0));
        host.setVisible(false);
        assertFalse(tick.hasMessages(0));
        // A tick that arrives while hidden redraws once and does not repost itself.
        tick.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tick.hasMessages(0));
        host.setVisible(true);
        // onDestroy clears the tick even while the face is still visible.
        host.engine.onDestroy();
        assertFalse(tick.hasMessages(0));
    }

    // Ambient face

    @Test
    public void ambientFaceShowsInactiveArtWithoutSecondHandAndRedrawsOnTheMinuteTick() {
        setClock("2026-06-15T03:00:00Z");
        WatchHost host = new WatchHost(400, true, false);
        host.engine.a(true);
        assertEquals(ROUND_INACTIVE_BACKGROUND, host.screen.getPixel(200, 385));
        assertFalse(bounds(host.screen, whiteDayIcon(15)).isEmpty());
        assertFalse(bounds(host.screen, INACTIVE_HOUR_HAND).isEmpty());
        assertFalse(bounds(host.screen, INACTIVE_MINUTE_HAND).isEmpty());
        assertTrue(bounds(host.screen, SECOND_HAND).isEmpty());
        // a(true) drew once, and the minute tick b() draws again in ambient mode, giving two
        // frames.
        host.engine.b();
        assertEquals(2, host.frames);
    }

    @Test
    public void lowBitAmbientTurnsAntiAliasingOffInAmbientModeOnly() {
        WatchHost host = new WatchHost(400, true, true);
        host.engine.a(true);
        assertHandPaints(host.engine, false);
        host.engine.a(false);
        assertHandPaints(host.engine, true);
    }

    // Time zone

    @Test
    public void visibleFaceFollowsTheTimeZone() {
        WatchHost host = new WatchHost(400, true, false);
        // The zone is changed after creation, so the face can only pick up New York when it
        // becomes visible.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        host.setVisible(true);
        assertEquals("America/New_York", host.engine.time.timezone);
        host.service.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED)
                .putExtra(Intent.EXTRA_TIMEZONE, "Asia/Tokyo"));
        shadowOf(Looper.getMainLooper()).idle();
        // The default zone is still New York, so Tokyo can only have come from the broadcast's
        // extra.
        assertEquals("Asia/Tokyo", host.engine.time.timezone);
        host.setVisible(false);
        // Hiding the face unregisters the time-zone receiver.
        assertEquals(0, registeredReceivers());
    }

    @Test
    public void timeZoneReceiverIsRegisteredOnceAndUnregisteredOnlyWhenRegistered() {
        WatchHost host = new WatchHost(400, true, false);
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        host.setVisible(false);
        host.setVisible(true);
        host.setVisible(true);
        // A second setVisible(true) does not register a second receiver.
        assertEquals(1, registeredReceivers());
    }

    // Screen shape

    @Test
    public void squareInsetsPickTheSquareBackgrounds() {
        // false gives square insets.
        WatchHost host = new WatchHost(400, false, false);
        host.engine.a();
        assertEquals(SQUARE_BACKGROUND, host.screen.getPixel(5, 5));
        host.engine.a(true);
        assertEquals(SQUARE_INACTIVE_BACKGROUND, host.screen.getPixel(5, 5));
    }

    @Test
    public void lowBitAmbientScreenGetsTheLowBitInactiveBackground() {
        WatchHost host = new WatchHost(400, true, true);
        host.engine.a(true);
        assertEquals(LOW_BIT_ROUND_INACTIVE_BACKGROUND, host.screen.getPixel(200, 385));
    }

    // Mute

    @Test
    public void muteDimsTheHandsAndUnmuteRestoresThemRedrawingOnlyOnAChange() {
        WatchHost host = new WatchHost(400, true, false);
        Paint[] hands = {host.engine.hourHandPaint, host.engine.minuteHandPaint,
                host.engine.secondHandPaint};
        // INTERRUPTION_FILTER_NONE dims the hands to a partial alpha and redraws, giving frame 1.
        host.engine.a(NotificationManager.INTERRUPTION_FILTER_NONE);
        for (Paint hand : hands) {
            assertTrue(hand.getAlpha() > 0 && hand.getAlpha() < 255);
        }
        host.engine.a(NotificationManager.INTERRUPTION_FILTER_NONE);
        // The same filter again changes nothing, so no second frame is drawn.
        assertEquals(1, host.frames);
        host.engine.a(NotificationManager.INTERRUPTION_FILTER_ALL);
        // Going back to INTERRUPTION_FILTER_ALL redraws once more and restores full alpha.
        assertEquals(2, host.frames);
        for (Paint hand : hands) {
            assertEquals(255, hand.getAlpha());
        }
    }
}
