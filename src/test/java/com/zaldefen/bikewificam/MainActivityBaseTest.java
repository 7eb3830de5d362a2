package com.zaldefen.bikewificam;

import static com.zaldefen.bikewificam.AppDriver.app;
import static com.zaldefen.bikewificam.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldefen.bikewificam.databinding.ActivityMainBinding;
import com.zaldefen.bikewificam.presenter.MediaPresenter;
import com.zaldefen.bikewificam.ui.main.MainActivityBase;
import com.zaldefen.bikewificam.ui.media.MediaActivity;
import com.zaldefen.bikewificam.ui.setting.SettingActivityCM;
import com.zaldefen.bikewificam.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.camera.StandInCamera;

/** The data binding main screen: MainActivityBase, MainVM and ActivityMainBindingImpl. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBaseTest {

    private static void assertStarted(MainActivityBase from, Class<?> screen, int mediaType) {
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // -1 is the default when the extra is absent, as for settings.
        assertEquals(mediaType, intent.getIntExtra("EXTRA_MIDEA_TYPE", -1));
    }

    @Test
    public void findsTheCameraShowsItsVideoAndEachButtonReachesTheViewModel() throws Exception {
        AppDriver.grantStorage();
        // 45 of 50 shows as 90%.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        ActivityController<MainActivityBase> screen = Robolectric.buildActivity(MainActivityBase.class).setup();
        MainActivityBase main = screen.get();
        // The binding is taken from the inflated layout, the first child of the content view.
        ActivityMainBinding b = DataBindingUtil.getBinding(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
        // Views without ids get generated mboundView fields, read by reflection.
        View lock = (View) Start.field(b, "mboundView2");
        TextView battery = (TextView) Start.field(b, "mboundView3");
        TextView recordTime = (TextView) Start.field(b, "mboundView4");

        idleUntil("the camera", () -> b.takePhoto.isEnabled());
        assertTrue(b.takeVideo.isEnabled() && b.takeReverse.isEnabled());
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.VISIBLE, battery.getVisibility());
        assertEquals("90%", battery.getText().toString());
        assertEquals(View.GONE, b.bgImag.getVisibility());
        Object renderer = Start.field(b.videoView, "mGlRenderer");
        // A video width above 0 means the renderer has been handed a decoded frame.
        idleUntil("the live video", () -> {
            try {
                return (Integer) Start.field(renderer, "mVideoWidth") > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // lock: album, videos and settings open only while unlocked
        assertFalse(b.albumImg.isEnabled() || b.videoImg.isEnabled() || b.settingImg.isEnabled());
        lock.performClick();
        assertEquals(main.getString(R.string.string_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(b.albumImg.isEnabled() && b.videoImg.isEnabled() && b.settingImg.isEnabled());
        b.albumImg.performClick();
        assertStarted(main, MediaActivity.class, MediaPresenter.TYPE_PIC);
        b.videoImg.performClick();
        assertStarted(main, MediaActivity.class, MediaPresenter.TYPE_VIDEO);
        b.settingImg.performClick();
        assertStarted(main, SettingActivityCM.class, -1);
        lock.performClick();
        assertFalse(b.albumImg.isEnabled() || b.videoImg.isEnabled() || b.settingImg.isEnabled());

        // The state is read before the click; the wait ends once it differs.
        boolean flip = StandInCamera.get().isFlip();
        b.takeReverse.performClick();
        idleUntil("the camera flipped", () -> StandInCamera.get().isFlip() != flip);

        b.takePhoto.performClick();
        // Expects the picture directory to hold only the new photo.
        idleUntil("the photo", () -> new File(FileUtils.getPicDir()).list().length == 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.file_save_path)));

        b.takeVideo.performClick();
        AppDriver.idle(100);
        assertEquals(View.VISIBLE, recordTime.getVisibility());
        // Anything from 00:01 to 00:09: at least one second recorded, under ten.
        idleUntil("the record time", () -> recordTime.getText().toString().matches("00:0[1-9]"));
        b.takeVideo.performClick();
        AppDriver.idle(100);
        assertEquals(View.GONE, recordTime.getVisibility());
        // Recording must not change the lock.
        assertFalse("still locked", b.albumImg.isEnabled() || b.videoImg.isEnabled() || b.settingImg.isEnabled());
        String[] videos = new File(FileUtils.getRecordDir()).list();
        assertEquals(1, videos.length);
        assertEquals(main.getString(R.string.file_save_path) + FileUtils.getRecordDir() + File.separator + videos[0],
                ShadowToast.getTextOfLatestToast());
        // A non-empty file means frames were written.
        assertNotEquals(0, new File(FileUtils.getRecordDir(), videos[0]).length());

        Object player = Start.field(b.getViewmodel(), "mediaPlayer");
        screen.pause().stop().destroy();
        assertEquals("the player's port is freed", -1, (int) Start.field(player, "port"));
        // The receiver is matched by its class name.
        assertTrue("the battery receiver is gone", org.robolectric.Shadows.shadowOf(app()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver().getClass().getName().endsWith("MainVM$BatteryReceiver")));
    }
}
