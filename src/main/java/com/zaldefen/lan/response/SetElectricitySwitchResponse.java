/*
 * Sets the electricity switch over the P2P signalling channel by passing onOff unchanged to
 * NativeSetElectricitySwitch; both outcomes give a BaseResult with the command and the native
 * code.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class SetElectricitySwitchResponse extends BaseResponse<BaseResult> {
    protected int onOff;

    public SetElectricitySwitchResponse(LanSession session, int onOff) {
        super(session, BaseResult.PlatCmd.setElectricitySwitch);
        this.onOff = onOff;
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
        return session.NativeSetElectricitySwitch(channelNumber, onOff);
    }
}
