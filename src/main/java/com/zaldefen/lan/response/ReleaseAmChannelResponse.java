/*
 * Releases the session's audio/video channel. NO_CHANNEL makes checkChannel pass without asking
 * the session, so doResquest always runs.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class ReleaseAmChannelResponse extends BaseResponse<BaseResult> {

    public ReleaseAmChannelResponse(LanSession session) {
        super(session, NO_CHANNEL,BaseResult.PlatCmd.releaseAmChannel);
    }

    @Override
    protected BaseResult getSuccessData(int resultCode) {
        return new BaseResult(BaseResult.PlatCmd.releaseAmChannel, resultCode);
    }

    @Override
    protected BaseResult getFailedData(int resultCode) {
        return new BaseResult(BaseResult.PlatCmd.releaseAmChannel, resultCode);
    }

    @Override
    protected int doResquest(int channelNumber) {
        session.releaseAmChannel();
        // Returns 0 whatever releaseAmChannel did, so this command never reports a failure code.
        return 0;
    }

}
