/*
 * Frees session resources. With NO_CHANNEL the channel check is skipped, then the P2P channel, the
 * audio/video channel and the session itself are released in that order. 0 is always reported.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

/**
 * 回收资源
 */
public abstract class ReleaseResponse extends BaseResponse<BaseResult> {

    public ReleaseResponse(LanSession session) {
        super(session, NO_CHANNEL,BaseResult.PlatCmd.release);
    }

    @Override
    protected BaseResult getSuccessData(int resultCode) {
        return new BaseResult(BaseResult.PlatCmd.release, resultCode);
    }

    @Override
    protected BaseResult getFailedData(int resultCode) {
        return new BaseResult(BaseResult.PlatCmd.release, resultCode);
    }

    @Override
    protected int doResquest(int channelNumber) {
        session.releasePmChannel();
        session.releaseAmChannel();
        // The session is released last, after both channels.
        session.releaseSession();
        return 0;
    }
}
