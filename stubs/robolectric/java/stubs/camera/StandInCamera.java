package stubs.camera;

import com.zaldefen.lan.contact.DevType;
import com.zaldefen.lan.contact.PtzCmd;
import com.zaldefen.lan.contact.VideoQuality;
import com.zaldefen.lan.response.SetDeviceWifiInfoResponse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Stands in for the bicycle rear-view camera (model GD845H) and the LAN side of its SDK's native
 * library: one camera on loopback, port 5552, that keeps its settings, files and clock and answers
 * each command from them. It streams JPEG frames of the pictures in the folder named by the system
 * property camera.pictures (in a loop), or else of a drawn moving test picture, and 8 kHz 16-bit mono
 * PCM audio. Its files live in the folder named by camera.storage (default a temporary folder).
 * A run or test may send its events (sendEvent), drop its Wi-Fi link (setLinkUp) or power-cycle it
 * (restart).
 */
public class StandInCamera {

    public static final String ADDRESS = "127.0.0.1";
    public static final int PORT = 5552;
    public static final String MODEL = DevType.GD845H;
    static final int ERROR = -1;
    static final int FRAME_RATE = 15;
    static final int SAMPLE_RATE = 8000;
    private static final String ID = MODEL + "-5552", HW = "1.0", FW = "1.0.0", MAC = "02:00:00:00:55:52";
    private static final String CLOCK_AT_POWER_ON = "20190101000000";

    /** Where the camera sends its frames and events: one SDK session. */
    interface Link {
        void frame(int keyFrame, int avType, int rate, int timeStamp, int videoCap, byte[] data);

        void event(int eventId, int subEventId, String msg);
    }

    private class Channel {
        final boolean am;
        final Link link;
        Thread video, audio;

        Channel(boolean am, Link link) {
            this.am = am;
            this.link = link;
        }
    }

    private static StandInCamera camera;

    public static synchronized StandInCamera get() {
        if (camera == null) camera = new StandInCamera();
        return camera;
    }

    private final Map<Integer, Channel> channels = new HashMap<>();
    private int lastChannel;
    private boolean on, speaking;
    private volatile boolean linkUp = true;
    private long clockOffset, poweredOnAt, speakBytes;
    private File storage;
    private File[] pictures;
    private int photoCount;
    // settings, kept while powered off; resetFactory restores them
    private volatile boolean mirror, flip;
    private volatile int brightness, quality;
    private String apSsid, apPassword, wifiSsid, wifiPassword;
    private int motion, motionLevel, audioAlarm, audioLevel, tempAlarm, tempType, lowBattery, alarmRing, ringPlaying;
    private float upperLimit, lowerLimit;
    private boolean led, recording;

    private StandInCamera() {
        resetSettings();
        restart();
    }

    private void resetSettings() {
        mirror = flip = false;
        brightness = 50;
        quality = VideoQuality.HD;
        apSsid = MODEL + "_5552";
        apPassword = "12345678";
        wifiSsid = wifiPassword = "";
        motion = audioAlarm = tempAlarm = tempType = lowBattery = alarmRing = ringPlaying = 0;
        motionLevel = audioLevel = 1;
        upperLimit = 40;
        lowerLimit = 0;
    }

    /** Powers the camera off and on: links and streams end, the clock starts again, the folders are read again. */
    public void restart() {
        shutdown();
        synchronized (this) {
            powerOn();
        }
    }

    private void powerOn() {
        on = linkUp = true;
        poweredOnAt = System.currentTimeMillis();
        clockOffset = parseClock(CLOCK_AT_POWER_ON) - poweredOnAt;
        String dir = System.getProperty("camera.storage");
        try {
            storage = dir != null ? new File(dir) : storage != null ? storage : Files.createTempDirectory("camera-storage").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        storage.mkdirs();
        photoCount = 0;
        for (String name : storage.list()) {
            if (name.matches("\\d{14}_\\d{6}\\.jpg")) photoCount = Math.max(photoCount, Integer.parseInt(name.substring(15, 21)));
        }
        dir = System.getProperty("camera.pictures");
        File[] files = dir == null ? null : new File(dir).listFiles((d, name) -> name.toLowerCase(Locale.US).matches(".*\\.jpe?g"));
        pictures = files == null ? new File[0] : files;
        Arrays.sort(pictures);
    }

    /** Drops or restores the camera's Wi-Fi link: while down it is not found and nothing passes. */
    public synchronized void setLinkUp(boolean up) {
        linkUp = up;
    }

    /** Sends an event (such as 502/104 with {"Type":4}) to each session with an open channel. */
    public void sendEvent(int eventId, int subEventId, String msg) {
        LinkedHashSet<Link> links = new LinkedHashSet<>();
        synchronized (this) {
            for (Channel c : channels.values()) if (linkUp) links.add(c.link);
        }
        for (Link link : links) link.event(eventId, subEventId, msg);
    }

    public synchronized long clock() {
        return System.currentTimeMillis() + clockOffset;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isFlip() {
        return flip;
    }

    public int brightness() {
        return brightness;
    }

    public File storage() {
        return storage;
    }

    // ---- search and channels

    synchronized int search(String oem) {
        return on && linkUp && (oem == null || MODEL.startsWith(oem)) ? 1 : 0;
    }

    synchronized void describe(com.zaldefen.lan.LanDevice device) {
        device.dwStatus = 1;
        device.szDevID = ID;
        device.szDevName = MODEL;
        device.szDeviceType = MODEL;
        device.szSWVer = FW;
        device.szHWVer = HW;
        device.szDeviceIP = ADDRESS;
        device.szMacAddrLAN = MAC;
        device.szWiFiSSID = apSsid;
        device.szWiFiPwd = apPassword;
    }

    synchronized int openChannel(String addr, int port, boolean am, Link link) {
        if (!on || !linkUp || !ADDRESS.equals(addr) || port != PORT) return ERROR;
        channels.put(++lastChannel, new Channel(am, link));
        return lastChannel;
    }

    int closeChannel(int ch) {
        Channel c;
        synchronized (this) {
            c = channels.remove(ch);
        }
        if (c == null) return ERROR;
        join(c.video);
        join(c.audio);
        return 0;
    }

    /** Closes every channel of one session, or of all sessions when link is null. */
    void closeChannels(Link link) {
        List<Integer> ids = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Integer, Channel> e : channels.entrySet()) if (link == null || e.getValue().link == link) ids.add(e.getKey());
        }
        for (int id : ids) closeChannel(id);
    }

    private synchronized Channel channel(int ch) {
        return linkUp ? channels.get(ch) : null;
    }

    // ---- streams

    int openStream(int ch, boolean video) {
        final Channel c = channel(ch);
        if (c == null || !c.am) return ERROR;
        synchronized (this) {
            if (video && c.video == null) c.video = stream(c, true);
            if (!video && c.audio == null) c.audio = stream(c, false);
        }
        return 0;
    }

    int closeStream(int ch, boolean video) {
        Channel c = channel(ch);
        if (c == null || !c.am) return ERROR;
        Thread t;
        synchronized (this) {
            t = video ? c.video : c.audio;
            if (video) c.video = null;
            else c.audio = null;
        }
        join(t);
        return 0;
    }

    private Thread stream(final Channel c, final boolean video) {
        Thread t = new Thread("camera-" + (video ? "video" : "audio")) {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                long period = video ? 1000 / FRAME_RATE : 40;
                for (int n = 0; streaming(c, this); n++) {
                    int ts = (int) (System.currentTimeMillis() - start);
                    if (linkUp) {
                        if (video) c.link.frame(1, 1, FRAME_RATE, ts, quality, jpeg(picture(quality == VideoQuality.HD)));
                        else c.link.frame(0, 2, SAMPLE_RATE, ts, 0, pcm(n, (int) (SAMPLE_RATE * period / 1000)));
                    }
                    long wait = start + (n + 1) * period - System.currentTimeMillis();
                    if (wait > 0) {
                        try {
                            Thread.sleep(wait);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }

    private synchronized boolean streaming(Channel c, Thread t) {
        return channels.containsValue(c) && (c.video == t || c.audio == t);
    }

    private static void join(Thread t) {
        if (t == null || t == Thread.currentThread()) return;
        try {
            t.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The picture as the sensor sees it now, mirrored, flipped and brightened as set; half size at quality BD. */
    private BufferedImage picture(boolean full) {
        long ms = System.currentTimeMillis() - poweredOnAt;
        BufferedImage src = null;
        if (pictures.length > 0) {
            try {
                src = ImageIO.read(pictures[(int) (ms * FRAME_RATE / 1000 % pictures.length)]);
            } catch (IOException e) {
                src = null;
            }
        }
        if (src == null) src = testPicture(ms);
        int w = full ? src.getWidth() : src.getWidth() / 2, h = full ? src.getHeight() : src.getHeight() / 2;
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(src, mirror ? w : 0, flip ? h : 0, mirror ? 0 : w, flip ? 0 : h, 0, 0, src.getWidth(), src.getHeight(), null);
        g.dispose();
        return brightness == 50 ? out : new RescaleOp(brightness / 50f, 0, null).filter(out, null);
    }

    /** A road seen from behind: sky, moving lane marks, a moving yellow ball and a red mark at the top left. */
    private static BufferedImage testPicture(long ms) {
        BufferedImage img = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x87CEEB));
        g.fillRect(0, 0, 640, 180);
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 180, 640, 180);
        g.setColor(Color.WHITE);
        for (int x = (int) -(ms / 10 % 80); x < 640; x += 80) g.fillRect(x, 266, 40, 8);
        g.setColor(Color.YELLOW);
        g.fillOval((int) (ms / 5 % 640) - 20, 100, 40, 40);
        g.setColor(Color.RED);
        g.fillRect(0, 0, 80, 60);
        g.dispose();
        return img;
    }

    private static byte[] jpeg(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A 440 Hz tone, 16-bit little-endian mono. */
    private static byte[] pcm(int n, int samples) {
        byte[] data = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short s = (short) (3000 * Math.sin(2 * Math.PI * 440 * ((long) n * samples + i) / SAMPLE_RATE));
            data[2 * i] = (byte) s;
            data[2 * i + 1] = (byte) (s >> 8);
        }
        return data;
    }

    // ---- commands: each returns 0, or ERROR when the channel is not open or the request is wrong

    synchronized int ptz(int ch, int cmd) {
        if (channel(ch) == null) return ERROR;
        if (cmd == PtzCmd.PTZ_MIRROR.value()) mirror = !mirror;
        else if (cmd == PtzCmd.PTZ_FLIP.value()) flip = !flip;
        else return ERROR;
        return 0;
    }

    synchronized int setQuality(int ch, int q) {
        if (channel(ch) == null || q < 0 || q > 1) return ERROR;
        quality = q;
        return 0;
    }

    synchronized int setBrightness(int ch, int b) {
        if (channel(ch) == null || b < 0 || b > 100) return ERROR;
        brightness = b;
        return 0;
    }

    synchronized int getBrightness(int ch) {
        return channel(ch) == null ? ERROR : brightness;
    }

    synchronized int setWifi(int ch, String ssid, String password, int group) {
        if (channel(ch) == null || ssid == null || ssid.isEmpty() || (group != SetDeviceWifiInfoResponse.TYPE_AP_SETTING && group != SetDeviceWifiInfoResponse.TYPE_WIFI_SETTING)) return ERROR;
        if (group == SetDeviceWifiInfoResponse.TYPE_AP_SETTING) {
            apSsid = ssid;
            apPassword = password == null ? "" : password;
        } else {
            wifiSsid = ssid;
            wifiPassword = password == null ? "" : password;
        }
        return 0;
    }

    synchronized int getWifiList(int ch, List<com.zaldefen.lan.entity.WifiInfo> list) {
        if (channel(ch) == null) return ERROR;
        com.zaldefen.lan.entity.WifiInfo ap = new com.zaldefen.lan.entity.WifiInfo();
        ap.setWifiSsid(apSsid);
        ap.setPassword(apPassword);
        ap.setSignalLevel(100);
        list.add(ap);
        return 0;
    }

    /** Sets the clock from the phone's date (yyyyMMdd) and time (HHmmss). */
    synchronized int setClock(int ch, String date, String time) {
        if (channel(ch) == null || date == null || time == null) return ERROR;
        long t = parseClock(date + time);
        if (t < 0) return ERROR;
        clockOffset = t - System.currentTimeMillis();
        return 0;
    }

    private static long parseClock(String s) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setLenient(false);
        try {
            return s.length() == 14 ? format.parse(s).getTime() : ERROR;
        } catch (ParseException e) {
            return ERROR;
        }
    }

    synchronized int setSwitch(int ch, String name, int... values) {
        if (channel(ch) == null) return ERROR;
        switch (name) {
            case "motion": motion = values[0]; motionLevel = values[1]; break;
            case "audio": audioAlarm = values[0]; audioLevel = values[1]; break;
            case "electricity": lowBattery = values[0]; break;
            case "alarmRing": alarmRing = values[0]; break;
            case "ring": ringPlaying = values[0]; break;
            case "led": led = values[0] != 0; break;
            case "record": recording = values[0] != 0; break;
            default: return ERROR;
        }
        return 0;
    }

    synchronized int setTempSwitch(int ch, int sw, int type, String upper, String lower) {
        if (channel(ch) == null || upper == null || lower == null) return ERROR;
        try {
            upperLimit = Float.parseFloat(upper);
            lowerLimit = Float.parseFloat(lower);
        } catch (NumberFormatException e) {
            return ERROR;
        }
        tempAlarm = sw;
        tempType = type;
        return 0;
    }

    synchronized int getTemp(int ch, com.zaldefen.lan.entity.Temp temp) {
        if (channel(ch) == null) return ERROR;
        float celsius = 25;
        temp.curtime = (int) (clock() / 1000);
        temp.tempType = tempType;
        temp.curTemp = String.format(Locale.US, "%.1f", tempType == 1 ? celsius * 9 / 5 + 32 : celsius);
        temp.curHum = "50";
        return 0;
    }

    synchronized int getDevAttr(int ch, com.zaldefen.lan.entity.DeviceAttr attr) {
        if (channel(ch) == null) return ERROR;
        attr.devId = ID;
        attr.devName = attr.devType = MODEL;
        attr.hw = HW;
        attr.fw = FW;
        attr.lineMac = attr.wifiMac = MAC;
        attr.apSsid = apSsid;
        attr.apPsw = apPassword;
        attr.recordDuration = "1";
        attr.motion = motion;
        attr.MotionSensitivity = motionLevel;
        attr.noise = audioAlarm;
        attr.AudioSensitivity = audioLevel;
        attr.lowbatery = lowBattery;
        attr.alarmtone = alarmRing;
        attr.PlayCradlesong = ringPlaying;
        attr.TemperatureAlarm = tempAlarm;
        attr.tempType = tempType;
        attr.Upperlimit = upperLimit;
        attr.Lowerlimit = lowerLimit;
        return 0;
    }

    synchronized int resetFactory(int ch) {
        if (channel(ch) == null) return ERROR;
        resetSettings();
        return 0;
    }

    /** Ends every stream and channel and powers the camera off until restart. */
    int shutdown(int ch) {
        if (channel(ch) == null) return ERROR;
        shutdown();
        return 0;
    }

    private void shutdown() {
        closeChannels(null);
        synchronized (this) {
            on = false;
        }
    }

    /** Nothing behind the camera takes pass-through data here, so it comes back as it went. */
    synchronized int transmit(int ch, String cmd, com.zaldefen.lan.entity.DataCarrier carrier) {
        if (channel(ch) == null || cmd == null) return ERROR;
        carrier.strData = cmd;
        return 0;
    }

    synchronized int speak(int ch, boolean start) {
        if (channel(ch) == null) return ERROR;
        speaking = start;
        return 0;
    }

    synchronized int speakData(int ch, byte[] data, int len) {
        if (channel(ch) == null || !speaking || data == null || len < 0 || len > data.length) return ERROR;
        speakBytes += len;
        return 0;
    }

    // ---- storage

    /** Saves the current picture as yyyyMMddHHmmss_NNNNNN.jpg by the camera's clock. */
    int takePhoto(int ch) {
        String name;
        synchronized (this) {
            if (channel(ch) == null) return ERROR;
            name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(clock()))
                    + String.format(Locale.US, "_%06d.jpg", ++photoCount);
        }
        try {
            Files.write(new File(storage, name).toPath(), jpeg(picture(true)));
        } catch (IOException e) {
            return ERROR;
        }
        return 0;
    }

    private File file(String name) {
        File f = name == null || name.isEmpty() || name.contains("/") || name.contains("\\") ? null : new File(storage, name);
        return f != null && f.isFile() ? f : null;
    }

    private synchronized String[] files() {
        String[] names = storage.list();
        Arrays.sort(names);
        return names;
    }

    /** Files of the day of dayTime ("yyyy.MM.dd.HH.mm.ss", from that time on), or all files when empty; count <= 0 is no limit. */
    int listDay(int ch, String dayTime, int count, List<com.zaldefen.lan.entity.FileDay> list) {
        if (channel(ch) == null || dayTime == null) return ERROR;
        String from = dayTime.replace(".", "");
        if (!from.matches("(\\d{8}\\d*)?") || from.length() > 14) return ERROR;
        for (String name : files()) {
            if (count > 0 && list.size() >= count) break;
            if (!from.isEmpty() && !(name.startsWith(from.substring(0, 8)) && name.compareTo(from) >= 0)) continue;
            com.zaldefen.lan.entity.FileDay day = new com.zaldefen.lan.entity.FileDay();
            day.file = name;
            day.size = new File(storage, name).length() / 1024f;
            list.add(day);
        }
        return 0;
    }

    /** The days of month ("yyyy.MM") that have files, as "yyyy.MM.dd" with their file counts. */
    int listMonth(int ch, String month, List<com.zaldefen.lan.entity.FileMonth> list) {
        if (channel(ch) == null || month == null || !month.matches("\\d{4}\\.\\d{2}")) return ERROR;
        TreeMap<String, Integer> days = new TreeMap<>();
        for (String name : files()) {
            if (name.matches("\\d{8}.*") && name.startsWith(month.replace(".", ""))) days.merge(name.substring(0, 8), 1, Integer::sum);
        }
        for (Map.Entry<String, Integer> e : days.entrySet()) {
            com.zaldefen.lan.entity.FileMonth m = new com.zaldefen.lan.entity.FileMonth();
            m.day = month + "." + e.getKey().substring(6);
            m.count = e.getValue();
            list.add(m);
        }
        return 0;
    }

    /** Copies the file to the save path before it returns. */
    int download(int ch, String name, String savePath) {
        File f = file(name);
        if (channel(ch) == null || f == null || savePath == null) return ERROR;
        File to = new File(savePath);
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        try {
            Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return ERROR;
        }
        return 0;
    }

    /** Downloads end before startDownload returns, so there is never one to stop. */
    int stopDownload(int ch, String name) {
        return channel(ch) == null || file(name) == null ? ERROR : 0;
    }

    /** Deletes each of the comma-separated names; any unknown name makes the answer ERROR. */
    int delete(int ch, String csv) {
        if (channel(ch) == null || csv == null) return ERROR;
        int result = 0;
        for (String name : csv.split(",")) {
            File f = file(name.trim());
            if (f == null || !f.delete()) result = ERROR;
        }
        return result;
    }
}
