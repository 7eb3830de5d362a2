/*
 * Data-binding version of the main camera screen: MainVM, built with the binding's video view,
 * owns the connection, lock and recording flags, and this activity listens to those observables to
 * repaint and enable the buttons. The connected callback puts the screen into a locked live state,
 * the isLock callback toggles album, playback and setting, and the isRecording callback re-enables
 * them when recording ends while unlocked. create dereferences mMainVM, so it depends on
 * setViewModel having run first.
 */
package com.zaldefen.bikewificam.ui.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.os.Bundle;
import android.os.Looper;

import com.zaldefen.bikewificam.BaseMvvmActivity;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.databinding.ActivityMainBinding;
import com.zaldefen.bikewificam.util.LogUtil;
import com.zaldefen.bikewificam.viewmodel.MainVM;
import com.zaldefen.bikewificam.views.video.VideoView;

public class MainActivityBase extends BaseMvvmActivity<ActivityMainBinding> implements VideoView.OnSingleTapListener {
    private MainVM mMainVM;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setViewModel() {
        // Needs mBinding already inflated, since the ViewModel takes its video view.
        mMainVM = new MainVM(this, mBinding.videoView);
        mBinding.setViewmodel(mMainVM);
    }

    public boolean isMainThread() {
        // Compares the thread ids of the main looper's thread and the caller; used only to log
        // which thread a connected change arrives on.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        mBinding.videoView.setOnSingleTapListener(this);
        // Capture controls start disabled until the connected callback enables them.
        mBinding.takePhoto.setEnabled(false);
        mBinding.takeVideo.setEnabled(false);
        mBinding.takeReverse.setEnabled(false);

        mMainVM.connected.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                LogUtil.e("zzkong", "onPropertyChanged: " + isMainThread());
                // Only a change to true acts; a change to false leaves the buttons as they are.
                if (((ObservableBoolean) sender).get()) {
                    // A failure setting this first image is logged, and the remaining updates
                    // still run.
                    try{
                        mBinding.takePhoto.setBackgroundResource(R.drawable.snapshot_select);
                    }catch(Exception e){
                        LogUtil.e("zzkong", "onPropertyChanged: "+ e.toString());
                    }
                    mBinding.takeVideo.setBackgroundResource(R.drawable.record_select);
                    mBinding.takeReverse.setBackgroundResource(R.drawable.mirror_select);
                    mBinding.takePhoto.setEnabled(true);
                    mBinding.takeVideo.setEnabled(true);
                    mBinding.takeReverse.setEnabled(true);
                    mBinding.albumImg.setBackgroundResource(R.drawable.btn_photo_disable);
                    mBinding.videoImg.setBackgroundResource(R.drawable.btn_playback_disable);
                    mBinding.settingImg.setBackgroundResource(R.drawable.btn_setting_disable);
                    mBinding.albumImg.setEnabled(false);
                    mBinding.videoImg.setEnabled(false);
                    mBinding.settingImg.setEnabled(false);
                }
            }
        });

        mMainVM.isLock.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (((ObservableBoolean) sender).get()) {
                    mBinding.albumImg.setBackgroundResource(R.drawable.btn_photo_disable);
                    mBinding.videoImg.setBackgroundResource(R.drawable.btn_playback_disable);
                    mBinding.settingImg.setBackgroundResource(R.drawable.btn_setting_disable);
                    mBinding.albumImg.setEnabled(false);
                    mBinding.videoImg.setEnabled(false);
                    mBinding.settingImg.setEnabled(false);
                } else {
                    mBinding.albumImg.setBackgroundResource(R.drawable.photo_select);
                    mBinding.videoImg.setBackgroundResource(R.drawable.playback_select);
                    mBinding.settingImg.setBackgroundResource(R.drawable.setting_select);
                    mBinding.albumImg.setEnabled(true);
                    mBinding.videoImg.setEnabled(true);
                    mBinding.settingImg.setEnabled(true);
                }
            }
        });

        mMainVM.isRecording.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Only enables, without repainting backgrounds, and does nothing while locked or
                // when recording starts.
                if (!((ObservableBoolean) sender).get() && !mMainVM.isLock.get()) {
                    mBinding.albumImg.setEnabled(true);
                    mBinding.videoImg.setEnabled(true);
                    mBinding.settingImg.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the background image follows orientation here; the button images always use the
        // portrait drawables.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBinding.bgImag.setBackgroundResource(R.drawable.landscape);
        } else {
            mBinding.bgImag.setBackgroundResource(R.drawable.portrait);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ViewModel is released after the base class onDestroy has run.
        mMainVM.release();
    }

    @Override
    protected void getIntentExtras(Intent intent) {

    }

    @Override
    public void onSingleTap() {

    }
}
