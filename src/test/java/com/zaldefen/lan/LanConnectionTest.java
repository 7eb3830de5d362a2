/*
 * Tests LanConnection against StandInCamera, reached through the shadowed native session. Each
 * test restarts the camera and gets a connection, either from a search or from a hand-built
 * device. One event callback stores results by PlatCmd and events as "type/sub data" strings.
 * result() waits for a command's result by polling that map while idling the main looper. The
 * tests check each command's response code and the values read back, frame delivery to several
 * callbacks, and failure codes without a channel, with the link down and after shutdown.
 */
package com.zaldefen.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldefen.lan.callback.OnAvFrameCallback;
import com.zaldefen.lan.callback.OnEventCallback;
import com.zaldefen.lan.contact.AvType;
import com.zaldefen.lan.contact.DevType;
import com.zaldefen.lan.contact.Level;
import com.zaldefen.lan.contact.PtzCmd;
import com.zaldefen.lan.contact.SwitchStatus;
import com.zaldefen.lan.contact.VideoQuality;
import com.zaldefen.lan.entity.AvFrame;
import com.zaldefen.lan.entity.DeviceAttr;
import com.zaldefen.lan.result.BaseResult;
import com.zaldefen.lan.result.BaseResult.PlatCmd;
import com.zaldefen.lan.result.GetDevAttrResult;
import com.zaldefen.lan.result.GetDeviceWifiInfoResult;
import com.zaldefen.lan.result.GetFileListForDayResult;
import com.zaldefen.lan.result.GetFileListForMonthResult;
import com.zaldefen.lan.result.GetTempResult;
import com.zaldefen.lan.result.GetVideoBrightnessResult;
import com.zaldefen.lan.result.TransmitResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.camera.StandInCamera;

/** LanConnection's commands, frames and error paths against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class LanConnectionTest {

    /**
     * There is one slot per command. A second result for the same command replaces an unread
     * first, and result() removes what it returns, so a repeat command waits for a fresh result.
     */
    private final Map<PlatCmd, BaseResult> results = new ConcurrentHashMap<>();
    private final List<String> events = new ArrayList<>();
    private boolean offMainThread;
    private final OnEventCallback callback = new OnEventCallback() {
        @Override
        public void onEvent(LanDevice device, int eventType, int eventSubType, String eventData) {
            events.add(eventType + "/" + eventSubType + " " + eventData);
        }

        @Override
        public void onEventResult(LanDevice device, BaseResult result) {
            // Uses |= so one result arriving off the main looper keeps the flag true for the rest
            // of the test.
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            results.put(result.getPlatCmd(), result);
        }
    };

    @Before
    public void setUp() {
        // Every test uses the same instance from get(), so each starts from a restarted camera.
        StandInCamera.get().restart();
    }

    private LanConnection connect(LanDevice device) {
        LanConnection connection = device.getConnection();
        connection.registerOnEventCallback(callback);
        return connection;
    }

    private LanConnection camera() {
        List<LanDevice> found = LanConnection.searchLanDevice(DevType.GD845H, 0);
        assertEquals(1, found.size());
        assertEquals(DevType.GD845H, found.get(0).szDeviceType);
        return connect(found.get(0));
    }

    /** Idles the main looper until the result of this command has come (at most 5 s). */
    private <T extends BaseResult> T result(PlatCmd cmd) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s limit. Idling the main looper lets posted results reach
        // the callback.
        for (int i = 0; i < 250 && !results.containsKey(cmd); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no result for " + cmd, results.containsKey(cmd));
        // Unchecked cast to the type the caller names. A wrong type argument fails only where the
        // caller uses the result.
        return (T) results.remove(cmd);
    }

    private int code(PlatCmd cmd) throws InterruptedException {
        return result(cmd).getResponseCode();
    }

    @Test
    public void eachCommandBringsTheCamerasAnswerOnTheMainThread() throws Exception {
        LanConnection c = camera();
        // All commands are sent before any result is read. Results are kept per command, so their
        // order of arrival does not matter.
        c.connect();
        c.setVideoQuality(VideoQuality.BD);
        c.ptz(PtzCmd.PTZ_MIRROR);
        c.setVideoBrightness(80);
        c.setDeviceAp("BIKE", "abcdefgh", 0);
        c.setWifiNew(0, "BIKE2", "12345678");
        c.setDeviceWifi("home", "pw123456", 0);
        c.setMotionSwitch(SwitchStatus.ON, Level.LOW);
        c.setAudioSwitch(1, 2);
        c.setTempSwitch(1, 1, "30.5", "2");
        c.setElectricitySwitch(1);
        c.setDefaultAlarmRing(2);
        c.ctrlCurAlarmRing(1);
        c.sysReqLed(0, 1);
        c.sysReqRecord(0, 1);
        c.calibrationTime(0, "20240105", "093010");
        c.devTakePhoto(0);
        c.startSpeak();
        for (PlatCmd cmd : new PlatCmd[]{PlatCmd.connect, PlatCmd.setVideoQuality, PlatCmd.ptz, PlatCmd.setVideoBrightness,
                PlatCmd.setDeviceAp, PlatCmd.setWifiNew, PlatCmd.setDeviceWifi, PlatCmd.setMotionSwitch, PlatCmd.setAudioSwitch,
                PlatCmd.setTempSwitch, PlatCmd.setElectricitySwitch, PlatCmd.setDefaultAlarmRing, PlatCmd.ctrlCurAlarmRing,
                PlatCmd.sysReqLed, PlatCmd.sysReqRecord, PlatCmd.calibrationTime, PlatCmd.devTakePhoto, PlatCmd.startSpeak}) {
            assertEquals(cmd.name(), 0, code(cmd));
        }
        // PTZ_MIRROR must have flipped the camera's mirror setting.
        assertTrue(StandInCamera.get().isMirror());
        // 320 zero bytes of speech are sent once startSpeak has succeeded.
        c.sendSpeakData(new byte[320], 320);
        assertEquals(0, code(PlatCmd.sendSpeakData));

        c.getVideoBrightness();
        c.getDevAttr();
        c.getDeviceWifiInfo();
        c.getTemp();
        c.transmit("{\"Cmd\":1}");
        c.getFileListForDay("2024.01.05.00.00.00", 0);
        c.getFileListForMonth("2024.01");
        // Values read back echo what was set above, and brightness 80 comes from
        // setVideoBrightness(80).
        assertEquals(80, this.<GetVideoBrightnessResult>result(PlatCmd.getVideoBrightness).getBrightnessLevel());
        DeviceAttr attr = this.<GetDevAttrResult>result(PlatCmd.getDevAttr).getDeviceAttr();
        // The AP name is "BIKE2" from setWifiNew, not "BIKE" from the earlier setDeviceAp, because
        // the later call wins.
        assertEquals("BIKE2", attr.apSsid);
        assertEquals("12345678", attr.apPsw);
        assertEquals(1, attr.motion);
        assertEquals(Level.LOW.value(), attr.MotionSensitivity);
        // The upper limit was sent as the string "30.5" and comes back as the float 30.5.
        assertEquals(30.5f, attr.Upperlimit, 0);
        // Alarm tone 2 comes from setDefaultAlarmRing(2).
        assertEquals(2, attr.alarmtone);
        assertEquals("BIKE2", this.<GetDeviceWifiInfoResult>result(PlatCmd.getDeviceWifiInfo).getWifiInfoList().get(0).getWifiSsid());
        assertEquals(1, this.<GetTempResult>result(PlatCmd.getTemp).getTemp().tempType);
        assertEquals("{\"Cmd\":1}", this.<TransmitResult>result(PlatCmd.transmit).getTransmitInfo());
        String photo = this.<GetFileListForDayResult>result(PlatCmd.getFileListForDay).getListForDay().get(0).file;
        // calibrationTime set the clock to 2024-01-05 09:30:10, so the photo's name starts with
        // "20240105093". Three free digits allow for the clock having moved on, and six digits
        // follow the underscore.
        assertTrue(photo, photo.matches("20240105093\\d{3}_\\d{6}\\.jpg"));
        // The month list for "2024.01" holds the day of that photo.
        assertEquals("2024.01.05", this.<GetFileListForMonthResult>result(PlatCmd.getFileListForMonth).getListForMonth().get(0).day);

        File saved = new File(Files.createTempDirectory("download").toFile(), photo);
        // Download, delete and reset are queued back to back. The download result is still read
        // first, and the saved file must not be empty.
        c.startDownload(photo, saved.getPath());
        c.deleteFile(photo);
        c.resetFactory();
        c.getDevAttr();
        assertEquals(0, code(PlatCmd.startDownload));
        assertTrue(saved.length() > 0);
        assertEquals(0, code(PlatCmd.deleteFile));
        assertEquals(0, code(PlatCmd.resetFactory));
        // After resetFactory the AP name is no longer the "BIKE2" set earlier.
        assertFalse("BIKE2".equals(this.<GetDevAttrResult>result(PlatCmd.getDevAttr).getDeviceAttr().apSsid));
        assertFalse(offMainThread);

        // An event raised by the camera reaches onEvent only after the main looper idles, and it
        // must be the only event seen.
        StandInCamera.get().sendEvent(502, 104, "{\"Type\":4}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("502/104 {\"Type\":4}"), events);
    }

    @Test
    public void framesGoToEachCallbackUntilTheLastIsRemoved() throws Exception {
        LanConnection c = camera();
        // Synchronized lists, because the test thread reads them while frames are being added.
        final List<AvFrame> first = Collections.synchronizedList(new ArrayList<AvFrame>());
        final List<AvFrame> second = Collections.synchronizedList(new ArrayList<AvFrame>());
        OnAvFrameCallback one = new OnAvFrameCallback() {
            @Override
            public void onAvFrame(AvFrame frame) {
                first.add(frame);
            }
        };
        OnAvFrameCallback two = new OnAvFrameCallback() {
            @Override
            public void onAvFrame(AvFrame frame) {
                second.add(frame);
            }
        };
        c.startVideo(one);
        // Two callbacks share one video stream, and startVideo gives one result for them.
        c.startVideo(two);
        c.startAudio();
        assertEquals(0, code(PlatCmd.startVideo));
        assertEquals(0, code(PlatCmd.startAudio));
        Thread.sleep(500);
        // Removing one of two callbacks gives no stopVideo result, and the other callback keeps
        // getting frames.
        c.stopVideo(one);
        c.stopAudio();
        assertEquals(0, code(PlatCmd.stopAudio));
        assertFalse(results.containsKey(PlatCmd.stopVideo));
        int seen = second.size();
        Thread.sleep(300);
        assertTrue(second.size() > seen);

        AvFrame video = null, audio = null;
        for (AvFrame frame : first) {
            // Any frame that is not VIDEO is taken as audio, and the last frame of each kind is
            // kept.
            if (frame.nAVType == AvType.VIDEO) video = frame;
            else audio = frame;
        }
        assertTrue(video.nIFrame && video.dwFrameRate > 0 && video.dataLen == video.data.length);
        // 0xFFD8 is the JPEG start-of-image marker, built from the first two bytes.
        assertEquals(0xFFD8, (video.data[0] & 0xff) << 8 | video.data[1] & 0xff);
        assertEquals(8000, audio.dwFrameRate);

        // Removing the last callback stops the stream: stopVideo answers 0 and no frames arrive in
        // the next 300 ms.
        c.stopVideo(two);
        assertEquals(0, code(PlatCmd.stopVideo));
        seen = second.size();
        Thread.sleep(300);
        assertEquals(seen, second.size());
    }

    @Test
    public void withoutAChannelCommandsGiveInvalidChannelAndTheNextCommandTriesAgain() throws Exception {
        // A device built by hand instead of found by search, so the commands below get
        // INVALID_CHANNEL.
        LanDevice elsewhere = new LanDevice();
        elsewhere.szDeviceIP = "127.0.0.2";
        LanConnection c = connect(elsewhere);
        c.connect();
        c.getDevAttr();
        c.transmit("x");
        // release still answers 0 without a channel.
        c.release();
        assertEquals(BaseResult.ResultCode.INVALID_CHANNEL, code(PlatCmd.connect));
        GetDevAttrResult attr = result(PlatCmd.getDevAttr);
        assertEquals(BaseResult.ResultCode.INVALID_CHANNEL, attr.getResponseCode());
        // A failed getDevAttr carries no attributes.
        assertNull(attr.getDeviceAttr());
        assertEquals(BaseResult.ResultCode.INVALID_CHANNEL, code(PlatCmd.transmit));
        assertEquals(0, code(PlatCmd.release));
        // The synchronous forms report failure in their return value, as false or a negative code.
        assertFalse(c.setDeviceWifiSyn("home", "pw123456", 0));
        assertTrue(c.transmitSyn("x").getResponseCode() < 0);

        LanConnection cam = camera();
        // With the link down the command fails. The same command after the link comes back
        // succeeds, so a failure does not stop later tries.
        StandInCamera.get().setLinkUp(false);
        cam.getVideoBrightness();
        assertEquals(BaseResult.ResultCode.INVALID_CHANNEL, code(PlatCmd.getVideoBrightness));
        StandInCamera.get().setLinkUp(true);
        cam.getVideoBrightness();
        assertEquals(0, code(PlatCmd.getVideoBrightness));

        cam.sysReqShutdown(0);
        assertEquals(0, code(PlatCmd.sysReqShutdown));
        // After shutdown a command gets a negative code, and the brightness in its result is -1.
        cam.getVideoBrightness();
        GetVideoBrightnessResult off = result(PlatCmd.getVideoBrightness);
        assertTrue(off.getResponseCode() < 0);
        assertEquals(-1, off.getBrightnessLevel());
    }
}
