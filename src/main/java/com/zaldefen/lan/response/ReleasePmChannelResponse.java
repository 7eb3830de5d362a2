/*
 * Releases the session's P2P signalling channel. NO_CHANNEL makes checkChannel pass without asking
 * the session, so doResquest always runs.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

/**
 * 释放P2P信令通道
 */
public abstract class ReleasePmChannelResponse extends BaseResponse<BaseResult> {

    public ReleasePmChannelResponse(LanSession session) {
        super(session, NO_CHANNEL,BaseResult.PlatCmd.releasePmChannel);
    }

    @Override
    protected BaseResult getSuccessData(int resultCode) {
        return new BaseResult(BaseResult.PlatCmd.releasePmChannel, resultCode);
    }

    @Override
    protected BaseResult getFailedData(int resultCode) {
        return new BaseResult(BaseResult.PlatCmd.releasePmChannel, resultCode);
    }

    @Override
    protected int doResquest(int channelNumber) {
        session.releasePmChannel();
        // Returns 0 whatever releasePmChannel did, so the outcome always goes through the success
        // path.
        return 0;
    }
}
