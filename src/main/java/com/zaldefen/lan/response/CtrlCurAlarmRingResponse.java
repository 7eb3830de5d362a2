/*
 * Sends the ctrlCurAlarmRing command over the P2P signalling channel, forwarding the stored type
 * to NativeCtrlCurAlarmRing; both outcomes give a BaseResult with the command and the native code.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class CtrlCurAlarmRingResponse extends BaseResponse<BaseResult> {
    /**
     * 报警铃声控制参数
     */
    protected int type;

    public CtrlCurAlarmRingResponse(LanSession session, int type) {
        super(session, BaseResult.PlatCmd.ctrlCurAlarmRing);
        this.type = type;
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
        // type is passed on as given; no range check is made here.
        return session.NativeCtrlCurAlarmRing(channelNumber, type);
    }
}
