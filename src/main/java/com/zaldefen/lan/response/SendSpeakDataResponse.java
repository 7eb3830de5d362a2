/*
 * Sends a block of speak audio over the P2P signalling channel through NativeSendSpeakData, using
 * a private copy of the caller's bytes taken at construction.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class SendSpeakDataResponse extends BaseResponse<BaseResult> {
    protected byte[] data;
    protected int len;

    public SendSpeakDataResponse(LanSession session, byte[] speakData, int len) {
        super(session, BaseResult.PlatCmd.sendSpeakData);
        this.len = len;
        // Copies the first len bytes so the caller can reuse speakData; a negative len throws
        // NegativeArraySizeException and a len larger than speakData throws
        // IndexOutOfBoundsException.
        this.data = new byte[len];
        System.arraycopy(speakData, 0, data, 0, len);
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
        return session.NativeSendSpeakData(channelNumber,data,len);
    }
}
