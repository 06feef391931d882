package com.landezo.XrovoSahara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The watch face's jobs, each through the service and engine as the watch's system joins them
 * (WatchHost), with the screen's pixels read back in the placeholder artwork's colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceEngineTest {
    static final int ROUND_BACKGROUND = Color.rgb(230, 200, 140);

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
}
