package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

/**
 * Opens the audio stream. It passes AM_CHANNEL to the base constructor, as the other AM stream
 * requests do.
 */
public abstract class StartAudioResponse extends BaseResponse<BaseResult>
{

	public StartAudioResponse(LanSession session)
	{
		super(session, AM_CHANNEL, BaseResult.PlatCmd.startAudio);
	}

	@Override
	protected int doResquest(int channel)
	{
		// Only the channel is passed, and the native return is the retCode.
		return session.NativeAMOpenAudioStream(channel);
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
