/*
 * Sends the temperature-alarm switch command: the constructor keeps the on/off status, type and
 * the two threshold strings, and doResquest passes all four with the channel to the native
 * session.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class SetTempSwitchResponse extends BaseResponse<BaseResult>
{

	protected int status;

	protected int tempType;

	/**
	 * Kept as a string and sent as-is. Nothing here parses it or checks it against minVal.
	 */
	protected String maxVal;

	protected String minVal;

	public SetTempSwitchResponse(LanSession session, int status, int tempType, String maxVal, String minVal)
	{
		super(session, BaseResult.PlatCmd.setTempSwitch);

		this.status = status;
		this.tempType = tempType;
		this.maxVal = maxVal;
		this.minVal = minVal;
	}

	@Override
	protected BaseResult getSuccessData(int retCode)
	{
		// Uses the inherited cmd rather than a PlatCmd constant, and getFailedData builds the same
		// result.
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
		return session.NativeSetTempSwitch(channel, status, tempType, maxVal, minVal);
	}

}
