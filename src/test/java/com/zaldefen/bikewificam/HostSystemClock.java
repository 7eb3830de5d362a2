package com.zaldefen.bikewificam;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's SystemClock.sleep. Robolectric's paused clock only moves its time on, so an app thread
 * that sleeps while waiting (MainVM's decode thread) would spin; off the main thread this sleeps
 * for real, as on a phone. On the main thread the test's clock moves on as before.
 */
@Implements(SystemClock.class)
public class HostSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // The main thread keeps the paused clock, so the test still controls the looper's time.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the sleeping thread can see it and stop.
            Thread.currentThread().interrupt();
        }
    }
}
