/*
 * Result that carries the device attributes alongside the base command and response code.
 */
package com.zaldefen.lan.result;

import com.zaldefen.lan.entity.DeviceAttr;

public class GetDevAttrResult extends BaseResult{

	protected DeviceAttr attr;

	public GetDevAttrResult(PlatCmd cmd,int code,DeviceAttr attr) {
		super(cmd, code);
		this.attr = attr;
	}
	
	public DeviceAttr getDeviceAttr() {
		return this.attr;
	}

}
