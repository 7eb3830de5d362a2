package com.zaldefen.bikewificam;

import static com.zaldefen.bikewificam.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldefen.bikewificam.domain.MediaInfo;
import com.zaldefen.bikewificam.presenter.MediaPresenter;
import com.zaldefen.bikewificam.ui.media.MediaActivity;
import com.zaldefen.bikewificam.ui.media.video.VideoPlayActivityCM;
import com.zaldefen.bikewificam.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The album and videos lists over the phone's own files. */
@RunWith(RobolectricTestRunner.class)
public class MediaListTest {

    /**
     * Base modification time; the files below are an hour, two hours or a day later.
     */
    private static final long T0 = 1704103200000L;

    private static File file(String dir, String name, long modified) throws IOException {
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        // The lists sort on modification time, newest first, not on the names.
        f.setLastModified(modified);
        return f;
    }

    private static MediaActivity open(int type, int count) {
        MediaActivity screen = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra("EXTRA_MIDEA_TYPE", type)).setup().get();
        ListView list = screen.findViewById(R.id.lv_media);
        // Loading runs off the main thread, so this waits for an adapter with exactly count rows.
        idleUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return screen;
    }

    private static String name(ListView list, int row) {
        return ((MediaInfo) list.getAdapter().getItem(row)).fileName;
    }

    @Test
    public void albumShowsNewestFirstWithTimesAndDeletesTheSelectionAfterConfirming() throws Exception {
        String dir = FileUtils.getPicDir();
        File old = file(dir, "20240101-100000.jpg", T0);
        File mid = file(dir, "20240101-110000.jpg", T0 + 3600000);
        File last = file(dir, "20240101-120000.jpg", T0 + 7200000);
        MediaActivity album = open(MediaPresenter.TYPE_PIC, 3);
        ListView list = album.findViewById(R.id.lv_media);
        ListAdapter adapter = list.getAdapter();
        assertEquals(last.getName(), name(list, 0));
        assertEquals(mid.getName(), name(list, 1));
        assertEquals(old.getName(), name(list, 2));
        View row = adapter.getView(0, null, list);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last.lastModified())),
                ((TextView) row.findViewById(R.id.tv_modify_time)).getText().toString());

        album.findViewById(R.id.btn_title_edit).performClick();
        // With nothing selected, delete only shows a toast and opens no dialog.
        album.findViewById(R.id.btn_title_delete).performClick();
        assertEquals(album.getString(R.string.delete_selected_file), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);

        CheckBox selectAll = album.findViewById(R.id.cb_title_select_all);
        // Select all ticks every row.
        selectAll.performClick();
        assertTrue(((MediaInfo) adapter.getItem(2)).isSelected);
        // Unticking row 0, the newest, leaves old and mid selected.
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        assertFalse("a row unticked unticks select all", selectAll.isChecked());

        album.findViewById(R.id.btn_title_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming deletes the two selected files and keeps last.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the files deleted", () -> !old.exists() && !mid.exists());
        assertTrue(last.exists());
        idleUntil("the list refreshed", () -> list.getAdapter().getCount() == 1);

        // Selecting the one row left and deleting it empties the list, which shows the empty view.
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        album.findViewById(R.id.btn_title_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the empty view", () -> album.findViewById(R.id.rl_file_empty).getVisibility() == View.VISIBLE);
        assertFalse(last.exists());
    }

    @Test
    public void videosShowNewestFirstAndOpenInThePlayer() throws Exception {
        String dir = FileUtils.getRecordDir();
        file(dir, "20240101-100000.mp4", T0);
        file(dir, "20240102-100000.mp4", T0 + 86400000);
        // A picture elsewhere must not appear among the videos, so the count stays 2.
        file(FileUtils.getPicDir(), "20240103-100000.jpg", T0);
        MediaActivity videos = open(MediaPresenter.TYPE_VIDEO, 2);
        ListView list = videos.findViewById(R.id.lv_media);
        assertEquals("20240102-100000.mp4", name(list, 0));
        assertEquals("20240101-100000.mp4", name(list, 1));
        assertEquals(videos.getString(R.string.video), ((TextView) videos.findViewById(R.id.tv_title)).getText());

        // Row 1 is the older video, as rows run newest first.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlayActivityCM.class.getName(), play.getComponent().getClassName());
        assertEquals("20240101-100000.mp4", play.getStringExtra("EXTRA_SELECTED_NAME"));
    }
}
