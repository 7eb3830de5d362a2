package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

/**
 * Passes PM_CHANNEL to the base constructor instead of AM_CHANNEL. status is forwarded unchanged to
 * the native LED request.
 */
public abstract class SysReqLedResponse extends BaseResponse<BaseResult>
{
	private int status;

	public SysReqLedResponse(LanSession session,int status)
	{
		super(session, PM_CHANNEL, BaseResult.PlatCmd.sysReqLed);
		this.status=status;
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
		// The native int return is the retCode for both result paths.
		return session.NativeSysReqLed(channel,status);
	}
}
