/*
 * Finds a camera on the local network, streams its frames through a native player and shows the
 * decoded picture, with photo, recording, mirror, lock and battery display for the main screen.
 * The constructor runs init, which starts a once-a-second LAN search; the first device found
 * triggers startVideo. From then on, onAvFrame queues video frames, DecodeThread drains the queue
 * into putFrame, and the player returns YUV420 pictures through decCallBack to the VideoView. The
 * queue and the isVideoStart flag are the state shared between the stream callback and the decode
 * thread. release must be called to stop the stream, the thread and the player.
 */
package com.zaldefen.bikewificam.viewmodel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.obravia.avplayer.GosMediaPlayer;
import com.obravia.avplayer.audio.GosAudioTrack;
import com.obravia.avplayer.contact.BufferCacheType;
import com.obravia.avplayer.contact.DecType;
import com.obravia.avplayer.contact.RecEventType;
import com.obravia.avplayer.jni.AvPlayerCodec;
import com.zaldefen.bikewificam.BaseViewModel;
import com.zaldefen.bikewificam.MirrorApp;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.presenter.MediaPresenter;
import com.zaldefen.bikewificam.rxjava.RxSchedulers;
import com.zaldefen.bikewificam.ui.media.MediaActivity;
import com.zaldefen.bikewificam.ui.setting.SettingActivityCM;
import com.zaldefen.bikewificam.util.DateUtil;
import com.zaldefen.bikewificam.util.FileUtils;
import com.zaldefen.bikewificam.util.LogUtil;
import com.zaldefen.bikewificam.util.PermissionsUtil;
import com.zaldefen.bikewificam.util.RecoderVideoFrameHeader;
import com.zaldefen.bikewificam.views.video.AvFrameLinkedList;
import com.zaldefen.bikewificam.views.video.VideoView;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainVM extends BaseViewModel implements Runnable, OnEventCallback, OnAvFrameCallback, AvPlayerCodec.OnDecCallBack, AvPlayerCodec.OnRecCallBack {
    /**
     * Intent extra key read by MediaActivity; goAlbum sends the picture type under it and goVideo
     * sends the video type.
     */
    protected final String EXTRA_MIDEA_TYPE = "EXTRA_MIDEA_TYPE";
    /**
     * Observable UI state: searchOver and connected turn true once a device is found, isLock flips
     * in lockClick, isRecording and recordTime follow takeVideo and recCallBack, and eletricity
     * holds the battery text.
     */
    public ObservableBoolean searchOver = new ObservableBoolean(false);
    public ObservableBoolean isLock = new ObservableBoolean(true);
    public ObservableBoolean connected = new ObservableBoolean(false);
    public ObservableBoolean isRecording = new ObservableBoolean(false);
    public ObservableField<String> recordTime = new ObservableField<>("00:00");
    public ObservableField<String> eletricity = new ObservableField<>();
    private LanDevice lanDevice;
    private GosMediaPlayer mediaPlayer;
    private BatteryReceiver mReceiver;
    /**
     * Internal toggle that takeVideo uses to choose between starting and stopping; isRecording is
     * its UI mirror.
     */
    private boolean isRecord;
    private String recordPath;
    private SoundPool mSoundPool;
    private int soundCamShot;
    private int soundRecord;
    /**
     * Last elapsed time from recCallBack; takeVideo resets it to 0 on start and deletes the file
     * on stop if it is still 0.
     */
    private long recoreTime;
    /**
     * Built with 100; onAvFrame adds video frames and DecodeThread polls them.
     */
    private AvFrameLinkedList<AvFrame> avFrameLinkedList = new AvFrameLinkedList<>(100);
    /**
     * Set true in startVideo and false in release; DecodeThread runs only while it is true, and
     * audio frames create the audio track only while it is true.
     */
    private boolean isVideoStart;
    private GosAudioTrack audioTrack;
    private VideoView mVideoView;
    private SimpleDateFormat simpleDateFormat;

    public MainVM(Activity context, VideoView videoView) {
        super(context);
        mVideoView = videoView;
        init();
    }


    /**
     * Order matters: the native player and session are initialised and the player is built before
     * searchDevice, because a found device calls startVideo, whose decode thread feeds
     * mediaPlayer.
     */
    public void init() {
        mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
        soundCamShot = mSoundPool.load(mActivity, R.raw.cam_shot, 1);
        soundRecord = mSoundPool.load(mActivity, R.raw.record, 1);
        // Shared by takePhoto and takeVideo so each file name is the capture time to the second;
        // two captures in the same second get the same name.
        simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");

        mReceiver = new BatteryReceiver();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Unregistered in release.
        mActivity.registerReceiver(mReceiver, batteryFilter);
        GosMediaPlayer.init();
        LanSession.NativeInit(true);
        initPlayer();
        searchDevice();
    }

    private void searchDevice() {
        // Polls the LAN every second until a device is found, then stops polling
        Disposable disposable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                Observable.create(new ObservableOnSubscribe<List<LanDevice>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<LanDevice>> emitter) throws Exception {
                        // Runs on each tick, so the search repeats every second until a device
                        // appears.
                        List<LanDevice> devices = LanConnection.searchLanDevice(DevType.GD845H, 2000);
                        LogUtil.e("dbgtag", "subscribe:获取设备 " + devices.size());
                        if (devices != null && devices.size() > 0) {
                            emitter.onNext(devices);
                            // Disposing the inherited compositeDisposable stops the interval. In
                            // RxJava a disposed CompositeDisposable also disposes anything added
                            // to it later.
                            compositeDisposable.dispose();
                        }
                    }
                }).compose(RxSchedulers.schedulersTransformer).subscribe(new Consumer<List<LanDevice>>() {
                    @Override
                    public void accept(List<LanDevice> lanDevices) throws Exception {
                        // Only the first device in the list is used; the break skips the rest.
                        for (LanDevice lanDevice : lanDevices) {
                            MainVM.this.lanDevice = lanDevice;
                            MirrorApp.getInstance().lanDevice=lanDevice;
                            LogUtil.e("dbgtag", "accept: 获取到了设备");
                            // startVideo runs before the flags are set, so the stream is already
                            // requested when the UI shows connected.
                            startVideo();
                            connected.set(true);
                            searchOver.set(true);
                            break;
                        }
                    }
                });

            }
        });
        compositeDisposable.add(disposable);
    }

    @Override
    public void run() {

    }


    /**
     * With decode type YUV420, decCallBack receives pictures that are passed to the VideoView.
     * This object is registered for both decode and record callbacks, and start(100) begins
     * decoding.
     */
    public void initPlayer() {
        mediaPlayer = new GosMediaPlayer();
        mediaPlayer.getPort();
        mediaPlayer.setDecodeType(DecType.YUV420);
        mediaPlayer.setBufferSize(BufferCacheType.StreamCache, 10, 100 * 1024);
        mediaPlayer.setOnDecCallBack(this);
        mediaPlayer.setOnRecCallBack(this);
        mediaPlayer.start(100);
    }

    /**
     * Undoes init when the screen is destroyed: the receiver, the search, the stream and its
     * decode thread, the player and the sounds.
     */
    public void release() {
        mActivity.unregisterReceiver(mReceiver);
        compositeDisposable.dispose();
        // Clearing the flag lets DecodeThread leave its loop after its current frame or sleep.
        isVideoStart = false;
        if (lanDevice != null) {
            lanDevice.getConnection().unregisterOnEventCallback(this);
            lanDevice.getConnection().stopVideo(this);
        }
        // The player is stopped only after the stream and event callbacks are detached, so no more
        // frames are queued for it.
        mediaPlayer.stop();
        mediaPlayer.releasePort();
        mSoundPool.release();
    }

    /**
     * The warning appears only when the screen goes from locked to unlocked; each click flips the
     * state.
     */
    public void lockClick() {
        if (isLock.get()) {
            showToast("Please do not use media playback while cycling");
        }
        isLock.set(!isLock.get());


    }

    /**
     * Does nothing unless storage permission is granted. Otherwise it captures the current picture
     * to a timestamped .jpg, plays the shutter sound, shows the path and asks the media scanner to
     * index the file.
     */
    public void takePhoto() {
        if (PermissionsUtil.verifyStoragePermissions(mActivity)) {
            String path = FileUtils.getPicDir() + File.separator + simpleDateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
            mediaPlayer.capture(path);
            mSoundPool.play(soundCamShot, 1, 1, 0, 0, 1);
            showToast(getString(R.string.file_save_path) + path);
            Uri data = Uri.fromFile(new File(path));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
            mActivity.sendBroadcast(intent);
        }

    }

    public void goAlbum() {
        Intent intent = new Intent(mActivity, MediaActivity.class);
        intent.putExtra(EXTRA_MIDEA_TYPE, MediaPresenter.TYPE_PIC);
        mActivity.startActivity(intent);
    }

    /**
     * Acts as a toggle and does nothing unless storage permission is granted. Starting sets the
     * path, resets recoreTime and begins recording. Stopping keeps the file only if recCallBack
     * reported a time above 0. If so, it plays the sound, shows the path and asks the media
     * scanner to index the file; otherwise it deletes the file.
     */
    public void takeVideo() {
        if (PermissionsUtil.verifyStoragePermissions(mActivity)) {
            if (isRecord) {
                mediaPlayer.stopRecord();
                isRecord = false;
                if (recoreTime == 0) {
                    File file = new File(recordPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (recoreTime > 0) {
                    mSoundPool.play(soundRecord, 1, 1, 0, 0, 1);//播放录音的声音
                    showToast(getString(R.string.file_save_path) + recordPath);
                    Uri data = Uri.fromFile(new File(recordPath));
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
                    mActivity.sendBroadcast(intent);
                }
                // Whether the file was kept or deleted, the UI returns to the idle text.
                recordTime.set("00:00");
                isRecording.set(false);
            } else {
                isRecord = true;
                // Reset so a time from an earlier recording cannot make an empty one look kept.
                recoreTime = 0;
                recordPath = FileUtils.getRecordDir() + File.separator + simpleDateFormat.format(new Date(System.currentTimeMillis())) + ".mp4";
                mediaPlayer.startRecord(recordPath, 1);
                mSoundPool.play(soundRecord, 1, 1, 0, 0, 1);
                isRecording.set(true);
            }
        }

    }

    public void goVideo() {
        Intent intent = new Intent(mActivity, MediaActivity.class);
        intent.putExtra(EXTRA_MIDEA_TYPE, MediaPresenter.TYPE_VIDEO);
        mActivity.startActivity(intent);
    }

    /**
     * Sends the flip command to the camera; before a device is found this does nothing.
     */
    public void mirror() {
        if (lanDevice != null) {
            lanDevice.getConnection().ptz(PtzCmd.PTZ_FLIP);
        }
    }

    public void goSetting() {
        readyGo(SettingActivityCM.class);
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Integer percentage: level 45 on scale 50 gives 4500 / 50 = 90, shown as "90%".
            int level = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL) * 100
                    / intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
            eletricity.set(level + "%");
        }
    }

    private void decode() {
        // Once per second, polls a single frame on an io thread and feeds it with timestamp 10. The
        // disposable goes into a local CompositeDisposable that is never kept, so nothing cancels
        // this loop.
        Disposable disposable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                Observable.create(new ObservableOnSubscribe<AvFrame>() {
                    @Override
                    public void subscribe(ObservableEmitter<AvFrame> emitter) throws Exception {
                        LogUtil.e("dbgtag", "run: 111111111111111111 decode");
                        AvFrame data = avFrameLinkedList.poll();
                        if (data == null) {
                            SystemClock.sleep(100);
                            return;
                        }
                        if (!data.nIFrame) {
                            long delayMs = 1000 / data.dwFrameRate;
                            if (delayMs > 0) {
                                if (delayMs > 100) {
                                    delayMs = 100;
                                }
                                SystemClock.sleep(delayMs);
                            }
                        }
                        putFrame(10, data.data, data.dataLen, true, data.nIFrame);
                        emitter.onNext(data);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<AvFrame>() {
                            @Override
                            public void accept(AvFrame avFrame) throws Exception {

                            }
                        });
            }
        });
        CompositeDisposable decodeDisposables = new CompositeDisposable();

        decodeDisposables.add(disposable);
    }


    /**
     * Registered in startVideo; device events are received but ignored.
     */
    @Override
    public void onEvent(LanDevice lanDevice, int eventType, int eventParam, String eventMessage) {

    }

    @Override
    public void onEventResult(LanDevice lanDevice, BaseResult baseResult) {

    }

    /**
     * Drains the video frame queue for as long as isVideoStart stays true. It sleeps 100 ms when
     * the queue is empty and passes each frame to the player with timestamp 15.
     */
    private class DecodeThread extends Thread {
        private int lastTimestamp;

        @Override
        public void run() {
            while (isVideoStart) {
                LogUtil.e("dbgtag", "run: 111111111111111111 decode");
                AvFrame data = avFrameLinkedList.poll();
                if (data == null) {
                    SystemClock.sleep(100);
                    continue;
                }
                // Pace non-key frames by the frame rate, at most 100 ms per frame
                if (!data.nIFrame) {
                    // Non-key frames are paced by frame rate: 25 fps gives 1000 / 25 = 40 ms, 8
                    // fps gives 125 ms, which is capped to 100. A rate above 1000 gives 0 and no
                    // sleep. Key frames are passed on at once.
                    long delayMs = 1000 / data.dwFrameRate;
                    if (delayMs > 0) {
                        if (delayMs > 100) {
                            delayMs = 100;
                        }
                        SystemClock.sleep(delayMs);
                    }
                }
                lastTimestamp = data.dwTimeStamp;
                // Each frame is sent with the fixed timestamp 15, not the frame's own dwTimeStamp.
                putFrame(15, data.data, data.dataLen, true, data.nIFrame);
            }
        }

    }

    /**
     * Called by the connection after startVideo. Audio frames only create the audio track on first
     * use, using the frame's dwFrameRate as the rate. Video frames are queued for DecodeThread.
     */
    @Override
    public void onAvFrame(AvFrame avFrame) {
        if (avFrame.nAVType == AvType.AUDIO) {
            if (isVideoStart) {
                initAudioTrack(avFrame.dwFrameRate);
            }

        } else if (avFrame.nAVType == AvType.VIDEO) {
            avFrameLinkedList.add(avFrame);

        }
    }

    /**
     * Creates the track once; later calls see it non-null and return.
     */
    private void initAudioTrack(int rate) {
        if (audioTrack == null) {
            audioTrack = new GosAudioTrack(rate, 0, 0);
            audioTrack.play();
        }
    }

    /**
     * Clears stale frames first. The flag is set before the thread starts, because DecodeThread
     * checks it on entry and would exit at once if it were false. Each call starts a new
     * DecodeThread.
     */
    private void startVideo() {
        if (lanDevice != null) {
            avFrameLinkedList.clear();
            isVideoStart = true;
            new DecodeThread().start();
            LanConnection connection = lanDevice.getConnection();
            connection.registerOnEventCallback(this);
            connection.startVideo(this);
        }
    }


    /**
     * Synchronized on this object, so callers cannot interleave their header and payload writes
     * into the player. The output buffer is the header plus len payload bytes. For example, a
     * header of h bytes and a 5000-byte frame give one buffer of h + 5000 bytes.
     */
    private void putFrame(int timeStamp, byte[] data, int len, boolean isVideo, boolean isKeyFrame) {
        synchronized (this) {
            LogUtil.e("dbgtag", "run: 22222222222222222222 putFrame");
            // Prepend the recorder frame header to the raw frame data
            byte[] parse = RecoderVideoFrameHeader.parse(len, timeStamp, isVideo, isKeyFrame);
            byte outData[] = new byte[parse.length + len];
            System.arraycopy(parse, 0, outData, 0, parse.length);
            System.arraycopy(data, 0, outData, parse.length, data.length);
            mediaPlayer.putFrame(outData, outData.length, 1);
        }
    }

    /**
     * Only YUV420 output is used: each decoded picture goes to the VideoView with the width and
     * height the decoder reports. Audio output is ignored.
     */
    @Override
    public void decCallBack(DecType decType, byte[] data, int len, int width, int height, int timeSamp, int audioCh, int audioBits, int frameNo, String message) {
        if (DecType.AUDIO == decType) {

        } else if (DecType.YUV420 == decType) {
            LogUtil.e("dbgtag", "run: 33333333333333333 putFrame");
            mVideoView.pushVideoFrame(data, width, height);
        }
    }

    /**
     * Stores the time for takeVideo's zero check and formats it into recordTime for the on-screen
     * counter.
     */
    @Override
    public void recCallBack(RecEventType recEventType, long time, long extra) {
        this.recoreTime = time;
        recordTime.set(DateUtil.getTime(time));

    }
}
