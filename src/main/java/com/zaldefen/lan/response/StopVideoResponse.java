/*
 * Closes the video stream: doResquest makes the native close call with the channel supplied by the
 * base, and both hooks wrap the returned code in a BaseResult built from the inherited cmd.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

/**
 * Closes the video stream and passes AM_CHANNEL to the base constructor, matching
 * StartVideoResponse.
 */
public abstract class StopVideoResponse extends BaseResponse<BaseResult>
{

	public StopVideoResponse(LanSession session)
	{
		super(session, AM_CHANNEL, BaseResult.PlatCmd.stopVideo);
	}

	@Override
	protected BaseResult getSuccessData(int retCode)
	{
		// Same construction as getFailedData, so only retCode separates success from failure.
		return new BaseResult(cmd, retCode);
	}

	@Override
	protected BaseResult getFailedData(int retCode)
	{
		return new BaseResult(cmd, retCode);
	}

	@Override
	protected int doResquest(int channel)
	{
		// Unlike StartVideoResponse, this call is not timed or logged.
		return session.NativeAMCloseVideoStream(channel);
	}

}
