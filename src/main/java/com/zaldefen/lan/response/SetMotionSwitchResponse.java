/*
 * Sends the motion-detection switch command: the constructor keeps the switch state and level,
 * doResquest forwards both with the channel to the native session, and both result hooks build a
 * BaseResult tagged setMotionSwitch.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

/**
 * 设置移动侦测回应
 */
public abstract class SetMotionSwitchResponse extends BaseResponse<BaseResult>
{

	/**
	 * Protected, so concrete subclasses can read or change it before the request is sent.
	 */
	protected int switchStatus;

	protected int level;

	public SetMotionSwitchResponse(LanSession session, int switchStatus, int level)
	{
		super(session, BaseResult.PlatCmd.setMotionSwitch);

		this.switchStatus = switchStatus;
		this.level = level;
	}

	@Override
	protected BaseResult getSuccessData(int retCode)
	{
		// Success and failure results are built identically, so only retCode tells the two
		// outcomes apart.
		return new BaseResult(BaseResult.PlatCmd.setMotionSwitch, retCode);
	}

	@Override
	protected BaseResult getFailedData(int retCode)
	{
		return new BaseResult(BaseResult.PlatCmd.setMotionSwitch, retCode);
	}


	@Override
	protected int doResquest(int channel)
	{
		return session.NativeSetMotionSwitch(channel, switchStatus, level);
	}
}
