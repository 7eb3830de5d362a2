/*
 * Fetches device attributes over the P2P signalling channel. doResquest lets NativeGetDevAttr fill
 * a scratch DeviceAttr and, on a 0 result, copies it field by field into attr. Both result
 * builders wrap attr in a GetDevAttrResult. After a failure attr keeps its earlier value, null on
 * a new object, so a failure result may carry null attributes.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.entity.DeviceAttr;
import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;
import com.zaldefen.lan.result.GetDevAttrResult;

public abstract class GetDevAttrResponse extends BaseResponse<GetDevAttrResult> {
    /**
     * Written by doResquest only on a 0 result and read by the result builders right after it in
     * run.
     */
    protected DeviceAttr attr;

    public GetDevAttrResponse(LanSession session) {
        super(session, BaseResult.PlatCmd.getDevAttr);
    }

    @Override
    protected GetDevAttrResult getSuccessData(int resultCode) {
        return new GetDevAttrResult(cmd, resultCode, attr);
    }

    @Override
    protected GetDevAttrResult getFailedData(int resultCode) {
        return new GetDevAttrResult(cmd, resultCode, attr);
    }

    @Override
    protected int doResquest(int channelNumber) {
        // Scratch object given to native code to fill.
        DeviceAttr tempattr = new DeviceAttr();
        int result = session.NativeGetDevAttr(channelNumber, tempattr);
        if (result == 0) {
            attr = new DeviceAttr();
            // String fields are rebuilt with new String, so attr gets its own String instances; a
            // null string field in the scratch object would throw a NullPointerException here.
            attr.devName = new String(tempattr.devName);
            attr.devId = new String(tempattr.devId);
            attr.wifiMac = new String(tempattr.wifiMac);
            attr.lineMac = new String(tempattr.lineMac);
            attr.devType = new String(tempattr.devType);
            attr.fw = new String(tempattr.fw);
            attr.hw = new String(tempattr.hw);
            // The remaining fields are copied by plain assignment.
            attr.allSafety = tempattr.allSafety;
            attr.loopVideo = tempattr.loopVideo;
            attr.wdr = tempattr.wdr;
            attr.recordDuration = new String(tempattr.recordDuration);
            attr.motion = tempattr.motion;
            attr.noise = tempattr.noise;
            attr.night = tempattr.night;
            attr.alarmtone = tempattr.alarmtone;
            attr.MotionSensitivity = tempattr.MotionSensitivity;
            attr.AudioSensitivity = tempattr.AudioSensitivity;
            attr.TemperatureAlarm = tempattr.TemperatureAlarm;
            attr.Upperlimit = tempattr.Upperlimit;
            attr.Lowerlimit = tempattr.Lowerlimit;
            attr.tempType = tempattr.tempType;
            attr.lowbatery = tempattr.lowbatery;
            attr.PlayCradlesong = tempattr.PlayCradlesong;
            attr.apSsid = new String(tempattr.apSsid);
            attr.apPsw = new String(tempattr.apPsw);
        }
        return result;
    }
}
