/*
 * Exercises the launcher screen, RearViewActivityCM, by changing the phone's Wi-Fi through
 * AppDriver and Start.reportWifi, and checks MirrorApp.getInstance().lanDevice. With Wi-Fi off,
 * the video is covered, capture is disabled and no device is searched for; reporting an SSID must
 * bring a found device and remove the cover. Reporting the same SSID again must keep the same
 * device object, while a different SSID must replace it. A drag on the brightness slider must set
 * its progress to 80 and then the camera's brightness to the same value.
 */
package com.zaldefen.bikewificam;

import static com.zaldefen.bikewificam.AppDriver.app;
import static com.zaldefen.bikewificam.AppDriver.idle;
import static com.zaldefen.bikewificam.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zaldefen.bikewificam.ui.RearViewActivityCM;
import com.zaldefen.bikewificam.views.VerticlSeek;
import com.zaldefen.lan.LanDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.StandInCamera;

/** The launcher screen: the phone's Wi-Fi (BaseActivity's watch) and the brightness slider. Never destroys the screen. */
@RunWith(RobolectricTestRunner.class)
public class RearViewTest {

    @Test
    public void coversTheVideoWhileOffAndSearchesWhenAnSsidAppears() {
        // Storage is granted and Wi-Fi turned off before the screen is built, so it starts in the
        // disconnected state.
        AppDriver.grantStorage();
        AppDriver.wifiOff();
        RearViewActivityCM rear = Robolectric.buildActivity(RearViewActivityCM.class).setup().get();
        View cover = rear.findViewById(R.id.cover_view);
        View wifiIcon = rear.findViewById(R.id.iv_wifi_un_connected);
        // Gives the screen 1.5 s to react before checking that it stays in the disconnected state.
        idle(1500);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.VISIBLE, wifiIcon.getVisibility());
        assertFalse(rear.findViewById(R.id.ibtn_capture).isEnabled());
        // lanDevice must stay null as long as no network is reported.
        assertNull("no search without Wi-Fi", MirrorApp.getInstance().lanDevice);

        Start.reportWifi(app(), "GD845H_5552");
        // Waits for both conditions: a device found and the cover removed.
        idleUntil("the camera", () -> MirrorApp.getInstance().lanDevice != null && cover.getVisibility() == View.GONE);
        // Accepts either GONE or INVISIBLE for the icon.
        assertNotEquals(View.VISIBLE, wifiIcon.getVisibility());
        assertTrue(rear.findViewById(R.id.ibtn_capture).isEnabled());
    }

    @Test
    public void searchesAgainOnlyForAnotherSsid() {
        AppDriver.rearViewWithCamera();
        // Kept so the device can be compared by identity, not by its contents.
        LanDevice first = MirrorApp.getInstance().lanDevice;

        Start.reportWifi(app(), "GD845H_5552");
        // After 2.5 s, the very same object must still be in place.
        idle(2500);
        assertSame("same network, no new search", first, MirrorApp.getInstance().lanDevice);

        Start.reportWifi(app(), "Home_AP");
        // Any other object, including null, counts as a new search.
        idleUntil("a new search", () -> MirrorApp.getInstance().lanDevice != first);
    }

    @Test
    public void slidingTheBrightnessUpSetsTheCamerasBrightness() {
        RearViewActivityCM rear = AppDriver.rearViewWithCamera();
        VerticlSeek slider = rear.findViewById(R.id.verticl_seek);
        // The touch points are fractions of the height, so they all collapse to 0 if the slider
        // has not been laid out.
        assertTrue(slider.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        float x = slider.getWidth() / 2f;
        // y grows downward, so going from 50% to 20% of the height moves the finger up the slider.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, slider.getHeight() * 0.5f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, slider.getHeight() * 0.3f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, slider.getHeight() * 0.2f, 0));
        // The expected progress is 80 even though the finger lifts at 20% of the height, short of
        // the very top.
        assertEquals("the top is the maximum", 80, slider.getProgress());
        // The value reaches the camera asynchronously, so the check waits instead of reading it
        // once.
        idleUntil("the camera's brightness", () -> StandInCamera.get().brightness() == 80);
    }
}
