package stubs.camera;

import com.zaldefen.lan.LanDevice;
import com.zaldefen.lan.entity.DataCarrier;
import com.zaldefen.lan.entity.DeviceAttr;
import com.zaldefen.lan.entity.DownloadInfo;
import com.zaldefen.lan.entity.FileDay;
import com.zaldefen.lan.entity.FileMonth;
import com.zaldefen.lan.entity.Temp;
import com.zaldefen.lan.entity.WifiInfo;
import com.zaldefen.lan.jni.LanSession;
import com.zaldefen.lan.response.SetDeviceWifiInfoResponse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Stands in for the camera SDK's native library behind LanSession: each native method that the Java
 * code calls, answered by the stand-in camera (StandInCamera). Frames and events come back through
 * LanSession's StreamCallback and MsgCallback.
 */
@Implements(LanSession.class)
public class ShadowLanSession implements StandInCamera.Link {

    @RealObject
    private LanSession realObject;
    private static long lastHandle;
    private static int found;

    private static StandInCamera camera() {
        return StandInCamera.get();
    }

    @Override
    public void frame(int keyFrame, int avType, int rate, int timeStamp, int videoCap, byte[] data) {
        realObject.StreamCallback(keyFrame, avType, data.length, rate, timeStamp, videoCap, 0, data, data.length);
    }

    @Override
    public void event(int eventId, int subEventId, String msg) {
        realObject.MsgCallback(eventId, subEventId, msg);
    }

    @Implementation
    protected static int NativeInit(boolean bValidate) {
        return 0;
    }

    @Implementation
    protected static int NativeUninit() {
        camera().closeChannels(null);
        return 0;
    }

    @Implementation
    protected static int NativeLanSearchDevice(String oem, int timeout) {
        return found = camera().search(oem);
    }

    @Implementation
    protected static void LanGetDeviceBySearch(int nIndex, LanDevice device) {
        if (nIndex >= 0 && nIndex < found) camera().describe(device);
    }

    @Implementation
    protected int NativeRelease() {
        camera().closeChannels(this);
        return 0;
    }

    @Implementation
    protected int NativePMCreateChannel(String szAddr, int nPort, String szDevId, String szUserName, String szPwd) {
        return open(szAddr, nPort, false);
    }

    @Implementation
    protected int NativeAMCreateChannel(String szAddr, int nPort, String szDevId, String szUserName, String szPwd) {
        return open(szAddr, nPort, true);
    }

    /** The first channel opens the session: its handle is set until releaseSession clears it. */
    private int open(String addr, int port, boolean am) {
        int ch = camera().openChannel(addr, port, am, this);
        synchronized (ShadowLanSession.class) {
            if (ch >= 0 && (long) ReflectionHelpers.getField(realObject, "session") == 0L) {
                ReflectionHelpers.setField(LanSession.class, realObject, "session", ++lastHandle);
            }
        }
        return ch;
    }

    @Implementation
    protected int NativePMDestroyChannel(int nChannelId) {
        return camera().closeChannel(nChannelId);
    }

    @Implementation
    protected int NativeAMDestroyChannel(int nChannelId) {
        return camera().closeChannel(nChannelId);
    }

    @Implementation
    protected int NativeAMOpenVideoStream(int nChannelId) {
        return camera().openStream(nChannelId, true);
    }

    @Implementation
    protected int NativeAMCloseVideoStream(int nChannelId) {
        return camera().closeStream(nChannelId, true);
    }

    @Implementation
    protected int NativeAMOpenAudioStream(int nChannelId) {
        return camera().openStream(nChannelId, false);
    }

    @Implementation
    protected int NativeAMCloseAudioStream(int nChannelId) {
        return camera().closeStream(nChannelId, false);
    }

    @Implementation
    protected int NativeAMSwitchHdBd(int nChannelId, int nCurQuality) {
        return camera().setQuality(nChannelId, nCurQuality);
    }

    @Implementation
    protected int NativeSetPTZ(int nChannelId, int cmd) {
        return camera().ptz(nChannelId, cmd);
    }

    @Implementation
    protected int NativeSetVideoBrightness(int nChannelId, int nBrightness) {
        return camera().setBrightness(nChannelId, nBrightness);
    }

    @Implementation
    protected int NativeGetVideoBrightness(int nChannelId) {
        return camera().getBrightness(nChannelId);
    }

    @Implementation
    protected int NativeGetDevAttr(int nChannelId, DeviceAttr devAttr) {
        return camera().getDevAttr(nChannelId, devAttr);
    }

    @Implementation
    protected int NativeGetWifiList(int nChannelId, List<WifiInfo> vt) {
        return camera().getWifiList(nChannelId, vt);
    }

    @Implementation
    protected int NativeSetWifiInfo(int nChannelId, WifiInfo wi, int nGroundId) {
        return wi == null ? StandInCamera.ERROR : camera().setWifi(nChannelId, wi.getWifiSsid(), wi.getPassword(), nGroundId);
    }

    @Implementation
    protected int NativeSetWifiNew(int nChannelId, String strSSID, String strWifiPass) {
        return camera().setWifi(nChannelId, strSSID, strWifiPass, SetDeviceWifiInfoResponse.TYPE_AP_SETTING);
    }

    @Implementation
    protected int NativeCalibrationTime(int nChannelId, String strStateTime, String strTimeZone) {
        return camera().setClock(nChannelId, strStateTime, strTimeZone);
    }

    @Implementation
    protected int NativeSetAudioSwitch(int nChannelId, int nSwitchAudioChannel, int nIsMute) {
        return camera().setSwitch(nChannelId, "audio", nSwitchAudioChannel, nIsMute);
    }

    @Implementation
    protected int NativeSetMotionSwitch(int nChannelId, int nSwitch, int nSensitive) {
        return camera().setSwitch(nChannelId, "motion", nSwitch, nSensitive);
    }

    @Implementation
    protected int NativeSetElectricitySwitch(int nChannelId, int nSwitch) {
        return camera().setSwitch(nChannelId, "electricity", nSwitch);
    }

    @Implementation
    protected int NativeSetDefaultAlarmRing(int nChannelId, int nAlarmRing) {
        return camera().setSwitch(nChannelId, "alarmRing", nAlarmRing);
    }

    @Implementation
    protected int NativeCtrlCurAlarmRing(int nChannelId, int nCmd) {
        return camera().setSwitch(nChannelId, "ring", nCmd);
    }

    @Implementation
    protected int NativeSysReqLed(int nChannelId, int nLedOpen) {
        return camera().setSwitch(nChannelId, "led", nLedOpen);
    }

    @Implementation
    protected int NativeSysReqRecord(int nChannelId, int nRecord) {
        return camera().setSwitch(nChannelId, "record", nRecord);
    }

    @Implementation
    protected int NativeSetTempSwitch(int nChannelId, int nSwitch, int nTempType, String fUpperLimit, String fLowerLimit) {
        return camera().setTempSwitch(nChannelId, nSwitch, nTempType, fUpperLimit, fLowerLimit);
    }

    @Implementation
    protected int NativeGetTemp(int nChannelId, Temp temp) {
        return camera().getTemp(nChannelId, temp);
    }

    @Implementation
    protected int NativeResetFactory(int nChannelId) {
        return camera().resetFactory(nChannelId);
    }

    @Implementation
    protected int NativeSysReqShutdown(int nChannelId) {
        return camera().shutdown(nChannelId);
    }

    @Implementation
    protected int NativeTransmit(int nChannelId, String strCmd, DataCarrier dataCarrier) {
        return camera().transmit(nChannelId, strCmd, dataCarrier);
    }

    @Implementation
    protected int NativeStartSpeak(int nChannelId) {
        return camera().speak(nChannelId, true);
    }

    @Implementation
    protected int NativeStopSpeak(int nChannelId) {
        return camera().speak(nChannelId, false);
    }

    @Implementation
    protected int NativeSendSpeakData(int nChannelId, byte[] buf, int nLen) {
        return camera().speakData(nChannelId, buf, nLen);
    }

    @Implementation
    protected int NativeDevTakePhoto(int nChannelId) {
        return camera().takePhoto(nChannelId);
    }

    @Implementation
    protected int NativeGetVideoListForDay(int nChannelId, String sz20DayTime, int nNum, List<FileDay> vt) {
        return camera().listDay(nChannelId, sz20DayTime, nNum, vt);
    }

    @Implementation
    protected int NativeGetVideoListForMonth(int nChannelId, String sz8MonthTime, List<FileMonth> vt) {
        return camera().listMonth(nChannelId, sz8MonthTime, vt);
    }

    @Implementation
    protected int NativeStartDownloadVideo(int nChannelId, DownloadInfo downloadInfo) {
        return camera().download(nChannelId, downloadInfo.getFilename(), downloadInfo.getSavepath());
    }

    @Implementation
    protected int NativeStopDownloadVideo(int nChannelId, DownloadInfo downloadInfo) {
        return camera().stopDownload(nChannelId, downloadInfo.getFilename());
    }

    @Implementation
    protected int NativeDeleteFile(int nChannelId, String szCSVString) {
        return camera().delete(nChannelId, szCSVString);
    }
}
