package stubs.player;

// Stands in for the player SDK's native library (the native methods of AvPlayerCodec): a decoder
// that turns the camera's JPEG video frames into I420 pictures, a JPEG snapshot of the last
// picture, and a recorder that writes the pictures to an H.264 MP4 with JCodec.

import com.obravia.avplayer.contact.DecType;
import com.obravia.avplayer.contact.RecEventType;
import com.obravia.avplayer.jni.AvPlayerCodec;

import org.jcodec.api.awt.AWTSequenceEncoder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@Implements(AvPlayerCodec.class)
public class ShadowAvPlayerCodec {

    /** Size of the frame header in front of each frame put (RecoderVideoFrameHeader). */
    private static final int HEADER_SIZE = 28;
    private static final int AV_TYPE_VIDEO = 1;
    /** Frames per second of a recording; frames are repeated or skipped to follow the clock. */
    private static final int REC_FPS = 10;

    private static final Map<Integer, Player> players = new ConcurrentHashMap<Integer, Player>();
    private static final AtomicInteger nextPort = new AtomicInteger();

    /** The state the native library keeps for one port. */
    static class Player {
        final int port;
        int decType = DecType.YUV420.getValue();
        int cacheType, frameMax = 25, pcmMax;
        boolean audioOn = true;
        int volume = 100;
        volatile BlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>(frameMax);
        volatile Thread decoder;
        int frameNo;
        volatile BufferedImage lastPicture;

        final Object recLock = new Object();
        AWTSequenceEncoder encoder;
        String recPath;
        int fileMax;
        long recStartMs;
        long encodedFrames;
        volatile long recSeconds;
        int recType, recGrp, recFlag, recArg;
        final Map<Integer, String> fileNames = new ConcurrentHashMap<Integer, String>();

        String playRecFile;
        int playRecFlag, playRecPause, playRecSpeed = 1, playRecSeek;
        int h264Loop, h264FileLen, h264Interval, h264DecLoop, h264DecFileLen;
        String h264RecFile, h264DecFile;
        final List<String> h264Files = new ArrayList<String>();
        boolean h264Decoding;

        Player(int port) {
            this.port = port;
        }

        void startDecoding() {
            if (decoder != null) {
                return;
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    decodeLoop();
                }
            }, "AvPlayerCodec-dec-" + port);
            thread.setDaemon(true);
            decoder = thread;
            thread.start();
        }

        void stopDecoding() {
            Thread thread = decoder;
            decoder = null;
            if (thread != null) {
                thread.interrupt();
            }
        }

        private void decodeLoop() {
            while (decoder == Thread.currentThread()) {
                byte[] frame;
                try {
                    frame = frames.poll(100, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                if (frame != null) {
                    decode(frame);
                }
            }
        }

        private void decode(byte[] frame) {
            ByteBuffer header = ByteBuffer.wrap(frame, 0, HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            int avType = header.getInt(4);
            int timeStamp = header.getInt(8);
            if (avType != AV_TYPE_VIDEO) {
                return;
            }
            BufferedImage image;
            try {
                image = ImageIO.read(new ByteArrayInputStream(frame, HEADER_SIZE, frame.length - HEADER_SIZE));
            } catch (IOException e) {
                image = null;
            }
            if (image == null) {
                return;
            }
            lastPicture = image;
            byte[] yuv = toI420(image);
            AvPlayerCodec.onNativeDecode(port, decType, yuv, yuv.length, image.getWidth(), image.getHeight(),
                    timeStamp, 0, 0, frameNo++, "");
            record(image);
        }

        void startRecord(String path, int max) throws IOException {
            synchronized (recLock) {
                stopRecord();
                encoder = AWTSequenceEncoder.createSequenceEncoder(new File(path), REC_FPS);
                recPath = path;
                fileMax = max;
                recStartMs = System.currentTimeMillis();
                encodedFrames = 0;
                recSeconds = 0;
            }
        }

        /**
         * Encodes the picture as often as the recording's clock asks for, and reports each new
         * whole second recorded.
         */
        private void record(BufferedImage image) {
            long seconds;
            synchronized (recLock) {
                if (encoder == null) {
                    return;
                }
                long due = (System.currentTimeMillis() - recStartMs) * REC_FPS / 1000 + 1;
                try {
                    while (encodedFrames < due) {
                        encoder.encodeImage(image);
                        encodedFrames++;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                seconds = encodedFrames / REC_FPS;
                if (seconds <= recSeconds) {
                    return;
                }
                recSeconds = seconds;
            }
            AvPlayerCodec.onNativeRecord(port, RecEventType.RecTime.getValue(), (int) seconds, 0);
        }

        void stopRecord() {
            synchronized (recLock) {
                if (encoder != null) {
                    try {
                        encoder.finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    encoder = null;
                }
            }
        }
    }

    /**
     * Planar YUV 4:2:0 (full-range BT.601, as JPEG uses): the Y plane, then U and V at half width
     * and height, each chroma sample the mean of its 2x2 block.
     */
    static byte[] toI420(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] rgb = image.getRGB(0, 0, w, h, null, 0, w);
        int cw = w / 2;
        int ch = h / 2;
        byte[] yuv = new byte[w * h + 2 * cw * ch];
        for (int i = 0; i < w * h; i++) {
            int p = rgb[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            yuv[i] = (byte) clamp(Math.round(0.299f * r + 0.587f * g + 0.114f * b));
        }
        int uOffset = w * h;
        int vOffset = uOffset + cw * ch;
        for (int cy = 0; cy < ch; cy++) {
            for (int cx = 0; cx < cw; cx++) {
                int r = 0, g = 0, b = 0;
                for (int dy = 0; dy < 2; dy++) {
                    for (int dx = 0; dx < 2; dx++) {
                        int p = rgb[(cy * 2 + dy) * w + cx * 2 + dx];
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                    }
                }
                float rf = r / 4f, gf = g / 4f, bf = b / 4f;
                yuv[uOffset + cy * cw + cx] = (byte) clamp(Math.round(-0.168736f * rf - 0.331264f * gf + 0.5f * bf + 128));
                yuv[vOffset + cy * cw + cx] = (byte) clamp(Math.round(0.5f * rf - 0.418688f * gf - 0.081312f * bf + 128));
            }
        }
        return yuv;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    @Implementation
    protected static int init() {
        return 0;
    }

    /** Frees every port: decoding stops and recordings are finished. */
    @Implementation
    protected static int unInit() {
        for (Integer port : players.keySet()) {
            nativeFreePort(port);
        }
        return 0;
    }

    @Implementation
    protected static int nativeGetPort() {
        int port = nextPort.getAndIncrement();
        players.put(port, new Player(port));
        return port;
    }

    @Implementation
    protected static void nativeFreePort(int port) {
        Player player = players.remove(port);
        if (player != null) {
            player.stopDecoding();
            player.stopRecord();
        }
    }

    @Implementation
    protected static void nativeSetVolume(int port, boolean bAudio, int volume) {
        Player player = players.get(port);
        if (player != null) {
            player.audioOn = bAudio;
            player.volume = volume;
        }
    }

    @Implementation
    protected static void nativeSetDecType(int port, int decType) {
        Player player = players.get(port);
        if (player != null) {
            player.decType = decType;
        }
    }

    /** frameMax is the number of frames waiting to be decoded; a full buffer drops the oldest. */
    @Implementation
    protected static void nativeSetBuffSize(int port, int cacheType, int frameMax, int pcmMax) {
        Player player = players.get(port);
        if (player != null && frameMax > 0) {
            player.cacheType = cacheType;
            player.frameMax = frameMax;
            player.pcmMax = pcmMax;
            BlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>(frameMax);
            player.frames.drainTo(frames, frameMax);
            player.frames = frames;
        }
    }

    @Implementation
    protected static long nativePutFrame(int port, byte[] data, int dataSize, int avType) {
        Player player = players.get(port);
        if (player == null || data == null || dataSize <= HEADER_SIZE || dataSize > data.length) {
            return -1;
        }
        byte[] frame = new byte[dataSize];
        System.arraycopy(data, 0, frame, 0, dataSize);
        while (!player.frames.offer(frame)) {
            player.frames.poll();
        }
        return 0;
    }

    @Implementation
    protected static void nativePlay(int port, int surfaceType) {
        Player player = players.get(port);
        if (player != null) {
            player.startDecoding();
        }
    }

    @Implementation
    protected static void nativeStop(int port) {
        Player player = players.get(port);
        if (player != null) {
            player.stopDecoding();
            player.frames.clear();
        }
    }

    /** Writes the last decoded picture as a JPEG: 0 when written, -1 with no picture yet, -2 on error. */
    @Implementation
    protected static int nativeCapture(int port, String filePath) {
        Player player = players.get(port);
        BufferedImage picture = player == null ? null : player.lastPicture;
        if (picture == null) {
            return -1;
        }
        try {
            return ImageIO.write(picture, "jpg", new File(filePath)) ? 0 : -2;
        } catch (IOException e) {
            return -2;
        }
    }

    /** Taking a picture out of an H.264 file is not done here: -1. */
    @Implementation
    protected static long nativeCaptureIframe(int port, String src, String dst, byte[] iframe, int iframeLen) {
        return -1;
    }

    @Implementation
    protected static void nativeSetFileName(int port, int pathType, String path, int pathLen) {
        Player player = players.get(port);
        if (player != null && path != null) {
            player.fileNames.put(pathType, path);
        }
    }

    @Implementation
    protected static void nativeSetRecTime(int port, long seconds) {
        Player player = players.get(port);
        if (player != null) {
            player.recSeconds = seconds;
        }
    }

    /** The seconds the current or last recording has recorded. */
    @Implementation
    protected static long nativeGetRecTime(int port) {
        Player player = players.get(port);
        return player == null ? -1 : player.recSeconds;
    }

    @Implementation
    protected static void nativeStartRecord(int port, String fileName, int fileMax) {
        Player player = players.get(port);
        if (player != null) {
            try {
                player.startRecord(fileName, fileMax);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Implementation
    protected static void nativeSetRecParam(int port, int recType, int recGrp, int flag, int arg) {
        Player player = players.get(port);
        if (player != null) {
            player.recType = recType;
            player.recGrp = recGrp;
            player.recFlag = flag;
            player.recArg = arg;
        }
    }

    @Implementation
    protected static void nativeStopRecord(int port) {
        Player player = players.get(port);
        if (player != null) {
            player.stopRecord();
        }
    }

    @Implementation
    protected static long nativeOpenRecFile(int port, String recFile, int flag) {
        Player player = players.get(port);
        if (player == null) {
            return -1;
        }
        player.playRecFile = recFile;
        player.playRecFlag = flag;
        return 0;
    }

    @Implementation
    protected static void nativeCloseRecFile(int port) {
        Player player = players.get(port);
        if (player != null) {
            player.playRecFile = null;
        }
    }

    @Implementation
    protected static void nativeRecPause(int port, int pause) {
        Player player = players.get(port);
        if (player != null) {
            player.playRecPause = pause;
        }
    }

    @Implementation
    protected static void nativeRecSetSpeed(int port, int speed) {
        Player player = players.get(port);
        if (player != null) {
            player.playRecSpeed = speed;
        }
    }

    @Implementation
    protected static long nativeRecGetSpeed(int port) {
        Player player = players.get(port);
        return player == null ? -1 : player.playRecSpeed;
    }

    @Implementation
    protected static void nativeRecSeek(int port, int sec, String recFile) {
        Player player = players.get(port);
        if (player != null) {
            player.playRecSeek = sec;
            player.playRecFile = recFile;
        }
    }

    @Implementation
    protected static void nativeSetH264FileRecParam(int port, int loop, String fileName, int fileLen, int interval) {
        Player player = players.get(port);
        if (player != null) {
            player.h264Loop = loop;
            player.h264RecFile = fileName;
            player.h264FileLen = fileLen;
            player.h264Interval = interval;
        }
    }

    @Implementation
    protected static void nativeStartDecH264File(int port, String filePath, int loop, int fileLen) {
        Player player = players.get(port);
        if (player != null) {
            player.h264DecFile = filePath;
            player.h264DecLoop = loop;
            player.h264DecFileLen = fileLen;
            player.h264Decoding = true;
        }
    }

    /** Returns the file's place in the list of files to decode. */
    @Implementation
    protected static int nativeAddDecH264File(int port, String filePath) {
        Player player = players.get(port);
        if (player == null) {
            return -1;
        }
        synchronized (player.h264Files) {
            player.h264Files.add(filePath);
            return player.h264Files.size() - 1;
        }
    }

    @Implementation
    protected static void nativeStopDecH264File(int port) {
        Player player = players.get(port);
        if (player != null) {
            player.h264Decoding = false;
        }
    }
}
