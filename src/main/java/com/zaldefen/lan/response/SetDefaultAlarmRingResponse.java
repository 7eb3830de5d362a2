/*
 * Sets the default alarm ring over the P2P signalling channel by passing ringNum unchanged to
 * NativeSetDefaultAlarmRing; both outcomes give a BaseResult with the command and the native code.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class SetDefaultAlarmRingResponse extends BaseResponse<BaseResult> {
    protected int ringNum;

    public SetDefaultAlarmRingResponse(LanSession session, int ringNum) {
        super(session, BaseResult.PlatCmd.setDefaultAlarmRing);
        this.ringNum = ringNum;
    }

    @Override
    protected BaseResult getSuccessData(int resultCode) {
        return new BaseResult(this.cmd, resultCode);
    }

    @Override
    protected BaseResult getFailedData(int resultCode) {
        return new BaseResult(this.cmd, resultCode);
    }

    @Override
    protected int doResquest(int channelNumber) {
        return session.NativeSetDefaultAlarmRing(channelNumber, ringNum);
    }
}
