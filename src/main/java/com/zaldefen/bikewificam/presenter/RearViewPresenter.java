/*
 * Drives a live camera view over the local network. A background thread polls for devices, and the
 * main-thread handler then starts the stream. Each received video frame gets a header and is
 * queued into the native player, whose decode callback hands YUV images to the view and audio to
 * the audio track when one exists. The same player also saves snapshots and recordings to files.
 * Several threads share fields: the search thread and main thread share lanDevice and
 * isStopSearch, while the frame callback and the timeout runnable share isVideoStart and
 * isTimeout.
 */
package com.zaldefen.bikewificam.presenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obravia.avplayer.GosMediaPlayer;
import com.obravia.avplayer.audio.GosAudioTrack;
import com.obravia.avplayer.contact.BufferCacheType;
import com.obravia.avplayer.contact.DecType;
import com.obravia.avplayer.contact.RecEventType;
import com.obravia.avplayer.jni.AvPlayerCodec;
import com.zaldefen.bikewificam.MirrorApp;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.ui.IRearView;
import com.zaldefen.bikewificam.util.DateUtil;
import com.zaldefen.bikewificam.util.FileUtils;
import com.zaldefen.bikewificam.util.LogUtil;
import com.zaldefen.bikewificam.util.Packet;
import com.zaldefen.bikewificam.util.RecoderVideoFrameHeader;
import com.zaldefen.lan.LanConnection;
import com.zaldefen.lan.LanDevice;
import com.zaldefen.lan.callback.OnAvFrameCallback;
import com.zaldefen.lan.callback.OnEventCallback;
import com.zaldefen.lan.contact.AvType;
import com.zaldefen.lan.contact.DevType;
import com.zaldefen.lan.contact.PtzCmd;
import com.zaldefen.lan.entity.AvFrame;
import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;
import com.media.FMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * <p/>
 * 后视镜概要说明 业务流程：<br>
 * 1、调用组件初始化init函数
 * 2、渲染界面，调用initPlayer()初始化播放base，为主线程渲染回调MediaPlayer流做准备
 * 3、在后台线程中初始化内网连接LanDevice()实例，为视频的开启做准备
 * 4、开启视频调用startVideo()，在这个过程给音频准备环境
 * 5、在流回调onAvFrame()中将视频流推送给base,在回调decCallBack()中实现渲染视频和输出音频
 * 6、页面销毁调用release、业务销毁时调用 unInit
 */
public class RearViewPresenter implements Runnable, OnEventCallback, OnAvFrameCallback, AvPlayerCodec.OnDecCallBack,
        AvPlayerCodec.OnRecCallBack {
    protected IRearView iRearView;
    protected LanDevice lanDevice;
    /**
     * Starts true so the first startSearchLanDevices call launches a thread; while a search runs
     * it is false, which blocks a second search thread.
     */
    protected boolean isStopSearch = true;

    private GosMediaPlayer mediaPlayer;
    protected boolean isVideoStart;
    private boolean isRecord;
    /**
     * Length in seconds of the current recording, taken from recCallBack; record() resets it to 0
     * at each start, and stopRecord treats 0 as "nothing recorded".
     */
    private long recoreTime;
    private String recordPath;
    private Thread decodeThread;

    public RearViewPresenter(IRearView iRearView) {
        this.iRearView = iRearView;
        iRearView.showLanDeviceUnSearchedView();
        // The player must exist before any frame arrives, since putFrame, capture and record use
        // mediaPlayer without a null check.
        initPlayer();
        simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
    }

    private Thread searchThread;
    private long captureSecond = -1;
    private int fileCount = 0;
    private String picPath;

    /**
     * Bound to the main looper, so the search thread can post here and the view, search flag and
     * stream start are all touched on the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 is posted when a device has been found (by run() or useLocalIp), so it
            // stops the search and opens the stream in that order.
            if (msg.what == 100) {
                if (iRearView != null) {
                    iRearView.showLanDeviceSearchedView();
                }
                stopSearchLanDevices();
                startVideo();
            }
        }
    };

    @Override
    public void recCallBack(final RecEventType recEventType, final long recTimeSec, long flag) {
        //此回调调用后最好是马上处理完不要耗时，如果想做耗时操作请单开线程处理
        recoreTime = recTimeSec;
        // The callback stores the time at once and posts only the view update to the main thread,
        // keeping the callback itself short.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (iRearView != null) {
                    iRearView.updateRecordTime(DateUtil.getTime(recTimeSec));
                }
            }
        });
    }

    @Override
    public void onEventResult(LanDevice lanDevice, BaseResult baseResult) {
        // 设置wifi的结果
        if (baseResult.getPlatCmd() == BaseResult.PlatCmd.setDeviceAp) {
            if (baseResult.getResponseCode() == 0) {
                if (null != iRearView) {
                    iRearView.modifySuccess();
                }
            } else {
                if (null != iRearView) {
                    iRearView.modifyFailed();
                }
            }
        }
    }


    @Override
    public void onEvent(LanDevice device, int eventType, int eventSubType, String eventData) {
        // Event 502/104 carries JSON whose Type field selects the case: Type 4 first ends any
        // recording and then reports hasHose(false), and Type 5 reports hasHose(true); other types
        // and bad JSON change nothing.
        if (eventType == 502 && 104 == eventSubType) {
            try {
                JSONObject jsonObject = new JSONObject(eventData);
                int type = jsonObject.getInt("Type");
                if (type == 4) {
                    releaseRecord();
                    if (iRearView != null) {
                        iRearView.hasHose(false);
                    }
                } else if (type == 5) {
                    if (iRearView != null) {
                        iRearView.hasHose(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Event 502/103 is passed to the view unchanged.
        if (eventType == 502 && eventSubType == 103) {
            iRearView.onEvent(device, eventType, eventSubType, eventData);
        }
    }

    public void initPlayer() {
        this.mediaPlayer = new GosMediaPlayer();
        this.mediaPlayer.getPort();
        this.mediaPlayer.setDecodeType(DecType.YUV420);
        // Buffer of 25 frames at 60 * 1024 = 61440 bytes each.
        this.mediaPlayer.setBufferSize(BufferCacheType.StreamCache, 25, 60 * 1024);//缓中区设置为25帧
        this.mediaPlayer.setOnDecCallBack(this);
        this.mediaPlayer.setOnRecCallBack(this);
        this.mediaPlayer.start(100);
        // This static callback holds a reference to this presenter until release() clears it.
        FMediaPlayer.setOnDecCallback(new FMediaPlayer.OnDecCallback() {
            @Override
            public void onDecCallback(byte[] data, int outSize, int w, int h) {
                if (iRearView != null) {
                    iRearView.pushVideoData(data, w, h);
                }
            }
        });
    }

    private boolean checkWifiSSID(String ssid) {
        // An SSID is accepted only with 1 to 16 characters; on failure the view gets an error text
        // and nothing is sent.
        if (TextUtils.isEmpty(ssid)) {
            iRearView.checkDateErrorInfo(MirrorApp.getInstance().getString(R.string.wifi_ssid_is_empty));
            return false;
        } else if (ssid.length() > 16) {
            iRearView.checkDateErrorInfo(MirrorApp.getInstance().getString(R.string.wifi_ssid_is_too_long));
            return false;
        }
        return true;
    }

    public boolean setSSID2Device(String ssid) {
        if (checkWifiSSID(ssid)) {
            // Sends the new SSID with a fixed password and flag 1, while modifySSID sends a
            // caller-given password with flag 0; both need lanDevice set, or they throw.
            lanDevice.getConnection().setDeviceAp(ssid, "88888888", 1);
            return true;
        }
        return false;
    }

    public void modifySSID(String ssid, String password) {
        lanDevice.getConnection().setDeviceAp(ssid, password, 0);
    }

    public void startVideo() {
        if (lanDevice == null) return;
        isVideoStart = true;
        LanConnection connection = lanDevice.getConnection();
        // The event callback is registered before the stream starts, so events from the start of
        // the stream reach onEvent.
        connection.registerOnEventCallback(this);
        connection.startVideo(this); //开启音视频
        connection.setVideoQuality(1);
        connection.startAudio();
    }

    /**
     * Unlike stopVideo, keeps lanDevice and the connection, so a later startVideo can resume on
     * the same device.
     */
    public void pauseVideo() {
        if (lanDevice == null) return;
        LanConnection connection = lanDevice.getConnection();
        connection.unregisterOnEventCallback(this);
        connection.stopVideo(this);
        isVideoStart = false;
    }

    public void stopVideo() {
        isVideoStart = false;
        isTimeout = false;
        // Cancels a pending timeout so a stopped stream is not later reported as disconnected.
        handler.removeCallbacks(timeoutRun);
        if (lanDevice == null) return;
        LanConnection connection = lanDevice.getConnection();
        connection.stopVideo(this);
        connection.unregisterOnEventCallback(this);
        connection.release();
        // Clearing the device makes startVideo and the device commands no-ops until a new search
        // or useLocalIp sets it again.
        lanDevice = null;
    }

    public void handleSSIDChanged(String curSSID) {
        // Stops the stream first, then ends a recording so its file is finalized, then searches
        // again for the device on the new network.
        stopVideo();
        releaseRecord();
        startSearchLanDevices();
    }

    /**
     * 开启线程去搜索局域网的相机
     */
    public void startSearchLanDevices() {
        if (this.isStopSearch) {
            this.isStopSearch = false;
            searchThread = new Thread(this);
            searchThread.start();
        }
    }

    protected void stopSearchLanDevices() {
        // Only sets the flag; the search thread sees it at its next loop check, after the current
        // search and one-second sleep finish.
        if (searchThread != null)
            this.isStopSearch = true;
    }

    /**
     * Also stops and frees the player and drops the static decode callback, so neither keeps this
     * presenter and its view.
     */
    public void release() {
        stopSearchLanDevices();
        stopVideo();
        mediaPlayer.stop();
        mediaPlayer.releasePort();
        FMediaPlayer.setOnDecCallback(null);
    }


    public static void init() {
        // Native set-up that must run once before players and sessions are used, paired with
        // unInit.
        GosMediaPlayer.init();
        LanSession.NativeInit(isDebuggable());//是否要输出log，建议调试和测试环境可打印，正式版隐藏
    }

    public static boolean isDebuggable() {
        boolean debuggable = false;
        try {
            Context context = MirrorApp.getInstance();
            String packageName = context.getPackageName();
            // Any failure leaves the result false.
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if ((pi != null) && (pi.applicationInfo != null)) {
                debuggable = (pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Exception e) {
        }
        return debuggable;
    }

    public static void unInit() {
        GosMediaPlayer.unInit();
        LanSession.NativeUninit();
    }

    @Override
    public void run() {//搜索网关
        // Polls once a second; on the first non-empty list only the first device is taken, stored
        // here and in the application, and message 100 is posted.
        while (!isStopSearch) {
            List<LanDevice> listDevice = LanConnection.searchLanDevice(DevType.ALL, 0); //搜索局域网的设备列表
            if (null != listDevice && listDevice.size() > 0) {
                for (LanDevice device : listDevice) {
                    lanDevice = device;
                    MirrorApp.getInstance().lanDevice = device;
                    handler.sendEmptyMessage(100);
                    break;
                }
                isStopSearch = true;
            }
            SystemClock.sleep(1000);
        }
    }

    public void useLocalIp() {
        // Reuses the device kept in the application from an earlier search instead of searching
        // again.
        lanDevice = MirrorApp.getInstance().lanDevice;
        handler.sendEmptyMessage(100);
        isStopSearch = true;
    }

    public boolean isTimeout;// 网络断开，当网络恢复时，则改变连接状态

    //如果在限定的时间内没有收到帧，就证明断网（或者连接超时）
    Runnable timeoutRun = new Runnable() {
        @Override
        public void run() {
            if (isVideoStart) {
                iRearView.changeConnectState(false);
            }
            isTimeout = true;
        }
    };

    @Override
    public void onAvFrame(AvFrame avFrame) {//由SDK自行控制流的速度
        handler.removeCallbacks(timeoutRun);
        // After a timeout, the first frame to arrive reports the connection as restored.
        if (isTimeout) {
            iRearView.changeConnectState(true);
            isTimeout = false;
        }

        if (avFrame.nAVType == AvType.AUDIO && isVideoStart)
            putFrame(avFrame, false);
        else if (avFrame.nAVType == AvType.VIDEO)
            putFrame(avFrame, true);

        handler.postDelayed(timeoutRun, 3000);

    }


    private void initAudioTrack(int sampleRate) {
        // Creates and starts the track only once; later calls with another sample rate keep the
        // first track.
        if (this.audioTrack == null) {
            audioTrack = new GosAudioTrack(sampleRate, 0, 0);
            audioTrack.play();
        }
    }

    public void setVideoBrightness(int value) {
        if (lanDevice != null) {
            LanConnection connection = lanDevice.getConnection();
            connection.setVideoBrightness(value);
        }
    }

    public void releaseAudioTrack() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    private synchronized void putFrame(AvFrame avFrame, boolean isVideo) {
        // Only frames flagged as video are wrapped and queued, so a call with isVideo false queues
        // nothing.
        if (isVideo) {
            byte[] bytes = RecoderVideoFrameHeader.parse(avFrame, isVideo);
            // The queued buffer is the parsed header followed directly by the frame payload, e.g.
            // a 28-byte header and 1000 data bytes give 1028 bytes.
            byte[] buff = new byte[bytes.length + avFrame.data.length];
            System.arraycopy(bytes, 0, buff, 0, bytes.length);
            System.arraycopy(avFrame.data, 0, buff, bytes.length, avFrame.data.length);
            mediaPlayer.putFrame(buff, buff.length, 1);
        }
    }

    private synchronized void putFrame(int frameSize, byte[] frameBuf, int iTimeStamp, boolean isVideo, boolean isKeyFrame) {
        byte[] bytes = RecoderVideoFrameHeader.parse(frameSize, iTimeStamp, isVideo, isKeyFrame);
        byte[] buff = new byte[bytes.length + iTimeStamp];
        System.arraycopy(bytes, 0, buff, 0, bytes.length);
        System.arraycopy(frameBuf, 0, buff, bytes.length, frameBuf.length);
        mediaPlayer.putFrame(buff, buff.length, 1);
    }


    public byte[] parses(int frameLen, int iTimeStamp, boolean isVideo, boolean isKeyFrame) {
        // Builds a 28-byte little-endian header from four-byte ints: offset 0 the key flag (1 key,
        // 2 other), offset 4 the type (1 video, 2 audio), offset 8 the timestamp, and offset 12
        // the frame length; audio also writes 8000 * 4 = 32000 at offset 16, and the remaining
        // bytes stay zero.
        byte[] header = new byte[28];
        int nKeyFrameFlag = isKeyFrame ? 1 : 2;//视频keyFrame
        int nAVType = isVideo ? 1 : 2;//video=1,audio=2
        //视频帧消息头
        System.arraycopy(Packet.intToByteArray_Little(nKeyFrameFlag), 0, header, 0, 4);//keyFrame
        System.arraycopy(Packet.intToByteArray_Little(nAVType), 0, header, 4, 4); //视频
        System.arraycopy(Packet.intToByteArray_Little(iTimeStamp), 0, header, 8, 4);//时间戳
        System.arraycopy(Packet.intToByteArray_Little(frameLen), 0, header, 12, 4); //一帧视频的长度
        //音频帧消息头
        if (!isVideo) {
            int nFrameRate = 8000 * 4;
            System.arraycopy(Packet.intToByteArray_Little(nFrameRate), 0, header, 16, 4);
        }
        return header;
    }

    byte[] audioBuf;

    @Override
    public void decCallBack(DecType decType, byte[] data, int len, int w, int h, int timeSamp, int audioCh, int audioBits, int frameNo, String decInfo) {
        // Audio is written only once an audio track exists; YUV frames go to the view.
        if (DecType.AUDIO == decType) {
            if (audioTrack != null) {
                this.audioTrack.write(data, data.length);
            }
        } else if (DecType.YUV420 == decType) {
            if (iRearView != null)
                iRearView.pushVideoData(data, w, h);
        }
        // Logs the milliseconds since the previous decode callback, using the time field as the
        // last call's timestamp.
        LogUtil.d("decCallBack", "time=" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
    }

    private GosAudioTrack audioTrack;
    int stamp = 0;
    long millis = 0;
    int frameCount = 0;

    /**
     * 1920 * 720 = 1,382,400 bytes.
     */
    int outLen = 1920 * 720;
    byte[] outBuf = new byte[outLen];

    public void capture() {
        Calendar calendar = Calendar.getInstance();
        long second = calendar.get(Calendar.SECOND);
        // Compares only the seconds field with the last capture; when it matches, a counter suffix
        // keeps names apart, e.g. two captures in the same second give "...-HHmmss.jpg" and then
        // "...-HHmmss_1.jpg".
        if (second == captureSecond) {
            fileCount++;
            picPath = FileUtils.getPicDir() + File.separator + simpleDateFormat.format(new Date(System.currentTimeMillis()))
                    + "_" + fileCount + ".jpg";
        } else {
            fileCount = 0;
            picPath = FileUtils.getPicDir() + File.separator + simpleDateFormat.format(new Date(System.currentTimeMillis()))
                    + ".jpg";
        }
        captureSecond = second;
        // The view is told only when the player reports the snapshot saved.
        if (mediaPlayer.capture(picPath)) {
            iRearView.showCaptureFinishView(picPath);
        }
    }

    long time = System.currentTimeMillis();

    private SimpleDateFormat simpleDateFormat;
    public void record() {
        // Toggles recording: the second call stops it, and the view's second argument is true only
        // if recCallBack reported at least one second.
        if (this.isRecord) {
            stopRecord();
            if (iRearView != null) {
                iRearView.showRecordView(this.isRecord, recoreTime <= 0 ? false : true, recordPath);
            }
        } else {
            this.isRecord = true;
            recoreTime = 0;
            // Names the file by its start time, so two recordings started in the same second share
            // a path.
            recordPath = FileUtils.getRecordDir() + File.separator + simpleDateFormat.format(new Date())+".mp4";
            this.mediaPlayer.startRecord(recordPath, 1);
            if (iRearView != null) {
                iRearView.showRecordView(this.isRecord, true, recordPath);
            }
        }
    }

    private void stopRecord() {
        this.mediaPlayer.stopRecord();
        isRecord = false;
        // No recording-time callback arrived, so the file is treated as empty and deleted.
        if (recoreTime == 0) {
            File file = new File(recordPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void releaseRecord() {
        // Does nothing when no recording is running, so it may be called on any disconnect or
        // device event.
        if (isRecord) {
            stopRecord();
            if (iRearView != null) {
                iRearView.showRecordView(this.isRecord, recoreTime <= 0 ? false : true, recordPath);
            }
        }
    }

    /**
     * 镜像反转
     */
    public void mirror() {
        if (lanDevice != null) {
            LanConnection connection = lanDevice.getConnection();
            connection.ptz(PtzCmd.PTZ_FLIP);
        }
    }

    /**
     * 180度翻转
     */
    public void takeReverse() {
        if (lanDevice != null) {
            LanConnection connection = lanDevice.getConnection();
            connection.ptz(PtzCmd.PTZ_MIRROR);
        }
    }

    private class DecodeThread extends Thread {
        private int lastTimestamp;

        @Override
        public void run() {
            while (isVideoStart) {

            }
        }
    }

    FileOutputStream fos;

}
