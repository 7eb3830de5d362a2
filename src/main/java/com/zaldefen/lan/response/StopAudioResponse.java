/*
 * Closes the audio stream: doResquest makes the native close call with the channel supplied by the
 * base, and both hooks wrap the returned code in a BaseResult built from the inherited cmd.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

/**
 * Closes the audio stream and passes AM_CHANNEL to the base constructor, matching
 * StartAudioResponse.
 */
public abstract class StopAudioResponse extends BaseResponse<BaseResult>
{

	public StopAudioResponse(LanSession session)
	{
		super(session, AM_CHANNEL, BaseResult.PlatCmd.stopAudio);
	}

	@Override
	protected int doResquest(int channel)
	{
		// The channel value comes in from the base class. No argument other than the channel is
		// sent.
		return session.NativeAMCloseAudioStream(channel);
	}

	@Override
	protected BaseResult getSuccessData(int retCode)
	{
		// Same construction as getFailedData, so callers tell the outcomes apart by retCode alone.
		return new BaseResult(cmd, retCode);
	}

	@Override
	protected BaseResult getFailedData(int retCode)
	{
		return new BaseResult(cmd, retCode);
	}
}
