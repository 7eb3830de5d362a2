/*
 * Drives the main camera screen: it sizes the live video area, turns presenter callbacks into
 * button images, enabled states, sounds and toasts, and sends button taps to the presenter or to
 * the settings and media screens. Three private flags steer most repaints: connected (set once a
 * LAN device is found), isLock (whether album, playback and setting are blocked) and isrecord
 * (copied from the presenter's recording state). Most visual changes pick a landscape or portrait
 * drawable from the current configuration, so setLock, setIcon and the recording branches each
 * repaint the same buttons once per orientation. A battery receiver registered in onCreate and
 * removed in onDestroy keeps the charge label current.
 */
package com.zaldefen.bikewificam.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldefen.bikewificam.BaseActivity;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.presenter.MediaPresenter;
import com.zaldefen.bikewificam.presenter.RearViewPresenter;
import com.zaldefen.bikewificam.ui.IRearView;
import com.zaldefen.bikewificam.ui.media.MediaActivity;
import com.zaldefen.bikewificam.ui.setting.SettingActivityCM;
import com.zaldefen.bikewificam.util.EventHelper;
import com.zaldefen.bikewificam.views.video.VideoView;
import com.zaldefen.lan.LanDevice;

import java.io.File;

public class HomeActivityBase extends BaseActivity implements IRearView, View.OnClickListener, VideoView.OnSingleTapListener {

	/**
	 * Starts locked; true keeps album, playback and setting disabled while the capture controls
	 * stay usable, and onResume sets it back to true after the user returns from another screen.
	 */
	private boolean isLock = true;

	private VideoView mVideoView;
	private ImageView mTakePhoto, mAlbum, mRecord, mVideos, mMirror, mSetting, mBgImg, mLockImg, mWifiImg;
	private TextView mEleText, mTimeText;
	private RearViewPresenter mRearViewPresenter;
	private boolean isrecord = false;
	private FrameLayout mVideoLayout;
	private boolean isCtrlShow = true;
	private BatteryReceiver mReceiver;
	private RelativeLayout mTipsLayout;

	private SoundPool mSoundPool;
	private int soundCamShot;
	private int soundRecord;
	/**
	 * Set to true only by showLanDeviceSearchedView; until then, configuration changes redraw the
	 * search-layout icons instead of the live controls.
	 */
	private boolean connected;
	/**
	 * True from onCreate until the first onResume finishes, so the resume that directly follows
	 * creation does not reset the lock.
	 */
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home);
		isFirst = true;
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mTakePhoto = (ImageView) findViewById(R.id.take_photo);
		mAlbum = (ImageView) findViewById(R.id.album_img);
		mRecord = (ImageView) findViewById(R.id.take_video);
		mVideos = (ImageView) findViewById(R.id.video_img);
		mMirror = (ImageView) findViewById(R.id.take_reverse);
		mSetting = (ImageView) findViewById(R.id.setting_img);
		mBgImg = (ImageView) findViewById(R.id.bg_imag);
		mLockImg = (ImageView) findViewById(R.id.lock_img);
		mWifiImg = (ImageView) findViewById(R.id.wifi_img);
		mEleText = (TextView) findViewById(R.id.ele_text);
		mTimeText = (TextView) findViewById(R.id.time_text);
		mVideoLayout = (FrameLayout) findViewById(R.id.video_content);
		mTipsLayout = (RelativeLayout)findViewById(R.id.tips_layout);

		handleVideoViewParams(getResources().getConfiguration().orientation);

        // Up to three sounds can play at once on the music stream; the ids returned by load are
        // what play() takes later in showRecordView and showCaptureFinishView.
        mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
		soundCamShot = mSoundPool.load(this, R.raw.cam_shot, 1);
		soundRecord = mSoundPool.load(this, R.raw.record, 1);

		// The static init runs before the presenter instance is built and pairs with unInit in
		// onDestroy.
		RearViewPresenter.init();
		mRearViewPresenter = new RearViewPresenter(this);
		// By this point the views, sounds and presenter already exist when the base class onCreate
		// runs.
		super.onCreate(savedInstanceState);
		mVideoView.setOnSingleTapListener(this);
		EventHelper.setClickListener(this, mTakePhoto, mAlbum, mRecord, mVideos, mMirror, mSetting, mLockImg);

		// Capture, record and mirror stay disabled until showLanDeviceSearchedView enables them.
		mTakePhoto.setEnabled(false);
		mRecord.setEnabled(false);
		mMirror.setEnabled(false);

		Configuration currentConfiguration = this.getResources().getConfiguration();
		setBgImg(currentConfiguration);
		setIcon(currentConfiguration);

		// The battery-changed broadcast is sticky, so the label gets a value right after
		// registering rather than waiting for the next change.
		mReceiver = new BatteryReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		this.registerReceiver(mReceiver, filter);

	}

	@Override
	protected void handleVideoViewParams(int orientation) {
		// In portrait the video frame takes the full screen width and a 4:3 height; the integer
		// division runs first, so a 1080-pixel width gives 1080 / 4 = 270, times 3 = 810, and a
		// 1082 width also gives 810.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			Display display = getWindowManager().getDefaultDisplay();
			Point outPoint = new Point();
			display.getSize(outPoint);
			int screenWidth = outPoint.x;
			ViewGroup.LayoutParams lp = mVideoLayout.getLayoutParams();
			lp.height = screenWidth / 4 * 3;
			lp.width = screenWidth;
			mVideoLayout.setLayoutParams(lp);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the frame fills its parent; any other orientation value leaves the
			// layout untouched.
			ViewGroup.LayoutParams lp = mVideoLayout.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mVideoLayout.setLayoutParams(lp);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the resume that follows onCreate; on later resumes, such as coming back from the
		// settings or media screen, a connected view is locked again.
		if (isFirst == false) {
			if (connected) {
				isLock = true;
				setLock(isLock);
			}
		}
		isFirst = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including when this screen opens the settings or media activity.
		mRearViewPresenter.releaseRecord();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handleVideoViewParams(newConfig.orientation);
		// video control operation
		if (isrecord == true && connected) {
			// recording
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mRecord.setBackgroundResource(R.drawable.btn_record_pressed_l);
				mTakePhoto.setBackgroundResource(R.drawable.btn_snapshot_disable_l);
				mMirror.setBackgroundResource(R.drawable.btn_mirror_image_disable_l);
				mAlbum.setBackgroundResource(R.drawable.btn_photo_disable_l);
				mVideos.setBackgroundResource(R.drawable.btn_playback_disable_);
				mSetting.setBackgroundResource(R.drawable.btn_setting_disable_l);
			} else {
				mRecord.setBackgroundResource(R.drawable.btn_record_pressed);
				mTakePhoto.setBackgroundResource(R.drawable.btn_snapshot_disable);
				mMirror.setBackgroundResource(R.drawable.btn_mirror_image_disable);
				mAlbum.setBackgroundResource(R.drawable.btn_photo_disable);
				mVideos.setBackgroundResource(R.drawable.btn_playback_disable);
				mSetting.setBackgroundResource(R.drawable.btn_setting_disable);
			}
			mTakePhoto.setEnabled(false);
			mMirror.setEnabled(false);
			mSetting.setEnabled(false);
			mAlbum.setEnabled(false);
			mVideos.setEnabled(false);
		} else {
			// not recording
			if (connected) {
				// Not recording: setLock repaints for the new orientation and restores the
				// lock-dependent enabled states.
				setLock(isLock);
			}
		}

		// modify icon
		if (connected) {
			// Once connected the background is portrait_bg in both orientations; before that, the
			// search layout's orientation-specific background and disabled capture icons are
			// redrawn.
			mBgImg.setBackgroundResource(R.drawable.portrait_bg);
		} else {
			// search layout
			setIcon(newConfig);
			setBgImg(newConfig);
		}

	}

	/**
	 * Picks the landscape image for landscape and the portrait image for any other orientation
	 * value.
	 */
	private void setBgImg(Configuration newConfig) {
		// set backgound picture
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mBgImg.setBackgroundResource(R.drawable.landscape);
		} else {
			mBgImg.setBackgroundResource(R.drawable.portrait);
		}
	}

	/**
	 * Paints the not-yet-connected state: lock in its normal image, capture, record and mirror in
	 * disabled images, album, playback and setting in selectable images. Only backgrounds change;
	 * enabled states are set elsewhere.
	 */
	private void setIcon(Configuration newConfig) {

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mLockImg.setBackgroundResource(R.drawable.btn_movement_normal_l);
			mTakePhoto.setBackgroundResource(R.drawable.btn_snapshot_disable_l);
			mRecord.setBackgroundResource(R.drawable.btn_record_disable_l);
			mMirror.setBackgroundResource(R.drawable.btn_mirror_image_disable_l);
			mAlbum.setBackgroundResource(R.drawable.photo_select_l);
			mVideos.setBackgroundResource(R.drawable.playback_select_l);
			mSetting.setBackgroundResource(R.drawable.setting_select_l);
		} else {
			mLockImg.setBackgroundResource(R.drawable.btn_movement_normal);
			mTakePhoto.setBackgroundResource(R.drawable.btn_snapshot_disable);
			mRecord.setBackgroundResource(R.drawable.btn_record_disable);
			mMirror.setBackgroundResource(R.drawable.btn_mirror_image_disable);
			mAlbum.setBackgroundResource(R.drawable.photo_select);
			mVideos.setBackgroundResource(R.drawable.playback_select);
			mSetting.setBackgroundResource(R.drawable.setting_select);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field keeps the receiver from being unregistered a second time.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// Instance release comes before the static unInit, the reverse of the order used in
		// onCreate.
		mRearViewPresenter.release();
		RearViewPresenter.unInit();
		mSoundPool.release();
	}

	@Override
	public void onWifiSsidChanged(String ssid) {
		mRearViewPresenter.handleSSIDChanged(ssid);
	}

	@Override
	public void showLanDeviceSearchedView() {
		// Switches from the search layout to live view: tips hide, video and battery label show,
		// and the controls enter the locked state, with capture buttons enabled and album,
		// playback and setting disabled.
		connected = true;
		mVideoView.setVisibility(View.VISIBLE);
		mLockImg.setVisibility(View.VISIBLE);
		mEleText.setVisibility(View.VISIBLE);
		mTipsLayout.setVisibility(View.GONE);
		mBgImg.setBackgroundResource(R.drawable.portrait_bg);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mLockImg.setBackgroundResource(R.drawable.btn_movement_normal_l);
			mTakePhoto.setBackgroundResource(R.drawable.snapshot_select_l);
			mRecord.setBackgroundResource(R.drawable.record_select_l);
			mMirror.setBackgroundResource(R.drawable.mirror_select_l);
			mAlbum.setBackgroundResource(R.drawable.btn_photo_disable_l);
			mVideos.setBackgroundResource(R.drawable.btn_playback_disable_);
			mSetting.setBackgroundResource(R.drawable.btn_setting_disable_l);
		} else {
			mLockImg.setBackgroundResource(R.drawable.btn_movement_normal);
			mTakePhoto.setBackgroundResource(R.drawable.snapshot_select);
			mRecord.setBackgroundResource(R.drawable.record_select);
			mMirror.setBackgroundResource(R.drawable.mirror_select);
			mAlbum.setBackgroundResource(R.drawable.btn_photo_disable);
			mVideos.setBackgroundResource(R.drawable.btn_playback_disable);
			mSetting.setBackgroundResource(R.drawable.btn_setting_disable);
		}
		mTakePhoto.setEnabled(true);
		mRecord.setEnabled(true);
		mMirror.setEnabled(true);
		mAlbum.setEnabled(false);
		mVideos.setEnabled(false);
		mSetting.setEnabled(false);
	}

	@Override
	public void checkDateErrorInfo(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showRecordView(boolean isRecord, boolean showTip, String path) {
		// isRecord false means recording ended; showTip then decides whether the sound, saved-path
		// toast and media scan happen.
		isrecord = isRecord;
		if (!isrecord) {
			if (showTip) {
				mSoundPool.play(soundRecord, 1, 1, 0, 0, 1);
				showShortToast(getString(R.string.file_save_path) + path);
				File newfile = new File(path);
				Uri contentUri = Uri.fromFile(newfile);
				// Asks the media scanner to index the new file so gallery apps can list it.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
				sendBroadcast(intent);
			}
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mRecord.setBackgroundResource(R.drawable.record_select_l);
			} else {
				mRecord.setBackgroundResource(R.drawable.record_select);
			}
			mTimeText.setVisibility(View.GONE);
			// The timer is hidden and reset so the next recording starts its display from 00:00.
			mTimeText.setText("00:00");
			mLockImg.setEnabled(true);
			// Restores album, playback and setting to whatever isLock held before recording
			// started.
			setLock(isLock);

		} else {
			// Start of recording: the sound plays, the timer shows, and the lock button is
			// disabled so the lock state cannot change mid-recording.
			mSoundPool.play(soundRecord, 1, 1, 0, 0, 1);
			mTimeText.setVisibility(View.VISIBLE);
			// recording
			mLockImg.setEnabled(false);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mRecord.setBackgroundResource(R.drawable.btn_record_pressed_l);
				mTakePhoto.setBackgroundResource(R.drawable.btn_snapshot_disable_l);
				mMirror.setBackgroundResource(R.drawable.btn_mirror_image_disable_l);
				mAlbum.setBackgroundResource(R.drawable.btn_photo_disable_l);
				mVideos.setBackgroundResource(R.drawable.btn_playback_disable_);
				mSetting.setBackgroundResource(R.drawable.btn_setting_disable_l);
			} else {
				mRecord.setBackgroundResource(R.drawable.btn_record_pressed);
				mTakePhoto.setBackgroundResource(R.drawable.btn_snapshot_disable);
				mMirror.setBackgroundResource(R.drawable.btn_mirror_image_disable);
				mAlbum.setBackgroundResource(R.drawable.btn_photo_disable);
				mVideos.setBackgroundResource(R.drawable.btn_playback_disable);
				mSetting.setBackgroundResource(R.drawable.btn_setting_disable);
			}
			mTakePhoto.setEnabled(false);
			mMirror.setEnabled(false);
			mSetting.setEnabled(false);
			mAlbum.setEnabled(false);
			mVideos.setEnabled(false);
		}
	}

	@Override
	public void showCaptureFinishView(String path) {
		// Same feedback as a finished recording but with the shutter sound: a toast with the saved
		// path, then a media-scan broadcast for the file.
		mSoundPool.play(soundCamShot, 1, 1, 0, 0, 1);
		showShortToast(getString(R.string.file_save_path) + path);
		File newfile = new File(path);
		Uri contentUri = Uri.fromFile(newfile);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
		sendBroadcast(intent);
	}

	@Override
	public void updateRecordTime(String timeStr) {
		mTimeText.setText(timeStr);
	}

	@Override
	public void pushVideoData(byte[] videoData, int width, int height) {
		// Each frame is passed on with its own width and height, so the view receives the size
		// frame by frame.
		mVideoView.pushVideoFrame(videoData, width, height);

	}

	@Override
	public void onSingleTap() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_img) {
			startActivity(new Intent(this, SettingActivityCM.class));
		} else if (v.getId() == R.id.take_photo) {
			// Capture and record reach the presenter only when verifyStoragePermissions returns
			// true.
			if (verifyStoragePermissions(this)) {
				mRearViewPresenter.capture();
			}
		} else if (v.getId() == R.id.album_img) {
			Intent intent = new Intent(this, MediaActivity.class);
			// The extra value TYPE_PIC opens the media screen for photos and TYPE_VIDEO opens it for
			// videos; the key string has to match what MediaActivity reads.
			intent.putExtra("EXTRA_MIDEA_TYPE", MediaPresenter.TYPE_PIC);
			startActivity(intent);
		} else if (v.getId() == R.id.take_video) {
			if (verifyStoragePermissions(this)) {
				mRearViewPresenter.record();
			}
		} else if (v.getId() == R.id.video_img) {
			Intent intent = new Intent(this, MediaActivity.class);
			intent.putExtra("EXTRA_MIDEA_TYPE", MediaPresenter.TYPE_VIDEO);
			startActivity(intent);
		} else if (v.getId() == R.id.take_reverse) {
			mRearViewPresenter.takeReverse();
		} else if (v.getId() == R.id.lock_img) {
			// The tip toast shows only when unlocking, that is when isLock is still true before
			// the toggle.
			if (isLock) {
				showShortToast(getString(R.string.string_tips));
			}
			isLock = !isLock;
			setLock(isLock);
		}

	}

	/**
	 * Callers in this class invoke it only when not recording, since it always re-enables capture,
	 * record and mirror; the parameter shadows the field, and true disables album, playback and
	 * setting while false enables them and shows the pressed lock image.
	 */
	private void setLock(boolean isLock) {
		Configuration newConfig = this.getResources().getConfiguration();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mTakePhoto.setBackgroundResource(R.drawable.snapshot_select_l);
			mMirror.setBackgroundResource(R.drawable.mirror_select_l);
			mRecord.setBackgroundResource(R.drawable.record_select_l);
		} else {
			mTakePhoto.setBackgroundResource(R.drawable.snapshot_select);
			mMirror.setBackgroundResource(R.drawable.mirror_select);
			mRecord.setBackgroundResource(R.drawable.record_select);
		}
		mTakePhoto.setEnabled(true);
		mRecord.setEnabled(true);
		mMirror.setEnabled(true);
		if (isLock) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mLockImg.setBackgroundResource(R.drawable.btn_movement_normal_l);
				mAlbum.setBackgroundResource(R.drawable.btn_photo_disable_l);
				mVideos.setBackgroundResource(R.drawable.btn_playback_disable_);
				mSetting.setBackgroundResource(R.drawable.btn_setting_disable_l);
			} else {
				mLockImg.setBackgroundResource(R.drawable.btn_movement_normal);
				mAlbum.setBackgroundResource(R.drawable.btn_photo_disable);
				mVideos.setBackgroundResource(R.drawable.btn_playback_disable);
				mSetting.setBackgroundResource(R.drawable.btn_setting_disable);
			}
			mAlbum.setEnabled(false);
			mVideos.setEnabled(false);
			mSetting.setEnabled(false);
		} else {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mLockImg.setBackgroundResource(R.drawable.btn_movement_pressed_l);
				mAlbum.setBackgroundResource(R.drawable.photo_select_l);
				mVideos.setBackgroundResource(R.drawable.playback_select_l);
				mSetting.setBackgroundResource(R.drawable.setting_select_l);
			} else {
				mLockImg.setBackgroundResource(R.drawable.btn_movement_pressed);
				mAlbum.setBackgroundResource(R.drawable.photo_select);
				mVideos.setBackgroundResource(R.drawable.playback_select);
				mSetting.setBackgroundResource(R.drawable.setting_select);
			}
			mAlbum.setEnabled(true);
			mVideos.setEnabled(true);
			mSetting.setEnabled(true);
		}
	}

	@Override
	public void showLanDeviceUnSearchedView() {

	}

	@Override
	public void onWifiConnected(boolean isConnected) {
		// The Wi-Fi image is visible only while disconnected.
		mWifiImg.setVisibility(isConnected ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void changeConnectState(boolean isConnect) {

	}

	@Override
	public void modifySuccess() {

	}

	@Override
	public void modifyFailed() {

	}

	@Override
	public void onEvent(LanDevice device, int iEventType, int iParam, String extParam) {
	}

	@Override
	public void hasHose(boolean ishose) {

	}

	private class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Scaled to a percent with integer math, multiplying before dividing: level 37 of
			// scale 100 gives 37, and level 1 of scale 3 gives 100 / 3 = 33.
			int battery = 100 * intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL) / intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
			mEleText.setText(battery + "%");
		}

	}

}
