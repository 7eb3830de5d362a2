/*
 * Reads temperature and humidity over the P2P signalling channel. NativeGetTemp fills a scratch
 * Temp, and on a 0 result its fields are copied into temp, which both builders wrap in a
 * GetTempResult. After a failure temp keeps its earlier value, null on a new object.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.entity.Temp;
import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;
import com.zaldefen.lan.result.GetTempResult;

public abstract class GetTempResponse extends BaseResponse<GetTempResult> {
    private Temp temp;
    public GetTempResponse(LanSession session) {
        super(session, BaseResult.PlatCmd.getTemp);
    }

    @Override
    protected GetTempResult getSuccessData(int resultCode) {
        return new GetTempResult(resultCode,temp);
    }

    @Override
    protected GetTempResult getFailedData(int resultCode) {
        return new GetTempResult(resultCode,temp);
    }

    @Override
    protected int doResquest(int channelNumber) {
        Temp tempTemp = new Temp();
        int result = session.NativeGetTemp(channelNumber, tempTemp);
        if (result == 0) {
            temp = new Temp();
            // The two string readings get new String copies; curtime and tempType are assigned
            // directly.
            temp.curHum = new String(tempTemp.curHum);
            temp.curTemp = new String(tempTemp.curTemp);
            temp.curtime = tempTemp.curtime;
            temp.tempType = tempTemp.tempType;
        }
        return result;
    }
}
