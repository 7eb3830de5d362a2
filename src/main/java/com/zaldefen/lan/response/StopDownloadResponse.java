/*
 * Stops a video download: the DownloadInfo given to the constructor goes by reference to the
 * native stop call with the channel, and both hooks return a BaseResult tagged stopDownload.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.entity.DownloadInfo;
import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class StopDownloadResponse extends BaseResponse<BaseResult>
{
	private DownloadInfo info;

	/**
	 * Uses the two-argument base constructor with no channel constant, like StartDownLoadResponse.
	 */
	public StopDownloadResponse(LanSession session, DownloadInfo info)
	{
		super(session, BaseResult.PlatCmd.stopDownload);

		// Only the reference is stored. The object passed to the native call is whatever info
		// holds when doResquest runs.
		this.info = info;
	}

	@Override
	protected BaseResult getSuccessData(int retCode)
	{
		return new BaseResult(BaseResult.PlatCmd.stopDownload, retCode);
	}

	@Override
	protected BaseResult getFailedData(int retCode)
	{
		return new BaseResult(BaseResult.PlatCmd.stopDownload, retCode);
	}

	@Override
	protected int doResquest(int channel)
	{
		return session.NativeStopDownloadVideo(channel, info);
	}

}
