package com.zaldefen.bikewificam.ui.media.video;

/**
 * 视频播放视图层
 */
public interface IVideoPlayView {

}
