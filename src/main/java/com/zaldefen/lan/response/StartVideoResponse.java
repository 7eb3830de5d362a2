/*
 * Opens the video stream on the channel that the base constructor was given as AM_CHANNEL.
 * doResquest times the native open call and logs it, and both hooks wrap the returned code in a
 * BaseResult.
 */
package com.zaldefen.lan.response;

import android.util.Log;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class StartVideoResponse extends BaseResponse<BaseResult>
{

	public StartVideoResponse(LanSession session)
	{
		super(session, AM_CHANNEL, BaseResult.PlatCmd.startVideo);
	}

	@Override
	protected int doResquest(int channel)
	{
		// Wall-clock start time. The second log line subtracts it to give the milliseconds spent
		// inside the native open.
		long startTime = System.currentTimeMillis();
		Log.d("LanDebug", "NativeAMOpenVideoStream start,channel=" + channel);
		// The log calls bracket only this call, so the logged time leaves out the base class's own
		// work. The return value is passed on unchanged.
		int ret = session.NativeAMOpenVideoStream(channel);
		Log.d("LanDebug",
				"NativeAMOpenVideoStream end,channel=" + channel + ":time=" + (System.currentTimeMillis() - startTime));
		return ret;
	}

	@Override
	protected BaseResult getSuccessData(int retCode)
	{
		return new BaseResult(cmd, retCode);
	}

	@Override
	protected BaseResult getFailedData(int retCode)
	{
		return new BaseResult(cmd, retCode);
	}

}
