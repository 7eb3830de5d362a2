/*
 * Pages a list of pictures in a ViewPager, one zoomable PhotoView per page, each loaded with Glide
 * from the picture directory by file name. A tap on any page calls the subclass's onItemSelected,
 * so the host decides what a tap does. The list can be swapped with update, which the caller must
 * follow with notifyDataSetChanged; because getItemPosition returns POSITION_NONE, every page is
 * then rebuilt from the new list.
 */
package com.zaldefen.bikewificam.ui.media.pic;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.domain.MediaInfo;
import com.zaldefen.bikewificam.util.FileUtils;
import com.zaldefen.bikewificam.views.ZoomImageView;

import java.io.File;
import java.util.List;

public abstract class PicPagerAdapter extends PagerAdapter implements ZoomImageView.OnSingleTapConfirmedListener {

    private List<MediaInfo> mediaInfos;
    private Context ct;

    public PicPagerAdapter(Context ct, List<MediaInfo> mediaInfos) {
        this.ct = ct;
        this.mediaInfos = mediaInfos;
    }

    /**
     * Replaces only the reference and does not tell the pager, so notifyDataSetChanged must follow
     * or getCount and the shown pages disagree.
     */
    public void update(List<MediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    @Override
    public int getCount() {
        return mediaInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(ct);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.enable();
        photoView.setOnClickListener(v -> onSingleTapConfirmed());

        MediaInfo mediaInfo = mediaInfos.get(position);
        // The path is the picture directory plus the MediaInfo file name; if loading fails, the
        // app icon is shown instead.
        Glide.with(ct).load(FileUtils.getPicDir() + File.separator + mediaInfo.fileName).error(R.mipmap.appicon).into(photoView);
        container.addView(photoView);
        // The view itself is the page key, which is why isViewFromObject compares by identity and
        // destroyItem removes the object as a View.
        return photoView;
    }

    /**
     * Every page is made again after notifyDataSetChanged, so none shows a picture of the old list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onSingleTapConfirmed() {
        onItemSelected();
    }

    public abstract void onItemSelected();
}
