/*
 * Builds the WatchFaceEngine instances the wallpaper framework asks for and holds the data those
 * engines draw from. The onCreateEngine override and the overrides a and b each construct a new
 * engine bound to this service. Engines read the hand pivot fractions and the two 31-entry day
 * icon tables from here. They also share one bitmap cache keyed by resource ID, so an icon decoded
 * by one engine is reused by any other.
 */
package com.landezo.XrovoSahara;

import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.watchface.i;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AnalogWatchFaceService extends android.support.wearable.watchface.a {

    /**
     * Update rate in milliseconds for interactive mode. We update once a second since seconds are
     * displayed in interactive mode.
     */
    static final long tickIntervalMillis = TimeUnit.SECONDS.toMillis(1);
    /**
     * Fraction of the second hand bitmap's height, measured from its top, that WatchFaceEngine
     * pins to the face centre before rotating; with 0.88 and a 100 px tall bitmap the pivot sits
     * 88 px down. The four fractions below work the same way for the hour and minute hands, with
     * separate values for the bitmaps drawn when c() returns true.
     */
    float secondHandOffset = 0.88f;
    float hourHandOffset = 0.87f;
    float minuteHandOffset = 0.9f;
    float inactiveHourHandOffset = 0.87f;
    float inactiveMinuteHandOffset = 0.889f;

    /**
     * Indexed by day of month minus one, so day 1 reads index 0 and day 31 reads index 30;
     * WatchFaceEngine draws from this table when c() is false.
     */
    int[] blackDayIcons = {R.drawable.num_black_01, R.drawable.num_black_02,
            R.drawable.num_black_03, R.drawable.num_black_04, R.drawable.num_black_05,
            R.drawable.num_black_06, R.drawable.num_black_07, R.drawable.num_black_08,
            R.drawable.num_black_09, R.drawable.num_black_10, R.drawable.num_black_11,
            R.drawable.num_black_12, R.drawable.num_black_13, R.drawable.num_black_14,
            R.drawable.num_black_15, R.drawable.num_black_16, R.drawable.num_black_17,
            R.drawable.num_black_18, R.drawable.num_black_19, R.drawable.num_black_20,
            R.drawable.num_black_21, R.drawable.num_black_22, R.drawable.num_black_23,
            R.drawable.num_black_24, R.drawable.num_black_25, R.drawable.num_black_26,
            R.drawable.num_black_27, R.drawable.num_black_28, R.drawable.num_black_29,
            R.drawable.num_black_30, R.drawable.num_black_31};

    /**
     * Same indexing as blackDayIcons, used when c() is true.
     */
    int[] whiteDayIcons = {R.drawable.num_white_01, R.drawable.num_white_02,
            R.drawable.num_white_03, R.drawable.num_white_04, R.drawable.num_white_05,
            R.drawable.num_white_06, R.drawable.num_white_07, R.drawable.num_white_08,
            R.drawable.num_white_09, R.drawable.num_white_10, R.drawable.num_white_11,
            R.drawable.num_white_12, R.drawable.num_white_13, R.drawable.num_white_14,
            R.drawable.num_white_15, R.drawable.num_white_16, R.drawable.num_white_17,
            R.drawable.num_white_18, R.drawable.num_white_19, R.drawable.num_white_20,
            R.drawable.num_white_21, R.drawable.num_white_22, R.drawable.num_white_23,
            R.drawable.num_white_24, R.drawable.num_white_25, R.drawable.num_white_26,
            R.drawable.num_white_27, R.drawable.num_white_28, R.drawable.num_white_29,
            R.drawable.num_white_30, R.drawable.num_white_31};

    /**
     * Keyed by drawable resource ID, holding the decoded Bitmap; entries are never evicted.
     */
    HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();

    @Override
    public android.support.wearable.watchface.b a() {
        return createWatchFaceEngine();
    }

    @Override
    public i b() {
        return createWatchFaceEngine();
    }

    /* every engine factory returns the same watch face engine */
    public WatchFaceEngine createWatchFaceEngine() {
        // Each call builds a new engine, and all of them share this service's fractions, icon
        // tables and bitmap cache.
        return new WatchFaceEngine(this);
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        /* return an instance of the Engine implementation */
        return createWatchFaceEngine();
    }


}
