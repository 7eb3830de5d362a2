/*
 * Wraps a native LAN device library through JNI for a single device connection. The constructor
 * only stores the address, port, device id and credentials. checkPmChannel and checkAmChannel open
 * a PM or AM channel on first use and cache its id, and callers pass that id as nChannelId to the
 * instance native calls. The release methods destroy a channel and reset its id to -1, so the next
 * check opens a new one. StreamCallback and MsgCallback take raw callback arguments and forward
 * them to the abstract streamCallback and eventCallback that subclasses implement.
 */
package com.zaldefen.lan.jni;

import android.util.Log;

import com.zaldefen.lan.LanDevice;
import com.zaldefen.lan.contact.AvType;
import com.zaldefen.lan.entity.AvFrame;
import com.zaldefen.lan.entity.DataCarrier;
import com.zaldefen.lan.entity.DeviceAttr;
import com.zaldefen.lan.entity.DownloadInfo;
import com.zaldefen.lan.entity.FileDay;
import com.zaldefen.lan.entity.FileMonth;
import com.zaldefen.lan.entity.ImageColor;
import com.zaldefen.lan.entity.Temp;
import com.zaldefen.lan.entity.VideoResolutionInfo;
import com.zaldefen.lan.entity.WifiInfo;

import java.util.List;

/***
 * 
 * LAN Native Wrapper Layer
 **/
public abstract class LanSession {

	/**
	 * Zero means no session; releaseSession calls NativeRelease only while this is nonzero.
	 */
	private long session = 0L;
	/**
	 * -1 means no PM channel is open; any value of 0 or more is the cached id from
	 * NativePMCreateChannel.
	 */
	protected int pmChannel = -1;
	/**
	 * Same convention as pmChannel, but for the id returned by NativeAMCreateChannel.
	 */
	protected int avChannel = -1;
	protected String addr;
	protected int port;
	protected String deviceId;
	protected String userName;
	protected String password;
	
	/**
	 * Opens nothing; the native channels are created lazily by the check methods.
	 */
	public LanSession(String addr, int port, String deviceId, String userName, String password) {
		this.addr = addr;
		this.port = port;
		this.deviceId = deviceId;
		this.userName = userName;
		this.password = password;
	}
	
	/**
	 * Synchronized so two threads can't each create a channel. For example, if the first call gets
	 * 3 it caches 3 and later calls return 3 with no native call. If creation returns a negative
	 * value, that value is stored and the next call tries again.
	 */
	public synchronized int checkPmChannel(){
		// Logs at error level on every call, even when a channel is already cached.
		Log.e("checkPmChannel", "checkPmChannel::"+addr+"||"+port+"||"+deviceId+"||"+userName+"||"+this);
		return pmChannel >= 0 ? pmChannel : (pmChannel = NativePMCreateChannel(addr, port, deviceId, userName, password));
	}
	
	/**
	 * Works like checkPmChannel for the AV channel, and also logs under the checkPmChannel tag.
	 */
	public synchronized int checkAmChannel() {
		Log.e("checkPmChannel", "checkAmChannel::"+addr+"||"+port+"||"+deviceId+"||"+userName+"||"+this);
		return avChannel >= 0 ? avChannel : (avChannel = NativeAMCreateChannel(addr, port, deviceId, userName, password));
	}
	
	/**
	 * Synchronized like the check methods; the field goes back to -1 so the next check creates a
	 * new channel.
	 */
	public synchronized void releasePmChannel(){
		// The guard makes a second release a no-op, so a channel is never destroyed twice.
		if(pmChannel>=0){
			NativePMDestroyChannel(pmChannel);
			pmChannel = -1;
		}
	}
	
	/**
	 * Mirrors releasePmChannel for avChannel, under the same lock as checkAmChannel.
	 */
	public synchronized void releaseAmChannel(){
		if(avChannel>=0){
			NativeAMDestroyChannel(avChannel);
			avChannel = -1;
		}
	}
	
	/**
	 * Leaves both channel fields alone; release the PM and AM channels separately with their own
	 * methods.
	 */
	public void releaseSession(){
        if(session != 0L){
        	NativeRelease();
			session = 0L;
        }
	}


	// JNI的Native方法
	// 初始化
	public native static int NativeInit(boolean bValidate);

	// 反初始化
	public native static int NativeUninit();

	// 搜索设备,oem(前缀) OEM 设备则只搜索对应OEM设备
	// 返回值大于0，表示搜到设备个数 ，小于0表示出错
	public native static int NativeLanSearchDevice(String oem, int timeout);

	// 从搜索的结果队列获取设备信息
	public native static void LanGetDeviceBySearch(int nIndex, LanDevice device);

	// 开关调试
	public native static int NativeSetDebugEnable(boolean bEnable);

	// 主动释放session
	public native int NativeRelease();
	
	/**
	 * A negative return is treated by checkPmChannel as failure and retried on the next check.
	 */
	protected native int NativePMCreateChannel(String szAddr, int nPort, String szDevId, String szUserName,String szPwd);
	
	protected native int NativePMDestroyChannel(int nChannelId);

	// 获取设备属性
	/**
	 * id:<br>
	 * 设备id <br>
	 * devname:<br>
	 * 设备名称 <br>
	 * devtype:<br>
	 * 设备类型<br>
	 * hw:<br>
	 * 硬件 <br>
	 * fw:<br>
	 * 软件版本 <br>
	 * linemac:<br>
	 * 有限网MAC <br>
	 * apssid:<br>
	 * AP模式下SSID <br>
	 * appsw:<br>
	 * AP模式下密码 <br>
	 * wifimac:<br>
	 * 无线网MAC <br>
	 * wdr:<br>
	 * 0：关闭 1：开启<br>
	 * night:<br>
	 * 0：自动 1：白天 2：黑夜<br>
	 * nloopvideo:<br>
	 * 0：否    1：是<br>
	 * nmotion:<br>
	 * 0：否    1：是<br>
	 * nnoise:<br>
	 * 0：否    1：是<br>
	 * nallsafety:<br>
	 * 0：否    1：是<br>
	 * nlowbatery:<br>
	 * 0：否    1：是<br>
	 * motionsensitivity:<br>
	 * 1：高   2：中   3：   低<br>
	 * audiosensitivity:<br>
	 * 1：高   2：中   3：   低<br>
	 * bAlartTon:<br>
	 * 0：moon_bright；1：moon_dark
	 * bPlayCradlesong:<br>
	 * 0：stop；1：play</br>
	 * 
	 * */
	public native int NativeGetDevAttr(int nChannelId, DeviceAttr devAttr);

	// 获取视频录像列表
	/**
	 * 获取按时间的录像文件<br>
	 * 
	 * @param nChannelId
	 * @param sz20DayTime 时间 - 时间格式为日期《年.月.日.时.分.秒》，如”2018.10.05.10.00.00“。
	 * @param nNum       希望获取文件的个数
	 * @param vt         列表数据
	 */
	public native int NativeGetVideoListForDay(int nChannelId, String sz20DayTime,int nNum, List<FileDay> vt);

	// 获取视频录像列表
	/**
	 * 获取按月的录像文件<br>
	 * 
	 * @param nChannelId
	 * @param sz8MonthTime 时间 - 时间格式为日期《年.月.》，如”2018.10“。
	 * @param vt         列表数据
	 */
	public native int NativeGetVideoListForMonth(int nChannelId, String sz8MonthTime,List<FileMonth> vt);

	// 查询日志
	public native String NativeQueryDayLog(int nChannelId, String szLogFilePath);

	// 获取无线信息列表
	public native int NativeGetWifiList(int nChannelId, List<WifiInfo> vt);

	// 删除文件
	public native int NativeDeleteFile(int nChannelId, String szCSVString);

	// 设置PTZ
	public native int NativeSetPTZ(int nChannelId, int cmd);

	/**
	 * 设置无线信息 <br>
	 * 
	 * 针对无线WIFI设置 ，通过nGroundId区分 <br>
	 * nGroundId=0 则是AP模式下设置，会提示重启<br>
	 * nGroundId=1 则是外接WIFI模式下的激活，会直接激活重连新WIFI<br>
	 * nGroundId=2 则是外接WIFI模式下设置<br>
	 */
	public native int NativeSetWifiInfo(int nChannelId, WifiInfo wi, int nGroundId);

	/**
	 * 设置WIFI信息<br>
	 * 不区分开头是AP模式还是外接WIFI模式<br>
	 * 已激活后都可以DEV_NOTIFY_REBOOT 时候，机器重启连上新WIFI<br>
	 * 变更密码不该变更SSID时调用，只变更密码<br>
	 */
	public native int NativeSetWifiNew(int nChannelId, String strSSID, String strWifiPass);

	// 音频开关，nIsMute表示的是开关
	public native int NativeSetAudioSwitch(int nChannelId, int nSwitchAudioChannel, int nIsMute);

	// 调整亮度
	public native int NativeSetVideoBrightness(int nChannelId, int nBrightness);

	// 获取亮度
	public native int NativeGetVideoBrightness(int nChannelId);
	
	/**
	 * The upper and lower limits are passed as strings, not floats.
	 */
	public native int NativeSetTempSwitch(int nChannelId, int nSwitch, int nTempType, String fUpperLimit, String fLowerLimit);
	
	public native int NativeGetTemp(int nChannelId, Temp temp);

	public native int NativeAMSwitchHdBd(int nChannelId, int nCurQuality);
	
	public native int NativeCtrlCurAlarmRing(int nChannelId, int nCmd);

	/**
	 * nLen gives how many bytes of buf to send.
	 */
	public native int NativeSendSpeakData(int nChannelId, byte[] buf, int nLen);
	
	public native int NativeSetVideoResolutionInfo(int nChannelId,VideoResolutionInfo mainInfo,VideoResolutionInfo subInfo);

	public native int NativeSetDefaultAlarmRing(int nChannelId, int nAlarmRing);
	
	public native int NativeSetMotionSwitch(int nChannelId, int nSwitch, int nSensitive);
	
	public native int NativeDevTakePhoto(int nChannelId);
	
	public native int NativeStartSpeak(int nChannelId);


	public native int NativeSetNoiseLevel(int nChannelId, int nNoiseLev);

	public native int NativeSetElectricitySwitch(int nChannelId, int nSwitch);

	public native int NativeSetWorkEnvironment(int nChannelId, int nWorEnvType);

	public native int NativeGetWorkEnvironment(int nChannelId);

	public native int NativeSysReqRecord(int nChannelId,int nRecord);
	
	public native int NativeSysReqShutdown(int nChannelId);

	public native int NativeSysReqLed(int nChannelId, int nLedOpen);

	public native int NativeGetVideoResolutionInfo(int nChannelId, VideoResolutionInfo mainInfo, VideoResolutionInfo subInfo);

	public native int NativeSetRtspSwitchStatus(int nChannelId, int nRtspStatus);

	public native int NativeGetRtspSwitchStatus(int nChannelId);

	public native int NativeSetImageColor(int nChannelId, ImageColor colorInfo);

	public native int NativeGetImageColor(int nChannelId, ImageColor colorInfo);

	/**
	 * Takes a command string together with a DataCarrier, whose only field is strData.
	 */
	public native int NativeTransmit(int nChannelId, String strCmd, DataCarrier dataCarrier);

	public native int NativeStopSpeak(int nChannelId);
	
	public native int NativeGetNoiseLevel(int nChannelId);
	
	public native int NativeAMOpenVideoStream(int nChannelId);

	public native int NativeAMCloseVideoStream(int nChannelId);

	public native int NativeAMOpenAudioStream(int nChannelId);

	public native int NativeAMCloseAudioStream(int nChannelId);

	/**
	 * Called only through checkAmChannel, which caches a non-negative result.
	 */
	protected native int NativeAMCreateChannel(String szAddr, int nPort, String szDevId, String szUserName,String szPwd);
	
	protected native int NativeAMDestroyChannel(int nChannelId);
	// 校准时间
	// strTimeZone:时区,为分钟数,例如东8区为480，西1区乘以-1
	public native int NativeCalibrationTime(int nChannelId, String strStateTime,String strTimeZone);

	public native int NativeStartDownloadVideo(int nChannelId,	DownloadInfo downloadInfo);

	public native int NativeStopDownloadVideo(int nChannelId, DownloadInfo downloadInfo);

	public native int NativeResetFactory(int nChannelId);


	/**
	 * Receives MsgCallback's three arguments unchanged.
	 */
	public abstract void eventCallback(int nEventId, int nSubEventId, String strMsg);
	
	/**
	 * Receives the AvFrame that StreamCallback builds, on the thread that called StreamCallback.
	 */
	public abstract void streamCallback(AvFrame avFrame);
	

	// 音视频数据回调
	public void StreamCallback(int nIsIFrame, int nAVType, int dwSize, int dwFrameRate, int dwTimeStamp, int gsVideoCap,
			int gsReserved, byte []data, int dataLen) {
		
		// A new frame per call, so a subclass may keep it without it being overwritten by later
		// frames.
		AvFrame avFrame = new AvFrame();
		Log.d("back",nIsIFrame+"_"+nAVType);
		// Only 1 counts as an I-frame; 0 or any other value gives false.
		avFrame.nIFrame = nIsIFrame == 1;
		// 1 maps to VIDEO and every other value maps to AUDIO, so for example 2 becomes AUDIO.
		avFrame.nAVType = nAVType == 1 ? AvType.VIDEO : AvType.AUDIO;
		// Copies data.length bytes rather than dataLen. For example, a 4096-byte array with
		// dataLen 1200 gives a 4096-byte copy with dataLen 1200. A null array throws
		// NullPointerException here.
		avFrame.data = new byte[data.length];
		System.arraycopy(data, 0, avFrame.data, 0, avFrame.data.length);
		avFrame.dataLen = dataLen;

		avFrame.dwSize = dwSize;
		avFrame.dwFrameRate = dwFrameRate;
		avFrame.dwTimeStamp = dwTimeStamp;
		avFrame.gsVideoCap = gsVideoCap;
		avFrame.gsReserved = gsReserved;
		// Local receipt time in milliseconds, kept apart from the frame's own dwTimeStamp.
		avFrame.lanTimeStamp = System.currentTimeMillis();

		// Runs synchronously, so StreamCallback doesn't return until the subclass handler
		// finishes.
		streamCallback(avFrame);

	}
	
	// 消息回调
	public void MsgCallback(int nEventId, int nSubEventId, String szMsg) {
		// Passes the arguments straight through with no filtering.
		eventCallback(nEventId, nSubEventId, szMsg);
	}

}
