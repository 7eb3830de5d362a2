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
	public void onEvent(LanDevice device, int eventType, int eventSubType,String eventData);

	/***
	 * 结果事件回调 
	 * @param result
	 */
	public void onEventResult(LanDevice device,BaseResult result);

}
