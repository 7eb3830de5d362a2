package com.zaldefen.lan.callback;

import com.zaldefen.lan.entity.AvFrame;

/***
 * 音视频数据回调
 */
public interface OnAvFrameCallback {

	/**
	 * 视频帧数据
	 * 
	 * @param frame
	 */
	public void onAvFrame(AvFrame frame);
}
