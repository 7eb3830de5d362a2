package com.zaldefen.bikewificam.views;

/**
 * The photo viewer's zoomable image; its pages are PhotoViews now, so only the single-tap
 * listener that PicPagerAdapter implements is kept here.
 */
public class ZoomImageView {

    /**
     * PicPagerAdapter implements this; the callback carries no tap position or view.
     */
    public interface OnSingleTapConfirmedListener {
        void onSingleTapConfirmed();
    }
}
