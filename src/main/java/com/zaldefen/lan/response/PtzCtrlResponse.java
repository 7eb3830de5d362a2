/*
 * Sends a PTZ control value over the P2P signalling channel through NativeSetPTZ and wraps the
 * native code in a BaseResult.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class PtzCtrlResponse extends BaseResponse<BaseResult> {

    private int ptz;

    public PtzCtrlResponse(LanSession session,int ptz) {
        // Names PM_CHANNEL explicitly, the same channel the two-argument constructor would pick.
        super(session, PM_CHANNEL, BaseResult.PlatCmd.ptz);
        this.ptz = ptz;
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
        return session.NativeSetPTZ(channelNumber,ptz);
    }
}
