/*
 * Checks the video path on three screens: RearViewActivityCM, HomeActivityBase and
 * MainActivityBase. setUp writes a JPEG into a temporary directory, sets that directory as the
 * camera.pictures property, restarts StandInCamera and reports a connected Wi-Fi. After a screen
 * is built, each test passes it and one of its buttons to a shared helper: liveVideo, snapshot,
 * record or mirror. Each helper first waits until redQuarter finds the picture in the renderer's
 * private I420 buffers, which it reads by reflection. savedFile takes a saved file's path from the
 * latest toast, and assertPicture checks a decoded photo or video frame. tearDown clears the
 * property and restarts the camera again.
 */
package com.zaldefen.bikewificam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaldefen.bikewificam.databinding.ActivityMainBinding;
import com.zaldefen.bikewificam.ui.RearViewActivityCM;
import com.zaldefen.bikewificam.ui.main.HomeActivityBase;
import com.zaldefen.bikewificam.ui.main.MainActivityBase;
import com.zaldefen.bikewificam.util.FileUtils;

import org.jcodec.api.awt.AWTFrameGrab;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.camera.StandInCamera;

/**
 * The player SDK on the three main screens: the camera's JPEG frames reach the GL renderer as I420
 * pictures, snapshots and recordings are written from them, and mirror changes what arrives.
 * The camera shows a picture with a red top-left quarter on blue.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerSdkTest {
    /**
     * Size of the camera picture and of the expected video; the I420 Y plane is W*H = 76800 bytes
     * and each chroma plane is a quarter of that, 19200.
     */
    private static final int W = 320, H = 240;

    @Before
    public void setUp() throws Exception {
        AppDriver.grantStorage();
        // A new directory each run; only its path reaches the camera, through the property set
        // below.
        File dir = Files.createTempDirectory("pictures").toFile();
        BufferedImage picture = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, W, H);
        g.setColor(Color.RED);
        // Red covers the top-left 160x120 of the 320x240 picture, so exactly one quarter is red.
        g.fillRect(0, 0, W / 2, H / 2);
        g.dispose();
        // Saved as lossy JPEG, which is why the colour checks below use wide thresholds rather
        // than exact values.
        ImageIO.write(picture, "jpg", new File(dir, "picture.jpg"));
        System.setProperty("camera.pictures", dir.getPath());
        // The restart comes after the property is set, so the camera starts with this directory.
        StandInCamera.get().restart();
        // Wi-Fi is reported before any screen is built, so each screen starts out with a connected
        // network.
        Start.reportWifi(AppDriver.app(), "GD845H_5552");
    }

    @After
    public void tearDown() {
        System.clearProperty("camera.pictures");
        // Restarting after the property is cleared keeps this test's picture directory from
        // reaching later tests.
        StandInCamera.get().restart();
    }

    @Test
    public void rearViewShowsCameraPictureAsI420() throws Exception {
        liveVideo(Robolectric.buildActivity(RearViewActivityCM.class).setup().get());
    }

    @Test
    public void homeShowsCameraPictureAsI420() throws Exception {
        liveVideo(Robolectric.buildActivity(HomeActivityBase.class).setup().get());
    }

    @Test
    public void mainShowsCameraPictureAsI420() throws Exception {
        liveVideo(Robolectric.buildActivity(MainActivityBase.class).setup().get());
    }

    @Test
    public void rearViewSnapshot() throws Exception {
        Activity a = Robolectric.buildActivity(RearViewActivityCM.class).setup().get();
        snapshot(a, a.findViewById(R.id.ibtn_capture));
    }

    @Test
    public void homeSnapshot() throws Exception {
        Activity a = Robolectric.buildActivity(HomeActivityBase.class).setup().get();
        snapshot(a, a.findViewById(R.id.take_photo));
    }

    @Test
    public void mainSnapshot() throws Exception {
        Activity a = Robolectric.buildActivity(MainActivityBase.class).setup().get();
        // The main screen's controls are read from its data binding, which is fetched by
        // reflection from the mBinding field.
        snapshot(a, binding(a).takePhoto);
    }

    @Test
    public void rearViewRecord() throws Exception {
        ActivityController<RearViewActivityCM> screen = Robolectric.buildActivity(RearViewActivityCM.class).setup();
        Activity a = screen.get();
        View button = a.findViewById(R.id.ibtn_record);
        record(a, button, a.findViewById(R.id.tv_record_tag_time));

        // leaving the screen in a recording's first second removes it and announces no file
        int files = new File(FileUtils.getRecordDir()).list().length;
        // The toast count is taken before the new recording, so any toast that announces a file
        // would raise it.
        int toasts = ShadowToast.shownToastCount();
        // Starts a recording, and pause follows at once, well within its first second.
        button.performClick();
        screen.pause();
        idle();
        // An unchanged count in the record directory shows that the short recording was not kept.
        assertEquals(files, new File(FileUtils.getRecordDir()).list().length);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void homeRecord() throws Exception {
        Activity a = Robolectric.buildActivity(HomeActivityBase.class).setup().get();
        record(a, a.findViewById(R.id.take_video), a.findViewById(R.id.time_text));
    }

    @Test
    public void mainRecord() throws Exception {
        Activity a = Robolectric.buildActivity(MainActivityBase.class).setup().get();
        ActivityMainBinding binding = binding(a);
        // The time label is read through reflection on the binding's generated mboundView4 field.
        record(a, binding.takeVideo, ReflectionHelpers.getField(binding, "mboundView4"));
    }

    @Test
    public void rearViewMirror() throws Exception {
        Activity a = Robolectric.buildActivity(RearViewActivityCM.class).setup().get();
        mirror(a, a.findViewById(R.id.ibtn_mirror_che));
    }

    @Test
    public void homeMirror() throws Exception {
        Activity a = Robolectric.buildActivity(HomeActivityBase.class).setup().get();
        mirror(a, a.findViewById(R.id.take_reverse));
    }

    @Test
    public void mainMirror() throws Exception {
        Activity a = Robolectric.buildActivity(MainActivityBase.class).setup().get();
        mirror(a, binding(a).takeReverse);
    }

    private void liveVideo(Activity a) throws Exception {
        waitFor(() -> redQuarter(a) >= 0);
        Object renderer = renderer(a);
        assertEquals(W, (int) ReflectionHelpers.getField(renderer, "mVideoWidth"));
        assertEquals(H, (int) ReflectionHelpers.getField(renderer, "mVideoHeight"));
        // The V plane holds one sample per 2x2 block: 320*240/4 = 19200 bytes.
        assertEquals(W * H / 4, ((ByteBuffer) ReflectionHelpers.getField(renderer, "v")).capacity());
    }

    private void snapshot(Activity a, View capture) throws Exception {
        waitFor(() -> redQuarter(a) >= 0);
        capture.performClick();
        File photo = savedFile(a);
        // Photos must land directly in the phone's picture directory.
        assertEquals(new File(FileUtils.getPicDir()), photo.getParentFile());
        assertPicture(ImageIO.read(photo));
    }

    private void record(Activity a, View button, TextView time) throws Exception {
        waitFor(() -> redQuarter(a) >= 0);
        button.performClick();
        // The label is zero-padded like "00:00", so string order matches time order and "00:01"
        // compares greater.
        waitFor(() -> time.isShown() && time.getText().toString().compareTo("00:00") > 0);
        String first = time.getText().toString();
        // Waiting for one more tick makes the recording last more than a second, so a frame at 1.5
        // s can exist.
        waitFor(() -> time.getText().toString().compareTo(first) > 0);
        button.performClick();
        File video = savedFile(a);
        assertEquals(new File(FileUtils.getRecordDir()), video.getParentFile());
        // Decodes the frame at 1.5 seconds with jcodec and checks it shows the camera's picture.
        assertPicture(AWTFrameGrab.getFrame(video, 1.5));

        // a recording stopped before its first second is removed
        String[] before = new File(FileUtils.getRecordDir()).list();
        // Two clicks with no idling in between start and stop a recording almost at once, under a
        // second.
        button.performClick();
        button.performClick();
        idle();
        String[] after = new File(FileUtils.getRecordDir()).list();
        // File.list gives no fixed order, so both listings are sorted before they are compared.
        Arrays.sort(before);
        Arrays.sort(after);
        assertEquals(Arrays.asList(before), Arrays.asList(after));
    }

    private void mirror(Activity a, View button) throws Exception {
        waitFor(() -> redQuarter(a) >= 0);
        // Remembers where red is now, for example 0 for top-left.
        int quarter = redQuarter(a);
        button.performClick();
        // After one press, red must appear in some other quarter, and the frame must still match
        // the picture.
        waitFor(() -> redQuarter(a) >= 0 && redQuarter(a) != quarter);
        button.performClick();
        // A second press must bring red back to the quarter it started in.
        waitFor(() -> redQuarter(a) == quarter);
    }

    /** The file named by the last toast, which is the save message followed by the path. */
    private File savedFile(Activity a) {
        // Lets the click's work run and its toast appear before the toast is read.
        idle();
        String prefix = a.getString(R.string.file_save_path);
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast text doubles as the failure message, so a wrong toast shows what was
        // displayed.
        assertTrue(toast, toast.startsWith(prefix));
        File file = new File(toast.substring(prefix.length()));
        assertTrue(file + " exists", file.isFile());
        return file;
    }

    /** The camera's picture, up to mirroring: one red quarter, three blue. */
    private static void assertPicture(BufferedImage image) {
        assertEquals(W, image.getWidth());
        assertEquals(H, image.getHeight());
        int red = 0;
        for (int q = 0; q < 4; q++) {
            // Samples each quarter's centre: q = 0 at (80,60), 1 at (240,60), 2 at (80,180) and 3
            // at (240,180).
            Color c = new Color(image.getRGB((q % 2 * 2 + 1) * W / 4, (q / 2 * 2 + 1) * H / 4));
            // A sample counts as red when red is above 200 and blue below 60; otherwise it must be
            // the opposite, which is blue.
            boolean isRed = c.getRed() > 200 && c.getBlue() < 60;
            assertTrue(c.toString(), isRed || (c.getBlue() > 200 && c.getRed() < 60));
            red += isRed ? 1 : 0;
        }
        // Exactly one quarter must be red; its position is not checked, since mirroring may move
        // it.
        assertEquals(1, red);
    }

    /**
     * Which quarter of the renderer's I420 frame is red (Y 76, V 255) while the other three are
     * blue (Y 29, U 255); -1 when the frame is not the camera's picture.
     */
    private static int redQuarter(Activity a) {
        Object renderer = renderer(a);
        ByteBuffer y = ReflectionHelpers.getField(renderer, "y");
        ByteBuffer u = ReflectionHelpers.getField(renderer, "u");
        ByteBuffer v = ReflectionHelpers.getField(renderer, "v");
        // Before the first frame the buffer is missing or has a different size, and the frame is
        // reported as not the picture.
        if (y == null || y.capacity() != W * H) {
            return -1;
        }
        int red = -1, blue = 0;
        for (int q = 0; q < 4; q++) {
            int px = (q % 2 * 2 + 1) * W / 4, py = (q / 2 * 2 + 1) * H / 4;
            int yy = y.get(py * W + px) & 0xff;
            // Chroma is sampled at half resolution in both directions; for (240,60) the index is
            // 30*160 + 120 = 4920.
            int c = (py / 2) * (W / 2) + px / 2;
            int uu = u.get(c) & 0xff, vv = v.get(c) & 0xff;
            // The bounds allow for JPEG and conversion loss around the nominal values given in the
            // method's comment.
            if (Math.abs(yy - 76) < 20 && vv > 220 && uu < 120) {
                red = q;
            } else if (Math.abs(yy - 29) < 20 && uu > 220 && vv < 150) {
                blue++;
            }
        }
        // Gives red's quarter only when the other three are blue; a frame with no red quarter
        // still yields -1.
        return blue == 3 ? red : -1;
    }

    private static Object renderer(Activity a) {
        // Reaches the renderer through the private mGlRenderer field of the video_view.
        return ReflectionHelpers.getField(a.findViewById(R.id.video_view), "mGlRenderer");
    }

    private static ActivityMainBinding binding(Activity a) {
        return ReflectionHelpers.getField(a, "mBinding");
    }

    private static void idle() {
        AppDriver.idle(100);
    }

    /** Lets the camera, the player and the main looper run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        AppDriver.idleUntil("the screen", condition);
    }
}
