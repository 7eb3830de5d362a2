/*
 * Starts two-way talk: doResquest makes the native start-speak call with only the channel, and
 * both hooks wrap the returned code in a BaseResult built from the inherited cmd.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class StartSpeakResponse extends BaseResponse<BaseResult>
{

	public StartSpeakResponse(LanSession session)
	{
		// No channel constant is passed, unlike the AM stream requests.
		super(session, BaseResult.PlatCmd.startSpeak);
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
		return session.NativeStartSpeak(channel);
	}

}
