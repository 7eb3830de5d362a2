/*
 * Sends Wi-Fi or access-point settings over the P2P signalling channel, packing ssid, psw and
 * level into a WifiInfo and passing it with the raw type to NativeSetWifiInfo.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.entity.WifiInfo;
import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class SetDeviceWifiInfoResponse extends BaseResponse<BaseResult> {


    public static final int TYPE_AP_SETTING = 10;

    public static final int TYPE_WIFI_SETTING = 11;

    /**
     * WiFi名称
     */
    private String ssid;


    /**
     * wifi密码
     */
    private String psw;


    /**
     * 信号等级
     */
    private int level;

    /**
     * 设置类型
     * TYPE_WIFI_SETTING：WiFi设置，其他：AP设置
     */
    private int type;


    public SetDeviceWifiInfoResponse(LanSession session, String ssid, String psw, int level,int type) {
        // Only TYPE_WIFI_SETTING selects setDeviceWifi; TYPE_AP_SETTING or any other value, such
        // as 0, selects setDeviceAp, while type itself is still forwarded unchanged.
        super(session, type == TYPE_WIFI_SETTING ? BaseResult.PlatCmd.setDeviceWifi: BaseResult.PlatCmd.setDeviceAp);
        this.ssid = ssid;
        this.psw = psw;
        this.level = level;
        this.type = type;
    }

    @Override
    protected int doResquest(int channelNumber) {
        // A new WifiInfo is built on each call from the stored fields.
        WifiInfo info  = new WifiInfo();
        info.setWifiSsid(ssid);
        info.setPassword(psw);
        info.setSignalLevel(level);
        return session.NativeSetWifiInfo(channelNumber,info,type);
    }

    @Override
    protected BaseResult getSuccessData(int resultCode) {
        return new BaseResult(cmd,resultCode);
    }

    @Override
    protected BaseResult getFailedData(int resultCode) {
        return new BaseResult(cmd,resultCode);
    }
}
