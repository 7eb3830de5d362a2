package com.zaldefen.bikewificam;

import static com.zaldefen.bikewificam.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaldefen.bikewificam.ui.RearViewActivityCM;
import com.zaldefen.bikewificam.ui.main.HomeActivityBase;
import com.zaldefen.bikewificam.views.gl.GlRenderer;
import com.media.FMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Taps and zoom gestures on the launcher's video (never destroyed), and the home screen's lock and battery. */
@RunWith(RobolectricTestRunner.class)
public class GesturesAndHomeLockTest {
    /**
     * Every event of one gesture carries the time of its ACTION_DOWN.
     */
    private long down;

    /** Fingers on the screen where the view stands; xy holds each finger's x and y in the view. */
    private void touch(View view, long at, int action, float... xy) {
        int[] origin = new int[2];
        // The event goes to the root view, which routes it by window coordinates, so the view's
        // origin is added.
        view.getLocationInWindow(origin);
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, … in the order of the xy pairs.
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = origin[0] + xy[2 * i];
            points[i].y = origin[1] + xy[2 * i + 1];
            points[i].pressure = points[i].size = 1;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            down = at;
        }
        // No meta keys or buttons, precision 1 on both axes, device 0, no edge or other flags.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, at, action, n, ids, points,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private void tap(View view, long at) {
        touch(view, at, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, at + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    @Test
    public void aTapOnTheVideoHidesTheControlsAndSliderAndTheNextBringsThemBack() {
        RearViewActivityCM rear = AppDriver.rearViewWithCamera();
        View video = rear.findViewById(R.id.video_view), control = rear.findViewById(R.id.control);
        View slider = rear.findViewById(R.id.verticl_seek_container);
        int sliderShown = slider.getVisibility();
        assertEquals(1f, control.getAlpha(), 0);

        tap(video, SystemClock.uptimeMillis());
        // Waits in real time for the fade to finish and the panel's state to settle.
        idle(800);
        assertEquals("the panel faded out", 0f, control.getAlpha(), 0);
        // A faded panel must also drop its click listeners, or invisible buttons would still fire.
        assertFalse("hidden buttons do nothing", rear.findViewById(R.id.ibtn_capture).hasOnClickListeners());
        assertTrue("the slider toggled", sliderShown != slider.getVisibility());

        tap(video, SystemClock.uptimeMillis());
        idle(800);
        assertEquals(1f, control.getAlpha(), 0);
        assertTrue(rear.findViewById(R.id.ibtn_capture).hasOnClickListeners());
        assertEquals(sliderShown, slider.getVisibility());
    }

    @Test
    public void pinchZoomsAndADragPansTheZoomedPictureWithinItsEdges() throws Exception {
        RearViewActivityCM rear = AppDriver.rearViewWithCamera();
        View gl = rear.findViewById(R.id.gl_frame_surface);
        GlRenderer renderer = (GlRenderer) Start.field(rear.findViewById(R.id.video_view), "mGlRenderer");
        float x = gl.getWidth() / 2f, y = gl.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(gl, t, MotionEvent.ACTION_DOWN, x - 50, y);
        // The second finger goes down as pointer index 1, shifted into the action.
        touch(gl, t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 50, y, x + 50, y);
        for (int i = 1; i <= 3; i++) { // fingers twice as far apart: +0.1 on each move
            touch(gl, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, x - 100, y, x + 100, y);
        }
        touch(gl, t + 100, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 100, y, x + 100, y);
        touch(gl, t + 110, MotionEvent.ACTION_UP, x - 100, y);
        // Three moves at +0.1 each take the scale from 1.0 to 1.3.
        float s = renderer.getScale();
        assertEquals(1.3f, s, 1e-4);

        t = SystemClock.uptimeMillis();
        touch(gl, t, MotionEvent.ACTION_DOWN, x, y);
        // Half the width right and an eighth of the height down; GL spans 2 units each way.
        touch(gl, t + 50, MotionEvent.ACTION_MOVE, x + gl.getWidth() / 2f, y + gl.getHeight() / 8f);
        touch(gl, t + 100, MotionEvent.ACTION_UP, x + gl.getWidth() / 2f, y + gl.getHeight() / 8f);
        // half a width is 1.0 in GL units, trimmed to where the zoomed frame's edge meets the view's
        assertEquals(Math.min(1f, s * renderer.getWidScale() - 1), renderer.getTransX(), 1e-2);
        // An eighth of the height is 0.25 GL units, negative as the view's y grows downwards. At
        // scale 1.3 with height scale 1 the edge bound is -0.3, so -0.25 stands.
        assertEquals(Math.max(-0.25f, 1 - s * renderer.getHeiScale()), renderer.getTransY(), 1e-2);
        // Panning must leave the zoom alone.
        assertEquals(s, renderer.getScale(), 0);
    }

    @Test
    public void homeShowsTheBatteryAndTheLockOpensAlbumVideosAndSettings() throws Exception {
        AppDriver.grantStorage();
        Start.reportWifi(AppDriver.app(), "GD845H_5552");
        // Level 30 of 40 shows as 75%.
        AppDriver.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 40));
        ActivityController<HomeActivityBase> screen = Robolectric.buildActivity(HomeActivityBase.class,
                new Intent(AppDriver.app(), HomeActivityBase.class)).setup();
        HomeActivityBase home = screen.get();
        View lock = home.findViewById(R.id.lock_img);
        AppDriver.idleUntil("the camera", () -> lock.isShown());
        TextView battery = home.findViewById(R.id.ele_text);
        assertTrue(battery.isShown());
        assertEquals("75%", battery.getText().toString());

        // The home screen starts locked.
        assertLock(home, false);
        lock.performClick();
        // Only unlocking shows the tip.
        assertEquals(home.getString(R.string.string_tips), ShadowToast.getTextOfLatestToast());
        assertLock(home, true);
        // Reset, so the null check below sees only a toast from locking.
        ShadowToast.reset();
        lock.performClick();
        assertLock(home, false);
        assertNull("locking shows no tip", ShadowToast.getTextOfLatestToast());

        Object player = Start.field(Start.field(home, "mRearViewPresenter"), "mediaPlayer");
        // Destroying must free the player's port (-1) and clear FMediaPlayer's static callback.
        screen.pause().stop().destroy();
        assertEquals("the player's port is freed", -1, (int) Start.field(player, "port"));
        assertNull(ReflectionHelpers.getStaticField(FMediaPlayer.class, "callback"));
    }

    /** Album, videos and settings open only while unlocked; their images and the lock's follow. */
    private static void assertLock(HomeActivityBase home, boolean open) {
        assertEquals(open ? R.drawable.btn_movement_pressed : R.drawable.btn_movement_normal,
                shadowOf(home.findViewById(R.id.lock_img).getBackground()).getCreatedFromResId());
        assertEquals(open ? R.drawable.photo_select : R.drawable.btn_photo_disable,
                shadowOf(home.findViewById(R.id.album_img).getBackground()).getCreatedFromResId());
        for (int id : new int[] {R.id.album_img, R.id.video_img, R.id.setting_img}) {
            assertEquals(open, home.findViewById(id).isEnabled());
        }
        // Taking a photo stays possible whether locked or not.
        assertTrue(home.findViewById(R.id.take_photo).isEnabled());
    }
}
