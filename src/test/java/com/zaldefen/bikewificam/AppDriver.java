package com.zaldefen.bikewificam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zaldefen.bikewificam.ui.RearViewActivityCM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests do as the phone and as its user: Wi-Fi, permissions, waiting, taps. */
final class AppDriver {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The sticky Wi-Fi state broadcast of a phone that lost its Wi-Fi. */
    static void wifiOff() {
        // Sticky, so receivers registered after the send still get the disconnected state.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        app().sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    /** Idles the main looper in real-time steps, so the app's threads and the camera run too. */
    static void idle(long ms) {
        // Sleeping for real between 20 ms idles lets the app's own threads move on; idle(800) is
        // 40 steps, and idle(0) does nothing.
        for (long t = 0; t < ms; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static void idleUntil(String what, BooleanSupplier condition) {
        // Wall-clock limit of 15 s, checked between 20 ms idles.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(20);
        }
    }

    /** The launcher screen on the camera's Wi-Fi, once it has found the camera. */
    static RearViewActivityCM rearViewWithCamera() {
        grantStorage();
        // The phone is reported on the camera's Wi-Fi before the activity starts, so its first
        // check finds it.
        Start.reportWifi(app(), "GD845H_5552");
        RearViewActivityCM rear = Robolectric.buildActivity(RearViewActivityCM.class).setup().get();
        idleUntil("the camera", () -> MirrorApp.getInstance().lanDevice != null
                && rear.findViewById(R.id.cover_view).getVisibility() == View.GONE);
        return rear;
    }

    /** Starts the screen that the activity just asked for. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so each call checks one more
        // start.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // setup runs create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A finger down and up on the view's centre. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts at the same point 50 ms later, which keeps it a tap rather than a drag
        // or long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
