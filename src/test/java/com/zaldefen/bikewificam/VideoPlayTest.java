/*
 * Plays an empty recorded file in the video player activity under Robolectric, with
 * ShadowMediaPlayer reporting it as 65 s long. The test hands the TextureView's surface to the
 * activity, then checks the file name, the total time, the play/pause icon and the play-time label
 * through playing, pausing, seeking and resuming. It advances time with AppDriver's idle helpers.
 */
package com.zaldefen.bikewificam;

import static com.zaldefen.bikewificam.AppDriver.idle;
import static com.zaldefen.bikewificam.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldefen.bikewificam.ui.media.video.VideoPlayActivityCM;
import com.zaldefen.bikewificam.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The video player over a recorded file. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    private static String text(VideoPlayActivityCM player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static int icon(VideoPlayActivityCM player) {
        // Compares icons by the resource id Robolectric records for the drawable, so
        // slt_video_pause and slt_video_play can be told apart without comparing bitmaps.
        return shadowOf(((ImageButton) player.findViewById(R.id.ibtn_play_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsARecordedFileWithPlayPauseSeekAndTimes() throws Exception {
        // The file only has to exist so the activity can find it by name, since its media data
        // comes from ShadowMediaPlayer. createNewFile's false result, when the file already
        // exists, is ignored.
        File video = new File(FileUtils.getRecordDir(), "20240101-100000.mp4");
        video.createNewFile();
        // The host's part: the media info of the file, and the TextureView's surface.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        // Only create and start run here, so the surface can be handed over before postCreate and
        // resume.
        ActivityController<VideoPlayActivityCM> controller = Robolectric.buildActivity(VideoPlayActivityCM.class,
                new Intent().putExtra("EXTRA_SELECTED_NAME", video.getName())).create().start();
        VideoPlayActivityCM player = controller.get();
        TextureView surface = player.findViewById(R.id.surface_view);
        // The test calls the listener itself at 640x480 because nothing under Robolectric would
        // otherwise make a surface available.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        controller.postCreate(null).resume().visible();

        assertEquals(video.getName(), text(player, R.id.tv_file_name));
        // 65000 ms is 65 s, which is 1 minute and 5 seconds, so the label shows "01:05".
        assertEquals("01:05", text(player, R.id.tv_total_time));
        // The pause icon shows while the video is playing, so playback started without a click.
        assertEquals(R.drawable.slt_video_pause, icon(player));
        idleUntil("the play time", () -> text(player, R.id.tv_play_time).equals("00:02"));

        player.findViewById(R.id.ibtn_play_pause).performClick();
        assertEquals(R.drawable.slt_video_play, icon(player));
        // Waiting 1.2 s first lets any label update already underway land. The next 2 s must then
        // leave the label unchanged.
        idle(1200);
        String paused = text(player, R.id.tv_play_time);
        idle(2000);
        assertEquals("paused", paused, text(player, R.id.tv_play_time));

        SeekBar seek = player.findViewById(R.id.seek_bar);
        long now = SystemClock.uptimeMillis();
        // Takes a point 75% of the way along the track inside the padding. If the bar's range is
        // the 65000 ms duration, that is about 48750, and progress / 1000 gives 48.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * 0.75f;
        // A down and then an up at the same point, 50 ms apart, make a tap that moves the thumb
        // there.
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f, 0));
        assertEquals(48, seek.getProgress() / 1000);
        idleUntil("the new play time", () -> text(player, R.id.tv_play_time).equals("00:48"));

        player.findViewById(R.id.ibtn_play_pause).performClick();
        assertEquals(R.drawable.slt_video_pause, icon(player));
        // Resuming from 48 s, two more seconds of playback bring the label to "00:50".
        idleUntil("playing on", () -> text(player, R.id.tv_play_time).equals("00:50"));
    }
}
