package com.zaldefen.lan.callback;

import com.zaldefen.lan.LanDevice;
import com.zaldefen.lan.result.BaseResult;

/**
 * 事件回调
 */
public interface OnEventCallback {

	/***
	 * 错误码
	 */
	public void onEvent(LanDevice device, int msgid, int status,String arg);

	/***
	 * 结果事件回调 
	 * @param classResult
	 */
	public void onEventResult(LanDevice device,BaseResult classResult);

}
