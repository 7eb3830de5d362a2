/*
 * Starts a video download: the DownloadInfo given to the constructor goes by reference to the
 * native call with the channel, and both hooks return a BaseResult tagged startDownload.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.entity.DownloadInfo;
import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class StartDownLoadResponse extends BaseResponse<BaseResult>
{
	private DownloadInfo info;

	/**
	 * Uses the two-argument base constructor, so no AM or PM channel constant is chosen here.
	 */
	public StartDownLoadResponse(LanSession session, DownloadInfo info)
	{
		super(session, BaseResult.PlatCmd.startDownload);

		// Only the reference is kept. Changes made to info before doResquest runs are what gets
		// sent.
		this.info = info;
	}

	@Override
	protected BaseResult getSuccessData(int retCode)
	{
		return new BaseResult(BaseResult.PlatCmd.startDownload, retCode);
	}

	@Override
	protected BaseResult getFailedData(int retCode)
	{
		return new BaseResult(BaseResult.PlatCmd.startDownload, retCode);
	}

	@Override
	protected int doResquest(int channel)
	{
		return session.NativeStartDownloadVideo(channel, info);
	}

}
