package com.landezo.XrovoSahara;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.TimeZone;

/**
 * Starts the watch face as a watch's system would, with Robolectric as the host, and writes what
 * the screen showed to target/watchface-interactive.png and target/watchface-ambient.png. The
 * watch's clock, zone and screen shape come from the system properties watch.time
 * (2026-12-12T10:08:00), watch.zone (Europe/Paris) and watch.shape (round or square).
 * Run it with: mvn -B test -Dtest=WatchFaceRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceRun {

    @Test
    public void run() throws IOException {
        // The zone defaults to the machine's, and watch.time is read as a local time in that zone.
        ZoneId zone = ZoneId.of(System.getProperty("watch.zone", ZoneId.systemDefault().getId()));
        String time = System.getProperty("watch.time");
        long now = time == null ? System.currentTimeMillis()
                : LocalDateTime.parse(time).atZone(zone).toInstant().toEpochMilli();
        // Any value other than "square", a misspelt one included, gives a round screen.
        boolean round = !"square".equals(System.getProperty("watch.shape", "round"));
        // The zone and clock are set before the face is created and shown, so the engine starts on
        // them.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        SystemClock.setCurrentTimeMillis(now);

        WatchHost host = new WatchHost(400, round, false);
        System.out.println("started on a " + (round ? "round" : "square") + " 400 px screen");
        host.setVisible(true);
        // This runs the per-second ticks for 3 s, about three redraws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        step("visible, ticked for 3 s", host);
        save(host.screen, "target/watchface-interactive.png");

        host.engine.a(true);
        // No tick runs in ambient mode, so the screen changes only at the minute tick b().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        host.engine.b();
        step("ambient, time tick after 1 min", host);
        save(host.screen, "target/watchface-ambient.png");

        host.setVisible(false);
        host.engine.onDestroy();
        step("hidden and destroyed", host);
    }

    private static void step(String what, WatchHost host) {
        WatchFaceEngine engine = host.engine;
        System.out.printf("%-30s shows %s %s, %s%n", what,
                engine.time.format("%Y-%m-%d %H:%M:%S"), engine.time.timezone,
                engine.c() ? "ambient" : "interactive");
    }

    private static void save(Bitmap screen, String path) throws IOException {
        // FileOutputStream does not create target/; it must already exist, as Maven's build makes
        // it.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality 100 is ignored for it.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + path);
    }
}
