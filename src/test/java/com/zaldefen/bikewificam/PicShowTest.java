/*
 * Drives the photo viewer under Robolectric. It creates three empty photo files in the picture
 * directory with modification times an hour apart, then opens PicShowActivity on the middle one,
 * named through an intent extra. The tests check the pager index and the file name shown, first
 * after a synthetic swipe and then after taps that should slide the top bar away and back. Each
 * test must call openAtTheMiddlePhoto first, because that sets the viewer and pager fields that
 * shownName and currentPage read.
 */
package com.zaldefen.bikewificam;

import static com.zaldefen.bikewificam.AppDriver.idle;
import static com.zaldefen.bikewificam.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.zaldefen.bikewificam.ui.media.pic.PicShowActivity;
import com.zaldefen.bikewificam.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The photo viewer over the phone's photos. */
@RunWith(RobolectricTestRunner.class)
public class PicShowTest {

    /**
     * Base modification time; file i gets T0 plus i hours, so the last name in the array is the
     * newest file.
     */
    private static final long T0 = 1704103200000L;
    private PicShowActivity viewer;
    private ViewPager pager;

    /** Three photos, newest first: c, b, a; opened at b. */
    private void openAtTheMiddlePhoto() throws Exception {
        // Listed oldest to newest; shown newest first, the pager holds the third name at index 0,
        // the second at 1 and the first at 2.
        String[] names = {"20240101-100000.jpg", "20240101-110000.jpg", "20240101-120000.jpg"};
        for (int i = 0; i < names.length; i++) {
            File f = new File(FileUtils.getPicDir(), names[i]);
            f.createNewFile();
            // 3600000 ms is one hour; for i = 2 the time is T0 + 7200000, the latest of the three.
            f.setLastModified(T0 + i * 3600000L);
        }
        // setup() runs create, start and resume, so the screen is laid out before its views are
        // queried.
        viewer = Robolectric.buildActivity(PicShowActivity.class,
                new Intent().putExtra("EXTRA_SELECTED_NAME", names[1])).setup().get();
        pager = viewer.findViewById(R.id.id_viewpager);
        // Waits for both the adapter and all three pages; a count below 3 means the directory has
        // not been fully read yet.
        idleUntil("the photos", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        idle(100);
    }

    private String shownName() {
        return ((TextView) viewer.findViewById(R.id.tv_file_name)).getText().toString();
    }

    /**
     * Pages sit side by side, so the shown one is the child whose left edge equals the pager's
     * scroll; with width w, item 1 has left w when scrollX is w.
     */
    private PhotoView currentPage() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                // The cast fails with ClassCastException if the page is not a PhotoView.
                return (PhotoView) page;
            }
        }
        // Reached when no child lines up with the scroll, for example while the pager is still
        // settling.
        throw new AssertionError("no page shown");
    }

    @Test
    public void opensAtTheChosenPhotoAndSwipes() throws Exception {
        openAtTheMiddlePhoto();
        // Index 1 holds the second name because the pager orders the photos newest first.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("20240101-110000.jpg", shownName());

        // a finger swiped from right to left shows the next (older) photo
        long t = SystemClock.uptimeMillis();
        // Touches run along the vertical middle, and their x positions are fractions of the
        // pager's width.
        float y = pager.getHeight() / 2f, w = pager.getWidth();
        // The finger goes down at 90% of the width, moves 10% left every 10 ms, and lifts at 10%
        // after 90 ms: a long, quick drag of 80% of the width.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        // Gives the pager time to finish its settling scroll before the index is read.
        idle(600);
        assertEquals(2, pager.getCurrentItem());
        // Index 2 is the oldest file, the first name in the array.
        assertEquals("20240101-100000.jpg", shownName());
    }

    @Test
    public void aTapOnThePhotoSlidesTheTopBarAwayAndTheNextBringsItBack() throws Exception {
        openAtTheMiddlePhoto();
        View top = viewer.findViewById(R.id.rl_top);
        // A positive height is needed, because with a height of zero the hidden check below would
        // pass even if the bar never moved.
        assertTrue(top.getHeight() > 0);

        AppDriver.tap(currentPage());
        idle(700);
        // A translation of minus its own height means the bar has slid fully above its place.
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5f);

        // The page is looked up again rather than reused, so the tap lands on whichever child is
        // currently in view.
        AppDriver.tap(currentPage());
        idle(700);
        assertEquals(0f, top.getTranslationY(), 0.5f);
    }
}
