package com.zaldefen.lan.entity;

/**
 * One Wi-Fi entry: filled by NativeGetWifiList and sent by NativeSetWifiInfo.
 */
public class WifiInfo {

	protected String wifiSsid;

	protected String password;

	/**
	 * Fields stay null or 0 until NativeGetWifiList fills them or a setter runs; the setters check
	 * nothing.
	 */
	protected int signalLevel;

	public String getWifiSsid() {
		return wifiSsid;
	}

	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getSignalLevel() {
		return signalLevel;
	}

	public void setSignalLevel(int signalLevel) {
		this.signalLevel = signalLevel;
	}
}
