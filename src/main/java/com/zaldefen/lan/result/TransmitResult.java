/*
 * Result of a transmit command, carrying the returned text.
 */
package com.zaldefen.lan.result;

public class TransmitResult extends BaseResult {

	private String transmitInfo;

	public TransmitResult(int code,String transmitInfo) {
		// The command is always transmit, whatever the caller sent.
		super(PlatCmd.transmit, code);
		this.transmitInfo = transmitInfo;
	}

	public String getTransmitInfo() {
		return transmitInfo;
	}

	@Override
	public String toString() {
		return "TransmitResult [transmitInfo=" + transmitInfo + ", platCmd=" + platCmd + ", responseCode="
				+ responseCode + "]";
	}

}
