/*
 * Runs the rear view screen, launched the way the launcher does it, against StandInCamera. Before
 * each test the camera restarts over an empty temporary storage folder. start() grants storage
 * permissions, reports Wi-Fi, launches the screen and waits for the renderer. The tests cover
 * finding the camera and setting its clock, and the disconnected state when frames pause. They
 * also cover a photo taken on the camera being listed, downloaded, opened and deleted through the
 * album, and a camera event ending a recording. await sleeps in real time and idles the main
 * looper, so work from the camera's threads and UI posts both get to run.
 */
package com.zaldefen.bikewificam.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldefen.bikewificam.MirrorApp;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.Start;
import com.zaldefen.bikewificam.ui.media.MediaActivityD;
import com.zaldefen.bikewificam.ui.media.pic.PicShowActivity;
import com.zaldefen.bikewificam.util.FileUtils;
import com.zaldefen.bikewificam.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.camera.StandInCamera;

/** RearViewActivityCM with the stand-in camera, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class RearViewCameraTest {

    /**
     * One instance from get() serves every test, which is why setUp restarts it.
     */
    private final StandInCamera camera = StandInCamera.get();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A camera with no files: its storage setting is read as it powers on.
        System.setProperty("camera.storage", Files.createTempDirectory("camera").toString());
        camera.restart();
        // Cleared once the restart has read it, so later code in the JVM does not see it.
        System.clearProperty("camera.storage");
    }

    /** Starts the launcher screen with Wi-Fi connected and waits until it draws the camera's frames. */
    private void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Start.reportWifi(app, "BIKECAM");
        activity = Start.launch(app);
        final View video = activity.findViewById(R.id.video_view);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls the renderer held in the view's mGlRenderer field until that renderer's y
                // field is no longer null.
                return Start.field(Start.field(video, "mGlRenderer"), "y") != null;
            }
        });
    }

    /** Idles the main looper in small steps until the condition holds (at most 10 s). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms give the 10 s limit. Each round sleeps in real time for background
        // threads and moves looper time by 50 ms so posted UI work runs.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a condition still false after 10 s fails the test
        // here.
        assertTrue(condition.call());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void findsTheCameraSetsItsClockAndDrawsItsFrames() throws Exception {
        start();
        // The app's LAN device holds the camera's address, so the search picked this camera.
        assertEquals(StandInCamera.ADDRESS, MirrorApp.getInstance().lanDevice.szDeviceIP);
        // Within 5 s of the host clock means the app set the camera's clock on connecting.
        assertTrue(Math.abs(camera.clock() - System.currentTimeMillis()) < 5000);
        assertTrue(view(R.id.ibtn_capture).isEnabled());
        assertEquals(View.GONE, view(R.id.iv_wifi_un_connected).getVisibility());
    }

    @Test
    public void aPauseOfFramesShowsDisconnectedAndTheNextFrameRestores() throws Exception {
        start();
        camera.setLinkUp(false);
        // The real-time sleep gives the camera's threads time to stop sending. The looper then
        // runs 3.1 s ahead with no frames.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.VISIBLE, view(R.id.iv_wifi_un_connected).getVisibility());
        assertFalse(view(R.id.ibtn_capture).isEnabled());
        camera.setLinkUp(true);
        // With the link back up, frames resume and must restore both the hidden icon and the
        // enabled capture button.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(R.id.iv_wifi_un_connected).getVisibility() == View.GONE && view(R.id.ibtn_capture).isEnabled();
            }
        });
    }

    @Test
    public void withTheDeviceSavePlaceTheCameraTakesThePhotoAndTheAlbumListsDownloadsOpensAndDeletesIt() throws Exception {
        // Stored before start(), so it is already set when the screen launches.
        SharedPreferencesUtil.putInt(SharedPreferencesUtil.SpreContant.SP_SAVE_PATH_TYPE, 1);
        start();
        // a camera with no photos shows the empty view
        ActivityController<MediaActivityD> empty = Robolectric.buildActivity(MediaActivityD.class).setup();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.get().findViewById(R.id.rl_file_empty).getVisibility() == View.VISIBLE;
            }
        });
        empty.pause().stop().destroy();

        view(R.id.ibtn_capture).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The photo is looked for in the camera's own storage, not on the phone.
                return camera.storage().list().length == 1;
            }
        });
        final String photo = camera.storage().list()[0];
        // Matches the name form checked in LanConnectionTest. For example,
        // "20240105093010_123456.jpg" is 14 digits, an underscore, 6 digits and ".jpg", which
        // makes 25 characters.
        assertEquals(25, photo.length());

        view(R.id.ibtn_capture_che).performClick();
        // Robolectric records the intent instead of launching the album, so the test builds
        // MediaActivityD from that intent.
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaActivityD.class.getName(), album.getComponent().getClassName());
        final MediaActivityD media = Robolectric.buildActivity(MediaActivityD.class, album).setup().get();
        final File local = new File(FileUtils.getPicDir(), photo);
        final ListView list = media.findViewById(R.id.lv_media);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the album has downloaded the photo into the phone's picture folder
                // and lists it.
                return local.isFile() && list.getCount() == 1;
            }
        });
        // The download must match the camera's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(camera.storage(), photo).toPath()), Files.readAllBytes(local.toPath()));

        shadowOf(list).performItemClick(0);
        Intent show = shadowOf(media).getNextStartedActivity();
        assertEquals(PicShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(photo, show.getStringExtra("EXTRA_SELECTED_NAME"));

        // Enters edit mode, selects the single item, deletes it and confirms with the dialog's
        // positive button.
        media.findViewById(R.id.btn_title_edit).performClick();
        shadowOf(list).performItemClick(0);
        media.findViewById(R.id.btn_title_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The delete must reach both the camera's storage and the local copy, and it must
                // empty the list.
                return camera.storage().list().length == 0 && !local.exists() && list.getCount() == 0;
            }
        });
    }

    @Test
    public void anEvent502_104OfType4StopsTheRecording() throws Exception {
        start();
        view(R.id.ibtn_record).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // "mm:ss" labels are fixed width, so comparing strings orders them by time.
                // Anything after "00:00" means recording is running.
                return ((TextView) view(R.id.tv_record_tag_time)).getText().toString().compareTo("00:00") > 0;
            }
        });
        // Exactly one file must be in the record folder, which is the file being written.
        final File[] videos = new File(FileUtils.getRecordDir()).listFiles();
        assertEquals(1, videos.length);
        camera.sendEvent(502, 104, "{\"Type\":4}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Reads the file as ISO-8859-1 so each byte maps to one char. "moov" is the MP4
                // box a writer adds when it finishes the file.
                return new String(Files.readAllBytes(videos[0].toPath()), "ISO-8859-1").contains("moov");
            }
        });
        assertEquals(View.GONE, view(R.id.tv_record_tag_time).getVisibility());
        // The toast joins the save-path string to the file's path.
        assertEquals(activity.getString(R.string.file_save_path) + videos[0], ShadowToast.getTextOfLatestToast());
    }
}
