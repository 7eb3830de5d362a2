/*
 * Reads video brightness over the P2P signalling channel, where the native call returns the
 * brightness itself rather than a status code.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;
import com.zaldefen.lan.result.GetVideoBrightnessResult;

public abstract class GetVideoBrightnessResponse extends BaseResponse<GetVideoBrightnessResult> {
    /**
     * Last native return: a brightness of 0 or more, or a negative error.
     */
    private int brightness;

    public GetVideoBrightnessResponse(LanSession session) {
        super(session, BaseResult.PlatCmd.getVideoBrightness);
    }

    @Override
    protected GetVideoBrightnessResult getSuccessData(int resultCode) {
        return new GetVideoBrightnessResult(resultCode, brightness);
    }

    @Override
    protected GetVideoBrightnessResult getFailedData(int resultCode) {
        // Failure always reports -1, not the stored brightness.
        return new GetVideoBrightnessResult(resultCode, -1);
    }

    @Override
    protected int doResquest(int channelNumber) {
        /**
         *  >=0：表示成功，其他表示失败
         */
        brightness = session.NativeGetVideoBrightness(channelNumber);
        // A non-negative reading becomes SUCCESS and stays in brightness; a negative one becomes
        // the result code, so -3 gives resultCode -3 and a failure result carrying -1.
        return brightness>=0?BaseResult.ResultCode.SUCCESS:brightness;
    }
}
