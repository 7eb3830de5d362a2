/*
 * Stops two-way talk: doResquest makes the native stop-speak call with only the channel, and both
 * hooks wrap the returned code in a BaseResult built from the inherited cmd.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class StopSpeakResponse extends BaseResponse<BaseResult>
{

	public StopSpeakResponse(LanSession session)
	{
		// No channel constant is passed, matching StartSpeakResponse.
		super(session, BaseResult.PlatCmd.stopSpeak);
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

	@Override
	protected int doResquest(int channel)
	{
		return session.NativeStopSpeak(channel);
	}
}
