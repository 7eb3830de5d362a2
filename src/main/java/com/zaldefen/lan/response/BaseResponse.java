/*
 * Runs one LAN command against a LanSession as a Runnable. run first checks the channel picked by
 * channelType, then calls the subclass's doResquest with the channel number found. It turns the
 * returned code into a result through getSuccessData or getFailedData and hands that result to
 * onResponseResult. The channel field is set by the check and read by run, so the check has to
 * come before doResquest. Equality and hash use only cmd and session, so two requests of one class
 * for the same command on the same session are equal whatever their other parameters.
 */
package com.zaldefen.lan.response;

import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.result.BaseResult;

public abstract class BaseResponse<T extends BaseResult> implements Runnable {

    /**
     * 上报数据的类型：音视频通道
     */
    public static final int AM_CHANNEL = 100;

    /**
     * 上报数据的类型：P2p信令通道
     */
    public static final int PM_CHANNEL = 101;

    /**
     * Report type for commands that need no channel: checkChannel passes without asking the
     * session, and channel keeps its earlier value, -1 on a new object.
     */
    public static final int NO_CHANNEL = 102;

    /**
     * 通道类型对象
     */
    private int channelType;

    /**
     * 对应lan指令对象
     */
    protected BaseResult.PlatCmd cmd;

    /**
     * jniSession对象
     */
    protected LanSession session;

    /**
     * 通道号
     */
    private int channel = -1;

    public BaseResponse(LanSession session, int channelType, BaseResult.PlatCmd cmd) {
        this.session = session;
        this.channelType = channelType;
        this.cmd = cmd;
    }

    /**
     * Defaults to PM_CHANNEL, the P2P signalling channel.
     */
    public BaseResponse(LanSession session, BaseResult.PlatCmd cmd) {
        this(session, PM_CHANNEL, cmd);
    }

    public int getChannelType() {
        return channelType;
    }

    public BaseResult.PlatCmd getPlatCmd() {
        return cmd;
    }

    protected boolean checkAmChannel() {
        // The session's answer is stored even when it is negative; a negative value fails the
        // check, so -1 gives false while 0 gives true.
        channel = session.checkAmChannel();
        if (channel >= 0) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean checkPmChannel() {
        channel = session.checkPmChannel();
        if (channel >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查通道是否连接成功
     */
    protected boolean checkChannel() {
        // A channelType other than these three constants falls through to false, which run reports
        // as INVALID_CHANNEL.
        if (PM_CHANNEL == channelType) {//P2P的通道
            return checkPmChannel();
        } else if (AM_CHANNEL == channelType) {//音视频的通道
            return checkAmChannel();
        } else if (NO_CHANNEL == channelType) {
            return true;
        }
        return false;
    }

    /**
     * 根据结果码实例化对应的BaseResult
     */
    protected abstract T getSuccessData(int resultCode);

    protected abstract T getFailedData(int resultCode);

    /**
     * 发送指令实现对象
     */
    protected abstract int doResquest(int channelNumber);

    /**
     * 结果回调
     */
    public abstract void onResponseResult(T result);

    @Override
    public int hashCode() {
        // Only cmd and session feed the hash, matching equals, so dates, file names or other
        // parameters do not change it.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cmd == null) ? 0 : cmd.hashCode());
        result = prime * result + ((session == null) ? 0 : session.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BaseResponse other = (BaseResponse) obj;
        // cmd is compared with != rather than equals, so only the very same instance matches.
        if (cmd != other.cmd)
            return false;
        if (session == null) {
            if (other.session != null)
                return false;
        } else if (!session.equals(other.session))
            return false;
        return true;
    }

    @Override
    public void run() {
        T result = null;
        if (checkChannel()) {
            int resultCode = doResquest(channel);//去发送指令
            // Only a code equal to ResultCode.SUCCESS picks getSuccessData; every other code goes
            // to getFailedData.
            if (resultCode == BaseResult.ResultCode.SUCCESS) {
                result = getSuccessData(resultCode);
            } else {
                result = getFailedData(resultCode);
            }
        } else {
            // A failed channel check skips doResquest, so no command is sent.
            result = getFailedData(BaseResult.ResultCode.INVALID_CHANNEL);
        }
        // onResponseResult is called once per run, on the thread running it, whichever path was
        // taken.
        onResponseResult(result);
    }
}
