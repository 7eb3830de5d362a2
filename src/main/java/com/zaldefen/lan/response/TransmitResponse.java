/*
 * Sends a free-form string request and collects a string reply. doResquest creates a fresh
 * DataCarrier and gives it to the native transmit call with the request text, and both hooks read
 * strData from that carrier into a TransmitResult.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.entity.DataCarrier;
import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;
import com.zaldefen.lan.result.TransmitResult;

public abstract class TransmitResponse extends BaseResponse<TransmitResult>
{
	/**
	 * Created anew on each doResquest and null before the first one, so a reply from an earlier
	 * request is never carried over.
	 */
	private DataCarrier data;
	private String requestTransmit;

	public TransmitResponse(LanSession session, String requestTransmit)
	{
		super(session, BaseResult.PlatCmd.transmit);

		this.requestTransmit = requestTransmit;
	}

	@Override
	protected TransmitResult getSuccessData(int retCode)
	{
		// Reads data without a null check, so this relies on doResquest having run first.
		return new TransmitResult(retCode, data.strData);
	}

	@Override
	protected TransmitResult getFailedData(int retCode)
	{
		// Allows for data being null, for example when failure is reported before doResquest has
		// created the carrier.
		return new TransmitResult(retCode, data == null ? null : data.strData);
	}

	@Override
	protected int doResquest(int channel)
	{
		// Created before the native call so the call has a carrier to fill. Both hooks then read
		// strData from it.
		data = new DataCarrier();

		return session.NativeTransmit(channel, requestTransmit, data);
	}


}
