/*
 * Registered by the engine for ACTION_TIMEZONE_CHANGED, it resets the engine's shared Time to the
 * zone named in the intent's EXTRA_TIMEZONE extra and reloads the current time into it.
 */
package com.landezo.XrovoSahara;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeZoneReceiver extends BroadcastReceiver {
    final WatchFaceEngine engine;

    TimeZoneReceiver(WatchFaceEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        engine.time.clear(intent.getStringExtra(Intent.EXTRA_TIMEZONE));
        engine.time.setToNow();
    }
}
