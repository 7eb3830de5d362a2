/*
 * Deletes a file on the device over the P2P signalling channel by passing fileName to
 * NativeDeleteFile and wrapping the native code in a BaseResult.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class DeleteFileResponse extends BaseResponse<BaseResult> {
    protected String fileName;

    public DeleteFileResponse(LanSession session, String fileName) {
        super(session, BaseResult.PlatCmd.deleteFile);
        this.fileName = fileName;
    }

    @Override
    protected BaseResult getSuccessData(int resultCode) {
        // Uses the deleteFile constant directly, the same value the constructor stored in cmd.
        return new BaseResult(BaseResult.PlatCmd.deleteFile, resultCode);
    }

    @Override
    protected BaseResult getFailedData(int resultCode) {
        return new BaseResult(BaseResult.PlatCmd.deleteFile, resultCode);
    }

    @Override
    protected int doResquest(int channelNumber) {
        return session.NativeDeleteFile(channelNumber, fileName);
    }
}
