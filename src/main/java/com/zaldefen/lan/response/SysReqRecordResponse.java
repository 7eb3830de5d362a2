package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

/**
 * Passes PM_CHANNEL to the base constructor, like SysReqLedResponse. status is forwarded unchanged
 * to the native record request.
 */
public abstract class SysReqRecordResponse extends BaseResponse<BaseResult>
{
	private int status;

	public SysReqRecordResponse(LanSession session,int status)
	{
		super(session, PM_CHANNEL, BaseResult.PlatCmd.sysReqRecord);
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
		// The native int return becomes the retCode, whichever result the base class builds.
		return session.NativeSysReqRecord(channel,status);
	}
}
