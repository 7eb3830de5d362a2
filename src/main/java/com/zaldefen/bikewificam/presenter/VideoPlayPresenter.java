/*
 * Holds a video-play view for later use, and has no behavior beyond storing it.
 */
package com.zaldefen.bikewificam.presenter;

import com.zaldefen.bikewificam.ui.media.video.IVideoPlayView;

public class VideoPlayPresenter {

    private IVideoPlayView iVideoPlayView;

    public VideoPlayPresenter(IVideoPlayView iVideoPlayView){
        this.iVideoPlayView = iVideoPlayView;
    }
}
