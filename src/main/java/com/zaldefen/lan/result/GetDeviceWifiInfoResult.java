/*
 * Result of the device Wi-Fi list request, holding the returned networks.
 */
package com.zaldefen.lan.result;

import com.zaldefen.lan.entity.WifiInfo;

import java.util.List;

/**
 * 获取设备Wifi列表
 *
 */
public class GetDeviceWifiInfoResult extends BaseResult {

	private List<WifiInfo> wifiInfoList;

	/**
	 * The command is fixed to getDeviceWifiInfo; the list reference is stored as passed.
	 */
	public GetDeviceWifiInfoResult(int code,List<WifiInfo> wifiInfoList) {
		super(PlatCmd.getDeviceWifiInfo,code);
		this.wifiInfoList = wifiInfoList;
	}

	public List<WifiInfo> getWifiInfoList() {
		return wifiInfoList;
	}

	@Override
	public String toString() {
		return "GetDeviceWifiInfoResult [wifiInfoList=" + wifiInfoList + ", platCmd=" + platCmd + ", responseCode="
				+ responseCode + "]";
	}

}
