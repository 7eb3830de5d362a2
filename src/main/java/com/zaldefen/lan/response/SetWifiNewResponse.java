/*
 * Sends new Wi-Fi credentials: the constructor stores the network name and password, doResquest
 * forwards both unchanged with the channel, and both hooks wrap the native return code in a
 * BaseResult built from the inherited cmd.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class SetWifiNewResponse extends BaseResponse<BaseResult>
{

	private String ssid;

	/**
	 * Private, so subclasses cannot read it back once it is stored.
	 */
	private String psw;

	public SetWifiNewResponse(LanSession session, String ssid, String psw)
	{
		super(session, BaseResult.PlatCmd.setWifiNew);

		this.ssid = ssid;
		this.psw = psw;
	}

	@Override
	protected BaseResult getSuccessData(int retCode)
	{
		return new BaseResult(cmd, retCode);
	}

	@Override
	protected BaseResult getFailedData(int retCode)
	{
		return new BaseResult(cmd, retCode);
	}


	@Override
	protected int doResquest(int channel)
	{
		return session.NativeSetWifiNew(channel, ssid, psw);
	}
}
