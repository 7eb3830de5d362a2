package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

/**
 * Passes 101 to the base constructor instead of 100. type is forwarded unchanged to the native LED
 * request.
 */
public abstract class SysReqLedResponse extends BaseResponse<BaseResult>
{
	private int type;

	public SysReqLedResponse(LanSession session,int type)
	{
		super(session, 101, BaseResult.PlatCmd.sysReqLed);
		this.type=type;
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
		return session.NativeSysReqLed(channel,type);
	}
}
