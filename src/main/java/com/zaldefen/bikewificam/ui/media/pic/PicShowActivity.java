/*
 * Full-screen viewer for stored pictures: it reads the selected file name from the intent and
 * hands it to PicShowPresenter, which calls back through IPicShowView with the list and start
 * position. Each page change passes the new index to the presenter, which reports the file whose
 * name goes in the top bar. A tap on a picture slides that bar out of view or back. oldPosition
 * remembers the last page reached, so a reloaded list keeps the viewer on it.
 */
package com.zaldefen.bikewificam.ui.media.pic;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldefen.bikewificam.BaseActivity;
import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.domain.MediaInfo;
import com.zaldefen.bikewificam.presenter.PicShowPresenter;

import java.text.SimpleDateFormat;
import java.util.List;

public class PicShowActivity extends BaseActivity implements IPicShowView, ViewPager.OnPageChangeListener,View.OnClickListener{

    private ViewPager mViewPager;

    /**
     * -1 means no page has been selected yet, so the position given by the presenter is used as
     * is.
     */
    private int oldPosition = -1;
    private TextView mTvFileName;
    private ImageButton mIbtnBack;
    private PicShowPresenter mShowPresenter;
    private SimpleDateFormat simpleDateFormat;
    private PicPagerAdapter mPagerAdapter;
    private View mViewTop;

    private boolean isShow = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_show);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        mViewTop = findViewById(R.id.rl_top);
        mTvFileName = (TextView) findViewById(R.id.tv_file_name);
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String selectedFileName = getIntent().getStringExtra("EXTRA_SELECTED_NAME");
        mShowPresenter = new PicShowPresenter(this, selectedFileName);

        mViewPager.addOnPageChangeListener(this);
        mIbtnBack.setOnClickListener(this);
    }


    @Override
    public void onPageSelected(int position) {
        oldPosition = position;
        mShowPresenter.updateItemSelectedInfo(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void setMediaInfoList(List<MediaInfo> mediaInfoList, int position) {
        // The adapter is built on the first call only; later calls reuse it with the new list, and
        // its POSITION_NONE rule makes notifyDataSetChanged rebuild every page.
        if (mPagerAdapter == null) {
            mPagerAdapter = new PicPagerAdapter(this, mediaInfoList) {
                @Override
                public void onItemSelected() {
                    handleItemSelected();
                }
            };
            mViewPager.setAdapter(mPagerAdapter);
        } else {
            mPagerAdapter.update(mediaInfoList);
            mPagerAdapter.notifyDataSetChanged();
        }
        // Stay on the page the user last selected, if any
        if(position != oldPosition && oldPosition != -1){
            position = oldPosition;
        }
        // Example: after a reload the presenter passes 0 but the user had swiped to 3, so the
        // pager returns to page 3 without animation.
        mViewPager.setCurrentItem(position, false);
    }

    private void handleItemSelected() {
        // Moving the bar up by its own height hides it above the screen and 0 puts it back; isShow
        // flips after each tap, so taps alternate between hiding and showing.
        float translationY = isShow ? -mViewTop.getHeight() : 0f;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mViewTop, "translationY", translationY);
        objectAnimator.setDuration(200);
        objectAnimator.start();
        isShow = !isShow;
    }

    @Override
    public void showMediaInfoSelectedView(MediaInfo mediaInfo) {
        mTvFileName.setText(mediaInfo.fileName);
    }


    @Override
    public void deleteFile() {
        mShowPresenter.deleteFile();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_back:
                finish();
                break;
            default:
                break;
        }
    }

}
