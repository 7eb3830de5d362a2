/*
 * Sends the calibrationTime command over the P2P signalling channel, passing the stored date and
 * time strings unchanged to NativeCalibrationTime; success and failure both give a plain
 * BaseResult holding the command and the native result code.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class CalibrationTimeResponse extends BaseResponse<BaseResult> {
    private String date;
    private String time;

    public CalibrationTimeResponse(LanSession session, String date, String time) {
        super(session, BaseResult.PlatCmd.calibrationTime);
        this.date = date;
        this.time = time;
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
        return session.NativeCalibrationTime(channelNumber, date, time);
    }
}
