/*
 * Sets the audio switch over the P2P signalling channel, passing the stored status and level
 * unchanged to NativeSetAudioSwitch; both outcomes give a BaseResult with the command and the
 * native code.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class SetAudioSwitchResponse extends BaseResponse<BaseResult> {
    protected int status;
    protected int level;

    public SetAudioSwitchResponse(LanSession session, int status, int level) {
        super(session, BaseResult.PlatCmd.setAudioSwitch);
        this.status = status;
        this.level = level;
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
        return session.NativeSetAudioSwitch(channelNumber, status, level);
    }
}
