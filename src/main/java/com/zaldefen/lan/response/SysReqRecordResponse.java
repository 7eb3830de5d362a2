package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

/**
 * Passes 101 to the base constructor, like SysReqLedResponse. type is forwarded unchanged to the
 * native record request.
 */
public abstract class SysReqRecordResponse extends BaseResponse<BaseResult>
{
	private int type;

	public SysReqRecordResponse(LanSession session,int type)
	{
		super(session, 101, BaseResult.PlatCmd.sysReqRecord);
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
		// The native int return becomes the retCode, whichever result the base class builds.
		return session.NativeSysReqRecord(channel,type);
	}
}
