/*
 * Extends the rear-view screen with a save-path mode read from SharedPreferences (1 or 2, default
 * 2), a vertical brightness slider and a device clock sync. In mode 1, capture is sent to the
 * device itself, photos are browsed through MediaActivityD, and local recording is disabled. Mode
 * 2 keeps the base behaviour. An EventBus subscription updates the record buttons when the mode
 * changes. Connection changes update isConnect first, and showRecordViews then re-applies the
 * mode's rules to the record buttons.
 */
package com.zaldefen.bikewificam.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.zaldefen.bikewificam.MirrorApp;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.events.MessageEvent;
import com.zaldefen.bikewificam.presenter.MediaPresenterD;
import com.zaldefen.bikewificam.ui.media.MediaActivityD;
import com.zaldefen.bikewificam.util.SharedPreferencesUtil;
import com.zaldefen.bikewificam.views.VerticlSeek;
import com.zaldefen.lan.LanDevice;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RearViewActivityCM extends RearViewActivity {

    private View mVerSeekContainer;
    private VerticlSeek mVerticlSeek;
    /**
     * Last state passed to changeConnectState, starting false. showRecordViews uses it to decide
     * whether video browsing is allowed in mode 1.
     */
    private boolean isConnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered after super.onCreate has found the views that onSavePathChange changes, and
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        mVerticlSeek = (VerticlSeek) findViewById(R.id.verticl_seek);
        mVerSeekContainer = findViewById(R.id.verticl_seek_container);

        mVerticlSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("zzkong", "进度啊: " + seekBar.getProgress());
                // Brightness is sent only when the drag ends, so one drag sends one request rather
                // than one per progress step.
                mRearViewPresenter.setVideoBrightness(seekBar.getProgress());
            }
        });

        showRecordViews();
    }

    @Override
    public void onClick(View v) {
        // The mode is read on every click, so a changed preference applies at once.
        int type = SharedPreferencesUtil.getInt(SharedPreferencesUtil.SpreContant.SP_SAVE_PATH_TYPE, 2);
        if (type == 1) {
            if ((v.getId() == R.id.ibtn_capture) || v.getId() == R.id.rl_capture) {
                LanDevice lanDevice = MirrorApp.getInstance().lanDevice;
                if (lanDevice != null) {
                    // In mode 1 the device takes the photo. The shutter sound plays even when no
                    // device is known, and nothing is saved locally here.
                    lanDevice.getConnection().devTakePhoto(0);
                }
                mSoundPool.play(soundCamShot, 1, 1, 0, 0, 1);
                return;
            } else if ((v.getId() == R.id.ibtn_capture_che) || v.getId() == R.id.rl_capture_che) {
                Intent intent = new Intent(this, MediaActivityD.class);
                intent.putExtra("EXTRA_MIDEA_TYPE", MediaPresenterD.TYPE_PIC);
                startActivity(intent);
                return;
            }
        }
        // Every other ID, and every click in any mode other than 1, goes to the base dispatch.
        super.onClick(v);
    }

    @Override
    public void showLanDeviceSearchedView() {
        super.showLanDeviceSearchedView();

        LanDevice lanDevice = MirrorApp.getInstance().lanDevice;
        if(lanDevice != null){
            // Uses the default locale and time zone. The 14-character result is split into its
            // first 8 characters (year, month, day) and its last 6 (hour, minute, second), which
            // are sent to the device as separate fields.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
            String format = sdf.format(new Date());
            String newDate = format.substring(0, 8);
            format = format.substring(8);
            lanDevice.getConnection().calibrationTime(0, newDate, format);
        }
    }

    @Subscribe
    public void onSavePathChange(MessageEvent.SavePathChange change){
        if(change != null){
            switch (change.saveType){
                case 1:
                    mIbtnRecord.setEnabled(false);
                    rl_record.setEnabled(false);
                    rl_record_che.setEnabled(false);
                    mIbtnRecordChe.setEnabled(false);
                    break;
                case 2:
                    mIbtnRecord.setEnabled(true);
                    rl_record.setEnabled(true);
                    rl_record_che.setEnabled(true);
                    mIbtnRecordChe.setEnabled(true);
                    break;
            }
        }
    }

    @Override
    public void changeConnectState(final boolean isConnect) {
        // Set before the UI post so that showRecordViews, running inside the runnable, reads the
        // new state.
        this.isConnect = isConnect;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIbtnOption.setEnabled(isConnect);
                mIbtnCapture.setEnabled(isConnect);
                mOnLineImg.setBackgroundResource(isConnect ? R.drawable.ic_online_pre : R.drawable.ic_online_nor);
                mViewWifiUnConn.setVisibility(isConnect ? View.GONE : View.VISIBLE);
                mCoverView.setVisibility(isConnect ? View.GONE : View.VISIBLE);
                rl_capture.setEnabled(isConnect);
                rl_record.setEnabled(isConnect);
                // When connected, the mode decides the record buttons, and in mode 1 it overrides
                // the rl_record enable set above. When disconnected, recording is off.
                if(isConnect){
                    showRecordViews();
                }else{
                    mIbtnRecord.setEnabled(false);
                    rl_record.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void showLanDeviceUnSearchedView() {
        super.showLanDeviceUnSearchedView();
        showRecordViews();
    }

    private void showRecordViews(){
        // Mode 1 turns recording off and allows video browsing only while disconnected. Mode 2
        // enables all four controls. Any other value leaves them unchanged.
        int type = SharedPreferencesUtil.getInt(SharedPreferencesUtil.SpreContant.SP_SAVE_PATH_TYPE, 2);
        if (type == 1) {
            mIbtnRecord.setEnabled(false);
            rl_record.setEnabled(false);
            mIbtnRecordChe.setEnabled(!isConnect);
            rl_record_che.setEnabled(!isConnect);
        }else if (type == 2){
            mIbtnRecord.setEnabled(true);
            rl_record.setEnabled(true);
            mIbtnRecordChe.setEnabled(true);
            rl_record_che.setEnabled(true);
        }
    }

    @Override
    protected void handleVideoViewParams(int orientation) {
        super.handleVideoViewParams(orientation);
        // Unlike the base class, the status bar stays hidden in portrait as well.
        setStatusBarHide(true);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            title_bar.setVisibility(View.GONE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            title_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSingleTap() {
        // Toggles the controls in every orientation. The brightness slider is shown or hidden
        // along with them.
        switchViewCtrl();
        mVerSeekContainer.setVisibility(mVerSeekContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so EventBus keeps no reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
