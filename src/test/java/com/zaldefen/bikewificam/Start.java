/*
 * Launches the app as a phone would, then reports what it shows. run grants storage, reports Wi-Fi
 * with the start.ssid property (default "BIKECAM_5552") and sends a sticky battery broadcast. It
 * then launches whichever activity the manifest's launcher intent resolves to and swaps the
 * renderer's mBufQueue for a queue that counts frames. Next it advances the main looper in 50 ms
 * steps for start.seconds (default 10) and writes target/start-screen.png. Last, it prints the
 * camera's IP, the frame count, the picture size and the visible views. launch, reportWifi and
 * field are public for use by the tests.
 */
package com.zaldefen.bikewificam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the app as the phone would, with Robolectric as the host: the launcher activity that the
 * manifest names, Wi-Fi connected, storage granted and a battery level. Not a test: run it with
 * {@code mvn -B test -Dtest=Start}; settings {@code start.seconds}, {@code start.ssid},
 * {@code camera.pictures} and {@code camera.storage} (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before launch, so the activity never has to ask for
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        reportWifi(app, System.getProperty("start.ssid", "BIKECAM_5552"));
        // Sticky broadcasts are still delivered to receivers registered after they were sent;
        // level 80 of scale 100 gives 80%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        Activity activity = launch(app);
        System.out.println("Started " + activity.getClass().getName());

        // Counts the frames handed to the GL renderer to draw.
        AtomicInteger frames = new AtomicInteger();
        // The queue is swapped through reflection before the looper runs, so every later frame
        // passes through the counting queue.
        Field queue = renderer(activity).getClass().getDeclaredField("mBufQueue");
        queue.setAccessible(true);
        // Capacity 8; offer counts each attempt, so frames refused by a full queue are also
        // counted.
        queue.set(renderer(activity), new LinkedBlockingQueue<Object>(8) {
            @Override
            public boolean offer(Object frame) {
                frames.incrementAndGet();
                return super.offer(frame);
            }
        });
        long seconds = Long.getLong("start.seconds", 10);
        // Each step sleeps 50 ms of real time and advances the main looper by 50 ms, so background
        // threads and the looper move together; 10 seconds gives 200 steps.
        for (long t = 0; t < seconds * 1000; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        View root = activity.getWindow().getDecorView();
        File png = new File("target", "start-screen.png");
        writePng(root, renderer(activity), png);
        System.out.println("Screen written to " + png.getAbsolutePath());
        System.out.println("Camera found: " + (MirrorApp.getInstance().lanDevice != null
                ? MirrorApp.getInstance().lanDevice.szDeviceIP : "no"));
        Object renderer = renderer(activity);
        System.out.println("Frames drawn: " + frames + (renderer == null ? "" : ", picture "
                + field(renderer, "mVideoWidth") + "x" + field(renderer, "mVideoHeight")));
        describe(root, "");
    }

    /** Starts the activity that the manifest's launcher intent resolves to, as the phone's launcher does. */
    public static Activity launch(Application app) throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first match; get(0) throws IndexOutOfBoundsException if the manifest declares
        // no launcher activity.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // Passing the launcher intent lets the activity see the same intent a phone's launcher
        // would send.
        return Robolectric.buildActivity(screen, launcher).setup().get();
    }

    /** What the phone's Wi-Fi does on joining a network: connection info and the sticky state broadcast. */
    public static void reportWifi(Application app, String ssid) {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // Sets the SSID on the connection info that WifiManager.getConnectionInfo returns to the
        // app.
        shadowOf(wifiInfo).setSSID(ssid);
        WifiManager wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        // A connected Wi-Fi network of type TYPE_WIFI with subtype 0, marked available.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sticky, so screens built later still receive this state when they register.
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network)
                .putExtra(WifiManager.EXTRA_WIFI_INFO, wifiInfo));
    }

    /** Lists the views a user sees: texts and the state of each clickable control. */
    private static void describe(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app package's id space, get a name; for example
        // 0x7f0a0012 >>> 24 is 0x7f, while framework ids start with 0x01.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        // Text takes precedence, so a clickable view with text prints its text, not its enabled
        // state.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (id == null ? "text" : id) + ": \"" + ((TextView) view).getText() + "\"");
        } else if (id != null && view.isClickable()) {
            System.out.println(indent + id + (view.isEnabled() ? " enabled" : " disabled"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children get the same indent, so the listing is flat.
                describe(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** Draws the screen, with the renderer's current picture where the GL view stands (no GL here). */
    private static void writePng(View root, Object renderer, File png) throws Exception {
        // The root must already be laid out; a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The GL surface draws nothing into a software canvas, so the renderer's picture is
        // painted over its place below.
        root.draw(canvas);
        View gl = root.findViewById(R.id.gl_frame_surface);
        // -1 when there is no renderer, which skips the overlay.
        int w = renderer == null ? -1 : (Integer) field(renderer, "mVideoWidth");
        if (gl != null && gl.isShown() && w > 0) {
            int h = (Integer) field(renderer, "mVideoHeight");
            // array() works only for heap buffers backed by an accessible array.
            byte[] y = ((ByteBuffer) field(renderer, "y")).array();
            byte[] u = ((ByteBuffer) field(renderer, "u")).array();
            byte[] v = ((ByteBuffer) field(renderer, "v")).array();
            int[] argb = new int[w * h];
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    // One chroma sample covers each 2x2 block, for example pixel (i 3, j 5) with w
                    // 320 uses index 1*160 + 2 = 162.
                    int c = (i / 2) * (w / 2) + j / 2;
                    // Standard BT.601 YUV to RGB; for Y 29, U 255, V 107 that is B = 29 +
                    // 1.772*127 ≈ 254 and R = 29 - 1.402*21 ≈ 0.
                    float yy = y[i * w + j] & 0xff, uu = (u[c] & 0xff) - 128, vv = (v[c] & 0xff) - 128;
                    argb[i * w + j] = 0xff000000 | clamp(yy + 1.402f * vv) << 16
                            | clamp(yy - 0.344f * uu - 0.714f * vv) << 8 | clamp(yy + 1.772f * uu);
                }
            }
            Bitmap frame = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
            int[] at = new int[2];
            gl.getLocationInWindow(at);
            // The frame is scaled to the GL view's size and drawn at its position in the window.
            canvas.drawBitmap(Bitmap.createScaledBitmap(frame, gl.getWidth(), gl.getHeight(), true), at[0], at[1], null);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int clamp(float c) {
        // The cast truncates toward zero before clamping: 254.7 becomes 254 and -3.2 becomes -3,
        // then 0.
        return Math.max(0, Math.min(255, (int) c));
    }

    private static Object renderer(Activity activity) throws Exception {
        View video = activity.findViewById(R.id.video_view);
        // null when the screen has no video_view, which callers treat as having no renderer.
        return video == null ? null : field(video, "mGlRenderer");
    }

    public static Object field(Object target, String name) throws Exception {
        // getDeclaredField sees only one class, so the loop climbs superclasses until it finds a
        // field with this name; if none has one, it throws NoSuchFieldException.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
