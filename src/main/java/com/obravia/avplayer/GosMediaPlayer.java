/*
 * Wraps a numbered native player port: getPort obtains the number and registers this object in
 * avCodecMap under it, and every later call passes that number to a native routine for playback,
 * decoding, capture, recording or record-file playback. Each operation is skipped while port is -1
 * or lower, so getPort has to run before any other call. releasePort ends use of the port. Native
 * events come back through decCallBack and recCallBack, which hand them to listeners that are read
 * under read locks.
 */
package com.obravia.avplayer;

import com.obravia.avplayer.contact.BufferCacheType;
import com.obravia.avplayer.contact.DecType;
import com.obravia.avplayer.contact.RecEventType;
import com.obravia.avplayer.jni.AvPlayerCodec;
import com.obravia.avplayer.util.LogUtil;

public class GosMediaPlayer extends AvPlayerCodec {

    public void getPort() {
        port = nativeGetPort();
        avCodecMap.put(port, this);
    }

    /**
     * Sets port to -1 after freeing it, so a second call does nothing and the other methods do
     * nothing until getPort runs again. The result is always true.
     */
    public boolean releasePort() {
        if (port > -1) {
            nativeFreePort(port);
            avCodecMap.remove(port);
            port = -1;
        }
        return true;
    }

    /**
     * Like most setters here, this returns true whether or not a port is held, so the result does
     * not report success.
     */
    public boolean setVolume(boolean bAudio, int volume) {
        if (port > -1) {
            nativeSetVolume(port, bAudio, volume);
        }
        return true;
    }

    public boolean setDecodeType(DecType type) {
        if (port > -1 && type != null) {
            nativeSetDecType(port, type.getValue());
        }
        return true;
    }

    public boolean setBufferSize(BufferCacheType type, int frameMax, int pcmMax) {
        if (port > -1 && type != null) {
            nativeSetBuffSize(port, type.getValue(), frameMax, pcmMax);
        }
        return true;
    }

    /**
     * Returns the native result, or -1 when no port is held, for example after releasePort.
     */
    public long putFrame(byte[] data, int dataSize, int avType) {
        if (port > -1) {
            return nativePutFrame(port, data, dataSize, avType);
        }
        return -1;
    }

    public boolean start(int surfaceType) {
        if (port > -1) {
            nativePlay(port, surfaceType);
        }
        return true;
    }

    public boolean stop() {
        if (port > -1) {
            nativeStop(port);
        }
        return true;
    }

    /**
     * With a port held, this is true only when the native capture returns 0.
     */
    public boolean capture(String filePath) {
        if (port > -1) {
            return 0 == nativeCapture(port, filePath);
        }
        return true;
    }

    /**
     * Without a port this returns port itself, a value of -1 or lower.
     */
    public long captureByIframeH264(String src, String dst, byte[] iframe, int iframeLen) {
        if (port > -1) {
            return nativeCaptureIframe(port, src, dst, iframe, iframeLen);
        }
        return port;
    }


    public boolean setFilePath(int pathType, String path, int pathLen) {
        if (port > -1) {
            nativeSetFileName(port, pathType, path, pathLen);
        }
        return true;
    }

    public boolean setRecTime(long seconds) {
        if (port > -1) {
            nativeSetRecTime(port, seconds);
        }
        return true;
    }

    public long getRecTime() {
        if (port > -1) {
            return nativeGetRecTime(port);
        }
        return -1;
    }

    public boolean startRecord(String fileName, int fileMax) {
        if (port > -1) {
            nativeStartRecord(port, fileName, fileMax);
        }
        return true;
    }

    /**
     * Passes a fixed 1 as the last native argument, after the three given values.
     */
    public boolean setRecordParam(int recType, int recGrp, int flag) {
        if (port > -1) {
            nativeSetRecParam(port, recType, recGrp, flag, 1);
        }
        return true;
    }

    public boolean stopRecord() {
        if (port > -1) {
            nativeStopRecord(port);
        }
        return true;
    }

    public long openPlayRec(String recFile, int flag) {
        if (port > -1) {
            return nativeOpenRecFile(port, recFile, flag);
        }
        return -1;
    }

    public boolean closePlayRec() {
        if (port > -1) {
            nativeCloseRecFile(port);
        }
        return true;
    }

    /**
     * The boolean becomes 1 or 0 for the native call. The H264 methods map loop to 1 or 0 the same
     * way.
     */
    public boolean pausePlayRec(boolean pause) {
        if (port > -1) {
            nativeRecPause(port, pause ? 1 : 0);
        }
        return true;
    }

    public boolean setPlayRecSpeed(int speed) {
        if (port > -1) {
            nativeRecSetSpeed(port, speed);
        }
        return true;
    }

    public long getPlayRecSpeed() {
        if (port > -1) {
            return nativeRecGetSpeed(port);
        }
        return -1;
    }

    public boolean seekPlayRec(int sec, String recFile) {
        if (port > -1) {
            nativeRecSeek(port, sec, recFile);
        }
        return true;
    }

    public boolean setH264FileRecParam(boolean loop, String fileName, int fileLen, int interval) {

        if (port > -1) {
            nativeSetH264FileRecParam(port, loop ? 1 : 0, fileName, fileLen, interval);
        }
        return true;
    }

    public boolean startDecH264(String filePath, boolean loop, int fileLen) {
        if (port > -1) {
            nativeStartDecH264File(port, filePath, loop ? 1 : 0, fileLen);
        }
        return true;
    }

    /**
     * Unlike the other setters, this returns false when no port is held. With a port it is true
     * only for a native result of 0 or more.
     */
    public boolean addDevH264(String filePath) {
        if (port > -1) {
            return nativeAddDecH264File(port, filePath) >= 0;
        }
        return false;
    }

    public boolean stopDecH264() {
        if (port > -1) {
            nativeStopDecH264File(port);
        }
        return true;
    }


    @Override
    public void decCallBack(DecType type, byte[] data, int dataLen, int videoWidth, int videoHeight, int timeSamp, int audioCh, int audioBits, int frameNo, String arg) {
        LogUtil.D("rec", "decCallBack port=" + port + " type=" + type + ";data=" + data + ";dataSize=" + dataLen + ";width=" + videoWidth + ";height=" + videoHeight
                + ";rate=" + timeSamp + ";ch=" + audioCh + ";flag=" + audioBits + ";frameNo=" + frameNo);
        decLock.readLock().lock();
        try {
            if (mDecCallBack != null) {
                mDecCallBack.decCallBack(type, data, dataLen, videoWidth, videoHeight, timeSamp, audioCh, audioBits, frameNo, arg);
            }
        } finally {
            decLock.readLock().unlock();
        }
    }


    @Override
    public void recCallBack(final RecEventType eventType, final int data, final int flag) {
        LogUtil.D("rec", "recCallBack port=" + port + ";type=" + eventType + ";data=" + data + ";flag=" + flag);
        // Reads mRecCallBack without the lock, only to skip posting when no listener is set. The
        // task reads the listener again under recLock, since it may change or be cleared before
        // the task runs.
        if (mRecCallBack == null) {
            return;
        }
        postMainThread(new Runnable() {
            @Override
            public void run() {
                recLock.readLock().lock();
                OnRecCallBack recCallBack;
                try {
                    // Copies the listener under the lock and calls it after unlocking, so recLock
                    // is not held while the listener does its own work.
                    recCallBack = mRecCallBack;
                } finally {
                    recLock.readLock().unlock();
                }
                if (null != recCallBack) {
                    recCallBack.recCallBack(eventType, data, flag);
                }

            }
        });
    }

}
