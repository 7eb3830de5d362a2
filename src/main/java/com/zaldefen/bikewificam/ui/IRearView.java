/*
 * Declares the callbacks a rear-camera presenter uses to drive its screen: device search state,
 * capture and recording results, record timer, raw video frames, connection state, edit outcomes,
 * hotspot presence and device events.
 */
package com.zaldefen.bikewificam.ui;

import com.zaldefen.lan.LanDevice;

public interface IRearView {

    void showLanDeviceUnSearchedView();

    void showLanDeviceSearchedView();

    void showCaptureFinishView(String path);

    void checkDateErrorInfo(String errorInfo);

    void showRecordView(boolean recordStatus, boolean isFinish, String path);

    void updateRecordTime(String time);

    void pushVideoData(byte[] data, int width, int height);

    void changeConnectState(boolean isConnect);

    void modifySuccess();

    void modifyFailed();

    /**是否插入热点*/
    void hasHose(boolean has);

    /**监听设备事件消息*/
    void onEvent(LanDevice lanDevice, int eventType, int eventID, String info);
}
