/*
 * Reports whether an audio/video channel can be obtained as the connect command; no native request
 * is sent.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class ConnectResponse extends BaseResponse<BaseResult> {

    public ConnectResponse(LanSession session) {
        super(session, AM_CHANNEL,BaseResult.PlatCmd.connect);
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
        // Gives 0 for any channel of 0 or more and -1 otherwise; run only gets here after
        // checkAmChannel found a non-negative channel.
        return channelNumber>=0?0:-1;
    }

}
