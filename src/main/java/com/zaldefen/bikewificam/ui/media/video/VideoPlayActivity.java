/*
 * Plays one recorded video file from the record directory on a TextureView, with a seek bar,
 * play/pause and capture buttons duplicated for the portrait and landscape layouts. Playback
 * begins in onSurfaceTextureAvailable: the first surface runs play(), which resets, prepares and
 * optionally starts the MediaPlayer, while later surfaces are only reattached. A Timer task posts
 * the current position to both seek bars and time labels on the UI thread unless the user is
 * dragging. The isOnResumePlay flag is shared by the click handlers, lifecycle callbacks and
 * completion handling to decide whether playback should run. Touch events feed a GestureDetector
 * (single tap toggles the bars, double tap steps the zoom) and pinch/drag code that edits
 * currentScale, currentdX and currentdY, which updateTextureView turns into a matrix on the
 * TextureView.
 */
package com.zaldefen.bikewificam.ui.media.video;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldefen.bikewificam.BaseActivity;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.util.DateUtil;
import com.zaldefen.bikewificam.util.FileUtils;
import com.zaldefen.bikewificam.util.LogUtil;
import com.zaldefen.bikewificam.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayActivity extends BaseActivity implements IVideoPlayView, View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {

    /**
     * Flipped by a single tap, saved and restored across recreation, and read by
     * handleVideoViewParams to decide which bars start visible.
     */
    protected boolean isShowCtrl = true;    //控制栏的显示与隐藏
    protected GestureDetector gestureDetector;
    protected View mViewTop, mViewBottom, mViewBottom_land;
    protected TextureView mSurfaceView;
    protected TextView mTvTotalTime, mTvTotalTime_land;
    private ImageButton mIbtnBack, mIbtnPlay, mIbtnCapture, mIbtnPlay_land, mIbtnCapture_land;
    private SeekBar mSeekBar, mSeekBar_land;
    private TextView mTvFileName, mTvCurTime, mTvCurTime_land;
    private FrameLayout mVideoLayout;
    private MediaPlayer mMediaPlayer;
    private Surface surface;
    private Timer timer;
    private SyncTimerTask task;
    private String fileName, filePath;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while it is set, SyncTimerTask
     * skips updates so the timer does not move the thumb under the user's finger.
     */
    boolean isTouch;
    /**
     * Whether playback should be running; it starts true so the first prepare also starts playing,
     * pause and completion set it false, and lifecycle and surface callbacks consult it before
     * calling start().
     */
    boolean isOnResumePlay = true;
    /**
     * position is the millisecond offset play() seeks to after prepare (restored from saved
     * state); max is the duration in milliseconds, used as the seek bars' maximum.
     */
    private int position, max;
    /**
     * Stands in for isDestroyed() on API levels below 17, where SyncTimerTask cannot call that
     * method.
     */
    private boolean mDestroyed;
    private SoundPool mSoundPool;
    private int soundCamShot;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Second-of-minute of the last capture; -1 can never equal a Calendar.SECOND value, so the
     * first capture always takes the unsuffixed name.
     */
    private long captureSecond = -1;
    private int fileCount = 0;
    /**
     * Finger distance measured when the second pointer goes down; pinch scaling is computed
     * relative to it.
     */
    float oldDist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        findView();
        createDetector();
        // Up to three simultaneous streams; the shutter sound is loaded once here and played on
        // each capture.
        mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
        soundCamShot = mSoundPool.load(this, R.raw.cam_shot, 1);
        Intent intent = getIntent();
        fileName = intent.getStringExtra("EXTRA_SELECTED_NAME");
        filePath = FileUtils.getRecordDir() + File.separator + fileName;
        mTvFileName.setText(fileName);
        // Created here but configured only in play(), once the TextureView has a surface to render
        // into.
        mMediaPlayer = new MediaPlayer();
        int orientation = getResources().getConfiguration().orientation;
        handleVideoViewParams(orientation);
        // A restored offset makes play() seek there after prepare instead of starting at 0.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("progress");
        }
        setListensers();
        simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
    }

    /**
     * Stays false until play() has returned without throwing; after that, new surfaces are only
     * attached to the already prepared player.
     */
    boolean isAvailable = false;


    /**
     * Size in pixels of the video area, set per orientation; it is the pivot for scaling and the
     * base for the pan limits xMax/yMax.
     */
    private int videoViewWidth;
    private int videoViewHeight;

    /**
     * Takes the display size per orientation and derives the pan limits; for example, a width of
     * 1080 at scale 1.5 gives xMax = (1620 - 1080) / 2 = 270.
     */
    public void initVideoWidthHeight() {
        WindowManager wm = getWindowManager();
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            videoViewWidth = wm.getDefaultDisplay().getWidth();
            videoViewHeight = wm.getDefaultDisplay().getHeight() - 1000;
        } else {
            videoViewWidth = wm.getDefaultDisplay().getWidth();
            videoViewHeight = wm.getDefaultDisplay().getHeight();
        }
        xMax = (videoViewWidth * currentScale - videoViewWidth) / 2;
        yMax = (videoViewHeight * currentScale - videoViewHeight) / 2;
    }

    private void findView() {
        mSurfaceView = (TextureView) findViewById(R.id.surface_view);
        mViewTop = findViewById(R.id.rl_top);
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mVideoLayout = (FrameLayout) findViewById(R.id.surface_layout);
        mTvFileName = (TextView) findViewById(R.id.tv_file_name);
        mViewBottom = findViewById(R.id.ll_bottom);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mTvCurTime = (TextView) findViewById(R.id.tv_play_time);
        mTvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        mIbtnPlay = (ImageButton) findViewById(R.id.ibtn_play_pause);
        mIbtnCapture = (ImageButton) findViewById(R.id.ibtn_capture);
        mViewBottom_land = findViewById(R.id.ll_bottom_land);
        mSeekBar_land = (SeekBar) findViewById(R.id.seek_bar_land);
        mTvCurTime_land = (TextView) findViewById(R.id.tv_play_time_land);
        mTvTotalTime_land = (TextView) findViewById(R.id.tv_total_time_land);
        mIbtnPlay_land = (ImageButton) findViewById(R.id.ibtn_play_pause_land);
        mIbtnCapture_land = (ImageButton) findViewById(R.id.ibtn_capture_land);
    }

    private void setListensers() {
        mSurfaceView.setKeepScreenOn(true);
        mSurfaceView.setSurfaceTextureListener(this);
        mSurfaceView.setOnTouchListener(this);
        mIbtnBack.setOnClickListener(this);
        mIbtnCapture.setOnClickListener(this);
        mIbtnPlay.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mIbtnCapture_land.setOnClickListener(this);
        mIbtnPlay_land.setOnClickListener(this);
        mSeekBar_land.setOnSeekBarChangeListener(this);
    }

    private void syncSeekBar() {
            // The position is read on the timer thread, and only the view updates are posted to
            // the UI thread; progress is in milliseconds to match a max set to the duration, while
            // the labels get whole seconds.
            final int time = mMediaPlayer.getCurrentPosition();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvCurTime.setText(DateUtil.getTime(time / 1000));
                mTvCurTime_land.setText(DateUtil.getTime(time / 1000));
                mSeekBar.setProgress(time);
                mSeekBar_land.setProgress(time);
            }
        });
    }


    public void createDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                updateTextureViewSizeCenter();
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // When the bars are hidden they are made visible before animating back to 0 so
                // they slide in; the status bar is only toggled in portrait because landscape
                // always keeps it hidden.
                if (!isShowCtrl) {  //显示控制栏
                    mViewTop.setVisibility(View.VISIBLE);
                    getBottomView().setVisibility(View.VISIBLE);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setStatusBarHide(false);
                    }
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setStatusBarHide(true);
                    }
                }
                // Hiding moves the top bar up by its own height and each bottom bar down by its
                // height, and showing animates all of them back to 0; both bottom bars move so
                // whichever layout is active stays in step.
                ObjectAnimator anim_top = ObjectAnimator.ofFloat(mViewTop, "translationY",
                        isShowCtrl ? -mViewTop.getHeight() : 0);
                anim_top.setDuration(200);
                anim_top.start();
                ObjectAnimator anim_bottom = ObjectAnimator.ofFloat(mViewBottom, "translationY",
                        isShowCtrl ? mViewBottom.getHeight() : 0);
                anim_bottom.setDuration(200);
                anim_bottom.start();
                ObjectAnimator anim_bottom_land = ObjectAnimator.ofFloat(mViewBottom_land, "translationY",
                        isShowCtrl ? mViewBottom_land.getHeight() : 0);
                anim_bottom_land.setDuration(200);
                anim_bottom_land.start();
                // The flag flips only after the animations are built, because their target values
                // read the old state.
                isShowCtrl = !isShowCtrl;
                return super.onSingleTapConfirmed(e);
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Zoom is reset to 1; updateTextureView then reruns checkMoveRange, which at scale 1 gives
        // limits of 0 and therefore clamps any pan back to 0.
        handleVideoViewParams(newConfig.orientation);
        currentScale = 1.0f;
        updateTextureView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The portrait seek bar is read because the timer and the seek handlers keep both bars at
        // the same progress.
        position = mSeekBar.getProgress();
        outState.putInt("progress", position);
        outState.putBoolean("isOnResumePlay", isOnResumePlay);
        outState.putBoolean("isShowCtrl", isShowCtrl);
        outState.putInt("max", max);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Both seek bars get the saved max before the progress, so the progress is not clipped to
        // the default maximum.
        max = savedInstanceState.getInt("max");
        position = savedInstanceState.getInt("progress");
        mSeekBar.setMax(max);
        mSeekBar.setProgress(position);
        mSeekBar_land.setMax(max);
        mSeekBar_land.setProgress(position);
        isOnResumePlay = savedInstanceState.getBoolean("isOnResumePlay");
        isShowCtrl = savedInstanceState.getBoolean("isShowCtrl");
        mViewTop.setVisibility(isShowCtrl ? View.VISIBLE : View.GONE);
        getBottomView().setVisibility(isShowCtrl ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void handleVideoViewParams(int orientation) {
        // Portrait uses a full-width 4:3 box, so a 1080-pixel width gives a height of (1080 / 4) *
        // 3 = 810; landscape fills the parent and takes the whole display size, and the pan limits
        // are then recomputed for the new size.
        if (mVideoLayout == null) return;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.height = (screenWidth / 4) * 3;
            layoutParams.width = screenWidth;
            videoViewHeight = layoutParams.height;
            videoViewWidth = layoutParams.width;
            mVideoLayout.setLayoutParams(layoutParams);
            mViewBottom.setVisibility(isShowCtrl ? View.VISIBLE : View.GONE);
            mViewBottom_land.setVisibility(View.GONE);
            mViewTop.setVisibility(isShowCtrl ? View.VISIBLE : View.GONE);
            setStatusBarHide(!isShowCtrl);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            mViewBottom_land.setVisibility(isShowCtrl ? View.VISIBLE : View.GONE);
            mViewBottom.setVisibility(View.GONE);
            mViewTop.setVisibility(isShowCtrl ? View.VISIBLE : View.GONE);
            setStatusBarHide(true);
            videoViewHeight = size.y;
            videoViewWidth = size.x;
        }
        xMax = (videoViewWidth * currentScale - videoViewWidth) / 2;
        yMax = (videoViewHeight * currentScale - videoViewHeight) / 2;
    }

    public void play() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException{
        LogUtil.e("VideoPlay", "play: 网络上的垃圾分类口径");

        // reset returns the player to the idle state so that setDataSource is allowed; the surface
        // is set before the synchronous prepare so frames have somewhere to render.
        mMediaPlayer.reset();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setDataSource(filePath);
        mMediaPlayer.setSurface(surface);
        mMediaPlayer.prepare();
        if (isOnResumePlay) {
            mMediaPlayer.start();
            startTimer();
            mIbtnPlay.setImageResource(R.drawable.slt_video_pause);
            mIbtnPlay_land.setImageResource(R.drawable.slt_video_pause);
        } else {
            mIbtnPlay_land.setImageResource(R.drawable.slt_video_play);
        }
        // The duration is only known after prepare, so the labels and seek bar maxima are set
        // here.
        int totalTime = mMediaPlayer.getDuration();
        max = totalTime;
        mTvTotalTime.setText(DateUtil.getTime(totalTime / 1000));
        mTvTotalTime_land.setText(DateUtil.getTime(totalTime / 1000));
        mSeekBar.setMax(totalTime);
        mSeekBar_land.setMax(totalTime);
        // A zero offset skips seeking and the label update, leaving the player at its start.
        if (position != 0) {
            mMediaPlayer.seekTo(position);
            mSeekBar.setProgress(position);
            mSeekBar_land.setProgress(position);
            //更新textView
            int curPosition = mMediaPlayer.getCurrentPosition();
            mTvCurTime.setText(DateUtil.getTime(curPosition / 1000));
            mTvCurTime_land.setText(DateUtil.getTime(curPosition / 1000));
        }
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On MIUI every completion counts; elsewhere only a position within 150 ms of the
                // end or at most 100 ms counts, so with a duration of 60000 a position of 59900
                // (toEnd 100) finishes playback while 30000 is ignored.
                int pos = mMediaPlayer.getCurrentPosition();
                int toEnd = Math.abs(mMediaPlayer.getDuration() - pos);
                if (SystemUtil.isMIUI())
                    playComplete();
                else if (toEnd < 150 || pos <= 100)
                    playComplete();
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }
        });
    }

    /**
     * Rewinds to 0 and pauses, setting the bars without the seek listener attached; clearing
     * isOnResumePlay makes the next play press start again from the beginning.
     */
    private void playComplete() {
        Toast.makeText(this, R.string.play_over, Toast.LENGTH_SHORT).show();
        channelSeekBarProgress(0);
        mIbtnPlay.setImageResource(R.drawable.slt_video_play);
        mIbtnPlay_land.setImageResource(R.drawable.slt_video_play);
        mMediaPlayer.seekTo(0);
        mMediaPlayer.pause();
        isOnResumePlay = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_back) {
            finish();
        } else if ((v.getId() == R.id.ibtn_play_pause) || (v.getId() == R.id.ibtn_play_pause_land)) {
            // Pausing leaves the timer running, and resuming calls startTimer, which creates
            // nothing when a timer already exists.
            if (isOnResumePlay) {
                mMediaPlayer.pause();
                mIbtnPlay.setImageResource(R.drawable.slt_video_play);
                mIbtnPlay_land.setImageResource(R.drawable.slt_video_play);
                isOnResumePlay = false;
            } else {
                isOnResumePlay = true;
                startTimer();
                mMediaPlayer.start();
                mIbtnPlay.setImageResource(R.drawable.slt_video_pause);
                mIbtnPlay_land.setImageResource(R.drawable.slt_video_pause);
            }
        } else if ((v.getId() == R.id.ibtn_capture) || (v.getId() == R.id.ibtn_capture_land)) {
            // The frame is taken from what the TextureView currently shows, including any zoom or
            // pan, and the scaling and file writing run on a separate thread.
            mSoundPool.play(soundCamShot, 1, 1, 0, 0, 1);
            Bitmap frame = mSurfaceView.getBitmap();
            CaptureRunnable runnable = new CaptureRunnable(frame);
            new Thread(runnable).start();
        }
    }

    /**
     * Scales the frame to the capture_width/capture_height resource sizes, names the file by
     * timestamp and writes it as JPEG, then reports the saved path or a failure with a toast on
     * the UI thread.
     */
    private class CaptureRunnable implements Runnable {
        Bitmap bitmap;
        boolean isSuccess = false;
        String picPath;

        public CaptureRunnable(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            if (bitmap != null) {
                int bitmap_width = getResources().getInteger(R.integer.capture_width);
                int bitmap_height = getResources().getInteger(R.integer.capture_height);
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap_width, bitmap_height);
                // Captures within the same second share a timestamp, so a counter suffix keeps
                // their names apart: the first is <stamp>.jpg, then <stamp>_1.jpg, <stamp>_2.jpg;
                // the counter resets once the second changes.
                long second = Calendar.getInstance().get(Calendar.SECOND);
                if (second == captureSecond) {
                    fileCount = fileCount + 1;
                    picPath = FileUtils.getPicDir() + File.separator +
                            simpleDateFormat.format(new Date(System.currentTimeMillis()))
                            + "_" + fileCount + ".jpg";
                } else {
                    fileCount = 0;
                    picPath = FileUtils.getPicDir() + File.separator +
                            simpleDateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
                }
                captureSecond = second;

                try {
                    File f = new File(picPath);
                    // Whichever branch runs, FileOutputStream then creates or truncates the file
                    // before the JPEG is written.
                    if (f.exists()) {
                        f.delete();
                    } else {
                        f.createNewFile();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(f);
                    // JPEG at quality 90, as the name ends in .jpg.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // The flag is set only after the stream closes, so a null frame or any
                    // exception leaves it false and the failure toast is shown.
                    isSuccess = true;
                    bitmap.recycle();
                    bitmap = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Toasts are shown from the UI thread, so the result is posted there from the worker.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShortToast(isSuccess ?
                            getString(R.string.file_save_path) + picPath :
                            getString(R.string.capture_failed));
                }
            });
        }
    }

    /**
     * Asks a MediaMetadataRetriever for the frame at the current playback position, converting
     * milliseconds to the microseconds getFrameAtTime expects.
     */
    private Bitmap surfaceViewCapture() {
        if (mMediaPlayer != null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(filePath);
            return mmr.getFrameAtTime(mMediaPlayer.getCurrentPosition() * 1000);
        }
        return null;
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtil.e("VideoPlay", "onSurfaceTextureAvailable: 111111");
        // Each new SurfaceTexture gets a fresh Surface wrapper, which the player is given either
        // in play() or by the reattach branch.
        this.surface = new Surface(surface);
        try {
            // If play() throws, isAvailable stays false, so the next available surface tries the
            // full setup again.
            if (!isAvailable) {
                this.play();
                isAvailable = true;
            } else {
                mMediaPlayer.setSurface(this.surface);
                if (isOnResumePlay) {
                    mMediaPlayer.start();
                    startTimer();
                    mIbtnPlay.setImageResource(R.drawable.slt_video_pause);
                    mIbtnPlay_land.setImageResource(R.drawable.slt_video_pause);
                } else {
                    mIbtnPlay.setImageResource(R.drawable.slt_video_play);
                    mIbtnPlay_land.setImageResource(R.drawable.slt_video_play);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture; a new one and a new Surface come
        // with the next onSurfaceTextureAvailable.
        this.surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    /**
     * Pan limits: half of how far the scaled view exceeds the video area on each axis.
     */
    float xMax;
    float yMax;
    /**
     * Pinch keeps this value between 1 and 5, and double tap steps it through fixed values.
     */
    public float currentScale = 1.0f;
    /**
     * Accumulated pan offsets in pixels, applied after the scale in updateTextureView.
     */
    float currentdX = 0;
    float currentdY = 0;
    float first_x;//移动一指时第一点的位置
    float first_y;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event reaches the gesture detector first, so taps are recognized alongside the
        // drag and pinch handling below.
        gestureDetector.onTouchEvent(event);
        int pointCount = event.getPointerCount();//获取屏幕点个数
        int action = event.getAction();
        //移动
        if (pointCount == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:     //第一个触点按下时
                    first_x = event.getX(0);    //移动一指时第一点的位置
                    first_y = event.getY(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move adds only the distance since the previous event; if that step
                    // pushes an axis past its limit, the step is undone on that axis alone, so
                    // with xMax 270, currentdX 260 and dX 20, the value returns from 280 to 260.
                    float dX = event.getX() - first_x;  //本次move距离
                    float dY = event.getY() - first_y;
                    currentdX += dX;
                    currentdY += dY;
                    if (Math.abs(currentdX) > xMax) currentdX = currentdX - dX;
                    if (Math.abs(currentdY) > yMax) currentdY = currentdY - dY;
                    updateTextureView();
                    first_x = event.getX();    //将当前点作为第一点
                    first_y = event.getY();
                    break;
            }
        }
        if (pointCount == 2)  //点数为2时
        {

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    first_x = event.getX(0);
                    first_y = event.getY(0);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:   //第二个触点按下时
                    oldDist = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
                    break;
                case MotionEvent.ACTION_POINTER_UP:   //有触点离开时
                    // ACTION_POINTER_2_UP is ACTION_POINTER_UP carrying pointer index 1 in its index
                    // bits, so the second finger lifted and pointer 0 stays as the drag anchor; any
                    // other index means pointer 0 lifted, so the anchor moves to pointer 1.
                    if (MotionEvent.ACTION_POINTER_2_UP == action) {          //离开的是第二点
                        first_x = event.getX(0);
                        first_y = event.getY(0);
                    } else {
                        first_x = event.getX(1);
                        first_y = event.getY(1);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:                                //有点的状态更新时
                    float newDist = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
                    // The change is 10% of the relative distance change, so oldDist 200 and
                    // newDist 300 add 0.05; because oldDist is kept until the next pointer-down,
                    // each move event while the fingers stay that far apart adds the same step
                    // again.
                    float tempScale = (newDist / oldDist - 1) * 0.1f;      //得到比例
                    // The step is trimmed so the sum lands exactly on 5 or 1 and never goes beyond
                    // them.
                    if (tempScale + currentScale >= 5) {                      //最大化
                        tempScale = 5 - currentScale;
                    } else if (tempScale + currentScale <= 1) {               // 最小化
                        tempScale = 1 - currentScale;
                    }
                    currentScale = currentScale + tempScale;
                    updateTextureView();
                    break;
            }
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback pauses during the drag; on release the player seeks to the thumb and restarts
        // only if isOnResumePlay is set.
        mMediaPlayer.pause();
        isTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mMediaPlayer.seekTo(seekBar.getProgress());
        isTouch = false;
        if (isOnResumePlay)
            mMediaPlayer.start();
    }

    /**
     * The listener is detached while the progress is set, so this programmatic change reaches none
     * of the listener callbacks.
     */
    private void channelSeekBarProgress(int progress) {
        mSeekBar.setOnSeekBarChangeListener(null);
        mSeekBar.setProgress(progress);
        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBar_land.setOnSeekBarChangeListener(null);
        mSeekBar_land.setProgress(progress);
        mSeekBar_land.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int totalTime = mMediaPlayer.getDuration();
        int position = mMediaPlayer.getCurrentPosition();
        // start() runs only when the flag is set and the player reports a positive duration.
        if (isOnResumePlay && totalTime > 0) {
            mMediaPlayer.start();
            mIbtnPlay.setImageResource(R.drawable.slt_video_pause);
            mIbtnPlay_land.setImageResource(R.drawable.slt_video_pause);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("VideoPlay", "onPause:这里是onPause ");
        if (isOnResumePlay)
           mMediaPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // The timer is cancelled before the player is released, and the field is then cleared so a
        // task that still runs sees null and skips its update.
        cancelTimer();
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
        mSoundPool.release();
    }

    /**
     * After a 500 ms delay the task runs every 100 ms; the null check means a second call while a
     * timer exists schedules nothing more.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            if (task == null) {
                task = new SyncTimerTask();
            }
            timer.scheduleAtFixedRate(task, 500, 100);
        }
    }

    /**
     * Runs on the Timer's thread and skips the update while the player is gone, the user is
     * dragging, or the activity is destroyed.
     */
    class SyncTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                if (!isTouch) {
                    if (Build.VERSION.SDK_INT < 17) {
                        if (!mDestroyed)
                            syncSeekBar();
                    } else {
                        if (!isDestroyed())
                            syncSeekBar();
                    }
                }
            }
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 放大
     */
    public void updateTextureViewSizeCenter() {
        // Exact float comparisons: from a double tap at 1 the scale steps 1 → 1.5 → 2 → 1, while a
        // value reached by pinching, such as 1.05, matches no branch and only the redraw happens.
        if (currentScale == 1.0f) {
            currentScale = 1.5f;
        } else if (currentScale == 0.6f) {
            currentScale = 0.3f;
        } else if (currentScale == 0.3f || currentScale == 2.0f) {
            currentScale = 1f;
        } else if (currentScale == 1.5f) {
            currentScale = 2.0f;
        }


        updateTextureView();
    }

    /**
     * 更新surfaceview
     */
    public void updateTextureView() {
        Matrix mMatrix = new Matrix();
        // The pan is clamped against the current scale first, then the view is scaled about the
        // centre of the video area and shifted; at 1080x810 and scale 1.5, the pivot is (540,
        // 405).
        checkMoveRange();
        mMatrix.postScale(currentScale, currentScale, videoViewWidth / 2, videoViewHeight / 2);
        mMatrix.postTranslate(currentdX, currentdY);
        mSurfaceView.setTransform(mMatrix);
        mSurfaceView.postInvalidate();//部分手机不刷新界面。
    }

    /**
     * 判断是否超出移动范围，不超过就设为最大移动
     */
    public void checkMoveRange() {
        // Limits at or below scale 1 are floored at 0, so an unzoomed view cannot be shifted; at a
        // height of 810 and scale 2, yMax = (1620 - 810) / 2 = 405.
        xMax = (videoViewWidth * currentScale - videoViewWidth) / 2;
        yMax = (videoViewHeight * currentScale - videoViewHeight) / 2;
        if (xMax < 0) xMax = 0;
        if (yMax < 0) yMax = 0;

        if (currentdX > xMax) {
            currentdX = xMax;
        } else if (currentdX < -xMax) {
            currentdX = -xMax;
        }

        if (currentdY > yMax) {
            currentdY = yMax;
        } else if (currentdY < -yMax) {
            currentdY = -yMax;
        }
    }


    /**
     * Selects the portrait or landscape bottom bar from the current orientation.
     */
    public View getBottomView() {
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation)
            return mViewBottom;
        else
            return mViewBottom_land;
    }

    private Bitmap createVideoThumbnail(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据文件路径获取缩略图
            retriever.setDataSource(url);
            //取时长31/160处的一帧
            long originalTime = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // The metadata duration is in milliseconds and getFrameAtTime takes microseconds; a
            // 16000 ms file gives 16000 * 1000 * 31 / 160 = 3,100,000 µs, which is 3.1 s.
            bitmap = retriever.getFrameAtTime(originalTime*1000*31/160);
        } catch (RuntimeException e) {
            // A bad path or an unparseable duration (NumberFormatException is a RuntimeException)
            // returns null, and the finally block still releases the retriever.
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

}
