/*
 * Asks the device to take a photo over the P2P signalling channel through NativeDevTakePhoto; both
 * outcomes give a BaseResult with the command and the native code.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class DevTakePhotoResponse extends BaseResponse<BaseResult> {

    public DevTakePhotoResponse(LanSession session) {
        super(session, BaseResult.PlatCmd.devTakePhoto);
    }

    @Override
    protected BaseResult getSuccessData(int resultCode) {
        return new BaseResult(cmd, resultCode);
    }

    @Override
    protected BaseResult getFailedData(int resultCode) {
        return new BaseResult(cmd, resultCode);
    }

    @Override
    protected int doResquest(int channelNumber) {
        return session.NativeDevTakePhoto(channelNumber);
    }
}
