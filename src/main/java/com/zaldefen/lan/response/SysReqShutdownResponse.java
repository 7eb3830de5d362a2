/*
 * Asks the device to shut down: doResquest makes the native shutdown call with the channel, and
 * both hooks wrap its return code in a BaseResult built from the inherited cmd.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

/**
 * Passes AM_CHANNEL to the base constructor and sends no argument besides the channel.
 */
public abstract class SysReqShutdownResponse extends BaseResponse<BaseResult>
{

	public SysReqShutdownResponse(LanSession session)
	{
		super(session, AM_CHANNEL, BaseResult.PlatCmd.sysReqShutdown);
	}

	@Override
	protected BaseResult getSuccessData(int retCode)
	{
		// Success and failure results are built identically, so callers must read retCode to tell
		// them apart.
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
		return session.NativeSysReqShutdown(channel);
	}

}
