package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

/**
 * Uses the three-argument base constructor with AM_CHANNEL, unlike the brightness request. The
 * native call it makes is NativeAMSwitchHdBd.
 */
public abstract class SetVideoQualityResponse extends BaseResponse<BaseResult>
{
	private int quality;
	public SetVideoQualityResponse(LanSession session, int quality) {
		super(session,AM_CHANNEL,BaseResult.PlatCmd.setVideoQuality);
		this.quality = quality;			
	}

	@Override
	protected BaseResult getSuccessData(int retCode) {
		return new BaseResult(BaseResult.PlatCmd.setVideoQuality,retCode);
	}

	@Override
	protected BaseResult getFailedData(int retCode) {
		return new  BaseResult(BaseResult.PlatCmd.setVideoQuality,retCode);
	}

	@Override
	protected int doResquest(int channel) {			
		// quality is sent unchanged as the value for the switch between the two streams.
		return session.NativeAMSwitchHdBd(channel,quality);
	}
	
}
