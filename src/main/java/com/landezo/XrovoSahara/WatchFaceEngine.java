/*
 * Draws an analog face from bitmap hands and a day-of-month icon, and keeps its timing and time
 * zone current. onCreate loads the hand and background bitmaps, builds the paints and creates the
 * shared Time, which drawing and the state callbacks dereference, so it must run first;
 * onApplyWindowInsets later swaps in shape-specific backgrounds. The draw method a(Canvas, Rect)
 * picks the normal or inactive assets from c(), scales everything by the surface-to-background
 * width ratio and rotates each hand about a pivot fraction read from the service. Visibility
 * changes register or drop TimeZoneReceiver, and they and the ambient callback restart the
 * TimeTickHandler loop through updateTimer, which posts a tick only while shouldTimerRun holds.
 */
package com.landezo.XrovoSahara;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.watchface.l;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import java.util.Calendar;
import java.util.TimeZone;

class WatchFaceEngine extends android.support.wearable.watchface.b {
    /**
     * The watch face's background
     */
    Bitmap background;
    /**
     * Copy of background resized to the last surface size; the draw method rebuilds it only when
     * that size changes, so steady frames skip the resize.
     */
    Bitmap scaledBackground;
    /**
     * Same caching for inactiveBackground, which is drawn when c() is true.
     */
    Bitmap scaledInactiveBackground;
    /**
     * The hour hand of the watch face
     */
    private Bitmap hourHandBitmap;
    /**
     * The minute and second hand bitmaps are loaded once in onCreate and rotated per frame by a
     * matrix.
     */
    private Bitmap minuteHandBitmap;
    private Bitmap secondHandBitmap;
    /**
     * Drawn instead of the hour and minute hands when c() is true, each with its own pivot
     * fraction from the service.
     */
    private Bitmap inactiveHourHandBitmap;
    private Bitmap inactiveMinuteHandBitmap;
    /**
     * Loaded in onCreate and replaced by onApplyWindowInsets with the image for the reported shape
     * and low-bit setting.
     */
    private Bitmap inactiveBackground;
    /**
     * Paint objects
     */
    Paint hourHandPaint;
    Paint minuteHandPaint;
    Paint secondHandPaint;
    Paint tickPaint;
    /**
     * Supplies resources, receiver registration and the shared fractions, icon tables and bitmap
     * cache.
     */
    final AnalogWatchFaceService service;
    /**
     * Built with the engine, so it uses the looper of the thread that constructs the engine; it
     * acts only on message 0.
     */
    final Handler tickHandler = new TimeTickHandler(this);
    /**
     * We register receiver to update the time zone
     */
    final BroadcastReceiver timeZoneReceiver = new TimeZoneReceiver(this);
    /**
     * Time object
     */
    Time time;
    /**
     * Whether the time zone receiver is registered
     */
    boolean receiverRegistered = false;
    /**
     * Miscellaneous variables
     */
    boolean lowBitAmbient = false;
    /**
     * Holds the last mute state, so a(int) touches the paints only when the state flips; it starts
     * false.
     */
    boolean muted;
    /**
     * Starts true, so onCreate loads the round images unless onApplyWindowInsets has already
     * reported the shape.
     */
    private boolean isRound = true;
    private int systemInsetBottom = 0;

    WatchFaceEngine(AnalogWatchFaceService service) {
        super(service);
        this.service = service;
    }

    private void registerTimeZoneReceiver() {
        // Guarded by receiverRegistered, so repeated visible callbacks register the receiver once.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            service.registerReceiver(timeZoneReceiver, filter);
        }
    }

    private void unregisterTimeZoneReceiver() {
        // The flag matters because Context.unregisterReceiver throws IllegalArgumentException for
        // a receiver that is not registered, as would happen on two hide events in a row.
        if (receiverRegistered) {
            receiverRegistered = false;
            service.unregisterReceiver(timeZoneReceiver);
        }
    }

    /**
     * Starts/stops the {@link #tickHandler} timer based on the state of the watch face.
     */
    private void updateTimer() {
        if (Log.isLoggable("AnalogWatchFaceService", Log.DEBUG)) {
            Log.d("AnalogWatchFaceService", "updateTimer");
        }
        // Clears any pending tick first, so repeated calls do not leave two self-rescheduling
        // chains running.
        tickHandler.removeMessages(0);
        if (shouldTimerRun()) {
            // The first tick fires at once; TimeTickHandler then aligns later ticks to whole
            // seconds.
            tickHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns whether the {@link #tickHandler} timer should be running. The timer should only run
     * when we're visible and in interactive mode.
     */
    final boolean shouldTimerRun() {
        // isVisible comes from the wallpaper engine; a hidden face, or c() returning true, ends
        // the loop at the next tick.
        return isVisible() && !c();
    }

    @Override
    public void a(int interruptionFilter) {
        super.a(interruptionFilter);
        // Only INTERRUPTION_FILTER_NONE counts as muted; any other filter value restores full
        // opacity.
        boolean inMuteMode = (interruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE);

        // Only acts on a real change: muted, the hands are drawn dimmer.
        if (muted != inMuteMode) {
            muted = inMuteMode;
            // Paint alpha also applies to drawBitmap, so 100 of 255 draws the hand bitmaps at
            // about 39% opacity. The paints must already exist, so this depends on onCreate having
            // run.
            hourHandPaint.setAlpha(inMuteMode ? 100 : 255);
            minuteHandPaint.setAlpha(inMuteMode ? 100 : 255);
            secondHandPaint.setAlpha(inMuteMode ? 100 : 255);
            a();
        }
    }

    @Override
    public void a(Canvas canvas, Rect bounds) {
        // Refreshes the shared Time each frame; the draw reads only hour, minute and monthDay from
        // it, while the second hand uses a Calendar.
        time.setToNow();

        int width = bounds.width();
        int height = bounds.height();

        // Maps background pixels to surface pixels by width alone and applies the same factor
        // vertically: a 320 px surface over a 400 px background gives 0.8.
        float scale = width / (float) background.getWidth();

        // The icon anchor scales with the background: at 0.8, xoffset is (int)(203*0.8)=162 and
        // yoffset is (int)(189*0.8)=151, so a 40 by 30 icon fills x 146 to 178 and y 151 to 175.
        int xoffset = (int) (203 * scale);
        int yoffset = (int) (189 * scale);

        // Create a scaled bitmap if we don't already have one.
        if (scaledBackground == null
                || scaledBackground.getWidth() != width
                || scaledBackground.getHeight() != height) {
            scaledBackground = Bitmap.createScaledBitmap(background, width,
                    height, true /* filter */);
        }

        // Rebuilt whichever branch is drawn, so both scaled copies track the surface size.
        if (scaledInactiveBackground == null
                || scaledInactiveBackground.getWidth() != width
                || scaledInactiveBackground.getHeight() != height) {
            scaledInactiveBackground = Bitmap.createScaledBitmap(inactiveBackground, width,
                    height, true /* filter */);
        }

        // When c() is false the normal background and black digits are drawn; otherwise the
        // inactive background and white digits.
        if (!c()) {
            canvas.drawBitmap(scaledBackground, 0, 0, null);

            Bitmap dayIconBitmap;
            // monthDay runs from 1 to 31, so day 15 reads index 14, the num_black_15 drawable.
            int dayIconID = service.blackDayIcons[time.monthDay - 1];

            // The first use decodes the drawable and stores its bitmap in the service-wide cache;
            // later frames reuse it. The cast requires each day icon to be a bitmap drawable.
            if (service.bitmapCache.get(dayIconID) != null) {
                dayIconBitmap = service.bitmapCache.get(dayIconID);
            } else {
                dayIconBitmap = ((BitmapDrawable) service.getDrawable(dayIconID)).getBitmap();
                service.bitmapCache.put(dayIconID, dayIconBitmap);
            }

            // The scaled icon is centred on xoffset.
            canvas.drawBitmap(
                    dayIconBitmap,
                    new Rect(0, 0, dayIconBitmap.getWidth(), dayIconBitmap.getHeight()),
                    new Rect((int) (xoffset - dayIconBitmap.getWidth() * scale / 2), yoffset,
                            (int) (xoffset + dayIconBitmap.getWidth() * scale / 2),
                            (int) (yoffset + dayIconBitmap.getHeight() * scale)),
                    null
            );
        } else {
            canvas.drawBitmap(scaledInactiveBackground, 0, 0, null);

            Bitmap dayIconBitmap;
            // Same lookup on whiteDayIcons; both tables share the cache because their resource IDs
            // differ.
            int dayIconID = service.whiteDayIcons[time.monthDay - 1];

            if (service.bitmapCache.get(dayIconID) != null) {
                dayIconBitmap = service.bitmapCache.get(dayIconID);
            } else {
                dayIconBitmap = ((BitmapDrawable) service.getDrawable(dayIconID)).getBitmap();
                service.bitmapCache.put(dayIconID, dayIconBitmap);
            }

            canvas.drawBitmap(
                    dayIconBitmap,
                    new Rect(0, 0, dayIconBitmap.getWidth(), dayIconBitmap.getHeight()),
                    new Rect((int) (xoffset - dayIconBitmap.getWidth() * scale / 2), yoffset,
                            (int) (xoffset + dayIconBitmap.getWidth() * scale / 2),
                            (int) (yoffset + dayIconBitmap.getHeight() * scale)),
                    null
            );
        }

        // Held as a float so minutes / 60f below is fractional.
        float minutes = time.minute;

        // 6 degrees per minute, so minute 30 gives 180; seconds are not blended in, so the minute
        // hand moves once a minute.
        float minuteRotation = minutes * 6f;
        // 30 degrees per hour plus the minute fraction: 3:30 gives (3 + 0.5) * 30 = 105, and 15:30
        // gives 465, which draws the same as 105 because rotation wraps every 360.
        float hourRotation = (time.hour + (minutes / 60f)) * 30f;

        // Rotate the hour hand
        canvas.save();
        Matrix hourHandMatrix = new Matrix();
        hourHandMatrix.reset();
        // Moves the pivot to the origin: half the bitmap width left and the service fraction of
        // its height up. With 0.87 and a 200 px hand the pivot is 174 px down; the width halving
        // is integer division, so a 31 px width shifts by 15.
        hourHandMatrix.postTranslate(
                -(c()
                        ? inactiveHourHandBitmap.getWidth()
                        : hourHandBitmap.getWidth()) / 2,
                -(c() ? service.inactiveHourHandOffset : service.hourHandOffset) * (c()
                        ? inactiveHourHandBitmap.getHeight()
                        : hourHandBitmap.getHeight()));

        // The post operations apply in order: rotate about the pivot, scale by the background
        // ratio, then move the pivot to the surface centre. Reordering them would swing the hand
        // about the wrong point.
        hourHandMatrix.postRotate(hourRotation);
        hourHandMatrix.postScale(scale, scale);
        hourHandMatrix.postTranslate(width / 2, height / 2);
        canvas.concat(hourHandMatrix);
        // Source and destination rects both cover the full bitmap, so all placement and sizing
        // come from the matrix.
        canvas.drawBitmap(
                c() ? inactiveHourHandBitmap
                        : hourHandBitmap,
                new Rect(0, 0, (c() ? inactiveHourHandBitmap.getWidth()
                        : hourHandBitmap.getWidth())
                        , (c() ? inactiveHourHandBitmap.getHeight()
                        : hourHandBitmap.getHeight())),
                new Rect(0, 0, (c() ? inactiveHourHandBitmap.getWidth()
                        : hourHandBitmap.getWidth())
                        , (c() ? inactiveHourHandBitmap.getHeight()
                        : hourHandBitmap.getHeight())),
                hourHandPaint
        );
        hourHandMatrix.reset();
        canvas.setMatrix(hourHandMatrix);
        // restore returns the canvas to the state saved before concat, so the minute hand starts
        // from an untransformed canvas.
        canvas.restore();

        // Rotate the minute hand
        canvas.save();
        Matrix minuteHandMatrix = new Matrix();
        minuteHandMatrix.reset();
        // Same pivot scheme as the hour hand, using the minute hand fractions.
        minuteHandMatrix.postTranslate(
                -(c()
                        ? inactiveMinuteHandBitmap.getWidth()
                        : minuteHandBitmap.getWidth()) / 2,
                -(c() ? service.inactiveMinuteHandOffset : service.minuteHandOffset) * (c()
                        ? inactiveMinuteHandBitmap.getHeight()
                        : minuteHandBitmap.getHeight()));

        // Rotation, scale and centring follow the same order as for the hour hand.
        minuteHandMatrix.postRotate(minuteRotation);
        minuteHandMatrix.postScale(scale, scale);
        minuteHandMatrix.postTranslate(width / 2, height / 2);
        canvas.concat(minuteHandMatrix);
        canvas.drawBitmap(
                c() ? inactiveMinuteHandBitmap
                        : minuteHandBitmap,
                new Rect(0, 0, (c() ? inactiveMinuteHandBitmap.getWidth()
                        : minuteHandBitmap.getWidth())
                        , (c() ? inactiveMinuteHandBitmap.getHeight()
                        : minuteHandBitmap.getHeight())),
                new Rect(0, 0, (c() ? inactiveMinuteHandBitmap.getWidth()
                        : minuteHandBitmap.getWidth())
                        , (c() ? inactiveMinuteHandBitmap.getHeight()
                        : minuteHandBitmap.getHeight())),
                minuteHandPaint
        );
        minuteHandMatrix.reset();
        canvas.setMatrix(minuteHandMatrix);
        canvas.restore();

        // The second hand is drawn only when c() is false, the same state in which shouldTimerRun
        // allows the tick loop.
        if (!c()) {

            // Rotate the second hand
            canvas.save();
            Matrix secondsHandMatrix = new Matrix();
            secondsHandMatrix.reset();
            // Pins the point secondHandOffset down the bitmap to the origin, as for the other
            // hands.
            secondsHandMatrix.postTranslate(
                    -secondHandBitmap.getWidth() / 2,
                    -service.secondHandOffset * secondHandBitmap.getHeight());

            // Get current time
            Calendar secondsCalendar = Calendar.getInstance();

            // Second hand angle in degrees, including milliseconds
            int millisecond = secondsCalendar.get(Calendar.MILLISECOND);
            // Uses Calendar rather than time so the hand moves with millisecond precision: 15.5 s
            // is 15500 ms, giving 15500 * 6 / 1000 = 93 degrees.
            int millisOfMinute = secondsCalendar.get(Calendar.SECOND) * 1000 + millisecond;
            float secondsRotation = millisOfMinute * 6f / 1000;

            secondsHandMatrix.postRotate(secondsRotation);
            secondsHandMatrix.postScale(scale, scale);
            secondsHandMatrix.postTranslate(width / 2, height / 2);
            canvas.concat(secondsHandMatrix);
            canvas.drawBitmap(
                    secondHandBitmap,
                    new Rect(0, 0, secondHandBitmap.getWidth(), secondHandBitmap.getHeight()),
                    new Rect(0, 0, secondHandBitmap.getWidth(), secondHandBitmap.getHeight()),
                    secondHandPaint
            );
            secondsHandMatrix.reset();
            canvas.setMatrix(secondsHandMatrix);
            canvas.restore();

        }

    }

    @Override
    public void a(Bundle properties) {
        super.a(properties);
        // A missing key reads as false. onApplyWindowInsets reads this value when it picks the
        // inactive background, so a change reaches that image only when insets are applied again.
        lowBitAmbient = properties.getBoolean("low_bit_ambient", false);

        if (Log.isLoggable("AnalogWatchFaceService", Log.DEBUG)) {
            Log.d("AnalogWatchFaceService", "onPropertiesChanged: low-bit ambient = " + lowBitAmbient);
        }
    }

    @Override
    public void a(boolean inAmbientMode) {
        super.a(inAmbientMode);
        if (Log.isLoggable("AnalogWatchFaceService", Log.DEBUG)) {
            Log.d("AnalogWatchFaceService", "onAmbientModeChanged: " + inAmbientMode);
        }

        // A low-bit ambient screen draws without anti-aliasing in ambient mode.
        if (lowBitAmbient) {
            // Anti-aliasing returns when c() mode ends; without lowBitAmbient the paints keep
            // their current setting.
            hourHandPaint.setAntiAlias(!inAmbientMode);
            minuteHandPaint.setAntiAlias(!inAmbientMode);
            secondHandPaint.setAntiAlias(!inAmbientMode);
            tickPaint.setAntiAlias(!inAmbientMode);
        }

        a();
        // Runs after the paint changes so the tick loop starts or stops for the new state.
        updateTimer();
    }

    @Override
    public void b() {
        super.b();
        if (Log.isLoggable("AnalogWatchFaceService", Log.DEBUG)) {
            Log.d("AnalogWatchFaceService", "onTimeTick: ambient = " + c());
        }
        a();
    }

    @Override
    public void onApplyWindowInsets(WindowInsets insets) {
        super.onApplyWindowInsets(insets);
        // Records the shape and bottom inset, then reloads both backgrounds for that shape.
        isRound = insets.isRound();
        systemInsetBottom = insets.getSystemWindowInsetBottom();
        Resources resources = service.getResources();
        Drawable backgroundDrawable = isRound
                ? resources.getDrawable(R.drawable.clock_background)
                : resources.getDrawable(R.drawable.clock_background_square);

        // A four-way pick: low-bit round, low-bit square, then the normal round and square
        // inactive images.
        Drawable inactiveBackgroundDrawable = lowBitAmbient
                ? isRound
                ? resources.getDrawable(R.drawable.clock_inactive_background_lowbit)
                : resources.getDrawable(R.drawable.clock_background_square_lowbit_inactive)
                : isRound
                ? resources.getDrawable(R.drawable.clock_inactive_background)
                : resources.getDrawable(R.drawable.clock_background_square_inactive);

        background = ((BitmapDrawable) backgroundDrawable).getBitmap();
        inactiveBackground = ((BitmapDrawable) inactiveBackgroundDrawable).getBitmap();
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        if (Log.isLoggable("AnalogWatchFaceService", Log.DEBUG)) {
            Log.d("AnalogWatchFaceService", "onCreate");
        }
        super.onCreate(holder);
        l builder = new l(service);
        this.a(builder
                .a(1)
                .b(0)
                .a(false)
                .c(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .d(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .a());
        // initialize variables
        Resources resources = service.getResources();
        // Uses the isRound value current at this point; onApplyWindowInsets reloads both
        // backgrounds for the reported shape.
        Drawable backgroundDrawable = isRound
                ? resources.getDrawable(R.drawable.clock_background)
                : resources.getDrawable(R.drawable.clock_background_square);

        // The low-bit variants are not considered here; only onApplyWindowInsets picks them.
        Drawable inactiveBackgroundDrawable = isRound
                ? resources.getDrawable(R.drawable.clock_inactive_background)
                : resources.getDrawable(R.drawable.clock_background_square_inactive);

        background = ((BitmapDrawable) backgroundDrawable).getBitmap();
        inactiveBackground = ((BitmapDrawable) inactiveBackgroundDrawable).getBitmap();

        Drawable hourHandDrawable = resources.getDrawable(R.drawable.clock_hour_hand);
        hourHandBitmap = ((BitmapDrawable) hourHandDrawable)
                .getBitmap();
        Drawable minuteHandDrawable = resources.getDrawable(R.drawable.clock_minute_hand);
        minuteHandBitmap = ((BitmapDrawable) minuteHandDrawable)
                .getBitmap();
        Drawable secondHandDrawable = resources.getDrawable(R.drawable.clock_second_hand);
        secondHandBitmap = ((BitmapDrawable) secondHandDrawable)
                .getBitmap();
        Drawable inactiveHourHandDrawable = resources.getDrawable(R.drawable.clock_inactive_hour_hand);
        inactiveHourHandBitmap = ((BitmapDrawable) inactiveHourHandDrawable)
                .getBitmap();
        Drawable inactiveMinuteHandDrawable = resources.getDrawable(R.drawable.clock_inactive_minute_hand);
        inactiveMinuteHandBitmap = ((BitmapDrawable) inactiveMinuteHandDrawable)
                .getBitmap();

        // Alpha starts at 255, so the hands are opaque until a(int) dims them.
        hourHandPaint = new Paint();
        hourHandPaint.setARGB(255, 200, 200, 200);
        hourHandPaint.setStrokeWidth(5.f);
        hourHandPaint.setAntiAlias(true);
        hourHandPaint.setStrokeCap(Paint.Cap.ROUND);
        // Bitmap filtering smooths the hand bitmaps when the matrix rotates and scales them.
        hourHandPaint.setFilterBitmap(true);

        minuteHandPaint = new Paint();
        minuteHandPaint.setARGB(255, 200, 200, 200);
        minuteHandPaint.setStrokeWidth(3.f);
        minuteHandPaint.setAntiAlias(true);
        minuteHandPaint.setStrokeCap(Paint.Cap.ROUND);
        minuteHandPaint.setFilterBitmap(true);

        secondHandPaint = new Paint();
        secondHandPaint.setARGB(255, 255, 0, 0);
        secondHandPaint.setStrokeWidth(2.f);
        secondHandPaint.setAntiAlias(true);
        secondHandPaint.setStrokeCap(Paint.Cap.ROUND);
        secondHandPaint.setFilterBitmap(true);

        tickPaint = new Paint();
        tickPaint.setARGB(100, 255, 255, 255);
        tickPaint.setStrokeWidth(2.f);
        tickPaint.setAntiAlias(true);

        // Created last; the draw method, TimeZoneReceiver and onVisibilityChanged all dereference
        // it, so it must exist before they run.
        time = new Time();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending tick before teardown, so TimeTickHandler does not call back into the
        // destroyed engine.
        tickHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (Log.isLoggable("AnalogWatchFaceService", Log.DEBUG)) {
            Log.d("AnalogWatchFaceService", "onVisibilityChanged: " + visible);
        }

        if (visible) {
            // Registers first, so zone changes after this point arrive by broadcast and the reset
            // below covers the ones missed while hidden.
            registerTimeZoneReceiver();
            // Update time zone in case it changed while we weren't visible.
            time.clear(TimeZone.getDefault().getID());
            time.setToNow();
        } else {
            // A hidden face stops listening for zone changes; the next visible call catches up on
            // them.
            unregisterTimeZoneReceiver();
        }

        // Runs in both branches, so hiding the face stops the tick loop and showing it restarts
        // the loop.
        updateTimer();
    }


}
