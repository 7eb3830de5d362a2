/*
 * Reads the device's Wi-Fi list over the P2P signalling channel. NativeGetWifiList fills a scratch
 * list. On a 0 result each entry's password, signal level and SSID are copied into new WifiInfo
 * objects in wifiInfos. Both builders wrap wifiInfos, so a failure result holds null on a new
 * object, or else the earlier list.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.entity.WifiInfo;
import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;
import com.zaldefen.lan.result.GetDeviceWifiInfoResult;

import java.util.ArrayList;
import java.util.List;

public abstract class GetDeviceWifiInfoResponse extends BaseResponse<GetDeviceWifiInfoResult> {

    private List<WifiInfo> wifiInfos;
    public GetDeviceWifiInfoResponse(LanSession session) {
        super(session, BaseResult.PlatCmd.getDeviceWifiInfo);
    }

    @Override
    protected GetDeviceWifiInfoResult getSuccessData(int resultCode) {
        return new GetDeviceWifiInfoResult(resultCode,wifiInfos);
    }

    @Override
    protected GetDeviceWifiInfoResult getFailedData(int resultCode) {
        return new GetDeviceWifiInfoResult(resultCode,wifiInfos);
    }

    @Override
    protected int doResquest(int channelNumber) {
        List<WifiInfo> tempInfoList = new ArrayList<WifiInfo>();
        int result = session.NativeGetWifiList(channelNumber, tempInfoList);
        if (result == 0) {
            // A new list on each success, so a list already handed out with an earlier result is
            // not changed.
            wifiInfos = new ArrayList<WifiInfo>();
            for (WifiInfo tempInfo:tempInfoList) {
                WifiInfo info = new WifiInfo();
                info.setPassword(new String(tempInfo.getPassword()));
                info.setSignalLevel(tempInfo.getSignalLevel());
                info.setWifiSsid(new String(tempInfo.getWifiSsid()));
                wifiInfos.add(info);
            }
        }
        // The scratch list is emptied on every path; the copies in wifiInfos are separate objects.
        tempInfoList.clear();
        return result;
    }
}
