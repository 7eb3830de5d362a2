/*
 * Holds the views of activity_main as final fields, each set once by the constructor from the
 * views its subclass finds, plus the MainVM the layout is bound to. The subclass supplies
 * setViewmodel, and getViewmodel returns whatever is in mViewmodel, which is null until one is
 * set.
 */
package com.zaldefen.bikewificam.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import com.zaldefen.bikewificam.viewmodel.MainVM;
import com.zaldefen.bikewificam.views.video.VideoView;

/**
 * The binding of activity_main: its views with ids, in name order as the Impl passes them, and
 * the viewmodel variable.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    public final ImageView albumImg;
    public final ImageView bgImag;
    public final ImageView settingImg;
    public final ImageView takePhoto;
    public final ImageView takeReverse;
    public final ImageView takeVideo;
    public final ImageView videoImg;
    public final VideoView videoView;

    /**
     * Bindable gives this property its BR id, viewmodel, which is 1.
     */
    @Bindable
    protected MainVM mViewmodel;

    protected ActivityMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                  ImageView albumImg, ImageView bgImag, ImageView settingImg, ImageView takePhoto,
                                  ImageView takeReverse, ImageView takeVideo, ImageView videoImg, VideoView videoView) {
        // _localFieldCount tells the ViewDataBinding base how many observable fields the layout
        // watches.
        super(_bindingComponent, _root, _localFieldCount);
        this.albumImg = albumImg;
        this.bgImag = bgImag;
        this.settingImg = settingImg;
        this.takePhoto = takePhoto;
        this.takeReverse = takeReverse;
        this.takeVideo = takeVideo;
        this.videoImg = videoImg;
        this.videoView = videoView;
    }

    public abstract void setViewmodel(MainVM viewmodel);

    public MainVM getViewmodel() {
        return mViewmodel;
    }
}
