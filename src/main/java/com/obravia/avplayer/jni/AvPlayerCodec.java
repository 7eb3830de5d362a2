/*
 * Native-side numbers become enum values here before a player sees them, so subclasses only deal
 * with DecType and RecEventType. The two listeners are stored under separate read-write locks: a
 * setter takes the write half, so it waits while any thread holds that lock's read half and never
 * waits on the other listener's lock. avCodecMap is static and concurrent, so one map serves every
 * player and the static callbacks can read it without locking. postMainThread lets a player move
 * work from the calling thread onto the main thread.
 */
package com.obravia.avplayer.jni;

import android.os.Handler;
import android.os.Looper;

import com.obravia.avplayer.contact.DecType;
import com.obravia.avplayer.contact.RecEventType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Native player wrapper layer. Each player holds a native port; the native library reports
 * decoded frames and record events by port through onNativeDecode and onNativeRecord, which hand
 * them to the player registered under that port in avCodecMap.
 */
public abstract class AvPlayerCodec {

    /**
     * -1 means no port is held.
     */
    protected int port = -1;
    /**
     * Concurrent, so onNativeDecode and onNativeRecord look players up without a lock of their
     * own, whichever thread calls them.
     */
    protected static Map<Integer, AvPlayerCodec> avCodecMap = new ConcurrentHashMap<Integer, AvPlayerCodec>();

    /**
     * One lock per listener, so replacing the decode listener never waits on a thread that holds
     * the record lock, and the reverse.
     */
    protected ReentrantReadWriteLock decLock = new ReentrantReadWriteLock();
    protected ReentrantReadWriteLock recLock = new ReentrantReadWriteLock();
    protected OnDecCallBack mDecCallBack;
    protected OnRecCallBack mRecCallBack;

    public void setOnDecCallBack(OnDecCallBack callBack) {
        decLock.writeLock().lock();
        try {
            mDecCallBack = callBack;
        } finally {
            decLock.writeLock().unlock();
        }
    }

    public void setOnRecCallBack(OnRecCallBack callBack) {
        recLock.writeLock().lock();
        try {
            mRecCallBack = callBack;
        } finally {
            recLock.writeLock().unlock();
        }
    }

    /**
     * A new Handler on the main looper is made for each call; the runnable is queued and later
     * runs on the main thread, where views may be touched.
     */
    protected void postMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Called by the native library for each decoded frame of a port; dropped when no player holds
     * the port.
     */
    public static void onNativeDecode(int port, int decType, byte[] data, int dataLen, int videoWidth, int videoHeight,
                                      int timeSamp, int audioCh, int audioBits, int frameNo, String arg) {
        AvPlayerCodec codec = avCodecMap.get(port);
        if (codec == null) {
            return;
        }
        // Matches the raw number to an enum by value, e.g. 1 gives YUV420 and 2 gives AUDIO; a
        // number matching no value delivers nothing.
        for (DecType type : DecType.values()) {
            if (type.getValue() == decType) {
                codec.decCallBack(type, data, dataLen, videoWidth, videoHeight, timeSamp, audioCh, audioBits, frameNo, arg);
            }
        }
    }

    /**
     * Called by the native library for each record event of a port.
     */
    public static void onNativeRecord(int port, int eventType, int data, int flag) {
        AvPlayerCodec codec = avCodecMap.get(port);
        if (codec == null) {
            return;
        }
        // Only RecTime, value 0, exists, so any other eventType delivers nothing.
        for (RecEventType type : RecEventType.values()) {
            if (type.getValue() == eventType) {
                codec.recCallBack(type, data, flag);
            }
        }
    }

    /**
     * Runs on whatever thread called onNativeDecode; move work to the main thread through
     * postMainThread before touching views.
     */
    public abstract void decCallBack(DecType type, byte[] data, int dataLen, int videoWidth, int videoHeight, int timeSamp,
                                     int audioCh, int audioBits, int frameNo, String arg);

    /**
     * Runs on whatever thread called onNativeRecord, with data and flag passed on unchanged.
     */
    public abstract void recCallBack(RecEventType eventType, int data, int flag);

    public interface OnDecCallBack {
        void decCallBack(DecType type, byte[] data, int dataLen, int videoWidth, int videoHeight, int timeSamp,
                         int audioCh, int audioBits, int frameNo, String arg);
    }

    /**
     * Its data and flag are long, so the int values recCallBack receives fit without loss.
     */
    public interface OnRecCallBack {
        void recCallBack(RecEventType eventType, long data, long flag);
    }

    /**
     * Every native method below except init, unInit and nativeGetPort takes the port as its first
     * argument.
     */
    public static native int init();

    public static native int unInit();

    protected static native int nativeGetPort();

    protected static native void nativeFreePort(int port);

    protected static native void nativeSetVolume(int port, boolean bAudio, int volume);

    protected static native void nativeSetDecType(int port, int decType);

    protected static native void nativeSetBuffSize(int port, int cacheType, int frameMax, int pcmMax);

    protected static native long nativePutFrame(int port, byte[] data, int dataSize, int avType);

    protected static native void nativePlay(int port, int surfaceType);

    protected static native void nativeStop(int port);

    /**
     * Returns 0 when the picture was written.
     */
    protected static native int nativeCapture(int port, String filePath);

    protected static native long nativeCaptureIframe(int port, String src, String dst, byte[] iframe, int iframeLen);

    protected static native void nativeSetFileName(int port, int pathType, String path, int pathLen);

    protected static native void nativeSetRecTime(int port, long seconds);

    protected static native long nativeGetRecTime(int port);

    protected static native void nativeStartRecord(int port, String fileName, int fileMax);

    protected static native void nativeSetRecParam(int port, int recType, int recGrp, int flag, int arg);

    protected static native void nativeStopRecord(int port);

    protected static native long nativeOpenRecFile(int port, String recFile, int flag);

    protected static native void nativeCloseRecFile(int port);

    protected static native void nativeRecPause(int port, int pause);

    protected static native void nativeRecSetSpeed(int port, int speed);

    protected static native long nativeRecGetSpeed(int port);

    protected static native void nativeRecSeek(int port, int sec, String recFile);

    protected static native void nativeSetH264FileRecParam(int port, int loop, String fileName, int fileLen, int interval);

    protected static native void nativeStartDecH264File(int port, String filePath, int loop, int fileLen);

    protected static native int nativeAddDecH264File(int port, String filePath);

    protected static native void nativeStopDecH264File(int port);
}
