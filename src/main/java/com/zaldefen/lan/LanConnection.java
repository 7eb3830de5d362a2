/*
 * Drives one device over the local network through a native LanSession. Each public request method
 * wraps its arguments in a response object, hands it to submit, and forwards the result that
 * object produces to postResult. The constructor builds the session as an anonymous subclass whose
 * event and stream callbacks call back into this connection. The methods ending in Syn skip submit
 * and call the session on the caller's thread; setDeviceWifiSyn and transmitSyn return the native
 * outcome. The static searchLanDevice needs no connection and builds LanDevice objects from a
 * native search.
 */
package com.zaldefen.lan;

import com.zaldefen.lan.callback.OnAvFrameCallback;
import com.zaldefen.lan.contact.Level;
import com.zaldefen.lan.contact.PtzCmd;
import com.zaldefen.lan.contact.SwitchStatus;
import com.zaldefen.lan.entity.AvFrame;
import com.zaldefen.lan.entity.DataCarrier;
import com.zaldefen.lan.entity.DownloadInfo;
import com.zaldefen.lan.entity.WifiInfo;
import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.response.CalibrationTimeResponse;
import com.zaldefen.lan.response.ConnectResponse;
import com.zaldefen.lan.response.CtrlCurAlarmRingResponse;
import com.zaldefen.lan.response.DeleteFileResponse;
import com.zaldefen.lan.response.DevTakePhotoResponse;
import com.zaldefen.lan.response.GetDevAttrResponse;
import com.zaldefen.lan.response.GetDeviceWifiInfoResponse;
import com.zaldefen.lan.response.GetFileListForDayResponse;
import com.zaldefen.lan.response.GetFileListForMonthResponse;
import com.zaldefen.lan.response.GetTempResponse;
import com.zaldefen.lan.response.GetVideoBrightnessResponse;
import com.zaldefen.lan.response.PtzCtrlResponse;
import com.zaldefen.lan.response.ReleaseAmChannelResponse;
import com.zaldefen.lan.response.ReleasePmChannelResponse;
import com.zaldefen.lan.response.ReleaseResponse;
import com.zaldefen.lan.response.ResetFactoryResponse;
import com.zaldefen.lan.response.SendSpeakDataResponse;
import com.zaldefen.lan.response.SetAudioSwitchResponse;
import com.zaldefen.lan.response.SetDefaultAlarmRingResponse;
import com.zaldefen.lan.response.SetDeviceWifiInfoResponse;
import com.zaldefen.lan.response.SetElectricitySwitchResponse;
import com.zaldefen.lan.response.SetMotionSwitchResponse;
import com.zaldefen.lan.response.SetTempSwitchResponse;
import com.zaldefen.lan.response.SetVideoBrightnessResponse;
import com.zaldefen.lan.response.SetVideoQualityResponse;
import com.zaldefen.lan.response.SetWifiNewResponse;
import com.zaldefen.lan.response.StartAudioResponse;
import com.zaldefen.lan.response.StartDownLoadResponse;
import com.zaldefen.lan.response.StartSpeakResponse;
import com.zaldefen.lan.response.StartVideoResponse;
import com.zaldefen.lan.response.StopAudioResponse;
import com.zaldefen.lan.response.StopDownloadResponse;
import com.zaldefen.lan.response.StopSpeakResponse;
import com.zaldefen.lan.response.StopVideoResponse;
import com.zaldefen.lan.response.SysReqLedResponse;
import com.zaldefen.lan.response.SysReqRecordResponse;
import com.zaldefen.lan.response.SysReqShutdownResponse;
import com.zaldefen.lan.response.TransmitResponse;
import com.zaldefen.lan.result.BaseResult;
import com.zaldefen.lan.result.GetDevAttrResult;
import com.zaldefen.lan.result.GetDeviceWifiInfoResult;
import com.zaldefen.lan.result.GetFileListForDayResult;
import com.zaldefen.lan.result.GetFileListForMonthResult;
import com.zaldefen.lan.result.GetTempResult;
import com.zaldefen.lan.result.GetVideoBrightnessResult;
import com.zaldefen.lan.result.TransmitResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 局域网连接
 *
 */
public abstract class LanConnection extends Connection {
    /**
     * The constructor's deviceId argument, also passed to the session.
     */
    private String deviceId;

    /**
     * The native session that every request built in this class is given. The constructor creates
     * it, and all requests then share it.
     */
    public LanSession session;


    public LanConnection(String addr, int port, String deviceId, String userName, String password) {
        super();
        this.deviceId = deviceId;
        // Overriding the two callbacks here routes everything the session reports into this
        // connection's eventCallback and streamCallback, so subclasses handle events without
        // subclassing LanSession themselves.
        session = new LanSession(addr, port, deviceId, userName, password) {
            @Override
            public void eventCallback(int nEventId, int nSubEventId, String strMsg) {
                LanConnection.this.eventCallback(nEventId, nSubEventId, strMsg);
            }

            @Override
            public void streamCallback(AvFrame frame) {
                LanConnection.this.streamCallback(frame);
            }
        };
    }

    @Override
    public boolean connect() {
        // Returning true only means the request was handed to submit. The device's answer arrives
        // later as the BaseResult passed to postResult. The same pattern holds for every
        // submitting method below.
        submit(new ConnectResponse(session) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    @Override
    public boolean release() {
        submit(new ReleaseResponse(session) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    @Override
    public boolean releaseSyn() {
        // Runs the three native releases in a fixed order on the calling thread, the PM channel,
        // then the AM channel, then the session itself, without queuing anything. It returns true
        // whatever those calls do.
        session.releasePmChannel();
        session.releaseAmChannel();
        session.releaseSession();
        return true;
    }

    @Override
    public boolean releasePmChannel() {
        submit(new ReleasePmChannelResponse(session) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    @Override
    public boolean releaseAmChannel() {
        submit(new ReleaseAmChannelResponse(session) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public static List<LanDevice> searchLanDevice(String oem, int timeout) {
        int nCount;
        List<LanDevice> listDevice = new ArrayList<LanDevice>();
        // The native search returns a device count. A count of zero or below skips the loop and
        // yields an empty list.
        if ((nCount = LanSession.NativeLanSearchDevice(oem, timeout)) > 0) {
            for (int i = 0; i < nCount; ++i) {
                LanDevice device = new LanDevice();
                // Copies the search result at index i into the new device's public fields. Indices
                // run from 0 to nCount-1, so a count of 3 fills and adds three devices in search
                // order.
                LanSession.LanGetDeviceBySearch(i, device);
                listDevice.add(device);
            }
        }
        return listDevice;
    }

    public boolean startVideo(OnAvFrameCallback callback) {
        // The callback is registered before the start request is submitted, so it is already in
        // place when the request runs.
        addStreamCallback(callback);
        submit(new StartVideoResponse(session) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }


    /**
     * Sends the stop request whenever no frame callbacks remain after the removal, even if the
     * callback was not registered; always returns true.
     */
    public boolean stopVideo(OnAvFrameCallback callback) {
        if (removeStreamCallback(callback)) {
            submit(new StopVideoResponse(session) {
                @Override
                public void onResponseResult(BaseResult result) {
                    postResult(result);
                }
            });
        }
        return true;
    }

    @Override
    public boolean stopVideo() {
        // Drops every registered frame callback, unlike stopVideo(callback), and then always
        // submits the stop request.
        frameCallbackSet.clear();
        submit(new StopVideoResponse(session) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }


    public boolean setVideoQuality(int quality) {
        // The quality value is passed through unchecked; its accepted range is decided by the
        // request and device.
        submit(new SetVideoQualityResponse(session, quality) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean startAudio() {
        submit(new StartAudioResponse(session) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean stopAudio() {
        submit(new StopAudioResponse(session) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    /**
     * Sends the command's int value; a null cmd throws before anything is submitted.
     */
    public boolean ptz(PtzCmd cmd) {
        submit(new PtzCtrlResponse(session, cmd.value()) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean getDeviceWifiInfo() {
        submit(new GetDeviceWifiInfoResponse(session) {
            // Read requests like this one override onResponseResult with their own result type,
            // such as GetDeviceWifiInfoResult, so the posted result carries the fetched data.
            @Override
            public void onResponseResult(GetDeviceWifiInfoResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean setDeviceWifi(String ssid, String pwd, int encrypt) {
        // setDeviceWifi and setDeviceAp submit the same request class and differ only in the mode
        // constant, TYPE_WIFI_SETTING here and TYPE_AP_SETTING in setDeviceAp.
        submit(new SetDeviceWifiInfoResponse(session, ssid, pwd, encrypt, SetDeviceWifiInfoResponse.TYPE_WIFI_SETTING) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean setDeviceWifiSyn(String ssid, String pwd, int encrypt) {
        // A negative channel from checkPmChannel makes this return false before any WifiInfo is
        // built or sent.
        int channel = session.checkPmChannel();
        if (channel < 0) {
            return false;
        }
        WifiInfo wifiInfo = new WifiInfo();
        wifiInfo.setWifiSsid(ssid);
        wifiInfo.setPassword(pwd);
        // The encrypt argument travels in the WifiInfo signal level field, which is where the
        // native call receives it.
        wifiInfo.setSignalLevel(encrypt);
        // Succeeds only when the native call returns 0. Any other code yields false.
        return session.NativeSetWifiInfo(channel, wifiInfo, SetDeviceWifiInfoResponse.TYPE_WIFI_SETTING) == 0;
    }

    public boolean setDeviceAp(String ssid, String pwd, int encrypt) {
        submit(new SetDeviceWifiInfoResponse(session, ssid, pwd, encrypt, SetDeviceWifiInfoResponse.TYPE_AP_SETTING) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean getTemp() {
        submit(new GetTempResponse(session) {
            @Override
            public void onResponseResult(GetTempResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean setMotionSwitch(SwitchStatus status, Level value) {
        // Both enums are reduced to their int values here, so a null status or level throws before
        // anything is submitted.
        submit(new SetMotionSwitchResponse(session, status.value(), value.value()) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean resetFactory() {
        submit(new ResetFactoryResponse(session) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean transmit(String data) {
        submit(new TransmitResponse(session, data) {
            @Override
            public void onResponseResult(TransmitResult result) {
                postResult(result);
            }

        });
        return true;
    }

    public TransmitResult transmitSyn(String data) {
        DataCarrier dataCarrier = new DataCarrier();
        // Runs on the caller's thread. The native call writes the device's reply into
        // dataCarrier.strData, and that string is returned together with the native result code.
        int result = session.NativeTransmit(session.checkPmChannel(), data, dataCarrier);
        return new TransmitResult(result, dataCarrier.strData);
    }


    public boolean startDownload(String filename, String savepath) {
        // Filename and save path are packed into a fresh DownloadInfo. stopDownload builds the
        // same pair, which is how it names the download to stop.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setFilename(filename);
        downloadInfo.setSavepath(savepath);

        submit(new StartDownLoadResponse(session, downloadInfo) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean stopDownload(String filename, String savepath) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setFilename(filename);
        downloadInfo.setSavepath(savepath);

        submit(new StopDownloadResponse(session, downloadInfo) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean getFileListForDay(String date, int type) {
        // The date string and type are forwarded as given; no format is checked here.
        submit(new GetFileListForDayResponse(session, date, type) {
            @Override
            public void onResponseResult(GetFileListForDayResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean getFileListForMonth(String month) {
        submit(new GetFileListForMonthResponse(session, month) {
            @Override
            public void onResponseResult(GetFileListForMonthResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean setAudioSwitch(int status, int level) {
        submit(new SetAudioSwitchResponse(session, status, level) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean setTempSwitch(int status, int tempType, String upperLimit, String lowerLimit) {
        // The temperature limits are sent as strings, exactly as the caller supplies them.
        submit(new SetTempSwitchResponse(session, status, tempType, upperLimit, lowerLimit) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean setElectricitySwitch(int status) {
        submit(new SetElectricitySwitchResponse(session, status) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean getDevAttr() {
        submit(new GetDevAttrResponse(session) {
            @Override
            public void onResponseResult(GetDevAttrResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean setDefaultAlarmRing(int ring) {
        submit(new SetDefaultAlarmRingResponse(session, ring) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean ctrlCurAlarmRing(int ring) {
        submit(new CtrlCurAlarmRingResponse(session, ring) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean startSpeak() {

        submit(new StartSpeakResponse(session) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean stopSpeak() {
        submit(new StopSpeakResponse(session) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean sendSpeakData(byte[] data, int size) {
        // This request is not submitted. Calling run() directly executes it, and its postResult
        // call, on the caller's thread before true is returned.
        new SendSpeakDataResponse(session, data, size) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        }.run();
        return true;
    }

    public boolean deleteFile(String filename) {
        submit(new DeleteFileResponse(session, filename) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean getVideoBrightness() {
        submit(new GetVideoBrightnessResponse(session) {
            @Override
            public void onResponseResult(GetVideoBrightnessResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean setVideoBrightness(int brightness) {
        submit(new SetVideoBrightnessResponse(session, brightness) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean sysReqLed(int channel, int status) {
        // The channel parameter is not forwarded; only the status reaches the request.
        // sysReqRecord does the same.
        submit(new SysReqLedResponse(session, status) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean sysReqRecord(int channel, int status) {
        submit(new SysReqRecordResponse(session, status) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean sysReqShutdown(int channel) {
        // Only the session is passed, so the channel argument has no effect. devTakePhoto does the
        // same.
        submit(new SysReqShutdownResponse(session) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean devTakePhoto(int channel) {
        submit(new DevTakePhotoResponse(session) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    /**
     * The channel argument is not forwarded; only the date and time strings are sent.
     */
    public boolean calibrationTime(int channel, String date, String time) {
        submit(new CalibrationTimeResponse(session, date, time) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

    public boolean setWifiNew(int channel, String ssid, String password) {
        // The channel argument is not forwarded; the request gets only the SSID and password.
        submit(new SetWifiNewResponse(session, ssid, password) {
            @Override
            public void onResponseResult(BaseResult result) {
                postResult(result);
            }
        });
        return true;
    }

}
