/*
 * Runs the main camera-preview screen and carries out every IRearView callback by changing views.
 * User taps go through onClick to RearViewPresenterCM, and the presenter reports back through the
 * IRearView methods, which toggle buttons, play sounds, show toasts and push frames to the
 * VideoView. Orientation changes resize the video container through handleVideoViewParams. A
 * single tap can fade the control bar and detach its click listeners, and a double tap steps the
 * video zoom. A static Wi-Fi multicast lock is taken in onCreate and released in onDestroy.
 */
package com.zaldefen.bikewificam.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldefen.bikewificam.BaseActivity;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.presenter.MediaPresenter;
import com.zaldefen.bikewificam.presenter.RearViewPresenter;
import com.zaldefen.bikewificam.presenter.RearViewPresenterCM;
import com.zaldefen.bikewificam.ui.media.MediaActivity;
import com.zaldefen.bikewificam.ui.setting.SettingActivityCM;
import com.zaldefen.bikewificam.util.SystemUtil;
import com.zaldefen.bikewificam.views.CommonTitleBar;
import com.zaldefen.bikewificam.views.video.VideoView;
import com.zaldefen.lan.LanDevice;

import java.io.File;

public class RearViewActivity extends BaseActivity implements IRearView, View.OnClickListener, View.OnTouchListener, VideoView.OnSingleTapListener {

    /**
     * Starts true, so the controls begin visible. Only switchViewCtrl and switchOldViewCtrl flip
     * it, and it decides whether the control buttons have click listeners attached.
     */
    private boolean isCtrlShow = true;
    protected CommonTitleBar title_bar;
    protected View mCoverView;
    protected RearViewPresenterCM mRearViewPresenter;
    protected VideoView mVideoView;
    protected GestureDetector gestureDetector;
    protected ImageButton mIbtnOption;
    protected View mIbtnCapture;
    private View mIbtnCaptureChe;
    protected ImageButton mIbtnRecord;
    protected View mIbtnRecordChe;
    private View mViewCtrl;
    protected View option, rl_capture, rl_capture_che, rl_record, rl_record_che, rl_mirror_che;
    private ImageButton ibtnSettingOld;
    private ImageButton ibtnWebcamOld;
    private LinearLayout llControlOld;
    private View mMirror;
    private View mRecordTag;
    public TextView mTvRecordTimeTag;
    protected View mViewWifiUnConn;
    protected FrameLayout mFlVideoViewContent;
    protected ImageButton mOnLineImg;
    /**
     * Current video zoom factor. It is only ever assigned the literals 1.0, 1.3 and 1.6, so the
     * exact double comparisons in onDoubleTap always match one of them.
     */
    private double multiple = 1.0;
    protected SoundPool mSoundPool;
    protected int soundCamShot;
    /**
     * Sound IDs returned by SoundPool.load and passed to play. Loading is asynchronous, so a play
     * call made before loading finishes may stay silent.
     */
    protected int soundRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rear);

        // Acquired before the presenter is built, so the lock is already held when the presenter
        // starts. The lock lets the Wi-Fi stack deliver multicast packets to the app.
        acquireMulticastLock(this);

        mVideoView = (VideoView) findViewById(R.id.video_view);
        mViewCtrl = findViewById(R.id.control);
        mViewWifiUnConn = findViewById(R.id.iv_wifi_un_connected);
        mTvRecordTimeTag = (TextView) findViewById(R.id.tv_record_tag_time);
        mFlVideoViewContent = (FrameLayout) findViewById(R.id.fl_video_view_content);

        title_bar = (CommonTitleBar) findViewById(R.id.title_bar);
        title_bar.showLeftBackBtn(View.GONE);
        // Called only after title_bar is found and before mFlVideoViewContent is found. The guard
        // at its top therefore returns, so this call does nothing, and sizing first happens on a
        // configuration change.
        handleVideoViewParams(getResources().getConfiguration().orientation);

        mCoverView = findViewById(R.id.cover_view);
        mIbtnOption = (ImageButton) findViewById(R.id.buttonOption);
        mIbtnCapture = findViewById(R.id.ibtn_capture);
        mIbtnRecord = (ImageButton) findViewById(R.id.ibtn_record);

        mOnLineImg = (ImageButton) findViewById(R.id.ibtn_online_che);
        mIbtnCaptureChe = findViewById(R.id.ibtn_capture_che);
        mIbtnRecordChe = findViewById(R.id.ibtn_record_che);
        mRecordTag =  findViewById(R.id.tv_record_tag);
        mMirror = findViewById(R.id.ibtn_mirror_che);

        rl_capture = findViewById(R.id.rl_capture);
        rl_capture_che = findViewById(R.id.rl_capture_che);
        rl_record = findViewById(R.id.rl_record);
        rl_record_che = findViewById(R.id.rl_record_che);
        rl_mirror_che = findViewById(R.id.rl_mirror_che);
        option = findViewById(R.id.option);

        // Up to 3 sounds can play at once, on the music stream.
        mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
        soundCamShot = mSoundPool.load(this, R.raw.cam_shot, 1);
        soundRecord = mSoundPool.load(this, R.raw.record, 1);

        RearViewPresenter.init();
        mRearViewPresenter = new RearViewPresenterCM(this);

        mVideoView.setOnSingleTapListener(this);
        mIbtnOption.setOnClickListener(this);
        mIbtnCapture.setOnClickListener(this);
        mIbtnCaptureChe.setOnClickListener(this);
        mIbtnRecord.setOnClickListener(this);
        mIbtnRecordChe.setOnClickListener(this);
        mMirror.setOnClickListener(this);
        rl_capture.setOnClickListener(this);
        rl_capture_che.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        rl_record_che.setOnClickListener(this);
        rl_mirror_che.setOnClickListener(this);
        option.setOnClickListener(this);

        // onTouch returns false, so touches are not consumed here and the VideoView's own handling
        // still runs.
        mVideoView.setOnTouchListener(this);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                int screenWidth = 0, screenHeight = 0;
                display.getSize(size);
                // In portrait the zoom base is a 4:3 box built with integer division. For example,
                // width 1080 gives 1080 / 4 = 270, and 270 * 3 = 810 high. If the orientation is
                // neither portrait nor landscape, both sizes stay 0.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    screenWidth = size.x;
                    screenHeight = screenWidth / 4 * 3;
                }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidth = size.x;
                    screenHeight = size.y;
                }

                // Cycle zoom: 1.0 -> 1.3 -> 1.6 -> 1.0
                if(multiple == 1.0){
                    multiple = 1.3;
                    mVideoView.setScaledSize(screenWidth, screenHeight, multiple);
                }else if(multiple == 1.3){
                    multiple = 1.6;
                    mVideoView.setScaledSize(screenWidth, screenHeight, multiple);
                }else if(multiple == 1.6){
                    multiple = 1.0;
                    mVideoView.setScaledSize(screenWidth, screenHeight, multiple);
                }
                // Resets any panning so the newly scaled frame starts at the top-left origin.
                mVideoView.scrollTo(0, 0);
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return super.onSingleTapConfirmed(e);
            }
        });

    }

    /**
     * Static, so one lock is shared by every instance of this activity. acquireMulticastLock drops
     * any earlier lock before taking a new one.
     */
    static WifiManager.MulticastLock multicastLock;

    public static void acquireMulticastLock(Context context) {
        // Releasing first means a second onCreate does not leave an earlier lock held with no
        // reference to it.
        releaseMulticastLock();
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            multicastLock = wifi.createMulticastLock("multicastLock");
            // Errors from the WifiManager lookup or from acquire are only printed. If
            // createMulticastLock threw, the field stays null.
            multicastLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void releaseMulticastLock() {
        if (multicastLock != null) {
            try {
                multicastLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared even if release throws, so a later release call never touches the same
                // lock again.
                multicastLock = null;
            }
        }
    }

    @Override
    protected void handleVideoViewParams(int orientation) {
        // Both views are found in onCreate. Any call made before they exist returns here without
        // changing the layout.
        if (title_bar == null || mFlVideoViewContent == null) {
            return;
        }

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setStatusBarHide(false);
            title_bar.setVisibility(View.VISIBLE);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;// 返回的是像素px
            // Portrait uses a 3:2 box with integer division. For example, width 1080 gives 1080 /
            // 3 = 360, and 360 * 2 = 720 px high.
            int screenHeight = screenWidth / 3 * 2;

            ViewGroup.LayoutParams lp = mFlVideoViewContent.getLayoutParams();
            lp.height = screenHeight;
            lp.width = screenWidth;
            mFlVideoViewContent.setLayoutParams(lp);

            // Controls hidden by a landscape tap are faded back in, so portrait never starts with
            // an invisible, listener-less control bar.
            if(!isCtrlShow){
                switchViewCtrl();
            }

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            title_bar.setVisibility(View.GONE);
            setStatusBarHide(true);

            ViewGroup.LayoutParams params = mFlVideoViewContent.getLayoutParams();
            // In landscape the video fills the parent.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mFlVideoViewContent.setLayoutParams(params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String sys = SystemUtil.getSystem();
        if(("sys_emui").equals(sys)){
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any recording in progress whenever the screen leaves the foreground.
        mRearViewPresenter.releaseRecord();
        String sys = SystemUtil.getSystem();
        if(("sys_emui").equals(sys)){
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleVideoViewParams(newConfig.orientation);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, so the static lock is freed before the process is ended by
        // System.exit.
        releaseMulticastLock();
        System.exit(0);
    }

    @Override
    public void onWifiSsidChanged(String ssid) {
        mRearViewPresenter.handleSSIDChanged(ssid);
    }

    @Override
    public void onWifiConnected(boolean connected) {
        // Recording is released on any Wi-Fi change. Only a disconnect also shows the cover, stops
        // the video stream and disables the controls through changeConnectState(false).
        mRearViewPresenter.releaseRecord();
        if(!connected){
            mCoverView.setVisibility(View.VISIBLE);
        }
        mViewWifiUnConn.setVisibility(connected ? View.INVISIBLE : View.VISIBLE);
        if(!connected) {
            mRearViewPresenter.stopVideo();
            changeConnectState(connected);
        }
    }

    @Override
    public void showLanDeviceUnSearchedView() {
        mIbtnOption.setEnabled(true);
        mIbtnCapture.setEnabled(true);
        mIbtnRecord.setEnabled(true);
        rl_capture.setEnabled(true);
        rl_record.setEnabled(true);
        mOnLineImg.setBackgroundResource(R.drawable.ic_online_nor);
    }

    @Override
    public void showLanDeviceSearchedView() {
        mCoverView.setVisibility(View.GONE);
        changeConnectState(true);
    }

    @Override
    public void checkDateErrorInfo(String errorInfo) {
        Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showRecordView(boolean recordNow, boolean isSave, String path) {
        if(!recordNow){
            if(isSave) {
                mSoundPool.play(soundRecord, 1, 1, 0, 0, 1);
                showShortToast(getString(R.string.file_save_path) + path);
                Uri uri = Uri.fromFile(new File(path));
                // Asks the media scanner to index the new file so it appears in gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(intent);
            }
            mIbtnRecord.setBackgroundResource(R.drawable.slt_record);
            mTvRecordTimeTag.setVisibility(View.GONE);
            // The timer text is reset to "00:00" so the next recording starts its display from
            // zero.
            mTvRecordTimeTag.setText("00:00");
            mIbtnOption.setEnabled(true);
            mIbtnCaptureChe.setEnabled(true);
            mIbtnRecordChe.setEnabled(true);
        }else{
            mSoundPool.play(soundRecord, 1, 1, 0, 0, 1);
            mTvRecordTimeTag.setVisibility(View.VISIBLE);
            mIbtnRecord.setBackgroundResource(R.mipmap.ic_record_nor);
        }
    }

    /**
     * Plays the record sound in both cases. Starting shows a blinking record tag, and stopping
     * hides it and clears its animation.
     */
    public void showRecordViewXX(boolean recordNow, String path) {
        mSoundPool.play(soundRecord, 1, 1, 0, 0, 1);
        if(!recordNow){
            showShortToast(getString(R.string.file_save_path) + path);
            mRecordTag.setVisibility(View.INVISIBLE);
            mRecordTag.clearAnimation();
        }else{
            mRecordTag.setVisibility(View.VISIBLE);
            // The tag fades from full opacity to 0.2 over 1000 ms, then reverses, and repeats
            // without end until clearAnimation.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setFillAfter(true);
            mRecordTag.startAnimation(alphaAnimation);
        }
    }

    @Override
    public void showCaptureFinishView(String path) {
        // Like a finished recording: shutter sound, path toast and a media-scanner broadcast for
        // the saved picture.
        mSoundPool.play(soundCamShot, 1, 1, 0, 0, 1);
        showShortToast( getString(R.string.file_save_path) + path);
        Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);
    }

    @Override
    public void updateRecordTime(String time) {
        mTvRecordTimeTag.setText(time);
    }

    @Override
    public void pushVideoData(byte[] data, int width, int height) {
        // Raw frame bytes and their size are passed unchanged to the VideoView for display.
        mVideoView.pushVideoFrame(data, width, height);
    }

    @Override
    public void modifySuccess() {
        showShortToast(getString(R.string.edit_success));
    }

    @Override
    public void modifyFailed() {
        showShortToast(getString(R.string.edit_falied));
    }

    @Override
    public void changeConnectState(final boolean isConnect) {
        // All view changes are posted to the UI thread, so this method can be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIbtnOption.setEnabled(isConnect);
                mIbtnCapture.setEnabled(isConnect);
                mIbtnRecord.setEnabled(isConnect);
                mOnLineImg.setBackgroundResource(isConnect ? R.drawable.ic_online_pre : R.drawable.ic_online_nor);
                mViewWifiUnConn.setVisibility(isConnect ? View.GONE : View.VISIBLE);
                mCoverView.setVisibility(isConnect ? View.GONE : View.VISIBLE);
                rl_capture.setEnabled(isConnect);
                rl_record.setEnabled(isConnect);
            }
        });

    }

    @Override
    public void hasHose(boolean has) {

    }

    @Override
    public void onEvent(LanDevice lanDevice, int eventType, int eventId, String data) {

    }

    @Override
    public void onClick(View v) {
        // The settings screen opens from any of its three IDs.
        if(v.getId() == R.id.buttonOption || v.getId() == R.id.ibtn_setting_old || v.getId() == R.id.option) {// 设置
            startActivity(new Intent(this, SettingActivityCM.class));
        }else if(v.getId() == R.id.ibtn_capture || v.getId() == R.id.rl_capture){
            // Capture and record reach the presenter only when verifyStoragePermissions returns
            // true.
            if(verifyStoragePermissions(this)) {
                mRearViewPresenter.capture();
            }
        }else if(v.getId() == R.id.ibtn_capture_che || v.getId() == R.id.rl_capture_che) {
            Intent intent = new Intent(this, MediaActivity.class);
            // TYPE_PIC asks the media screen for photos, TYPE_VIDEO below for videos.
            intent.putExtra("EXTRA_MIDEA_TYPE", MediaPresenter.TYPE_PIC);
            startActivity(intent);
        }else if(v.getId() == R.id.ibtn_record || v.getId() == R.id.rl_record) {
            if(verifyStoragePermissions(this)) {
                mRearViewPresenter.record();
            }
        }else if(v.getId() == R.id.ibtn_record_che || v.getId() == R.id.rl_record_che){
            // The same media screen as for photos, asked here for videos.
            Intent intent = new Intent(this, MediaActivity.class);
            intent.putExtra("EXTRA_MIDEA_TYPE", MediaPresenter.TYPE_VIDEO);
            startActivity(intent);
        }else if((v.getId() == R.id.ibtn_reversal_old) ||v.getId() == R.id.rl_reversal_old){// 镜像上下左右
            // The reversal IDs call mirror(), while the mirror button calls takeReverse().
            mRearViewPresenter.mirror();
        }else if(v.getId() == R.id.ibtn_mirror_che) {
            mRearViewPresenter.takeReverse();
        }
    }

    @Override
    public void onSingleTap() {
        // In this class a tap toggles the controls only in landscape. In portrait they always stay
        // visible.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            switchViewCtrl();
        }
    }

    public void switchViewCtrl(){
        // Fades the control bar over 300 ms, toward 0 if it is shown or toward 1 if it is hidden.
        // Alpha 0 alone does not stop clicks, so the listeners below are detached while the bar is
        // hidden and reattached when it shows.
        ObjectAnimator objAnim = ObjectAnimator.ofFloat(mViewCtrl, "alpha", isCtrlShow ? 0f : 1.0f);
        objAnim.setDuration(300);
        objAnim.start();
        isCtrlShow = !isCtrlShow;
        mIbtnOption.setOnClickListener(isCtrlShow ? this : null);
        mIbtnCapture.setOnClickListener(isCtrlShow ? this : null);
        mIbtnCaptureChe.setOnClickListener(isCtrlShow ? this : null);
        mIbtnRecord.setOnClickListener(isCtrlShow ? this : null);
        mIbtnRecordChe.setOnClickListener(isCtrlShow ? this : null);
        mMirror.setOnClickListener(isCtrlShow ? this : null);
        rl_capture.setOnClickListener(isCtrlShow ? this : null);
        rl_capture_che.setOnClickListener(isCtrlShow ? this : null);
        rl_record.setOnClickListener(isCtrlShow ? this : null);
        rl_record_che.setOnClickListener(isCtrlShow ? this : null);
        rl_mirror_che.setOnClickListener(isCtrlShow ? this : null);
        option.setOnClickListener(isCtrlShow ? this : null);
    }

    private void switchOldViewCtrl(){
        ObjectAnimator objAnim = ObjectAnimator.ofFloat(llControlOld, "alpha", isCtrlShow ? 0f : 1.0f);
        objAnim.setDuration(300);
        objAnim.start();
        // Shares isCtrlShow with switchViewCtrl, so both toggles read and flip the same flag.
        isCtrlShow = !isCtrlShow;
        ibtnSettingOld.setOnClickListener(isCtrlShow ? this : null);
        ibtnWebcamOld.setOnClickListener(isCtrlShow ? this : null);
    }


}
