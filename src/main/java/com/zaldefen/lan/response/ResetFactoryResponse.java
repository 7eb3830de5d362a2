/*
 * Resets the device to factory settings over the P2P signalling channel through
 * NativeResetFactory; both outcomes give a BaseResult with the resetFactory command and the native
 * code.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class ResetFactoryResponse extends BaseResponse<BaseResult> {

    public ResetFactoryResponse(LanSession session) {
        super(session, BaseResult.PlatCmd.resetFactory);
    }

    @Override
    protected BaseResult getSuccessData(int resultCode) {
        return new BaseResult(BaseResult.PlatCmd.resetFactory, resultCode);
    }

    @Override
    protected BaseResult getFailedData(int resultCode) {
        return new BaseResult(BaseResult.PlatCmd.resetFactory, resultCode);
    }

    @Override
    protected int doResquest(int channelNumber) {
        return session.NativeResetFactory(channelNumber);
    }
}
