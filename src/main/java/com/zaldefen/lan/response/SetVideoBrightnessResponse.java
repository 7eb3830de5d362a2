package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

/**
 * Sends a brightness setting. brightness is passed unchanged to the native call, and its int return
 * becomes the retCode.
 */
public abstract class SetVideoBrightnessResponse extends BaseResponse<BaseResult>
{

	protected int brightness;

	public SetVideoBrightnessResponse(LanSession session, int brightness)
	{
		super(session, BaseResult.PlatCmd.setVideoBrightness);

		this.brightness = brightness;
	}

	/**
	 * Both outcomes carry the same command, so only retCode tells success from failure.
	 */
	@Override
	protected BaseResult getSuccessData(int retCode)
	{
		return new BaseResult(BaseResult.PlatCmd.setVideoBrightness, retCode);
	}

	@Override
	protected BaseResult getFailedData(int retCode)
	{
		return new BaseResult(BaseResult.PlatCmd.setVideoBrightness, retCode);
	}

	@Override
	protected int doResquest(int channel)
	{
		return session.NativeSetVideoBrightness(channel, brightness);
	}

}
