/*
 * Result of the temperature request, fixed to getTemp, holding the returned Temp.
 */
package com.zaldefen.lan.result;

import com.zaldefen.lan.entity.Temp;

public class GetTempResult extends BaseResult {

	private Temp temp;

	public GetTempResult(int code,Temp temp) {
		super(PlatCmd.getTemp, code);
		this.temp = temp;
	}

	public Temp getTemp() {
		return temp;
	}

	@Override
	public String toString() {
		return "GetTempResult [temp=" + temp + ", platCmd=" + platCmd + ", responseCode=" + responseCode + "]";
	}

}
