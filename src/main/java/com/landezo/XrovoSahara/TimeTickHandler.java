/*
 * Runs the engine's once-a-second loop: each message 0 calls the engine's a() and, while
 * shouldTimerRun holds, posts the next message 0 for the following whole second.
 */
package com.landezo.XrovoSahara;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class TimeTickHandler extends Handler {
    final WatchFaceEngine engine;

    TimeTickHandler(WatchFaceEngine engine) {
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (Log.isLoggable("AnalogWatchFaceService", Log.VERBOSE)) {
                    Log.v("AnalogWatchFaceService", "updating time");
                }
                engine.a();

                if (engine.shouldTimerRun()) {
                    long timeMs = System.currentTimeMillis();
                    // Aligns each tick to a second boundary: at 12,345 ms the remainder is 345, so
                    // the next tick comes 655 ms later, at 13,000.
                    long delayMs = AnalogWatchFaceService.tickIntervalMillis
                            - (timeMs % AnalogWatchFaceService.tickIntervalMillis);
                    engine.tickHandler.sendEmptyMessageDelayed(0, delayMs);
                }
                break;
            default:
                break;
        }
    }
}
